/*
 * Holds one notification entry about a user: an id, nickname, phone digest, profile image, two
 * Origin values, an extension string, two Integer values and a list of AddNote entries, all as
 * @Packed fields with plain accessors. UserNotifyInfoList gathers these into a page together with
 * a hasMore value and an update time. No method checks or transforms its input, so whatever a
 * setter receives, including null, is what the getter later returns.
 */
package com.huawei.hms.support.api.usermanager.module.entity;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.groupmanager.module.entity.ProfileImage;

import java.util.ArrayList;
import java.util.List;

public class UserNotify implements IMessageEntity {
    /**
     * Starts as an empty ArrayList so a fresh object never yields null here, but setAddNote can
     * still replace it with null.
     */
    @Packed
    private List<AddNote> addNote = new ArrayList();

    @Packed
    private Integer deleteBySelf;

    @Packed
    private String extInfo;

    @Packed
    private Origin friendOrigin;

    @Packed
    private Origin myOrigin;

    @Packed
    private String nickName;

    @Packed
    private Integer notifiedSide;

    @Packed
    private String phoneDigest;

    @Packed
    private ProfileImage profileImage;

    @Packed
    private String userId;

    /**
     * Returns the stored list itself, not a copy, so adding to or clearing the result changes this
     * object.
     */
    public List<AddNote> getAddNote() {
        return this.addNote;
    }

    public Integer getDeleteBySelf() {
        return this.deleteBySelf;
    }

    public String getExtInfo() {
        return this.extInfo;
    }

    public Origin getFriendOrigin() {
        return this.friendOrigin;
    }

    public Origin getMyOrigin() {
        return this.myOrigin;
    }

    public String getNickName() {
        return this.nickName;
    }

    public Integer getNotifiedSide() {
        return this.notifiedSide;
    }

    public String getPhoneDigest() {
        return this.phoneDigest;
    }

    public ProfileImage getProfileImage() {
        return this.profileImage;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setAddNote(List<AddNote> addNote) {
        this.addNote = addNote;
    }

    public void setDeleteBySelf(Integer deleteBySelf) {
        this.deleteBySelf = deleteBySelf;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setFriendOrigin(Origin friendOrigin) {
        this.friendOrigin = friendOrigin;
    }

    public void setMyOrigin(Origin myOrigin) {
        this.myOrigin = myOrigin;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNotifiedSide(Integer notifiedSide) {
        this.notifiedSide = notifiedSide;
    }

    public void setPhoneDigest(String phoneDigest) {
        this.phoneDigest = phoneDigest;
    }

    public void setProfileImage(ProfileImage profileImage) {
        this.profileImage = profileImage;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
