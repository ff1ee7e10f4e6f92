/*
 * Holds the gift key, count, reference and source of a gift content response in public fields,
 * externalized in one fixed order.
 */
package co.midalor.sdk.system.net.action.v2.pojo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/*
*
* Class represents gift content data of get and delete gift content responses
*
* */
public class ContainerForGetAndDeleteGiftContentResponseEntity implements Externalizable {

    public String gift_key;

    public int num;

    public String ref;

    public String source;

    @Override
	public void readExternal( ObjectInput in ) throws IOException, ClassNotFoundException {
		gift_key = (String) in.readObject();
		// num is a primitive int between the strings, so readInt and writeInt must stay at the
		// same position in both methods.
		num = in.readInt();
		ref = (String) in.readObject();
		source = (String) in.readObject();
    }
    
    @Override
	public void writeExternal( ObjectOutput out ) throws IOException {
		out.writeObject( gift_key );
		out.writeInt( num );
		out.writeObject( ref );
		out.writeObject( source );
    }
}
