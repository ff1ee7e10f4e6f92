/*
 * Network action that also carries an image URL, kept through a plain getter and setter and
 * serialized after every field of AbsNetworkAction.
 */
package co.midalor.sdk.system.net.action.v2;

import co.midalor.util.logger.RaveLog;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public abstract class AbsActionWithImage<Entity> extends AbsNetworkAction<Entity> {

	private static final String TAG = AbsActionWithImage.class.getSimpleName();
	
	private String imageUrl;

	public AbsActionWithImage() {
		super();
	}
	
	public AbsActionWithImage(String path,  
			ActionMethod method, 
			Class<?> returnClass, 
			Class<?> errorClass, 
			ContentType contentType) {
		super(path, method, returnClass, errorClass, contentType);
	}

	public String getImageUrl() {
		return imageUrl;
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		super.readExternal(in);
		RaveLog.d(TAG, TAG + " readExternal:" + getRequestEntity());
		// Read after super.readExternal because writeExternal writes it after the superclass
		// fields; the two orders must match.
		imageUrl = (String) in.readObject();
	}
	
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		RaveLog.d(TAG, TAG + " writeExternal:" + getRequestEntity());
		out.writeObject(imageUrl);
	}
	
}
