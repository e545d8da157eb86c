/*
 * Downloads a zip archive over HTTPS, holds it fully in memory, and unpacks it into the app's
 * thumbnail directory. getThumbnailFiles opens the connection and checks the status, getByteArray
 * reads the body under a size cap, and FileUtils.unZipFile does the extraction and supplies the
 * returned map. Failures are logged and become a null result, not a thrown exception.
 */
package com.huawei.mediaeffect.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class ResourceDownloader {

    private static final String TAG = ResourceDownloader.class.getSimpleName();

    private static final int RESPONSE_OK = 200;

    private static final int CONNECTION_TIME_OUT = 5 * 1000;

    private static final int BUFFER_BYTE = 1024;

    private static final int NO_MORE_DATA = -1;

    /**
     * Built once when the class loads, so AppHolder must already hold a context by the time this
     * class is first used.
     */
    private static final String THUMB_DIRECTORY =
            AppHolder.getInstance().getContext().getFilesDir() + File.separator + "thumbnail";

    //100M
    private static final int TOO_BIG = 100 * 1024 * 1024;

    private ResourceDownloader() {
    }

    /**
     * Reads the stream into memory in 1024-byte chunks; the stream itself stays open, and the
     * caller closes it.
     */
    @NonNull
    private static byte[] getByteArray(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[BUFFER_BYTE];
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int length;
        int totalByte = 0;
        try {
            // The cap is checked before each read, so reading stops once the total reaches the
            // cap, and the last read can carry the total up to 1023 bytes past it.
            while (totalByte < TOO_BIG && (length = inputStream.read(buffer)) != NO_MORE_DATA) {
                byteArrayOutputStream.write(buffer, 0, length);
                totalByte += length;
            }
            // Only a total strictly above the cap throws, while exactly 104857600 bytes is
            // returned; getThumbnailFiles catches the exception.
            if (totalByte > TOO_BIG) {
                throw new IllegalStateException("File being unzipped is too big.");
            }
            byte[] imageData = byteArrayOutputStream.toByteArray();
            LogUtils.debug(TAG, "download zip files finished.");
            return imageData;
        } finally {
            try {
                byteArrayOutputStream.close();
            } catch (IOException e) {
                LogUtils.error(TAG, "close byteArrayOutputStream IOException");
            }
        }
    }

    /**
     * Returns an empty map for a null or empty URL, but null when the connection is not HTTPS, the
     * status is not 200, or reading or unzipping fails.
     */
    public static Map<String, String> getThumbnailFiles(String url) {
        Map<String, String> fileMap = null;
        if (TextUtils.isEmpty(url)) {
            return new HashMap<>();
        }
        LogUtils.debug(TAG, "start download zip file");
        InputStream inputStream = null;
        URLConnection conn;
        ByteArrayInputStream zipInput = null;
        try {
            conn = new URL(url).openConnection();
            // A plain http URL gives a connection of another type, skips this block and ends with
            // a null result.
            if (conn instanceof HttpsURLConnection) {
                ((HttpsURLConnection) conn).setConnectTimeout(CONNECTION_TIME_OUT);
                ((HttpsURLConnection) conn).setReadTimeout(CONNECTION_TIME_OUT);
                ((HttpsURLConnection) conn).setRequestMethod("GET");
                ((HttpsURLConnection) conn).setDoInput(true);

                if (((HttpsURLConnection) conn).getResponseCode() == RESPONSE_OK) {
                    inputStream = ((HttpsURLConnection) conn).getInputStream();
                    byte[] zipData = getByteArray(inputStream);
                    zipInput = new ByteArrayInputStream(zipData);
                    fileMap = FileUtils.unZipFile(zipInput, THUMB_DIRECTORY);
                    LogUtils.debug(TAG, "unzip finished");
                    LogUtils.debug(TAG, "thumbnail zip file download success");
                } else {
                    LogUtils.error(TAG, "conn.getResponseCode():" + ((HttpsURLConnection) conn).getResponseCode());
                }
            }
        } catch (IOException e) {
            LogUtils.error(TAG, "IOException");
        } catch (IllegalStateException e) {
            LogUtils.error(TAG, "getThumbnailFiles IllegalStateException");
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (zipInput != null) {
                    zipInput.close();
                }
            } catch (IOException e) {
                LogUtils.error(TAG, "close stream IOException");
            }
        }
        return fileMap;
    }
}
