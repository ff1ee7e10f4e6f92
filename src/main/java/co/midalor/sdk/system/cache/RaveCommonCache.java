/*
 * Saves application records and reads them back in pages through the DAO session. The session is
 * looked up from the mediator on every call rather than held.
 */
package co.midalor.sdk.system.cache;

import co.midalor.sdk.system.RaveSessionMediator;
import co.midalor.sdk.system.dao.Application;
import co.midalor.sdk.system.dao.ApplicationDao;
import co.midalor.sdk.system.dao.ResourcesDao;

import java.util.List;

public class RaveCommonCache {

    private RaveSessionMediator mMediator;

    public RaveCommonCache(RaveSessionMediator mMediator) {
        this.mMediator = mMediator;
    }

    private ApplicationDao getApplicationDao() {
        return mMediator.getDaoSession().getApplicationDao();
    }

    /**
     * Offset and limit page the query: with skip 20 and limit 10, rows 21 to 30 come back, in the
     * query's default order.
     */
    public List<Application> loadApps(int skip, int limit) {
        return getApplicationDao().queryBuilder().offset(skip).limit(limit).list();
    }

    public void saveApps(List<Application> apps) {
        ResourcesDao resDao = mMediator.getDaoSession().getResourcesDao();
        ApplicationDao appDao = mMediator.getDaoSession().getApplicationDao();

        for (Application app : apps) {
            // The resources row is written first so that its returned row id can be set on the
            // application before the application row is inserted or replaced.
            app.setResId(resDao.insertOrReplace(app.getResources()));
            appDao.insertOrReplace(app);
        }
    }
}
