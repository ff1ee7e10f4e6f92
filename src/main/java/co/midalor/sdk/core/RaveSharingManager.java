package co.midalor.sdk.core;

import android.content.Context;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.login.GplusPluginFeatures;
import co.midalor.sdk.login.LoginProvider;
import co.midalor.sdk.login.LoginProviderCallbackListener;
import co.midalor.sdk.login.LoginProviderProfile;
import co.midalor.sdk.login.RaveProviderShareRequestsListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RaveSharingManager extends RaveCoreManager {
  private final static String TAG = "RaveSharingManager";

  //------------------------------------------------------------------------------------------------------------------
  // This class is used as the value passed by the RaveShareRequestsListener delegate.
  // It contains information about a share request.
  //------------------------------------------------------------------------------------------------------------------
  public static class RaveShareRequest {
    private String       providerType;
    private List<String> requestIds;
    private List<String> userIds;

    public RaveShareRequest(String providerType, List<String> requestIds, List<String> userIds){
      this.providerType = providerType;
      this.requestIds   = requestIds;
      this.userIds      = userIds;
    }
    
    public String getProviderType() { return this.providerType; }
    public List<String> getRequestIds() { return this.requestIds; }
    public List<String> getUserIds() { return this.userIds; }
    
    public void setProviderType(String providerType) { this.providerType = providerType; }
    public void setRequestIds(List<String> requestIds) { this.requestIds = requestIds; }
    public void setUserIds(List<String> userIds) { this.userIds = userIds; }
    
  }
  
  
  //------------------------------------------------------------------------------------------------------------------
  // A delegate callback definition when making a share request.
  //------------------------------------------------------------------------------------------------------------------
  public interface RaveShareRequestsListener {
    void onComplete(List<RaveShareRequest> shareRequests, RaveException error);
  }
  
  
  //------------------------------------------------------------------------------------------------------------------
  // This method is used to update the callbackStatus and determine if a callback needs to be sent.
  // The function always returns FALSE unless all an operation has completed for all login providers.
  // When this is done the function returns TRUE.
  //------------------------------------------------------------------------------------------------------------------
  private boolean updateCallbackStatus(HashMap<String, Boolean> callbackStatus, String key){
    boolean isDone = true;
    callbackStatus.put(key, true);
    // A key that was never put is not checked, so a provider missing from the map cannot delay
    // completion.
    for(String providerType : callbackStatus.keySet()){
      // get is only ever called on keys taken from the map's own key set, so it never returns null
      // here.
      if(callbackStatus.get(providerType).equals(false)){
        isDone = false;
        break;
      }
    }
    
    return isDone;

  }
  
  //------------------------------------------------------------------------------------------------------------------
  // Constructors
  //------------------------------------------------------------------------------------------------------------------
  public RaveSharingManager(Context context) {
    super(context);
    
  }

  //------------------------------------------------------------------------------------------------------------------
  // This method clears the externalId for a login provider.
  //------------------------------------------------------------------------------------------------------------------
  public void clearExternalIdForShareInstall(String providerType) {
    // Find the login provider.
    LoginProvider loginProvider = MidaLor.getManager().getLoginProvider(providerType);
    if(loginProvider != null){
      loginProvider.clearExternalIdForShareInstall();
    }
  }

  //------------------------------------------------------------------------------------------------------------------
  // This method returns externalId for a login provider.
  //------------------------------------------------------------------------------------------------------------------
  public String getExternalIdForShareInstall(String providerType) {
    String externalId       = null;

    // Find the login provider.
    LoginProvider loginProvider = MidaLor.getManager().getLoginProvider(providerType);
    if(loginProvider != null){
      externalId = loginProvider.getExternalIdForShareInstall();
    }
    
    return externalId;
  }

  //------------------------------------------------------------------------------------------------------------------
  // This method will post brag for an user on Rave API with Facebook plugin, after which, 
  // User will get Rave pts according to brag matrix setup on service side and brag will be posted to activitystream.
  // Note: Valid user data is needed.
  //------------------------------------------------------------------------------------------------------------------
  public void postToFacebook(String message, final RaveCompletionListener listener) {
    final String useMethod = "RaveSharingManager";
    
    // Post to Facebook.
    final LoginProvider fbProvider = MidaLor.getManager().getLoginProvider("Facebook");
    // A missing or not-ready provider reports failure at once through the listener rather than
    // queuing the post.
    if(fbProvider != null && fbProvider.isReady()){
      if(fbProvider.hasPublishPermission()){
        // The operation callback is set just before the post so the me-manager result is delivered
        // to this listener.
        MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(useMethod, listener));
        MidaLor.getManager().getMeManager().postFbBrag(message);
        
      } else {
        // Without publish permission the post is deferred until the permission request's Runnable
        // runs; if it never runs, the listener is never called.
        fbProvider.requestPublishPermission(new Runnable() {

          @Override
          public void run() {
            MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(useMethod, listener));
            MidaLor.getManager().getMeManager().postFbBrag(message);
          }
          
        });
      }
      
    } else {
      RaveException error = new RaveException("Provider [Facebook] not available");
      listener.onComplete(error);
    }
  }
  
  
  //------------------------------------------------------------------------------------------------------------------
  // This method will post message for an user on Rave API with Facebook plugin, message and image should be posted to activitystream.
  // This would be used for the events, that belong to the same game.
  //------------------------------------------------------------------------------------------------------------------
  
  public void postToFacebookWithImage(String message, final String url, final RaveCompletionListener listener) {
    final String useMethod = "RaveSharingManager";
    // A null or empty url falls back to a plain brag without an image.
    if (url == null || url.equals("")) {
      postToFacebook(message, listener);
      
      return;
    }
    
    // Post to Facebook.
    final LoginProvider fbProvider = MidaLor.getManager().getLoginProvider("Facebook");
    if(fbProvider != null && fbProvider.isReady()){
      if(fbProvider.hasPublishPermission()){
        MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(useMethod, listener));
        MidaLor.getManager().getMeManager().postFacebookMessageWithImage(message, url);
        
      } else {
        fbProvider.requestPublishPermission(new Runnable() {

          @Override
          public void run() {
            MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(useMethod, listener));
            MidaLor.getManager().getMeManager().postFacebookMessageWithImage(message, url);
          }
          
        });
      }
      
    } else {
      RaveException error = new RaveException("Provider [Facebook] not available");
      listener.onComplete(error);
    }
  }
  
  //------------------------------------------------------------------------------------------------------------------
  // This method will post message for an user on Rave API with Google plusplugin, message and image should be posted to activitystream.
  // This would be used for the events, that belong to the same game.
  //------------------------------------------------------------------------------------------------------------------
  
  public void postToGooglePlusWithImage(String message, String url, final RaveCompletionListener listener) {
    // Post to Google+.
    final LoginProvider provider = MidaLor.getManager().getLoginProvider("Google+");
    if(provider != null && provider.isReady()){
      // A ready provider still fails if it does not implement GplusPluginFeatures, with the same
      // error as an unavailable one.
      if((provider instanceof GplusPluginFeatures)){
        GplusPluginFeatures googlePlusProvider = (GplusPluginFeatures)provider;
        googlePlusProvider.postTextWithImage(message, url, listener);
      } else {
        RaveException error = new RaveException("Provider [Google+] not available");
        listener.onComplete(error);
      }
    } else {
      RaveException error = new RaveException("Provider [Google+] not available");
      listener.onComplete(error);
    }
  }
  
  
  
  
  //------------------------------------------------------------------------------------------------------------------
  // This method sends a share request to all the providers listed in contacts.
  // Optional message field will be used for the messages in the request.
  // Correspondingly optional title field will be used for notifications, email and etc.
  //
  //   NOTE:
  //     This meathod can be called without any userIds being found.
  //------------------------------------------------------------------------------------------------------------------  
  public void share(List<RaveContact> contacts, String title, String message, final RaveShareRequestsListener listener) {
    // Now we must go through and see if the login provider is ready.
    HashMap<String, Boolean> callbackStatus = new HashMap<String, Boolean>();
    // Every provider starts as not done; the listener fires only after each one has reported,
    // whether it shared, was skipped or failed.
    for (LoginProvider provider : MidaLor.getManager().getLoginProviders()) {
      callbackStatus.put(provider.getType(), false);
    }
    
    // This is the array of all the requests.
    final List<RaveShareRequest> combinedRequests  = new ArrayList<RaveShareRequest>();
    if (callbackStatus.isEmpty()) {
      callSafely(TAG, combinedRequests, listener, null);
    }
    
    // Recall, we are going to have to go through each login provider and retrieve the external ids (if available)
    for(final LoginProvider lp : MidaLor.getManager().getLoginProviders()){
      // We'll only share those that support sharing.
      if(lp.isReady() && lp.supportsSharing()){      
      
        // This loop will find all the externalids of type lp.getType() and add it to the list.
        final List<String> externalIds = new ArrayList<String>();
        final String lpType = lp.getType();
        // A null contacts list is treated as no contacts, so every provider takes the no-contacts
        // path.
        if(contacts != null){
          for(RaveContact aContact : contacts){
            // Contacts with no external id for this provider type are skipped.
            String externalId = aContact.getExternalIds().get(lpType);
            if(externalId != null){
              externalIds.add(externalId);
            }
          }
        }
        
        // Now, we are going to share only if we have contacts.
        // We'll assign userIds if we know the external ids ahead of time.
        if(externalIds.size() > 0){
          lp.shareWithContacts(externalIds, title, message, new RaveProviderShareRequestsListener() {
            @Override
            public void onComplete(List<String> requestIds, List<String> userIds, RaveException error) {  
              // Provider callbacks may arrive on other threads, so adding to combinedRequests and
              // updating the status share one lock.
              synchronized(callbackStatus){
                if(error != null){
                  // A failed provider still adds an entry, with empty id lists, and share reports
                  // no error overall.
                  combinedRequests.add(new RaveShareRequest(lpType, new ArrayList<String>(), new ArrayList<String>()));
                } else {
                  combinedRequests.add(new RaveShareRequest(lpType, requestIds, userIds));
                }
                // The last provider to finish triggers the callback; if every provider finishes
                // synchronously inside this loop, the callback fires before share returns.
                if(updateCallbackStatus(callbackStatus, lp.getType())){
                  callSafely(TAG, combinedRequests, listener, null);
                }
              }
            }
          });
        } else {
          // No contacts, so we are done. 
          synchronized(callbackStatus){
            // A provider with no matching contacts counts as done without adding an entry to
            // combinedRequests.
            if(updateCallbackStatus(callbackStatus, lp.getType())){
              callSafely(TAG, combinedRequests, listener, null);
            }
          }
        }
      } else {
        // This provider doesn't support sharing, so we are done. 
        synchronized(callbackStatus){
          if(updateCallbackStatus(callbackStatus, lp.getType())){
            callSafely(TAG, combinedRequests, listener, null);
          }
        }
      }
    }
  }
  
  //------------------------------------------------------------------------------------------------------------------
  // This method is similar to share except only for a particular provider.
  //------------------------------------------------------------------------------------------------------------------  
  public void shareVia(final String providerType, List<RaveContact> contacts, String title, String message, final RaveShareRequestsListener listener) {
    // Get the providers.
    LoginProvider loginProvider = MidaLor.getManager().getLoginProvider(providerType);
      
    // Now we must go through and see if the login provider is ready.
    if(loginProvider != null && loginProvider.isReady()){
      // Create a list of external ids for this type of provider.
      ArrayList<String> externalIds = new ArrayList<String>();
      if(contacts != null){
        for(RaveContact aContact : contacts){
          // Unlike share, the provider is asked to share even when this list ends up empty.
          String externalId = aContact.getExternalIds().get(providerType);
          if(externalId != null){
            externalIds.add(externalId);
          }
        }
      }
      
      // Now ask the provider to share.
      loginProvider.shareWithContacts(externalIds, title, message, new RaveProviderShareRequestsListener() {
        @Override
        public void onComplete(List<String> requestIds, List<String> userIds, RaveException error) {
          // The user successfully shared with providers, but perhaps later we might
          // want to report specifics on which friends they were ablet o hit and which ones
          // were not.  The "userIds" parameter gives this information.
          List<RaveShareRequest> requests = new ArrayList<RaveShareRequest>();
          requests.add(new RaveShareRequest(providerType, requestIds, userIds));
          
          // Perform the callback.
          callSafely(TAG, requests, listener, error);
        }
      });
    } else {
      // The provider is not ready.  A reasonable explanation here is that
      // the person is not logged in.  The error likely was that this provider wasn't available.
      callSafely(TAG, null, listener, new RaveException("Provider [" + providerType + "] not available"));
    }
  }
  
  
  //------------------------------------------------------------------------------------------------------------------
  // This method will post tweet through Twitter plugin.
  //------------------------------------------------------------------------------------------------------------------
  
  public void tweet(final String message, final RaveCompletionListener listener) {
    final String useMethod = "RaveSharingManager";
    
    final LoginProvider twitterLoginProvider = MidaLor.getManager().getLoginProvider("Twitter");
    // A null listener would throw here, as in the other post methods.
    if(twitterLoginProvider == null) {
      listener.onComplete(new RaveException("Provider [Twitter] not available"));
      return;
    }
    // Post to Twitter.
    if(twitterLoginProvider.isReady()) {
      MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(useMethod, listener));
      MidaLor.getManager().getMeManager().postTwitterMessage(message);
    } else {
      // When Twitter is not ready, the tweet waits for the next login result; the listener is
      // never called if login does not succeed.
      twitterLoginProvider.addListener(new LoginProviderCallbackListener() {
        
        @Override
        public void onProfileRetrieved(LoginProviderProfile loginProviderProfile) {
          
        }
        
        @Override
        public void onLoginResult(LoginProvider provider, LoginProvider.LoginResult loginResult, LoginProvider.PostLoginResult postLoginResult) {
          // Removed on the first login result so that a later login cannot post the same tweet
          // again.
          twitterLoginProvider.removeListener(this);
          if(loginResult == LoginProvider.LoginResult.LOGGED_IN) {
            MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(useMethod, listener));
            MidaLor.getManager().getMeManager().postTwitterMessage(message);
          }
        }
      });
    }
   
  }  
  

  
  
  //------------------------------------------------------------------------------------------------------------------
  // This method will post message for an user on Rave API with Twitter plugin, message and image should be posted to twitter stream.
  // This would be used for the events, that belong to the same game.
  //------------------------------------------------------------------------------------------------------------------
  
  public void tweetWithImage(String message, String url, final RaveCompletionListener listener) {
    final String useMethod = "RaveSharingManager";
    
    // Post to Twitter.
    final LoginProvider TwitterProvider = MidaLor.getManager().getLoginProvider("Twitter");
    // Unlike tweet, this fails at once when Twitter is not ready instead of waiting for a login.
    if(TwitterProvider != null && TwitterProvider.isReady()){
        MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(useMethod, listener));
        MidaLor.getManager().getMeManager().postTwitterMessageWithImage(message, url);        
     
    } else {
      RaveException error = new RaveException("Provider [Twitter] not available");
      listener.onComplete(error);
    }
  }
 
}
