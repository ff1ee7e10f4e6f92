/*
 * Gives callers static entry points for sharing, so they need no manager instance. Each method
 * hands its arguments unchanged to the sharing manager and adds no checks or state of its own.
 */
package co.midalor.sdk.core;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.MidaLor;

import java.util.List;

/**
 * Static facade that forwards each call to MidaLor.sharingManager, so that field must be set
 * before any of these methods run.
 */
public class RaveSharing {

  //------------------------------------------------------------------------------------------------------------------
  // public interface:
  //   - Direct method calls to RaveSharingManager.
  //------------------------------------------------------------------------------------------------------------------
  
  public static void clearExternalIdForShareInstall(String providerType){
    MidaLor.sharingManager.clearExternalIdForShareInstall(providerType);
  }
  
  /**
   * The only method here that returns a value directly. The others report only through their
   * listeners.
   */
  public static String getExternalIdForShareInstall(String providerType){
    return MidaLor.sharingManager.getExternalIdForShareInstall(providerType);
  }
  
  /**
   * The image is passed as a url string, not as image data.
   */
  public static void postToFacebookWithImage(String message, String url, RaveCompletionListener listener){
    MidaLor.sharingManager.postToFacebookWithImage(message, url, listener);
  }
  
  public static void postToGooglePlusWithImage(String message, String url, RaveCompletionListener listener){
    MidaLor.sharingManager.postToGooglePlusWithImage(message, url, listener);
  }
  
  /**
   * share names no provider, while shareVia passes providerType to limit the request to one
   * provider. Both report through the same RaveShareRequestsListener type.
   */
  public static void share(List<RaveContact> contacts, String title, String message, RaveSharingManager.RaveShareRequestsListener listener){
    MidaLor.sharingManager.share(contacts, title, message, listener);
  }
  
  public static void shareVia(String providerType, List<RaveContact> contacts, String title, String message, RaveSharingManager.RaveShareRequestsListener listener){
    MidaLor.sharingManager.shareVia(providerType, contacts, title, message, listener);
  }

  
  /**
   * tweet and tweetWithImage differ only by the url argument, and both return void and report
   * through a RaveCompletionListener.
   */
  public static void tweet(String message, RaveCompletionListener listener){
    MidaLor.sharingManager.tweet(message, listener);
  }

  public static void tweetWithImage(String message, String url, RaveCompletionListener listener){
    MidaLor.sharingManager.tweetWithImage(message, url, listener);
  }
  

  
}
