package com.huawei.dmsdpsdk.partialrefresh.constant;

/**
 * <p>Provides refresh service const</p>
 */
public class RefreshConst {
    /**
     * Refresh service id
     */
    public static final String REFRESH_SERVICE_ID = "PartialRefresh";
    /**
     * Refresh Header info length
     * magic(1B) + version(1B) + width(4B) + height(4B) + baseTime(8B)
     * + playTime(8B) + rectCount(4B) + payloadLen(4B) = 34
     */
    public static final int PARTIAL_REFRESH_HEADER_SIZE = 34;
    /**
     * Refresh Rect info length
     * rectkLeft(4B) + rectTop(4B) + rectRight(4B) + rectBottom(4B) + rectDataLen(4B) = 20
     */
    public static final int RECT_HEADER_SIZE = 20;
    /**
     * Length of baseTime in frameData
     */
    public static final int BASETIME_LEN = 8;
    /**
     * Min interval between refreshed frames
     */
    public static final int FRAME_INTERVAL_MILLISECOND = 16;
    /**
     * Max size of framedata prepared to be procession
     */
    public static final int DATA_QUEUE_MAX_SIZE = 100;
    /**
     * Time to wait for a thread to exit
     */
    public static final int THREAD_EXIT_WAIT_MILLSECONDS = 20;

    /**
     * Holds only constants, so it is never instantiated.
     */
    private RefreshConst() {

    }
}
