/*
 * Represents one group event notice: the group, the action, who started it and whom it changed,
 * with names, images, an account, an invitation note, a title, a description and the operation
 * time. Each field is a plain mutable slot behind a getter/setter pair with no validation, and
 * GroupNotifyInfoList collects these notices into a list. action_ and addType_ are primitive ints
 * and read 0 when unset, while every other field reads null.
 */
package com.huawei.hms.support.api.im.entity.sns;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class GroupNotify extends JsonBean {
    /**
     * Because action_ is an int, an unset notice and one explicitly set to 0 look the same through
     * getAction.
     */
    private int action_;
    private int addType_;
    /**
     * The changeUser fields and the initiator fields describe two possibly different users;
     * setting one set never fills the other.
     */
    private String changeUserId_;
    /**
     * All three ProfileImage fields are stored by reference, so the setters keep the caller's
     * object rather than a copy.
     */
    private ProfileImage changeUserImage_;
    private String changeUserNickName_;
    private String description_;
    private String groupId_;
    private ProfileImage groupImage_;
    private String groupName_;
    /**
     * Only the initiator carries an account string; the changeUser fields have no counterpart to
     * it.
     */
    private String initiatorAccount_;
    private ProfileImage initiatorImage_;
    private String initiatorUserId_;
    private String initiatorUserNickName_;
    private String inviteNote_;
    /**
     * A raw string; no time format is parsed or enforced here.
     */
    private String operateTime_;
    private String title_;

    public int getAction() {
        return this.action_;
    }

    public int getAddType() {
        return this.addType_;
    }

    public String getChangeUserId() {
        return this.changeUserId_;
    }

    public ProfileImage getChangeUserImage() {
        return this.changeUserImage_;
    }

    public String getChangeUserNickName() {
        return this.changeUserNickName_;
    }

    public String getDescription() {
        return this.description_;
    }

    public String getGroupId() {
        return this.groupId_;
    }

    public ProfileImage getGroupImage() {
        return this.groupImage_;
    }

    public String getGroupName() {
        return this.groupName_;
    }

    public String getInitiatorAccount() {
        return this.initiatorAccount_;
    }

    public ProfileImage getInitiatorImage() {
        return this.initiatorImage_;
    }

    public String getInitiatorUserId() {
        return this.initiatorUserId_;
    }

    public String getInitiatorUserNickName() {
        return this.initiatorUserNickName_;
    }

    public String getInviteNote() {
        return this.inviteNote_;
    }

    public String getOperateTime() {
        return this.operateTime_;
    }

    public String getTitle() {
        return this.title_;
    }

    public void setAction(int value) {
        this.action_ = value;
    }

    public void setAddType(int value) {
        this.addType_ = value;
    }

    public void setChangeUserId(String value) {
        this.changeUserId_ = value;
    }

    public void setChangeUserImage(ProfileImage value) {
        this.changeUserImage_ = value;
    }

    public void setChangeUserNickName(String value) {
        this.changeUserNickName_ = value;
    }

    public void setDescription(String value) {
        this.description_ = value;
    }

    public void setGroupId(String value) {
        this.groupId_ = value;
    }

    public void setGroupImage(ProfileImage value) {
        this.groupImage_ = value;
    }

    public void setGroupName(String value) {
        this.groupName_ = value;
    }

    public void setInitiatorAccount(String value) {
        this.initiatorAccount_ = value;
    }

    public void setInitiatorImage(ProfileImage value) {
        this.initiatorImage_ = value;
    }

    public void setInitiatorUserId(String value) {
        this.initiatorUserId_ = value;
    }

    public void setInitiatorUserNickName(String value) {
        this.initiatorUserNickName_ = value;
    }

    public void setInviteNote(String value) {
        this.inviteNote_ = value;
    }

    public void setOperateTime(String value) {
        this.operateTime_ = value;
    }

    public void setTitle(String value) {
        this.title_ = value;
    }
}
