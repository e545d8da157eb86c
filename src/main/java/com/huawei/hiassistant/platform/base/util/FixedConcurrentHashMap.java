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
        // Starting above every timestamp means the oldest entry is always picked, even when all
        // entries were stamped in the current millisecond.
        long minTimeStamp = Long.MAX_VALUE;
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
     * put and remove are synchronized; clear can interleave with them, so the two maps may
     * briefly disagree.
     */
    public synchronized V put(K key, V value) {
        if (!timestampHashMap.containsKey(key)) {
            removeOldestIfNeed();
        }
        // Re-putting an existing key resets its timestamp without evicting another entry.
        timestampHashMap.put(key, System.currentTimeMillis());
        return concurrentHashMap.put(key, value);
    }

    public synchronized V remove(K key) {
        timestampHashMap.remove(key);
        return concurrentHashMap.remove(key);
    }
}
