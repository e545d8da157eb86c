package com.huawei.haf.common.utils;

/**
 * Common constant.
 *
 */
public class CommonConstant {
    /**
     * one in value.
     */
    public static final int NUM_ONE = 1;

    /**
     * ten in value.
     */
    public static final int NUM_TEN = 10;

    /**
     * 16 in value.
     */
    public static final int RADIX_HEX = 16;

    /**
     * 100 in value.
     */
    public static final int PERCENTAGE_CONSTANT = 100;

    /**
     * Buffer length of 32.
     */
    public static final int BUFFER_LENGTH_32 = 32;

    /**
     * Buffer length of 64.
     */
    public static final int BUFFER_LENGTH_64 = 64;

    /**
     * Buffer length of 128.
     */
    public static final int BUFFER_LENGTH_128 = 128;

    /**
     * Buffer length of 256.
     */
    public static final int BUFFER_LENGTH_256 = 256;

    /**
     * Buffer length of 512.
     */
    public static final int BUFFER_LENGTH_512 = 512;

    /**
     * Buffer length of 1024(1K).
     */
    public static final int BUFFER_LENGTH_1K = 1024;

    /**
     * Buffer length of 2048(2K).
     */
    public static final int BUFFER_LENGTH_2K = 2048;

    /**
     * Buffer length of 4096(4K).
     */
    public static final int BUFFER_LENGTH_4K = 4096;

    /**
     * Buffer length of 8192(8K).
     */
    public static final int BUFFER_LENGTH_8K = 8192;

    /**
     * Bit mask 0xFF.
     */
    public static final int MASK_BYTE = 0xFF;

    /**
     * Separator line of dashes.
     */
    public static final String STRING_SEPARATOR = "--------------------------------";

    /**
     * Constant for invalid value.
     */
    public static final int INVALID_VALUE = -1;

    /**
     * empty byte array.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * empty Object array.
     */
    public static final Object[] EMPTY_OBJECTS = new Object[0];

    /**
     *  empty String array.
     */
    public static final String[] EMPTY_STRINGS = new String[0];

    /**
     * Invalid index.
     */
    public static final int INVALID_INDEX = -1;

    /**
     * Date time format(yyyy-MM-dd HH:mm:ss.SSS).
     */
    public static final String FORMAT_DATE_TIME_MILLISECOND = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * Date time format for file name(yyyy-MM-dd_HH:mm:ss.SSS).
     */
    public static final String FORMAT_DATE_TIME_FILE_NAME = "yyyy-MM-dd_HH:mm:ss.SSS";

    /**
     * Date time format(yyyy-MM-dd HH:mm:ss).
     */
    public static final String FORMAT_DATE_TIME_SECOND = "yyyy-MM-dd HH:mm:ss";

    /**
     * Common operation fail.
     */
    public static final int RESULT_FAIL = -1;

    /**
     * Common operation success.
     */
    public static final int RESULT_SUCCESS = 0;

    /**
     * Retry operation specific times.
     */
    public static final int MAX_RETRY_ATTEMPTS = 3;

    /**
     * Buffer end of stream.
     */
    public static final int END_OF_STREAM = -1;

    /**
     * Invalid value.
     */
    public static final long INVALID_LONG_VALUE = -1;

    /**
     * Time in milliseconds in one second.
     */
    public static final long TIME_ONE_SECOND = 1000L;

    /**
     * Time in milliseconds in one minute.
     */
    public static final long TIME_ONE_MINUTE = 60000L;

    /**
     * Time in milliseconds in one hour.
     */
    public static final long TIME_ONE_HOUR = 3600000L;

    /**
     * Time in milliseconds in one day.
     */
    public static final long TIME_ONE_DAY = 86400000L;

    /**
     * The maximum font size ratio.
     */
    public static final float MAX_FONT_SIZE_SCALE = 1.45f;
}
