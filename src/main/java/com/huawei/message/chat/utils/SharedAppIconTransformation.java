/*
 * Glide bitmap transformation that crops an image into a circle on a transparent square. The
 * square's side is the shorter edge of the source, and the circle is inset by mIconDiff pixels.
 * Equality, hash and disk-cache key all depend only on mIconDiff, so Glide caches one result per
 * inset.
 */
package com.huawei.message.chat.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;
import com.huawei.base.utils.MathUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * the transformation for icon
 *
 */
public class SharedAppIconTransformation extends BitmapTransformation {
    private static final String ID = "com.huawei.message.chat.utils.SharedAppIconTransformation";

    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);

    /**
     * Byte size of the int written into the disk-cache key.
     */
    private static final int BYTE_BUFFER_DIMEN = 4;

    private int mIconDiff;

    public SharedAppIconTransformation(int iconDiff) {
        mIconDiff = iconDiff;
    }

    private String getId() {
        return getClass().getName();
    }

    @Override
    public boolean equals(@NonNull Object obj) {
        if (obj instanceof SharedAppIconTransformation) {
            SharedAppIconTransformation other = (SharedAppIconTransformation) obj;
            return other.mIconDiff == mIconDiff;
        }

        return false;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(getId().hashCode(), Util.hashCode(mIconDiff));
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();

        // outWidth and outHeight are ignored; the output is always a square of the shorter source
        // edge.
        int iconSize = MathUtils.min(width, height);
        Bitmap bitmap = pool.get(iconSize, iconSize, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // Clears the whole square to transparent, so pixels outside the circle stay empty.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(paint);

        float radius = iconSize / 2f;
        // Example: a 100x80 source gives side 80 and radius 40. mIconDiff 6 gives radius 34. With
        // mIconDiff of 40 or more, the radius stays 40.
        if (radius > mIconDiff) {
            radius -= mIconDiff;
        }

        Path path = new Path();
        // The circle is centred on the square output, and so is the source.
        path.addCircle(iconSize / 2f, iconSize / 2f, radius, Path.Direction.CCW);
        canvas.clipPath(path);

        // Centers the source on the square. For 100x80 the offsets are (-10, 0), trimming 10
        // pixels from each side.
        canvas.drawBitmap(toTransform, (iconSize - width) / 2f, (iconSize - height) / 2f, null);

        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);

        // Writes mIconDiff as 4 big-endian bytes, so different insets yield different disk-cache
        // keys.
        final ByteBuffer buffer = ByteBuffer.allocate(BYTE_BUFFER_DIMEN).putInt(mIconDiff);
        messageDigest.update(buffer.array());
    }
}
