package co.midalor.sdk.login;

import co.midalor.sdk.RaveException;

/**
 * Told each time the SDK's login state changes.
 */
public interface RaveLoginStatusListener {

	enum RaveLoginStatus {
		NONE, LOGGED_IN, LOGGED_OUT, ERROR
	}

	void onLoginStatusChanged(RaveLoginStatus status, RaveException exception);
}
