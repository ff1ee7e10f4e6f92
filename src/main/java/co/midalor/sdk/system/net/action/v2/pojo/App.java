/*
 * Holds one application identifier. Jackson leaves it out of JSON output when it is null, and Java
 * externalization writes and reads it as a single object.
 */
package co.midalor.sdk.system.net.action.v2.pojo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/*
*
* POJO for an application
*
* */
@JsonSerialize ( include = JsonSerialize.Inclusion.NON_NULL )
public class App implements Externalizable {

    private String mUUID;

    public String getUUID() {
        return mUUID;
    }

    @Override
    public void readExternal( ObjectInput in ) throws IOException, ClassNotFoundException {
        // Must read exactly what writeExternal writes: one object, cast to String.
        mUUID = (String) in.readObject();
    }

    public void setUUID( String uuid ) {
        this.mUUID = uuid;
    }

    @Override
    public void writeExternal( ObjectOutput out ) throws IOException {
        out.writeObject( mUUID );
    }

}
