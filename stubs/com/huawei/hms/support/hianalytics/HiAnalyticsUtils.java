package com.huawei.hms.support.hianalytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the HMS SDK's analytics events: with no analytics service an event is only
 * logged (when logging is on) and dropped.
 */
public final class HiAnalyticsUtils {
    private static final HiAnalyticsUtils INSTANCE = new HiAnalyticsUtils();

    private volatile boolean logEnabled;

    private HiAnalyticsUtils() {
    }

    public static HiAnalyticsUtils getInstance() {
        return INSTANCE;
    }

    public void enableLog() {
        logEnabled = true;
    }

    public void onNewEvent(Context context, String eventId, Map<String, ?> values, int type) {
        if (logEnabled) {
            Log.d("HiAnalyticsUtils", "event " + eventId + " type " + type + " with " + (values == null ? 0 : values.size())
                + " values");
        }
    }
}
