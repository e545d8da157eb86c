/*
 * Stand-in for the system extension's disconnect causes: Android's DisconnectCause names.
 */
package com.huawei.android.telephony;

import android.telephony.DisconnectCause;

public class DisconnectCauseEx {
    protected DisconnectCauseEx() {
    }

    public static String toString(int cause) {
        return DisconnectCause.toString(cause);
    }
}
