/*
 * Connects the wallpaper blur API to WallpaperManagerEx. setCallback adapts the API's
 * IblurWallpaperCallback to AbsWallpaperManager.IBlurWallpaperCallback. getBlurBitmap returns
 * whatever WallpaperManagerEx gives for the manager and bounds.
 */
package com.huawei.meetime.vendor.emui.app;

import android.app.AbsWallpaperManager;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.huawei.android.app.WallpaperManagerEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.app.WallpaperManagerApi;

@Singleton
@ApiDefine(uri = WallpaperManagerApi.class)
public class WallpaperManagerEmui implements WallpaperManagerApi {
    @Override
    public void setCallback(WallpaperManager manager, WallpaperManagerApi.IblurWallpaperCallback callback) {
        // The anonymous adapter captures callback and forwards each onBlurWallpaperChanged event
        // to it.
        WallpaperManagerEx.setCallback(manager, new AbsWallpaperManager.IBlurWallpaperCallback() {
           @Override
            public void onBlurWallpaperChanged() {
                callback.onBlurWallpaperChanged();
            }
        });
    }

    @Override
    public Bitmap getBlurBitmap(WallpaperManager manager, Rect bounds) {
        return WallpaperManagerEx.getBlurBitmap(manager, bounds);
    }
}
