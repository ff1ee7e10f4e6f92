/*
 * Response entity whose payload type is a list of GiftType.
 */
package co.midalor.sdk.system.net.action.v2.applications.pojo;

import co.midalor.sdk.system.dao.GiftType;
import co.midalor.sdk.system.net.action.v2.pojo.BaseResponseEntity;

import java.util.List;

public class GetGiftTypesResponseEntity extends BaseResponseEntity<List<GiftType>> {
}
