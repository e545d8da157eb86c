/*
 * Stand-in for the system telecom's performance radar, which reports timing points of the call
 * screens to the device's diagnostics service. Here the points go to the log.
 */
package com.android.services.telecom.common;

import android.util.Log;

public final class PhonePerformanceRadar {
    private static final String TAG = "PhonePerformanceRadar";

    private PhonePerformanceRadar() {
    }

    public static void reportPerformanceRadar(String scene, String point) {
        Log.i(TAG, scene + " " + point + " at " + android.os.SystemClock.elapsedRealtime());
    }
}
