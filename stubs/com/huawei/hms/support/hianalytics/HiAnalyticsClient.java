package com.huawei.hms.support.hianalytics;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the HMS SDK's call reports (entry and exit of each API call): each entry gets a
 * new transaction id; with no analytics service the reports are only logged.
 */
public final class HiAnalyticsClient {
    private static final String TAG = "HiAnalyticsClient";

    private HiAnalyticsClient() {
    }

    /** Reports a call's entry and gives its transaction id. */
    public static String reportEntry(Context context, String apiName, int kitSdkVersion) {
        String transactionId = UUID.randomUUID().toString();
        Log.d(TAG, "entry " + apiName + " " + transactionId);
        return transactionId;
    }

    public static void reportExit(Context context, String apiName, String transactionId, int statusCode, int errorCode) {
        Log.d(TAG, "exit " + apiName + " " + transactionId + " status " + statusCode + " error " + errorCode);
    }
}
