/*
 * Collects the values sent to remove members from a group: the acting account, device id and type,
 * group id, group type and a list of accounts. Setters store what they are given, and toString
 * builds a log line with the device id passed through MoreStrings.maskPhoneNumber.
 */
package com.huawei.caas.messages.rcsmsn.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

import java.util.List;

/**
 * SDK delete group member body
 */
public class SdkDeleteGroupMemberEntity {
    private String deviceId;
    private AccountInfoEntity accountInfo;
    private int deviceType;
    private String groupId;
    /**
     * groupType is a primitive int here, unlike the Integer in SdkGroupRequestEntity, so an unset
     * value reads 0 rather than null.
     */
    private int groupType;

    /**
     * The wrapper for groupUser Info
     */
    private List<AccountInfoEntity> groupUserInfoList;

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAccountInfo(AccountInfoEntity accountInfo) {
        this.accountInfo = accountInfo;
    }

    public AccountInfoEntity getAccountInfo() {
        return accountInfo;
    }

    /**
     * Returns the same list reference that setGroupUserInfoList stored. Changes made through
     * either side are visible to the other.
     */
    public List<AccountInfoEntity> getGroupUserInfoList() {
        return groupUserInfoList;
    }

    public void setGroupUserInfoList(List<AccountInfoEntity> groupUserInfoList) {
        this.groupUserInfoList = groupUserInfoList;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SdkDeleteGroupMemberEntity{");
        sb.append("accountInfo = ").append(accountInfo == null ? null : accountInfo.toString());
        sb.append(", deviceId = ").append(MoreStrings.maskPhoneNumber(deviceId));
        sb.append(", groupId = ").append(groupId);
        sb.append(", deviceType = ").append(deviceType);
        sb.append(", groupType = ").append(groupType);
        // The list is appended as an Object, so StringBuilder uses String.valueOf. A null list
        // prints as null; otherwise the list's own toString prints each element through its
        // toString.
        sb.append(", groupUserInfoList = ").append(groupUserInfoList);
        sb.append('}');
        return sb.toString();
    }
}
