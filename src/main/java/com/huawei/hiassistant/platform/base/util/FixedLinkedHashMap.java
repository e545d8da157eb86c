/*
 * Caps a LinkedHashMap by entry count through its eviction hook, which runs after each insertion.
 */
package com.huawei.hiassistant.platform.base.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 有容量限制的LinkedHashMap，超出容量时按插入先后淘汰最早的元素
 *
 * @param <K> 元素为键
 * @param <V> 元素为值
 */
public class FixedLinkedHashMap<K, V> extends LinkedHashMap<K, V> {
    private static final long serialVersionUID = 1L;

    private final int maxSize;

    public FixedLinkedHashMap(int maxSize) {
        super(maxSize);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // With maxSize 2, putting a third key makes size 3, which is more than 2, so the first
        // inserted key is dropped.
        return size() > maxSize;
    }
}
