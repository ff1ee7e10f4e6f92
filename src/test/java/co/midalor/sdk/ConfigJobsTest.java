/*
 * Checks what SDK initialization does with the server's configuration. The md5 of the config
 * bundle in the SDK's application config is compared with the one the server sends, and the test
 * waits until the downloaded skin asks for GGSkinUnzippingService. It then runs that service by
 * hand and waits for the skin file to land on disk. Last, it reads a string and a file through
 * RaveAssetsContext to show the skin is in use.
 */
package co.midalor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import co.midalor.sdk.system.RaveApplicationConfiguration;
import co.midalor.sdk.system.net.action.v2.skin.GGSkinUnzippingService;

/** Config bundle and skin download: fetched at init, unpacked, then read by the assets context. */
@RunWith(RobolectricTestRunner.class)
public class ConfigJobsTest {

	@After
	public void tearDown() {
		SdkJobs.shutDown();
	}

	@Test
	public void configBundleFetchedAndSkinInstalled() throws Exception {
		assertNull(SdkJobs.initialize(true));
		final Application app = (Application) MidaLor.getManager().getApplicationContext();
		RaveApplicationConfiguration config = MidaLor.getManager().getConfigManager().getApplicationConfig();
		// Asks the server directly for the config of app version 1, giving the md5 the SDK should
		// have stored.
		String served = SdkJobs.call("GET", "/v5/applications/" + SdkJobs.server().getApplicationId()
				+ "/config?app_version=1", null, null).getJSONObject("data").getJSONObject("config_bundle").getString("md5");
		assertEquals(served, config.getConfigBundle().getMd5());

		// the downloaded zip's broadcast asks the system for the unpacking service; the host starts it
		final Intent[] started = new Intent[1];
		SdkJobs.waitUntil(new SdkJobs.Check() {
			@Override
			public boolean ok() {
				// getNextStartedService removes the intent it returns, so it is kept in started
				// rather than read a second time.
				started[0] = shadowOf(app).getNextStartedService();
				return started[0] != null;
			}
		});
		assertEquals(GGSkinUnzippingService.class.getName(), started[0].getComponent().getClassName());
		// Robolectric only records started services, so the service is created and sent one start
		// command with the captured intent.
		Robolectric.buildService(GGSkinUnzippingService.class, started[0]).create().startCommand(0, 1);
		final File skinFile = new File(Constants.getSkinDefaultDirectoryPath(app), "resources/default/skin.txt");
		// The service unpacks on its own schedule, so the test polls for skin.txt under the
		// default skin directory.
		SdkJobs.waitUntil(new SdkJobs.Check() {
			@Override
			public boolean ok() {
				return skinFile.exists();
			}
		});
		// The skin's text replacing the "Welcome" string shows the assets context reads the
		// unpacked skin.
		assertEquals("Welcome back from the skin", RaveAssetsContext.getInstance().getString(app, "Welcome").toString());
		assertNotNull(RaveAssetsContext.getInstance().getFile(app, "skin.txt"));
	}
}
