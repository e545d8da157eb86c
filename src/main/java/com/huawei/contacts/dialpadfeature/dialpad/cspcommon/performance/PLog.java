package com.huawei.contacts.dialpadfeature.dialpad.cspcommon.performance;

import android.os.SystemClock;

import com.huawei.contacts.standardlib.log.Log;

/**
 * Performance trace of the dialpad: marks a numbered step with the time since boot, so that the
 * log shows how long the steps take.
 */
public final class PLog {
    private static final String TAG = "PLog";

    private PLog() {
    }

    /**
     * Logs a step.
     *
     * @param id the number of the step
     * @param message what happened
     */
    public static void debug(int id, String message) {
        Log.debug(TAG, id + " " + SystemClock.elapsedRealtime() + " " + message);
    }
}
