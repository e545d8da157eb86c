package com.huawei.android.telecom;

import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

/*
 * Stand-in for the system extension com.huawei.android.telecom.TelecomManagerEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class TelecomManagerEx {
    protected TelecomManagerEx() {
    }

    public static int getAllPhoneAccountsCount(TelecomManager tm) {
        if (tm == null) {
            return 0;
        }
        try {
            return tm.getCallCapablePhoneAccounts().size();
        } catch (SecurityException e) {
            return 0;
        }
    }

    public static boolean isRinging(TelecomManager tm) {
        if (tm == null) {
            return false;
        }
        try {
            return tm.isRinging();
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * Only the system dialer may pick the outgoing account; for others the call has no effect.
     */
    public static void setUserSelectedOutgoingPhoneAccount(TelecomManager tm, PhoneAccountHandle handle) {
        if (tm == null) {
            return;
        }
        try {
            tm.setUserSelectedOutgoingPhoneAccount(handle);
        } catch (SecurityException e) {
            android.util.Log.w("TelecomManagerEx", "not allowed to select the outgoing account");
        }
    }

    /**
     * On plain Android only the user makes an app the default dialer (through the role request
     * screen): nothing is changed here.
     */
    public static boolean setDefaultDialer(android.telecom.TelecomManager arg0, String arg1) {
        return false;
    }
}
