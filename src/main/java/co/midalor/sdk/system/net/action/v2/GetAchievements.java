/*
 * GET action whose path ends in the app uuid followed by /achievements, parsed into
 * GetAchievementsResponseEntity; the uuid is serialized after the base fields.
 */
package co.midalor.sdk.system.net.action.v2;

import co.midalor.sdk.system.net.action.v2.me.pojo.GetAchievementsRequestEntity;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetAchievementsResponseEntity;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class GetAchievements extends AbsNetworkAction<GetAchievementsRequestEntity>{
	
	private static final String PATH_FORMAT = "%s/achievements";
	private String mAppUuid;

	public GetAchievements() {
		this("");
	}

	public GetAchievements(String path) {
		super(path, ActionMethod.GET, GetAchievementsResponseEntity.class);
	}
	
	@Override
	public String getPath() {
		// Example: an empty base path and uuid abc give abc/achievements; an unset uuid gives
		// null/achievements.
		return super.getPath() + String.format(PATH_FORMAT, mAppUuid);
	}
	
	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		super.readExternal(in);
		mAppUuid = (String) in.readObject();
	}

	public void setAppUuid(String appUuid) {
		mAppUuid = appUuid;
	}
	
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeObject(mAppUuid);
	}

}
