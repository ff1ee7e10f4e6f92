/*
 * Wraps one FacebookEntity under the JSON key "facebook" for a contacts request. A null entity is
 * omitted when writing.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion;

@JsonSerialize(include = Inclusion.NON_NULL)
public class PostFacebookContactsRequestEntity implements Serializable {
    private FacebookEntity mFacebookEntity;
    
    public PostFacebookContactsRequestEntity() {}
    
    /**
     * Without this annotation the key would come from the getter name, "facebookEntity". The
     * setter repeats it so that reading uses the same key.
     */
    @JsonProperty("facebook")
    public FacebookEntity getFacebookEntity() {
        return mFacebookEntity;
    }

    @JsonProperty("facebook")
    public void setFacebookEntity(FacebookEntity facebookEntity) {
        this.mFacebookEntity = facebookEntity;
    }
}
