/*
 * Holds an invitation to a group: a device type, a group id, the invited member accounts, the
 * inviting account, a device id and a group type. There is no validation; every setter stores its
 * value as given and every getter returns it unchanged. toString builds a log line in which the
 * device id is masked and the other fields print as stored.
 */
package com.huawei.caas.messages.rcsmsn.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

import java.util.List;

public class InviteJoinGroupEntity {
    private int deviceType;

    private String groupId;

    /**
     * Stored as the same list reference that was passed in; null and empty lists are both
     * accepted.
     */
    private List<AccountInfoEntity> groupUserInfoList;

    private AccountInfoEntity accountInfo;

    /**
     * toString prints this value only after masking it.
     */
    private String deviceId;

    /**
     * A primitive int, so it reads as 0 when never set.
     */
    private int groupType;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setAccountInfo(AccountInfoEntity accountInfo) {
        this.accountInfo = accountInfo;
    }

    public AccountInfoEntity getAccountInfo() {
        return accountInfo;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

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

    public List<AccountInfoEntity> getGroupUserInfoList() {
        return groupUserInfoList;
    }

    public void setGroupUserInfoList(List<AccountInfoEntity> groupUserInfoList) {
        this.groupUserInfoList = groupUserInfoList;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("InviteJoinGroupEntity{");
        stringBuilder.append(", accountInfo = ");
        stringBuilder.append(accountInfo == null ? null : accountInfo.toString());
        // deviceId goes through MoreStrings.maskPhoneNumber before it is appended, so the raw
        // value does not appear in the log text.
        stringBuilder.append(", deviceId = ").append(MoreStrings.maskPhoneNumber(deviceId));
        stringBuilder.append(", deviceType = ").append(deviceType);
        stringBuilder.append(", groupId = ").append(groupId);
        stringBuilder.append(", groupType = ").append(groupType);
        // Each element prints through its own toString.
        stringBuilder.append(", groupUserInfoList = ").append(groupUserInfoList);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
