/*
 * Sends user lookups through the user API controller taken from the session mediator, and turns
 * the replies into published results. Each request method only starts a call; the reply reaches
 * the processor returned by getResponseProcessor, which logs it and calls publishOperationResult
 * or publishError. The UUID and field lookups also write the returned users into the me manager's
 * cache before publishing.
 */
package co.midalor.sdk.system;

import co.midalor.sdk.MidaLor;
import co.midalor.sdk.system.dao.User;
import co.midalor.sdk.system.net.action.v2.enums.SearchBy;
import co.midalor.sdk.system.net.action.v2.pojo.ErrorEntity;
import co.midalor.sdk.system.net.action.v2.users.IUserApiResponseProcessor;
import co.midalor.sdk.system.net.action.v2.users.UserApiController;
import co.midalor.sdk.system.net.action.v2.users.pojo.CheckUserResponseEntity;
import co.midalor.sdk.system.net.action.v2.users.pojo.GetUserByUuidResponseEntity;
import co.midalor.sdk.system.net.action.v2.users.pojo.GetUsersByFieldResponseEntity;
import co.midalor.util.logger.RaveLog;

public class RaveUserManager extends RaveBaseManager<IUserApiResponseProcessor, UserApiController>
{
    /**
     * The calls here carry no operation id, so every result is published under this fixed value.
     */
    private static final int DEF_OP_ID = -1;
    private static final String TAG = RaveUserManager.class.getSimpleName();

    public class MyResponseProcessor implements IUserApiResponseProcessor
    {
        @Override
        public void CheckUser(CheckUserResponseEntity response)
        {
            RaveLog.i(TAG, "CheckUser:" + response);
            publishOperationResult(DEF_OP_ID, response.getData().getUsers());
        }

        @Override
        public void Error(ErrorEntity entity)
        {
            RaveLog.i(TAG, "error:" + entity);
            // Passes on the error's code and message from the nested error object.
            publishError(entity.getError().getCode(), entity.getError().getMessage());
        }

        @Override
        public void GetUsersByField(GetUsersByFieldResponseEntity response)
        {
            RaveLog.i(TAG, "GetUsersByField:" + response);
            // Caches each returned user before the whole data object is published, so listeners
            // can read the cached users once notified.
            for (User user : response.getData().getUsers())
            {
                MidaLor.getManager().getMeManager().getCache().saveUserPartial(user);
            }
            publishOperationResult(DEF_OP_ID, response.getData());
        }

        @Override
        public void GetUsersByUuid(GetUserByUuidResponseEntity response)
        {
            RaveLog.i(TAG, "GetUsersByUUid:" + response);
            MidaLor.getManager().getMeManager().getCache().saveUserPartial(response.getData().getUser());
            publishOperationResult(DEF_OP_ID, response.getData());
        }
    }

    public RaveUserManager(RaveSessionMediator mediator)
    {
        super(mediator);
    }

    /**
     * @param uuids
     *            - user ids
     */
    public void checkUser(String uuids)
    {
        // The mediator returns null when no controller registry is set; the call is made on the
        // result without a check.
        UserApiController c = mMediator.getApiController(UserApiController.class);
        c.checkUser(uuids);
    }

    @Override
    public Class<UserApiController> getApiController()
    {
        return UserApiController.class;
    }

    @Override
    public IUserApiResponseProcessor getResponseProcessor()
    {
        // A new processor on each call; the processors share no state of their own.
        return new MyResponseProcessor();
    }

    /**
     * @param by
     *            - field to search by
     * @param value
     *            - value of that field
     */
    public void getUsersByField(SearchBy by, String value)
    {
        UserApiController c = mMediator.getApiController(UserApiController.class);
        c.getUsersByField(by, value);
    }

    public void getUsersByUuid(String uuids)
    {
        UserApiController c = mMediator.getApiController(UserApiController.class);
        c.getUsersByUuid(uuids);
    }

}
