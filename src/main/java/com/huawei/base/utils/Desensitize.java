package com.huawei.base.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Desensitization processing
 *
 */
public final class Desensitize {
    /**
     * default desensitization mark
     */
    public static final String DEFAULT_DESENSITIZE_SYMBOL = "******";

    private static final int DESENSITIZE_LENGTH = 4;

    private static final double LITTLE_NUMBER = 0.000001f;

    private static final double DEFAULT_DESENSITIZE_PERCENT = 0.5f;

    private static final double ALL_DESENSITIZE_PERCENT = 1.0f;

    private static final int NUM_TWO = 2;

    private Desensitize() {
    }

    /**
     * get right string from source string, desensitizing the default percent of it.
     *
     * @param source source
     * @return procsssed String, whole "******" with input as null or ""
     */
    public static String desensitize(String source) {
        return desensitize(source, DEFAULT_DESENSITIZE_PERCENT);
    }

    /**
     * get right String from source string according to the desensitize percent
     *
     * @param source error desensitize number;
     * @param percent   part of the string to desensitize, when percent is 1 or more, return "******"
     * @return return procsssed String, whole "******" with input as null or ""
     */
    public static String desensitize(String source, double percent) {
        // A percent of 1 masks everything; other values, including above 1, go on to the
        // length-based overload.
        if (TextUtils.isEmpty(source) || Math.abs(1 - percent) < LITTLE_NUMBER) {
            return DEFAULT_DESENSITIZE_SYMBOL;
        }

        // compute the overlay length from the percent
        int overlayLen = (int) (source.length() * percent);
        return desensitize(source, overlayLen);
    }

    /**
     * get right String from source string according to the desensitize length
     *
     * @param source error desensitize number;
     * @param length   length to be desensitized.
     * @return return procsssed String, whole "******" with input as null or "" or not longer than length
     */
    public static String desensitize(String source, int length) {
        // A one-character source is always masked fully, whatever the length.
        if (TextUtils.isEmpty(source) || length <= 0 || source.length() == 1) {
            return DEFAULT_DESENSITIZE_SYMBOL;
        }

        int len = source.length();
        if (len <= length) {
            return DEFAULT_DESENSITIZE_SYMBOL;
        }

        int start = 0;
        int end = 0;
        if (len > length) {
            // The masked span is centered: len 11, length 5 gives start 3 and end 8, so the 5
            // middle characters become one "******".
            start = (len - length) / NUM_TWO;
            end = (len + length) / NUM_TWO;
        }
        // The overlay is always six characters long, so the output length does not reveal how many
        // characters were hidden.
        return overlay(source, DEFAULT_DESENSITIZE_SYMBOL, start, end);
    }

    /**
     * overlay the string
     *
     * @param str      A pile of strings
     * @param overlay  Covered string
     * @param start    Coverage start position
     * @param end      Coverage end position
     * @return   return overlayed string
     */
    private static String overlay(String str, String overlay, int start, int end) {
        overlay = (overlay == null ? "" : overlay);
        // Despite its name, isIndexValid returns true when the indexes are out of range, and that
        // case masks everything.
        if (isIndexValid(str, start, end)) {
            return DEFAULT_DESENSITIZE_SYMBOL;
        }

        return str.substring(0, start) + overlay + str.substring(end);
    }

    /**
     * determine whether the position index is out of range
     *
     * @param str desensitize String
     * @param start desensitize begin position
     * @param end desensitize end position
     * @return return true if the position index is out of range, false for a null string
     */
    private static boolean isIndexValid(String str, int start, int end) {
        if (str == null) {
            return false;
        }
        return start > end || start < 0 || start > str.length() || end > str.length();
    }

    /**
     * desensitize uri
     *
     * @param uri uri desensitize
     * @return return desensitize string or empty string with input as null
     */
    public static String sanitizeUriToString(Uri uri) {
        if (uri != null) {
            String uriString = uri.toString();
            int index = uriString.lastIndexOf('/');
            // Everything after the last '/' is replaced; a uri with no '/' after position 0, or
            // ending with '/', is desensitized as a whole.
            return index > 0 && index < uriString.length() - 1
                    ? uriString.substring(0, index) + "/xxxxxxx" : desensitize(uriString);
        } else {
            return "";
        }
    }
}
