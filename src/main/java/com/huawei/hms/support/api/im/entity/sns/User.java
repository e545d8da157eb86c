/*
 * Mutable holder for one user's profile, account and relationship data, built on JsonBean. Each
 * underscored field has a getter and setter that return or store the value as is, with no
 * validation, trimming or conversion, so whatever a caller or parser sets is exactly what later
 * reads see. Every field starts null until it is set.
 */
package com.huawei.hms.support.api.im.entity.sns;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class User extends JsonBean {
    private String ageGroupFlag_;
    private String extInfo_;
    /**
     * Origin, Region and ProfileImage values are held by reference and not copied, so later
     * changes to the passed object show through the getter.
     */
    private Origin friendOrigin_;
    /**
     * Numeric fields are Integer rather than int, so an unset value reads back as null instead of
     * 0.
     */
    private Integer gender_;
    private String loginId_;
    private Integer needVerify_;
    private String nickName_;
    private String phoneDigest_;
    private String privacySetFlag_;
    private Region region_;
    private Integer relation_;
    private String remarkName_;
    private String setFlag_;
    private String signature_;
    private Integer state_;
    private String stickTime_;
    private String userAccount_;
    private String userId_;
    private ProfileImage userImage_;
    private Integer userType_;
    /**
     * Unlike the fields above, siteId and syncTag carry no trailing underscore and have no getter
     * or setter in this class.
     */
    private String siteId;
    private String syncTag;

    public String getAgeGroupFlag() {
        return this.ageGroupFlag_;
    }

    public String getExtInfo() {
        return this.extInfo_;
    }

    public Origin getFriendOrigin() {
        return this.friendOrigin_;
    }

    /**
     * Returns null when setGender was never called, and unboxing that result into an int throws
     * NullPointerException, so check for null first. The same holds for getNeedVerify,
     * getRelation, getState and getUserType.
     */
    public Integer getGender() {
        return this.gender_;
    }

    public String getLoginId() {
        return this.loginId_;
    }

    public Integer getNeedVerify() {
        return this.needVerify_;
    }

    public String getNickName() {
        return this.nickName_;
    }

    public String getPhoneDigest() {
        return this.phoneDigest_;
    }

    public String getPrivacySetFlag() {
        return this.privacySetFlag_;
    }

    public Region getRegion() {
        return this.region_;
    }

    public Integer getRelation() {
        return this.relation_;
    }

    public String getRemarkName() {
        return this.remarkName_;
    }

    public String getSetFlag() {
        return this.setFlag_;
    }

    public String getSignature() {
        return this.signature_;
    }

    public Integer getState() {
        return this.state_;
    }

    public String getStickTime() {
        return this.stickTime_;
    }

    public String getUserAccount() {
        return this.userAccount_;
    }

    public String getUserId() {
        return this.userId_;
    }

    public ProfileImage getUserImage() {
        return this.userImage_;
    }

    public Integer getUserType() {
        return this.userType_;
    }

    public void setAgeGroupFlag(String ageGroupFlag) {
        this.ageGroupFlag_ = ageGroupFlag;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo_ = extInfo;
    }

    public void setFriendOrigin(Origin friendOrigin) {
        this.friendOrigin_ = friendOrigin;
    }

    public void setGender(Integer gender) {
        this.gender_ = gender;
    }

    public void setLoginId(String loginId) {
        this.loginId_ = loginId;
    }

    public void setNeedVerify(Integer needVerify) {
        this.needVerify_ = needVerify;
    }

    public void setNickName(String nickName) {
        this.nickName_ = nickName;
    }

    public void setPhoneDigest(String phoneDigest) {
        this.phoneDigest_ = phoneDigest;
    }

    public void setPrivacySetFlag(String privacySetFlag) {
        this.privacySetFlag_ = privacySetFlag;
    }

    public void setRegion(Region region) {
        this.region_ = region;
    }

    public void setRelation(Integer relation) {
        this.relation_ = relation;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName_ = remarkName;
    }

    public void setSetFlag(String setFlag) {
        this.setFlag_ = setFlag;
    }

    public void setSignature(String signature) {
        this.signature_ = signature;
    }

    public void setState(Integer state) {
        this.state_ = state;
    }

    /**
     * Stores the string as given under the stick time field, whatever the parameter is called. No
     * parsing or format check is done.
     */
    public void setStickTime(String setTime) {
        this.stickTime_ = setTime;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount_ = userAccount;
    }

    public void setUserId(String userId) {
        this.userId_ = userId;
    }

    /**
     * Replacing the image swaps the reference and leaves the previous ProfileImage object
     * unchanged.
     */
    public void setUserImage(ProfileImage userImage) {
        this.userImage_ = userImage;
    }

    public void setUserType(Integer userType) {
        this.userType_ = userType;
    }
}
