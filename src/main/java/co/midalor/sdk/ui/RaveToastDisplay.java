/*
 * Each call gets the context to show in; welcome toasts have their own method.
 */
package co.midalor.sdk.ui;

import android.content.Context;

/**
 * Shows the SDK's toasts.
 */
public interface RaveToastDisplay {
	void showToast(Context context, String message);

	void showWelcomeUserToast(Context context, String message);
}
