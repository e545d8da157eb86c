package com.huawei.android.iawareperf;

import android.util.Log;

/*
 * Stand-in for the system extension com.huawei.android.iawareperf.UniPerfEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class UniPerfEx {
    private static final UniPerfEx INSTANCE = new UniPerfEx();

    private UniPerfEx() {
    }

    public static UniPerfEx getInstance() {
        return INSTANCE;
    }

    /**
     * Performance hints go to the system's scheduler on the maker's phones; plain Android has no
     * such hint channel, so the event is logged and reported as not taken (-1).
     */
    public int uniPerfEvent(int eventId, String packageName, int... payload) {
        Log.d("UniPerfEx", "event " + eventId + " from " + packageName);
        return -1;
    }
}
