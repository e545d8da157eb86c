/*
 * Telecom operations on a given TelecomManager via TelecomManagerEx. They set the default dialer,
 * count all phone accounts, and set the user-selected outgoing account.
 */
package com.huawei.hicontacts.hwsdk;

import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.huawei.android.telecom.TelecomManagerEx;

public class TelecomManagerF {
    private TelecomManagerF() {
    }

    /**
     * Returns the delegate's boolean result for the package name passed in.
     */
    public static boolean setDefaultDialer(TelecomManager telecomManager, String packageName) {
        return TelecomManagerEx.setDefaultDialer(telecomManager, packageName);
    }

    public static int getAllPhoneAccountsCount(TelecomManager telecomManager){
        return TelecomManagerEx.getAllPhoneAccountsCount(telecomManager);
    }

    /**
     * Returns nothing, so the caller gets no indication of whether the account was applied.
     */
    public static void setUserSelectedOutgoingPhoneAccount(TelecomManager telecomManager,
            PhoneAccountHandle account) {
        TelecomManagerEx.setUserSelectedOutgoingPhoneAccount(telecomManager, account);
    }

}
