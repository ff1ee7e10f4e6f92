package co.midalor.game;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import co.midalor.sdk.SdkJobs;
import stubs.server.GameServerStandIn;
import stubs.server.SusiServerStandIn;

/**
 * The host's part of a start under Robolectric, shared by the start run (GameStart) and its test:
 * the two server stand-ins on the loopback ports the app's config names, the manifest's
 * normal permissions granted as at install, and what the screen shows.
 */
public final class GameScreen {
	static final int ACCOUNT_SERVER_PORT = 8444;

	static GameServerStandIn game;
	static SusiServerStandIn susi;

	private GameScreen() {
	}

	static synchronized void startServers() throws Exception {
		if (game == null) {
			game = SdkJobs.server();
			susi = new SusiServerStandIn();
			susi.start(ACCOUNT_SERVER_PORT);
			game.addAccountDirectory("susi", susi);
		}
	}

	static void grantManifestPermissions() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
				Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
	}

	/** Runs the main looper (the servers answer on their own threads) until the screen shows the text. */
	static void waitForText(Activity activity, String text) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!texts(activity).contains(text)) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for \"" + text + "\"; the screen shows: " + texts(activity));
			}
			// Runs the main-thread tasks queued so far, such as responses the server threads
			// posted; the sleep gives those threads time to answer.
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}

	/** The shown texts of the activity's window, in drawing order, joined by "|". */
	public static String texts(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collectTexts(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collectTexts(View view, StringBuilder sb) {
		// A hidden view hides its whole subtree, so its children are skipped too.
		if (!view.isShown()) {
			return;
		}
		// Empty texts are left out, so the result never holds "||" or a leading "|".
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(sb.length() > 0 ? "|" : "").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	/** Draws the activity's window to a PNG file. */
	static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The decor view must be laid out first: a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
		dir.mkdirs();
		return png(bitmap, new File(dir, name + ".png"));
	}

	/** A picture the player has on the device: a PNG file in one colour. */
	public static File picture(File file, int color) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return png(bitmap, file);
	}

	/** Writes the bitmap to a PNG file. */
	public static File png(Bitmap bitmap, File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			// Closed in finally so a failed compress does not leak the file handle.
			out.close();
		}
		return file;
	}
}
