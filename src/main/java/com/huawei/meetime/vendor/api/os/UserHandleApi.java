/*
 * Wraps user-handle operations behind the vendor implementation from ApiFactory: building
 * UserHandle objects from user ids, reading ids back from handles, and reporting special user ids.
 */
package com.huawei.meetime.vendor.api.os;

import android.os.UserHandle;

import com.huawei.meetime.vendor.ApiFactory;

public interface UserHandleApi {
    static UserHandleApi create() {
        return ApiFactory.create("Vendor", UserHandleApi.class);
    }

    UserHandle getSystem();

    UserHandle getAll();

    int getIdentifier(UserHandle userHandle);

    boolean isOwnerUser();

    UserHandle of(int userId);

    int getUserOwner();

    int getUserSystem();

    /**
     * Takes an app uid rather than a user id.
     */
    int getUserId(int uid);

    UserHandle getUserHandle(int userId);

    UserHandle owner();

    int getUserCurrent();

    int myUserId();
}
