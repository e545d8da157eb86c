/*
 * Downloads a picture over HTTPS into a local file, converts a phone number to E.164 using the
 * default country ISO, and joins phone numbers with "||". getHttpBitmap returns the output path
 * only after a 200 response has been fully copied to the file, and returns "" in every other case.
 * Its finally block releases the streams and the connection whether it returns, fails or throws.
 */
package com.huawei.base.utils;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * Contacts util
 *
 */
public class ContactsUtil {

    private static final String TAG = "ContactsUtil";

    /**
     * Ten seconds, used as both the connect and the read timeout.
     */
    private static final int CONNECTION_TIME_OUT = 10 * 1000;

    private static final int RESPONSE_OK = 200;

    /**
     * Length of the "||" separator, so parseNumbers can remove exactly one trailing separator.
     */
    private static final int PARSE_NUMBER_SPLIT_LENGTH = 2;

    private ContactsUtil() {
    }

    /**
     * do this to close is
     */
    private static void closeInputStream(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                LogUtils.error(TAG, "is close IO exception");
            }
        }
    }

    /**
     * do this to close os
     */
    private static void closeOutputStream(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                LogUtils.error(TAG, "is close IO exception");
            }
        }
    }

    /**
     * get online picture
     *
     * @param context    context
     * @param url        contact picture address
     * @param outputPath outputPath saved local
     * @return picture path
     */
    public static String getHttpBitmap(Context context, String url, String outputPath) {
        if (TextUtils.isEmpty(url) || context == null || TextUtils.isEmpty(outputPath)) {
            return "";
        }
        HttpsURLConnection conn = null;
        InputStream is = null;
        InputStream fis = null;
        OutputStream os = null;
        try {
            URL rawUrl = new URL(url);
            URLConnection rawConnection = rawUrl.openConnection();
            // An http URL yields a non-HTTPS connection, so the method returns "" before sending a
            // request; the finally block still runs, and the null-tolerant close helpers make that
            // harmless.
            if (!(rawConnection instanceof HttpsURLConnection)) {
                return "";
            }
            conn = (HttpsURLConnection) rawConnection;
            conn.setConnectTimeout(CONNECTION_TIME_OUT);
            conn.setReadTimeout(CONNECTION_TIME_OUT);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Any status other than 200 skips the copy and reaches the final return "", so no
            // output file is created.
            if (conn.getResponseCode() == RESPONSE_OK) {
                File outputFile = new File(outputPath);
                is = conn.getInputStream();
                fis = new BufferedInputStream(is);
                // Opening the stream creates the file at outputPath or overwrites an existing one.
                os = new FileOutputStream(outputFile);
                byte[] b = new byte[1024];
                int len = fis.read(b);
                // read returns -1 at end of stream; each pass writes only the len bytes just read,
                // up to 1024.
                while (len != -1) {
                    os.write(b, 0, len);
                    len = fis.read(b);
                }
                return outputPath;
            }
        } catch (MalformedURLException e) {
            LogUtils.error(TAG, "getHttpBitmap MalformedURLException");
        } catch (IOException e) {
            LogUtils.error(TAG, "getHttpBitmap openConnection failed");
        } finally {
            // The file stream is closed first so the written data is flushed, then the buffered
            // wrapper, then the raw connection stream.
            closeOutputStream(os);
            closeInputStream(fis);
            closeInputStream(is);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return "";
    }

    /**
     * normalize number
     *
     * @param number number
     * @return normalize number
     */
    public static String getNormNum(String number) {
        // formatNumberToE164 returns null when the number cannot be formatted for that country, so
        // callers must handle null.
        return PhoneNumberUtils.formatNumberToE164(number, ConstUtils.DEFAULT_COUNTRY_ISO);
    }

    /**
     * split sting
     *
     * @param phoneNumList phone number list
     * @return phone number string
     */
    public static String parseNumbers(List<String> phoneNumList) {
        if (phoneNumList == null || phoneNumList.size() == 0) {
            return "";
        }
        StringBuilder str = new StringBuilder(4);
        for (String phoneNum : phoneNumList) {
            // Example: ["123","456"] builds "123||456||", and the delete below trims it to
            // "123||456"; a null element is appended as "null".
            str.append(phoneNum).append("||");
        }
        // The list is non-empty here, so the builder holds at least one separator and the delete
        // range is never negative.
        str.delete(str.length() - PARSE_NUMBER_SPLIT_LENGTH, str.length());
        return str.toString();
    }
}
