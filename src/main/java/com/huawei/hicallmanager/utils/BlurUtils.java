/*
 * Produces blurred or translucent backgrounds for call screens. One path takes a reduced
 * screenshot, crops it with clip using the same SCALE factor, and blurs it through RenderScript
 * into a caller-supplied bitmap. setBlurBgWindow instead asks the platform to blur the window
 * behind a view when the blur feature is enabled, and falls back to a plain panel background
 * otherwise. All methods are static and keep no state between calls.
 */
package com.huawei.hicallmanager.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSInvalidStateException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.view.WindowManager;

import com.huawei.base.utils.DensityUtils;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.meetime.vendor.api.view.ViewApi;
import com.huawei.meetime.vendor.api.view.WindowManagerApi;
import com.huawei.meetime.vendor.constant.WindowManagerConstant;
import com.huawei.meetime.vendor.resource.Resource;

import java.util.Optional;

public class BlurUtils {
    /**
     * Default radius for blurImage; it falls inside the 1..25 range that blurImage accepts.
     */
    public static final int BLUR_RADIUS = 18;
    /**
     * The screenshot is taken across layers MINLAYER through MAXLAYER.
     */
    private static final int MAXLAYER = 159999;
    private static final int MINLAYER = 0;
    /**
     * The screenshot and clip both work at one eighth of full size. For example, a full-size x of
     * 800 becomes 100 in the reduced bitmap.
     */
    private static final float SCALE = 0.125f;
    private static final String TAG = "BlurUtils";

    private BlurUtils() {
    }

    /**
     * Returns the output bitmap after blurring input into it, or null when any argument is null or
     * radius is outside 1..25. ScriptIntrinsicBlur rejects radii above 25. Output must match the
     * input's size, because the whole result allocation is copied into it.
     */
    public static Bitmap blurImage(Context context, Bitmap input, Bitmap output, int radius) {
        if (context == null || input == null || output == null || radius <= 0 || radius > 25) {
            Log.warn(TAG, "blurImage() parameter is incorrect:" + context + "," + input
                    + "," + output + "," + radius);
            return null;
        }
        RenderScript rs = null;
        Allocation tmpIn;
        Allocation tmpOut;
        ScriptIntrinsicBlur theIntrinsic;
        // prefer the application context for RenderScript
        Context app = context.getApplicationContext();
        // The application context is preferred; the passed context is used only when
        // getApplicationContext returns null.
        if (app != null) {
            rs = RenderScript.create(app);
        } else {
            rs = RenderScript.create(context);
        }
        if (rs == null) {
            Log.warn(TAG, "blurImage() mRs consturct error");
            return null;
        }

        // Allocate memory for Renderscript to work with
        tmpIn = Allocation.createFromBitmap(rs, input,
                Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT);
        tmpOut = Allocation.createTyped(rs, tmpIn.getType());
        // U8_4 is four unsigned bytes per pixel, matching ARGB_8888 bitmaps, so input and output
        // are expected in that format.
        theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        // Run the blur and copy the result into the output bitmap.
        theIntrinsic.setRadius(radius);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        // Copying must happen before the allocations are destroyed below, otherwise the result
        // would be lost.
        tmpOut.copyTo(output);
        // A failure to destroy one allocation is only logged, so the second allocation and the
        // RenderScript context are still released.
        try {
            tmpIn.destroy();
        } catch (RSInvalidStateException exception) {
            Log.error(TAG, "tmpIn destroy faild, RSInvalidStateException");
        }
        try {
            tmpOut.destroy(); //avoid RenderScript leak.
        } catch (RSInvalidStateException exception) {
            Log.error(TAG, "tmpOut destroy faild, RSInvalidStateException");
        }
        rs.destroy(); //avoid RenderScript leak.
        return output;
    }

    /**
     * clip Bitmap with Top  left coordinates and width, height
     * @param bitmap original Bitmap
     * @param startX Top  left x coordinates
     * @param startY Top  left y coordinates
     * @param width  clipped width
     * @param height clipped height
     * @return clipped Bitmap
     */
    public static Bitmap clip(Bitmap bitmap, int startX, int startY, int width, int height) {
        // Takes coordinates in full-size pixels and crops the already-downscaled bitmap. A null
        // bitmap yields null. When the scaled region overflows one axis, that axis falls back to
        // the bitmap's full extent starting at 0. When it overflows both axes, the bitmap itself
        // is returned uncropped.
        Bitmap tmp = Optional.ofNullable(bitmap)
                .map(bit -> {
                    int scaledX = (int) (startX * SCALE);
                    int scaledY = (int) (startY * SCALE);
                    int scaledWidth = (int) (width * SCALE);
                    int scaledHeight = (int) (height * SCALE);
                    // Integer halving then doubling rounds down to even. For example, startY 90
                    // becomes 11 after scaling and then 10; width 1080 becomes 135 and then 134.
                    scaledX = scaledX / 2 * 2; // Make even numbers
                    scaledY = scaledY / 2 * 2; // Make even numbers
                    scaledWidth = scaledWidth / 2 * 2; // Make even numbers
                    scaledHeight = scaledHeight / 2 * 2; // Make even numbers
                    Bitmap  ret = null;
                    // The first branch applies when the region fits on both axes. Example: bitmap
                    // 135x240, start (100, 90), size 1080x1920 scale to x=12, y=10, w=134, h=240.
                    // Then 12+134 exceeds 135 while 10+240 exceeds 240, so neither axis fits and
                    // the whole bitmap is returned.
                    if (scaledX + scaledWidth <= bit.getWidth()
                            && scaledY + scaledHeight <= bit.getHeight()) {
                        ret = Bitmap.createBitmap(bit, scaledX, scaledY, scaledWidth, scaledHeight);
                    } else if (scaledX + scaledWidth <= bit.getWidth()
                            && scaledY + scaledHeight > bit.getHeight()) {
                        ret = Bitmap.createBitmap(bit, scaledX, 0, scaledWidth, bit.getHeight());
                    } else if (scaledX + scaledWidth > bit.getWidth()
                            && scaledY + scaledHeight <= bit.getHeight()) {
                        ret = Bitmap.createBitmap(bit, 0, scaledY, bit.getWidth(), scaledHeight);
                    } else {
                        ret = bit;
                    }
                    return ret;
                })
                .orElse(null);

        return tmp;
    }

    /**
     * Returns null when the screenshot throws any Exception or Error. Both are logged and
     * swallowed so the caller can simply skip the blur.
     */
    public static Bitmap screenShotBitmap(Context context) {
        Bitmap copyBitMap = null;
        try {
            copyBitMap = HwScreenShot.screenShotBitmap(context, MINLAYER, MAXLAYER, SCALE);
        } catch (Exception exception) {
            Log.error(TAG, "screen ShotBitmap faild, Exception");
        } catch (Error e) {
            Log.error(TAG, "startWindowBlur Error");
        }
        return copyBitMap;
    }

    /**
     * add window bg blur effect
     *
     * @param context            Context
     * @param layoutParams       LayoutParams
     * @param blurTargetMainView View
     */
    public static void setBlurBgWindow(Context context, WindowManager.LayoutParams layoutParams,
                                       View blurTargetMainView) {
        if (context == null) {
            Log.info(TAG, "setBlurBgByPhoneWindow():context = null");
            return;
        }
        if (layoutParams == null) {
            Log.info(TAG, "setBlurBgByPhoneWindow():layoutParams = null");
            return;
        }
        if (blurTargetMainView == null) {
            Log.info(TAG, "setBlurBgByPhoneWindow():view = null");
            return;
        }
        Log.info(TAG,
                "getBlurFeatureEnabled" + CallUtils.getBlurFeatureEnabled());
        // The feature flag is read twice, once for the log and once for the branch. The blurred
        // path sets a drawable, enables view blur with rounded corners, and marks the window to
        // blur what is behind it.
        if (CallUtils.getBlurFeatureEnabled()) {
            // 设置mainView背景为模糊背景
            blurTargetMainView.setBackgroundResource(R.drawable.hicall_share_screen_layout_bg_shape);
            // 暗场半透关键参数
            int radius = DensityUtils
                    .px2dp(context,
                    CallUtils.getSystemDimensionPixelSize(
                            context, Resource.Attr.DEFAULT_CORNER_RADIUS_L));
            // The corner radius comes from the system's large corner radius dimension, converted
            // from pixels to dp before it is passed to the view blur API.
            ViewApi.create().setBlurEnabled(blurTargetMainView, true);
            ViewApi.create().setBlurCornerRadius(blurTargetMainView, radius, radius);
            // Window设置模糊
            WindowManagerApi.create().setWindowBgBlur(layoutParams,
                    WindowManagerConstant.FLAG_BLUR_BEHIND,
                    WindowManagerConstant.STYLE_BACKGROUND_MEDIUM_DARK);
        } else {
            // Without the blur feature, the layout params are left unchanged and only a default
            // panel background is applied.
            blurTargetMainView.setBackgroundResource(
                    R.drawable.bottom_menu_default_panel_shape);
        }
    }
}
