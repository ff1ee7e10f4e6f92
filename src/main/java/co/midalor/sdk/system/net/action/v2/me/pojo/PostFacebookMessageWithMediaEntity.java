/*
 * Holds a message and a token for a Facebook post with media, exposed as plain bean properties.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import java.io.Serializable;

public class PostFacebookMessageWithMediaEntity implements Serializable {
	private String mMessage;
	private String mToken;
	
	public String getMessage() {
		return mMessage;
	}
	
	public String getToken() {
		return mToken;
	}
	
	public void setMessage(String message) {
		this.mMessage = message;
	}
	
	public void setToken(String token) {
		this.mToken = token;
	}
}
