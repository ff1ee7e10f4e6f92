/*
 * Specialises BaseResponseEntity with ContainerForGetContactsResponseEntity as its payload,
 * leaving null properties out when serialized.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import co.midalor.sdk.system.net.action.v2.pojo.BaseResponseEntity;

import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class GetAchievementNextContactsResponseEntity extends BaseResponseEntity<ContainerForGetContactsResponseEntity> {

}
