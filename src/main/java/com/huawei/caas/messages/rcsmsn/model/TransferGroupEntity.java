/*
 * Carries a group request that names a group by groupId and carries one member account in
 * groupUserInfo. It also holds an optional boxed group type, the caller's device type and account,
 * and a message service type that defaults to 0. isValid checks only the device type and then a
 * non-empty groupId, so groupUserInfo, groupType and accountInfo can be null and still pass.
 * toString writes all fields for logging.
 */
package com.huawei.caas.messages.rcsmsn.model;

import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

import android.text.TextUtils;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.RegexUtils;

public class TransferGroupEntity {
    private static final String LOG_TAG = "TransferGroupEntity";
    private int deviceType;

    private AccountInfoEntity accountInfo;

    private String groupId;

    private AccountInfoEntity groupUserInfo;

    /**
     * Integer rather than int, so it can stay null; toString then prints null, and isValid ignores
     * it.
     */
    private Integer groupType;

    private int messageServiceType = 0;

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public AccountInfoEntity getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfoEntity accountInfo) {
        this.accountInfo = accountInfo;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public Integer getGroupType() {
        return groupType;
    }

    public void setGroupType(Integer groupType) {
        this.groupType = groupType;
    }

    public int getMessageServiceType() {
        return this.messageServiceType;
    }

    public AccountInfoEntity getGroupUserInfo() {
        return groupUserInfo;
    }

    public void setGroupUserInfo(AccountInfoEntity groupUserInfo) {
        this.groupUserInfo = groupUserInfo;
    }

    public void setMessageServiceType(int messageServiceType) {
        this.messageServiceType = messageServiceType;
    }

    public boolean isValid() {
        // The device type goes first, so a request failing both checks logs only the device type
        // error.
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            HwLogUtil.e(LOG_TAG, "deviceType is invalid");
            return false;
        } else if (TextUtils.isEmpty(groupId)) {
            HwLogUtil.e(LOG_TAG, "groupId is invalid");
            return false;
        } else {
            return true;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("TransferGroupEntity{");
        sb.append(", accountInfo = ");
        sb.append(accountInfo == null ? null : accountInfo.toString());
        sb.append(", deviceType = ").append(deviceType);
        sb.append(", groupId = ").append(groupId);
        sb.append(", groupUserInfo = ");
        // The null check avoids calling toString on a missing member account and appends the text
        // null instead.
        sb.append(groupUserInfo != null ? groupUserInfo.toString() : null);
        sb.append(", groupType = ").append(groupType);
        sb.append(", messageServiceType = ").append(messageServiceType);
        sb.append('}');
        return sb.toString();
    }
}
