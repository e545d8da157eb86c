/*
 * Carries the account id to look up and the photo version the caller already holds; both are
 * stored unchecked, and the version is 0 if never set.
 */
package com.huawei.user.model;

/**
 * 用户信息查询参数
 */
public class UserQueryParams {
    private String mAccountId;

    private long mCurrentPhotoVersion;

    public String getAccountId() {
        return mAccountId;
    }

    public long getCurrentPhotoVersion() {
        return mCurrentPhotoVersion;
    }

    public void setAccountId(String accountId) {
        mAccountId = accountId;
    }

    public void setCurrentPhotoVersion(long currentPhotoVersion) {
        mCurrentPhotoVersion = currentPhotoVersion;
    }
}
