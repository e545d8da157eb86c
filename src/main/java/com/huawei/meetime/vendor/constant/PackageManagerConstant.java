/*
 * Publishes the unexpanded and expanded app side mode ints from PackageManagerApi as static
 * constants, read once when the class initializes.
 */
package com.huawei.meetime.vendor.constant;

import com.huawei.meetime.vendor.api.app.PackageManagerApi;

public class PackageManagerConstant {
    public static final PackageManagerApi PACKAGE_MANAGER_API = PackageManagerApi.create();

    public static final int APP_USE_SIDE_MODE_UNEXPANDED = PACKAGE_MANAGER_API.getAppUseSideModeUnexpanded();
    public static final int APP_USE_SIDE_MODE_EXPANDED = PACKAGE_MANAGER_API.getAppUseSideModeExpanded();
}
