package com.huawei.android.util;

import android.util.Log;
import java.util.LinkedHashMap;
import java.util.Map;

/*
 * Stand-in for the system extension com.huawei.android.util.IMonitorEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class IMonitorEx {
    private static final String TAG = "IMonitorEx";

    protected IMonitorEx() {
    }

    /**
     * One event of the system monitor: its id and parameters.
     */
    public static class EventStreamEx {
        private final int eventId;

        private final Map<Object, Object> params = new LinkedHashMap<>();

        EventStreamEx(int eventId) {
            this.eventId = eventId;
        }

        public EventStreamEx setParam(EventStreamEx stream, short key, int value) {
            params.put(key, value);
            return this;
        }

        public EventStreamEx setParam(EventStreamEx stream, short key, long value) {
            params.put(key, value);
            return this;
        }

        public EventStreamEx setParam(EventStreamEx stream, short key, String value) {
            params.put(key, value);
            return this;
        }

        public EventStreamEx setParam(EventStreamEx stream, String key, int value) {
            params.put(key, value);
            return this;
        }

        public EventStreamEx setParam(EventStreamEx stream, String key, long value) {
            params.put(key, value);
            return this;
        }

        public EventStreamEx setParam(EventStreamEx stream, String key, String value) {
            params.put(key, value);
            return this;
        }

        public EventStreamEx setParam(EventStreamEx stream, String key, Object value) {
            params.put(key, value);
            return this;
        }

        @Override
        public String toString() {
            return "event " + eventId + " " + params;
        }
    }

    public static EventStreamEx openEventStream(int eventId) {
        return new EventStreamEx(eventId);
    }

    public static void closeEventStream(EventStreamEx stream) {
    }

    /**
     * There is no system monitor here: the event goes to the log.
     */
    public static boolean sendEvent(EventStreamEx stream) {
        if (stream == null) {
            return false;
        }
        Log.i(TAG, stream.toString());
        return true;
    }
}
