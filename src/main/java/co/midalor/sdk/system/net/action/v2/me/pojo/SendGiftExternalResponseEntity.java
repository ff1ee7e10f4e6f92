/*
 * Fixes ContainerForSendExternalGiftResponseEntity as the type argument of BaseResponseEntity;
 * null properties are omitted.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import co.midalor.sdk.system.net.action.v2.pojo.BaseResponseEntity;

import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class SendGiftExternalResponseEntity extends BaseResponseEntity<ContainerForSendExternalGiftResponseEntity> {}
