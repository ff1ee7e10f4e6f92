/*
 * Jackson response type for a user check, carrying a list of users and omitting null fields when
 * serialized.
 */
package co.midalor.sdk.system.net.action.v2.users.pojo;

import co.midalor.sdk.system.net.action.v2.pojo.BaseResponseEntity;

import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class CheckUserResponseEntity extends BaseResponseEntity<ContainerForUsersListEntity>{

}
