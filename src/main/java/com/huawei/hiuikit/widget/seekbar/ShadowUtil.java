package com.huawei.hiuikit.widget.seekbar;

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

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;

/**
 * ShadowUtil
 *
 */
public class ShadowUtil {
    /**
     * Draw a shadow to draw [There is a default drawable in the upper left corner and DEFAULT_SHADOW_RADIUS in the lower
     * right]
     */
    protected static final int DEFAULT_SHADOW_RADIUS = 2;

    /**
     * Draw a shadow and draw [shadow color] Default shadow color
     */
    protected static final int DEFAULT_SHADOW_COLOR = 0x99000000;

    /**
     * 2times
     */
    public static final int NUMBER_DOUBLE = 2;

    /**
     * SHADOW_RADIUS_MIN the minimum value of the shadow radius that can be drawn
     */
    protected static final int SHADOW_RADIUS_MIN = 1;

    /**
     * The maximum value of the radius of the shadow that can be drawn
     */
    protected static final int SHADOW_RADIUS_MAX = 25;

    /**
     * Same values as the defaults, exposed publicly.
     */
    public static final int SHADOW_1_COLOR = 0x99000000;
    public static final int SHADOW_1_RADIUS = 2;

    /**
     * Draw the transparency of the drawable
     */
    public static final int DRAWABLE_DEFAULT_ALPHA = 255;

    /**
     * Shared across all calls and created lazily; every access goes through INIT_BLUR_LOCK.
     */
    protected static RenderScript sRenderScript;
    protected static ScriptIntrinsicBlur sScriptIntrinsicBlur;
    protected static final Object INIT_BLUR_LOCK = new Object();

    private static final String TAG = "ShadowUtil";

    /**
     * Draw a shadow and return the drawn bitmap
     *
     * @param drawable drawable
     * @return Bitmap
     */
    public static Bitmap createShadowBitmap(Drawable drawable) {
        return createShadowBitmap(drawable, DEFAULT_SHADOW_RADIUS, DEFAULT_SHADOW_COLOR);
    }

    /**
     * Draw a shadow and return the drawn bitmap
     *
     * @param drawable drawable
     * @param shadowRadius shadow radius
     * @param shadowColor [Blur color]
     * @return Bitmap
     */
    public static Bitmap createShadowBitmap(Drawable drawable, int shadowRadius, int shadowColor) {
        if (drawable == null) {
            return null;
        }
        // Two radii per axis leave a margin of one radius on each side for the blur to spread
        // into.
        int shadowBitmapWidth = drawable.getIntrinsicWidth() + NUMBER_DOUBLE * shadowRadius;
        int shadowBitmapHeight = drawable.getIntrinsicHeight() + NUMBER_DOUBLE * shadowRadius;

        return createShadowBitmap(drawable, shadowBitmapWidth, shadowBitmapHeight, shadowRadius, shadowColor);
    }

    /**
     * Create shadow
     *
     * @param drawable drawable
     * @param shadowBitmapWidth cratet the width of the bitmap after the image of the shadow [default drawable width]
     * @param shadowBitmapHeight create the height of the Bitmap after the image of the shadow [Default drawable height]
     * @param shadowRadius shadow radius
     * @param shadowColor color of blur
     * @return Bitmap
     */
    public static Bitmap createShadowBitmap(Drawable drawable, int shadowBitmapWidth,
            int shadowBitmapHeight, int shadowRadius, int shadowColor) {
        if (drawable == null) {
            return null;
        }
        Bitmap bm = createShadow(drawable, shadowBitmapWidth, shadowBitmapHeight, shadowRadius, shadowColor);
        if (bm == null) {
            return null;
        }
        Canvas canvas = new Canvas(bm);
        Rect oldBounds = drawable.getBounds();
        // The inset must match the one used in createShadow, or the drawable and its shadow will
        // be misaligned.
        drawable.setBounds(shadowRadius, shadowRadius, shadowBitmapWidth - shadowRadius,
                shadowBitmapHeight - shadowRadius);
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);

        return bm;
    }

    /**
     * Nail in a specified range
     *
     * @param v specifies the range of the input value
     * @param min Ranges the minimum value
     * @param max Ranges the maximum value
     * @return float
     */
    public static float clamp(float v, float min, float max) {
        // Assumes min <= max; if not, max is checked first and wins.
        if (v > max) {
            return max;
        }
        if (v < min) {
            return min;
        }
        return v;
    }

    /**
     * Add a shadow Bitmap to a given drawable
     *
     * @param drawable drawables that need to show shadows
     * @param width Widths of the resulting Bitmap
     * @param height The height of the resulting Bitmap
     * @param radius blur radius
     * @param color blur color
     * @return Bitmap
     */
    @SuppressWarnings({"linelength", "emptycheck", "illegalcatch"})
    public static Bitmap createShadow(Drawable drawable, int width, int height, int radius, int color) {
        if (drawable == null) {
            // no draw
            return null;
        }

        // Bitmap.createBitmap throws on non-positive sizes, so these are rejected here first with
        // null.
        if (width <= 0) {
            // no draw
            return null;
        }

        if (height <= 0) {
            // no draw
            return null;
        }

        Context context = AppHolder.getInstance().getContext();
        if (context == null) {
            return null;
        }
        getScriptBlur(context);

        Bitmap origin = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(origin);

        // Clears the bitmap first so only the drawable's pixels end up with alpha.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Rect originRect = drawable.getBounds();
        drawable.setBounds(radius, radius, width - radius, height - radius);
        drawable.draw(canvas);
        drawable.setBounds(originRect);
        // SRC_ATOP recolours only pixels that are already opaque, turning the drawable into a flat
        // silhouette of the shadow colour.
        canvas.drawColor(color, PorterDuff.Mode.SRC_ATOP);

        // Holding the lock covers both the shared script's radius and its input, which would
        // otherwise race between threads.
        synchronized (INIT_BLUR_LOCK) {
            Allocation inputAllocation = Allocation.createFromBitmap(sRenderScript, origin,
                    Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            inputAllocation.copyFrom(origin);
            // ScriptIntrinsicBlur accepts radii only in (0, 25], so the value is clamped to 1..25;
            // a radius of 0 still blurs at 1.
            sScriptIntrinsicBlur.setRadius(clamp(radius, SHADOW_RADIUS_MIN, SHADOW_RADIUS_MAX));
            sScriptIntrinsicBlur.setInput(inputAllocation);
            Allocation outAllocation= Allocation.createTyped(sRenderScript,
                    (inputAllocation.getType()));
            sScriptIntrinsicBlur.forEach(outAllocation);
            // The blurred result overwrites the source bitmap in place.
            outAllocation.copyTo(origin);
            inputAllocation.destroy();
            outAllocation.destroy();
        }

        return origin;
    }

    /**
     * Gets the rendered RenderScript
     *
     * @return RenderScript
     * @param context context
     */
    public static RenderScript getRenderScript(Context context) {
        if (context == null) {
            return null;
        }
        // Double creation is avoided because the check and the assignment sit under the same lock.
        synchronized (INIT_BLUR_LOCK) {
            if (sRenderScript == null) {
                long startCostTime = System.currentTimeMillis();
                sRenderScript = RenderScript.create(context);
                long endCostTime = System.currentTimeMillis();
                LogUtils.debug(TAG, "RenderScript.create cost " + (endCostTime - startCostTime));
            }
            return sRenderScript;
        }
    }

    /**
     * Gets the shared blur script
     *
     * @return {@link ScriptIntrinsicBlur}
     * @param context Context the context of the application
     */
    public static ScriptIntrinsicBlur getScriptBlur(Context context) {
        synchronized (INIT_BLUR_LOCK) {
            // Ensures sRenderScript exists before the blur script is created from it; the lock is
            // reentrant, so the nested call is allowed.
            getRenderScript(context);
            if (sScriptIntrinsicBlur == null) {
                long startCostTime = System.currentTimeMillis();
                // U8_4 matches the ARGB_8888 bitmaps that createShadow allocates.
                sScriptIntrinsicBlur = ScriptIntrinsicBlur.create(sRenderScript, Element.U8_4(sRenderScript));
                long endCostTime = System.currentTimeMillis();
                LogUtils.debug(TAG, "ScriptIntrinsicBlur.create cost " + (endCostTime - startCostTime));
            }
            return sScriptIntrinsicBlur;
        }
    }
}
