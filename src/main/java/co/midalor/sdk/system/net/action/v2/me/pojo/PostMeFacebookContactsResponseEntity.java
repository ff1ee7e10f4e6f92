/*
 * Declares the Facebook contacts post response, with
 * ContainerForPostFacebookContactsResponseEntity as its payload.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import co.midalor.sdk.system.net.action.v2.pojo.BaseResponseEntity;

public class PostMeFacebookContactsResponseEntity extends BaseResponseEntity<ContainerForPostFacebookContactsResponseEntity> {}
