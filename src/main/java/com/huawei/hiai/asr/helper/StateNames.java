/*
 * Maps the integer codes of the recognizer session states, from -1 through 7, to readable names
 * for logging.
 */
package com.huawei.hiai.asr.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * StateNames
 */
public class StateNames {

    private static final Map<Integer, String> STATE_NAMES = new HashMap<Integer, String>() {
        {
            put(-1, "idle");
            put(0, "initialized");
            put(1, "auth");
            put(2, "listening");
            put(3, "socket_connected");
            put(4, "stop");
            put(5, "cancel");
            put(6, "closing");
            put(7, "session_closed");
        }
    };

    /**
     * Codes outside the table, such as 8 or -2, return an empty string, not null.
     */
    public static String getStateName(int state) {
        if (STATE_NAMES.containsKey(state)) {
            return STATE_NAMES.get(state);
        }
        return "";
    }
}
