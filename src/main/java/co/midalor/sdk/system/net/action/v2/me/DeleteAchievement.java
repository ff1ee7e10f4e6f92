/*
 * Sends a DELETE for a single achievement and expects a BaseResponseEntity back. The URL joins the
 * base path with the uuid given to setAchievementUuid. That uuid is written by writeExternal and
 * read by readExternal, both after the superclass state, so the two orders must stay the same.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.pojo.BaseResponseEntity;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class DeleteAchievement extends AbsNetworkAction<Object> {

    private static final String PATH = "application/achievements/";
    private static final String PATH_FORMAT = "%s%s";

    private String mAchievementUuid;

    public DeleteAchievement() {
        this(PATH);
    }

    public DeleteAchievement(String pPath) {
        super(pPath, ActionMethod.DELETE, BaseResponseEntity.class);
    }

    @Override
    public String getPath() {
        // With the default path and uuid "a1" this gives "application/achievements/a1"; if the
        // uuid was never set, String.format writes "null" in its place.
        return String.format(PATH_FORMAT, super.getPath(), mAchievementUuid);
    }

    @Override
    public void readExternal(ObjectInput pInput) throws IOException, ClassNotFoundException {
        super.readExternal(pInput);
        mAchievementUuid = (String) pInput.readObject();
    }

    public void setAchievementUuid(String pAchievementUuid) {
        mAchievementUuid = pAchievementUuid;
    }

    @Override
    public void writeExternal(ObjectOutput pOutput) throws IOException {
        super.writeExternal(pOutput);
        pOutput.writeObject(mAchievementUuid);
    }
}
