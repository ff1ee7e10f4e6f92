/*
 * Listener for the account server's sign-in answer, or null on failure.
 */
package co.midalor.bigfishscenepack.susi.listener;

import co.midalor.bigfishscenepack.susi.model.SignInResponse;

public interface SignInListener extends ResponseListener<SignInResponse> {
}
