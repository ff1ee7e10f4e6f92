package co.midalor.sdk.ui;

import co.midalor.sdk.RaveException;

/**
 * Told once when a scene completes.
 */
public interface RaveSceneListener {
	void onSceneComplete(boolean canceled, RaveException exception);
}
