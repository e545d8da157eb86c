/*
 * Carries a request to add members to an existing group: the target groupId, the group type, the
 * caller's device type and account, the accounts to invite and a message service type that
 * defaults to 0. isValid checks, in order, a non-empty groupId, the device type, the group type
 * range and a non-empty member list. It logs the first failure and returns false. toString builds
 * a log line that leaves out the device type.
 */
package com.huawei.caas.messages.rcsmsn.model;

import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

import android.text.TextUtils;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.RegexUtils;

import java.util.List;

public class InviteToJoinGroupEntity {
    private static final String LOG_TAG = "InviteToJoinGroupEntity";

    /**
     * Same inclusive range as the create request: groupType 7 passes, 8 fails.
     */
    private static final int MIN_GROUP_TYPE = 0;
    private static final int MAX_GROUP_TYPE = 7;

    private int deviceType;

    private AccountInfoEntity accountInfo;

    private int groupType;

    private String groupId;

    private List<AccountInfoEntity> groupUserInfoList;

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

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupUserInfoList(List<AccountInfoEntity> groupUserInfoList) {
        this.groupUserInfoList = groupUserInfoList;
    }

    public List<AccountInfoEntity> getGroupUserInfoList() {
        return groupUserInfoList;
    }

    public void setMessageServiceType(int messageServiceType) {
        this.messageServiceType = messageServiceType;
    }

    public int getMessageServiceType() {
        return messageServiceType;
    }

    public boolean isValid() {
        // TextUtils.isEmpty treats both null and the empty string as missing; the id is checked
        // before anything else, so its error is the one logged when several fields are bad.
        if (TextUtils.isEmpty(groupId)) {
            HwLogUtil.e(LOG_TAG, "groupId is empty");
            return false;
        } else if (!RegexUtils.isDeviceType(deviceType, true)) {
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
        StringBuilder sb = new StringBuilder("InviteToJoinGroupEntity{");
        sb.append(", accountInfo = ");
        sb.append(accountInfo == null ? null : accountInfo.toString());
        sb.append(", groupType = ").append(groupType);
        sb.append(", groupId = ").append(groupId);
        sb.append(", groupUserInfoList = ").append(groupUserInfoList);
        sb.append(", messageServiceType = ").append(messageServiceType);
        sb.append('}');
        return sb.toString();
    }
}
