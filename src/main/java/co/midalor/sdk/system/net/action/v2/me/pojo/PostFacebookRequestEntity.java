/*
 * Carries a FacebookEntity and a force flag for a Facebook request. Jackson omits a null entity
 * but always writes force.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import java.io.Serializable;

import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion;

@JsonSerialize(include = Inclusion.NON_NULL)
public class PostFacebookRequestEntity implements Serializable {
    /**
     * Fixes the Java serialization version, so serialized forms stay readable after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = -5295565305163114636L;
    private FacebookEntity facebook;
    /**
     * This is a primitive that defaults to false, and NON_NULL never drops primitives, so "force"
     * is written in every request.
     */
    private boolean force;
    
    public PostFacebookRequestEntity() {}

    public FacebookEntity getFacebook() {
        return facebook;
    }

    public boolean getForce() {
        return force;
    }

    public void setFacebook(FacebookEntity facebook) {
        this.facebook = facebook;
    }

    public void setForce(boolean force) {
        this.force = force;
    }
}
