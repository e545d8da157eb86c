/*
 * Reports a fixed wallpaper directory path that ends in a slash, so a file name can be appended
 * directly.
 */
package com.huawei.meetime.vendor.emui.theme;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.theme.ThemeManagerApi;

@ApiDefine(uri = ThemeManagerApi.class)
@Singleton
public class ThemeManagerEmui implements ThemeManagerApi {
    @Override
    public String getDirWallPaper() {
        return "/data/skin/wallpaper/";
    }
}
