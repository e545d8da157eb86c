/*
 * A bitmap drawable for item animations that draws its bitmap clipped to a region starting at a
 * set origin, shifted by a translation and then scaled. Callers set the clip origin, translation
 * and scale through the setters, and draw combines all three on every frame.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

/**
 * Move drawable for item animator
 *
 */
class AnimDrawable extends BitmapDrawable {
    private static final String TAG = "AnimDrawable";
    /**
     * Starting scale on both axes for drawables built with a nonzero isAdd flag.
     */
    private static final float DEFAULT_SCALE = 0.85f;
    private int clipLeft;
    private int clipTop;
    private int translateX = 0;
    private int translateY = 0;
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;

    /**
     * Set scaleX and scaleY
     * @param scaleX scaleX
     * @param scaleY scaleY
     */
    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /**
     * Set clip origin
     * @param clipLeft clipLeft
     * @param clipTop clipTop
     */
    public void setClipOrigin(int clipLeft, int clipTop) {
        this.clipLeft = clipLeft;
        this.clipTop = clipTop;
    }

    /**
     * Any nonzero isAdd starts the bitmap at 0.85 scale on both axes; zero keeps it at full size.
     */
    public AnimDrawable(Resources resources, Bitmap bitmap, int isAdd) {
        super(resources, bitmap);
        if (isAdd != 0) {
            scaleX = DEFAULT_SCALE;
            scaleY = DEFAULT_SCALE;
        }
    }

    /**
     * Set translate X and Y
     * @param translateX translateX
     * @param translateY translateY
     */
    public void setTranslation(int translateX, int translateY) {
        this.translateX = translateX;
        this.translateY = translateY;
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas == null) {
            Log.e(TAG, "draw: canvas is null");
            return;
        }

        canvas.save();
        // Everything above or left of the clip origin is hidden. Example: with clip origin (0,
        // 100) and translateY -20, the bitmap's top lands at y 80, so its first 20 pixel rows are
        // cut off.
        canvas.clipRect(clipLeft, clipTop, canvas.getWidth(), canvas.getHeight());
        canvas.translate(translateX + clipLeft, translateY + clipTop);
        // Scaling after the translation shrinks the bitmap toward its translated top-left corner
        // rather than toward its centre.
        canvas.scale(scaleX, scaleY);
        super.draw(canvas);
        // restore pairs with the earlier save, so the clip and transform do not carry over to
        // later drawing on the same canvas.
        canvas.restore();
    }
}
