package com.huawei.meetime.vendor.api.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * PackageManagerApi
 */
public interface PackageManagerApi {
    /**
     * create PackageManagerApi
     *
     * @return PackageManagerApi instance
     */
    static PackageManagerApi create() {
        // Each call repeats the lookup under the "Vendor" module. It throws NotImplementedError
        // when nothing is registered. This is separate from the checked
        // PackageManager.NameNotFoundException that getApplicationInfoAsUser declares, so callers
        // must expect both.
        return ApiFactory.create(ApiFactory.MODULE_NAME, PackageManagerApi.class);
    }

    /**
     * Returns information about a particular application for a given user.
     *
     * @param pm          pm
     * @param packageName packageName
     * @param flags       flags
     * @param userId      userId
     * @return ApplicationInfo applicationInfo
     * @throws PackageManager.NameNotFoundException NameNotFoundException
     */
    ApplicationInfo getApplicationInfoAsUser(PackageManager pm, String packageName, int flags, int userId)
            throws PackageManager.NameNotFoundException;

    /**
     * Whether the projection feature is supported.
     *
     * @param context context
     * @return boolean isSupportedFeature
     */
    boolean isSupportedProjectionFeature(Context context);

    /**
     * GetAppUseSideMode
     *
     * @param packageName packageName
     * @return int AppUseSideMode
     */
    int getAppUseSideMode(String packageName);

    /**
     * GetAppUseSideModeExpanded
     *
     * @return int AppUseSideModeExpanded
     */
    int getAppUseSideModeExpanded();

    /**
     * GetAppUseSideModeUnexpanded
     *
     * @return int getAppUseSideMode Unexpanded
     */
    int getAppUseSideModeUnexpanded();
}
