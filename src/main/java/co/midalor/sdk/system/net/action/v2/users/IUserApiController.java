package co.midalor.sdk.system.net.action.v2.users;

import co.midalor.sdk.system.net.action.v2.enums.SearchBy;

/**
 * Each call queues a request and returns the id of the resulting action.
 */
public interface IUserApiController {

	/**
	 * @param 	uuid of user
	 * @return	process action id
	 */
	public int getUsersByUuid(String uuid);
	
	
	/**
	 * @param searchBy type to search
	 * @param argument for search
	 * @return process action
	 */
	public int getUsersByField(SearchBy searchBy, String argument);
	

	/**
	 * @param login to check
	 * @return process action
	 */
	public int checkUser(String login);
	
	
}
