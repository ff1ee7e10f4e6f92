/*
 * Declares the leaderboard-scores response, whose payload is a container holding a list of Score
 * objects. The container supports both Jackson binding, through getScores and setScores, and Java
 * object serialization, through writeExternal and readExternal.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import co.midalor.sdk.system.dao.Score;
import co.midalor.sdk.system.net.action.v2.pojo.BaseResponseEntity;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion;

@JsonSerialize(include = Inclusion.NON_NULL)
public class GetLeaderboardScoresResponseEntity extends BaseResponseEntity<GetLeaderboardScoresResponseEntity.ContainerForLeaderboardScores> {
    /**
     * Java serialization rebuilds an Externalizable by calling this public no-arg constructor and
     * then readExternal, so the constructor must stay public and take no arguments.
     */
    public static class ContainerForLeaderboardScores implements Externalizable {
        private List<Score> mScores;
        
        public ContainerForLeaderboardScores() {
        }
        
        public List<Score> getScores() {
            return mScores;
        }

        /**
         * The list comes back as the single object that writeExternal wrote, so a null list is
         * restored as null. The cast is unchecked, so wrong element types only fail later, when a
         * Score is read from the list.
         */
        @Override
        @SuppressWarnings("unchecked")
        public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
            mScores = (List<Score>) in.readObject();            
        }

        public void setScores(List<Score> scores) {
            this.mScores = scores;
        }

        @Override
        public void writeExternal(ObjectOutput out) throws IOException {
            out.writeObject(mScores);
        }
    }
}
