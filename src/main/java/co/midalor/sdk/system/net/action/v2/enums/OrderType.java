/*
 * Sort direction with two values, for queries that accept an ordering.
 */
package co.midalor.sdk.system.net.action.v2.enums;

public enum OrderType {
    ASC,
    DES
}
