package co.midalor.sdk.core;

import android.content.Context;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.system.IOperationManager;
import co.midalor.sdk.system.dao.Gift;
import co.midalor.sdk.system.dao.GiftRequest;
import co.midalor.sdk.system.dao.GiftType;
import co.midalor.sdk.system.net.action.v2.me.pojo.ContainerForSendExternalGiftResponseEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.ContainerForSendOrRequestGiftResponseEntity;
import co.midalor.sdk.system.net.action.v2.pojo.ContainerForGetAndDeleteGiftContentResponseEntity;
import co.midalor.util.logger.RaveLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The <code>RaveGiftsManager</code> exposes the Gifts endpoints.
 *
 */
public class RaveGiftsManager extends RaveCoreManager {
    //--------------------------------------
    // CONSTANTS
    //--------------------------------------
    protected static final String TAG = "RaveGiftsManager";

    private static final String PATH_ME_GIFTS = "/me/gifts/%s";
    private static final String PATH_ME_REQUESTS = "/me/requests/%s";

    /**
     * This is the maximum number of recipients per send or request call. The error messages below
     * spell out this value as 20, so they must change together with it.
     */
    private static final int GIFT_LIMIT = 20;

    //--------------------------------------
    // CONSTRUCTORS
    //--------------------------------------
    public RaveGiftsManager(final Context context) {
        super(context);
    }

    //--------------------------------------
    // PUBLIC METHODS - Accept
    //--------------------------------------
    public void acceptGift(final RaveGift gift, final RaveCompletionListener listener) {
        if (gift != null) {
            acceptGiftById(gift.getGiftId(), listener);
        } else {
            RaveLog.e(TAG, "Required parameter giftRequest is null for acceptGift");
        }
    }

    /**
     * The cached gift is deleted before the request is sent. A null id only logs an error, and the
     * listener is never called.
     */
    public void acceptGiftById(final String giftId, final RaveCompletionListener listener) {
        if (giftId != null) {
            // remove the cache so that may interfere with a full refresh
            MidaLor.getManager().getMeManager().getCache().deleteGift(giftId);

            // The path becomes, for example, "/me/gifts/abc" when the id is "abc".
            sendSimpleJSONRequest(2, String.format(PATH_ME_GIFTS, giftId), null, TAG, listener);
        } else {
            RaveLog.e(TAG, "Required parameter giftId is null for acceptGiftById");
        }
    }

    //--------------------------------------
    // PUBLIC METHODS - Gifts
    //--------------------------------------

    /**
     * Attach a Gift som tracked via shared items which have been installed
     * @param giftKey Gift to attach
     * @param requestList list of shared items that have been installed
     * @param listener listener to call when complete
     */
    public void attachGiftWithKey(final String giftKey, final List<RaveSharingManager.RaveShareRequest> requestList, final RaveCompletionListener listener) {
        // The operation callback is set here and then replaced inside the loop before each attach
        // call. The listener is reached through the per-request callbacks below, the mismatch
        // branch, or at once for an empty list.
        if (listener != null) {
            MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(TAG, listener));
        } else {
            MidaLor.getManager().getMeManager().setOperationCallback(null);
        }

        if (requestList.isEmpty()) {
            callSafely(TAG, listener, null);
        }

        // now we will call attach gift
        final ArrayList<Boolean> requestsProcessed = new ArrayList<>();
        for (int i = 0; i < requestList.size(); i++) {
            requestsProcessed.add(false);
        }

        int requestIdx = 0;
        for (RaveSharingManager.RaveShareRequest request : requestList) {
            // The index is copied into a final local so the anonymous callback below marks the
            // flag of its own share request, not of whichever request the loop reaches later.
            final int idx = requestIdx;
            // This list has one flag per request id in this share request. The share request
            // counts as done only when all of these flags are true.
            final ArrayList<Boolean> innerRequestsProcessed = new ArrayList<>();

            final int requestCount = request.getRequestIds().size();
            final int userCount = request.getUserIds().size();

            for (int i = 0; i < requestCount; i++) {
                innerRequestsProcessed.add(false);
            }

            // Attaching happens only when there is a single request id covering every user, or
            // exactly one request id per user. Any other pairing marks this share request done
            // without attaching anything.
            if (requestCount == 1 || (requestCount > 0 && requestCount == userCount)) {

                for (int i = 0; i < requestCount; i++) {
                    final int innerIdx = i;
                    // A single request id carries the count for all users. For example, 1 id with
                    // 3 users sends a count of 3. With one id per user, each call sends a count of
                    // 1, so 3 ids with 3 users give 3 calls with a count of 1 each.
                    final int count = requestCount == 1 ? userCount : 1;

                    // The callback is registered right before the attach call so that it is the
                    // callback in place when that call is made. The error passed to onComplete is
                    // not used; the request is marked processed either way, and the final listener
                    // call passes null.
                    MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(TAG, new RaveCompletionListener() {
                        @Override
                        public void onComplete(RaveException error) {
                            // Both the inner and outer flag lists are changed under this one lock,
                            // because completions can arrive on other threads. The same lock is
                            // also taken in the mismatch branch.
                            synchronized (requestsProcessed) {
                                // mark that this one has been processed
                                innerRequestsProcessed.set(innerIdx, true);
                                // The outer flag is set only when the last inner request for this
                                // share request finishes. The listener fires only once, when the
                                // last outer flag turns true.
                                if (!innerRequestsProcessed.contains(false)) {
                                    requestsProcessed.set(idx, true);
                                    if (!requestsProcessed.contains(false)) {
                                        callSafely(TAG, listener, null);
                                    }
                                }
                            }
                        }
                    }));
                    MidaLor.getManager().getMeManager().attachGiftTypeForExternalIdsWithKey(
                            giftKey,
                            request.getRequestIds().get(i),
                            count,
                            toServerSource(request.getProviderType()));
                }
            } else {
                // Skipped requests still mark their outer flag. Without this, a mismatched request
                // would keep the listener from ever firing.
                synchronized (requestsProcessed) {
                    requestsProcessed.set(idx, true);
                    if (!requestsProcessed.contains(false)) {
                        callSafely(TAG, listener, null);
                    }
                }
            }
            requestIdx++;
        }
    }

    /**
     * Detach the gift key of a user that has been installed outside of rave
     * @param externalId Id of the external installed user
     * @param providerType provider type
     * @param listener listener to call when complete
     */
    public void detachGiftKeyForExternalId(final String externalId, final String providerType, final RaveGiftKeyListener listener) {
        MidaLor.getManager().getCommonManager().setOperationCallback(createCallback(listener));
        MidaLor.getManager().getCommonManager().detachGiftTypeForExternalId(externalId, toServerSource(providerType));
    }

    /**
     * Fetch gift content for a shared item
     * @param shareId Id of the shared item
     * @param listener listener to call on completion
     */
    public void fetchGiftContentForShareInstall(final String shareId, final RaveGiftContentListener listener) {
        // The external id is looked up from the share id. If no id is found, the listener receives
        // null for both the key and the id, and a null error.
        final String requestId = MidaLor.sharingManager.getExternalIdForShareInstall(shareId);
        if (requestId != null) {
            MidaLor.giftsManager.fetchGiftKeyForExternalId(requestId, shareId, new RaveGiftKeyListener() {
                @Override
                public void onComplete(String giftKey, RaveException error) {
                    // The listener receives the looked-up external id rather than the share id,
                    // together with the fetched key or the error.
                    callSafely(TAG, giftKey, requestId, listener, error);
                }
            });
        } else {
            callSafely(TAG, null, null, listener, null);
        }
    }

    /**
     * Fetch gift key for an external id
     * @param externalId of Id to fetch for
     * @param providerType provider type
     * @param listener listener to call on completion
     */
    public void fetchGiftKeyForExternalId(final String externalId, final String providerType, final RaveGiftKeyListener listener) {
        MidaLor.getManager().getCommonManager().setOperationCallback(createCallback(listener));
        MidaLor.getManager().getCommonManager().fetchGiftTypeForExternalId(externalId, toServerSource(providerType));
    }

    /**
     * Gets a specific gift by id
     *
     * @param uuid Gift Id
     * @return The found Gift
     */
    public RaveGift getGiftById(final String uuid) {
        // This reads only the local cache and makes no network call. The result is null when the
        // id is not cached.
        Gift gift = MidaLor.getManager().getMeManager().getCache().loadGiftByUuid(uuid);
        return gift == null ? null : new RaveGift(gift);
    }

    /**
     * Fetch all gifts
     *
     * @return List of all currently available gifts
     */
    public List<RaveGift> getGifts() {
        // The result reflects the cache contents; call updateGifts to refresh the cache from the
        // server first.
        List<Gift> gifts = MidaLor.getManager().getMeManager().getCache().loadGifts();

        List<RaveGift> newGifts = new ArrayList<>();
        for (Gift gift : gifts) {
            newGifts.add(new RaveGift(gift));
        }

        return newGifts;
    }

    public void updateGifts(final RaveCompletionListener listener) {
        // The callback must be set before getGifts is called, so the completion of this fetch is
        // routed to the listener.
        MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(TAG, listener));
        MidaLor.getManager().getMeManager().getGifts();
    }

    //--------------------------------------
    // PUBLIC METHODS - Gift Requests
    //--------------------------------------
    /**
     * Gets a specific gift request by its request id
     *
     * @param uuid request id to search by
     * @return The found gift request or null
     */
    public RaveGiftRequest getGiftRequestById(final String uuid) {
        GiftRequest giftRequest = MidaLor.getManager().getMeManager().getCache().loadGiftRequestByUuid(uuid);
        return giftRequest == null ? null : new RaveGiftRequest(giftRequest);
    }

    /**
     * Fetch a list of all gift requests
     *
     * @return Complete list of all gift requests
     */
    public List<RaveGiftRequest> getGiftRequests() {
        List<GiftRequest> giftRequests = MidaLor.getManager().getMeManager().getCache().loadGiftRequests();

        List<RaveGiftRequest> newGiftRequests = new ArrayList<>();
        for (GiftRequest giftRequest : giftRequests) {
            newGiftRequests.add(new RaveGiftRequest(giftRequest));
        }

        return newGiftRequests;
    }

    public void updateGiftRequests(final RaveCompletionListener listener) {
        MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(TAG, listener));
        MidaLor.getManager().getMeManager().getGiftRequests();
    }

    /**
     * Grants a Gift Request object
     *
     * @param giftRequest the Gift Request object to grant
     * @param listener callback method currently implemented
     */
    public void grantGiftRequest(final RaveGiftRequest giftRequest, final RaveCompletionListener listener) {
        if (giftRequest != null) {
            grantGiftRequestById(giftRequest.getRequestId(), listener);
        } else {
            RaveLog.e(TAG, "Required parameter giftRequest is null for grantGiftRequest");
        }
    }

    /**
     * Grants a Gift Request object by Id
     *
     * @param requestId The Id of the Gift Request object you want to grant
     * @param listener callback method currently implemented
     */
    public void grantGiftRequestById(final String requestId, final RaveCompletionListener listener) {
        // A null request id only logs an error, and the listener is not called. The cached request
        // is removed before the server call.
        if (requestId != null) {
            // remove the cache so that may interfere with a full refresh
            MidaLor.getManager().getMeManager().getCache().deleteGiftRequest(requestId);

            // The "add_gifts" flag sent to the server is taken from the
            // AutoSendGiftOnGrantedRequest setting.
            boolean autoSendGift = RaveSettings.getAsBoolean(RaveSettings.General.AutoSendGiftOnGrantedRequest);

            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject().put("add_gifts", autoSendGift);
            } catch (JSONException e) {
                // A failure while building the body goes to the listener, and no request is sent.
                callSafely(TAG, listener, new RaveException(e));
                return;
            }
            
            // The same requests path is used by ignoreGiftRequestById, but with a different first
            // argument and no body.
            sendSimpleJSONRequest(2, String.format(PATH_ME_REQUESTS, requestId), jsonObject, TAG, listener);
        } else {
            RaveLog.e(TAG, "Required parameter requestId is null for grantGiftRequestById");
        }
    }

    /**
     * Ignores a Gift Request object
     *
     * @param giftRequest the Gift Request object you want to ignore
     * @param listener callback method currently implemented
     */
    public void ignoreGiftRequest(final RaveGiftRequest giftRequest, final RaveCompletionListener listener) {
        if (giftRequest != null) {
            ignoreGiftRequestById(giftRequest.getRequestId(), listener);
        } else {
            RaveLog.e(TAG, "Required parameter giftRequest is null for ignoreGiftRequest");
        }
    }

    /**
     * Ignores a Gift Request object by id
     *
     * @param requestId The Id of the Gift Request object you want to ignore
     * @param listener callback method currently implemented
     */
    public void ignoreGiftRequestById(final String requestId, final RaveCompletionListener listener) {
        // A null request id only logs an error. The cached request is removed before the server
        // call.
        if (requestId != null) {
            // remove the cache so that may interfere with a full refresh
            MidaLor.getManager().getMeManager().getCache().deleteGiftRequest(requestId);

            sendSimpleJSONRequest(3, String.format(PATH_ME_REQUESTS, requestId), null, TAG, listener);
        } else {
            RaveLog.e(TAG, "Required parameter requestId is null for ignoreGiftRequestById");
        }
    }

    //--------------------------------------
    // PUBLIC METHODS - Reject
    //--------------------------------------
    public void rejectGift(final RaveGift gift, final RaveCompletionListener listener) {
        if (gift != null) {
            rejectGiftById(gift.getGiftId(), listener);
        } else {
            RaveLog.e(TAG, "Required parameter giftRequest is null for rejectGift");
        }
    }

    public void rejectGiftById(final String giftId, final RaveCompletionListener listener) {
        // A null gift id only logs an error. The cached gift is removed before the server call.
        if (giftId != null) {
            // remove the cache so that may interfere with a full refresh
            MidaLor.getManager().getMeManager().getCache().deleteGift(giftId);

            sendSimpleJSONRequest(3, String.format(PATH_ME_GIFTS, giftId), null, TAG, listener);
        } else {
            RaveLog.e(TAG, "Required parameter giftId is null for rejectGiftById");
        }
    }

    //--------------------------------------
    // PUBLIC METHODS - Requests
    //--------------------------------------

    /**
     * Request a gift of giftType to a list of users provided by users
     *
     * @param giftType the type of gift you want to request
     * @param users a list of you want to send the request to
     * @param listener callback method currently implemented
     */
    public void requestGiftFromUsers(final RaveGiftType giftType, final List<RaveUser> users, final RaveGiftResultListener listener) {
        if (giftType == null) {
            RaveLog.e(TAG, "Required parameter giftType should not be null in requestGiftFromUsers");
        } else if (!giftType.canRequest()) {
            RaveLog.e(TAG, "Gift Type "+ giftType.getName() + " cannot be requested");
        } else if (users != null) {
            // Lists longer than the limit are reported through the listener as an error and
            // nothing is sent. Null arguments and gift types that cannot be requested only log an
            // error, and the listener is not called.
            if (users.size() > GIFT_LIMIT) {
                callSafely(TAG, null, null, null, listener, new RaveException("Number of gift recipients is greater than max (20)"));
            } else {
                List<String> userIds = new ArrayList<String>(users.size());

                for (RaveUser user : users) {
                    // Users are converted to their Rave ids in the same order before the call is
                    // delegated by id.
                    userIds.add(user.getRaveId());
                }

                requestGiftFromUsersById(giftType.getId(), userIds, listener);
            }
        } else {
            RaveLog.e(TAG, "Require parameter users should not be null in requestGiftFromUsers");
        }
    }

    /**
     * Request gifts of giftTypeId to a list of users provided by userIds
     *
     * @param giftTypeId the id of the type of gift you want to request
     * @param userIds a list of ids you want to send the request to
     * @param listener callback method currently implemented
     */
    public void requestGiftFromUsersById(final String giftTypeId, final List<String> userIds, final RaveGiftResultListener listener) {
        if (giftTypeId == null) {
            RaveLog.e(TAG, "Required parameter giftTypeId null for requestGiftFromUsersById");
        } else if (userIds != null) {
            // The limit is checked again here because this method is also public and can be called
            // directly.
            if (userIds.size() > GIFT_LIMIT) {
                callSafely(TAG, null, null, null, listener, new RaveException("Number of gift recipients is greater than max (20)"));
            } else {
                MidaLor.getManager().getMeManager().setOperationCallback(createCallback(listener));
                MidaLor.getManager().getMeManager().requestGiftById(giftTypeId, userIds);
            }
        } else {
            RaveLog.e(TAG, "Required parameter userIds is null for requestGiftFromUsersById");
        }
    }

    /**
     * Request gifts of giftTypeKey to a list of users provided by userIds
     *
     * @param giftTypeKey the key of the type of gift you want to request
     * @param userIds a list of user ids you want to send the request to
     * @param listener callback method currently implemented
     */
    public void requestGiftWithKeyFromUsers(final String giftTypeKey, final List<String> userIds, final RaveGiftResultListener listener) {
        if (giftTypeKey == null) {
            RaveLog.e(TAG, "Required parameter giftTypeId null for requestWithKeyGiftFromUsers");
        } else if (userIds != null) {
            if (userIds.size() > GIFT_LIMIT) {
                callSafely(TAG, null, null, null, listener, new RaveException("Number of gift recipients is greater than max (20)"));
            } else {
                MidaLor.getManager().getMeManager().setOperationCallback(createCallback(listener));
                MidaLor.getManager().getMeManager().requestGiftByKey(giftTypeKey, userIds);
            }
        } else {
            RaveLog.e(TAG, "Required parameter userIds is null for requestGiftFromUsersWithKey");
        }
    }

    //--------------------------------------
    // PUBLIC METHODS - Send
    //--------------------------------------

    /**
     * Send a gift of giftType to a list of users provided by users
     *
     * @param giftType the type of gift you want to send
     * @param users a list of you want to send the request to
     * @param listener callback method currently implemented
     */
    public void sendGiftToUsers(final RaveGiftType giftType, final List<RaveUser> users, final RaveGiftResultListener listener) {
        if (giftType == null) {
            RaveLog.e(TAG, "Required parameter giftType should not be null in sendGiftToUsers");
        } else if (!giftType.canGift()) {
            RaveLog.e(TAG, "Gift type " + giftType.getName() + " cannot be gifted");
        } else if (users != null) {
            // Lists longer than the limit are reported through the listener as an error. Null
            // arguments and gift types that cannot be gifted only log an error.
            if (users.size() > GIFT_LIMIT) {
                callSafely(TAG, null, null, null, listener, new RaveException("Number of gift recipients is greater than max (20)"));
            } else {
                List<String> userIds = new ArrayList<String>(users.size());

                for (RaveUser user : users) {
                    userIds.add(user.getRaveId());
                }

                sendGiftToUsersById(giftType.getId(), userIds, listener);
            }
        } else {
            RaveLog.e(TAG, "Required parameter users should not be null in sendGiftToUsers");
        }
    }

    /**
     * Send gifts of giftTypeId to a list of users provided by userIds
     *
     * @param giftTypeId the id of the type of gift you want to send
     * @param userIds a list of ids you want to send the request to
     * @param listener callback method currently implemented
     */
    public void sendGiftToUsersById(final String giftTypeId, final List<String> userIds, final RaveGiftResultListener listener) {
        if (giftTypeId == null) {
            RaveLog.e(TAG, "Required parameter giftTypeId null for sendGiftToUsersById");
        } else if (userIds != null) {
            if (userIds.size() > GIFT_LIMIT) {
                callSafely(TAG, null, null, null, listener, new RaveException("Number of gift recipients is greater than max (20)"));
            } else {
                // With no listener, the callback is cleared so that an earlier listener is not
                // notified of this send.
                if (listener != null) {
                    MidaLor.getManager().getMeManager().setOperationCallback(createCallback(listener));
                } else {
                    MidaLor.getManager().getMeManager().setOperationCallback(null);
                }
                MidaLor.getManager().getMeManager().sendGiftById(giftTypeId, userIds);
            }
        } else {
            RaveLog.e(TAG, "Required parameter userIds null for sendGiftToUsersById");
        }
    }

    /**
     * Sends a gift with giftTypeKey to a list of users provided by userIds
     *
     * @param giftTypeKey the key of the type of gift you want to send
     * @param userIds the list of user ids you want to send the gift to
     * @param listener callback method currently implemented
     */
    public void sendGiftWithKeyToUsers(final String giftTypeKey, final List<String> userIds, final RaveGiftResultListener listener) {
        if (giftTypeKey == null) {
            RaveLog.e(TAG, "Required parameter giftTypeKey null for sendGiftToUsersWithKey");
        } else if (userIds != null) {
            if (userIds.size() > GIFT_LIMIT) {
                callSafely(TAG, null, null, null, listener, new RaveException("Number of gift recipients is greater than max (20)"));
            } else {
                if (listener != null) {
                    MidaLor.getManager().getMeManager().setOperationCallback(createCallback(listener));
                } else {
                    MidaLor.getManager().getMeManager().setOperationCallback(null);
                }
                MidaLor.getManager().getMeManager().sendGiftByKey(giftTypeKey, userIds);
            }
        } else {
            RaveLog.e(TAG, "Required parameter userIds null for sendGiftToUsersWithKey");
        }
    }

    /**
     * Send a gift of giftType to a list of contacts provided by users
     *
     * @param giftTypeKey the key of the type of gift you want to send
     * @param contacts a list of you want to send the request to
     * @param listener callback method currently implemented
     */
    public void sendGiftWithKeyToContacts(final String giftTypeKey, final List<RaveContact> contacts, final RaveContactsGiftResultListener listener) {
        if (giftTypeKey == null) {
            RaveLog.e(TAG, "Required parameter giftTypeKey null for sendGiftToContactsWithKey");
        } else if (contacts != null) {
            // Contact lists over the limit are reported through the listener with null results.
            if (contacts.size() > GIFT_LIMIT) {
                callSafely(TAG, null, listener, new RaveException("Number of gift recipients is greater than max (20)"));
            } else {
                if (listener != null) {
                    MidaLor.getManager().getMeManager().setOperationCallback(createCallback(listener));
                } else {
                    MidaLor.getManager().getMeManager().setOperationCallback(null);
                }
                MidaLor.getManager().getMeManager().sendGiftExternalByKey(giftTypeKey, contacts);
            }
        } else {
            RaveLog.e(TAG, "Required parameter userIds null for sendGiftToContactsWithKey");
        }
    }

    /**
     * Send a gift to a contact and also send a message to the not installed
     *
     * @param giftTypeKey the key of the type of gift you want to send
     * @param contacts a list of you want to send the request to
     * @param message send social message message
     * @param callToAction call to action for social message.
     * @param listener callback method currently implemented
     */
    public void sendGiftWithKeyToContactsAndShare(final String giftTypeKey, final List<RaveContact> contacts, final String message, final String callToAction, final RaveGiftAndShareResultListener listener) {
        // Sharing runs first. Its results decide which contacts receive a gift, and then the gift
        // key is attached to the share requests.
        MidaLor.sharingManager.share(contacts, message, callToAction, new RaveSharingManager.RaveShareRequestsListener() {
            @Override
            public void onComplete(final List<RaveSharingManager.RaveShareRequest> shareRequests, RaveException error) {
                List<RaveContact> toGiftContacts = new ArrayList<RaveContact>();

                // find the contacts to gift
                for (RaveSharingManager.RaveShareRequest request : shareRequests) {
                    String providerType = request.getProviderType();

                    for (RaveContact contact : contacts) {
                        // A contact matches when its external id for the request's provider
                        // appears among the request's user ids. A contact can be added once per
                        // matching request.
                        String contactId = contact.getExternalIds().get(providerType);

                        if (request.getUserIds() != null && request.getUserIds().contains(contactId)) {
                            toGiftContacts.add(contact);
                        }
                    }
                }

                // now do the gifting
                sendGiftWithKeyToContacts(giftTypeKey, toGiftContacts, new RaveContactsGiftResultListener() {
                    @Override
                    public void onComplete(final List<RaveContactGiftResult> giftResults, RaveException error) {

                        // if we get an error while asking for gifts, then bail without attaching anything.
                        if (error != null) {
                            // If gifting fails, the attach step is skipped and the share requests
                            // and gift results are passed straight to the listener.
                            callSafely(TAG, shareRequests, giftResults, listener, error);
                            return;
                        }

                        // now we will call attach gift
                        attachGiftWithKey(giftTypeKey, shareRequests, new RaveCompletionListener() {
                            @Override
                            public void onComplete(RaveException error) {
                                callSafely(TAG, shareRequests, giftResults, listener, error);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Send a gift to a contact and also send a message to the not installed
     *
     * @param targetProviderType provider to filter for gifts and share
     * @param giftTypeKey the key of the type of gift you want to send
     * @param contacts a list of you want to send the request to
     * @param message send social message message
     * @param callToAction call to action for social message.
     * @param listener callback method currently implemented
     */
    public void sendGiftWithKeyToContactsAndShareVia(final String targetProviderType, final String giftTypeKey, final List<RaveContact> contacts, final String message, final String callToAction, final RaveGiftAndShareResultListener listener) {
        // Unlike the method above, this one gifts only contacts reached through
        // targetProviderType, and a share error ends the flow before any gifting.
        MidaLor.sharingManager.shareVia(targetProviderType, contacts, message, callToAction, new RaveSharingManager.RaveShareRequestsListener() {
            @Override
            public void onComplete(final List<RaveSharingManager.RaveShareRequest> shareRequests, RaveException error) {
                if (error != null) {
                    // The gift results are null here because no gifting was attempted.
                    listener.onComplete(shareRequests, null, error);
                } else {
                    List<RaveContact> toGiftContacts = new ArrayList<RaveContact>();

                    for (RaveSharingManager.RaveShareRequest request : shareRequests) {
                        String providerType = request.getProviderType();

                        // The provider check is done with targetProviderType as the receiver, so
                        // the request's own provider type may be null.
                        if (request.getUserIds() != null && targetProviderType.equals(providerType)) {
                            // find the contacts to gift
                            for (RaveContact contact : contacts) {
                                String contactId = contact.getExternalIds().get(providerType);

                                if (request.getUserIds().contains(contactId)) {
                                    toGiftContacts.add(contact);
                                }
                            }
                        }
                    }
                    // now do the gifting
                    sendGiftWithKeyToContacts(giftTypeKey, toGiftContacts, new RaveContactsGiftResultListener() {
                        @Override
                        public void onComplete(final List<RaveContactGiftResult> giftResults, RaveException error) {

                            // if we get an error while asking for gifts, then bail without attaching anything.
                            if (error != null) {
                                callSafely(TAG, shareRequests, giftResults, listener, error);
                                return;
                            }

                            // now we will call attach gift
                            attachGiftWithKey(giftTypeKey, shareRequests, new RaveCompletionListener() {
                                @Override
                                public void onComplete(RaveException error) {
                                    callSafely(TAG, shareRequests, giftResults, listener, error);
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    //--------------------------------------
    // PUBLIC METHODS - Gift Types
    //--------------------------------------
    /**
     * Gets a specific gift type by key
     *
     * @param uuid gift type key
     * @return found gift type
     */
    public RaveGiftType getGiftTypeByKey(final String uuid) {
        // This reads the gift types held by the application manager and returns null when the key
        // is not found.
        GiftType giftType = MidaLor.getManager().getApplicationManager().getGiftsTypeByKey(uuid);
        return giftType != null ? new RaveGiftType(giftType) : null;
    }

    /**
     * Gets a specific gift type by name
     *
     * @param name name of gift type
     * @return found gift type
     */
    public RaveGiftType getGiftTypeByName(final String name) {
        GiftType giftType = MidaLor.getManager().getApplicationManager().getGiftsTypeByName(name);
        return giftType != null ? new RaveGiftType(giftType) : null;
    }

    /**
     * Fetch a list of all gift types
     *
     * @return a list of all gift types
     */
    public List<RaveGiftType> getGiftTypes() {
        // The result reflects the locally held gift types; call updateGiftTypes to refresh them.
        List<GiftType> giftsTypes = MidaLor.getManager().getApplicationManager().getGiftsTypeList();

        List<RaveGiftType> newGiftsTypes = new ArrayList<>();
        for (GiftType giftType : giftsTypes) {
            newGiftsTypes.add(new RaveGiftType(giftType));
        }

        return newGiftsTypes;
    }

    public void updateGiftTypes(final RaveCompletionListener listener) {
        MidaLor.getManager().getApplicationManager().setOperationCallback(createCompletionCallback(TAG, listener));
        MidaLor.getManager().getApplicationManager().getGiftTypes();
    }

    //--------------------------------------
    // INNER CLASSES / INTERFACES
    //--------------------------------------

    /**
     * Interface definition for a callback to be invoked when a <code>RaveGiftContentListener</code> is invoked.
     */
    public interface RaveGiftContentListener {
        /**
         * Called when a gift get request has completed.
         *
         */
        public void onComplete(String giftKey, String externalId, RaveException error);
    }

    /**
     * Interface definition for a callback to be invoked when a <code>RaveGiftKeyListener</code> is invoked.
     */
    public interface RaveGiftKeyListener {
        /**
         * Called when a gift get request has completed.
         *
         */
        public void onComplete(String giftKey, RaveException error);
    }

    /**
     * Interface definition for a callback to be invoked when a
     * <code>onGiftList</code> is invoked.
     */
    public interface RaveGiftTypeListener {
        /**
         * Called when an <code>onGiftList</code> has completed.
         *
         * @param giftTypes - <code>List</code> of Gift Types returned from
         *        server
         */
        public void onComplete(List<RaveGiftType> giftTypes, RaveException error);
    }

    /**
     * Interface definition for a callback to be invoked when a
     * <code>onComplete</code> is invoked.
     */
    public interface RaveGiftResultListener {
        /**
         * Called when an <code>onGiftResult</code> has completed.
         *
         * @param succeededUsers
         *            - users who succeeded to receive gift
         * @param failedUuids
         *            - users who failed to receive gift
         * @param failedMsgs
         *            - failure messages for those users
         * @param error
         *            - error object indicating operation error
         */
        public void onComplete(List<String> succeededUsers, List<String> failedUuids, List<String> failedMsgs, RaveException error);

    }

    /**
     * Interface definition for a callback to be invoked when a
     * <code>onComplete</code> is invoked.
     */
    public interface RaveContactsGiftResultListener {
        /**
         * Called when an <code>onGiftResult</code> has completed.
         *
         * @param raveContactGiftResults
         *            - results by provider type.
         * @param error
         *            - error object indicating operation error
         */
        public void onComplete(List<RaveContactGiftResult> raveContactGiftResults, RaveException error);

    }

    /**
     * Interface definition for a callback to be invoked when a
     * <code>onComplete</code> is invoked.
     */
    public interface RaveGiftAndShareResultListener {
        /**
         * Called when an <code>onGiftResult</code> has completed.
         *
         * @param shareRequests
         *            - requests that were sent to providers
         * @param raveContactGiftResults
         *            - results by provider type.
         * @param error
         *            - error object indicating operation error
         */
        public void onComplete(List<RaveSharingManager.RaveShareRequest> shareRequests, List<RaveContactGiftResult> raveContactGiftResults, RaveException error);

    }

    /**
     * This holds the external ids gifted for one provider type. Both fields can be set after
     * construction.
     */
    public static class RaveContactGiftResult {
        private String providerType;
        private List<String> externalIds;

        public RaveContactGiftResult(final String providerType, final List<String> externalIds) {
            this.providerType = providerType;
            this.externalIds = externalIds;
        }

        public List<String> getExternalIds() {
            return externalIds;
        }

        public String getProviderType() {
            return providerType;
        }

        public void setExternalIds(List<String> externalIds) {
            this.externalIds = externalIds;
        }

        public void setProviderType(String providerType) {
            this.providerType = providerType;
        }
    }

    /**
     * This adapts the operation callback to a RaveGiftResultListener. Errors arrive with three
     * null lists; successes carry the succeeded ids and the failures split into two parallel
     * lists.
     */
    private IOperationManager.IOperationCallback createCallback(final RaveGiftResultListener listener) {
        IOperationManager.IOperationCallback callback = new IOperationManager.IOperationCallback() {
            @Override
            public void error(final int httpCode, final String message) {
                if (listener != null) {
                    try {
                        // An exception thrown by the listener is logged and kept from propagating
                        // into the operation manager.
                        listener.onComplete(null, null, null, RaveCoreManager.<RaveException>createException(httpCode, message));
                    } catch (Throwable e) {
                        RaveLog.e(TAG, "Error calling onComplete for listener " + listener.getClass().getName(), e);
                    }
                }
            }

            @Override
            public void publishResult(final int code, final Object obj) {
                if (listener != null) {
                    // Any other result type is ignored, and in that case the listener is not
                    // called.
                    if (obj instanceof ContainerForSendOrRequestGiftResponseEntity) {
                        ContainerForSendOrRequestGiftResponseEntity entity = (ContainerForSendOrRequestGiftResponseEntity) obj;

                        List<String> failedUuids = new ArrayList<>();
                        List<String> failedMessages = new ArrayList<>();

                        // Index i of failedUuids matches index i of failedMessages.
                        for (ContainerForSendOrRequestGiftResponseEntity.SendGiftFailure failure : entity.failed) {
                            failedUuids.add(failure.uuid);
                            failedMessages.add(failure.msg);
                        }

                        try {
                            listener.onComplete(entity.succeeded, failedUuids, failedMessages, null);
                        } catch (Throwable e) {
                            RaveLog.e(TAG, "Error calling onComplete for listener " + listener.getClass().getName(), e);
                        }
                    }
                }
            }
        };

        return callback;
    }

    /**
     * This adapts the operation callback for contact gifting. Errors arrive with null results.
     */
    private IOperationManager.IOperationCallback createCallback(final RaveContactsGiftResultListener listener) {
        IOperationManager.IOperationCallback callback = new IOperationManager.IOperationCallback() {
            @Override
            public void error(final int httpCode, final String message) {
                if (listener != null) {
                    try {
                        listener.onComplete(null, RaveCoreManager.<RaveException>createException(httpCode, message));
                    } catch (Throwable e) {
                        RaveLog.e(TAG, "Error calling onComplete for listener " + listener.getClass().getName(), e);
                    }
                }
            }

            @Override
            public void publishResult(final int code, final Object obj) {
                if (listener != null) {
                    // Other result types are ignored, and in that case the listener is not called.
                    if (obj instanceof ContainerForSendExternalGiftResponseEntity) {
                        ContainerForSendExternalGiftResponseEntity response = (ContainerForSendExternalGiftResponseEntity) obj;

                        List<RaveContactGiftResult> results = new ArrayList<>();
                        // The results always hold two entries in this order: "Facebook" first,
                        // then "Google+". Their id lists are taken as they are from the response.
                        results.add(new RaveContactGiftResult("Facebook", response.facebook_uids));
                        results.add(new RaveContactGiftResult("Google+", response.gplus_uids));

                        try {
                            listener.onComplete(results, null);
                        } catch (Throwable e) {
                            RaveLog.e(TAG, "Error calling onComplete for listener " + listener.getClass().getName(), e);
                        }
                    }
                }
            }
        };

        return callback;
    }

    /**
     * This adapts the operation callback to a gift key listener. Only the gift_key field of the
     * response is passed on.
     */
    private IOperationManager.IOperationCallback createCallback(final RaveGiftKeyListener listener) {
        IOperationManager.IOperationCallback callback = new IOperationManager.IOperationCallback() {
            @Override
            public void error(final int httpCode, final String message) {
                if (listener != null) {
                    try {
                        listener.onComplete(null, RaveCoreManager.<RaveException>createException(httpCode, message));
                    } catch (Throwable e) {
                        RaveLog.e(TAG, "Error calling onComplete for listener " + listener.getClass().getName(), e);
                    }
                }
            }

            @Override
            public void publishResult(final int code, final Object obj) {
                if (listener != null) {
                    // Other result types are ignored, and in that case the listener is not called.
                    if (obj instanceof ContainerForGetAndDeleteGiftContentResponseEntity) {
                        ContainerForGetAndDeleteGiftContentResponseEntity response = (ContainerForGetAndDeleteGiftContentResponseEntity) obj;
                        try {
                            listener.onComplete(response.gift_key, null);
                        } catch (Throwable e) {
                            RaveLog.e(TAG, "Error calling onComplete for listener " + listener.getClass().getName(), e);
                        }
                    }
                }
            }
        };

        return callback;
    }


    /**
     * The callSafely overloads skip a null listener and log, rather than rethrow, anything the
     * listener throws, so a faulty listener cannot break the caller's flow.
     */
    protected void callSafely(final String tag, final String giftKey, final String requestId, final RaveGiftContentListener listener, final RaveException error) {
        if (listener != null) {
            try {
                listener.onComplete(giftKey, requestId, error);
            } catch (Throwable e) {
                RaveLog.e(tag, "Error calling onComplete for listener " + listener.getClass().getName(), e);
            }
        }
    }

    protected void callSafely(final String tag, final List<RaveContactGiftResult> giftResults, final RaveContactsGiftResultListener listener, final RaveException error) {
        if (listener != null) {
            try {
                listener.onComplete(giftResults, error);
            } catch (Throwable e) {
                RaveLog.e(tag, "Error calling onComplete for listener " + listener.getClass().getName(), e);
            }
        }
    }

    protected void callSafely(final String tag, final List<RaveSharingManager.RaveShareRequest> shareRequests, final List<RaveContactGiftResult> raveGiftResults, final RaveGiftAndShareResultListener listener, final RaveException error) {
        if (listener != null) {
            try {
                listener.onComplete(shareRequests, raveGiftResults, error);
            } catch (Throwable e) {
                RaveLog.e(tag, "Error calling onComplete for listener " + listener.getClass().getName(), e);
            }
        }
    }

    /**
     * This overload is used for limit errors that are raised before any request is sent.
     */
    protected void callSafely(final String tag, final List<String> succeededUsers, final List<String> failedUuids, final List<String> failedMessages, final RaveGiftResultListener listener, final RaveException error) {
        if (listener != null) {
            try {
                listener.onComplete(succeededUsers, failedUuids, failedMessages, error);
            } catch (Throwable e) {
                RaveLog.e(tag, "Error calling onComplete for listener " + listener.getClass().getName(), e);
            }
        }
    }

}
