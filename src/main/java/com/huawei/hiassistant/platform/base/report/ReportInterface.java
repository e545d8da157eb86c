package com.huawei.hiassistant.platform.base.report;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Report event information
 */
public interface ReportInterface {
    /**
     * 上报埋点数据
     * WiseKit Event
     *
     * @param reportType report type
     * @param isRealTime true :onStreamEvent false:onEvent
     * @param eventId    eventId
     * @param contents   map as String eventInfo
     */
    void reportEvent(int reportType, boolean isRealTime, int eventId, @Nullable Map<String, ?> contents);
}
