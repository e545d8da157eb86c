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
}
