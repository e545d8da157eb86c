package com.huawei.himsg.coordination.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.huawei.base.utils.LogUtils;

import java.util.Optional;

/**
 * Bitmap helpers of the drag shadow: rounded corners and scaled, rotated copies
 */
public class BitmapUtils {
    private static final String TAG = "BitmapUtils";

    private BitmapUtils() {
    }

    /**
     * Copy of a bitmap with rounded corners
     *
     * @param bitmap source bitmap
     * @param radius corner radius in pixels
     * @return the rounded copy, or null when there is no source
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    /**
     * Scaled and rotated copy of a bitmap
     *
     * @param bitmap source bitmap
     * @param scale scale of both sides
     * @param rotation rotation in degrees
     * @param isRecycle whether the source is recycled once copied
     * @return the copy, empty when there is no source or it cannot be made
     */
    public static Optional<Bitmap> resizeBitmapByScaleAndRotation(Bitmap bitmap, float scale, int rotation,
            boolean isRecycle) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0 || scale <= 0) {
            return Optional.empty();
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation);
        Bitmap result;
        try {
            result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IllegalArgumentException | OutOfMemoryError e) {
            LogUtils.e(TAG, "resizeBitmapByScaleAndRotation failed");
            return Optional.empty();
        }
        if (isRecycle && result != bitmap) {
            bitmap.recycle();
        }
        return Optional.ofNullable(result);
    }
}
