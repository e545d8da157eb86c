/*
 * Holds one group's attributes as a plain message entity. Every field carries @Packed and is
 * reached only through a matching getter and setter, with no checks or conversion in between.
 * Whatever a setter stores, the getter returns as is, so an unset field reads back as null. The
 * nested ProfileImage is kept as the reference the caller supplied.
 */
package com.huawei.hms.support.api.groupmanager.module.entity;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;

public class Group implements IMessageEntity {
    @Packed
    private String createTime;

    @Packed
    private Integer crossSite;

    @Packed
    private String familyFlag;

    @Packed
    private String groupId;

    @Packed
    private ProfileImage groupImage;

    @Packed
    private String groupManagerUID;

    @Packed
    private String groupMemberVersion;

    @Packed
    private String groupName;

    @Packed
    private String groupTags;

    /**
     * Like crossSite, this field and memberNum, muteState and state are Integers that start as
     * null. Callers must check for null before they unbox.
     */
    @Packed
    private Integer invitationNeedApproval;

    @Packed
    private Integer memberNum;

    @Packed
    private Integer muteState;

    @Packed
    private String qrCode;

    /**
     * This field, createTime and stickTime are plain strings. Nothing here parses or checks their
     * format, so any conversion to a time falls to the caller.
     */
    @Packed
    private String qrExpireTime;

    /**
     * The accessors for this field are getrCY and setrCY, which keep the field name's lowercase
     * first letter. Code that derives accessor names by capitalising the field will not find them.
     */
    @Packed
    private String rCY;

    /**
     * setFlag and stickTime have the same names and String types as the fields in GroupSetting.
     * Values can therefore be copied between the two classes without conversion.
     */
    @Packed
    private String setFlag;

    @Packed
    private String siteId;

    @Packed
    private String srvAttributes;

    @Packed
    private Integer state;

    @Packed
    private String stickTime;

    public String getCreateTime() {
        return this.createTime;
    }

    public Integer getCrossSite() {
        return this.crossSite;
    }

    public String getFamilyFlag() {
        return this.familyFlag;
    }

    public String getGroupId() {
        return this.groupId;
    }

    /**
     * Returns the stored ProfileImage itself, not a copy, so changes made through it show up in
     * this Group.
     */
    public ProfileImage getGroupImage() {
        return this.groupImage;
    }

    public String getGroupManagerUID() {
        return this.groupManagerUID;
    }

    public String getGroupMemberVersion() {
        return this.groupMemberVersion;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public String getGroupTags() {
        return this.groupTags;
    }

    public Integer getInvitationNeedApproval() {
        return this.invitationNeedApproval;
    }

    public Integer getMemberNum() {
        return this.memberNum;
    }

    public Integer getMuteState() {
        return this.muteState;
    }

    public String getQrCode() {
        return this.qrCode;
    }

    public String getQrExpireTime() {
        return this.qrExpireTime;
    }

    public String getSetFlag() {
        return this.setFlag;
    }

    public String getSiteId() {
        return this.siteId;
    }

    public String getSrvAttributes() {
        return this.srvAttributes;
    }

    public Integer getState() {
        return this.state;
    }

    public String getStickTime() {
        return this.stickTime;
    }

    public String getrCY() {
        return this.rCY;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCrossSite(Integer crossSite) {
        this.crossSite = crossSite;
    }

    public void setFamilyFlag(String familyFlag) {
        this.familyFlag = familyFlag;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Stores the caller's reference, so later changes to that ProfileImage also affect this Group.
     */
    public void setGroupImage(ProfileImage groupImage) {
        this.groupImage = groupImage;
    }

    public void setGroupManagerUID(String groupManagerUID) {
        this.groupManagerUID = groupManagerUID;
    }

    public void setGroupMemberVersion(String groupMemberVersion) {
        this.groupMemberVersion = groupMemberVersion;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupTags(String groupTags) {
        this.groupTags = groupTags;
    }

    public void setInvitationNeedApproval(Integer invitationNeedApproval) {
        this.invitationNeedApproval = invitationNeedApproval;
    }

    public void setMemberNum(Integer memberNum) {
        this.memberNum = memberNum;
    }

    public void setMuteState(Integer muteState) {
        this.muteState = muteState;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setQrExpireTime(String qrExpireTime) {
        this.qrExpireTime = qrExpireTime;
    }

    public void setSetFlag(String setFlag) {
        this.setFlag = setFlag;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setSrvAttributes(String srvAttributes) {
        this.srvAttributes = srvAttributes;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setStickTime(String stickTime) {
        this.stickTime = stickTime;
    }

    public void setrCY(String rCY) {
        this.rCY = rCY;
    }

}
