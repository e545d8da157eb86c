package com.huawei.contacts.standardlib.util;

import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.contacts.standardlib.log.Log;

/**
 * Bitmap tool
 *
 */
public class BitmapUtils {
    private static final String TAG = "BitmapUtils";

    private BitmapUtils() {
    }

    /**
     * Bitmap stability constructor.<br/>
     * relative to {@link Bitmap#createBitmap(int, int, Bitmap.Config)}
     *
     * @param width The width of the bitmap.
     * @param height The height of the bitmap.
     * @param config The bitmap config to create.
     * @return the created bitmap, or a 1x1 bitmap if the parameters are invalid
     */
    public static Bitmap createBitmap(int width, int height, @NonNull Bitmap.Config config) {
        // This overload does not check config for null, unlike the others, so a null config
        // reaches the platform call.
        if (isInvalidWidthAndHeight(width, height)) {
            return defaultBitmap();
        }
        return Bitmap.createBitmap(width, height, config);
    }

    /**
     * Bitmap stability constructor.<br/>
     * relative to
     * {@link Bitmap#createBitmap(int, int, Bitmap.Config, boolean)}
     *
     * @param width The width of the bitmap.
     * @param height The height of the bitmap.
     * @param config The bitmap config to create.
     * @param hasAlpha If the bitmap is ARGB_8888 or RGBA_16F this flag can be
     *                  true, otherwise it must be false.
     * @return the created bitmap, or a 1x1 bitmap if the parameters are invalid
     */
    public static Bitmap createBitmap(int width, int height, @NonNull Bitmap.Config config, boolean hasAlpha) {
        // Width or height of 0 or less, or a null config, returns a 1x1 ARGB_8888 bitmap instead
        // of throwing.
        if (isInvalidWidthAndHeight(width, height) || isNullParam(config, "config")) {
            return defaultBitmap();
        }
        return Bitmap.createBitmap(width, height, config, hasAlpha);
    }

    /**
     * Bitmap stability constructor.<br/>
     * relative to
     * {@link Bitmap#createBitmap(DisplayMetrics, int, int, Bitmap.Config,
     * boolean)}
     *
     * @param display If not null this display density is used to scale the
     *                 bitmap to the correct density. See
     *                  {@link Bitmap#setDensity(int)}.
     * @param width The width of the bitmap.
     * @param height The height of the bitmap.
     * @param config The bitmap config to create.
     * @param hasAlpha If the bitmap is ARGB_8888 or RGBA_16F this flag can be
     *                  true, otherwise it must be false.
     * @return the created bitmap, or a 1x1 bitmap if the parameters are invalid
     */
    public static Bitmap createBitmap(@Nullable DisplayMetrics display, int width, int height,
            @NonNull Bitmap.Config config, boolean hasAlpha) {
        // A null display is allowed and passed on; only the size and config are checked.
        if (isInvalidWidthAndHeight(width, height) || isNullParam(config, "config")) {
            return defaultBitmap();
        }
        return Bitmap.createBitmap(display, width, height, config, hasAlpha);
    }

    /**
     * Bitmap stability constructor.<br/>
     * relative to
     * {@link Bitmap#createBitmap(int, int, Bitmap.Config, boolean, ColorSpace)}
     *
     * @param width The width of the bitmap.
     * @param height The height of the bitmap.
     * @param config The bitmap config to create.
     * @param hasAlpha If the bitmap is ARGB_8888 or RGBA_16F this flag can be
     *                  true, otherwise it must be false.
     * @param colorSpace The color space of the bitmap.
     * @return the created bitmap, or a 1x1 bitmap if the parameters are invalid
     */
    public static Bitmap createBitmap(
            int width, int height, @NonNull Bitmap.Config config, boolean hasAlpha, @NonNull ColorSpace colorSpace) {
        // Checks are done in order: size first, then config, then color space. Only the first
        // failure is logged.
        if (isInvalidWidthAndHeight(width, height) || isNullParam(config, "config")
                || isNullParam(colorSpace, "colorSpace")) {
            return defaultBitmap();
        }
        return Bitmap.createBitmap(width, height, config, hasAlpha, colorSpace);
    }

    /**
     * Bitmap stability constructor.<br/>
     * relative to
     * {@link Bitmap#createBitmap(DisplayMetrics, int, int, Bitmap.Config,
     * boolean, ColorSpace)}
     *
     * @param display If not null this display density is used to scale the
     *                 bitmap to the correct density.
     * @param width The width of the bitmap.
     * @param height The height of the bitmap.
     * @param config The bitmap config to create.
     * @param hasAlpha If the bitmap is ARGB_8888 or RGBA_16F this flag can be
     *                  true, otherwise it must be false.
     * @param colorSpace The color space of the bitmap.
     * @return the created bitmap, or a 1x1 bitmap if the parameters are invalid
     */
    public static Bitmap createBitmap(@Nullable DisplayMetrics display, int width, int height,
            @NonNull Bitmap.Config config, boolean hasAlpha, @NonNull ColorSpace colorSpace) {
        if (isInvalidWidthAndHeight(width, height) || isNullParam(config, "config")
                || isNullParam(colorSpace, "colorSpace")) {
            return defaultBitmap();
        }
        return Bitmap.createBitmap(display, width, height, config, hasAlpha, colorSpace);
    }

    /**
     * Bitmap stability constructor.<br/>
     * relative to
     * {@link Bitmap#createBitmap(Bitmap, int, int, int, int)}
     *
     * @param source The source bitmap.
     * @param x The x coordinate of the first pixel in source.
     * @param y The y coordinate of the first pixel in source.
     * @param width The number of pixels in each row.
     * @param height The number of rows.
     * @return the created bitmap, or a 1x1 bitmap if the parameters are invalid
     */
    public static Bitmap createBitmap(@NonNull Bitmap source, int x, int y, int width, int height) {
        // Rejects a null source, a negative origin, or a size of 0 or less before checking the
        // region against the source bounds.
        if (isNullParam(source, "source") || isInvalidXyCoordinate(x, y)
                || isInvalidWidthAndHeight(width, height)) {
            return defaultBitmap();
        }
        // The region must fit inside the source. For example, x=10 and width=95 on a 100-wide
        // source exceeds it, so a 1x1 bitmap is returned.
        if ((x + width) > source.getWidth() || (y + height) > source.getHeight()) {
            Log.warn(TAG, "createBitmap x + width must be <= bitmap.width() "
                    + "or y + height must be <= bitmap.height.");
            return defaultBitmap();
        }
        // Uses no matrix and no filtering, so the pixels are copied without scaling.
        return Bitmap.createBitmap(source, x, y, width, height, null, false);
    }

    /**
     * Bitmap stability constructor.<br/>
     * relative to
     * {@link Bitmap#createBitmap(Bitmap, int, int, int, int, Matrix, boolean)}
     *
     * @param source The source bitmap.
     * @param x The x coordinate of the first pixel in source.
     * @param y The y coordinate of the first pixel in source.
     * @param width The number of pixels in each row.
     * @param height The number of rows.
     * @param matrix Optional matrix to be applied to the pixels.
     * @param filter true if the source should be filtered.
     *               Only applies if the matrix contains more than just
     *               translation.
     * @return the created bitmap, or a 1x1 bitmap if the parameters are invalid
     */
    public static Bitmap createBitmap(@NonNull Bitmap source, int x, int y, int width, int height, @Nullable Matrix matrix,
            boolean filter) {
        // Same checks as the overload without a matrix; the matrix itself is never checked and may
        // be null.
        if (isNullParam(source, "source") || isInvalidXyCoordinate(x, y)
                || isInvalidWidthAndHeight(width, height)) {
            return defaultBitmap();
        }
        if ((x + width) > source.getWidth() || (y + height) > source.getHeight()) {
            Log.warn(TAG, "createBitmap x + width must be <= bitmap.width() "
                    + "or y + height must be <= bitmap.height.");
            return defaultBitmap();
        }
        return Bitmap.createBitmap(source, x, y, width, height, matrix, filter);
    }

    /**
     * Fallback result for every rejected input, so callers never receive null from these checks.
     */
    private static Bitmap defaultBitmap() {
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }

    private static boolean isInvalidWidthAndHeight(int width, int height) {
        if (width <= 0 || height <= 0) {
            Log.warn(TAG, "isInvalidWidthAndHeight width and height must be > 0");
            return true;
        }
        return false;
    }

    private static boolean isInvalidXyCoordinate(int x, int y) {
        if (x < 0 || y < 0) {
            Log.warn(TAG, "isInvalidXyCoordinate x or y must be >= 0");
            return true;
        }
        return false;
    }

    /**
     * Logs the parameter name so that the log line shows which argument was null.
     */
    private static <T> boolean isNullParam(T param, String paramName) {
        if (param == null) {
            Log.warn(TAG, "isNullParam :" + paramName);
            return true;
        }
        return false;
    }
}
