/*
 * Mutable bean for one account's profile: account id, nickname, gender and photo file path,
 * version, media tag and status code. Each value is kept by a setter exactly as passed, with no
 * checks.
 */
package com.huawei.user.model;

/**
 * 账号信息包
 */
public class UserInfo {
    private String mAccountId;
    private String mNickName;
    private int mGender;
    /**
     * Null until set.
     */
    private String mPhotoFilePath;
    /**
     * Defaults to 0 until set, like the int fields below.
     */
    private long mPhotoVersion;
    private int mPhotoMediaTag;
    private int mPhotoStatusCode;

    public String getAccountId() {
        return mAccountId;
    }

    public int getGender() {
        return mGender;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getPhotoFilePath() {
        return mPhotoFilePath;
    }

    public int getPhotoMediaTag() {
        return mPhotoMediaTag;
    }

    public int getPhotoStatusCode() {
        return mPhotoStatusCode;
    }

    public long getPhotoVersion() {
        return mPhotoVersion;
    }

    public void setAccountId(String accountId) {
        mAccountId = accountId;
    }

    public void setGender(int gender) {
        mGender = gender;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    public void setPhotoFilePath(String photoFilePath) {
        mPhotoFilePath = photoFilePath;
    }

    public void setPhotoMediaTag(int photoMediaTag) {
        mPhotoMediaTag = photoMediaTag;
    }

    public void setPhotoStatusCode(int photoStatusCode) {
        mPhotoStatusCode = photoStatusCode;
    }

    public void setPhotoVersion(long photoVersion) {
        mPhotoVersion = photoVersion;
    }
}
