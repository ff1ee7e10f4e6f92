/*
 * Fetches a single leaderboard with a GET whose path ends in the key set through setKey. The key
 * is externalized after the superclass state, in the same order readExternal reads it back.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetLeaderboardResponseEntity;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class GetLeaderboard extends AbsNetworkAction<Object> {

    private static final String PATH = "application/leaderboards/";

    private String key;

    public GetLeaderboard() {
        this(PATH);
    }

    public GetLeaderboard(String pPath) {
        super(pPath, ActionMethod.GET, GetLeaderboardResponseEntity.class);
    }

    @Override
    public String getPath() {
        // Builds from the constant PATH rather than super.getPath(), so a path passed to the
        // constructor does not change the URL; key "top" gives "application/leaderboards/top".
        return PATH + key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeObject(key);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        key = (String) in.readObject();
    }
}
