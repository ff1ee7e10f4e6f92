/*
 * Stand-in for the Kontagent analytics SDK (stubs/): an analytics service, not reachable here. It
 * sends nothing; each session records what it is asked, one line per call, in getRecordedCalls().
 */
package com.kontagent;

import android.content.Context;

import com.kontagent.session.ISession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Kontagent {
    private static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    private Kontagent() {
    }

    public static ISession createSession(Context context, String apiKey, String senderId, String mode, String testMode) {
        record(apiKey, "createSession " + mode);
        return new RecordingSession(apiKey);
    }

    /**
     * The calls made so far, e.g. "KEY1 revenueTracking 99"; map arguments are written sorted.
     */
    public static List<String> getRecordedCalls() {
        return CALLS;
    }

    static void record(String apiKey, String call) {
        CALLS.add(apiKey + " " + call);
    }

    private static final class RecordingSession implements ISession {
        private final String apiKey;
        private boolean started = false;

        RecordingSession(String apiKey) {
            this.apiKey = apiKey;
        }

        public void customEvent(String name, Map params) {
            record(apiKey, "customEvent " + name + " " + sorted(params));
        }

        public void revenueTracking(int value, Map params) {
            record(apiKey, "revenueTracking " + value);
        }

        public void setCustomId(String id) {
            record(apiKey, "setCustomId " + id);
        }

        public void start() {
            started = true;
            record(apiKey, "start");
        }

        public void stop() {
            started = false;
            record(apiKey, "stop");
        }

        public boolean isStarted() {
            return started;
        }

        public void sendDeviceInformation(Map info) {
            record(apiKey, "sendDeviceInformation " + sorted(info).keySet());
        }

        private static Map sorted(Map map) {
            return map == null ? new TreeMap() : new TreeMap(map);
        }
    }
}
