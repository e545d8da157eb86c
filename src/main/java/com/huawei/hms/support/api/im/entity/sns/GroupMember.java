/*
 * Describes one member of a group: user id, nickname and group nickname, image, join time, mute
 * and age-group flags, and a state string, each behind an unchecked getter/setter pair.
 */
package com.huawei.hms.support.api.im.entity.sns;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class GroupMember extends JsonBean {
    /**
     * ageGroupFlag_ and muteState_ are Integer and start null, so unboxing them before a setter
     * has run throws NullPointerException.
     */
    private Integer ageGroupFlag_;
    private String groupNickName_;
    private String joinTime_;
    private Integer muteState_;
    private String nickName_;
    private String rCY;
    private String siteId;
    /**
     * Kept as a String, unlike Group's Integer state_, so compare it with equals rather than ==.
     */
    private String state_;
    private String userId_;
    /**
     * setUserImage stores the given ProfileImage reference as-is; if several members share one
     * image object, editing it changes all of them.
     */
    private ProfileImage userImage_;

    public Integer getAgeGroupFlag() {
        return this.ageGroupFlag_;
    }

    public String getGroupNickName() {
        return this.groupNickName_;
    }

    public String getJoinTime() {
        return this.joinTime_;
    }

    public Integer getMuteState() {
        return this.muteState_;
    }

    public String getNickName() {
        return this.nickName_;
    }

    public String getState() {
        return this.state_;
    }

    public String getUserId() {
        return this.userId_;
    }

    public ProfileImage getUserImage() {
        return this.userImage_;
    }

    public void setAgeGroupFlag(Integer value) {
        this.ageGroupFlag_ = value;
    }

    public void setGroupNickName(String value) {
        this.groupNickName_ = value;
    }

    public void setJoinTime(String value) {
        this.joinTime_ = value;
    }

    public void setMuteState(Integer value) {
        this.muteState_ = value;
    }

    public void setNickName(String value) {
        this.nickName_ = value;
    }

    public void setState(String value) {
        this.state_ = value;
    }

    public void setUserId(String value) {
        this.userId_ = value;
    }

    public void setUserImage(ProfileImage value) {
        this.userImage_ = value;
    }
}
