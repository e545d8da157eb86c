/*
 * Forwards the check of whether the current user is unlocked to androidx UserManagerCompat.
 */
package com.huawei.dialer.compat;

import android.content.Context;

import androidx.core.os.UserManagerCompat;

public class UserManagerSdkCompat {

    public static boolean isUserUnlocked(Context context) {
        return UserManagerCompat.isUserUnlocked(context);
    }
}
