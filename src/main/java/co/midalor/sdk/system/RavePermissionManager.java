/*
 * Checks runtime permissions and requests them through RaveUniversalActivity started as a proxy. A
 * static map links each request code to its callback, and the app must pass the permission result
 * to onRequestPermissionsResult so the matching callback runs.
 */
package co.midalor.sdk.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

import co.midalor.sdk.RaveUniversalActivity;

import java.util.HashMap;

public class RavePermissionManager {
	private static final int MAX_REQ_CODE = 255;
	private static int reqCode = 0;
	/**
	 * Pending callbacks keyed by request code, shared by every caller of this class.
	 */
	private static HashMap<Integer, PermissionRequestCallback> callbackMap = new HashMap<>();
	
	public interface PermissionRequestCallback {
		public abstract void onRequestCompleted(String[] permissions, int[] grantResults);
	}
	
	public static boolean checkPermission(Context context, String permission) {
		int requestPermissionResult = ContextCompat.checkSelfPermission(context, permission);
		return (requestPermissionResult == android.content.pm.PackageManager.PERMISSION_GRANTED);
	}
	
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Removing the entry means a callback fires at most once, and unknown codes are ignored.
		PermissionRequestCallback callback = callbackMap.remove(requestCode);
		
		if (callback != null) {
			callback.onRequestCompleted(permissions, grantResults);
		}
	}
	
	public static void requestPermission(Activity activity, String permission, PermissionRequestCallback callback) {
		int reqCode = RavePermissionManager.reqCode++;
		if (reqCode > MAX_REQ_CODE) { reqCode = 0; }
		callbackMap.put(reqCode, callback);
		
		Intent intent = new Intent(activity, RaveUniversalActivity.class);
		// The extras tell RaveUniversalActivity to act as a proxy, ask for the named permission
		// and echo the request code back.
		intent.putExtra("co.midalor.sdk.RaveUniversalActivity.IsProxy", true);
		intent.putExtra("co.midalor.sdk.RaveUniversalActivity.ProxiedPermissionRequest", permission);
		intent.putExtra("co.midalor.sdk.RaveUniversalActivity.RequestCode", reqCode);
		activity.startActivity(intent);
	}
}
