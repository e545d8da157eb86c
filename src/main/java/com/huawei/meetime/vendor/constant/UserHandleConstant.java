/*
 * Caches user int values and UserHandle objects from UserHandleApi, each read once during class
 * initialization; the UserHandle fields keep whatever instances the API returns.
 */
package com.huawei.meetime.vendor.constant;

import android.os.UserHandle;

import com.huawei.meetime.vendor.api.os.UserHandleApi;

public class UserHandleConstant {
    public static final UserHandleApi USER_HANDLE_API = UserHandleApi.create();

    public static final int USER_OWNER = USER_HANDLE_API.getUserOwner();

    public static final UserHandle ALL = USER_HANDLE_API.getAll();

    public static final UserHandle SYSTEM = USER_HANDLE_API.getSystem();

    public static final int USER_SYSTEM = USER_HANDLE_API.getUserSystem();
}
