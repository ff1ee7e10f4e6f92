/*
 * Holds a token key, a token secret and a connected flag, bound to the JSON keys token_key,
 * token_secret and connected. Null tokens are left out when writing. It also carries its own Java
 * serialization: writeExternal writes the two strings as objects and then the flag as a boolean,
 * and readExternal reads them back in that same order. PostTwitterRequestEntity uses it as its
 * twitter value.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TwitterEntity implements Externalizable {
    private static final String TAG = TwitterEntity.class.getSimpleName();

    private String mKey;
    private String  mSecret;
    /**
     * Primitive, so NON_NULL never drops it and connected is always written, false by default.
     */
    private boolean mConnected;

    @JsonProperty("token_key")
    public String getKey() {
        return mKey;
    }

    @JsonProperty("token_secret")
    public String getSecret() {
        return mSecret;
    }

    @JsonProperty("connected")
    public boolean isConnected() {
        return mConnected;
    }

    @Override
    public void readExternal(final ObjectInput in) throws IOException, ClassNotFoundException {
        // Order must match writeExternal: key, secret, then the boolean. Swapping the two strings
        // would silently exchange key and secret, and reading the boolean first would misread the
        // stream.
        mKey = (String) in.readObject();
        mSecret = (String) in.readObject();
        mConnected = in.readBoolean();
    }

    @JsonProperty("connected")
    public void setConnected(final boolean connected) {
        mConnected = connected;
    }

    @JsonProperty("token_key")
    public void setKey(final String key) {
        mKey = key;
    }

    @JsonProperty("token_secret")
    public void setSecret(final String secret) {
        mSecret = secret;
    }

    @Override
    public void writeExternal(final ObjectOutput out) throws IOException {
        // writeObject accepts a null string, so an entity whose tokens are unset still round-trips
        // with null tokens.
        out.writeObject(mKey);
        out.writeObject(mSecret);
        out.writeBoolean(mConnected);
    }
}
