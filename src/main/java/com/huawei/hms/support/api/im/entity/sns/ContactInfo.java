/*
 * Plain holder for one contact's user id, account, nickname, phone digest, verification flag and
 * age group flag, stored unchecked.
 */
package com.huawei.hms.support.api.im.entity.sns;

import com.huawei.hms.support.api.im.impl.JsonBean;

/**
 * 联系人信息实体
 */
public class ContactInfo extends JsonBean {
    private String userId_;

    private String account_;

    private String nickName_;

    private String phoneDigest_;

    /**
     * Primitive int, so it reads as 0 until set.
     */
    private int needVerify_;

    /**
     * Boxed Integer, unlike needVerify_, so it can be null when unset.
     */
    private Integer ageGroupFlag_;

    public String getAccount() {
        return account_;
    }

    public Integer getAgeGroupFlag() {
        return ageGroupFlag_;
    }

    public int getNeedVerify() {
        return needVerify_;
    }

    public String getNickName() {
        return nickName_;
    }

    public String getPhoneDigest() {
        return phoneDigest_;
    }

    public String getUserId() {
        return userId_;
    }

    public void setAccount(String account) {
        account_ = account;
    }

    public void setAgeGroupFlag(Integer ageGroupFlag) {
        ageGroupFlag_ = ageGroupFlag;
    }

    public void setNeedVerify(int needVerify) {
        needVerify_ = needVerify;
    }

    public void setNickName(String nickName) {
        nickName_ = nickName;
    }

    public void setPhoneDigest(String phoneDigest) {
        phoneDigest_ = phoneDigest;
    }

    public void setUserId(String userId) {
        userId_ = userId;
    }
}
