/*
 * Wraps one Score data object as a leaderboard entry and passes the score, display name, picture
 * URL and user id reads straight through to it. The position is the only value this wrapper can
 * change: package code may set an override, and getPosition returns it in place of the stored
 * position while the wrapped Score stays as it is.
 */
package co.midalor.sdk.core;

import co.midalor.sdk.system.dao.Score;

//
// This class contains score & leaderboard information.
//
public class RaveScore{
  public final static String SCORE_USER_RAVEID = "00000000000000000000000000000000";
  
  /**
   * Null until overridePosition is given a non-null value. While it is null, getPosition falls
   * back to the wrapped Score.
   */
  private Integer  overridePosition;
  /**
   * Set only by the constructor and never checked for null. A RaveScore built with null throws
   * NullPointerException from every getter except getDaoScore, and from getPosition once an
   * override is set.
   */
  private Score    daoScore; 
  
  //==================================================================================================================
  //  C L A S S   B O D Y
  //  PUBLIC
  //==================================================================================================================

  //------------------------------------------------------------------------------------------------------------------
  // Constructor
  //------------------------------------------------------------------------------------------------------------------
  public RaveScore(Score daoScore){
    this.daoScore = daoScore;
  }

  //------------------------------------------------------------------------------------------------------------------
  // Gets a reference to the raw data associated with the object.
  //------------------------------------------------------------------------------------------------------------------
  Score getDaoScore(){
    // Package-private, so only code in co.midalor.sdk.core can reach the wrapped Score. It returns
    // the same object, so changes made through it show in this wrapper's getters.
    return this.daoScore;
  }
  
  //------------------------------------------------------------------------------------------------------------------
  // Gets the position in the score list.
  //------------------------------------------------------------------------------------------------------------------
  public Integer getPosition(){
    // The override wins when present. For example, a stored position of 7 with an override of 3
    // returns 3, and with no override the stored 7 is returned.
    if(this.overridePosition != null){
      return this.overridePosition;
    } else {
      return this.daoScore.getPosition();
    }
  }
  
  //------------------------------------------------------------------------------------------------------------------
  // Gets the score
  //------------------------------------------------------------------------------------------------------------------
  public Integer getScore(){
    return this.daoScore.getScore();
  }
  
  //------------------------------------------------------------------------------------------------------------------
  // Gets the user's display name
  //------------------------------------------------------------------------------------------------------------------
  public String getUserDisplayName(){
    return this.daoScore.getUserDisplayName();
  }
  
  //------------------------------------------------------------------------------------------------------------------
  // Gets the user's picture URL
  //------------------------------------------------------------------------------------------------------------------
  public String getUserPictureUrl(){
    // The public picture URL comes from the Score's profile image URL field.
    return this.daoScore.getUserProfileImageUrl();
  }
  
  //------------------------------------------------------------------------------------------------------------------
  // Gets the user's Rave Id
  //------------------------------------------------------------------------------------------------------------------
  public String getUserRaveId(){
    return this.daoScore.getUserUuid();
  }
  
  //------------------------------------------------------------------------------------------------------------------
  // Overrides the value of position
  //------------------------------------------------------------------------------------------------------------------
  void overridePosition(Integer position){
    // Accepts null, which clears the override so the stored position shows again. The wrapped
    // Score is never modified.
    this.overridePosition = position;
  }
  
  
}
