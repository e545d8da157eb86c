/*
 * Collects the values for changing a group's settings: the account, device id and type, group id,
 * and the editable items name, announcement, description, nickname and two tag values. Each
 * editable item is a reference type, so each can be left null apart from the others. toString
 * passes the device id through MoreStrings.maskPhoneNumber and the three free-text values through
 * MoreStrings.toSafeString. The group id, tags and device type print as they are.
 */
package com.huawei.caas.messages.rcsmsn.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupAnnouncementEntity;

/**
 * SDK update group info request body
 */
public class SdkUpdateGroupInfoEntity {
    private String deviceId;
    private AccountInfoEntity accountInfo;
    private int deviceType;
    private String groupId;
    private String groupName;
    /**
     * The announcement is held as a GroupAnnouncementEntity object, and toString prints it through
     * that object's own toString, or null when unset.
     */
    private GroupAnnouncementEntity groupAnnouncement;
    private String groupDescription;
    /**
     * groupTags and userGroupTags are boxed Long so that null stays distinct from 0L. Unboxing a
     * null one into a long throws NullPointerException.
     */
    private Long groupTags;
    private Long userGroupTags;
    private String groupNickName;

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
        return this.accountInfo;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceType() {
        return this.deviceType;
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

    public GroupAnnouncementEntity getGroupAnnouncement() {
        return groupAnnouncement;
    }

    public void setGroupAnnouncement(GroupAnnouncementEntity groupAnnouncement) {
        this.groupAnnouncement = groupAnnouncement;
    }

    public String getGroupNickName() {
        return groupNickName;
    }

    public void setGroupNickName(String groupNickName) {
        this.groupNickName = groupNickName;
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    public void setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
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

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SdkUpdateGroupInfoEntity{");
        sb.append(", accountInfo = ").append(accountInfo == null ? null : accountInfo.toString());
        sb.append(", deviceId = ").append(MoreStrings.maskPhoneNumber(deviceId));
        sb.append(", deviceType = ").append(deviceType);
        sb.append(", groupId = ").append(groupId);
        // groupName, groupDescription and groupNickName all go through MoreStrings.toSafeString.
        // groupId, on the line before, is appended raw.
        sb.append(", groupName = ").append(MoreStrings.toSafeString(groupName));
        sb.append(", groupAnnouncement = ")
                .append(groupAnnouncement == null ? null : groupAnnouncement.toString());
        sb.append(", groupDescription = ").append(MoreStrings.toSafeString(groupDescription));
        // Null tag values print as the text null. A set value such as 5L prints as 5.
        sb.append(", groupTags = ").append(groupTags);
        sb.append(", userGroupTags = ").append(userGroupTags);
        sb.append(", groupNickName = ").append(MoreStrings.toSafeString(groupNickName));
        sb.append('}');
        return sb.toString();
    }
}
