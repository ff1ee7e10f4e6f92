/*
 * Holds two feature switches, one for leaderboards and one for brag, externalized as two booleans
 * in a fixed order.
 */
package co.midalor.sdk.system.net.action.v2.pojo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/*
*
* POJO for feature control
*
* */
public class FeatureControl implements Externalizable {

    private boolean mIsLeaderboadEnable;

    private boolean mIsBragEnable;

    public boolean isLeaderboadEnable() {
        return mIsLeaderboadEnable;
    }

    /**
     * The setter names drop the is prefix and the Enable suffix, so they do not pair with the
     * getters as JavaBean properties.
     */
    public void setLeaderboad( boolean isLeaderboadEnable ) {
        this.mIsLeaderboadEnable = isLeaderboadEnable;
    }

    public boolean isBragEnable() {
        return mIsBragEnable;
    }

    public void setBrag( boolean isBragEnable ) {
        this.mIsBragEnable = isBragEnable;
    }

    @Override
    public void readExternal( ObjectInput in ) throws IOException, ClassNotFoundException {
        // The order must match writeExternal: leaderboard first, brag second. Swapping them would
        // silently exchange the two flags.
        mIsLeaderboadEnable = in.readBoolean();
        mIsBragEnable = in.readBoolean();
    }

    @Override
    public void writeExternal( ObjectOutput out ) throws IOException {
        out.writeBoolean( mIsLeaderboadEnable );
        out.writeBoolean( mIsBragEnable );
    }

}
