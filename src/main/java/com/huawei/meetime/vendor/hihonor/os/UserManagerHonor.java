/*
 * Answers user and profile questions by resolving a user id to the vendor UserInfoEx through
 * UserManagerEx. The user id is either passed in or taken from the calling process uid. User 0 is
 * used both for the system user handle and for the owner test.
 */
package com.huawei.meetime.vendor.hihonor.os;

import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;

import com.hihonor.android.content.pm.UserInfoEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.os.UserManagerEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.os.UserManagerApi;

@ApiDefine(uri = UserManagerApi.class)
@Singleton
public class UserManagerHonor implements UserManagerApi {
    @Override
    public boolean isHwHiddenSpace(UserManager userManager, int userId) {
        // The UserInfoEx is passed on without a null check, so a missing user is left to
        // UserManagerEx.isHwHiddenSpace to handle.
        return UserManagerEx.isHwHiddenSpace(UserManagerEx.getUserInfoEx(userManager, userId));
    }

    @Override
    public boolean isHwHiddenSpace(UserManager userManager) {
        // The overload without a user id returns false for any input and does not query
        // UserManagerEx.
        return false;
    }

    @Override
    public UserHandle getSystemUserHandle() {
        return UserHandleEx.getUserHandle(0);
    }

    @Override
    public boolean isOwnerUser() {
        return UserHandleEx.getUserId(Process.myUid()) == 0;
    }

    @Override
    public boolean isManagedProfile(UserManager userManager) {
        UserInfoEx userInfo = UserManagerEx.getUserInfoEx(userManager,
            UserHandleEx.getUserId(Process.myUid()));
        // A null UserInfoEx for the current user counts as not a managed profile rather than
        // raising an exception.
        if (userInfo != null) {
            return userInfo.isManagedProfile();
        } else {
            return false;
        }
    }
}
