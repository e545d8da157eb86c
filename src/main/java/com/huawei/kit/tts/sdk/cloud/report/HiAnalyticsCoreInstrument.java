/*
 * Queues maintenance events for HiAnalytics on a background handler and flushes them at most about
 * once a day. onMaintenanceReport posts a task that records the event as type 1 through the
 * HiAnalyticsCoreManager singleton and then calls onReport. onReport flushes only on Wi-Fi, and
 * only when a forced flush is asked for or more than a day has passed since the last flush.
 */
package com.huawei.kit.tts.sdk.cloud.report;

import android.content.Context;

import com.huawei.kit.tts.bean.OriginInfo;
import com.huawei.kit.tts.utils.HandlerThreadUtil;
import com.huawei.kit.tts.utils.NetworkUtils;
import com.huawei.kit.tts.utils.TLog;

import java.util.LinkedHashMap;

/**
 * 使用HiAnalytics上报maintenance数据
 *
 */
public class HiAnalyticsCoreInstrument {

    private static final String TAG = HiAnalyticsCoreInstrument.class.getSimpleName();

    /**
     * 上报周期-1天
     */
    private static final long REPORT_TIME = 24 * 60 * 60 * 1000;

    /**
     * 记录上次上报时间
     */
    private long mLastReportTime = 0;

    /**
     * 触发一次上报
     *
     * @param context       Context
     * @param isForceReport 强制上报
     */
    private void onReport(Context context, boolean isForceReport) {
        // Without Wi-Fi nothing is flushed and the timer is left alone, so queued events wait
        // until a later call finds Wi-Fi.
        if (!NetworkUtils.isWifiConnected(context)) {
            TLog.d(TAG, "onReport wifi is not connected");
            return;
        }
        if (isForceReport) {
            HiAnalyticsCoreManager.getInstance(context).onReport();
            mLastReportTime = System.currentTimeMillis();
            return;
        }
        long curTime = System.currentTimeMillis();
        if ((curTime - mLastReportTime) > REPORT_TIME) {
            HiAnalyticsCoreManager.getInstance(context).onReport();
            mLastReportTime = curTime;
        }
    }

    /**
     * 维测数据上报方法
     *
     * @param context Context
     * @param serviceId String
     * @param originInfo OriginInfo
     */
    public void onMaintenanceReport(final Context context, final String serviceId,
        final OriginInfo originInfo) {
        Runnable runnable = () -> {
            if (null == originInfo) {
                TLog.e(TAG, "onMaintenanceReport originInfo is null");
                return;
            }
            LinkedHashMap<String, String> event = originInfo.getOriginInfo();
            // 1: 维测events
            HiAnalyticsCoreManager.getInstance(context).onEvent(1, serviceId, event);
            onReport(context, false);
        };
        HandlerThreadUtil.getInstance().sendMsg(runnable);
    }
}
