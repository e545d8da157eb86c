package com.huawei.hiuikit.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.core.graphics.ColorUtils;

import com.huawei.base.utils.LogUtils;

/**
 * Works out a muted ("Morandi") background colour from a picture, such as a user's or a group's
 * avatar: the picture's average colour with its saturation and lightness brought into a soft band.
 */
public final class MorandiColorUtil {
    private static final String TAG = "MorandiColorUtil";

    /**
     * Pixels sampled along each side of the picture.
     */
    private static final int SAMPLE_GRID = 24;

    /**
     * Longest side that a picture file is decoded to.
     */
    private static final int DECODE_SIZE = 96;

    private static final float MAX_SATURATION = 0.35f;

    private static final float MIN_LIGHTNESS = 0.35f;

    private static final float MAX_LIGHTNESS = 0.55f;

    private MorandiColorUtil() {
    }

    /**
     * Returns the muted colour of the picture file at the path, or 0 (no colour) when there is no
     * readable picture there.
     */
    public static int getMorandiColor(Context context, String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return 0;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            LogUtils.warn(TAG, "getMorandiColor: no picture");
            return 0;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= DECODE_SIZE) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return 0;
        }
        int color = getHslColor(context, bitmap);
        bitmap.recycle();
        return color;
    }

    /**
     * Returns the muted colour of the bitmap, or 0 for a missing or empty bitmap.
     */
    public static int getHslColor(Context context, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return 0;
        }
        long red = 0;
        long green = 0;
        long blue = 0;
        int count = 0;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        for (int i = 0; i < SAMPLE_GRID; i++) {
            int y = (int) ((i + 0.5f) * height / SAMPLE_GRID);
            for (int j = 0; j < SAMPLE_GRID; j++) {
                int x = (int) ((j + 0.5f) * width / SAMPLE_GRID);
                int pixel = bitmap.getPixel(Math.min(x, width - 1), Math.min(y, height - 1));
                if (Color.alpha(pixel) == 0) {
                    continue;
                }
                red += Color.red(pixel);
                green += Color.green(pixel);
                blue += Color.blue(pixel);
                count++;
            }
        }
        if (count == 0) {
            return 0;
        }
        float[] hsl = new float[3];
        ColorUtils.RGBToHSL((int) (red / count), (int) (green / count), (int) (blue / count), hsl);
        hsl[1] = Math.min(hsl[1], MAX_SATURATION);
        hsl[2] = Math.max(MIN_LIGHTNESS, Math.min(hsl[2], MAX_LIGHTNESS));
        return ColorUtils.HSLToColor(hsl);
    }
}
