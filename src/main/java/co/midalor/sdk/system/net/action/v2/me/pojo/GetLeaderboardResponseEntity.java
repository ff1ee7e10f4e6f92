/*
 * Declares the single-leaderboard response, whose payload is the nested LeaderboardContainer
 * holding one Leaderboard. Jackson reads and writes the payload through the container's getter and
 * setter.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import co.midalor.sdk.system.dao.Leaderboard;
import co.midalor.sdk.system.net.action.v2.pojo.BaseResponseEntity;

import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion;

public class GetLeaderboardResponseEntity extends BaseResponseEntity<GetLeaderboardResponseEntity.LeaderboardContainer> {
    /**
     * This annotation applies to the nested LeaderboardContainer class declared below it, not to
     * the outer response class, so only the container drops null fields.
     */
    @JsonSerialize(include = Inclusion.NON_NULL)

    public static class LeaderboardContainer {
        public Leaderboard leaderboard;

        public LeaderboardContainer() {}

        public Leaderboard getLeaderboard() {
            return leaderboard;
        }

        public void setLeaderboard(Leaderboard leaderboard) {
            this.leaderboard = leaderboard;
        }
    }

}
