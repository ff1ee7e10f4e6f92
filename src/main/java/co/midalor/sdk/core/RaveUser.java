package co.midalor.sdk.core;

import co.midalor.sdk.system.dao.User;

import java.util.Date;

//------------------------------------------------------------------------------------------------------------------
// This class is public data exposure for a user.
//------------------------------------------------------------------------------------------------------------------
public class RaveUser{
  /**
   * Null when the no-argument constructor is used; most getters dereference it without a check,
   * while the setters that check simply do nothing.
   */
  private User daoUser;
  
  //==================================================================================================================
  // User state
  //==================================================================================================================
  public enum RaveUserState {
    NONE,
    ANONYMOUS,
    PERSONALIZED,
    AUTHENTICATED
  }

  //==================================================================================================================
  //  C L A S S   B O D Y
  //  PUBLIC
  //==================================================================================================================

  //------------------------------------------------------------------------------------------------------------------
  // Constructors
  //------------------------------------------------------------------------------------------------------------------
  public RaveUser(){
  }
  
  public RaveUser(User daoUser){
    this.daoUser = daoUser;
  }

  //------------------------------------------------------------------------------------------------------------------
  // This method returns the account state for the user.
  //------------------------------------------------------------------------------------------------------------------
  public RaveUserState getAccountState(){
    // Only the exact lowercase values "anonymous", "authenticated" and "personalized" are
    // recognised.
    String accountState = daoUser.getState();

    // Now we can translate.
    RaveUserState state = RaveUserState.NONE;
    // Both null and any unrecognised state map to NONE.
    if(accountState == null){
      state = RaveUserState.NONE;
    } else if(accountState.equals("anonymous")){
      state = RaveUserState.ANONYMOUS;
    } else if(accountState.equals("authenticated")){
      state = RaveUserState.AUTHENTICATED;
    } else if(accountState.equals("personalized")){
      state = RaveUserState.PERSONALIZED;
    }
    
    return state;
  }
  
  
  //------------------------------------------------------------------------------------------------------------------
  // This method returns the birth date.
  //------------------------------------------------------------------------------------------------------------------
  public Date getBirthdate(){
    return this.daoUser.getBirthdate();
  }
  
  //------------------------------------------------------------------------------------------------------------------
  // Exposing daoUser:
  //------------------------------------------------------------------------------------------------------------------
  public User getDaoUser(){
    return daoUser;
  }

  //------------------------------------------------------------------------------------------------------------------
  // Getter methods:
  //------------------------------------------------------------------------------------------------------------------
  public String getDisplayName(){
    return daoUser.getDisplayName();
  }
  
  //------------------------------------------------------------------------------------------------------------------
  // Returns the email.
  //------------------------------------------------------------------------------------------------------------------
  public String getEmail(){
    return daoUser.getEmail();
  }
  
  //------------------------------------------------------------------------------------------------------------------
  // This method returns the facebook id.
  //------------------------------------------------------------------------------------------------------------------
  public String getFacebookId(){
    return daoUser.getFbUid();
  }
  
  // returns gender of user.
  public String getGender(){
    return daoUser.getGender();
  }
  
  //------------------------------------------------------------------------------------------------------------------
  // This method returns the Google Plus id.
  //------------------------------------------------------------------------------------------------------------------
  public String getGooglePlusId(){
    return daoUser.getGplusUid();
  }
  
  public String getPictureURL(){
    // We are going to need to "fix up" the URL for Facebook.
    if((daoUser.getPImageSource() != null)) {
      // Facebook image URLs get a fixed 100 by 100 size appended, giving for example a URL ending
      // in "?width=100&height=100"; other sources are returned unchanged.
      if(daoUser.getPImageUrl() != null && daoUser.getPImageSource().equals("facebook")){
        return daoUser.getPImageUrl() + "?width=100&height=100";
      } else {
        return daoUser.getPImageUrl();
      }
    } else {
      return daoUser.getPImageUrl();
    }
  }
  
  
  
  public String getRaveId(){
    return daoUser.getUuid();
  }
  
  //------------------------------------------------------------------------------------------------------------------
  // This method returns the real name.
  //------------------------------------------------------------------------------------------------------------------
  public String getRealName(){
    return daoUser.getName();
  }
  
  public String getThirdPartyId(){
    return daoUser.getThirdPartyId();
  }
  
  // get twitter user's id
  public String getTwitterId(){
    return daoUser.getTwUid();
  }
  
  public String getUsername(){
    return daoUser.getUsername();
  }
  
  public boolean isGuest(){
    // True only for the ANONYMOUS state; NONE does not count as a guest.
    return this.getAccountState().equals(RaveUserState.ANONYMOUS);
  }
  
  //------------------------------------------------------------------------------------------------------------------
  // This method sets the birth date.
  //------------------------------------------------------------------------------------------------------------------
  public void setBirthdate(Date birthdate){
    this.daoUser.setBirthdate(birthdate);
  }
  
  //------------------------------------------------------------------------------------------------------------------
  // This method is used to set the display name.
  //------------------------------------------------------------------------------------------------------------------
  public void setDisplayName(String displayName){
    daoUser.setDisplayName(displayName);
  }

  
  public void setEmail(String email){
    daoUser.setEmail(email);
  }
  
  // Set the gender of user object
  public void setGender(String gender){
    // Silently ignored when no User is attached, unlike setBirthdate, setDisplayName and setEmail,
    // which would throw.
    if(daoUser != null)
      daoUser.setGender(gender);
    
  }
  
  // set the URL of the picture of user
  public void setPictureURL(String pictureURL){
    if(daoUser != null)
      daoUser.setPImageUrl(pictureURL);
    
  }
  
  //------------------------------------------------------------------------------------------------------------------
  // This method is used to set the real name.
  //------------------------------------------------------------------------------------------------------------------
  public void setRealName(String name){
    if(daoUser != null)
      daoUser.setName(name);
    
  }

  
  //------------------------------------------------------------------------------------------------------------------
  // This method is used internally to manipulate data.
  //------------------------------------------------------------------------------------------------------------------
  public void setUserData(User daoUser){
    // Replaces the wrapped User by reference, so this object then reflects and edits the new
    // instance.
    this.daoUser = daoUser;
  }
  
  //------------------------------------------------------------------------------------------------------------------
  // This method is used to set user name for user object
  //------------------------------------------------------------------------------------------------------------------
  public void setUsername(String name){
    if(daoUser != null)
      daoUser.setUsername(name);
    
  }
  
  
}
