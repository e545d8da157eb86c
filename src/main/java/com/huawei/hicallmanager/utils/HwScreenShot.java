/*
 * Captures the default display into a bitmap scaled by a factor, returning null instead of
 * throwing when the context or window manager is missing or the capture yields nothing.
 */
package com.huawei.hicallmanager.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.huawei.hicallmanager.Log;
import com.huawei.meetime.vendor.api.screenrecorder.SurfaceControlApi;

import java.util.Optional;

public class HwScreenShot {
    private static final String TAG = "ScreenShotHelper";

    private HwScreenShot() {
    }

    /**
     * The size comes from the display's real metrics, not from the caller; an empty Optional
     * carries every failure back to screenShotBitmap.
     */
    private static Optional captureScreen(float scale, Context context) {
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        Bitmap bitmap = null;
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            int[] dims = new int[2];
            DisplayMetrics metrics = new DisplayMetrics();
            display.getRealMetrics(metrics);
            // Scaled dimensions rounded down to even values
            dims[0] = (((int) (((float) metrics.widthPixels) * scale)) / 2) * 2;
            dims[1] = (((int) (((float) metrics.heightPixels) * scale)) / 2) * 2;
            Log.debug(TAG, "dims[0] = " + dims[0] + ", dims[1] = " + dims[1]);
            bitmap = SurfaceControlApi.create().screenshot(new Rect(), dims[0], dims[1], 0);
        }
        return Optional.ofNullable(bitmap);
    }

    public static Bitmap screenShotBitmap(Context context, int width, int height, float scale) {
        // flatMap turns a null context and a failed capture alike into a null result.
        return (Bitmap) Optional.ofNullable(context).flatMap(context1 -> captureScreen(scale, context1)).orElse(null);
    }
}
