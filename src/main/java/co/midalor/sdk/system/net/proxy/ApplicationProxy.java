/*
 * Application type that the JSON layer works with: it keeps the resources object in a field of its
 * own and overrides the inherited accessors so Jackson reads and writes it under the "resources"
 * key. The mix-in registry targets this type rather than the base application class.
 */
package co.midalor.sdk.system.net.proxy;

import co.midalor.sdk.system.dao.Application;
import co.midalor.sdk.system.dao.Resources;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonTypeName;

@JsonTypeName(value = "application")
public class ApplicationProxy extends Application {

	private Resources resources;

	public ApplicationProxy() {
	}

	public ApplicationProxy(Long id) {
		super(id);
	}

	public ApplicationProxy(Long id, String name, Date createdAt,
			String description, String imageUrl, String iconUrl,
			String smallIconUrl, String code, Integer version, String platform,
			Long localCopyMask) {
		super(id, name, createdAt, description, imageUrl, iconUrl, smallIconUrl,
				code, version, platform, localCopyMask);

	}

	@Override
	@JsonProperty("resources")
	public Resources getResources() {
		return resources;
	}

	@Override
	@JsonProperty("resources")
	public void setResources(Resources resources) {
		this.resources = resources;
	}

}
