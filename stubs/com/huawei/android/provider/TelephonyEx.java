package com.huawei.android.provider;

import android.provider.Telephony;

/*
 * Stand-in for the system extension com.huawei.android.provider.TelephonyEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class TelephonyEx {
    protected TelephonyEx() {
    }

    /**
     * MMS helpers.
     */
    public static final class Mms {
        private Mms() {
        }

        public static boolean isEmailAddress(String address) {
            return Telephony.Mms.isEmailAddress(address);
        }
    }
}
