package com.android.internal.telephony;

import android.util.Log;

/*
 * Stand-in for the system extension com.android.internal.telephony.HwChrServiceManagerEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class HwChrServiceManagerEx {
    private HwChrServiceManagerEx() {
    }

    /**
     * No call problem reporting service here: the report goes to the log.
     */
    public static void reportCallException(String moduleName, int slotId, int errorType, String callerId) {
        Log.w("HwChrServiceManagerEx", moduleName + " slot " + slotId + " error " + errorType);
    }
}
