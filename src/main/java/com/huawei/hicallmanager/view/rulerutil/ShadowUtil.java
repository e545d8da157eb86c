package com.huawei.hicallmanager.view.rulerutil;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.huawei.hicallmanager.Log;

/**
 * Shadow Util
 */
public class ShadowUtil {
    public static final int NUMBER_DOUBLE = 2;
    /**
     * the default ruler shadow radius.
     */
    public static final int SHADOW_1_RADIUS = 2;
    /**
     * the default ruler shadow color.
     */
    public static final int SHADOW_1_COLOR = 0x99000000;
    public static final int DRAWABLE_DEFAULT_ALPHA = 255;
    private static final String TAG = "ShadowUtil";
    private static final int DEFAULT_SHADOW_RADIUS = 2;
    private static final int DEFAULT_SHADOW_COLOR = 0x99000000;
    private static final int SHADOW_RADIUS_MIN = 1;
    private static final int SHADOW_RADIUS_MAX = 25;
    private static ScriptIntrinsicBlur sScriptIntrinsicBlur;
    private static RenderScript sRenderScript;
    private static final Object INIT_BLUR_LOCK = new Object();
    private static ArgbEvaluator sEvaluator = new ArgbEvaluator();

    private ShadowUtil() {

    }

    /**
     * create shadow Bitmap from drawable
     *
     * @param original  Drawable
     * @return shadow Bitmap
     */
    public static Bitmap createShadowedBitmap(Drawable original) {
        // Uses the default radius of 2 and a 60%-alpha black shadow.
        return createShadowedBitmap(original, DEFAULT_SHADOW_RADIUS,
                DEFAULT_SHADOW_COLOR);
    }

    /**
     * create shadow Bitmap from drawable
     *
     * @param drawable Drawable
     * @param shadowRadius int
     * @param shadowColor int
     * @return shadow Bitmap
     */
    public static Bitmap createShadowedBitmap(Drawable drawable, int shadowRadius,
            int shadowColor) {
        if (drawable == null) {
            return null;
        }
        // The image is padded by the radius on every side so the blur has room to spread. Example:
        // a 48x48 drawable with radius 2 gives 52x52.
        int width = drawable.getIntrinsicWidth() + (NUMBER_DOUBLE * shadowRadius);
        int height = drawable.getIntrinsicHeight() + (NUMBER_DOUBLE * shadowRadius);
        return createShadowedBitmap(drawable, width, height, shadowRadius, shadowColor);
    }

    /**
     * create shadow Bitmap from drawable
     *
     * @param original Drawable
     * @param imageWidth int
     * @param imageHeight int
     * @param shadowRadius int
     * @param shadowColor int
     * @return shadow Bitmap
     */
    public static Bitmap createShadowedBitmap(Drawable original, int imageWidth,
            int imageHeight, int shadowRadius, int shadowColor) {
        if (original == null) {
            return null;
        }
        Bitmap shadow = createShadow(original, imageWidth, imageHeight, shadowRadius, shadowColor);
        if (shadow == null) {
            return null;
        }
        Canvas canvas = new Canvas(shadow);
        Rect oldBound = original.getBounds();
        // Bounds are replaced temporarily to draw the drawable inset by the radius, then restored,
        // so the caller's drawable keeps its layout.
        original.setBounds(shadowRadius, shadowRadius, imageWidth - shadowRadius,
                imageHeight - shadowRadius);
        original.draw(canvas);
        original.setBounds(oldBound);
        return shadow;
    }

    /**
     * Builds a blurred silhouette: the drawable is drawn, tinted to shadowColor, then blurred.
     * Returns null for a null drawable, a non-positive size or no application context.
     */
    private static Bitmap createShadow(Drawable original, int imageWidth,
            int imageHeight, int shadowRadius, int shadowColor) {
        if (original == null) {
            return null;
        }
        if (imageWidth <= 0) {
            return null;
        }
        if (imageHeight <= 0) {
            return null;
        }
        Context context = AppUtil.getContext();
        if (context == null) {
            return null;
        }
        // Ensures the shared RenderScript and blur script exist before they are used below.
        getScriptBlur(context);
        Bitmap shadow = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shadow);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Rect oldBound = original.getBounds();
        original.setBounds(shadowRadius, shadowRadius, imageWidth - shadowRadius,
            imageHeight - shadowRadius);
        original.draw(canvas);
        original.setBounds(oldBound);
        // SRC_ATOP recolours only pixels the drawable covered, keeping their alpha, so the shape
        // becomes a solid-colour silhouette.
        canvas.drawColor(shadowColor, PorterDuff.Mode.SRC_ATOP);
        //please relate to Ruler and add lock to every invoke to getRenderScript();
        synchronized (INIT_BLUR_LOCK) {
            Allocation tmpIn = Allocation.createFromBitmap(sRenderScript, shadow,
                Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            tmpIn.copyFrom(shadow);
            // ScriptIntrinsicBlur accepts radii only in (0, 25]; clamping to 1..25 keeps
            // out-of-range radii from throwing. The float result is narrowed to the radius
            // parameter.
            sScriptIntrinsicBlur.setRadius(clamp(shadowRadius, SHADOW_RADIUS_MIN,
                SHADOW_RADIUS_MAX));
            sScriptIntrinsicBlur.setInput(tmpIn);
            Allocation tmpOut = Allocation.createTyped(sRenderScript, tmpIn.getType());
            sScriptIntrinsicBlur.forEach(tmpOut);
            tmpOut.copyTo(shadow);
            tmpIn.destroy();
            tmpOut.destroy();
            return shadow;
        }
    }

    /**
     * Create BLUR model
     *
     * @param context Context
     * @return ScriptIntrinsicBlur
     */
    public static ScriptIntrinsicBlur getScriptBlur(Context context) {
        synchronized (INIT_BLUR_LOCK) {
            getRenderScript(context);
            if (sScriptIntrinsicBlur == null) {
                long startTime = System.currentTimeMillis();
                sScriptIntrinsicBlur = ScriptIntrinsicBlur.create(sRenderScript,
                    Element.U8_4(sRenderScript));
                Log.d(TAG, "ScriptIntrinsicBlur.create cost "
                    + (System.currentTimeMillis() - startTime));
            }
            return sScriptIntrinsicBlur;
        }
    }

    /**
     * Create RenderScript model
     *
     * @param context Context
     * @return RenderScript
     */
    public static RenderScript getRenderScript(Context context) {
        if (context == null) {
            return null;
        }
        synchronized (INIT_BLUR_LOCK) {
            if (sRenderScript == null) {
                long startTime = System.currentTimeMillis();
                sRenderScript = RenderScript.create(context);
                Log.d(TAG, "RenderScript.create cost "
                    + (System.currentTimeMillis() - startTime));
            }
            return sRenderScript;
        }
    }

    /**
     * Clamp a value to a specific range.
     *
     * @param value a float we need to clamp
     * @param min a float specifying the lowest allowed value
     * @param max a float specifying the highest allowed value
     * @return a float,clamped
     */
    public static float clamp(float value, float min, float max) {
        // Assumes min <= max; if they are reversed, max wins for large values.
        if (value > max) {
            return max;
        }
        if (value < min) {
            return min;
        }
        return value;
    }
}
