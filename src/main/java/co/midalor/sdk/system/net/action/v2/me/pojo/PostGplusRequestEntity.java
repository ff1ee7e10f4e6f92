/*
 * Carries a GplusEntity, sent under the key "gplus", and a force flag for a gplus request. A null
 * entity is omitted, but force is always written.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion;

@JsonSerialize(include = Inclusion.NON_NULL)
public class PostGplusRequestEntity implements Serializable {
	/**
	 * Fixes the Java serialization version for this class.
	 */
	private static final long serialVersionUID = -2937797059345517399L;
	private GplusEntity mGplusEntity;
	/**
	 * A primitive that defaults to false and is never dropped by NON_NULL.
	 */
	private boolean force;

	public PostGplusRequestEntity() {
	}

	public boolean getForce() {
		return force;
	}

	@JsonProperty("gplus")
	public GplusEntity getGplusEntity() {
		return mGplusEntity;
	}

	public void setForce(boolean force) {
		this.force = force;
	}

	@JsonProperty("gplus")
	public void setGplusEntity(GplusEntity gplusEntity) {
		this.mGplusEntity = gplusEntity;
	}
}
