/*
 * Declares the users-by-app response by binding BaseResponseEntity's payload to
 * ContainerForUsersListEntity.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import co.midalor.sdk.system.net.action.v2.pojo.BaseResponseEntity;

import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion;

@JsonSerialize(include = Inclusion.NON_NULL)
public class GetUsersByAppUuidResponseEntity extends BaseResponseEntity<ContainerForUsersListEntity> {}
