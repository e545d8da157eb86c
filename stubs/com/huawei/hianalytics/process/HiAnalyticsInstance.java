package com.huawei.hianalytics.process;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the analytics SDK (com.huawei.hianalytics): events are kept in memory up to the cache size; nothing is sent.
 * One reporting instance: its events wait in memory until reported, then are dropped.
 */
public class HiAnalyticsInstance {
    private final List<String> events = new ArrayList<>();

    private String appId;

    public void setAppid(String appId) {
        this.appId = appId;
    }

    public void setCommonProp(int type, Map<String, String> props) {
    }

    public synchronized void onEvent(int type, String eventId, LinkedHashMap<String, String> params) {
        if (events.size() < HiAnalyticsManager.getCacheSize()) {
            events.add(type + ":" + eventId + ":" + params);
        }
    }

    public void onStreamEvent(int type, String eventId, LinkedHashMap<String, String> params) {
        onEvent(type, eventId, params);
    }

    /**
     * Reports the waiting events; with no collector they are dropped.
     *
     * @param type event type
     */
    public synchronized void onReport(int type) {
        events.clear();
    }

    /**
     * Builds an instance under a tag.
     */
    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setOperConf(HiAnalyticsConfig config) {
            return this;
        }

        public Builder setMaintConf(HiAnalyticsConfig config) {
            return this;
        }

        public HiAnalyticsInstance create(String tag) {
            return HiAnalyticsManager.put(tag, new HiAnalyticsInstance());
        }

        public HiAnalyticsInstance refresh(String tag) {
            HiAnalyticsInstance instance = HiAnalyticsManager.getInstanceByTag(tag);
            return instance != null ? instance : create(tag);
        }
    }
}
