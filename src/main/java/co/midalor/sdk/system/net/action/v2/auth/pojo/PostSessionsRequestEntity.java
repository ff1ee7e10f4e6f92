package co.midalor.sdk.system.net.action.v2.auth.pojo;

import co.midalor.sdk.system.dao.Device;
import co.midalor.sdk.system.dao.User;
import co.midalor.sdk.system.net.action.v2.me.pojo.FacebookEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.GplusEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.TwitterEntity;
import co.midalor.sdk.system.net.action.v2.pojo.App;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Body of POST auth/sessions: {"app":…,"device":…,"user":…,"merge_user":…,"facebook":…,"twitter":…,"gplus":…,
 * "source":…} with null fields left out, plus the third-party entity as a top-level field named by its source.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class PostSessionsRequestEntity implements Serializable {
	private static final long serialVersionUID = 5092318865317702871L;

	private App app;
	private Device device;
	private User user;
	private User mergeUser;
	private FacebookEntity facebook;
	private TwitterEntity twitter;
	private GplusEntity gplus;
	private String source;
	private HashMap<String, Object> other = new HashMap<String, Object>();

	/**
	 * Every entry becomes a top-level JSON field, e.g. source "x" gives {"source":"x","x":{…}}.
	 */
	@JsonAnyGetter
	public Map<String, Object> any() {
		return other;
	}

	public App getApp() {
		return app;
	}

	public Device getDevice() {
		return device;
	}

	public FacebookEntity getFacebook() {
		return facebook;
	}

	public GplusEntity getGplus() {
		return gplus;
	}

	@JsonProperty("merge_user")
	public User getMergeUser() {
		return mergeUser;
	}

	public String getSource() {
		return source;
	}

	public TwitterEntity getTwitter() {
		return twitter;
	}

	public User getUser() {
		return user;
	}

	public void setApp(App app) {
		this.app = app;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	public void setFacebook(FacebookEntity facebook) {
		this.facebook = facebook;
	}

	public void setGplus(GplusEntity gplus) {
		this.gplus = gplus;
	}

	@JsonProperty("merge_user")
	public void setMergeUser(User mergeUser) {
		this.mergeUser = mergeUser;
	}

	public void setSource(String source) {
		this.source = source;
	}

	@JsonIgnore
	public void setThirdPartyEntity(String key, Object value) {
		other.put(key, value);
	}

	public void setTwitter(TwitterEntity twitter) {
		this.twitter = twitter;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
