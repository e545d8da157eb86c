/*
 * Decodes an image file into a downsampled bitmap and turns it upright by its EXIF orientation.
 * getScaledBitmap decodes twice: first only the bounds, to work out a sample size from the longer
 * side, then the pixels at that size. It then reads the orientation tag and hands the 90, 180 and
 * 270 degree cases to rotateBitmap.
 */
package com.huawei.caas.messages.engine.mts.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.IOException;

public class CaptureUtils {
    private static final String TAG = CaptureUtils.class.getSimpleName();

    private static final int DEFAULT_SAMPLE_SIZE = 1;

    private static final int THUMB_ROTATE_90 = 90;

    private static final int THUMB_ROTATE_180 = 180;

    private static final int THUMB_ROTATE_270 = 270;

    private CaptureUtils() {
    }

    /**
     * Missing orientation tags read as ORIENTATION_NORMAL. An IOException returns 1, which matches
     * none of the rotate cases in getScaledBitmap, so the bitmap comes back unrotated.
     */
    private static int getImageOrientation(String imagePath) {
        try {
            return new ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException exception) {
            Log.e(TAG, "getImageOrientation IOException error");
        }
        return DEFAULT_SAMPLE_SIZE;
    }

    /**
     * Divides the longer side by reqSize and rounds. For example, 4000 wide by 3000 high with
     * reqSize 1000 gives 4, and 2500 high by 1000 wide gives 2.5, which rounds to 3. BitmapFactory
     * treats any result at or below 1 as no downsampling.
     */
    private static int getSampleSize(int height, int width, int reqSize) {
        try {
            return (height >= width)
                    ? Math.round((float) height / (float) reqSize)
                    : Math.round((float) width / (float) reqSize);
        } catch (ClassCastException exception) {
            Log.e(TAG, "getSampleSize wrong type");
        }
        return DEFAULT_SAMPLE_SIZE;
    }

    public static Bitmap getScaledBitmap(String imagePath, int reqSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        options.inSampleSize = CaptureUtils.getSampleSize(options.outHeight, options.outWidth, reqSize);
        // Must be reset before the second decode, or it would again return no pixel data.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        // The 90, 180 and 270 degree EXIF tags are handled; other orientations return the bitmap as decoded.
        int orientation = CaptureUtils.getImageOrientation(imagePath);
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return rotateBitmap(bitmap, THUMB_ROTATE_90);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return rotateBitmap(bitmap, THUMB_ROTATE_180);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return rotateBitmap(bitmap, THUMB_ROTATE_270);
        }
        return bitmap;
    }

    /**
     * A null bitmap is returned as is. Otherwise a new bitmap is drawn through the rotation matrix
     * with filtering on.
     */
    private static Bitmap rotateBitmap(Bitmap bitmapOld, int degrees) {
        Bitmap bitmap = bitmapOld;
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.setRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }
}
