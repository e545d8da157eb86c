/*
 * Holds the fields of a request naming group members to remove: the acting account, a device type,
 * the group id, a group type, the member accounts and a message service type. Callers fill it
 * through setters and call isValid, which checks the device type through RegexUtils, keeps the
 * group type within a fixed range and requires a non-empty group id. toString builds a log line
 * with every field.
 */
package com.huawei.caas.messages.rcsmsn.common;

import android.text.TextUtils;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.RegexUtils;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

import java.util.List;

public class DeleteGroupMemberEntity {
    private static final String LOG_TAG = "DeleteGroupMemberEntity";

    /**
     * Lower bound, inclusive, for groupType in isValid.
     */
    private static final int MIN_GROUP_TYPE = 0;

    /**
     * Upper bound, inclusive: group types 0 through 7 pass, while -1 or 8 fail.
     */
    private static final int MAX_GROUP_TYPE = 7;

    private AccountInfoEntity accountInfo;

    private int deviceType;

    private String groupId;

    /**
     * isValid does not look at this list, so null or an empty list still passes validation.
     */
    private List<AccountInfoEntity> groupUserInfoList;

    private int groupType;

    private int messageServiceType = 0;

    public AccountInfoEntity getAccountInfo() {
        return accountInfo;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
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

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getMessageServiceType() {
        return messageServiceType;
    }

    public void setMessageServiceType(int messageServiceType) {
        this.messageServiceType = messageServiceType;
    }

    public List<AccountInfoEntity> getGroupUserInfoList() {
        return groupUserInfoList;
    }

    public void setGroupUserInfoList(List<AccountInfoEntity> groupUserInfoList) {
        this.groupUserInfoList = groupUserInfoList;
    }

    /**
     * Check whether each field of the current object is valid.
     *
     * @return true if each field of the current object is valid. Otherwise, false.
     */
    public boolean isValid() {
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            HwLogUtil.e(LOG_TAG, "deviceType is invalid");
            return false;
        }
        // Runs after the device type check and before the groupId check, so an object with both a
        // bad group type and an empty groupId logs only the group type error.
        if (groupType < MIN_GROUP_TYPE || groupType > MAX_GROUP_TYPE) {
            HwLogUtil.e(LOG_TAG, "groupType is empty");
            return false;
        }
        if (TextUtils.isEmpty(groupId)) {
            HwLogUtil.e(LOG_TAG, "groupId is invalid");
            return false;
        }
        // accountInfo, groupUserInfoList and messageServiceType are not checked here.
        return true;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("DeleteGroupMemberEntity{");
        stringBuilder.append(", accountInfo = ");
        stringBuilder.append(accountInfo == null ? null : accountInfo.toString());
        stringBuilder.append(", deviceType = ").append(deviceType);
        stringBuilder.append(", groupId = ").append(groupId);
        stringBuilder.append(", groupType = ").append(groupType);
        // The list prints through its own toString, so how each element appears depends on
        // AccountInfoEntity; a null list prints as null.
        stringBuilder.append(", groupUserInfoList = ").append(groupUserInfoList);
        stringBuilder.append(", messageServiceType = ").append(messageServiceType);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
