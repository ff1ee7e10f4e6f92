/*
 * Subtype of ErrorEntity that adds no members of its own.
 */
package co.midalor.sdk.system.net.action.v2.me.pojo;

import co.midalor.sdk.system.net.action.v2.pojo.ErrorEntity;

public class FacebookErrorEntity extends ErrorEntity {

}
