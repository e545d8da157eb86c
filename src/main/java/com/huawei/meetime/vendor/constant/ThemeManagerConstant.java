/*
 * Keeps the wallpaper directory string from ThemeManagerApi, fetched once when the class
 * initializes.
 */
package com.huawei.meetime.vendor.constant;

import com.huawei.meetime.vendor.api.theme.ThemeManagerApi;

public class ThemeManagerConstant {
    public static final ThemeManagerApi THEME_MANAGER_API = ThemeManagerApi.create();

    public static final String DIR_WALLPAPER = THEME_MANAGER_API.getDirWallPaper();
}
