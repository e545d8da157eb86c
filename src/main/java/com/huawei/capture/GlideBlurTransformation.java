/*
 * Shrinks a bitmap by an integer factor and then blurs the small copy with BlurHelper; drawing
 * through a canvas scaled by 1/samplingVal with bitmap filtering fits the whole image into the
 * smaller buffer.
 */
package com.huawei.capture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

/**
 * use BlurHelper to apply a blur transformation
 *
 */

public class GlideBlurTransformation {
    private final int samplingVal;
    /**
     * GlideBlurTransformation
     * @param samplingVal samplingVal
     */
    public GlideBlurTransformation(int samplingVal) {
        this.samplingVal = samplingVal;
    }

    /**
     * transform
     * @param bitmap bitmap
     * @return bitmap
     */
    public Bitmap transform(@NonNull Bitmap bitmap) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Bitmap blurWidth =
                Bitmap.createBitmap(bitmapWidth / samplingVal, bitmapHeight / samplingVal, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blurWidth);
        canvas.scale(1 / (float) samplingVal, 1 / (float) samplingVal);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return new BlurHelper(blurWidth).blur();
    }
}
