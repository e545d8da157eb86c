package com.hihonor.android.app;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/*
 * Stand-in for the system extension com.hihonor.android.app.WallpaperManagerEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class WallpaperManagerEx {
    private WallpaperManagerEx() {
    }

    /**
     * Plain Android keeps no blurred wallpaper: the callback is never called.
     */
    public static void setCallback(WallpaperManager manager, AbsWallpaperManager.IBlurWallpaperCallback callback) {
    }

    /**
     * The part of the wallpaper inside the bounds (not blurred), or null when it cannot be read.
     */
    public static Bitmap getBlurBitmap(WallpaperManager manager, Rect bounds) {
        if (manager == null || bounds == null || bounds.isEmpty()) {
            return null;
        }
        Drawable drawable;
        try {
            drawable = manager.getDrawable();
        } catch (SecurityException | IllegalStateException e) {
            return null;
        }
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-bounds.left, -bounds.top);
        drawable.setBounds(0, 0, Math.max(drawable.getIntrinsicWidth(), bounds.right),
            Math.max(drawable.getIntrinsicHeight(), bounds.bottom));
        drawable.draw(canvas);
        return bitmap;
    }
}
