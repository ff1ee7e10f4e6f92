/*
 * Names which kind of contact identifier a contacts request carries, out of three.
 */
package co.midalor.sdk.system.net.action.v2.enums;

public enum ContactsPostField {
    USERNAMES,
    UUIDS,
    EMAILS;
}
