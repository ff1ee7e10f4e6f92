package co.midalor.sdk.login;

/**
 * Provides Facebook plugin features.
 */
public interface FacebookPluginFeatures {
    /**
     * Returns {@code true} if there is an issue with the unregistered key hash.
     *
     * @return {@code true} if there is an issue with the unregistered key hash.
     */
    public boolean hasUnregisteredKeyHashError();
}
