/*
 * The field a user search matches on; toString gives the lowercase name, for example "username".
 */
package co.midalor.sdk.system.net.action.v2.enums;

public enum SearchBy {
    USERNAME,
    UUID,
    EMAIL;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
