/*
 * Collects the values the SDK sends to accept joining a group: the acting account, the inviter's
 * account, device id and type, group id and approval type. Callers fill it through setters. Its
 * only logic is toString, which builds a log line and passes the device id through
 * MoreStrings.maskPhoneNumber instead of appending it raw.
 */
package com.huawei.caas.messages.rcsmsn.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

/**
 * SDK agree to join group request body
 */
public class SdkAgreeToJoinGroupEntity {
    private AccountInfoEntity accountInfo;
    private AccountInfoEntity inviterAccountInfo;
    private String deviceId;
    /**
     * deviceType and approvalType are primitive ints, so on a fresh instance they read 0. That
     * value cannot be told apart from an explicit 0.
     */
    private int deviceType;
    private String groupId;
    private int approvalType;

    public AccountInfoEntity getInviterAccountInfo() {
        return inviterAccountInfo;
    }

    public void setInviterAccountInfo(AccountInfoEntity inviterAccountInfo) {
        this.inviterAccountInfo = inviterAccountInfo;
    }

    public AccountInfoEntity getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfoEntity accountInfo) {
        this.accountInfo = accountInfo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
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

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SdkAgreeToJoinGroupEntity{");
        // The ternary has type String, so a null account goes to StringBuilder.append(String) and
        // adds the text null instead of throwing.
        sb.append(", accountInfo = ").append(accountInfo == null ? null : accountInfo.toString());
        sb.append(", inviterAccountInfo = ").append(inviterAccountInfo == null ? null : inviterAccountInfo.toString());
        // Only deviceId goes through MoreStrings. groupId is appended as is, and the two accounts
        // are printed through their own toString.
        sb.append(", deviceId = ").append(MoreStrings.maskPhoneNumber(deviceId));
        sb.append(", deviceType = ").append(deviceType);
        sb.append(", groupId = ").append(groupId);
        sb.append(", approvalType = ").append(approvalType);
        sb.append('}');
        return sb.toString();
    }
}
