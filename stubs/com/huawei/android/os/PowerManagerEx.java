package com.huawei.android.os;

import android.os.PowerManager;
import android.os.SystemClock;

/*
 * Stand-in for the system extension com.huawei.android.os.PowerManagerEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class PowerManagerEx {
    private PowerManagerEx() {
    }

    /**
     * Apps may not turn the screen off; with the permission the platform's call does it.
     */
    public static void goToSleep(PowerManager powerManager, long time, int reason, int flags) {
        try {
            powerManager.goToSleep(time, reason, flags);
        } catch (SecurityException e) {
            android.util.Log.w("PowerManagerEx", "goToSleep not permitted");
        }
    }

    public static void wakeUp(PowerManager powerManager, long time, String reason) {
        try {
            powerManager.wakeUp(time == 0 ? SystemClock.uptimeMillis() : time, PowerManager.WAKE_REASON_UNKNOWN, reason);
        } catch (SecurityException e) {
            android.util.Log.w("PowerManagerEx", "wakeUp not permitted");
        }
    }
}
