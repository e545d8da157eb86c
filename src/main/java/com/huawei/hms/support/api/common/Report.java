package com.huawei.hms.support.api.common;

import android.content.Context;

import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;

/**
 * report to HiAnalytics
 *
 */
public class Report {

    /**
     * report exit
     *
     * @param context    context
     * @param componentName api uri
     * @param transactionId transactionId
     * @param statusCode statusCode
     * @param errorCode  errorCode
     */
    public static void biReportExit(Context context, String componentName, String transactionId,
                                    int statusCode, int errorCode) {
        HiAnalyticsClient.reportExit(context, componentName, transactionId, statusCode, errorCode);
    }

    /**
     * report exit
     *
     * @param context    context
     * @param componentName api uri
     * @param transactionId transactionId
     * @param errorCode  errorCode
     */public static void biReportExit(Context context, String componentName, String transactionId,
                                      ResponseErrorCode errorCode) {
        HiAnalyticsClient.reportExit(context, componentName, transactionId,
                errorCode.getStatusCode(), errorCode.getErrorCode());
    }

    /**
     * report entry
     *
     * @param context        context
     * @param componentName api uri
     * @return transactionId
     */
    public static String biReportEnter(Context context, String componentName) {
        return HiAnalyticsClient.reportEntry(context, componentName, 50200300);
    }

}
