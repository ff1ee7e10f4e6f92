/*
 * Keeps a local copy of the application's gift types and answers lookups from it. getGiftTypes
 * sends the request through the application API controller. The reply arrives in
 * MyResponseProcessor, which writes the gift types into the database and then publishes the
 * response to the registered operation callback. The lookup methods read only that database, so
 * they return null or an empty list until a reply has been stored.
 */
package co.midalor.sdk.system;

import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.system.dao.GiftType;
import co.midalor.sdk.system.dao.GiftTypeDao;
import co.midalor.sdk.system.net.action.v2.applications.ApplicationApiController;
import co.midalor.sdk.system.net.action.v2.applications.IApplicationApiResponseProcessor;
import co.midalor.sdk.system.net.action.v2.applications.pojo.GetGiftTypesResponseEntity;
import co.midalor.sdk.system.net.action.v2.pojo.ErrorEntity;
import co.midalor.util.logger.RaveLog;

import java.util.List;

public class RaveApplicationManager extends RaveBaseManager<IApplicationApiResponseProcessor, ApplicationApiController> {
    private static final String TAG = RaveApplicationManager.class.getSimpleName();
    
    private static final int DEF_OP_ID = -1;
    
    /**
     * Inner and not static, so its callbacks can reach the manager's publish methods; a new
     * instance is installed on the controller when the base constructor runs.
     */
    public class MyResponseProcessor implements IApplicationApiResponseProcessor {

        @Override
        public void Error(ErrorEntity error) {
            RaveLog.d(TAG, "error:" + error);
            // Unwraps the error entity into a code and a message; the base class also reacts to
            // specific codes.
            publishError(error.getError().getCode(), error.getError().getMessage());
        }

        @Override
        public void GetGiftTypes(GetGiftTypesResponseEntity result) {
            RaveLog.d(TAG, "GetGiftsType:" + result);
            // Rows with the same key are replaced rather than duplicated, and the whole batch is
            // written in one transaction.
            mMediator.getDaoSession().getGiftTypeDao().insertOrReplaceInTx(result.getData());
            // Publishes the full response entity, not only its data list, under the shared
            // operation id of -1.
            publishOperationResult(DEF_OP_ID, result);          
        }
        
    }
    
    public RaveApplicationManager(RaveSessionMediator mediator) {
        super(mediator);
    }
    
    @Override
    public Class<ApplicationApiController> getApiController() {
        return ApplicationApiController.class;
    }
    
    @Override
    public IApplicationApiResponseProcessor getResponseProcessor() {
        return new MyResponseProcessor();
    }
    
    public void getGiftTypes() {
        mMediator.getApiController(ApplicationApiController.class).getGiftsType(RaveSettings.get("RaveApplicationID"));
    }
    
    public GiftType getGiftsTypeById(String id) {
        List<GiftType> list = mMediator.getDaoSession().getGiftTypeDao().queryBuilder()
                .where(GiftTypeDao.Properties.Uuid.eq(id)).build().list();
        // No ordering is applied, so with several matching rows the one returned is whichever the
        // database yields first; with no match the result is null.
        if(list.size()>0)
            return list.get(0);
        return null;
    }
    
    public GiftType getGiftsTypeByKey(String key) {
        List<GiftType> list = mMediator.getDaoSession().getGiftTypeDao().queryBuilder()
                .where(GiftTypeDao.Properties.Key.eq(key)).build().list();
        if(list.size()>0)
            return list.get(0);
        return null;
    }
    
    public GiftType getGiftsTypeByName(String name) {
        List<GiftType> list = mMediator.getDaoSession().getGiftTypeDao().queryBuilder()
                .where(GiftTypeDao.Properties.Name.eq(name)).build().list();
        if(list.size()>0)
            return list.get(0);
        return null;
    }

    public List<GiftType> getGiftsTypeList(){
        return mMediator.getDaoSession().getGiftTypeDao().loadAll();
    }
}
