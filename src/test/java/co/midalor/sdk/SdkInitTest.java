/*
 * Starts the SDK from a config stream on a device with no network. setUp grants the network
 * permissions but clears both the mobile and Wi-Fi network info, so init must finish offline with
 * a guest of its own. init hands the JSON text to initializeRaveWithConfig, which merges it with
 * the manifest's meta-data and the raw config resource. It records the listener's result, then
 * runs the main looper. The tests check which source wins, what a bad value does to init, and that
 * a mended second init works in the same process.
 */
package co.midalor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;
import android.util.Log;
import co.midalor.util.logger.RaveLog;

/**
 * MidaLor.initializeRave with the settings of the manifest's meta-data, the raw "config"
 * resource and the caller's stream, on a device without network (no game server needed).
 */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {

    /** The manifest's meta-data value */
    private static final String MANIFEST_APP_ID = "3b9d6f1a0c8e4a2b9f7d5c3e1a0b2c4d";
    /**
     * The trailing slash is kept on purpose: the first test checks that init removes it.
     */
    private static final String SERVER = "\"RaveSettings.General.ServerURL\": \"https://127.0.0.1:8443/\"";

    private Application app;
    /**
     * initCalled and initError are written only by the listener in init; a test that calls init
     * twice must clear initCalled itself.
     */
    private boolean initCalled;
    private RaveException initError;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE);
        ShadowConnectivityManager network = shadowOf(app.getSystemService(ConnectivityManager.class));
        // Null info for both network types makes the device look offline, so no request leaves
        // during init.
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
    }

    @After
    public void tearDown() {
        MidaLor.destroy();
        RaveSettings.reset();
        RaveLog.setLogLevel("error");
    }

    private void init(String config) {
        MidaLor.initializeRaveWithConfig(app, new ByteArrayInputStream(config.getBytes(StandardCharsets.UTF_8)),
                new RaveCompletionListener() {
                    @Override
                    public void onComplete(RaveException e) {
                        initCalled = true;
                        initError = e;
                    }
                });
        // Runs the work queued on the main looper, so a listener posted there has been called
        // before the test asserts.
        ShadowLooper.idleMainLooper();
    }

    /**
     * True if any entry logged under the tag has exactly that priority, for example Log.DEBUG;
     * entries at other levels don't count.
     */
    private static boolean loggedAt(String tag, int level) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.type == level) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void initializesOfflineWithSettingsFromManifestRawConfigAndStream() {
        init("{" + SERVER + "}");

        assertTrue(initCalled);
        assertNull(initError);
        assertTrue(MidaLor.isInitialized());
        assertEquals(MANIFEST_APP_ID, RaveSettings.get(RaveSettings.General.ApplicationID));
        // the raw "config" resource sets it by its legacy key RaveLogLevel
        assertEquals("warn", RaveSettings.get(RaveSettings.General.LogLevel));
        // init drops one trailing slash
        assertEquals("https://127.0.0.1:8443", RaveSettings.get(RaveSettings.General.ServerURL));
        // offline, the SDK starts with a guest of its own
        assertTrue(MidaLor.isLoggedInAsGuest());
        // No server was reached, yet a 32-character id is cached, so the guest's id was made on
        // the device.
        assertEquals(32, MidaLor.getManager().getLoginManager().getCachedRaveID().length());
        // settings kept for before init are closed now
        try {
            // AutoGuestLogin can only be set before init, so setting it now throws with a message
            // mentioning "before".
            RaveSettings.set(RaveSettings.General.AutoGuestLogin, "false");
            fail();
        } catch (RaveSettings.RaveSettingException e) {
            assertTrue(e.getMessage().contains("before"));
        }
        // "warn" kept the SDK's debug lines out of the log; a changed level applies at once
        assertFalse(loggedAt("MidaLor", Log.DEBUG));
        // The new level applies without a fresh init: the reset that follows already writes debug
        // lines under MidaLor.
        RaveSettings.set(RaveSettings.General.LogLevel, "debug");
        RaveSettings.reset();
        assertTrue(loggedAt("MidaLor", Log.DEBUG));
    }

    @Test
    public void streamOverridesRawConfigAndManifestAndSkipsUnknownKeys() {
        // The stream sets the application id through its legacy key and the log level through its
        // primary key; the other library's key is skipped and does not fail init.
        init("{" + SERVER + ", \"RaveApplicationID\": \"00000000000000000000000000000abc\","
                + " \"RaveSettings.General.LogLevel\": \"info\", \"SomeOtherLibrary.Key\": 1}");

        assertNull(initError);
        assertEquals("00000000000000000000000000000abc", RaveSettings.get(RaveSettings.General.ApplicationID));
        assertEquals("info", RaveSettings.get(RaveSettings.General.LogLevel));
    }

    @Test
    public void badApplicationIdFailsInitWithTheSettingsErrorAndAMendedRetryWorks() {
        // upper-case hex: the mistake the UUID check catches
        init("{" + SERVER + ", \"RaveSettings.General.ApplicationID\": \"3B9D6F1A0C8E4A2B9F7D5C3E1A0B2C4D\"}");

        assertTrue(initCalled);
        // The settings check's exception comes back as the cause of the init error, and the first
        // message names both the value and the hexadecimal rule.
        assertTrue(initError.getCause() instanceof RaveSettings.RaveSettingException);
        assertEquals("Invalid value \"3B9D6F1A0C8E4A2B9F7D5C3E1A0B2C4D\" for Rave Setting"
                + " \"RaveSettings.General.ApplicationID\" - it must be hexadecimal", initError.getMessages()[0]);
        // A failed settings check leaves the SDK uninitialized, so the retry below starts from
        // scratch.
        assertFalse(MidaLor.isInitialized());

        // Cleared so the retry's callback is seen on its own, not the failed attempt's.
        initCalled = false;
        // Without the stream's id, the manifest's value applies and init succeeds.
        init("{" + SERVER + "}");
        assertTrue(initCalled);
        assertNull(initError);
        assertTrue(MidaLor.isInitialized());
    }
}
