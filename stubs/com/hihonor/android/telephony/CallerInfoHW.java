/*
 * Stand-in for the Honor system extension's caller number matcher; it matches as the EMUI one
 * (android.telephony.CallerInfoHW stand-in) does.
 */
package com.hihonor.android.telephony;

public class CallerInfoHW extends android.telephony.CallerInfoHW {
    private static final CallerInfoHW INSTANCE = new CallerInfoHW();

    public static CallerInfoHW getInstance() {
        return INSTANCE;
    }
}
