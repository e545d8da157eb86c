package com.huawei.user.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.huawei.base.utils.LogUtils;

import java.util.Optional;

/**
 * Bitmaps of contact photos: a drawable drawn into a bitmap, and a photo cut to a circle.
 */
public final class ContactPhotoManager {
    private static final String TAG = "ContactPhotoManager";

    private ContactPhotoManager() {
    }

    /**
     * Draws a drawable at its own size into a bitmap.
     *
     * @param drawable the drawable
     * @return the bitmap, empty when the drawable has no size
     */
    public static Optional<Bitmap> drawableToBitmap(Drawable drawable) {
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            LogUtils.warn(TAG, "drawableToBitmap: no drawable or no size");
            return Optional.empty();
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height,
            drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return Optional.of(bitmap);
    }

    /**
     * Cuts the centre square of a photo to a circle.
     *
     * @param photo the photo
     * @return the round photo, or null for no photo
     */
    public static Bitmap createRoundPhoto(Bitmap photo) {
        if (photo == null) {
            return null;
        }
        int size = Math.min(photo.getWidth(), photo.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(photo, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setTranslate(-(photo.getWidth() - size) / 2f, -(photo.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }
}
