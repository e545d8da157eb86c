/*
 * Caches the NAVIGATIONBAR_IS_MIN key, its default value and a content Uri, all read once from
 * SettingsApi when the class initializes.
 */
package com.huawei.meetime.vendor.constant;

import android.net.Uri;

import com.huawei.meetime.vendor.api.provider.SettingsApi;

public class SettingsConstant {
    public static final SettingsApi SETTINGS_API = SettingsApi.create();

    public static final String NAVIGATIONBAR_IS_MIN = SETTINGS_API.getNavigationBarIsMin();

    public static final int NAVIGATIONBAR_IS_MIN_DEFAULT = SETTINGS_API.getNavigationBarIsMinDefault();

    public static final Uri CONTENT_URI = SETTINGS_API.getContentUri();
}
