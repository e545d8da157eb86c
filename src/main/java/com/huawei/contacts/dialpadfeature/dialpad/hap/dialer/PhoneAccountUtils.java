/*
 * Resolves telecom phone accounts for dialing: two methods pass straight through to the shared
 * simstate PhoneAccountUtils, and getUserSelectedOutgoingSipAccount builds on the user's selected
 * outgoing account, returning it only when it is not backed by a SIM subscription.
 */
package com.huawei.contacts.dialpadfeature.dialpad.hap.dialer;

import android.content.Context;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.huawei.hicontacts.utils.CallUtil;
public class PhoneAccountUtils {
    private static final String TAG = "PhoneAccountUtils";

    /**
     * Pure delegation, so the result and any null handling come from the simstate helper.
     */
    public static PhoneAccountHandle getAccount(String packageName, String account) {
        return com.huawei.simstate.common.PhoneAccountUtils.getAccount(packageName, account);
    }

    public static PhoneAccountHandle getUserSelectedOutgoingPhoneAccount(TelecomManager telecomManager) {
        return com.huawei.simstate.common.PhoneAccountUtils.getUserSelectedOutgoingPhoneAccount(telecomManager);
    }

    /**
     * Returns null at once when the context is null or CallUtil reports internet calls as
     * disabled, so TelecomManager is never queried in that case.
     */
    public static PhoneAccountHandle getUserSelectedOutgoingSipAccount(Context context) {
        PhoneAccount phoneAccount;
        if (context == null || !CallUtil.internetCallsEnable(context)) {
            return null;
        }
        // The instanceof check below also covers a null service, leaving both the handle and the
        // account null.
        Object service = context.getSystemService("telecom");
        PhoneAccountHandle phoneAccountHandle = null;
        if (service instanceof TelecomManager) {
            TelecomManager telecomManager = (TelecomManager) service;
            phoneAccountHandle = getUserSelectedOutgoingPhoneAccount(telecomManager);
            phoneAccount = telecomManager.getPhoneAccount(phoneAccountHandle);
        } else {
            phoneAccount = null;
        }
        // A SIM subscription account (capability 4) is not a SIP account
        if (phoneAccount == null || !phoneAccount.hasCapabilities(4)) {
            return phoneAccountHandle;
        }
        return null;
    }
}
