package co.midalor.sdk.ui.scenes;

import co.midalor.sdk.RaveException;

/**
 * Told when the game's create account scene completes; implemented by the game's peer.
 */
public interface CreateAccountSceneListener {
	void onSceneComplete(boolean p0, boolean p1, RaveException exception);
}
