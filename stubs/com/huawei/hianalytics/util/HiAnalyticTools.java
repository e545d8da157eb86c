/*
 * Stands in for the analytics SDK's tools (com.huawei.hianalytics.util.HiAnalyticTools): turning on
 * its log; with no analytics service here the events are only logged anyway.
 */
package com.huawei.hianalytics.util;

import android.content.Context;
import android.util.Log;

public final class HiAnalyticTools {
    private HiAnalyticTools() {
    }

    public static void enableLog(Context context) {
        Log.i("HiAnalyticTools", "analytics log on for " + context.getPackageName());
    }
}
