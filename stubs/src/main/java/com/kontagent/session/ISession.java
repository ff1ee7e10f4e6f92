/*
 * Stand-in for the Kontagent analytics SDK's session interface (stubs/); see com.kontagent.Kontagent.
 */
package com.kontagent.session;

import java.util.Map;

public interface ISession {
    void customEvent(String name, Map params);

    void revenueTracking(int value, Map params);

    void setCustomId(String id);

    void start();

    void stop();

    boolean isStarted();

    void sendDeviceInformation(Map info);
}
