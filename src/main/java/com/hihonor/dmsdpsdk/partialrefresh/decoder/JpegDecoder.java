/*
 * Decodes a JPEG rectangle in two passes: a bounds-only pass measures the image, then a pooled
 * bitmap from BitmapCache is offered for reuse and the real decode runs with the same options.
 */
package com.hihonor.dmsdpsdk.partialrefresh.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.hihonor.dmsdpsdk.HnLog;

public class JpegDecoder implements RefreshDataDecoder {
    private static final String TAG = "JpegDecoder";

    @Override
    public Bitmap decodeFromByteArray(byte[] data, int dataLen) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, dataLen, options);
        // Relies on outWidth and outHeight from the first pass to size-check the reused bitmap.
        BitmapCache.addInBitmapOptions(options);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, dataLen, options);
        // A null result is only logged and returned; the caller stores it with its rect.
        if (bitmap == null) {
            HnLog.e(TAG, "decodeByteArray with options failed.");
        }
        return bitmap;
    }
}
