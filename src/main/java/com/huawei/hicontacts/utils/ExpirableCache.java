package com.huawei.hicontacts.utils;

import android.util.LruCache;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A cache whose values can be marked expired all at once: an expired value is still returned by
 * {@link #getPossiblyExpired} (to show something while it is refreshed) but reports itself
 * expired through {@link #getCachedValue}.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public final class ExpirableCache<K, V> {
    private final LruCache<K, CachedValue<V>> mCache;

    private final AtomicInteger mGeneration = new AtomicInteger(0);

    private ExpirableCache(LruCache<K, CachedValue<V>> cache) {
        mCache = cache;
    }

    /** A cache holding at most maxSize values. */
    public static <K, V> ExpirableCache<K, V> create(int maxSize) {
        return new ExpirableCache<>(new LruCache<>(maxSize));
    }

    /**
     * A cached value and whether it expired.
     *
     * @param <V> the value type
     */
    public static final class CachedValue<V> {
        private final V mValue;

        private final AtomicInteger mCacheGeneration;

        private final int mGeneration;

        CachedValue(V value, AtomicInteger cacheGeneration) {
            mValue = value;
            mCacheGeneration = cacheGeneration;
            mGeneration = cacheGeneration.get();
        }

        public V getValue() {
            return mValue;
        }

        public boolean isExpired() {
            return mGeneration != mCacheGeneration.get();
        }
    }

    /** The cached value of the key with its expiry state, or null. */
    public CachedValue<V> getCachedValue(K key) {
        return mCache.get(key);
    }

    /** The value of the key, expired or not, or null. */
    public V getPossiblyExpired(K key) {
        CachedValue<V> cached = mCache.get(key);
        return cached == null ? null : cached.getValue();
    }

    /** The value of the key if it has not expired, else null. */
    public V get(K key) {
        CachedValue<V> cached = mCache.get(key);
        return cached == null || cached.isExpired() ? null : cached.getValue();
    }

    public void put(K key, V value) {
        mCache.put(key, new CachedValue<>(value, mGeneration));
    }

    /** Marks all values expired. */
    public void expireAll() {
        mGeneration.incrementAndGet();
    }

    public void clear() {
        mCache.evictAll();
    }
}
