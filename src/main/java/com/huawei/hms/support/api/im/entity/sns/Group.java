/*
 * Describes one group: its identity, name, tags, image, manager, member count and version, flags,
 * QR code data and timestamps, all stored as mutable fields behind getter/setter pairs. Timestamps
 * and several flags are kept as strings and the numeric values as Integer objects, so any of them
 * can be null on a fresh instance. GroupInfo and GroupInfoList hold instances of this class, and a
 * ProfileImage is attached for the picture.
 */
package com.huawei.hms.support.api.im.entity.sns;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class Group extends JsonBean {
    /**
     * Times such as createTime_, qrExpireTime_ and stickTime_ are plain strings; nothing here
     * parses them or checks their format.
     */
    private String createTime_;
    /**
     * Every Integer field here starts null, so unboxing a getter result into an int throws
     * NullPointerException; for example, int n = getMemberNum() does this on a fresh Group.
     */
    private Integer crossSite_;
    private String familyFlag_;
    private String groupId_;
    /**
     * Held by reference: setGroupImage stores the caller's ProfileImage object itself, so later
     * changes to that object show through getGroupImage.
     */
    private ProfileImage groupImage_;
    private String groupManagerUID_;
    private String groupMemberVersion_;
    private String groupName_;
    private String groupTags_;
    private Integer invitationNeedApproval_;
    private Integer memberNum_;
    private Integer muteState_;
    private String qrCode_;
    private String qrExpireTime_;
    private String rCY;
    private String setFlag_;
    private String siteId;
    private String srvAttributes_;
    private Integer state_;
    private String stickTime_;

    public String getCreateTime() {
        return this.createTime_;
    }

    public Integer getCrossSite() {
        return this.crossSite_;
    }

    public String getFamilyFlag() {
        return this.familyFlag_;
    }

    public String getGroupId() {
        return this.groupId_;
    }

    public ProfileImage getGroupImage() {
        return this.groupImage_;
    }

    public String getGroupManagerUID() {
        return this.groupManagerUID_;
    }

    public String getGroupMemberVersion() {
        return this.groupMemberVersion_;
    }

    public String getGroupName() {
        return this.groupName_;
    }

    public String getGroupTags() {
        return this.groupTags_;
    }

    public Integer getInvitationNeedApproval() {
        return this.invitationNeedApproval_;
    }

    public Integer getMemberNum() {
        return this.memberNum_;
    }

    public Integer getMuteState() {
        return this.muteState_;
    }

    public String getQrCode() {
        return this.qrCode_;
    }

    public String getQrExpireTime() {
        return this.qrExpireTime_;
    }

    public String getSetFlag() {
        return this.setFlag_;
    }

    public String getSrvAttributes() {
        return this.srvAttributes_;
    }

    public Integer getState() {
        return this.state_;
    }

    public String getStickTime() {
        return this.stickTime_;
    }

    public void setCreateTime(String value) {
        this.createTime_ = value;
    }

    public void setCrossSite(Integer value) {
        this.crossSite_ = value;
    }

    public void setFamilyFlag(String value) {
        this.familyFlag_ = value;
    }

    public void setGroupId(String value) {
        this.groupId_ = value;
    }

    public void setGroupImage(ProfileImage value) {
        this.groupImage_ = value;
    }

    public void setGroupManagerUID(String value) {
        this.groupManagerUID_ = value;
    }

    public void setGroupMemberVersion(String value) {
        this.groupMemberVersion_ = value;
    }

    public void setGroupName(String value) {
        this.groupName_ = value;
    }

    public void setGroupTags(String value) {
        this.groupTags_ = value;
    }

    public void setInvitationNeedApproval(Integer value) {
        this.invitationNeedApproval_ = value;
    }

    /**
     * Nothing ties memberNum_ to any member list; the count is whatever value was last set.
     */
    public void setMemberNum(Integer value) {
        this.memberNum_ = value;
    }

    public void setMuteState(Integer value) {
        this.muteState_ = value;
    }

    public void setQrCode(String value) {
        this.qrCode_ = value;
    }

    public void setQrExpireTime(String value) {
        this.qrExpireTime_ = value;
    }

    public void setSetFlag(String value) {
        this.setFlag_ = value;
    }

    public void setSrvAttributes(String value) {
        this.srvAttributes_ = value;
    }

    /**
     * state_ is an Integer here but a String in GroupMember, so the two cannot be compared
     * directly.
     */
    public void setState(Integer value) {
        this.state_ = value;
    }

    public void setStickTime(String value) {
        this.stickTime_ = value;
    }
}
