/*
 * Holds the fields of a request to agree to joining a group: the acting account, the inviter
 * account, a device type, a group id, an approval type and a message service type. Callers fill it
 * through the setters and then call isValid, which checks only the device type, group id and
 * approval type. toString renders every field, including both accounts, into one line for logging.
 */
package com.huawei.caas.messages.rcsmsn.common;

import android.text.TextUtils;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.RegexUtils;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

public class AgreeToJoinGroupEntity {
    private static final String LOG_TAG = "AgreeToJoinGroupEntity";

    private AccountInfoEntity accountInfo;

    private AccountInfoEntity inviterAccountInfo;

    private int deviceType;

    private String groupId;

    private int approvalType;

    /**
     * Starts at 0 and isValid never checks it, so any value set here passes validation.
     */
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

    public AccountInfoEntity getInviterAccountInfo() {
        return inviterAccountInfo;
    }

    public void setInviterAccountInfo(AccountInfoEntity inviterAccountInfo) {
        this.inviterAccountInfo = inviterAccountInfo;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getApprovalType() {
        return approvalType;
    }

    public void setApprovalType(int approvalType) {
        this.approvalType = approvalType;
    }

    public int getMessageServiceType() {
        return messageServiceType;
    }

    public void setMessageServiceType(int messageServiceType) {
        this.messageServiceType = messageServiceType;
    }

    /**
     * Check whether the current object is valid.
     *
     * @return true if the current object is valid. false otherwise.
     */
    public boolean isValid() {
        // Checks run in the order deviceType, groupId, approvalType, and the method returns at the
        // first failure, so each call logs at most one error.
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            HwLogUtil.e(LOG_TAG, "deviceType is invalid");
            return false;
        }
        if (TextUtils.isEmpty(groupId)) {
            HwLogUtil.e(LOG_TAG, "groupId is invalid");
            return false;
        }
        // Zero passes and only negative values fail; for example, 0 is accepted while -1 is
        // rejected.
        if (approvalType < 0) {
            HwLogUtil.e(LOG_TAG, "approvalType is invalid");
            return false;
        }
        // The two account fields and messageServiceType are not inspected, so null accounts still
        // pass.
        return true;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("AgreeToJoinGroupEntity{");
        stringBuilder.append("accountInfo = ");
        // The null test keeps toString from throwing when no account has been set; an unset
        // account prints as the text null.
        stringBuilder.append(accountInfo == null ? null : accountInfo.toString());
        stringBuilder.append(", inviterAccountInfo = ");
        stringBuilder.append(inviterAccountInfo == null ? null : inviterAccountInfo.toString());
        stringBuilder.append(", deviceType = ").append(deviceType);
        stringBuilder.append(", groupId = ").append(groupId);
        stringBuilder.append(", approvalType = ").append(approvalType);
        stringBuilder.append(", messageServiceType = ").append(messageServiceType);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
