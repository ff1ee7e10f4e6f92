/*
 * Holds a list of gift requests using default Java serialization, unlike the hand-written
 * Externalizable containers beside it.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import co.midalor.sdk.system.dao.GiftRequest;

import java.io.Serializable;
import java.util.List;

public class ContainerForGetGiftRequestResponseEntity implements Serializable {
	private List<GiftRequest> mRequests;

	public List<GiftRequest> getRequests() {
		return mRequests;
	}

	public void setRequests(List<GiftRequest> requests) {
		this.mRequests = requests;
	}

}
