/*
 * Wraps one FacebookEntity for a token request and serializes it with Java's Externalizable
 * contract, which needs a public no-arg constructor.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class PostFacebookTokenRequestEntity implements Externalizable {

    private FacebookEntity mFacebook;

    public PostFacebookTokenRequestEntity() {}

    public FacebookEntity getFacebook() {
        return mFacebook;
    }
    
    /**
     * Reads back the one object that writeExternal wrote. On the writing side, writeObject throws
     * NotSerializableException if the FacebookEntity is not serializable.
     */
    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        mFacebook = (FacebookEntity) in.readObject();

    }

    public void setFacebook(FacebookEntity facebook) {
        this.mFacebook = facebook;
    }
    
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {

        out.writeObject(mFacebook);

    }

}
