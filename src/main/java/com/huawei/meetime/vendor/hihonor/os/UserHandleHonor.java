/*
 * Exposes user identity helpers backed by the vendor UserHandleEx. Most methods forward to it,
 * while the owner, system and current user ids are fixed values. isOwnerUser maps the process uid
 * to a user id and treats user 0 as the owner, the same value getUserOwner and getUserSystem
 * return.
 */
package com.huawei.meetime.vendor.hihonor.os;

import android.os.Process;
import android.os.UserHandle;

import com.hihonor.android.os.UserHandleEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.os.UserHandleApi;

@ApiDefine(uri = UserHandleApi.class)
@Singleton
public class UserHandleHonor implements UserHandleApi {

    @Override
    public int myUserId() {
        return UserHandleEx.myUserId();
    }

    @Override
    public UserHandle getAll() {
        return UserHandleEx.ALL;
    }

    @Override
    public UserHandle getSystem() {
        return UserHandleEx.SYSTEM;
    }

    @Override
    public UserHandle of(int userId) {
        return UserHandleEx.of(userId);
    }

    @Override
    public int getIdentifier(UserHandle user) {
        return UserHandleEx.getIdentifier(user);
    }

    @Override
    public UserHandle getUserHandle(int userId) {
        return UserHandleEx.getUserHandle(userId);
    }

    @Override
    public UserHandle owner() {
        return UserHandleEx.OWNER;
    }

    @Override
    public int getUserId(int uid) {
        return UserHandleEx.getUserId(uid);
    }

    @Override
    public boolean isOwnerUser() {
        // Compares against 0, the value getUserOwner returns, so the owner test and the owner id
        // agree.
        return UserHandleEx.getUserId(Process.myUid()) == 0;
    }

    @Override
    public int getUserOwner() {
        return 0;
    }

    @Override
    public int getUserSystem() {
        return 0;
    }

    @Override
    public int getUserCurrent() {
        // Android's USER_CURRENT: the user in the foreground.
        return -2;
    }
}
