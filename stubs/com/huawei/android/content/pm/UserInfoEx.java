/*
 * Stand-in for the system extension's user record: it wraps Android's UserInfo.
 */
package com.huawei.android.content.pm;

import android.content.pm.UserInfo;

public class UserInfoEx {
    private final UserInfo mUserInfo;

    public UserInfoEx(UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    public int getUserInfoId() {
        return mUserInfo == null ? -1 : mUserInfo.id;
    }

    public boolean isManagedProfile() {
        return mUserInfo != null && mUserInfo.isManagedProfile();
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }
}
