/*
 * Turns a caller's list of ad event records into AdEventProcessor reports through one lazily
 * created, process-wide instance that holds the application context. reportEvent walks the list
 * and skips null records, null ads and ads whose id is not white-listed. It fills a missing event
 * time with the current time and dispatches on the event type, ignoring case. An impression
 * reports a show and then an effective show, and only the final list position asks for a forced
 * flush.
 */
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.annotations.InnerApi;
import com.huawei.openalliance.ad.inter.data.AdContentData;
import com.huawei.openalliance.ad.inter.data.AdEventRecord;
import com.huawei.openalliance.ad.inter.data.IAd;
import com.huawei.openalliance.ad.processor.AdEventProcessor;
import com.huawei.openalliance.ad.utils.CollectionUtils;
import com.huawei.openalliance.ad.utils.TimeUtils;

import java.util.List;

/**
 * 事件上报类
 *
 */
@InnerApi
public class HiAdEventReporter {
    /**
     * Empty array used only as the monitor that guards singleton creation.
     */
    private static final byte[] lock = new byte[0];

    private static HiAdEventReporter instance;

    private Context appContext;

    private HiAdEventReporter(Context context) {
        // Keeps the application context, so the shared instance does not hold on to a
        // shorter-lived caller context.
        this.appContext = context.getApplicationContext();
    }

    private static HiAdEventReporter obtainInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                // Only the first caller's context is used; later context arguments are ignored.
                instance = new HiAdEventReporter(context);
            }
            return instance;
        }
    }

    private void reportAdShow(AdContentData adContentData, Long eventTime,
            boolean forceFlush) {
        if (adContentData == null) {
            return;
        }
        // The timestamp is the moment of reporting, not the record's event time, which is passed
        // separately below.
        adContentData.setTimestamp(String.valueOf(TimeUtils.currentTimeMillis()));

        AdEventProcessor.reportAdShow(appContext, adContentData, null,
                eventTime, forceFlush);
    }

    /**
     * Callers pass a non-null ad, checked in reportEvent.
     */
    private void reportImpression(IAd ad, Long eventTime, boolean forceFlush) {
        // 上报showStart
        reportAdShow(ad.getAdContentData(), eventTime, forceFlush);
        // 上报有效展示事件
        long effectiveSW = Math.min(ad.getEndTime()
                        - ad.getStartTime(),
                ad.getMinEffectiveShowTime());
        // The duration is capped at the minimum effective show time: shown from 1000 to 6000 with
        // a minimum of 1000 reports 1000.
        AdEventProcessor.reportEffectiveShow(appContext,
                ad.getAdContentData(), effectiveSW,
                ad.getMinEffectiveShowRatio(),
                7, eventTime, forceFlush);
    }

    /**
     * 获取HiAdEventReporter对象
     *
     * @param context 上下文对象
     * @return HiAdEventReporter对象
     */
    @InnerApi
    public static HiAdEventReporter getInstance(Context context) {
        return obtainInstance(context);
    }

    /**
     * 事件上报
     *
     * @param recordList 上报事件列表
     */
    @InnerApi
    public void reportEvent(List<AdEventRecord> recordList) {
        if (CollectionUtils.isEmpty(recordList)) {
            return;
        }
        int subViewTimesCount = recordList.size();
        for (int i = 0; i < subViewTimesCount; i++) {
            AdEventRecord eventRecord = recordList.get(i);
            // A skipped last record means no call in this pass requests a flush.
            if (eventRecord == null) {
                continue;
            }
            IAd ad = eventRecord.getAd();
            if (ad == null || !ad.isAdIdInWhiteList()) {
                continue;
            }
            String eventType = eventRecord.getEventType();
            Long eventTime = eventRecord.getEventTime() == null ?
                    TimeUtils.currentTimeMillis() : eventRecord.getEventTime();
            // only the last record of the list is flushed
            boolean forceFlush = i >= subViewTimesCount - 1;
            // Types other than these four are dropped silently.
            if ("imp".equalsIgnoreCase(eventType)) {
                reportImpression(ad, eventTime, forceFlush);
            } else if ("showStart".equalsIgnoreCase(eventType)) {
                reportAdShow(ad.getAdContentData(), eventTime, forceFlush);
            } else if ("click".equalsIgnoreCase(eventType)) {
                // A click with zero coordinates and a fixed source tag.
                AdEventProcessor.reportClick(appContext,
                        ad.getAdContentData(), null, 0, 0,
                        "adcontentinterface",
                        12, null, eventTime, forceFlush, null);
            } else if ("intentSuccess".equalsIgnoreCase(eventType)) {
                AdEventProcessor.reportIntentSuccess(appContext,
                        ad.getAdContentData(),
                        "intentSuccess", 1, null, eventTime, forceFlush);
            }
        }
    }
}
