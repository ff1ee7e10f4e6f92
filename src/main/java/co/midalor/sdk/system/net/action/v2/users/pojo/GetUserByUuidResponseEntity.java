/*
 * Jackson response type for a by-UUID user lookup, carrying one user and omitting null fields.
 */
package co.midalor.sdk.system.net.action.v2.users.pojo;

import co.midalor.sdk.system.net.action.v2.pojo.BaseResponseEntity;

import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class GetUserByUuidResponseEntity extends BaseResponseEntity<ContainerForUserEntity> {

}
