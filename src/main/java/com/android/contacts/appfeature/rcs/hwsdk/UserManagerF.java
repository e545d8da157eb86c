/*
 * Takes the user id from this process's uid and reports whether it is user 0.
 */
package com.android.contacts.appfeature.rcs.hwsdk;

import com.huawei.android.os.UserHandleEx;

public class UserManagerF {

    public static boolean isOwnerUser() {
        return UserHandleEx.getUserId(android.os.Process.myUid()) ==
                0;
    }
}
