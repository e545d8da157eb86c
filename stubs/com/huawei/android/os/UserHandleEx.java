package com.huawei.android.os;

import android.os.UserHandle;

/**
 * Stands in for the maker's system extension (com.huawei.android.os.UserHandleEx): the plain Android user handles.
 */
public class UserHandleEx {
    public static final UserHandle SYSTEM = UserHandle.SYSTEM;

    /**
     * The id of the user this process runs as.
     *
     * @return the user id
     */
    public static int myUserId() {
        return android.os.Process.myUserHandle().getIdentifier();
    }

    /** The owner (first) user. */
    public static final UserHandle OWNER = UserHandle.of(0);

    /** All users. */
    public static final UserHandle ALL = UserHandle.ALL;

    private static final int PER_USER_RANGE = 100000;

    public static UserHandle of(int userId) {
        return UserHandle.of(userId);
    }

    public static int getIdentifier(UserHandle userHandle) {
        return userHandle.getIdentifier();
    }

    /**
     * The user that a uid belongs to.
     */
    public static int getUserId(int uid) {
        return uid / PER_USER_RANGE;
    }

    public static UserHandle getUserHandle(int userId) {
        return UserHandle.of(userId);
    }
}
