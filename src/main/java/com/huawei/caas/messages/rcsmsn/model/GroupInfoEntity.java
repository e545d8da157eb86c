/*
 * Holds one group's details: id, name, type, manager account, announcement, description, two Long
 * tag values, nickname, stick time, an OutputFileInfoEntity and the member list. It makes no
 * checks, and each getter returns exactly what the matching setter stored. Fields never set stay
 * null, or 0 for the int groupType. toString writes all fields into one line, passing the name,
 * description and nickname through MoreStrings.toSafeString and appending the rest directly.
 */
package com.huawei.caas.messages.rcsmsn.model;

import com.huawei.caas.messages.aidl.msn.model.GroupAnnouncementEntity;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.messages.rcsutil.urlhttp.OutputFileInfoEntity;

import java.util.List;

public class GroupInfoEntity {
    private String groupName;

    private AccountInfoEntity groupManagerInfo;

    private int groupType;

    private GroupAnnouncementEntity groupAnnouncement;

    private String groupId;

    private String groupDescription;

    /**
     * Boxed Long, so null means not set and is distinct from 0; toString prints an unset value as
     * null.
     */
    private Long groupTags;

    /**
     * Kept separate from groupTags; both are stored and returned unchanged and either may be null.
     */
    private Long userGroupTags;

    private String groupNickName;

    /**
     * Also a boxed Long, left null until setStickTime is called.
     */
    private Long stickTime;

    /**
     * Printed by toString through its own toString, after a null check.
     */
    private OutputFileInfoEntity outputFileInfo;

    /**
     * The setter stores the caller's list reference, so later changes to that list show through
     * the getter.
     */
    private List<AccountInfoEntity> groupUserInfoList;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public AccountInfoEntity getGroupManagerInfo() {
        return groupManagerInfo;
    }

    public void setGroupManagerInfo(AccountInfoEntity groupManagerInfo) {
        this.groupManagerInfo = groupManagerInfo;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public GroupAnnouncementEntity getGroupAnnouncement() {
        return groupAnnouncement;
    }

    public void setGroupAnnouncement(GroupAnnouncementEntity groupAnnouncement) {
        this.groupAnnouncement = groupAnnouncement;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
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

    public String getGroupNickName() {
        return groupNickName;
    }

    public void setGroupNickName(String groupNickName) {
        this.groupNickName = groupNickName;
    }

    public Long getStickTime() {
        return stickTime;
    }

    public void setStickTime(Long stickTime) {
        this.stickTime = stickTime;
    }

    public List<AccountInfoEntity> getGroupUserInfoList() {
        return groupUserInfoList;
    }

    public void setGroupUserInfoList(List<AccountInfoEntity> groupUserInfoList) {
        this.groupUserInfoList = groupUserInfoList;
    }

    public OutputFileInfoEntity getOutputFileInfo() {
        return outputFileInfo;
    }

    public void setOutputFileInfo(OutputFileInfoEntity outputFileInfo) {
        this.outputFileInfo = outputFileInfo;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GroupInfoEntity{");
        // groupId is appended as is, unlike the name, description and nickname below, which go
        // through MoreStrings.toSafeString.
        sb.append(", groupId = ").append(groupId);
        sb.append(", groupName = ").append(MoreStrings.toSafeString(groupName));
        sb.append(", groupManagerInfo = ");
        // Null checks on the nested objects append the text null instead of calling toString on a
        // null reference.
        sb.append(groupManagerInfo == null ? null : groupManagerInfo.toString());
        sb.append(", groupType = ").append(groupType);
        sb.append(", groupAnnouncement = ");
        sb.append(groupAnnouncement == null ? null : groupAnnouncement.toString());
        sb.append(", groupDescription = ").append(MoreStrings.toSafeString(groupDescription));
        // A null Long is written as the text null, because StringBuilder.append(Object) prints
        // null that way.
        sb.append(", groupTags = ").append(groupTags);
        sb.append(", userGroupTags = ").append(userGroupTags);
        sb.append(", groupNickName = ").append(MoreStrings.toSafeString(groupNickName));
        sb.append(", stickTime = ").append(stickTime);
        // The list goes through its own toString, or prints as null when unset.
        sb.append(", groupUserInfoList = ").append(groupUserInfoList);
        sb.append(", outputFileInfo = ");
        sb.append(outputFileInfo != null ? outputFileInfo.toString() : null);
        sb.append('}');
        return sb.toString();
    }
}
