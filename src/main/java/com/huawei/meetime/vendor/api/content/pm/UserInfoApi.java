package com.huawei.meetime.vendor.api.content.pm;

import android.content.Context;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * Public Api for vendor implementation of UserInfo
 */
public interface UserInfoApi {
    static UserInfoApi create() {
        return ApiFactory.create("Vendor", UserInfoApi.class);
    }

    /**
     * Checked against the given Context rather than a user id.
     */
    boolean isPrivacySpace(Context context);
}
