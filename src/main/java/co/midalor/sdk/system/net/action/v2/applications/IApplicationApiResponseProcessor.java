/*
 * Receives the parsed gift-types response; the callback shares its name with the GetGiftTypes
 * action.
 */
package co.midalor.sdk.system.net.action.v2.applications;

import co.midalor.sdk.system.net.action.v2.applications.pojo.GetGiftTypesResponseEntity;
import co.midalor.sdk.system.net.action.v2.pojo.IBaseResponseProcessor;

public interface IApplicationApiResponseProcessor extends IBaseResponseProcessor {

	 void GetGiftTypes(GetGiftTypesResponseEntity responseEntity);

}
