/*
 * Exposes one call that returns a wallpaper directory path string, with the implementation
 * obtained through ApiFactory.
 */
package com.huawei.meetime.vendor.api.theme;

import com.huawei.meetime.vendor.ApiFactory;

public interface ThemeManagerApi {
    static ThemeManagerApi create() {
        return ApiFactory.create("Vendor", ThemeManagerApi.class);
    }

    String getDirWallPaper();
}
