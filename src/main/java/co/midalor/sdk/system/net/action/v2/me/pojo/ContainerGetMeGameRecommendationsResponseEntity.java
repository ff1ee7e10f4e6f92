package co.midalor.sdk.system.net.action.v2.me.pojo;

import co.midalor.sdk.system.dao.Application;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

/**
 * Container for holding the response from a get game recommendations request.
 */
public class ContainerGetMeGameRecommendationsResponseEntity implements Externalizable {

	private List<Application> mApplications;

	/**
	 * @return the applications
	 */
	public List<Application> getApplications() {
		return mApplications;
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// The cast to List<Application> is unchecked; a wrong element type shows up only when an
		// element is read.
		mApplications = (List<Application>) in.readObject();
	}

	/**
	 * @param applications the applications to set
	 */
	public void setApplications(List<Application> applications) {
		mApplications = applications;
	}

	/**
	 * Writes the single list field; a null list comes back as null.
	 */
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(mApplications);
	}
}
