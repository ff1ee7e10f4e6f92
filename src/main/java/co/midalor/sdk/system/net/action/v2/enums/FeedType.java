/*
 * Selects an activity feed; GetActivities puts its lowercased name into the request path.
 */
package co.midalor.sdk.system.net.action.v2.enums;

public enum FeedType {
    ALL,
    FRIENDS,
    AT
}
