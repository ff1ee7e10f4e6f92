package co.midalor.sdk.ui.scenes;

import co.midalor.sdk.RaveException;

/**
 * Told when the game's upload photo scene completes; implemented by the game's peer.
 */
public interface UploadPhotoSceneListener {
	void onSceneComplete(boolean p0, boolean p1, RaveException exception);
}
