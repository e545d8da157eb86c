package com.huawei.hianalytics.process;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the analytics SDK (com.huawei.hianalytics): events are kept in memory up to the cache size; nothing is sent.
 * The instances by tag.
 */
public class HiAnalyticsManager {
    private static final Map<String, HiAnalyticsInstance> INSTANCES = new ConcurrentHashMap<>();

    private static volatile int cacheSize = 100;

    public static HiAnalyticsInstance getInstanceByTag(String tag) {
        return tag == null ? null : INSTANCES.get(tag);
    }

    public static void setCustomPkgName(String packageName) {
    }

    public static void setAppid(String appId) {
    }

    public static void setCacheSize(int size) {
        cacheSize = size;
    }

    static int getCacheSize() {
        return cacheSize;
    }

    static HiAnalyticsInstance put(String tag, HiAnalyticsInstance instance) {
        INSTANCES.put(tag, instance);
        return instance;
    }
}
