/*
 * Read-only view of a DAO Application; each getter delegates to the wrapped object.
 */
package co.midalor.sdk.core;

import co.midalor.sdk.system.dao.Application;

public class RaveApplication {
    private Application daoApp;

    public RaveApplication(Application daoApp)
    {
        this.daoApp = daoApp;
    }

    public String getApplicationId() {
        // The application id comes from the DAO's uuid field.
        return daoApp.getUuid();
    }

    public String getDefaultLeaderboardKey() {
        return  daoApp.getDefaultLeaderboardKey();
    }

    public String getDescription() {
        return  daoApp.getDescription();
    }

    public String getFacebookObjectId() {
        return  daoApp.getFacebookObjectId();
    }

    public String getImageUrl() {
        return  daoApp.getImageUrl();
    }

    public String getName() {
        return  daoApp.getName();
    }

    public String getTwitterHandle() {
        return  daoApp.getTwitterHandle();
    }
}
