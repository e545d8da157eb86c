/*
 * Wraps a caller-supplied ArrayMap so that its point operations run one at a time under a private
 * lock object.
 */
package com.huawei.hiassistant.platform.base.util;

import android.util.ArrayMap;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

/**
 * Only clear, containsKey, get, put and size take the mutex; getIterator reads the wrapped map
 * without it.
 */
public class SynchronizedArrayMap<K, V> {
    /**
     * The caller still holds this same ArrayMap, and any access made directly through that
     * reference bypasses the mutex.
     */
    final ArrayMap<K, V> muteMap;
    final Object mutex = new Object();

    public SynchronizedArrayMap(ArrayMap<K, V> arrayMap) {
        // A null map fails here with NullPointerException rather than on first use.
        Objects.requireNonNull(arrayMap);
        this.muteMap = arrayMap;
    }

    public void clear() {
        synchronized (this.mutex) {
            this.muteMap.clear();
        }
    }

    public boolean containsKey(K k) {
        synchronized (this.mutex) {
            return this.muteMap.containsKey(k);
        }
    }

    public V get(K k) {
        V v;
        synchronized (this.mutex) {
            v = this.muteMap.get(k);
        }
        return v;
    }

    public Iterator<Map.Entry<K, V>> getIterator() {
        return this.muteMap.entrySet().iterator();
    }

    /**
     * Returns the value previously stored for k, or null when k was absent.
     */
    public V put(K k, V v) {
        V put;
        synchronized (this.mutex) {
            put = this.muteMap.put(k, v);
        }
        return put;
    }

    public int size() {
        int size;
        synchronized (this.mutex) {
            size = this.muteMap.size();
        }
        return size;
    }
}
