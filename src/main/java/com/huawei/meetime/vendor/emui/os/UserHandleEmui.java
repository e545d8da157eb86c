/*
 * Gives user and profile identity through UserHandleApi. Handle lookups and conversions from a uid
 * to a user ID go to the vendor UserHandleEx class. The user constants getUserCurrent,
 * getUserOwner and getUserSystem are hard-coded numbers.
 */
package com.huawei.meetime.vendor.emui.os;

import android.os.UserHandle;

import com.huawei.android.os.UserHandleEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.os.UserHandleApi;

@ApiDefine(uri = UserHandleApi.class)
@Singleton
public class UserHandleEmui implements UserHandleApi {
    @Override
    public UserHandle of(int userId) {
        return UserHandleEx.of(userId);
    }

    @Override
    public int myUserId() {
        return UserHandleEx.myUserId();
    }

    @Override
    public int getIdentifier(UserHandle userHandle) {
        return UserHandleEx.getIdentifier(userHandle);
    }

    @Override
    public UserHandle owner() {
        return UserHandleEx.OWNER;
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
    public int getUserCurrent() {
        // This is a fixed constant, not the ID of whichever user is active now.
        return -2;
    }

    @Override
    public int getUserOwner() {
        // Zero here matches the ID that isOwnerUser compares against.
        return 0;
    }

    @Override
    public int getUserSystem() {
        return 0;
    }

    @Override
    public int getUserId(int uid) {
        return UserHandleEx.getUserId(uid);
    }

    @Override
    public boolean isOwnerUser() {
        // The calling process's uid is turned into a user ID, and only ID 0 counts as the owner.
        // This gives the same result as isOwnerUser in UserManagerEmui.
        return UserHandleEx.getUserId(android.os.Process.myUid()) == 0;
    }

    @Override
    public UserHandle getUserHandle(int uid) {
        return UserHandleEx.getUserHandle(uid);
    }
}
