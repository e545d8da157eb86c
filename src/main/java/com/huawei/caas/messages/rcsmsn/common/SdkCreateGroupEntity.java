/*
 * Collects the fields of an RCS group creation through setters alone; there are no getters, so the
 * values leave only through the serialized fields or through toString.
 */
package com.huawei.caas.messages.rcsmsn.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

import java.util.List;

/**
 * SDK body of an RCS group creation: the creator's account and device, the group's name, type and
 * description, and the accounts invited into it. Sent as JSON.
 */
public class SdkCreateGroupEntity {
    private AccountInfoEntity accountInfo;
    private String deviceId;
    private int deviceType;
    private String groupName;
    private int groupType;
    private String groupDescription;
    /**
     * The invited members, stored as the given reference; the list stays null if
     * setGroupUserInfoList is never called.
     */
    private List<AccountInfoEntity> groupUserInfoList;

    public void setAccountInfo(AccountInfoEntity accountInfo) {
        this.accountInfo = accountInfo;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
    }

    public void setGroupUserInfoList(List<AccountInfoEntity> groupUserInfoList) {
        this.groupUserInfoList = groupUserInfoList;
    }

    @Override
    public String toString() {
        // The log text masks deviceId with MoreStrings.maskPhoneNumber and shows only the member
        // count, leaving out the account, group name and description; a null list prints as "null"
        // and an empty one as 0.
        return "SdkCreateGroupEntity{deviceId = " + MoreStrings.maskPhoneNumber(deviceId) + ", deviceType = "
            + deviceType + ", groupType = " + groupType + ", members = "
            + (groupUserInfoList == null ? null : groupUserInfoList.size()) + "}";
    }
}
