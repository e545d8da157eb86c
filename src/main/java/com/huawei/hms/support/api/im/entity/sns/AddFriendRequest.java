/*
 * Plain holder for an add-friend request: a phone digest, the origin of each side, extension info
 * and a remark name. Every setter stores its value unchecked, and every field starts null.
 */
package com.huawei.hms.support.api.im.entity.sns;

import com.huawei.hms.support.api.im.impl.JsonBean;

/**
 * 添加好友请求实体
 */
public class AddFriendRequest extends JsonBean {
    private String phoneDigest_;

    /**
     * Origin of the requesting side, while friendOrigin_ holds the origin of the friend being
     * added; both may stay null.
     */
    private Origin myOrigin_;

    private Origin friendOrigin_;

    private String extInfo_;

    private String remarkName_;

    public String getExtInfo() {
        return extInfo_;
    }

    public Origin getFriendOrigin() {
        return friendOrigin_;
    }

    public Origin getMyOrigin() {
        return myOrigin_;
    }

    public String getPhoneDigest() {
        return phoneDigest_;
    }

    public String getRemarkName() {
        return remarkName_;
    }

    public void setExtInfo(String extInfo) {
        extInfo_ = extInfo;
    }

    public void setFriendOrigin(Origin friendOrigin) {
        friendOrigin_ = friendOrigin;
    }

    public void setMyOrigin(Origin myOrigin) {
        myOrigin_ = myOrigin;
    }

    public void setPhoneDigest(String phoneDigest) {
        phoneDigest_ = phoneDigest;
    }

    public void setRemarkName(String remarkName) {
        remarkName_ = remarkName;
    }
}
