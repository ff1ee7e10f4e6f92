/*
 * Requests the scores of one leaderboard with a GET, maps replies to
 * GetLeaderboardScoresResponseEntity and assembles the URL in getPath. The URL has three parts:
 * the constructor path as a prefix, the key from setLeaderboardKey, and a "/contacts" suffix when
 * setContactsOnly(true) was called. The key and then the flag are externalized after the
 * superclass state, and readExternal reads them in that same order.
 */
package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.GetLeaderboardScoresResponseEntity;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class GetLeaderboardScores extends AbsNetworkAction<Object> {

    /**
     * Three placeholders in order: the prefix (empty by default), the leaderboard key, then either
     * "/contacts" or nothing.
     */
    private static final String PATH = "%sapplication/leaderboards/%s/scores%s";

    /**
     * Query parameter names that callers may attach; nothing in this class reads them.
     */
    public static final String QPARAM_PAGE = "page";
    public static final String QPARAM_PAGE_SIZE = "page_size";
    public static final String QPARAM_ADJACENT = "adjacent";
    public static final String QPARAM_SCORE = "score";
    public static final String QPARAM_USER_UUID = "user_uuid";

    private String mLeaderboardKey;
    private boolean contactsOnly;

    public GetLeaderboardScores() {
        this("");
    }

    public GetLeaderboardScores(String pPath) {
        super(pPath, ActionMethod.GET, GetLeaderboardScoresResponseEntity.class);
    }

    public String getLeaderboardKey() {
        return mLeaderboardKey;
    }

    @Override
    public String getPath() {
        // Key "weekly" with contactsOnly true and the default empty prefix gives
        // "application/leaderboards/weekly/scores/contacts".
        return String.format(PATH, super.getPath(), mLeaderboardKey,
                contactsOnly ? "/contacts" : "");
    }

    public boolean getWithFriends() {
        return contactsOnly;
    }

    @Override
    public void readExternal(ObjectInput pInput) throws IOException, ClassNotFoundException {
        super.readExternal(pInput);
        mLeaderboardKey = (String) pInput.readObject();
        contactsOnly = pInput.readBoolean();
    }

    public void setContactsOnly(boolean pContactsOnly) {
        contactsOnly = pContactsOnly;
    }

    public void setLeaderboardKey(String pLeaderboardKey) {
        mLeaderboardKey = pLeaderboardKey;
    }

    @Override
    public void writeExternal(ObjectOutput pOutput) throws IOException {
        super.writeExternal(pOutput);
        pOutput.writeObject(mLeaderboardKey);
        pOutput.writeBoolean(contactsOnly);
    }
}
