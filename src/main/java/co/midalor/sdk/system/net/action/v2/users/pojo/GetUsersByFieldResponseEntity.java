/*
 * Jackson response type for a user search by field, carrying a user list and omitting null fields.
 */
package co.midalor.sdk.system.net.action.v2.users.pojo;

import co.midalor.sdk.system.net.action.v2.pojo.BaseResponseEntity;

import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class GetUsersByFieldResponseEntity extends BaseResponseEntity<ContainerForUsersListEntity> {
	
}
