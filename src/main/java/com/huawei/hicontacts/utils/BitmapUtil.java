package com.huawei.hicontacts.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.contacts.standardlib.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bitmap conversions of the MeeTime account and photo code: to and from PNG bytes, to and from
 * Base64 text (how the account photo is kept), and loading one from an HTTPS address.
 */
public class BitmapUtil {
    private static final String TAG = "BitmapUtil";
    private static final int TIMEOUT_MILLIS = 10000;
    private static final int QUALITY = 100;

    private BitmapUtil() {
    }

    /**
     * The bitmap as PNG bytes; null for no bitmap.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, QUALITY, stream);
        return stream.toByteArray();
    }

    /**
     * The bitmap as Base64 text of its PNG bytes; empty for no bitmap.
     */
    public static String bitmapToString(Bitmap bitmap) {
        byte[] bytes = bitmapToBytes(bitmap);
        return bytes == null ? "" : Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * The bitmap of Base64 text; null when the text is empty or no image.
     */
    public static Bitmap stringToBitmap(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(text, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            Log.warn(TAG, "stringToBitmap: not Base64");
            return null;
        }
    }

    /**
     * Loads the image at the HTTPS address (blocking; call off the main thread); null when it
     * cannot be loaded.
     */
    public static Bitmap getHttpBitmap(String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith("https://")) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setDoInput(true);
            try (InputStream stream = connection.getInputStream()) {
                return BitmapFactory.decodeStream(stream);
            }
        } catch (IOException | ClassCastException e) {
            Log.warn(TAG, "getHttpBitmap failed: " + e.getClass().getSimpleName());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
