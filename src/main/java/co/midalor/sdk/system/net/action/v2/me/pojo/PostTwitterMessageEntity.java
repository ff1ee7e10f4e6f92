/*
 * Carries a message and a TwitterEntity for a Twitter post.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import java.io.Serializable;

public class PostTwitterMessageEntity implements Serializable {
	private String mMessage;
	private TwitterEntity twitter;
	
	/**
	 * Creates an empty TwitterEntity, so getTwitter returns non-null until setTwitter is called
	 * with null.
	 */
	public PostTwitterMessageEntity() {
		twitter = new TwitterEntity();
	}
	
	public String getMessage() {
		return mMessage;
	}
	
	public TwitterEntity getTwitter() {
		return twitter;
	}
	
	public void setMessage(String message) {
		this.mMessage = message;
	}
	
	public void setTwitter(TwitterEntity twitter) {
		this.twitter = twitter;
	}
}
