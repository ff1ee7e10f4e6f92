package co.midalor.sdk;

/**
 * Called once when an SDK operation ends: with null on success, or with the error that ended it.
 */
public interface RaveCompletionListener {
	void onComplete(RaveException exception);
}
