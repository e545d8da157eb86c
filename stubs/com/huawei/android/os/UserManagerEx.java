/*
 * Stand-in for the system extension's user manager: users come from Android's UserManager (an
 * app that may not list them gets none); Android has no hidden privacy space.
 */
package com.huawei.android.os;

import android.content.pm.UserInfo;
import android.os.UserManager;

import com.huawei.android.content.pm.UserInfoEx;

import java.util.ArrayList;
import java.util.List;

public final class UserManagerEx {
    private UserManagerEx() {
    }

    public static UserInfoEx getUserInfoEx(UserManager userManager, int userId) {
        if (userManager == null) {
            return null;
        }
        try {
            UserInfo info = userManager.getUserInfo(userId);
            return info == null ? null : new UserInfoEx(info);
        } catch (SecurityException e) {
            return null;
        }
    }

    public static List<UserInfoEx> getUsers(UserManager userManager) {
        List<UserInfoEx> users = new ArrayList<>();
        if (userManager == null) {
            return users;
        }
        try {
            for (UserInfo info : userManager.getUsers()) {
                users.add(new UserInfoEx(info));
            }
        } catch (SecurityException e) {
            users.clear();
        }
        return users;
    }

    public static boolean isHwHiddenSpace(UserInfoEx userInfo) {
        return false;
    }
}
