/*
 * Shared constants for partial refresh: wire header sizes, a thread exit wait and a queue
 * capacity.
 */
package com.hihonor.dmsdpsdk.partialrefresh.constant;

public class RefreshConst {
    public static  final String REFRESH_SERVICE_ID = "PartialRefresh";

    public static final int THREAD_EXIT_WAIT_MILLSECONDS = 20;
    /**
     * Equals the bytes decodeFrameHeader reads: two bytes, four ints and two longs, 1+1+16+16 =
     * 34.
     */
    public static final int PARTIAL_REFRESH_HEADER_SIZE = 34;
    /**
     * Four rect ints plus one data-length int, 5*4 = 20; RefreshFrameDecoder subtracts it per
     * rect.
     */
    public static final int RECT_HEADER_SIZE = 20;
    /**
     * One long, as BaseTimeListener reads it.
     */
    public static final int BASETIME_LEN = 8;

    /**
     * queue缓存容量.
     */
    public static final int DATA_QUEUE_MAX_SIZE = 100;

    private RefreshConst() {
    }
}
