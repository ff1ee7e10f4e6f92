/*
 * Holds a message and two token strings as a plain bean. The token getters and setters are bound
 * to the JSON keys token_key and token_secret. The message property keeps the name Jackson takes
 * from getMessage and setMessage, which is message.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class PostTwitterMessageWithMediaEntity implements Serializable {
    private String mMessage;
    private String mTokenKey;
    private String mTokenSecret;

    public String getMessage() {
        return mMessage;
    }

    @JsonProperty("token_key")
    public String getTokenKey() {
        return mTokenKey;
    }

    @JsonProperty("token_secret")
    public String getTokenSecret() {
        return mTokenSecret;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    @JsonProperty("token_key")
    public void setTokenKey(String key) {
        mTokenKey = key;
    }

    @JsonProperty("token_secret")
    public void setTokenSecret(String secret) {
        mTokenSecret = secret;
    }
}
