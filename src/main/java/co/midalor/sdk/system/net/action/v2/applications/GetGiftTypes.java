/*
 * Requests the gift types of one application with a GET, and the response is parsed as a
 * GetGiftTypesResponseEntity. The app uuid is placed in the path and is also carried through
 * externalization.
 */
package co.midalor.sdk.system.net.action.v2.applications;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.applications.pojo.GetGiftTypesResponseEntity;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class GetGiftTypes extends AbsNetworkAction<Object> {
	/**
	 * With base path P and uuid U this yields P, then U, then "/gifts", with no separator added
	 * between P and U; for P "x/" and U "y" the path is "x/y/gifts".
	 */
	private static final String PATH_PATTERN = "%s%s/gifts";
	private static final String APP_UUID = "APP_UUID";

	private String mAppUuid;

	public GetGiftTypes() {
		// Passes an empty prefix, whereas the auth actions pass their own path constant.
		this("");
	}

	public GetGiftTypes(String pathPrefix) {
		super(pathPrefix, AbsNetworkAction.ActionMethod.GET, GetGiftTypesResponseEntity.class);

	}

	@Override public String getPath() {
		return String.format(PATH_PATTERN, super.getPath(), mAppUuid);
	}

	/**
	 * Reads in the same order writeExternal writes: parent state first, then the uuid.
	 */
	@Override public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);
		mAppUuid = (String) in.readObject();
	}

	public void setAppUuid(String appUuid) {
		this.mAppUuid = appUuid;
	}

	@Override public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeObject(mAppUuid);
	}
}
