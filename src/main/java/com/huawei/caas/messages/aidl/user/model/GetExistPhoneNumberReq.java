/*
 * Parameters for a query on whether a phone number exists, for a remote account on a given device
 * type. isValid checks only deviceType and remoteAccountId, so phoneNumber is carried but not
 * required. toString masks both the phone number and the remote account id.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

/**
 * GetExistPhoneNumber请求的参数格式
 */
public class GetExistPhoneNumberReq {
    private static final String TAG = "GetExistPhoneNumberReq";

    /**
     * 终端设备类型,必须有效
     */
    private int deviceType;

    /**
     * 手机号码信息
     */
    private String phoneNumber;

    /**
     * 远端帐号
     */
    private String remoteAccountId;

    public int getDeviceType() {
        return deviceType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getRemoteAccountId() {
        return remoteAccountId;
    }

    /**
     * 判断是否有效
     *
     * @return true: remoteAccountId & deviceType is ready
     */
    public boolean isValid() {
        //deviceType 是否为合法值
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            // The checks stop at the first failure, so an invalid deviceType is the only one
            // reported even when remoteAccountId is also empty.
            Log.e(TAG, "deviceType is invalid");
            return false;
        }
        //remoteAccountId不可以为空
        if (TextUtils.isEmpty(remoteAccountId)) {
            // Null and empty strings both fail, since TextUtils.isEmpty treats them alike.
            Log.e(TAG, "remoteAccountId is invalid");
            return false;
        }
        return true;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setRemoteAccountId(String remoteAccountId) {
        this.remoteAccountId = remoteAccountId;
    }

    @Override
    public String toString() {
        // Both phone number and remote account id go through MoreStrings.maskPhoneNumber, and
        // deviceType is printed as is.
        StringBuilder sb = new StringBuilder(TAG + " {");
        sb.append("phoneNumber = ").append(MoreStrings.maskPhoneNumber(phoneNumber))
            .append(", deviceType = ").append(deviceType)
            .append(", remoteAccountId = ").append(MoreStrings.maskPhoneNumber(remoteAccountId)).append('}');
        return sb.toString();
    }
}
