package co.midalor.sdk.system.net.action.v2.me.pojo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.util.ArrayList;

/*
    {
      "succeeded": [],
      "failed": []
    }
 */

/**
 * Container for holding lists of failed and succeeded send gift to a user and request gift to a user responses.
 */
public class ContainerForSendOrRequestGiftResponseEntity implements Externalizable {

	public ArrayList<String> succeeded;
	public ArrayList<SendGiftFailure> failed;

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Reads in the order writeExternal writes, succeeded first and then failed.
		succeeded = (ArrayList<String>) in.readObject();
		failed = (ArrayList<SendGiftFailure>) in.readObject();

	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// SendGiftFailure is Serializable, so writeObject handles a failed list with entries
		// as well as a null or empty list.
		out.writeObject(succeeded);
		out.writeObject(failed);
	}

	/**
	 * Failed gift object holds the reason for its failure.
	 */
	public static class SendGiftFailure implements Serializable {

		public String uuid;
		public String msg;

		/**
		 * Jackson needs this no-argument constructor to build failure entries from JSON.
		 */
		public SendGiftFailure() {

		}
	}
}
