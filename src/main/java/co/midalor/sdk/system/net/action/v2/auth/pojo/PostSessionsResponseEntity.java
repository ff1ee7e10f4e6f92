/*
 * Carries the session id the server returns on sign-in inside the shared response wrapper, which
 * supplies the "data" field. Jackson fills the container through its "sid" accessors. The
 * container can also be stored with Java serialisation through its own read and write pair.
 */
package co.midalor.sdk.system.net.action.v2.auth.pojo;

import co.midalor.sdk.system.net.action.v2.pojo.BaseResponseEntity;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion;

/**
 * Response of POST auth/sessions: {"data":{"sid":…}}.
 */
@JsonSerialize(include = Inclusion.NON_NULL)
public class PostSessionsResponseEntity extends BaseResponseEntity<PostSessionsResponseEntity.ContainerForSession> {

    /**
     * As an Externalizable, it must keep a public no-argument constructor, which deserialisation
     * calls before readExternal.
     */
    public static class ContainerForSession implements Externalizable {
        private String mSID;

        public ContainerForSession() {
        }

        @JsonProperty("sid")
        public String getSID() {
            return mSID;
        }

        @Override
        public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
            // Reads exactly the one object writeExternal wrote, in the same order; a null id
            // round-trips as null.
            mSID = (String) in.readObject();
        }

        @JsonProperty("sid")
        public void setSID(String sid) {
            this.mSID = sid;
        }

        @Override
        public void writeExternal(ObjectOutput out) throws IOException {
            out.writeObject(mSID);
        }
    }
}
