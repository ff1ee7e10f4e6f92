/*
 * Holds a list of activities and a server time bound to the JSON key "current_time", and
 * externalizes both as two objects. The Time instance created in the constructor is not part of
 * the externalized state.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import android.text.format.Time;

import co.midalor.sdk.system.dao.Activity;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class ContainerForGetActivitiesByQueryResponseEntity implements Externalizable {

	@SuppressWarnings("unused")
    private static final String TAG = ContainerForGetActivitiesByQueryResponseEntity.class.getSimpleName();
	private java.util.List<Activity> mActivities;
	private Date mCurrentTime;

	private Time time;

	public ContainerForGetActivitiesByQueryResponseEntity() {
		super();
		time = new Time();
	}

	public List<Activity> getActivities() {
		return mActivities;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {

		// The read order matches writeExternal, activities then time. Either value comes back null
		// if it was null when written.
		this.mActivities = (List<Activity>) input.readObject();
		this.mCurrentTime = (Date) input.readObject();

	}

	public void setActivities(List<Activity> activities) {
		mActivities = activities;
	}

	/**
	 * The getter and setter share the "current_time" name, so the same Date is read from and
	 * written to that JSON key.
	 */
	@JsonProperty("current_time")
	public Date getCurrentTime() {
		return this.mCurrentTime;
	}

	@JsonProperty("current_time")
	public void setCurrentTime(Date currentTime) {
		this.mCurrentTime = currentTime;
	}

	@Override
	public void writeExternal(ObjectOutput output) throws IOException {
		output.writeObject(this.mActivities);
		output.writeObject(this.mCurrentTime);

	}

}
