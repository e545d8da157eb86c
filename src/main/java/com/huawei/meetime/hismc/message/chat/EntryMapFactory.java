/*
 * Wraps each of six key/value pairs in an entry and hands all six to Map.ofEntries, which returns
 * an unmodifiable map.
 */
package com.huawei.meetime.hismc.message.chat;

import java.util.AbstractMap;
import java.util.Map;

/**
 * Builds a map from six key/value pairs.
 */
public final class EntryMapFactory {

    public static <K, V> Map<K, V> createEntryMap(K k1, V v1, K k2, V v2, K k3, V v3, K k4, V v4, K k5, V v5, K k6,
            V v6) {
        final Map.Entry<K, V>[] entries = new Map.Entry[] {
                new AbstractMap.SimpleEntry<>(k1, v1), new AbstractMap.SimpleEntry<>(k2, v2),
                new AbstractMap.SimpleEntry<>(k3, v3), new AbstractMap.SimpleEntry<>(k4, v4),
                new AbstractMap.SimpleEntry<>(k5, v5), new AbstractMap.SimpleEntry<>(k6, v6)
        };

        // Map.ofEntries throws on a null key or value or on a repeated key, so all six keys must
        // be distinct and non-null.
        return Map.ofEntries(entries);
    }
}
