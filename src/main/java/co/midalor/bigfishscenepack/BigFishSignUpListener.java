package co.midalor.bigfishscenepack;

import co.midalor.sdk.RaveCallbackResult;
import co.midalor.sdk.RaveException;

/**
 * Result of the account scenes: the result code, the sign-up choices (null when no sign-up form was
 * filled) and the error, if any.
 */
public interface BigFishSignUpListener {
    /**
     * Test signUpData for null before reading it, since flows without a sign-up form pass none.
     */
    void onSceneComplete(RaveCallbackResult result, BigFishSignUpData signUpData, RaveException exception);
}
