/*
 * Holds an account's email, user token and connected flag. Jackson can write it as JSON, and Java
 * serialization can store it through Externalizable, whose read and write methods must keep the
 * same field order.
 */
package co.midalor.bigfishscenepack;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Jackson leaves out null fields, so an entity with no email writes no email key; connected is a
 * primitive and is always written.
 */
@JsonSerialize(
        include = JsonSerialize.Inclusion.NON_NULL)
public class BigfishEntity implements Externalizable {
    private static final String TAG = BigfishEntity.class.getSimpleName();

    private String mEmail;
    private String mUsertoken;
    private boolean connected;

    public BigfishEntity() {
    }

    public String getEmail() {
        return mEmail;
    }

    public String getUsertoken() {
        return mUsertoken;
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Reads in the order writeExternal writes: token, email, then the flag; changing one side
        // alone mismatches the fields.
        mUsertoken = (String) in.readObject();
        mEmail = (String) in.readObject();
        connected = in.readBoolean();
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public void setUsertoken(String usertoken) {
        this.mUsertoken = usertoken;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(mUsertoken);
        out.writeObject(mEmail);
        out.writeBoolean(connected);
    }
}
