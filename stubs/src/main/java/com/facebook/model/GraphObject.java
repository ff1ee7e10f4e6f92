/*
 * Stand-in for the Facebook Android SDK 3.x GraphObject (stubs/): a Graph API object as a map of
 * properties.
 */
package com.facebook.model;

import java.util.Map;

public interface GraphObject {
    Object getProperty(String propertyName);

    Map<String, Object> asMap();
}
