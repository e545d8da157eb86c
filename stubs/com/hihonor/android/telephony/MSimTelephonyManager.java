/*
 * Stand-in for the Honor system extension's multi-SIM telephony manager; it answers as the EMUI
 * one (android.telephony.MSimTelephonyManager stand-in) does.
 */
package com.hihonor.android.telephony;

import android.content.Context;

public class MSimTelephonyManager extends android.telephony.MSimTelephonyManager {
    private static final MSimTelephonyManager INSTANCE = new MSimTelephonyManager(null);

    protected MSimTelephonyManager(Context context) {
        super(context);
    }

    public static MSimTelephonyManager getDefault() {
        return INSTANCE;
    }

    public static MSimTelephonyManager from(Context context) {
        return context == null ? INSTANCE : new MSimTelephonyManager(context);
    }
}
