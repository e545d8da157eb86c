/*
 * Captures the whole default display as a Bitmap whose size is the real screen size times a
 * factor. The one-argument method delegates to the four-argument one, which reads the display
 * metrics, computes even target dimensions, and returns the screenshot or null.
 */
package com.huawei.hicallmanager.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.huawei.screenrecorder.activities.SurfaceControlEx;

/**
 * 该类用于截屏
 *
 */
public class HwScreenShot {
    private static final String TAG = "ScreenShotHelper";

    /**
     * 对全屏进行截屏，生成Bitmap，截图大小由调节因子决定，如0.6表示截屏大小相对实际屏幕大小的0.6倍
     * @param context 上下文信息
     * @param dimFactor 调节因子
     * @return 截屏得到的Bitmap，失败时返回null
     */
    public static Bitmap screenShotBitmap(Context context, float dimFactor) {
        return screenShotBitmap(context, 0, Integer.MAX_VALUE, dimFactor);
    }

    /**
     * 对全屏进行截屏，生成Bitmap，截图大小由调节因子决定，如0.6表示截屏大小相对实际屏幕大小的0.6倍
     * @param context 上下文信息
     * @param cropWidth 未使用
     * @param cropHeight 未使用
     * @param dimFactor 调节因子
     * @return 截屏得到的Bitmap，失败时返回null
     */
    public static Bitmap screenShotBitmap(Context context, int cropWidth, int cropHeight, float dimFactor) {
        // No context means no display to measure, so null is returned.
        if (context == null) {
            return null;
        }
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager= (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // getRealMetrics gives the full display size, not the app window's.
        display.getRealMetrics(displayMetrics);
        // Each side is scaled, truncated, then rounded down to an even number, e.g. 1080 at 0.6
        // gives 648 and 2340 gives 1404, while 1081 at 1.0 gives 1080.
        int[] dims = {(int)(displayMetrics.widthPixels * dimFactor)/2 * 2,(int)(displayMetrics.heightPixels * dimFactor)/2 * 2};
        Log.d(TAG, "dims[0] = " + dims[0] + ", dims[1] = " + dims[1]);
        // Passes an empty source Rect, the computed size and rotation 0; a null result is logged
        // and handed back as null.
        Bitmap screenBitmap = SurfaceControlEx.screenshot(new Rect(), dims[0], dims[1],0);
        if (null == screenBitmap) {
           Log.e(TAG, "screenShotBitmap error bitmap is null");
           return null;
        }
        return screenBitmap;
    }
}
