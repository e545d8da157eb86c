/*
 * Exposes TelephonyEx.Mms's email-address check under the same nested shape.
 */
package com.huawei.hicontacts.hwsdk;

import com.huawei.android.provider.TelephonyEx;

public final class TelephonyF {
    public static final class Mms {
        public static boolean isEmailAddress(String address) {
            return TelephonyEx.Mms.isEmailAddress(address);
        }
    }

}
