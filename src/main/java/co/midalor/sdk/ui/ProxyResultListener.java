package co.midalor.sdk.ui;

import android.content.Intent;

/**
 * Receives the results of activities started through the SDK's proxy activity.
 */
public interface ProxyResultListener {
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
