/*
 * Tags a user record with one of four kinds, with UNKNOW as ordinal zero.
 */
package co.midalor.sdk.system.net.action.v2.enums;

public enum UserKind {
    UNKNOW,
    ACTIVE,
    CACHED,
    FRIEND;
}
