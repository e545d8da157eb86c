/*
 * Static helpers for narrowing numeric conversions, null-tolerant boxed comparisons, float
 * equality within a tolerance, reading a row id from a URI, and parsing strings with a fallback
 * value. Every parser returns the default for null, empty or malformed input instead of throwing;
 * the parse* family logs a fixed warning, while decodeInt and the to* family log the input string
 * as an error.
 */
package com.huawei.base.utils;

import android.content.ContentUris;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * Type conversion and verification tools
 *
 */
public final class NumericUtils {
    /**
     * Default tolerance for isFloatEqual, applied inclusively.
     */
    private static final float DEFAULT_FLOAT_COMPARE_EPISION = 0.000001f;
    /**
     * Returned by formatUriToLong when no id can be read.
     */
    private static final long DEFAULT_VALUE = -1;
    private static final String EXCEPTION_STRING = "Number format exception.";
    private static final String TAG = NumericUtils.class.getName();

    private NumericUtils() {
    }

    public static short convertIntToShort(int value) {
        // Java narrowing keeps the low 16 bits, e.g. 70000 becomes 4464.
        return Integer.valueOf(value).shortValue();
    }

    public static short convertIntToShort(double value) {
        // Goes through int first: the double is truncated and clamped to the int range, then the
        // low 16 bits are kept, so 1e10 becomes -1 and NaN becomes 0.
        return Double.valueOf(value).shortValue();
    }

    public static float convertDoubleToFloat(double value) {
        return Double.valueOf(value).floatValue();
    }

    public static int convertDoubleToInt(double value) {
        // Truncates toward zero and clamps to the int range; -2.7 gives -2 and NaN gives 0.
        return Double.valueOf(value).intValue();
    }

    public static int convertFloatToInt(float value) {
        // Same truncation and clamping rules as convertDoubleToInt.
        return Float.valueOf(value).intValue();
    }

    /**
     * Integer转Byte.
     *
     * @param value 原值
     * @return byte 转换后的值
     */
    public static byte convertIntToByte(int value) {
        // Keeps the low 8 bits, e.g. 200 becomes -56.
        return Integer.valueOf(value).byteValue();
    }

    public static float convertIntToFloat(int value) {
        // Exact only up to 2^24; 16777217 becomes 16777216.0f.
        return Integer.valueOf(value).floatValue();
    }

    public static String convertIntToString(int value) {
        return String.valueOf(value);
    }

    public static byte convertLongToByte(long value) {
        return Long.valueOf(value).byteValue();
    }

    public static int convertLongToInt(long value) {
        // Keeps the low 32 bits, e.g. 4294967297L becomes 1.
        return Long.valueOf(value).intValue();
    }

    public static String convertLongToString(long value) {
        return String.valueOf(value);
    }

    public static int decodeInt(String str, int defValue) {
        if (TextUtils.isEmpty(str)) {
            return defValue;
        }
        try {
            // Unlike toInt, Integer.decode accepts a sign and 0x, 0X, # or leading-0 prefixes, so
            // "0x1F" gives 31 and "010" gives 8.
            return Integer.decode(str);
        } catch (NumberFormatException e) {
            LogUtils.error(TAG, "parse string to int error, str=" + str);
        }
        return defValue;
    }

    /**
     * Integer判断相等
     *
     * @param integer Integer 对象
     * @param result  基本类型
     * @return 相等返回true
     */
    public static boolean equalInteger(Integer integer, int result) {
        // A null box is never equal, whatever the primitive value.
        if (integer == null) {
            return false;
        } else {
            return (integer.intValue() == result);
        }

    }

    /**
     * Long判断相等.
     *
     * @param theLong Long 对象
     * @param result  基本类型
     * @return 相等返回true
     */
    public static boolean equalLong(Long theLong, long result) {
        if (theLong == null) {
            return false;
        } else {
            return (theLong.longValue() == result);
        }

    }

    /**
     * 将数据库的_id的属性值转换成long.
     *
     * @param uri uri
     * @return long
     */
    public static long formatUriToLong(Uri uri) {
        if (uri == null || uri.toString().length() == 0) {
            LogUtils.error(TAG, "illegal uri");
            return DEFAULT_VALUE;
        }
        long resultId = DEFAULT_VALUE;
        try {
            // parseId reads the last path segment, so a URI ending in /42 gives 42; a non-numeric
            // segment throws NumberFormatException and an opaque URI throws
            // UnsupportedOperationException, and both leave -1.
            resultId = ContentUris.parseId(uri);
        } catch (NumberFormatException e) {
            LogUtils.error(TAG, "format id to long number from uri NumberFormatException");
        } catch (UnsupportedOperationException e) {
            LogUtils.error(TAG, "format id to long number from uri UnsupportedOperationException");
        }
        return resultId;
    }

    /**
     * 浮点长度比较
     *
     * @param firstFloat  最先的浮点数
     * @param secondFloat 第二个的浮点数
     * @return 是否相等
     */
    public static boolean isFloatEqual(float firstFloat, float secondFloat) {

        return isFloatEqualInPrecision(firstFloat, secondFloat, DEFAULT_FLOAT_COMPARE_EPISION);
    }

    /**
     * 判断误差精度内的浮点是否相等
     *
     * @param firstFloat  最先的浮点数
     * @param secondFloat 第二个的浮点数
     * @param precision   比较使用的精度误差
     * @return 是否相等
     */
    public static boolean isFloatEqualInPrecision(float firstFloat, float secondFloat, float precision) {
        // The difference is computed in double precision; NaN on either side always gives false
        // because the comparison fails.
        return (Math.abs((double) firstFloat - secondFloat) <= precision);
    }

    public static double parseDouble(@NonNull String str, double defValue) {
        // TextUtils.isEmpty also covers null despite the annotation, so null returns the default.
        if (TextUtils.isEmpty(str)) {
            return defValue;
        }
        try {
            // Double.parseDouble and Float.parseFloat trim surrounding whitespace and accept "NaN"
            // and "Infinity", so " 1.5 " parses to 1.5.
            defValue = Double.parseDouble(str);
        } catch (NumberFormatException e) {
            LogUtils.warn(TAG, EXCEPTION_STRING);
        }
        return defValue;
    }

    public static float parseFloat(@NonNull String str, float defValue) {
        if (TextUtils.isEmpty(str)) {
            return defValue;
        }
        try {
            defValue = Float.parseFloat(str);
        } catch (NumberFormatException e) {
            LogUtils.warn(TAG, EXCEPTION_STRING);
        }
        return defValue;
    }

    public static int parseInt(@NonNull String str, int defValue) {
        if (TextUtils.isEmpty(str)) {
            return defValue;
        }
        try {
            // Integer parsing allows an optional sign but no whitespace or prefix, so " 5" and
            // "0x5" fall back to the default.
            defValue = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            LogUtils.warn(TAG, EXCEPTION_STRING);
        }
        return defValue;
    }

    public static long parseLong(@NonNull String str, long defValue) {
        if (TextUtils.isEmpty(str)) {
            return defValue;
        }
        try {
            defValue = Long.parseLong(str);
        } catch (NumberFormatException e) {
            LogUtils.warn(TAG, EXCEPTION_STRING);
        }
        return defValue;
    }

    /**
     * parse Short from string
     *
     * @param str      str
     * @param defValue defValue
     * @return short
     */
    public static short parseShort(@NonNull String str, short defValue) {
        if (TextUtils.isEmpty(str)) {
            return defValue;
        }
        try {
            // Out-of-range values also throw, so "40000" returns the default.
            defValue = Short.parseShort(str);
        } catch (NumberFormatException e) {
            LogUtils.warn(TAG, EXCEPTION_STRING);
        }
        return defValue;
    }

    /**
     * Gives the same results as parseDouble; only the logging differs, since the failing string
     * goes to the error log.
     */
    public static double toDouble(String str, double defValue) {
        if (TextUtils.isEmpty(str)) {
            return defValue;
        }
        try {
            return Double.parseDouble(str);
        } catch (NumberFormatException e) {
            LogUtils.error(TAG, "parse string to double error, str=" + str);
        }
        return defValue;
    }

    public static float toFloat(String str, float defValue) {
        if (TextUtils.isEmpty(str)) {
            return defValue;
        }
        try {
            return Float.parseFloat(str);
        } catch (NumberFormatException e) {
            LogUtils.error(TAG, "parse string to float error, str=" + str);
        }
        return defValue;
    }

    /**
     * Same as parseInt except that the failing input is logged.
     */
    public static int toInt(String str, int defValue) {
        if (TextUtils.isEmpty(str)) {
            return defValue;
        }
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            LogUtils.error(TAG, "parse string to int error, str=" + str);
        }
        return defValue;
    }

    public static long toLong(String str, long defValue) {
        if (TextUtils.isEmpty(str)) {
            return defValue;
        }
        try {
            return Long.parseLong(str);
        } catch (NumberFormatException e) {
            LogUtils.error(TAG, "parse string to long error, str=" + str);
        }
        return defValue;
    }

    /**
     * String到Short的转换
     *
     * @param str      源字符串
     * @param defValue 默认值
     * @return short
     */
    public static short toShort(String str, short defValue) {
        if (TextUtils.isEmpty(str)) {
            return defValue;
        }
        try {
            return Short.parseShort(str);
        } catch (NumberFormatException e) {
            LogUtils.error(TAG, "parse string to short error, str=" + str);
        }
        return defValue;
    }
}
