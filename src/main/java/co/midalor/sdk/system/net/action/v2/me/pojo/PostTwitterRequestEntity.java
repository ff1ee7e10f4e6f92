/*
 * Request body that holds a TwitterEntity under the JSON key twitter, plus a force flag. The
 * class-level NON_NULL rule drops a null twitter when the body is written.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class PostTwitterRequestEntity implements Serializable {
	private static final long serialVersionUID = 3118492140916775994L;

	private TwitterEntity twitter;

	/**
	 * Primitive, so it is false until setForce is called, and NON_NULL never leaves it out.
	 */
	private boolean force;

	public boolean getForce() {
		return force;
	}

	@JsonProperty("twitter")
	public TwitterEntity getTwitterEntity() {
		return twitter;
	}

	public void setForce(boolean force) {
		this.force = force;
	}

	@JsonProperty("twitter")
	public void setTwitterEntity(TwitterEntity entity) {
		twitter = entity;
	}
}
