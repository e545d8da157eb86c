/*
 * Telecom operations that are each handed the TelecomManager to act on: counting phone accounts,
 * checking whether a call is ringing, and setting the user-selected outgoing phone account.
 */
package com.huawei.meetime.vendor.api.telecom;

import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.huawei.meetime.vendor.ApiFactory;

public interface TelecomManagerApi {
    /**
     * The implementation is looked up through ApiFactory by the "Vendor" key and this interface
     * type.
     */
    static TelecomManagerApi create() {
        return ApiFactory.create("Vendor", TelecomManagerApi.class);
    }

    int getAllPhoneAccountsCount(TelecomManager telecomManager);

    boolean isRinging(TelecomManager telecomManager);

    void setUserSelectedOutgoingPhoneAccount(TelecomManager telecomManager, PhoneAccountHandle phoneAccountHandle);
}
