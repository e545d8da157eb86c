/*
 * Every method passes the caller's TelecomManager, plus any account handle, straight to the
 * matching static TelecomManagerEx call and returns that result unchanged. No state is kept and
 * nothing is caught, so any exception from the extension reaches the caller.
 */
package com.huawei.meetime.vendor.hihonor.telecom;

import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.hihonor.android.telecom.TelecomManagerEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.telecom.TelecomManagerApi;

/**
 * 获取Honor TelecomManager的能力
 */
@ApiDefine(uri = TelecomManagerApi.class)
@Singleton
public class TelecomManagerHonor implements TelecomManagerApi {
    @Override
    public boolean isRinging(TelecomManager telecomManager) {
        return TelecomManagerEx.isRinging(telecomManager);
    }

    @Override
    public int getAllPhoneAccountsCount(TelecomManager telecomManager) {
        return TelecomManagerEx.getAllPhoneAccountsCount(telecomManager);
    }

    @Override
    public void setUserSelectedOutgoingPhoneAccount(TelecomManager telecomManager, PhoneAccountHandle phoneAccountHandle) {
        TelecomManagerEx.setUserSelectedOutgoingPhoneAccount(telecomManager, phoneAccountHandle);
    }
}
