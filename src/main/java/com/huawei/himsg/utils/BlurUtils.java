/*
 * Blurs bitmaps with RenderScript's Gaussian blur intrinsic and crops regions from a down-scaled
 * bitmap. blurImage handles one blur from start to end: it creates a RenderScript context, blurs
 * into the caller's output bitmap and releases its allocations and context before returning. clip
 * scales the given coordinates by one eighth before cropping, so it expects a bitmap already
 * reduced by that factor.
 */
package com.huawei.himsg.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSInvalidStateException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.huawei.base.utils.LogUtils;

import java.util.Optional;

/**
 * BlurUtils
 *
 */
public class BlurUtils {
    /**
     * Radius for callers to pass in; blurImage accepts values from 1 to MAX_RADIUS.
     */
    public static final int BLUR_RADIUS = 18;
    
    private static final String TAG = "BlurUtils";

    /**
     * clip multiplies every coordinate by this, so an offset of 1000 pixels becomes 125.
     */
    private static final float SCALE = 1/8f;
    
    /**
     * Dividing and then multiplying by this rounds a scaled value down to an even number.
     */
    private static final int DOUBLE = 2;

    /**
     * Upper bound on the radius, matching the limit ScriptIntrinsicBlur accepts.
     */
    private static final int MAX_RADIUS = 25;

    /**
     * constructor
     */
    private BlurUtils() {
    }

    /**
     * blurImage
     *
     * @param context context
     * @param in bitmap
     * @param out bitmap
     */
    public static Optional<Bitmap> blurImage(Context context, Bitmap in, Bitmap out, int radius) {
        // 判断参数的正确性
        if (context == null || in == null || out == null || radius <= 0 || radius > MAX_RADIUS) {
            LogUtils.warn(TAG, "blurImage() parameter is incorrect:" + context + "," + in + "," + out + "," + radius);
            return Optional.empty();
        }

        // The application context is preferred; the given context is used only when it is null.
        Context ctx = context.getApplicationContext();
        RenderScript rs = null;
        if (ctx != null) {
            rs = RenderScript.create(ctx);
        } else {
            rs = RenderScript.create(context);
        }
        if (rs == null) {
            LogUtils.warn(TAG, "blurImage() renderScript consturct error");
            return Optional.empty();
        }
        Allocation inAllocation = Allocation.createFromBitmap(rs, in , Allocation.MipmapControl.MIPMAP_NONE, android.renderscript.Allocation.USAGE_SCRIPT);
        // The output allocation takes the input's type, so out should have the same size and
        // format as in for copyTo to succeed.
        Allocation outAllocation = Allocation.createTyped(rs, inAllocation.getType());

        // ScriptIntrinsicBlur实现高斯模糊
        ScriptIntrinsicBlur blurStript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        // The U8_4 element treats each pixel as four 8-bit channels, which fits ARGB_8888 bitmaps.
        blurStript.setRadius(radius);
        blurStript.setInput(inAllocation);
		// 输出到out
        blurStript.forEach(outAllocation);
        outAllocation.copyTo(out);
        // Each destroy is guarded on its own, so a failure on one allocation still lets the other
        // allocation and the RenderScript context be released.
        try {
            inAllocation.destroy();
        } catch (RSInvalidStateException e) {
            LogUtils.error(TAG, "tmpIn destroy faild, RSInvalidStateException");
        }
        try {
            outAllocation.destroy();
        } catch (RSInvalidStateException e) {
            LogUtils.error(TAG, "tmpOut destroy faild, RSInvalidStateException");
        }
        rs.destroy();
        // 完成
        return Optional.of(out);
    }

    /**
     * 裁剪bitmap
     *
     * @param bitmap
     * @param x
     * @param y
     * @param width
     * @param height
     * @return Bitmap
     */
    public static Bitmap clip(Bitmap bitmap, int x, int y, int width, int height) {
        // A null bitmap is returned unchanged.
        if (null == bitmap) {
            return bitmap;
        }
        // Example: x 100 scales to 12.5, truncates to 12 and stays 12; width 250 scales to 31 and
        // is rounded down to 30.
        int xI = (int)(x * SCALE) / DOUBLE * DOUBLE;
        int yI = (int)(y * SCALE) / DOUBLE * DOUBLE;
        int widthI = (int)(width * SCALE) / DOUBLE * DOUBLE;
        int heightI = (int)(height * SCALE) / DOUBLE * DOUBLE;
        Bitmap tmpbitmap = null;
        // If the scaled rectangle fits, it is cut out. If only its bottom overflows, the full
        // height from row 0 is used; if only its right edge overflows, the full width from column
        // 0. If both overflow, the bitmap is returned uncropped.
        if ((xI + widthI) <= bitmap.getWidth() && (yI + heightI) <= bitmap.getHeight()) {
            tmpbitmap = Bitmap.createBitmap(bitmap, xI, yI, widthI, heightI);
        } else if ((xI + widthI) <= bitmap.getWidth() && (yI + heightI) > bitmap.getHeight()) {
            tmpbitmap = Bitmap.createBitmap(bitmap, xI , 0, widthI, bitmap.getHeight());
        } else if ((xI + widthI) > bitmap.getWidth() && (yI + heightI) <= bitmap.getHeight()) {
            tmpbitmap = Bitmap.createBitmap(bitmap, 0, yI, bitmap.getWidth(), heightI);
        } else {
            tmpbitmap = bitmap;
        }
        return tmpbitmap;
    }
}
