/*
 * Listener for the account server's sign-up answer, or null on failure.
 */
package co.midalor.bigfishscenepack.susi.listener;

import co.midalor.bigfishscenepack.susi.model.SignUpResponse;

public interface SignUpListener extends ResponseListener<SignUpResponse> {
}
