/*
 * Carries a request to change a group's details: the groupId to change, plus an optional new name,
 * announcement, description, two Long tag values and nickname. It also holds the caller's device
 * type and account, and a message service type that defaults to 0. isValid requires only an
 * accepted device type and a non-empty groupId, so any of the changeable fields may be null.
 * toString writes all fields on one line, sending the name, description and nickname through
 * MoreStrings.toSafeString.
 */
package com.huawei.caas.messages.rcsmsn.model;

import com.huawei.caas.messages.aidl.msn.model.GroupAnnouncementEntity;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

import android.text.TextUtils;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

public class UpdateGroupInfoEntity {
    private static final String LOG_TAG = "UpdateGroupInfoEntity";

    private int deviceType;

    private AccountInfoEntity accountInfo;

    private String groupId;

    private String groupName;

    /**
     * Optional; toString null-checks it before calling its toString.
     */
    private GroupAnnouncementEntity groupAnnouncement;

    private String groupDescription;

    /**
     * Boxed Long, so an unset value stays null and can be told apart from 0; isValid does not look
     * at it.
     */
    private Long groupTags;

    /**
     * Same as groupTags: null until set, and not validated.
     */
    private Long userGroupTags;

    private String groupNickName;

    private int messageServiceType = 0;

    public GroupAnnouncementEntity getGroupAnnouncement() {
        return groupAnnouncement;
    }

    public void setGroupAnnouncement(GroupAnnouncementEntity groupAnnouncement) {
        this.groupAnnouncement = groupAnnouncement;
    }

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

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Long getGroupTags() {
        return groupTags;
    }

    public void setGroupTags(Long groupTags) {
        this.groupTags = groupTags;
    }

    public Long getUserGroupTags() {
        return userGroupTags;
    }

    public void setUserGroupTags(Long userGroupTags) {
        this.userGroupTags = userGroupTags;
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    public void setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
    }

    public String getGroupNickName() {
        return groupNickName;
    }

    public void setGroupNickName(String groupNickName) {
        this.groupNickName = groupNickName;
    }

    public void setMessageServiceType(int messageServiceType) {
        this.messageServiceType = messageServiceType;
    }

    public int getMessageServiceType() {
        return this.messageServiceType;
    }

    public boolean isValid() {
        // Checks run in order and stop at the first failure, logging one message, so a rejected
        // device type is reported even when groupId is also empty.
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
        StringBuilder sb = new StringBuilder("UpdateGroupInfoEntity{");
        sb.append(", accountInfo = ");
        sb.append(accountInfo == null ? null : accountInfo.toString());
        sb.append(", deviceType = ").append(deviceType);
        sb.append(", groupId = ").append(groupId);
        // Free-text fields go through MoreStrings.toSafeString, while groupId and the tag values
        // are appended directly, the Longs printing as null when unset.
        sb.append(", groupName = ").append(MoreStrings.toSafeString(groupName));
        sb.append(", groupAnnouncement = ");
        sb.append(groupAnnouncement != null ? groupAnnouncement.toString() : null);
        sb.append(", groupDescription = ").append(MoreStrings.toSafeString(groupDescription));
        sb.append(", groupTags = ").append(groupTags);
        sb.append(", userGroupTags = ").append(userGroupTags);
        sb.append(", groupNickName = ").append(MoreStrings.toSafeString(groupNickName));
        sb.append(", messageServiceType = ").append(messageServiceType);
        sb.append('}');
        return sb.toString();
    }
}
