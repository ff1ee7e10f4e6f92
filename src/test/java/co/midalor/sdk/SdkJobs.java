package co.midalor.sdk;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import co.midalor.sdk.system.net.GGServiceManager;
import stubs.server.GameServerStandIn;

/**
 * Runs SDK jobs the way the game does, against the game-server stand-in: one server per test
 * sandbox, settings, MidaLor.initializeRave, and waiting for callbacks while the main looper runs.
 */
public final class SdkJobs {

	private static GameServerStandIn server;
	private static int players;

	private SdkJobs() {
	}

	/** The game server's port in the app's own settings (res/raw/config.json), which init loads last. */
	public static final int GAME_SERVER_PORT = 8443;

	public static synchronized GameServerStandIn server() throws Exception {
		if (server == null) {
			server = GameServerStandIn.start(GAME_SERVER_PORT);
		}
		return server;
	}

	/** A completion listener a test can wait on. */
	public static class Done implements RaveCompletionListener {
		public volatile boolean done;
		public volatile RaveException error;

		@Override
		public void onComplete(RaveException e) {
			error = e;
			done = true;
		}

		/**
		 * Waits for the listener, then for the SDK's follow-up calls to end: the SDK's managers share
		 * one operation callback, so a job started meanwhile could be answered by a late result.
		 */
		public RaveException await() {
			waitUntil(new Check() {
				@Override
				public boolean ok() {
					return done;
				}
			});
			settle();
			return error;
		}
	}

	public interface Check {
		boolean ok();
	}

	/** Runs the main looper until the check holds (background threads keep running meanwhile). */
	public static void waitUntil(Check check) {
		long end = System.currentTimeMillis() + 30000;
		while (!check.ok()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the SDK's follow-up calls are over: no request reached the server for 300 ms. */
	public static void settle() {
		int seen = -1;
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() - quietSince < 300) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			if (server.getRequestCount() != seen) {
				seen = server.getRequestCount();
				quietSince = System.currentTimeMillis();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Grants the manifest's normal permissions, like a device at install, and points the SDK at the server. */
	public static Application prepare(boolean autoGuestLogin) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.ACCESS_WIFI_STATE);
		// each test is a new app process: the SDK's process-wide request service and toast display start anew
		java.lang.reflect.Field service = GGServiceManager.class.getDeclaredField("instance");
		service.setAccessible(true);
		service.set(null, null);
		co.midalor.sdk.core.RaveToast.setImplementation(null);
		RaveSettings.set(RaveSettings.General.ServerURL, server().getUrl());
		RaveSettings.set(RaveSettings.General.AutoGuestLogin, autoGuestLogin);
		return app;
	}

	/** MidaLor.initializeRave as the game calls it; returns what its listener got. */
	public static RaveException initialize(boolean autoGuestLogin) throws Exception {
		Application app = prepare(autoGuestLogin);
		Done done = new Done();
		MidaLor.initializeRave(app, done);
		RaveException error = done.await();
		if (error == null && autoGuestLogin) {
			// the guest's profile reaches the cache after the listener
			waitUntil(new Check() {
				@Override
				public boolean ok() {
					return MidaLor.getCurrentUser() != null;
				}
			});
		}
		return error;
	}

	public static void shutDown() {
		MidaLor.destroy();
		RaveSettings.reset();
	}

	/** A call from another player's device, straight to the server. */
	public static JSONObject call(String method, String path, String sid, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server().getUrl() + path).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("Content-Type", "application/json");
		c.setRequestProperty("Rave-App-UUID", server().getApplicationId());
		if (sid != null) {
			c.setRequestProperty("Sid", sid);
		}
		if (body != null) {
			c.setDoOutput(true);
			OutputStream out = c.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		InputStream in = c.getInputStream();
		Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
		String text = s.hasNext() ? s.next() : "";
		in.close();
		return new JSONObject(text);
	}

	/** Registers another named player on another device; returns {uuid, sid, username}. */
	public static String[] otherPlayer(String name) throws Exception {
		players++;
		String uuid = String.format("%032x", System.nanoTime() + players);
		String username = name.toLowerCase() + players + "_" + uuid.substring(24);
		String app = "\"app\":{\"uuid\":\"" + server().getApplicationId() + "\"},\"device\":{\"identifier\":\"d" + uuid + "\"}";
		call("POST", "/v5/auth/register", null, "{" + app + ",\"user\":{\"uuid\":\"" + uuid + "\",\"username\":\""
				+ username + "\",\"display_name\":\"" + name + "\",\"email\":\"" + username + "@example.org\"}}");
		String sid = call("POST", "/v5/auth/sessions", null, "{" + app + ",\"user\":{\"uuid\":\"" + uuid + "\"}}")
				.getJSONObject("data").getString("sid");
		return new String[] {uuid, sid, username};
	}

	/** The guest names itself (RaveUsers push and refresh), so it is no longer a guest. */
	public static void becomeNamed(String name) {
		co.midalor.sdk.core.RaveUser me = co.midalor.sdk.core.RaveUsers.getCurrent();
		String username = name.toLowerCase() + "_" + me.getRaveId().substring(0, 8);
		me.setDisplayName(name);
		me.setUsername(username);
		me.setEmail(username + "@example.org");
		Done pushed = new Done();
		co.midalor.sdk.core.RaveUsers.pushCurrent(pushed);
		assertTrue(pushed.await() == null);
		Done refreshed = new Done();
		co.midalor.sdk.core.RaveUsers.updateCurrent(refreshed);
		assertTrue(refreshed.await() == null);
		waitUntil(new Check() {
			@Override
			public boolean ok() {
				return !MidaLor.isLoggedInAsGuest();
			}
		});
	}

	/**
	 * The player answers the permission request that the SDK's proxy activity (started last) puts
	 * up, as in the system's dialog.
	 */
	public static void answerPermissionRequest(boolean allow) {
		answerPermissionRequest(allow, false);
	}

	/**
	 * As answerPermissionRequest; when turned, the screen turns while the request is up, so the
	 * proxy is made again and the player answers the request that is still up there.
	 */
	public static void answerPermissionRequest(boolean allow, boolean turned) {
		final Application app = RuntimeEnvironment.getApplication();
		waitUntil(new Check() {
			@Override
			public boolean ok() {
				return shadowOf(app).peekNextStartedActivity() != null;
			}
		});
		ActivityController<RaveUniversalActivity> controller = Robolectric.buildActivity(RaveUniversalActivity.class,
				shadowOf(app).getNextStartedActivity()).setup();
		ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
		if (turned) {
			controller.recreate();
			assertNull("asked once", shadowOf(controller.get()).getLastRequestedPermission());
		}
		RaveUniversalActivity proxy = controller.get();
		if (allow) {
			shadowOf(app).grantPermissions(request.requestedPermissions);
		}
		proxy.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] {allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The SDK's own session id, for reading the server's view in a test. */
	public static String sid() {
		return MidaLor.getManager().getLoginManager().getCachedSID();
	}
}
