package com.huawei.simstate.common;

import android.content.ComponentName;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;

/**
 * Phone accounts of the telecom service: the handle of a stored account and the account that the
 * user chose for outgoing calls.
 */
public final class PhoneAccountUtils {
    private static final String TAG = "PhoneAccountUtils";

    private PhoneAccountUtils() {
    }

    /**
     * Builds the handle of an account from its flattened component name and its id.
     *
     * @param componentString the component name, as ComponentName.flattenToString writes it
     * @param accountId the account's id
     * @return the handle, or null when either part is missing or the component is malformed
     */
    public static PhoneAccountHandle getAccount(String componentString, String accountId) {
        if (TextUtils.isEmpty(componentString) || TextUtils.isEmpty(accountId)) {
            return null;
        }
        ComponentName componentName = ComponentName.unflattenFromString(componentString);
        if (componentName == null) {
            return null;
        }
        return new PhoneAccountHandle(componentName, accountId);
    }

    /**
     * The account that outgoing calls to phone numbers use by default.
     *
     * @param telecomManager the telecom service
     * @return the account, or null when none is chosen or the phone state may not be read
     */
    public static PhoneAccountHandle getUserSelectedOutgoingPhoneAccount(TelecomManager telecomManager) {
        if (telecomManager == null) {
            return null;
        }
        try {
            return telecomManager.getDefaultOutgoingPhoneAccount(PhoneAccount.SCHEME_TEL);
        } catch (SecurityException e) {
            LogUtils.error(TAG, "getUserSelectedOutgoingPhoneAccount: no permission");
            return null;
        }
    }
}
