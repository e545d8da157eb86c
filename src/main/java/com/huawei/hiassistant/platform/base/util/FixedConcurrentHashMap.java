package com.huawei.hiassistant.platform.base.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 线程安全，有容量限制，并按照元素进入队列先后顺序淘汰容量溢出的元素的Map
 *
 * @param <K> 元素为键
 * @param <V> 元素为值
 */
public class FixedConcurrentHashMap<K, V> {
    private static final String TAG = "FixedConcurrentHashMap";
    private final ConcurrentHashMap<K, V> concurrentHashMap;
    private final ConcurrentHashMap<K, Long> timestampHashMap;

    private final int maxSize;

    /**
     * Evicts by insertion time, not by access; get does not refresh an entry's age.
     */
    public FixedConcurrentHashMap(int maxSize) {
        this.concurrentHashMap = new ConcurrentHashMap<>(maxSize);
        this.timestampHashMap = new ConcurrentHashMap<>(maxSize);
        this.maxSize = maxSize;
    }

    private void removeOldestIfNeed() {
        if (timestampHashMap.size() < maxSize) {
            return;
        }
        // Starting at the current time means entries stamped in the same millisecond as now are
        // not picked; if none are older, nothing is evicted and the map can exceed maxSize.
        long minTimeStamp = System.currentTimeMillis();
        K oldestKey = null;
        for (Map.Entry<K, Long> entry : timestampHashMap.entrySet()) {
            if (entry.getValue() < minTimeStamp) {
                minTimeStamp = entry.getValue();
                oldestKey = entry.getKey();
            }
        }
        if (oldestKey != null) {
            KitLog.debug(TAG, "removeOldest:{}", String.valueOf(oldestKey));
            concurrentHashMap.remove(oldestKey);
            timestampHashMap.remove(oldestKey);
        }
    }

    public void clear() {
        concurrentHashMap.clear();
        timestampHashMap.clear();
    }

    public boolean contains(V v) {
        return concurrentHashMap.contains(v);
    }

    public V get(K key) {
        return concurrentHashMap.get(key);
    }

    public boolean isEmpty() {
        return concurrentHashMap.isEmpty();
    }

    public int size() {
        return concurrentHashMap.size();
    }

    /**
     * Only put is synchronized; remove and clear can interleave with it, so the two maps may
     * briefly disagree.
     */
    public synchronized V put(K key, V value) {
        removeOldestIfNeed();
        // Re-putting an existing key resets its timestamp, and may still evict another entry first
        // because the size is already at maxSize.
        timestampHashMap.put(key, System.currentTimeMillis());
        return concurrentHashMap.put(key, value);
    }

    public V remove(K key) {
        timestampHashMap.remove(key);
        return concurrentHashMap.remove(key);
    }
}
