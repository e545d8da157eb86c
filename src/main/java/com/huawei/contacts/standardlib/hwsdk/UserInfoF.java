/*
 * Wraps a platform user-info object; createUserInfoF maps a null input to a null result, so each
 * wrapper it builds holds a non-null inner object for getUserInfoId.
 */
package com.huawei.contacts.standardlib.hwsdk;

import com.huawei.android.content.pm.UserInfoEx;

public class UserInfoF {
    UserInfoEx mUserInfoEx = null;

    private UserInfoF(UserInfoEx userInfoEx) {
        mUserInfoEx = userInfoEx;
    }

    public int getUserInfoId() {
        return mUserInfoEx.getUserInfoId();
    }

    public UserInfoEx getUserInfoEx() {
        return mUserInfoEx;
    }

    public static UserInfoF createUserInfoF(UserInfoEx userInfoEx) {
        if (userInfoEx == null) {
            return null;
        }
        return new UserInfoF(userInfoEx);
    }
}
