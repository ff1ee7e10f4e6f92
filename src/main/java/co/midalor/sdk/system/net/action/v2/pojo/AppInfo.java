/*
 * Carries an application's identifier, image and package URLs, social handles and a skin timestamp
 * as plain properties. Its only logic is Java externalization. writeExternal emits the six strings
 * as objects in a fixed order and then the long. readExternal reads them back in that same order.
 */
package co.midalor.sdk.system.net.action.v2.pojo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/*
*
* POJO for an application info
*
* */
public class AppInfo implements Externalizable {

    private String mAppID;

    private String mBrandingImageURL;

    private String mPromoImageURL;

    private String mFacebookObjectID;

    private String mTwitterHandle;

    private String mSkinPackageURL;

    private long mSkinTimestamp;

    public String getAppID() {
        return mAppID;
    }

    public void setAppID( String appID ) {
        this.mAppID = appID;
    }

    public String getBrandingImageURL() {
        return mBrandingImageURL;
    }

    public void setBrandingImageURL( String brandingImageURL ) {
        this.mBrandingImageURL = brandingImageURL;
    }

    public String getPromoImageURL() {
        return mPromoImageURL;
    }

    public void setPromoImageURL( String promoImageURL ) {
        this.mPromoImageURL = promoImageURL;
    }

    public String getFacebookObjectID() {
        return mFacebookObjectID;
    }

    public void setFacebookObjectID( String facebookObjectID ) {
        this.mFacebookObjectID = facebookObjectID;
    }

    public String getTwitterHandle() {
        return mTwitterHandle;
    }

    public void setTwitterHandle( String twitterHandle ) {
        this.mTwitterHandle = twitterHandle;
    }

    public String getSkinPackageURL() {
        return mSkinPackageURL;
    }

    public void setSkinPackageURL( String skinPackageURL ) {
        this.mSkinPackageURL = skinPackageURL;
    }

    public long getSkinTimestamp() {
        return mSkinTimestamp;
    }

    public void setSkinTimestamp( long skinTimestamp ) {
        this.mSkinTimestamp = skinTimestamp;
    }

    @Override
    public void readExternal( ObjectInput in ) throws IOException, ClassNotFoundException {
        // The read order must match writeExternal field for field. Swapping two String fields
        // would not fail; each value would silently land in the other field.
        mAppID          = (String) in.readObject();
        mBrandingImageURL = (String) in.readObject();
        mPromoImageURL  = (String) in.readObject();
        mFacebookObjectID  = (String) in.readObject();
        mTwitterHandle  = (String) in.readObject();
        mSkinPackageURL  = (String) in.readObject();
        // The timestamp is read as a primitive long to match writeLong, so it must stay last.
        // Reading it with readObject would throw on the stream.
        mSkinTimestamp  = in.readLong();
    }

    @Override
    public void writeExternal( ObjectOutput out ) throws IOException {
        out.writeObject( mAppID );
        out.writeObject( mBrandingImageURL );
        out.writeObject( mPromoImageURL );
        out.writeObject( mFacebookObjectID );
        out.writeObject( mTwitterHandle );
        out.writeObject( mSkinPackageURL );
        // Any new field must be written here and read in readExternal at the same position.
        out.writeLong( mSkinTimestamp );
    }

}
