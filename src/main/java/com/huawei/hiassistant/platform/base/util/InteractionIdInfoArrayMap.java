/*
 * A synchronized map keyed by InteractionIdInfo that can also evict the entry with the earliest
 * timestamp. Every mutation here takes the inherited mutex. getOldest scans the inherited map and
 * is called only while removeOldest holds that lock.
 */
package com.huawei.hiassistant.platform.base.util;

import android.util.ArrayMap;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;

import java.util.Iterator;

/**
 * 支持数组存储，且线程安全的InteractionIdInfo map
 *
 */
public class InteractionIdInfoArrayMap<V> extends SynchronizedArrayMap<InteractionIdInfo, V> {

    private static final String TAG = "InteractionIdInfoArrayMap";

    public InteractionIdInfoArrayMap(ArrayMap<InteractionIdInfo, V> map) {
        super(map);
    }

    /**
     * 获取map中，timestamp最久远的key
     *
     * @return key in (min)timestamp
     */
    private InteractionIdInfo getOldest() {
        InteractionIdInfo oldest = null;
        Iterator<InteractionIdInfo> iterator = muteMap.keySet().iterator();
        while (iterator.hasNext()) {
            InteractionIdInfo queryKey = iterator.next();
            // Null keys are skipped, and only a strictly smaller timestamp replaces the candidate;
            // with timestamps 5, 3, 3, the first key with 3 in iteration order wins.
            if (queryKey == null || (oldest != null && queryKey.getTimestamp() >= oldest.getTimestamp())) {
                continue;
            }
            oldest = queryKey;
        }
        if (oldest == null) {
            KitLog.debug(TAG, "getOldest result == null");
        } else {
            KitLog.debug(TAG, "getOldest sessionId={} interactionId={}", oldest.getSessionId(), oldest.getInteractionId());
        }
        return oldest;
    }

    public void remove(InteractionIdInfo key) {
        synchronized (mutex) {
            muteMap.remove(key);
        }
    }

    /**
     * 移除array队列内最旧的InteractionIdInfo key
     *
     */
    public void removeOldest() {
        synchronized (mutex) {
            InteractionIdInfo oldestKey = getOldest();
            // When no non-null key exists, oldestKey is null and that null is passed to remove.
            muteMap.remove(oldestKey);
        }
    }
}
