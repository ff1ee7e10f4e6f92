/*
 * Declares the Twitter account response, with ContainerForMeTwitterEntity as its payload.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import co.midalor.sdk.system.net.action.v2.pojo.BaseResponseEntity;

public class MeTwitterResponseEntity extends BaseResponseEntity<ContainerForMeTwitterEntity> {}
