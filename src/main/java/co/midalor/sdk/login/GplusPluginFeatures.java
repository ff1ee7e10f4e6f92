package co.midalor.sdk.login;

import co.midalor.sdk.RaveCompletionListener;

/**
 * Provides Google Plus plugin features.
 */
public interface GplusPluginFeatures {
    /**
     * Sends a "post with image" to Google Plus.
     *
     * @param str String to post
     * @param uri URI to post
     * @param listener completion listener
     */
    void postTextWithImage(String str, String uri, RaveCompletionListener listener);

    /**
     * Returns {@code true} if there is an issue with the unregistered key hash.
     *
     * @return {@code true} if there is an issue with the unregistered key hash.
     */
    boolean hasUnregisteredKeyHashError();

    /**
     * Returns {@code true} if there is an issue with the missing Play services jar.
     *
     * @return {@code true} if there is an issue with the missing Play services jar.
     */
    boolean hasPlayServicesError();
}
