package com.huawei.framework.log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Static helpers only; not instantiable.
 */
public final class Maps {

    private Maps() {
        throw new UnsupportedOperationException();
    }

    /**
     * Creates LRUMap.
     *
     * @param maxEntries capacity
     * @param <K> Key type
     * @param <V> Value type
     * @return Map
     */
    public static <K, V> Map<K, V> createLRUMap(final int maxEntries) {
        if (maxEntries <= 0) {
            throw new IllegalArgumentException("Max entries should great than 0");
        }
        // Initial capacity maxEntries/0.7, with load factor 0.7, avoids rehashing before eviction
        // starts, e.g. 10 gives 14. The true flag orders entries by access, making eviction
        // least-recently-used.
        return new LinkedHashMap<K, V>((maxEntries * 10 / 7), 0.7f, true) {
            @Override
            public boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                // Runs after each insertion, so the map holds at most maxEntries entries.
                return size() > maxEntries;
            }
        };
    }
}
