/*
 * Listener for the account server's username answer, or null on failure.
 */
package co.midalor.bigfishscenepack.susi.listener;

import co.midalor.bigfishscenepack.susi.model.UsernameResponse;

public interface UsernameListener extends ResponseListener<UsernameResponse> {
}
