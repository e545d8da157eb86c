package com.huawei.dmsdpsdk.partialrefresh.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huawei.dmsdpsdk.HwLog;

/**
 * <p>Provides JpegDecoder</p>
 */
public class JpegDecoder implements RefreshDataDecoder {
    private static final String TAG = "JpegDecoder";

    /**
     * Decode bitmap from byte array
     *
     * @param data to decode
     * @param length of byte arrary
     * @return bitmap if success
     */
    @Override
    public Bitmap decodeFromByteArray(byte[] data, int length) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // The first pass reads only the bounds so the cache can pick a bitmap big enough for
        // outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, length, options);
        BitmapCache.addInBitmapOptions(options);
        options.inJustDecodeBounds = false;
        // The second pass decodes into options.inBitmap when one was found.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, length, options);
        if (bitmap == null) {
            HwLog.e(TAG, "decodeByteArray with options failed.");
            return null;
        }
        return bitmap;
    }
}
