/*
 * Wraps a UserInfoEx. Instances come only from createUserInfoF, which returns an empty Optional
 * for null input, so a wrapper built that way always holds a non-null delegate.
 */
package com.huawei.hicontacts.hwsdk;

import com.huawei.android.content.pm.UserInfoEx;

import java.util.Optional;

public class UserInfoF {
    UserInfoEx mUserInfoEx = null;

    private UserInfoF(UserInfoEx userInfoEx) {
        mUserInfoEx = userInfoEx;
    }

    /**
     * Dereferences the delegate directly; the factory's null check is what guarantees it is
     * present.
     */
    public int getUserInfoId() {
        return mUserInfoEx.getUserInfoId();
    }

    public UserInfoEx getUserInfoEx() {
        return mUserInfoEx;
    }

    /**
     * Null maps to Optional.empty, and any other value is wrapped in a new instance.
     */
    public static Optional<UserInfoF> createUserInfoF(UserInfoEx userInfoEx) {
        if (userInfoEx == null) {
            return Optional.empty();
        } else {
            return Optional.of(new UserInfoF(userInfoEx));
        }
    }

}
