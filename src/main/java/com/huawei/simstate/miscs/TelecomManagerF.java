package com.huawei.simstate.miscs;

import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.huawei.android.telecom.TelecomManagerEx;

/**
 * reflected telecom manager.
 *
 */
public class TelecomManagerF {

    /**
     * reflect {@link TelecomManagerEx#setDefaultDialer(TelecomManager, String)}.
     *
     * @param manager telecom manager.
     * @param packageName which package set to default dialer.
     * @return if set default dialer success.
     */
    public static boolean setDefaultDialer(TelecomManager manager, String packageName) {
        // The result comes straight from TelecomManagerEx. This class adds no check on manager or
        // packageName.
        return TelecomManagerEx.setDefaultDialer(manager, packageName);
    }

    /**
     * reflect {@link TelecomManagerEx#getAllPhoneAccountsCount(TelecomManager)}.
     *
     * @param telecomManager telecom manager.
     * @return all phoneAccount.
     */
    public static int getAllPhoneAccountsCount(TelecomManager telecomManager) {
        return TelecomManagerEx.getAllPhoneAccountsCount(telecomManager);
    }

    /**
     * reflect {@link TelecomManagerEx#setUserSelectedOutgoingPhoneAccount(TelecomManager, PhoneAccountHandle)}.
     *
     * @param manager telecom manager.
     * @param account handler.
     */
    public static void setUserSelectedOutgoingPhoneAccount(TelecomManager manager, PhoneAccountHandle account) {
        // Nothing is returned, so callers cannot tell from here whether the account was applied.
        TelecomManagerEx.setUserSelectedOutgoingPhoneAccount(manager, account);
    }
}
