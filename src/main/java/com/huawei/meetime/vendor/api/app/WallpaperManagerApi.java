package com.huawei.meetime.vendor.api.app;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * WallpaperManagerApi
 */
public interface WallpaperManagerApi {
    /**
     * create WallpaperManagerApi
     *
     * @return WallpaperManagerApi
     */
    static WallpaperManagerApi create() {
        // Each call repeats the lookup under the "Vendor" module. It throws NotImplementedError
        // when nothing is registered. The callback type is nested in this interface, so
        // implementers of the callback depend on this interface too.
        return ApiFactory.create(ApiFactory.MODULE_NAME, WallpaperManagerApi.class);
    }

    /**
     * SetCallback
     *
     * @param wallpaperManager wallpaperManager
     * @param Callback         Callback
     */
    void setCallback(WallpaperManager wallpaperManager, IblurWallpaperCallback Callback);

    /**
     * GetBlurBitmap
     *
     * @param wallpaperManager wallpaperManager
     * @param screenId       screenId
     * @return Bitmap blurBitmap
     */
    Bitmap getBlurBitmap(WallpaperManager wallpaperManager, Rect screenId);

    /**
     * IblurWallpaperCallback
     */
    interface IblurWallpaperCallback {
        /**
         * onBlurWallpaperChanged
         */
        void onBlurWallpaperChanged();
    }
}
