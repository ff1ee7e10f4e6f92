package co.midalor.sdk.core;

import android.content.Context;

import co.midalor.sdk.RaveAssetsContext;
import co.midalor.sdk.ui.RaveToastDisplay;
import co.midalor.sdk.ui.RaveToastImplementation;

public class RaveToast {
  /**
   * Shared by all callers; a null value is replaced with RaveToastImplementation on first use.
   */
  private static RaveToastDisplay impl = null;
  
  //------------------------------------------------------------------------------------------------------------------
  // Setters
  //------------------------------------------------------------------------------------------------------------------
  public static void setImplementation(RaveToastDisplay toastDisplay){ impl = toastDisplay; }
  
  
  //------------------------------------------------------------------------------------------------------------------
  // This method posts a message to the screen of the Android device at the location defined as the Toast location.
  //------------------------------------------------------------------------------------------------------------------
  public static void showToast(Context context, String message){
    
    // Make sure that the implementation is properly assigned.
    if(impl == null){
      // Lazy default, so setImplementation only needs calling to replace the default display.
      impl = new RaveToastImplementation();
    }
    
    impl.showToast(context, message);
  }
  
  //------------------------------------------------------------------------------------------------------------------
  // This method is a special way to show a toast using a custom implementation.
  //------------------------------------------------------------------------------------------------------------------
  public static void showWelcomeToast(Context context, boolean useMessage){
    // Make sure that the implementation is properly assigned.
    if(impl == null){
      impl = new RaveToastImplementation();
    }
    
    // We are going to have to have access to the user.
    String userName = RaveUsers.getCurrent().getDisplayName();
    
    if(useMessage){
      // With useMessage the welcome text is built here and shown as a plain toast; otherwise the
      // display builds its own welcome toast.
      impl.showToast(context, RaveAssetsContext.getInstance().getString(context, "Welcome") + ", " + userName);
    } else {
      impl.showWelcomeUserToast(context, userName);
    }
  }

}
