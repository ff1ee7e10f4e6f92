/*
 * Receives the login results and retrieved profiles that a LoginProvider sends to each of its
 * registered listeners.
 */
package co.midalor.sdk.login;

public interface LoginProviderCallbackListener {
    void onLoginResult(LoginProvider provider, LoginProvider.LoginResult loginResult, LoginProvider.PostLoginResult postLoginResult);

    void onProfileRetrieved(LoginProviderProfile profile);
}
