/*
 * Connects wallpaper blur features for WallpaperManagerApi to the Honor WallpaperManagerEx
 * extension. getBlurBitmap returns the extension's blurred bitmap for a rect. setCallback wraps
 * the app's IblurWallpaperCallback in an AbsWallpaperManager.IBlurWallpaperCallback adapter.
 */
package com.huawei.meetime.vendor.hihonor.app;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.hihonor.android.app.AbsWallpaperManager;
import com.hihonor.android.app.WallpaperManagerEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.app.WallpaperManagerApi;

@Singleton
@ApiDefine(uri = WallpaperManagerApi.class)
public class WallpaperManagerHonor implements WallpaperManagerApi {
    @Override
    public Bitmap getBlurBitmap(WallpaperManager wallpaperManager, Rect rect) {
        return WallpaperManagerEx.getBlurBitmap(wallpaperManager, rect);
    }

    @Override
    public void setCallback(WallpaperManager wallpaperManager, IblurWallpaperCallback callback) {
        // The anonymous adapter captures callback and forwards each blur-wallpaper change to it,
        // so the callback passed in must not be null when a change arrives.
        WallpaperManagerEx.setCallback(wallpaperManager, new AbsWallpaperManager.IBlurWallpaperCallback() {
            @Override
            public void onBlurWallpaperChanged() {
                callback.onBlurWallpaperChanged();
            }
        });
    }
}
