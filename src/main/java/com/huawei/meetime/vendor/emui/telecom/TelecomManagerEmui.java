/*
 * Implements TelecomManagerApi as a stateless pass-through. Each method hands the caller's
 * TelecomManager, and any PhoneAccountHandle, to the matching static TelecomManagerEx method and
 * returns its result as is. No exception is caught here, so any failure from TelecomManagerEx
 * reaches the caller.
 */
package com.huawei.meetime.vendor.emui.telecom;

import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.huawei.android.telecom.TelecomManagerEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.telecom.TelecomManagerApi;

/**
 * EMUI TelecomManager
 */
@ApiDefine(uri = TelecomManagerApi.class)
@Singleton
public class TelecomManagerEmui implements TelecomManagerApi {
    @Override
    public int getAllPhoneAccountsCount(TelecomManager tm) {
        return TelecomManagerEx.getAllPhoneAccountsCount(tm);
    }

    @Override
    public boolean isRinging(TelecomManager tm) {
        return TelecomManagerEx.isRinging(tm);
    }

    @Override
    public void setUserSelectedOutgoingPhoneAccount(TelecomManager tm, PhoneAccountHandle subscription) {
        TelecomManagerEx.setUserSelectedOutgoingPhoneAccount(tm, subscription);
    }
}
