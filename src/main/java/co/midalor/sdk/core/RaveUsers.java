/*
 * Gives callers static entry points for user work: account existence checks, token and identity
 * lookups, random user queries, and reading or refreshing user records. Every method hands its
 * arguments unchanged to the users manager. Methods taking a listener or callback return void and
 * deliver results through it, while getCurrent and getUserById return a RaveUser directly.
 */
package co.midalor.sdk.core;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.MidaLor;

/**
 * Static facade forwarding to MidaLor.usersManager, which must be set before any call.
 */
public class RaveUsers {
  
  /**
   * The username check and the third-party id check below report through the same
   * RaveAccountExistsListener type, so one listener implementation can serve both.
   */
  public static void checkAccountExists(String username, RaveUsersManager.RaveAccountExistsListener listener){
    MidaLor.usersManager.checkAccountExists(username, listener);
  }
  
  public static void checkThirdPartyAccountExists(String thirdPartyId, RaveUsersManager.RaveAccountExistsListener listener){
    MidaLor.usersManager.checkThirdPartyAccountExists(thirdPartyId, listener);
  }
  
  // Get a users access token
  public static void fetchAccessToken(AccessTokenListener listener){
    // AccessTokenListener is used without an import, so it resolves to a type in
    // co.midalor.sdk.core.
    MidaLor.usersManager.fetchAccessToken(listener);
  }

  //------------------------------------------------------------------------------------------------------------------
  // requests Rave to get all the identities of a particular user.
  //------------------------------------------------------------------------------------------------------------------
  public static void fetchIdentities(RaveUsersManager.RaveIdentitiesListener callback) {
    // Shares the RaveIdentitiesListener callback type with fetchIdentitiesForApplication, so one
    // callback can handle either lookup.
    MidaLor.usersManager.fetchIdentities(callback);
  }
  
  //------------------------------------------------------------------------------------------------------------------
  // This method looks for identities for the application.
  //------------------------------------------------------------------------------------------------------------------
  public static void fetchIdentitiesForApplication(RaveUsersManager.RaveIdentitiesListener callback){
    MidaLor.usersManager.fetchIdentitiesForApplication(callback);
  }
  

  //------------------------------------------------------------------------------------------------------------------
  // requests Rave to get random users of the application.
  //------------------------------------------------------------------------------------------------------------------
  public static void fetchRandomUsersForApplication(RaveUsersManager.RaveUsersListener callback) {
    // The three overloads take no arguments, an application id, or an application id plus a team
    // filter and a requested count.
    MidaLor.usersManager.fetchRandomUsersForApplication(callback);
  }
  
  public static void fetchRandomUsersForApplication(String applicationId, RaveUsersManager.RaveUsersListener callback) {
    MidaLor.usersManager.fetchRandomUsersForApplication(applicationId, callback);
  }
  
  /**
   * userCount is passed as is, so any range check, including for zero or negative counts, is left
   * to the manager.
   */
  public static void fetchRandomUsersForApplication(String applicationId, boolean onlyMyTeam, int userCount, RaveUsersManager.RaveUsersListener callback) {
    MidaLor.usersManager.fetchRandomUsersForApplication(applicationId, onlyMyTeam, userCount, callback);
  }

  
  //------------------------------------------------------------------------------------------------------------------
  // This method is used to get the current user.
  //------------------------------------------------------------------------------------------------------------------
  public static RaveUser getCurrent() {
    // Returns synchronously, reflecting what the manager holds at call time.
    // RaveToast.showWelcomeToast reads the display name from this result and dereferences it
    // without a null check.
    return MidaLor.usersManager.getCurrent();
  }
  
  //------------------------------------------------------------------------------------------------------------------
  // This method gets the user using the rave Id.
  //------------------------------------------------------------------------------------------------------------------
  public static RaveUser getUserById(String userId){
    return MidaLor.usersManager.getUserById(userId);
  }
  
  //------------------------------------------------------------------------------------------------------------------
  public static void pushCurrent(RaveCompletionListener callback) {
    // Like updateCurrent, this takes only a callback and no user argument, so the manager selects
    // the record it acts on.
    MidaLor.usersManager.pushCurrent(callback);
  }
  
  public static void updateCurrent(RaveCompletionListener callback) {
    MidaLor.usersManager.updateCurrent(callback);
  }

  //------------------------------------------------------------------------------------------------------------------
  // This method updates the user with the given rave Id.
  //------------------------------------------------------------------------------------------------------------------
  public static void updateUserById(String userId, RaveCompletionListener callback){
    // The by-id counterpart of updateCurrent, acting on the user whose Rave id is userId.
    MidaLor.usersManager.updateUserById(userId, callback);
  }

  
}
