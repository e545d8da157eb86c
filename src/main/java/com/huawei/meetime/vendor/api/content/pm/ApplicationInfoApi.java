package com.huawei.meetime.vendor.api.content.pm;

import android.content.pm.ApplicationInfo;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * Public Api for vendor implementation of ApplicationInfo helpers
 */
public interface ApplicationInfoApi {
    static ApplicationInfoApi create() {
        return ApiFactory.create("Vendor", ApplicationInfoApi.class);
    }

    /**
     * The result depends on both the application info and the user id passed.
     */
    boolean isHmApp(ApplicationInfo applicationInfo, int userId);
}
