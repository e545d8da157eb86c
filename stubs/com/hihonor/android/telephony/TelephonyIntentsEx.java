/*
 * Stand-in for the system extension's telephony intent keys: Android's own extras of the
 * network name broadcast.
 */
package com.hihonor.android.telephony;

import android.telephony.TelephonyManager;

public final class TelephonyIntentsEx {
    private TelephonyIntentsEx() {
    }

    public static String getExtraSpn() {
        return TelephonyManager.EXTRA_SPN;
    }

    public static String getExtraPlmn() {
        return TelephonyManager.EXTRA_PLMN;
    }

    public static String getExtraShowPlmn() {
        return TelephonyManager.EXTRA_SHOW_PLMN;
    }

    public static String getExtraShowSpn() {
        return TelephonyManager.EXTRA_SHOW_SPN;
    }
}
