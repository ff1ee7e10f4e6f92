package co.midalor.sdk.ui.scenes;

import co.midalor.sdk.RaveException;

/**
 * Told when the game's login scene completes; implemented by the game's peer.
 */
public interface LoginSceneListener {
	void onSceneComplete(boolean p0, boolean p1, String p2, boolean p3, RaveException exception);
}
