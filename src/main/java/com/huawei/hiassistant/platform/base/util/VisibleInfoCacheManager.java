/*
 * Process-wide cache from a key to a visible-info string, reached through getInstance and guarded
 * by one static lock.
 */
package com.huawei.hiassistant.platform.base.util;

public class VisibleInfoCacheManager {
    private static final Object LOCK = new Object();
    private static final int MAX_COUNT = 20;
    private FixedLinkedHashMap<String, String> visibleInfoMap;

    /**
     * The holder class creates the instance on the first getInstance call, and class
     * initialization makes that creation happen once even under concurrent calls.
     */
    public static class SingletonHolder {
        private static final VisibleInfoCacheManager INSTANCE = new VisibleInfoCacheManager();

        private SingletonHolder() {
        }
    }

    private VisibleInfoCacheManager() {
        this.visibleInfoMap = new FixedLinkedHashMap<>(20);
    }

    public static VisibleInfoCacheManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void clear() {
        synchronized (LOCK) {
            this.visibleInfoMap.clear();
        }
    }

    /**
     * A missing key, or a key mapped to null, reads as an empty string, so callers never get null.
     */
    public String getAppVisibles(String key) {
        String visibles;
        synchronized (LOCK) {
            visibles = this.visibleInfoMap.get(key);
            if (visibles == null) {
                visibles = "";
            }
        }
        return visibles;
    }

    public void setAppVisibles(String key, String visibleInfo) {
        synchronized (LOCK) {
            this.visibleInfoMap.put(key, visibleInfo);
        }
    }
}
