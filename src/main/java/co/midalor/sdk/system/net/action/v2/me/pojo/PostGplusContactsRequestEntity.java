/*
 * Combines a GplusEntity, sent under the key "gplus", with an App for a gplus contacts request. A
 * null field is omitted.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import co.midalor.sdk.system.net.action.v2.pojo.App;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion;

@JsonSerialize(include = Inclusion.NON_NULL)
public class PostGplusContactsRequestEntity implements Serializable {
	private GplusEntity mGplusEntity;
	private App mApp;

	public PostGplusContactsRequestEntity() {
	}
	
	public App getApp() {
		return mApp;
	}

	/**
	 * Renames the property from "gplusEntity" to "gplus"; the setter carries the same name.
	 */
	@JsonProperty("gplus")
	public GplusEntity getGplusEntity() {
		return mGplusEntity;
	}

	public void setApp(App app) {
		this.mApp = app;
	}

	@JsonProperty("gplus")
	public void setGplusEntity(GplusEntity gplusEntity) {
		this.mGplusEntity = gplusEntity;
	}
}
