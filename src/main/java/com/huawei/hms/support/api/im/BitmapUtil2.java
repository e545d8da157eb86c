/*
 * Static helpers for loading, saving and measuring bitmaps at a file path. createBitmap delegates
 * to decodeBitmapFromFile and adds a second OutOfMemoryError guard; both return null for an empty
 * path, a missing file or a failed decode. saveBitmap writes a JPEG and only logs any error, and
 * getBitmapSize reads the dimensions without decoding pixels.
 */
package com.huawei.hms.support.api.im;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.huawei.hms.support.log.HMSLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtil2 {
    public static Bitmap createBitmap(String path) {
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            bitmap = decodeBitmapFromFile(path);
            return bitmap;
        } catch (OutOfMemoryError e) {
            HMSLog.e("BitmapUtil", "MediaUtils createBitmap OutOfMemoryError");
            // bitmap is still null here, because the assignment never ran when decoding threw.
            return bitmap;
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                HMSLog.i("BitmapUtil", "stream close fail!");
            }
        }
    }

    public static void saveBitmap(String path, Bitmap bitmap) {
        OutputStream stream = null;
        try {
            stream = new FileOutputStream(path);
            // JPEG at quality 55 of 100; a null bitmap throws NullPointerException, which the
            // RuntimeException branch only logs, so callers cannot tell a failed save from a good
            // one.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 55, stream);
            stream.flush();
        } catch (RuntimeException e) {
            HMSLog.w("BitmapUtil", "compressAndAddtoCache RuntimeException");
        } catch (OutOfMemoryError e) {
            HMSLog.w("BitmapUtil", "compressAndAddtoCache OutOfMemoryError");
        } catch (Throwable e) {
            HMSLog.w("BitmapUtil", "compressAndAddtoCache Throwable");
        } finally {
            // Runs on every path, including failures after the stream opened, so the file handle
            // gets closed.
            closeQuietly(stream);
        }
    }

    public static Bitmap decodeBitmapFromFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = null;
        try {
            if (!new File(path).exists()) {
                return null;
            }
            // Full decode at the original size with no sampling, which is why large images can run
            // out of memory here.
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
            return bitmap;
        } catch (OutOfMemoryError e) {
            HMSLog.w("BitmapDecodeUtil", "BitmapDecodeUtil decodeSampledBitmapFromFile OutOfMemoryError ");
            return bitmap;
        }
    }

    public static int[] getBitmapSize(String path) {
        int[] size = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; the
        // returned array is [width, height].
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        size[0] = options.outWidth;
        size[1] = options.outHeight;
        return size;
    }
}
