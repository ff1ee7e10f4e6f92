/*
 * A marker interface with no members.
 */
package co.midalor.sdk.system.net.action.v2;

public interface IPendingAction {
}
