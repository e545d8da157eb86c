/*
 * Answers questions about users through the vendor implementation from ApiFactory: hidden space
 * for the current or a given user id, managed profile, owner status, and the system user handle.
 */
package com.huawei.meetime.vendor.api.os;

import android.os.UserHandle;
import android.os.UserManager;

import com.huawei.meetime.vendor.ApiFactory;

public interface UserManagerApi {
    static UserManagerApi create() {
        return ApiFactory.create("Vendor", UserManagerApi.class);
    }

    boolean isHwHiddenSpace(UserManager userManager);

    boolean isHwHiddenSpace(UserManager userManager, int userId);

    boolean isManagedProfile(UserManager userManager);

    boolean isOwnerUser();

    UserHandle getSystemUserHandle();
}
