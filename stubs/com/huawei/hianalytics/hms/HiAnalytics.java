package com.huawei.hianalytics.hms;

/**
 * Stand-in for the analytics SDK's HMS entry: tells whether analytics has been set up.
 */
public final class HiAnalytics {
    private static volatile boolean sInitFlag;

    private static volatile String sCollectUrl;

    private static volatile boolean sDeviceIds;

    private HiAnalytics() {
    }

    static void setUp(boolean hasContext, String collectUrl, boolean deviceIds) {
        sCollectUrl = collectUrl;
        sDeviceIds = deviceIds;
        sInitFlag = hasContext;
    }

    public static boolean getInitFlag() {
        return sInitFlag;
    }
}
