package co.midalor.sdk.login;

/**
 * Host interface for {@link co.midalor.sdk.login.LoginProvider}s.
 */
public interface LoginHost {
    /**
     * Returns the {@link co.midalor.sdk.login.LoginProvider} associated with the
     * given id. If no such LoginProvider currently exists, returns null.
     */
    LoginProvider getLoginProvider(String id);

    /**
     * Adds a {@link co.midalor.sdk.login.LoginProvider} to the implementation's list
     * of known LoginProviders.
     */
    void addLoginProvider(LoginProvider provider);
}
