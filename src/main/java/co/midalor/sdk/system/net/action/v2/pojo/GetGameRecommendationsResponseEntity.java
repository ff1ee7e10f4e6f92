/*
 * Carries the list of recommended games returned for a recommendations request, externalized as
 * one list object.
 */
package co.midalor.sdk.system.net.action.v2.pojo;

import co.midalor.sdk.system.dao.Application;
import co.midalor.sdk.system.net.proxy.ApplicationProxy;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

/*
*
* Class represents a list of games for getGameRecommendations requests
*
* */
public class GetGameRecommendationsResponseEntity implements Externalizable {

    /**
     * The raw List lets setApplications store ApplicationProxy elements while getApplications
     * returns them typed as Application.
     */
    @SuppressWarnings( "rawtypes" )
    private List mApplications;

    @SuppressWarnings( "unchecked" ) 
    public List<Application> getApplications() {
        return mApplications;
    }
    
    public void setApplications(List<ApplicationProxy> applications) {
        this.mApplications = applications;
    }

    @Override
    public void readExternal( ObjectInput in ) throws IOException, ClassNotFoundException {
        mApplications = (List) in.readObject();
    }

    @Override
    public void writeExternal( ObjectOutput out ) throws IOException {
        out.writeObject( mApplications );
    }

}
