package co.midalor.sdk.core;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.MidaLor;

import java.util.List;

/**
 * Provides a set of convenience methods to access functionality supported by the {@link RaveGiftsManager} class.
 * 
 */
public class RaveGifts
{
    /**
     * The tag is the manager's name, so log lines from this facade and the manager share one tag.
     */
    protected static final String TAG = "RaveGiftsManager";

    /**
     * This method accepts a Rave gift and notifies the specified completion listener upon success or failure.
     * 
     * @param gift The Rave gift object identifying the gift to be accepted
     * @param listener A listener to be notified on success or error
     */
    public static void acceptGift(RaveGift gift, RaveCompletionListener listener)
    {
        // Every method here forwards to MidaLor.giftsManager as it is at call time and adds no
        // checks of its own.
        MidaLor.giftsManager.acceptGift(gift, listener);
    }
    
    /**
     * This method accepts a Rave gift with the given gift ID and notifies the specified completion listener upon success or failure.
     * 
     * @param giftId The Rave gift ID identifying the gift to be accepted
     * @param listener A listener to be notified on success or error
     */
    public static void acceptGiftById(String giftId, RaveCompletionListener listener)
    {
        MidaLor.giftsManager.acceptGiftById(giftId, listener);
    }
    
    public static void attachGiftWithKey(String giftKey, List<RaveSharingManager.RaveShareRequest> share, RaveCompletionListener listener)
    {
    	// Forwards the gift key, the share requests and the listener unchanged to the manager.
    	MidaLor.giftsManager.attachGiftWithKey(giftKey, share, listener);
    }
    
    /**
     * Forwards to the manager's detachGiftKeyForExternalId. The listener receives the result
     * through RaveGiftKeyListener.
     */
    public static void detachGiftTypeForExternalId(String giftKey, String externalId, RaveGiftsManager.RaveGiftKeyListener listener)
    {
    	MidaLor.giftsManager.detachGiftKeyForExternalId(giftKey, externalId, listener);
    }
    
    /**
     * Forwards the share ID, and the listener receives the gift content through
     * RaveGiftContentListener.
     */
    public static void fetchGiftContentForShareInstall(String shareId, RaveGiftsManager.RaveGiftContentListener listener)
    {
    	MidaLor.giftsManager.fetchGiftContentForShareInstall(shareId, listener);
    }

    /**
     * Forwards to the manager's fetchGiftKeyForExternalId with the external ID and context path
     * unchanged.
     */
    public static void fetchGiftTypeForExternalId(String externalId, String contextPath, RaveGiftsManager.RaveGiftKeyListener listener)
    {
    	MidaLor.giftsManager.fetchGiftKeyForExternalId(externalId, contextPath, listener);
    }
    
    /**
     * Returns the local representation of the RaveGift with the specified gift ID.
     * 
     * @param giftId the gift ID of the gift to be retrieved
     * @return the RaveGift with the specified gift ID, or null if the gift is not found
     */
    public static RaveGift getGiftById(String giftId)
    {
        // A local lookup with no network request. Use updateGifts to refresh what it can find.
        return MidaLor.giftsManager.getGiftById(giftId);
    }
    
    /**
     * Returns the local representation of the RaveGiftRequest with the specified request ID.
     * 
     * @param requestId the request ID of the gift request to be retrieved
     * @return the RaveGiftRequest with the specified request ID, or null if the request is not found
     */
    public static RaveGiftRequest getGiftRequestById(String requestId)
    {
        // A local lookup with no network request. Use updateGiftRequests to refresh what it can
        // find.
        return MidaLor.giftsManager.getGiftRequestById(requestId);
    }
    
    /**
     * Returns local list of RaveGiftRequest objects that are pending for a reply from the current user.
     * 
     * @return the list of local RaveGiftRequest objects that have not been granted or ignored
     */
    public static List<RaveGiftRequest> getGiftRequests()
    {
        return MidaLor.giftsManager.getGiftRequests();
    }
    
    /**
     * Unlike the other accessors, this one is an instance method, so it needs a RaveGifts object
     * to call it. It forwards the key to the manager unchanged.
     */
    public RaveGiftType getGiftTypeByKey(String giftKey)
    {
    	return MidaLor.giftsManager.getGiftTypeByKey(giftKey);
    }
    
    /**
     * Finds and returns a RaveGiftType object with the specified gift type name.
     * 
     * @param name gift type name
     * @return RaveGiftType object if a gift type was found. null otherwise.
     */
    public static RaveGiftType getGiftTypeByName(String name)
    {
        return MidaLor.giftsManager.getGiftTypeByName(name);
    }
    
    /**
     * Returns local list of RaveGiftType objects.  This is the list of gift types cached from a remote Rave
     * datasource.
     * 
     * @return the list of local RaveGiftType objects
     */
    public static List<RaveGiftType> getGiftTypes()
    {
        // Returns the locally cached types only. updateGiftTypes refreshes that cache.
        return MidaLor.giftsManager.getGiftTypes();
    }
    
    /**
     * Returns local list of RaveGift objects that are pending for a reply from the current user.
     * 
     * @return the list of local RaveGift objects that have not been accepted or rejected
     */
    public static List<RaveGift> getGifts()
    {
        // Returns the locally cached gifts only. updateGifts refreshes that cache.
        return MidaLor.giftsManager.getGifts();
    }
    
    /**
     * This method grants a gift request and notifies the specified completion listener upon success or failure.
     * 
     * @param request The RaveGiftRequest reference identifying the gift request to be granted
     * @param listener A listener to be notified on success or error
     */
    public static void grantGiftRequest(RaveGiftRequest request, RaveCompletionListener listener)
    {
        MidaLor.giftsManager.grantGiftRequest(request, listener);
    }
    
    /**
     * This method grants the gift request with the given gift request ID and notifies the specified completion listener upon success or failure.
     * 
     * @param requestId A gift request ID that references a gift request
     * @param listener A listener to be notified on success or error
     */
    public static void grantGiftRequestById(String requestId, RaveCompletionListener listener)
    {
        MidaLor.giftsManager.grantGiftRequestById(requestId, listener);
    }

    /**
     * This method ignores a gift request and notifies the specified completion listener upon success or failure.
     * 
     * @param request The RaveGiftRequest reference identifying the request to ignore
     * @param listener A listener to be notified on success or error
     */
    public static void ignoreGiftRequest(RaveGiftRequest request, RaveCompletionListener listener)
    {
        MidaLor.giftsManager.ignoreGiftRequest(request, listener);
    }
    
    /**
     * This method ignores the gift request with the given gift request ID and notifies the specified completion listener upon success or failure.
     * 
     * @param requestId A gift request ID that references a gift request
     * @param listener A listener to be notified on success or error
     */
    public static void ignoreGiftRequestById(String requestId, RaveCompletionListener listener)
    {
        MidaLor.giftsManager.ignoreGiftRequestById(requestId, listener);
    }

    /**
     * This method rejects a gift and notifies the specified completion listener upon success or failure.
     * 
     * @param gift The Rave gift object identifying the gift to be rejected
     * @param listener A listener to be notified on success or error
     */
    public static void rejectGift(RaveGift gift, RaveCompletionListener listener)
    {
        MidaLor.giftsManager.rejectGift(gift, listener);
    }

    /**
     * This method rejects a gift with the given gift ID and notifies the specified completion listener upon success or failure.
     * 
     * @param giftId The Rave gift ID identifying the gift to be rejected
     * @param listener A listener to be notified on success or error
     */
    public static void rejectGiftById(String giftId, RaveCompletionListener listener)
    {
        MidaLor.giftsManager.rejectGiftById(giftId, listener);
    }

    /**
     * This method requests a gift from the provided list of users and notifies the specified result listener upon success or failure.
     * 
     * @param type The gift type to request
     * @param users A list of users to receive this gift request
     * @param listener A gift result listener to call for the filtered list of valid recipients and the list of invalid recipients with any corresponding exceptions
     */
    public static void requestGiftFromUsers(RaveGiftType type, List<RaveUser> users, RaveGiftsManager.RaveGiftResultListener listener)
    {
        // Takes RaveUser objects. The ById variant below takes Rave user ID strings for the same
        // operation.
        MidaLor.giftsManager.requestGiftFromUsers(type, users, listener);
    }

    /**
     * This method requests a gift using the provided list of Rave user IDs and notifies the specified result listener upon success or failure.
     * 
     * @param typeId A unique identifier for the gift type to request in this request
     * @param userIds A list of unique identifies for the users to receive this gift request
     * @param listener A gift result listener to call for the filtered list of valid recipients and the list of invalid recipients with any corresponding exceptions
     */
    public static void requestGiftFromUsersById(String typeId, List<String> userIds, RaveGiftsManager.RaveGiftResultListener listener)
    {
        MidaLor.giftsManager.requestGiftFromUsersById(typeId, userIds, listener);
    }

    /**
     * This method requests a gift with the given key from the provided list of users and notifies the specified result listener upon success or failure.
     * 
     * @param key The gift key to request in this request
     * @param userIds A list of unique identifies for the users to receive this gift request
     * @param listener A gift result listener to call for the filtered list of valid recipients and the list of invalid recipients with any corresponding exceptions
     */
    public static void requestGiftWithKeyFromUsers(String key, List<String> userIds, RaveGiftsManager.RaveGiftResultListener listener)
    {
        MidaLor.giftsManager.requestGiftWithKeyFromUsers(key, userIds, listener);
    }

    /**
     * This method sends a gift to a list of users and notifies the specified result listener upon success or failure.
     * 
     * @param type The gift type to send
     * @param users A list of users to send the gift to
     * @param listener A gift result listener to call for the filtered list of valid recipients and the list of invalid recipients with any corresponding exceptions
     */
    public static void sendGiftToUsers(RaveGiftType type, List<RaveUser> users, RaveGiftsManager.RaveGiftResultListener listener)
    {
        // Takes RaveUser objects. sendGiftToUsersById takes Rave user ID strings instead.
        MidaLor.giftsManager.sendGiftToUsers(type, users, listener);
    }

    /**
     * This method sends a gift to a list of Rave user IDs and notifies the specified result listener upon success or failure.
     * 
     * @param typeId A unique identifier for the gift type to send in this gift
     * @param userIds A list of unique identifies for the users to receive this gift
     * @param listener A gift result listener to call for the filtered list of valid recipients and the list of invalid recipients with any corresponding exceptions
     */
    public static void sendGiftToUsersById(String typeId, List<String> userIds, RaveGiftsManager.RaveGiftResultListener listener)
    {
        MidaLor.giftsManager.sendGiftToUsersById(typeId, userIds, listener);
    }
    
    /**
     * This method sends a gift with a unique key to a list of contacts.
     * 
     * @param key The key for the gift to send
     * @param contacts The list of contacts to receive the gift
     * @param listener The listener to be notified with the result
     */
    public static void sendGiftWithKeyToContacts(String key, List<RaveContact> contacts, RaveGiftsManager.RaveContactsGiftResultListener listener)
    {
        // Takes contacts rather than Rave IDs, so the result comes through a
        // RaveContactsGiftResultListener instead of a RaveGiftResultListener.
        MidaLor.giftsManager.sendGiftWithKeyToContacts(key, contacts, listener);
    }
    
    /**
     * This method sends a gift with a unique key to a list of contacts and shares it with the given title and message.
     * 
     * @param key The key for the gift to send
     * @param contacts The list of contacts to receive the gift
     * @param shareTitle The title for the share
     * @param message The message for the share
     * @param listener The listener to be notified with the result
     */
    public static void sendGiftWithKeyToContactsAndShare(String key, List<RaveContact> contacts, String shareTitle, String message, RaveGiftsManager.RaveGiftAndShareResultListener listener)
    {
        MidaLor.giftsManager.sendGiftWithKeyToContactsAndShare(key, contacts, shareTitle, message, listener);
    }

    /**
     * This method sends a gift with a unique key to a list of contacts and shares it via the given social outlet with
     * the given title and message.
     * 
     * @param key The key for the gift to send
     * @param via The social outlet to share via
     * @param contacts The list of contacts to receive the gift
     * @param shareTitle The title for the share
     * @param message The message for the share
     * @param listener The listener to be notified with the result
     */
    public static void sendGiftWithKeyToContactsAndShareVia(String key, String via, List<RaveContact> contacts, String shareTitle, String message, RaveGiftsManager.RaveGiftAndShareResultListener listener)
    {
        // Same as sendGiftWithKeyToContactsAndShare, with the social outlet given explicitly by
        // via.
        MidaLor.giftsManager.sendGiftWithKeyToContactsAndShareVia(via, key, contacts, shareTitle, message, listener);
    }

    
    /**
     * This method sends a gift with a unique key to a list of users.
     * 
     * @param key The key for the gift to send
     * @param raveIds The list of user rave ids to receive the gift
     * @param listener The listener to be notified with the result
     */
    public static void sendGiftWithKeyToUsers(String key, List<String> raveIds, RaveGiftsManager.RaveGiftResultListener listener)
    {
        MidaLor.giftsManager.sendGiftWithKeyToUsers(key, raveIds, listener);
    }
    
    public static void updateGiftRequests(RaveCompletionListener listener)
    {
        // Refreshes the requests that getGiftRequests and getGiftRequestById read, and reports
        // only success or failure.
        MidaLor.giftsManager.updateGiftRequests(listener);
    }

    public static void updateGiftTypes(RaveCompletionListener listener)
    {
        // Refreshes the types that getGiftTypes, getGiftTypeByName and getGiftTypeByKey read.
        MidaLor.giftsManager.updateGiftTypes(listener);
    }
    
    public static void updateGifts(RaveCompletionListener listener)
    {
        // Refreshes the gifts that getGifts and getGiftById read, and reports only success or
        // failure.
        MidaLor.giftsManager.updateGifts(listener);
    }
}
