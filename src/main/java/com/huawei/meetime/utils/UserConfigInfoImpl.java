/*
 * Supplies identity values to the messaging engine through UserConfigInfoInterface, preferring
 * locally stored or device-read values over the ones the engine passes in. The account, comId,
 * device-id and phone-number getters return the local value when it is non-empty and otherwise
 * echo their argument as a fallback. getDeviceType ignores its argument.
 */
package com.huawei.meetime.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.caas.messages.engine.common.UserConfigInfoInterface;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.TelephonyUtil;

/**
 * UserConfigInfoImpl
 */
public class UserConfigInfoImpl implements UserConfigInfoInterface {
    /**
     * Held for the object's lifetime and used for every preference read.
     */
    private Context mContext;

    public UserConfigInfoImpl(@NonNull Context context) {
        this.mContext = context;
    }

    @Override
    public String getAccountId(String accountId) {
        String hmsAccount = SharedPreferencesUtils.getHmsInfo(mContext);
        // TextUtils.isEmpty treats null and the empty string alike, so either falls through to the
        // caller's value; the same rule applies in each getter below.
        if (!TextUtils.isEmpty(hmsAccount)) {
            return hmsAccount;
        }
        return accountId;
    }

    @Override
    public String getComId(String comId) {
        String deviceCommunicationID = SharedPreferencesUtils.getDeviceCommunicationID(mContext);
        if (!TextUtils.isEmpty(deviceCommunicationID)) {
            return deviceCommunicationID;
        }
        return comId;
    }

    @Override
    public String getDeviceId(String deviceId) {
        String imei = TelephonyUtil.getDeviceId();
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        return deviceId;
    }

    @Override
    public int getDeviceType(int deviceType) {
        // Always the local constant; the passed deviceType is never used.
        return VendorUtils.LOCAL_DEVICE_TYPE;
    }

    @Override
    public String getPhoneNumber(String msisdn) {
        String phoneNumber = SharedPreferencesUtils.getPhoneNumber(mContext);
        if (!TextUtils.isEmpty(phoneNumber)) {
            return phoneNumber;
        }
        return msisdn;
    }
}
