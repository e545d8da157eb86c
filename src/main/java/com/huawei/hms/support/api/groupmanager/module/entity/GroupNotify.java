/*
 * Describes one group notification as a message entity. It records an initiator, a changed user,
 * the target group, display text such as title, description and inviteNote, and an operateTime
 * string. Every field is @Packed and has a plain getter and setter with no checks. Because action
 * and addType are primitive ints, an entity whose setters were never called reports 0 for them.
 * Every other field starts as null.
 */
package com.huawei.hms.support.api.groupmanager.module.entity;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;

public class GroupNotify implements IMessageEntity {
    /**
     * Unlike the String action in GroupApply and RejectGroupApplyReq, this action is an int.
     * Values cannot move between those classes without a conversion.
     */
    @Packed
    private int action;

    @Packed
    private int addType;

    @Packed
    private String changeUserId;

    /**
     * This field, initiatorImage and groupImage each hold the ProfileImage reference they were
     * given. Changing one of those objects later also changes this notification.
     */
    @Packed
    private ProfileImage changeUserImage;

    @Packed
    private String changeUserNickName;

    @Packed
    private String description;

    @Packed
    private String groupId;

    @Packed
    private ProfileImage groupImage;

    @Packed
    private String groupName;

    /**
     * initiatorAccount and initiatorUserId are set independently, and nothing here keeps them
     * consistent with each other.
     */
    @Packed
    private String initiatorAccount;

    @Packed
    private ProfileImage initiatorImage;

    @Packed
    private String initiatorUserId;

    @Packed
    private String initiatorUserNickName;

    @Packed
    private String inviteNote;

    /**
     * Kept as an unparsed string; any time handling is left to the caller.
     */
    @Packed
    private String operateTime;

    @Packed
    private String title;

    public int getAction() {
        return this.action;
    }

    public int getAddType() {
        return this.addType;
    }

    public String getChangeUserId() {
        return this.changeUserId;
    }

    public ProfileImage getChangeUserImage() {
        return this.changeUserImage;
    }

    public String getChangeUserNickName() {
        return this.changeUserNickName;
    }

    public String getDescription() {
        return this.description;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public ProfileImage getGroupImage() {
        return this.groupImage;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public String getInitiatorAccount() {
        return this.initiatorAccount;
    }

    public ProfileImage getInitiatorImage() {
        return this.initiatorImage;
    }

    public String getInitiatorUserId() {
        return this.initiatorUserId;
    }

    public String getInitiatorUserNickName() {
        return this.initiatorUserNickName;
    }

    public String getInviteNote() {
        return this.inviteNote;
    }

    public String getOperateTime() {
        return this.operateTime;
    }

    public String getTitle() {
        return this.title;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setAddType(int addType) {
        this.addType = addType;
    }

    public void setChangeUserId(String changeUserId) {
        this.changeUserId = changeUserId;
    }

    public void setChangeUserImage(ProfileImage changeUserImage) {
        this.changeUserImage = changeUserImage;
    }

    public void setChangeUserNickName(String changeUserNickName) {
        this.changeUserNickName = changeUserNickName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupImage(ProfileImage groupImage) {
        this.groupImage = groupImage;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setInitiatorAccount(String initiatorAccount) {
        this.initiatorAccount = initiatorAccount;
    }

    public void setInitiatorImage(ProfileImage initiatorImage) {
        this.initiatorImage = initiatorImage;
    }

    public void setInitiatorUserId(String initiatorUserId) {
        this.initiatorUserId = initiatorUserId;
    }

    public void setInitiatorUserNickName(String initiatorUserNickName) {
        this.initiatorUserNickName = initiatorUserNickName;
    }

    public void setInviteNote(String inviteNote) {
        this.inviteNote = inviteNote;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
