/*
 * Defers the parent contact-update calls until a Facebook friend check finishes, when a "Facebook"
 * login provider exists and is logged in. The check fetches the user's friends from Facebook and
 * compares their IDs with a static cache shared by every instance. If the friend set changed, the
 * Facebook token is posted to the server through the Me manager before the parent update runs.
 * Each path runs the deferred update once: not logged in, unchanged friends, or a post that either
 * succeeds or fails.
 */
package co.midalor.sdk.login;

import android.content.Context;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.core.RaveContactsManager;
import co.midalor.sdk.system.IOperationManager;
import co.midalor.util.logger.RaveLog;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.util.HashSet;
import java.util.List;

public class FacebookLiveContactsManager extends RaveContactsManager {
    /**
     * Stays null until the first non-null friend list arrives; facebookCacheIsOutOfDate then
     * creates it.
     */
    private static HashSet<String> cachedFBFriendIds;
    /**
     * Scratch set used by cacheEquals and cleared on each call, so it holds only the latest list's
     * IDs.
     */
    private static HashSet<String> receivedFBFriendIds = new HashSet<String>();
    
    public FacebookLiveContactsManager(Context context) {
        super(context);
    }

    private static boolean alwaysUseLiveFacebookContacts() {
        LoginProvider fb = MidaLor.getManager().getLoginProvider("Facebook");
        return ((fb != null) && fb.isLoggedIn());
    }

    /**
     * Compares as sets, so order and repeats don't matter. Two nulls count as equal. For example,
     * a cache of {a,b} and a list of [b,a] are equal.
     */
    private static boolean cacheEquals(List<GraphUser> facebookFriendIds) {
        boolean equal = true;
        if ((cachedFBFriendIds != null) || (facebookFriendIds != null)) { //at least one is not null
            if ((cachedFBFriendIds == null) || (facebookFriendIds == null)) { //one or the other is null, so they cannot be equal
                equal = false;
            } else {
                //neither is null, so compare the ids
                receivedFBFriendIds.clear();
                for (GraphUser u : facebookFriendIds) {
                    receivedFBFriendIds.add(u.getId());
                }
                equal = cachedFBFriendIds.containsAll(receivedFBFriendIds) && receivedFBFriendIds.containsAll(cachedFBFriendIds);
            }
        }
        return equal;
    }

    /**
     * Needs cachedFBFriendIds to be non-null already, and replaces its whole contents.
     */
    private static void cache(List<GraphUser> facebookFriendIds) {
        cachedFBFriendIds.clear();
        for (GraphUser u : facebookFriendIds) {
            cachedFBFriendIds.add(u.getId());
        }
    }

    /**
     * A null list returns false, so nothing is posted. Any other list that differs from the cache
     * is cached and returns true. The size test comes first as a cheap check. For example, a cache
     * of {a,b} against [a,b,c] gives 2 ≠ 3, so the list is recached and the method returns true.
     */
    private static boolean facebookCacheIsOutOfDate(List<GraphUser> facebookFriendIds) {
        if (facebookFriendIds == null) {
            RaveLog.w(TAG, "Null list of users from FB when checking for live FB contacts");
            return false;
        } else {
            if (cachedFBFriendIds == null) {
                cachedFBFriendIds = new HashSet<String>();
                cache(facebookFriendIds);
                return true;
            } else {
                if (facebookFriendIds.size() != cachedFBFriendIds.size()) {
                    cache(facebookFriendIds);
                    return true;
                } else {
                    if (!cacheEquals(facebookFriendIds)) {
                        cache(facebookFriendIds);
                        return true;
                    } else {
                        //they are the same
                        return false;
                    }
                }
            }
        }
    }

    /**
     * The lock covers only starting the request. onCompleted runs later, outside it.
     */
    private static synchronized void possiblyUpdateFacebookContacts(final Runnable runnable) {
        if (alwaysUseLiveFacebookContacts()) {
            final Request request = Request.newMyFriendsRequest(Session.getActiveSession(), new Request.GraphUserListCallback() {
                @Override
                public void onCompleted(List<GraphUser> users, Response response) {
                    final boolean different = facebookCacheIsOutOfDate(users);
                    if (different) {
                        //update the contact list in the background
                        MidaLor.getManager().getMeManager().setOperationCallback(new IOperationManager.IOperationCallback() {
                            @Override
                            public void error(int operationHandle, String errorMessage) {
                                // On a failed post the deferred update still runs, so the caller's
                                // listener is still reached.
                                runnable.run();
                            }

                            @Override
                            public void publishResult(int operationHandle, Object resultObject) {
                                runnable.run();
                            }
                        });
                        // Fires only when the friend set changed; otherwise the runnable at 520
                        // runs at once.
                        MidaLor.getManager().getMeManager().postFacebookContacts(MidaLor.authenticationManager.getToken("Facebook"));
                    } else {
                        runnable.run();
                    }
                }
            });
            request.executeAsync();
        } else {
            //don't pull down a fresh list - just run the runnable
            runnable.run();
        }
    }

    /**
     * The parent update runs only after the Facebook check, and after any contact post it
     * triggers.
     */
    @Override
    public void updateAll(final RaveCompletionListener listener) {
        possiblyUpdateFacebookContacts(new Runnable() {
            @Override
            public void run() {
                FacebookLiveContactsManager.super.updateAll(listener);
            }
        });
    }

    @Override
    public void updateAllUsingThisApplication(final RaveCompletionListener listener) {
        possiblyUpdateFacebookContacts(new Runnable() {
            @Override
            public void run() {
                FacebookLiveContactsManager.super.updateAllUsingThisApplication(listener);
            }
        });
    }

    @Override
    public void updateFacebook(final RaveCompletionListener listener) {
        possiblyUpdateFacebookContacts(new Runnable() {
            @Override
            public void run() {
                FacebookLiveContactsManager.super.updateFacebook(listener);
            }
        });
    }
}
