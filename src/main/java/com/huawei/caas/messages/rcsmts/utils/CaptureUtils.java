/*
 * Decodes an image file at a reduced size chosen from its header dimensions, then turns the result
 * upright when its EXIF orientation says it was rotated by 90 degrees. Decoding takes two passes:
 * a bounds-only pass feeds getSampleSize, and the full decode uses that factor.
 * getImageOrientation and rotateBitmap then post-process the decoded bitmap.
 */
package com.huawei.caas.messages.rcsmts.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.huawei.caas.common.utils.HwLogUtil;

import java.io.IOException;

public class CaptureUtils {
    private static final String LOG_TAG = "CaptureUtils";

    private static final int DEFAULT_SAMPLE_SIZE = 1;

    private static final int THUMB_ROTATE_90 = 90;

    private static final int ZERO = 0;

    private CaptureUtils() {
    }

    /**
     * maxEdge is the target length of the longer side, and 0 keeps the full size. For a 4000x3000
     * photo and maxEdge 1000, the sample size is round(4000/1000) = 4. The result is null when the
     * file cannot be decoded, because rotateBitmap passes null through.
     */
    public static Bitmap getScaledBitmap(String filePath, int maxEdge) {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight without allocating pixels.
        // inJustDecodeBounds has to be reset before the second decode, or that decode would return
        // no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int height = options.outHeight;
        int width = options.outWidth;

        options.inSampleSize = getSampleSize(height, width, maxEdge);
        options.inJustDecodeBounds = false;

        bitmap = BitmapFactory.decodeFile(filePath, options);
        // Only ORIENTATION_ROTATE_90 is acted on; every other EXIF orientation is returned as
        // decoded.
        int orientation = getImageOrientation(filePath);
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            bitmap = rotateBitmap(bitmap, THUMB_ROTATE_90);
        }
        return bitmap;
    }

    private static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.setRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, ZERO, ZERO, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * Divides the longer side by the requested edge and rounds: height 3000, width 2000 and
     * reqWidth 800 give round(3.75) = 4. A zero request returns 1 so there is no division by zero.
     * A request larger than the image, such as 300 pixels against 800, rounds round(0.375) to 0.
     */
    private static int getSampleSize(int height, int width, int reqWidth) {
        if (reqWidth == ZERO) {
            return DEFAULT_SAMPLE_SIZE;
        }

        try {
            if (height >= width) {
                return Math.round((float) height / (float) reqWidth);
            } else {
                return Math.round((float) width / (float) reqWidth);
            }
        } catch (ClassCastException e) {
            HwLogUtil.e(LOG_TAG, "getSampleSize wrong type");
            return DEFAULT_SAMPLE_SIZE;
        }
    }

    /**
     * Falls back to ORIENTATION_NORMAL when the EXIF data cannot be read.
     */
    private static int getImageOrientation(String imagePath) {
        int exifOrientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            HwLogUtil.e(LOG_TAG, "getImageOrientation IOException error");
        }
        return exifOrientation;
    }
}
