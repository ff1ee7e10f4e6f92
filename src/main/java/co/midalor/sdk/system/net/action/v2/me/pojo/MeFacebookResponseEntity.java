/*
 * Declares the Facebook account response, with ContainerForMeFacebookEntity as its payload.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import co.midalor.sdk.system.net.action.v2.pojo.BaseResponseEntity;

public class MeFacebookResponseEntity extends BaseResponseEntity<ContainerForMeFacebookEntity> {}
