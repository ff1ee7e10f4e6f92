package co.midalor.sdk.system.net.action.v2.me.pojo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

/*
    {
      "facebook_uids": [],
      "gplus_uids": []
    }
 */

/**
 * Container for holding lists of facebook and gplus uids, returned by an external send gift request.
 */
public class ContainerForSendExternalGiftResponseEntity implements Externalizable {

	public ArrayList<String> facebook_uids;
	public ArrayList<String> gplus_uids;

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// The read order must match writeExternal, facebook_uids first and then gplus_uids.
		facebook_uids = (ArrayList<String>) in.readObject();
		gplus_uids = (ArrayList<String>) in.readObject();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// A null list is written as null and comes back as null rather than as an empty list.
		out.writeObject(facebook_uids);
		out.writeObject(gplus_uids);
	}
}
