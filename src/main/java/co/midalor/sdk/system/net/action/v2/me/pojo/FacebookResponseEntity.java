/*
 * Specialises BaseResponseEntity with ContainerForFacebookEntity as its payload type.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import co.midalor.sdk.system.net.action.v2.pojo.BaseResponseEntity;

public class FacebookResponseEntity extends BaseResponseEntity<ContainerForFacebookEntity> {

}
