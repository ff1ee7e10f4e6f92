/*
 * Models an application configuration bound through Jackson. It has a control block of integer
 * flags and a config bundle that describes a downloadable package by URL, size, MD5, versions and
 * upload time. @JsonProperty maps snake_case keys such as suspend_checks, app_max_version and
 * uploaded_at onto camel-case accessors. Accessors without the annotation use names Jackson
 * derives from the getter and setter. All three classes are Serializable and declare no
 * serialVersionUID, so Java computes one from each class's shape.
 */
package co.midalor.sdk.system.net.action.v2.pojo;

import java.io.Serializable;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonProperty;

public class ApplicationConfiguration implements Serializable {

	/**
	 * Control is Serializable, like its enclosing class. Flags are ints as they appear in
	 * the JSON, not booleans.
	 */
	public static class Control implements Serializable {
		private int enabled;
		private int suspendChecks;

		public int getEnabled() {
			return enabled;
		}

		@JsonProperty("suspend_checks")
		public int getSuspendChecks() {
			return suspendChecks;
		}

		public void setEnabled(int enabled) {
			this.enabled = enabled;
		}

		@JsonProperty("suspend_checks")
		public void setSuspendChecks(int suspendChecks) {
			this.suspendChecks = suspendChecks;
		}
	}

	public static class ConfigBundle implements Serializable {

		private String mAppMaxVersion;
		private String mAppMinVersion;
		private String mMD5;
		private String mName;
		/**
		 * Size is a long, so values beyond the int range parse without overflow.
		 */
		private long mSize;
		private String mUUID;
		private Date mUploadedAt;
		private String mUrl;
		private String mVersion;

		/**
		 * The same key is annotated on both the getter and the setter, so reading and writing JSON
		 * agree on app_max_version.
		 */
		@JsonProperty("app_max_version")
		public String getAppMaxVersion() {
			return mAppMaxVersion;
		}

		@JsonProperty("app_min_version")
		public String getAppMinVersion() {
			return mAppMinVersion;
		}

		public String getMD5() {
			return mMD5;
		}

		public String getName() {
			return mName;
		}

		public long getSize() {
			return mSize;
		}

		public String getUUID() {
			return mUUID;
		}

		/**
		 * Jackson turns uploaded_at into a Date using the mapper's date settings, which by default
		 * accept epoch milliseconds or ISO-8601 text.
		 */
		@JsonProperty("uploaded_at")
		public Date getUploadedAt() {
			return mUploadedAt;
		}

		public String getUrl() {
			return mUrl;
		}

		public String getVersion() {
			return mVersion;
		}

		@JsonProperty("app_max_version")
		public void setAppMaxVersion(String mAppMaxVersion) {
			this.mAppMaxVersion = mAppMaxVersion;
		}

		@JsonProperty("app_min_version")
		public void setAppMinVersion(String mAppMinVersion) {
			this.mAppMinVersion = mAppMinVersion;
		}

		public void setMD5(String mD5) {
			this.mMD5 = mD5;
		}

		public void setName(String mName) {
			this.mName = mName;
		}

		public void setSize(long mSize) {
			this.mSize = mSize;
		}

		public void setUUID(String mUUID) {
			this.mUUID = mUUID;
		}

		@JsonProperty("uploaded_at")
		public void setUploadedAt(Date mUploadedAt) {
			this.mUploadedAt = mUploadedAt;
		}

		public void setUrl(String mUrl) {
			this.mUrl = mUrl;
		}

		public void setVersion(String mVersion) {
			this.mVersion = mVersion;
		}
	}

	private ConfigBundle mConfigBundle;
	private Control mControl;

	@JsonProperty("config_bundle")
	public ConfigBundle getConfigBundle() {
		return mConfigBundle;
	}

	/**
	 * This getter has no annotation, so its JSON key is the default name, control.
	 */
	public Control getControl() {
		return mControl;
	}

	@JsonProperty("config_bundle")
	public void setConfigBundle(ConfigBundle configBundle) {
		this.mConfigBundle = configBundle;
	}

	public void setControl(Control control) {
		this.mControl = control;
	}
}
