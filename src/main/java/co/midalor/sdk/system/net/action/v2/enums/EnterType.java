/*
 * Names the way a user entered: three social networks, or any third party.
 */
package co.midalor.sdk.system.net.action.v2.enums;

public enum EnterType {
    FACEBOOK,
    TWITTER,
    GPLUS,
    THIRD_PARTY;
}
