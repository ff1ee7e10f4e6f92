/*
 * Holds an application configuration in two parts: a Control with an enabled flag and a
 * suspend-checks number, and a ConfigBundle describing a downloadable resource by URL, version
 * range, MD5, size and other strings. Both parts are filled either from two JSON objects through
 * the two-argument constructor or by Java object serialization, since every class here implements
 * Externalizable. The outer writeExternal and readExternal write and read the two parts as
 * objects, which in turn run their own writeExternal and readExternal, so the whole configuration
 * round-trips through one stream.
 */
package co.midalor.sdk.system;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.json.JSONObject;

public class RaveApplicationConfiguration implements Externalizable
{
    /**
     * All nine fields, including the size, are strings kept exactly as parsed or read. As a public
     * static class with no declared constructor, it has the public no-argument constructor that
     * Externalizable requires.
     */
    public static class ConfigBundle implements Externalizable
    {
        private String mUplodadAt;
        private String mUuid;
        private String mUrl;
        private String mName;
        private String mVersion;
        private String mAppMaxVersion;
        private String mAppMinVersion;
        private String mMd5;
        private String mSize;

        public String getAppMaxVersion()
        {
            return mAppMaxVersion;
        }

        public String getAppMinVersion()
        {
            return mAppMinVersion;
        }

        public String getMd5()
        {
            return mMd5;
        }

        public String getName()
        {
            return mName;
        }

        public String getSize()
        {
            return mSize;
        }

        public String getUplodadAt()
        {
            return mUplodadAt;
        }

        public String getUrl()
        {
            return mUrl;
        }

        public String getUuid()
        {
            return mUuid;
        }

        public String getVersion()
        {
            return mVersion;
        }

        /**
         * Reads the nine fields in the same order writeExternal writes them; changing only one of
         * the two orders puts values from stored data into the wrong fields.
         */
        @Override
        public void readExternal(ObjectInput oi) throws IOException, ClassNotFoundException
        {
            mUplodadAt = (String) oi.readObject();
            mUuid = (String) oi.readObject();
            mUrl = (String) oi.readObject();
            mName = (String) oi.readObject();
            mVersion = (String) oi.readObject();
            mAppMaxVersion = (String) oi.readObject();
            mAppMinVersion = (String) oi.readObject();
            mMd5 = (String) oi.readObject();
            mSize = (String) oi.readObject();
        }

        public void setAppMaxVersion(String maxAppVersion)
        {
            mAppMaxVersion = maxAppVersion;
        }

        public void setAppMinVersion(String minAppVersion)
        {
            mAppMinVersion = minAppVersion;
        }

        public void setMd5(String md5)
        {
            mMd5 = md5;
        }

        public void setName(String name)
        {
            mName = name;
        }

        public void setSize(String size)
        {
            mSize = size;
        }

        public void setUplodadAt(String uplodadAt)
        {
            mUplodadAt = uplodadAt;
        }

        public void setUrl(String url)
        {
            mUrl = url;
        }

        public void setUuid(String uuid)
        {
            mUuid = uuid;
        }

        public void setVersion(String version)
        {
            mVersion = version;
        }

        @Override
        public String toString()
        {
            return "ConfigBundle [mUplodadAt=" + mUplodadAt + ", mUuid=" + mUuid + ", mUrl=" + mUrl + ", mName=" + mName + ", mVersion=" + mVersion + ", mAppMaxVersion=" + mAppMaxVersion + ", mAppMinVersion=" + mAppMinVersion + ", mMd5=" + mMd5 + ", mSize=" + mSize + "]";
        }

        /**
         * Each field goes through writeObject, so a null field is read back as null.
         */
        @Override
        public void writeExternal(ObjectOutput oo) throws IOException
        {
            oo.writeObject(mUplodadAt);
            oo.writeObject(mUuid);
            oo.writeObject(mUrl);
            oo.writeObject(mName);
            oo.writeObject(mVersion);
            oo.writeObject(mAppMaxVersion);
            oo.writeObject(mAppMinVersion);
            oo.writeObject(mMd5);
            oo.writeObject(mSize);
        }
    }

    /**
     * Both fields are primitives, so a Control parsed from JSON without those keys is disabled
     * with a suspend-checks value of 0.
     */
    public static class Control implements Externalizable
    {
        private boolean mEnabled;
        private long mSuspendChecks;

        public long getSuspendChecks()
        {
            return mSuspendChecks;
        }

        public boolean isEnabled()
        {
            return mEnabled;
        }

        /**
         * Reads the boolean and then the long, in the order writeExternal writes them; primitives
         * are written raw, so both methods must also agree on their types.
         */
        @Override
        public void readExternal(ObjectInput oi) throws IOException, ClassNotFoundException
        {
            mEnabled = oi.readBoolean();
            mSuspendChecks = oi.readLong();
        }

        public void setEnabled(boolean enabled)
        {
            mEnabled = enabled;
        }

        public void setSuspendChecks(long suspendChecks)
        {
            mSuspendChecks = suspendChecks;
        }

        @Override
        public String toString()
        {
            return "Control [mEnabled=" + mEnabled + ", mSuspendChecks=" + mSuspendChecks + "]";
        }

        @Override
        public void writeExternal(ObjectOutput oo) throws IOException
        {
            oo.writeBoolean(mEnabled);
            oo.writeLong(mSuspendChecks);
        }
    }

    private Control mFeatureControl;
    private ConfigBundle mResourceInfo;

    /**
     * Externalizable requires this public no-argument constructor, because deserialization creates
     * the object with it and then calls readExternal.
     */
    public RaveApplicationConfiguration()
    {
    }

    /**
     * Both JSON arguments must be non-null, because each parser calls methods on its object
     * directly and would throw NullPointerException.
     */
    public RaveApplicationConfiguration(JSONObject controllerJSON, JSONObject bundleJSON)
    {
        this();

        mFeatureControl = parseControl(controllerJSON);
        mResourceInfo = parseConfigBundle(bundleJSON);
    }

    /**
     * optString returns an empty string for a missing key, so a freshly parsed bundle has no null
     * fields.
     */
    private ConfigBundle parseConfigBundle(JSONObject json)
    {
        ConfigBundle bundle = new ConfigBundle();
        bundle.setUplodadAt(json.optString("uploaded_at"));
        bundle.setUuid(json.optString("uuid"));
        bundle.setAppMaxVersion(json.optString("app_max_version"));
        bundle.setAppMinVersion(json.optString("app_min_version"));
        bundle.setMd5(json.optString("md5"));
        bundle.setName(json.optString("name"));
        bundle.setSize(json.optString("size"));
        bundle.setUrl(json.optString("url"));
        bundle.setVersion(json.optString("version"));

        return bundle;
    }

    private Control parseControl(JSONObject json)
    {
        Control control = new Control();
        // Missing keys default to false and 0.
        control.setEnabled(json.optBoolean("enabled"));
        control.setSuspendChecks(json.optLong("suspend_checks"));

        return control;
    }

    /**
     * Returns the stored bundle itself, so changes through its setters change this configuration.
     */
    public ConfigBundle getConfigBundle()
    {
        return mResourceInfo;
    }

    public Control getControl()
    {
        return mFeatureControl;
    }

    /**
     * Reads the control before the bundle, matching writeExternal; a part written as null reads
     * back as null.
     */
    @Override
    public void readExternal(ObjectInput oi) throws IOException, ClassNotFoundException
    {
        mFeatureControl = (Control) oi.readObject();
        mResourceInfo = (ConfigBundle) oi.readObject();
    }

    public void setConfigBundle(ConfigBundle resourceInfo)
    {
        mResourceInfo = resourceInfo;
    }

    public void setControl(Control featureControl)
    {
        mFeatureControl = featureControl;
    }

    @Override
    public String toString()
    {
        return "ApplicationConfigEntity [mFeatureControl=" + mFeatureControl + ", mResourceInfo=" + mResourceInfo + "]";
    }

    @Override
    public void writeExternal(ObjectOutput oo) throws IOException
    {
        oo.writeObject(mFeatureControl);
        oo.writeObject(mResourceInfo);
    }
}
