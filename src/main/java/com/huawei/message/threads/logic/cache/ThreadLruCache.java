package com.huawei.message.threads.logic.cache;

import android.util.LruCache;

import com.huawei.himsg.model.ThreadItem;

import java.util.List;

/**
 * LRU cache of thread lists, keyed by cache timestamp.
 *
 */
public class ThreadLruCache extends LruCache<Long, List<ThreadItem>> {

    /**
     * defined cache max size.
     */
    public static final int CACHE_MAX_SIZE = 1;

    /**
     * Holder idiom: the instance is created on first getInstance call, with class loading giving
     * thread safety.
     */
    private static class InnerSingletoneHolder {
        private static final ThreadLruCache INSTANCE = new ThreadLruCache(CACHE_MAX_SIZE);
    }

    /**
     * constructor.
     *
     * @param maxSize max size.
     */
    private ThreadLruCache(final int maxSize) {
        // With the default sizeOf of 1 per entry, a maximum size of 1 keeps only the newest thread
        // list.
        super(maxSize);
    }

    /**
     * get instance of ThreadLruCache.
     *
     * @return {@link ThreadLruCache}.
     */
    public static ThreadLruCache getInstance() {
        return InnerSingletoneHolder.INSTANCE;
    }
}
