package co.midalor.sdk.system.net.action.v2.me.pojo;

import android.text.format.Time;

import co.midalor.sdk.system.dao.Activity;
import co.midalor.util.logger.RaveLog;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Activity post response container
 */
public class ContainerForPostBrugActivitiesResponseEntity implements Externalizable {

	/**
	 * LOGTAG
	 */
	private static final String TAG = ContainerForPostBrugActivitiesResponseEntity.class.getSimpleName();

	/**
	 * List of activities
	 */
	private List<Activity> mActivities;

	/**
	 * Time object
	 */
	private Time time;

	/**
	 * Server's current time
	 */
	private Date mCurrentTime;

	/**
	 * The not-found recipients from an activity post.
	 */
	public static class Recipients implements Externalizable {

		/**
		 * Recipients that were not found
		 */
		private List<String> mNotFoundList;

		/**
		 * The empty JSON name binds this list to a property whose key is the empty string.
		 */
		@JsonProperty("")
		public List<String> getNotFoundList() {
			return mNotFoundList;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {

			this.mNotFoundList = (List<String>) input.readObject();

		}

		public void setNotFoundList(List<String> mNotFoundList) {
			this.mNotFoundList = mNotFoundList;
		}

		@Override
		public void writeExternal(ObjectOutput output) throws IOException {

			output.writeObject(this.mNotFoundList);

		}

	}

	/**
	 * Constructor
	 */
	public ContainerForPostBrugActivitiesResponseEntity() {
		// Time is transient working state used only to parse current_time; it is rebuilt here and
		// not serialized.
		super();

		// create a Time object
		time = new Time();

	}

	/**
	 * Get the activities
	 * 
	 * @return the activities
	 */
	public List<Activity> getActivities() {
		return this.mActivities;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {

		this.mActivities = (List<Activity>) input.readObject();
		this.mCurrentTime = (Date) input.readObject();

	}

	/**
	 * Set the activities
	 * 
	 * @param mActivities
	 *            the activities to set
	 */
    public void setActivities(List<Activity> mActivities) {

		this.mActivities = mActivities;
	}

	/**
	 * Gets the context packet's current time
	 * 
	 * @return the server's current time
	 */
	@JsonProperty("current_time")
	public Date getCurrentTime() {
		return mCurrentTime;
	}

	/**
	 * Sets the context packet's current time
	 * 
	 * @param currentTime
	 */
	@JsonProperty("current_time")
	public void setCurrentTime(final String currentTime) {
		RaveLog.i(TAG, currentTime);
		// Time.parse throws on a string it cannot parse, which aborts the whole deserialization.
		this.time.parse(currentTime);
		// toMillis(false) lets Time decide daylight saving rather than trusting its isDst flag.
		this.mCurrentTime = new Date(this.time.toMillis(false));
	}

	@Override
	public void writeExternal(ObjectOutput output) throws IOException {

		// Activities, then current time; readExternal reads in the same order.
		output.writeObject(this.mActivities);
		output.writeObject(this.mCurrentTime);

	}
}
