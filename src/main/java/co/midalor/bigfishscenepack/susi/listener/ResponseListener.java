package co.midalor.bigfishscenepack.susi.listener;

/**
 * Receives the parsed answer of an account-server call, or null when the call failed.
 */
public interface ResponseListener<T> {
    /**
     * Implementations must accept null, which stands for any failed call.
     */
    void onResponse(T response);
}
