/*
 * Holds one contact record as six private fields, each annotated @Packed, with a plain getter and
 * setter per field and no checks or conversion between them; the class implements IMessageEntity.
 */
package com.huawei.hms.support.api.usermanager.module.entity;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;

public class ContactInfo implements IMessageEntity {
    @Packed
    private String account;

    @Packed
    private Integer ageGroupFlag;

    /**
     * Unlike ageGroupFlag, which is a boxed Integer and stays null until set, this is a primitive
     * int, so an unset value reads as 0 and cannot be told apart from an explicit 0.
     */
    @Packed
    private int needVerify;

    @Packed
    private String nickName;

    @Packed
    private String phoneDigest;

    @Packed
    private String userId;

    public String getAccount() {
        return this.account;
    }

    public Integer getAgeGroupFlag() {
        return this.ageGroupFlag;
    }

    public int getNeedVerify() {
        return this.needVerify;
    }

    public String getNickName() {
        return this.nickName;
    }

    public String getPhoneDigest() {
        return this.phoneDigest;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAgeGroupFlag(Integer ageGroupFlag) {
        this.ageGroupFlag = ageGroupFlag;
    }

    public void setNeedVerify(int needVerify) {
        this.needVerify = needVerify;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhoneDigest(String phoneDigest) {
        this.phoneDigest = phoneDigest;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
