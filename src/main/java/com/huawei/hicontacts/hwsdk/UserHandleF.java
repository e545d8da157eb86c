/*
 * User-handle helpers over UserHandleEx: they build a handle from a user id and read the id back
 * out of a handle.
 */
package com.huawei.hicontacts.hwsdk;

import android.os.UserHandle;

import com.huawei.android.os.UserHandleEx;

public class UserHandleF {
    /**
     * Read once from UserHandleEx when this class is initialized.
     */
    public static final UserHandle OWNER = UserHandleEx.OWNER;

    public static final int USER_OWNER = 0;

    private UserHandleF() {
    }

    public static UserHandle getUserHandle(int userId) {
        return UserHandleEx.getUserHandle(userId);
    }

    public static UserHandle of(int userId) {
        return UserHandleEx.of(userId);
    }

    public static int getIdentifier(UserHandle userHandle) {
        return UserHandleEx.getIdentifier(userHandle);
    }

}
