package co.midalor.sdk.core;

import co.midalor.sdk.RaveException;

/**
 * Receives the access token for the game's own backend, or the error that prevented getting one.
 */
public interface AccessTokenListener {
	void onComplete(String accessToken, RaveException exception);
}
