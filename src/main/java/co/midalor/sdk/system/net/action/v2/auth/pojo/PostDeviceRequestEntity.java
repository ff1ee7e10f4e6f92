/*
 * Holds the device and user for one request body; Jackson reads the getters, so each getter's name
 * becomes the JSON key, "device" and "user".
 */
package co.midalor.sdk.system.net.action.v2.auth.pojo;

import co.midalor.sdk.system.dao.Device;
import co.midalor.sdk.system.dao.User;

import java.io.Serializable;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Body of POST auth/device: {"device":…,"user":…}, null fields left out.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class PostDeviceRequestEntity implements Serializable {
	/**
	 * A fixed serialVersionUID keeps Java-serialised instances readable while the class's fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 8843012734622108411L;

	private Device device;
	private User user;

	public Device getDevice() {
		return device;
	}

	public User getUser() {
		return user;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
