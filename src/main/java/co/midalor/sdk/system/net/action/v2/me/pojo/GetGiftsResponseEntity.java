/*
 * Declares the response type for the gifts call by binding BaseResponseEntity's payload type to
 * ContainerForGetGiftsResponseEntity.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import co.midalor.sdk.system.net.action.v2.pojo.BaseResponseEntity;

import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion;

@JsonSerialize(include = Inclusion.NON_NULL)
public class GetGiftsResponseEntity extends BaseResponseEntity<ContainerForGetGiftsResponseEntity> {}
