/*
 * Holds one notification about another user: that user's id, nickname, phone digest, profile image
 * and extension info, two separate Origin values (friend and own), and a list of AddNote entries.
 * Every field except the list starts null and is read and written as is through plain getters and
 * setters.
 */
package com.huawei.hms.support.api.im.entity.sns;

import com.huawei.hms.support.api.im.impl.JsonBean;

import java.util.ArrayList;
import java.util.List;

public class UserNotify extends JsonBean {
    /**
     * Begins as an empty list, and getAddNote returns this same list, so adding to the result
     * changes this object. setAddNote replaces it by reference, and a null argument makes later
     * reads return null.
     */
    private List<AddNote> addNote_ = new ArrayList<>();
    /**
     * Integer fields read back as null when unset, so check for null before unboxing.
     */
    private Integer deleteBySelf_;
    private String extInfo_;
    private Origin friendOrigin_;
    private Origin myOrigin_;
    private String nickName_;
    private Integer notifiedSide_;
    private String phoneDigest_;
    private ProfileImage profileImage_;
    private String userId_;

    public List<AddNote> getAddNote() {
        return this.addNote_;
    }

    public Integer getDeleteBySelf() {
        return this.deleteBySelf_;
    }

    public String getExtInfo() {
        return this.extInfo_;
    }

    public Origin getFriendOrigin() {
        return this.friendOrigin_;
    }

    public Origin getMyOrigin() {
        return this.myOrigin_;
    }

    public String getNickName() {
        return this.nickName_;
    }

    public Integer getNotifiedSide() {
        return this.notifiedSide_;
    }

    public String getPhoneDigest() {
        return this.phoneDigest_;
    }

    public ProfileImage getProfileImage() {
        return this.profileImage_;
    }

    public String getUserId() {
        return this.userId_;
    }

    public void setAddNote(List<AddNote> addNote) {
        this.addNote_ = addNote;
    }

    public void setDeleteBySelf(Integer deleteBySelf) {
        this.deleteBySelf_ = deleteBySelf;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo_ = extInfo;
    }

    public void setFriendOrigin(Origin friendOrigin) {
        this.friendOrigin_ = friendOrigin;
    }

    public void setMyOrigin(Origin myOrigin) {
        this.myOrigin_ = myOrigin;
    }

    public void setNickName(String nickName) {
        this.nickName_ = nickName;
    }

    public void setNotifiedSide(Integer notifiedSide) {
        this.notifiedSide_ = notifiedSide;
    }

    public void setPhoneDigest(String phoneDigest) {
        this.phoneDigest_ = phoneDigest;
    }

    public void setProfileImage(ProfileImage image) {
        this.profileImage_ = image;
    }

    public void setUserId(String userId) {
        this.userId_ = userId;
    }
}
