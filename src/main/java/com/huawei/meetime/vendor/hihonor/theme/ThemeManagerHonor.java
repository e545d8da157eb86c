/*
 * Implements ThemeManagerApi with one getter that returns the wallpaper directory constant from
 * HwThemeManagerEx, adding no logic of its own.
 */
package com.huawei.meetime.vendor.hihonor.theme;

import com.hihonor.android.hwtheme.HwThemeManagerEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.theme.ThemeManagerApi;

@ApiDefine(uri = ThemeManagerApi.class)
@Singleton
public class ThemeManagerHonor implements ThemeManagerApi {
    @Override
    public String getDirWallPaper() {
        return HwThemeManagerEx.DIR_WALLPAPER;
    }
}
