/*
 * Holds the fields of a phone-number request, which callers fill through setters and check with
 * isValid before use. isValid tests five fields one at a time in a fixed order and stops at the
 * first failure, logging which field failed. applyConfigInfo and applyMsg are never checked, so
 * they may stay null. toString masks the identifier fields and passes the two free-text fields
 * through MoreStrings.toSafeString instead of printing them raw.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

public class PhoneNumberReq {
    private static final String TAG = "PhoneNumberReq";

    private String phoneNumber;

    private String comId;

    private int deviceType;

    private String remoteAccountId;

    private String applyConfigInfo;

    private String applyMsg;

    private String applyId;

    public String getApplyId() {
        return applyId;
    }

    public String getApplyConfigInfo() {
        return applyConfigInfo;
    }

    public String getApplyMsg() {
        return applyMsg;
    }

    public String getComId() {
        return comId;
    }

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
     * Returns false for the first field that fails, in this order: phoneNumber, comId, deviceType,
     * remoteAccountId, applyId. TextUtils.isEmpty treats an empty string the same as null, so ""
     * counts as missing. Only one error is logged per call, even when several fields are bad.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(phoneNumber)) {
            Log.e(TAG, "phoneNumber is invalid");
            return false;
        }
        if (TextUtils.isEmpty(comId)) {
            Log.e(TAG, "comId is invalid");
            return false;
        }
        // deviceType is a primitive int, so a request that never had it set carries 0. Whether 0
        // passes depends on RegexUtils.isDeviceType, which is called here with true as its second
        // argument.
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            Log.e(TAG, "deviceType is invalid");
            return false;
        }
        if (TextUtils.isEmpty(remoteAccountId)) {
            Log.e(TAG, "remoteAccountId is invalid");
            return false;
        }
        if (TextUtils.isEmpty(applyId)) {
            Log.e(TAG, "applyId is invalid");
            return false;
        }
        return true;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public void setApplyConfigInfo(String applyConfigInfo) {
        this.applyConfigInfo = applyConfigInfo;
    }

    public void setApplyMsg(String applyMsg) {
        this.applyMsg = applyMsg;
    }

    public void setComId(String comId) {
        this.comId = comId;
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
        // comId, remoteAccountId and applyId go through the same phone-number masker as
        // phoneNumber. applyConfigInfo and applyMsg only get toSafeString, and deviceType is
        // appended as a plain number.
        StringBuilder builder = new StringBuilder();
        builder.append("phoneNumber = ").append(MoreStrings.maskPhoneNumber(phoneNumber))
            .append(", deviceType = ").append(deviceType)
            .append(", comId = ").append(MoreStrings.maskPhoneNumber(comId))
            .append(", remoteAccountId = ").append(MoreStrings.maskPhoneNumber(remoteAccountId))
            .append(", applyConfigInfo = ").append(MoreStrings.toSafeString(applyConfigInfo))
            .append(", applyMsg = ").append(MoreStrings.toSafeString(applyMsg))
            .append(", applyId = ").append(MoreStrings.maskPhoneNumber(applyId));
        return builder.toString();
    }
}
