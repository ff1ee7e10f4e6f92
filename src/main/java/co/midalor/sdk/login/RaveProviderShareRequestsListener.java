package co.midalor.sdk.login;

import co.midalor.sdk.RaveException;

import java.util.List;

/**
 * This is the result of shareWithContacts. The base provider calls it with both lists null and an
 * unsupported-operation error.
 */
public interface RaveProviderShareRequestsListener {
    /**
     * @param sentTo the complete list of the thirdPartyIds which were successfully sent invites
     * @param sendToFailed list of third party ids that were not invited
     * @param reException any error information, null on success
     */
    void onComplete(List<String> sentTo, List<String> sendToFailed, RaveException reException);
}
