/*
 * Answers questions about the current user's kind through UserManagerApi. Each check either gets a
 * user ID from the calling process's uid, or uses the given one, then fetches that user's info
 * from the vendor UserManagerEx class and tests a flag on it.
 */
package com.huawei.meetime.vendor.emui.os;

import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;

import com.huawei.android.content.pm.UserInfoEx;
import com.huawei.android.os.UserHandleEx;
import com.huawei.android.os.UserManagerEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.os.UserManagerApi;

@ApiDefine(uri = UserManagerApi.class)
@Singleton
public class UserManagerEmui implements UserManagerApi {

    @Override
    public boolean isHwHiddenSpace(UserManager userManager, int userId) {
        // The user ID is taken as given, and the manager and user info are passed on without any
        // null check here.
        return UserManagerEx.isHwHiddenSpace(UserManagerEx.getUserInfoEx(userManager, userId));
    }

    @Override
    public boolean isHwHiddenSpace(UserManager userManager) {
        // A null manager gives false. Otherwise the user ID comes from this process's uid, so the
        // check is about the user the app runs as.
        if (userManager != null) {
            int userId = UserHandleEx.getUserId(Process.myUid());
            return UserManagerEx.isHwHiddenSpace(UserManagerEx.getUserInfoEx(userManager, userId));
        }
        return false;
    }

    @Override
    public UserHandle getSystemUserHandle() {
        // This builds the handle for user 0, which is the same ID that isOwnerUser tests for.
        return UserHandleEx.getUserHandle(0);
    }

    @Override
    public boolean isManagedProfile(UserManager userManager) {
        UserInfoEx userInfo =
                UserManagerEx.getUserInfoEx(userManager, UserHandleEx.getUserId(Process.myUid()));
        // When no user info is found for this process's user, the profile is treated as not
        // managed.
        if (userInfo != null) {
            return userInfo.isManagedProfile();
        }
        return false;
    }

    @Override
    public boolean isOwnerUser() {
        // This is true only when the calling uid belongs to user 0.
        return UserHandleEx.getUserId(Process.myUid()) == 0;
    }
}
