/*
 * Callback reporting whether a user info update succeeded, with its result code.
 */
package com.huawei.user.manager;

public interface IUserInfoUpdateCallback
{
    void onUserInfoUpdateResult(boolean isSuccess, int resultCode);
}
