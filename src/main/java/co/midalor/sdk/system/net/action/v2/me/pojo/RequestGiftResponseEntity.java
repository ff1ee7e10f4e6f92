/*
 * Fixes ContainerForSendOrRequestGiftResponseEntity as the type argument of BaseResponseEntity;
 * SendGiftResponseEntity uses the same container.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import co.midalor.sdk.system.net.action.v2.pojo.BaseResponseEntity;

import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class RequestGiftResponseEntity extends BaseResponseEntity<ContainerForSendOrRequestGiftResponseEntity> {
}
