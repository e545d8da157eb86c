package com.huawei.hicallmanager.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSInvalidStateException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;

/**
 * Static helpers that capture the screen at reduced scale, clip it and blur it with RenderScript.
 */
public class BlurUtils {

    /**
     * Within the (0, 25] range that blurImage accepts.
     */
    public static final int BLUR_RADIUS = 18;

    private static final String TAG = "BlurUtils";
    //for framework layer
    private static final int MAXLAYER = 0x27100 - 1;
    private static final int MINLAYER = 0x00000;

    // 1/8, maybe can make a config
    private static final float SCALE = 0.125f;
    /**
     * utility class, not instantiable
     */
    private BlurUtils(){

    }

    /**
     * Blurs the input bitmap with RenderScript and copies the result into the output bitmap.
     *
     * @param context for RenderScript local context
     * @param inputBitmap the bitmap to blur
     * @param outputBitmap the bitmap receiving the blurred result
     * @param radius the blur radius, in (0, 25]
     * @return the blurred output bitmap, or null on invalid parameters
     */
    public static Bitmap blurImage(Context context, Bitmap inputBitmap, Bitmap outputBitmap,
        int radius) {
        // The intrinsic blur accepts radii only up to 25, so anything outside (0, 25] is rejected
        // before any RenderScript objects are created.
        if (context == null || inputBitmap == null || outputBitmap == null
            || radius <= 0 || radius > 25) {
            Log.w(TAG, "blurImage() parameter is incorrect:" + context + "," + inputBitmap
                + "," + outputBitmap + "," + radius);
            return null;
        }

        //The Context could be the application context

        RenderScript rs = null;
        // Prefer the application context so the RenderScript instance does not hold on to an
        // activity.
        Context tmpContext = context.getApplicationContext();
        if (tmpContext != null) {
            rs = RenderScript.create(tmpContext);
        } else {
            rs = RenderScript.create(context);
        }
        if (rs == null) {
            Log.w(TAG, "blurImage() mRs consturct error");
            return null;
        }

        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap, Allocation.MipmapControl.MIPMAP_NONE,
            Allocation.USAGE_SCRIPT);
        // Output allocation has the same type and size as the input, so copyTo fills outputBitmap
        // only when it matches the input dimensions.
        Allocation tmpOut = Allocation.createTyped(rs, tmpIn.getType());

        // U8_4 is four 8-bit channels per pixel, which matches ARGB_8888 bitmaps.
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        theIntrinsic.setRadius(radius);

        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);

        // Destroy failures are only logged so the blurred bitmap is still returned.
        try {
            tmpIn.destroy();
        } catch (RSInvalidStateException exception) {
            Log.e(TAG, "tmpIn destroy faild, RSInvalidStateException");
        }

        try {
            tmpOut.destroy();
        } catch (RSInvalidStateException exception) {
            Log.e(TAG, "tmpOut destroy faild, RSInvalidStateException");
        }
        // Each call creates and destroys its own RenderScript context; nothing is kept between
        // calls.
        rs.destroy();
        return outputBitmap;
    }

    /**
     * screen Shot Bitmap
     * @param context which used to capture screen
     * @return shot bitmap
     */
    public static Bitmap screenShotBitmap(Context context) {
        Bitmap bmp = null;
        try {
            // The capture is scaled by SCALE, so coordinates passed to clip must be in full-size
            // pixels.
            bmp = HwScreenShot.screenShotBitmap(context, MINLAYER, MAXLAYER, SCALE);
        } catch (Exception exception) {
            Log.e(TAG, "screen ShotBitmap faild, Exception");
        } catch (Error error) {
            Log.e(TAG, "startWindowBlur Error");
        }
        return bmp;
    }

    /**
     * Coordinates are in full-screen pixels and are scaled to the 1/8 screenshot here.
     */
    public static Bitmap clip(Bitmap source, int startX, int startY, int width, int height) {
        if (source == null) {
            return null;
        }
        Bitmap bitmap = null;

        // Scale, then round down to an even number, for example 1085 * 0.125 = 135, then 134.
        startX = ((int)(startX * SCALE)/2) * 2;
        startY = ((int)(startY * SCALE)/2) * 2;
        width = ((int)(width * SCALE)/2) * 2;
        height = ((int)(height * SCALE)/2) * 2;

        // If the region overflows in one direction, that axis falls back to the whole source
        // extent from 0; if it overflows in both, the source is returned uncropped.
        if (startX + width <= source.getWidth() && startY + height <= source.getHeight()) {
            bitmap = Bitmap.createBitmap(source, startX, startY, width, height);
        } else if (startX + width <= source.getWidth() && startY + height > source.getHeight()) {
            bitmap = Bitmap.createBitmap(source, startX, 0, width, source.getHeight());

        } else if (startX + width > source.getWidth() && startY + height <= source.getHeight()) {
            bitmap = Bitmap.createBitmap(source, 0, startY, source.getWidth(), height);
        } else {
            bitmap = source;
        }
        return bitmap;
    }
}
