package com.huawei.hiuikit.widget.seekbar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.Optional;

/**
 * MsgShadowUtil
 *
 */
public class MsgShadowUtil extends ShadowUtil {
    /**
     * Draw a shadow and return the drawn bitmap
     *
     * @param drawable drawable
     * @return {@link Optional} Bitmap
     */
    public static Optional<Bitmap> createShadowedBitmap(Drawable drawable) {
        return createShadowedBitmap(drawable, DEFAULT_SHADOW_RADIUS, DEFAULT_SHADOW_COLOR);
    }

    /**
     * Draw a shadow and return the drawn bitmap
     *
     * @param drawable drawable
     * @param radius shadow radius
     * @param shadowColor Shadow color
     * @return {@link Optional} Bitmap
     */
    public static Optional<Bitmap> createShadowedBitmap(Drawable drawable, int radius, int shadowColor) {
        if (drawable == null) {
            return Optional.empty();
        }
        // Pads by the radius on every side so the blur has room: a 24x24 drawable with radius 2
        // gives a 28x28 bitmap.
        int widthPlus = drawable.getIntrinsicWidth() + NUMBER_DOUBLE * radius;
        int heightPlus = drawable.getIntrinsicHeight() + NUMBER_DOUBLE * radius;

        return createShadowedBitmap(drawable, widthPlus, heightPlus, radius, shadowColor);
    }

    /**
     * Create shadow
     *
     * @param drawable drawable
     * @param shadowBitmapWidth Create the width of the bitmap after the image of the shadow [The default is the width of the drawable]
     * @param shadowBitmapHeight Create the height of the bitmap after the image of the shadow [Default drawable height]
     * @param shadowRadius shadow radius
     * @param shadowColor blur color
     * @return {@link Optional} Bitmap
     */
    public static Optional<Bitmap> createShadowedBitmap(Drawable drawable, int shadowBitmapWidth,
                                                         int shadowBitmapHeight, int shadowRadius,
                                                         int shadowColor) {
        if (drawable == null) {
            return Optional.empty();
        } else {
            // createShadow returns null for non-positive sizes or a missing application context;
            // that becomes an empty Optional.
            Bitmap bm = createShadow(drawable, shadowBitmapWidth, shadowBitmapHeight, shadowRadius, shadowColor);
            if (bm == null) {
                return Optional.empty();
            } else {
                // The drawable is drawn sharp over the blurred silhouette, inset by the radius so
                // it lines up with the shadow.
                Canvas canvas = new Canvas(bm);
                Rect oldBounds = drawable.getBounds();
                drawable.setBounds(shadowRadius, shadowRadius, shadowBitmapWidth - shadowRadius,
                        shadowBitmapHeight - shadowRadius);
                drawable.draw(canvas);
                // Restores the caller's bounds, since a drawable's bounds are shared state.
                drawable.setBounds(oldBounds);

                return Optional.of(bm);
            }
        }
    }
}
