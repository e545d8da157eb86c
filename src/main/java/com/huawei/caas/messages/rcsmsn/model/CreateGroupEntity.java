/*
 * Holds the fields of a create-group request: the caller's device type and account, the new
 * group's name, type and description, the member list, and a message service type that starts at
 * 0. Callers fill it through the setters and then call isValid. isValid checks the device type,
 * then the group type range, then a non-empty member list, logging the first failure it meets.
 * toString builds a one-line summary for logging, passing the name and description through
 * MoreStrings.toSafeString.
 */
package com.huawei.caas.messages.rcsmsn.model;

import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

import java.util.List;

public class CreateGroupEntity {
    private static final String LOG_TAG = "CreateGroupEntity";

    /**
     * Inclusive bounds for groupType in isValid: 0 through 7 pass, while -1 or 8 fail.
     */
    private static final int MIN_GROUP_TYPE = 0;
    private static final int MAX_GROUP_TYPE = 7;

    private int deviceType;

    private AccountInfoEntity accountInfo;

    private String groupName;

    private int groupType;

    private String groupDescription;

    private List<AccountInfoEntity> groupUserInfoList;

    /**
     * Stays 0 unless setMessageServiceType is called; isValid does not check it.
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

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    public void setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
    }

    public List<AccountInfoEntity> getGroupUserInfoList() {
        return groupUserInfoList;
    }

    public void setGroupUserInfoList(List<AccountInfoEntity> groupUserInfoList) {
        this.groupUserInfoList = groupUserInfoList;
    }

    public int getMessageServiceType() {
        return this.messageServiceType;
    }

    public void setMessageServiceType(int messageServiceType) {
        this.messageServiceType = messageServiceType;
    }

    /**
     * Returns at the first failing check, so each call logs at most one error; groupName,
     * groupDescription and accountInfo are never checked, so null values pass.
     */
    public boolean isValid() {
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            HwLogUtil.e(LOG_TAG, "deviceType is invalid");
            return false;
        } else if (groupType < MIN_GROUP_TYPE || groupType > MAX_GROUP_TYPE) {
            HwLogUtil.e(LOG_TAG, "groupType is invalid");
            return false;
        } else if (groupUserInfoList == null || groupUserInfoList.size() <= 0) {
            HwLogUtil.e(LOG_TAG, "groupUserInfoList is invalid");
            return false;
        } else {
            return true;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("CreateGroupEntity{");
        sb.append(", accountInfo = ");
        // The null check keeps a missing account from throwing; in that case the text null is
        // appended.
        sb.append(accountInfo == null ? null : accountInfo.toString());
        sb.append(", groupName = ").append(MoreStrings.toSafeString(groupName));
        sb.append(", groupType = ").append(groupType);
        sb.append(", groupDesc = ").append(MoreStrings.toSafeString(groupDescription));
        // The list is appended through its own toString, so each member's toString appears
        // unchanged in the log line.
        sb.append(", groupUserInfoList = ").append(groupUserInfoList);
        sb.append(", messageServiceType = ").append(messageServiceType);
        sb.append('}');
        return sb.toString();
    }
}
