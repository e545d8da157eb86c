/*
 * Static pass-throughs that hand a wallpaper blur callback registration, and a request for a
 * blurred wallpaper bitmap within given bounds, to WallpaperManagerEx; the private constructor
 * keeps the class from being instantiated.
 */
package com.huawei.contacts.dialpadfeature.dialpad.hwsdk;

import android.app.AbsWallpaperManager;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.huawei.android.app.WallpaperManagerEx;

public class WallpaperManagerF {

    private WallpaperManagerF() {
    }

    public static void setCallback(WallpaperManager manager, AbsWallpaperManager.IBlurWallpaperCallback callback) {
        WallpaperManagerEx.setCallback(manager, callback);
    }

    public static Bitmap getBlurBitmap(WallpaperManager manager, Rect bounds) {
        return WallpaperManagerEx.getBlurBitmap(manager, bounds);
    }
}
