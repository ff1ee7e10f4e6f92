package co.midalor.sdk.system.net.action.v2.users;

import co.midalor.sdk.system.net.action.v2.pojo.IBaseResponseProcessor;
import co.midalor.sdk.system.net.action.v2.users.pojo.CheckUserResponseEntity;
import co.midalor.sdk.system.net.action.v2.users.pojo.GetUserByUuidResponseEntity;
import co.midalor.sdk.system.net.action.v2.users.pojo.GetUsersByFieldResponseEntity;

/**
 * Receives parsed results, with one callback for each user action; the method names match the
 * action class names.
 */
public interface IUserApiResponseProcessor extends IBaseResponseProcessor {

	/**
	 * process {@link CheckUser} action result
	 * @param checkResult result entity
	 */
	abstract void CheckUser(CheckUserResponseEntity checkResult);

	/**
	 * process {@link GetUsersByField} action result
	 * @param getResult result entity
	 */
	abstract void GetUsersByField(GetUsersByFieldResponseEntity getResult);

	/**
	 * process {@link GetUsersByUuid} action result
	 * @param getResult result entity
	 */
	abstract void GetUsersByUuid(GetUserByUuidResponseEntity getResult);

}
