/*
 * Removes deleted threads from the cached thread list and stores the trimmed list back in the
 * single-entry thread LRU cache, keyed by the current cache timestamp. Nothing happens until a
 * cache timestamp other than zero has been set.
 */
package com.huawei.message.threads.logic.cache.decorator;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.message.threads.logic.cache.ThreadLruCache;
import com.huawei.message.threads.logic.cache.util.ThreadCacheUtil;
import com.huawei.message.threads.logic.cache.util.ThreadLastModifiedUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Delete cache decorator.
 *
 */
public class ThreadDeleteCacheDecorator {
    private static final String TAG = "ThreadDeleteCacheDecorator";

    private static class InnerSingletoneHolder {
        private static final ThreadDeleteCacheDecorator INSTANCE = new ThreadDeleteCacheDecorator();
    }

    /**
     * get instance of ThreadDeleteCacheDecorator.
     *
     * @return ThreadDeleteCacheDecorator.
     */
    public static ThreadDeleteCacheDecorator getInstance() {
        return InnerSingletoneHolder.INSTANCE;
    }

    /**
     * operate Del Chat.
     * @param ids list.
     */
    public void operateDelChat(final long[] ids) {

        // no cache yet
        if (ThreadLastModifiedUtil.getCacheTimestamp() == 0) {
            return;
        }

        LogUtils.info(TAG, "operateDelChat");

        // Holds the shared list lock so this removal does not interleave with other updates of the
        // cached list.
        synchronized (ThreadCacheUtil.LOCK_UPDATE_CACHE_LIST) {

            LogUtils.info(TAG, "to do operateDelChat");

            // get cache
            final Collection<ThreadItem> oldCache = ThreadCacheUtil.getThreadCache();

            // The ids go into a set so each cached item is checked in constant time, and duplicate
            // ids collapse. With ids {3, 7} and cached ids [1, 3, 5], the list becomes [1, 5].
            Set<Long> del = Arrays.stream(ids).boxed().collect(Collectors.toSet());

            oldCache.removeIf(threadItem -> del.contains(threadItem.getId()));

            // current cache key
            long newTs = ThreadLastModifiedUtil.getCacheTimestamp();

            // The cast requires the cached collection to be a List. The timestamp is read inside
            // the lock, so the key matches its current value.
            ThreadLruCache.getInstance().put(newTs, (List<ThreadItem>) oldCache);
        }
    }

}
