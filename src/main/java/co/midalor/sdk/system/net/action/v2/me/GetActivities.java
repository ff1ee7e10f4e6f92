/*
 * Reads an activity feed with a GET. The path is a format pattern that is filled in each time
 * getPath runs, using the FeedType passed to setFeedType. That feed type is externalized after the
 * superclass state, so a restored action rebuilds the same URL.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.enums.FeedType;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetActivitiesByQueryResponseEntity;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class GetActivities extends AbsNetworkAction<Object> {

    private static final String PATH = "activities/%s";

    private FeedType mFeedType;

    public GetActivities() {
        this(PATH);
    }

    public GetActivities(String pPath) {
        super(pPath, ActionMethod.GET, GetActivitiesByQueryResponseEntity.class);
    }

    @Override
    public String getPath() {
        String pattern = super.getPath();
        // FRIENDS turns "activities/%s" into "activities/friends"; if setFeedType was never
        // called, mFeedType is null and this line throws NullPointerException.
        return String.format(pattern, mFeedType.name().toLowerCase());
    }

    @Override
    public void readExternal(ObjectInput pInput) throws IOException, ClassNotFoundException {
        super.readExternal(pInput);
        mFeedType = (FeedType) pInput.readObject();
    }

    public void setFeedType(FeedType pFeedType) {
        mFeedType = pFeedType;
    }

    @Override
    public void writeExternal(ObjectOutput pOutput) throws IOException {
        super.writeExternal(pOutput);
        pOutput.writeObject(mFeedType);
    }
}
