/*
 * Keeps one process-wide quick-help data builder in two slots: a weakly referenced cache and a
 * strongly held pending builder. cachePendingBuilder moves the pending builder into the weak slot
 * and empties pending, and restorePendingBuilder copies the cached builder back into pending.
 * Because the cache is weak, getCachedBuilder returns null once the builder has been collected or
 * cleared.
 */
package com.huawei.meetime.hismc.message.chat;

import com.huawei.base.utils.LogUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * 一键求助缓存
 *
 */
public class QuickHelpDataCache {
    public static final String TAG = "n";

    public WeakReference<SmcQuickHelpDataBuilder> cachedBuilderRef;

    public SmcQuickHelpDataBuilder pendingBuilder;

    public QuickHelpDataCache() {
    }

    public static QuickHelpDataCache getInstance() {
        return QuickHelpDataCache.InstanceHolder.getInstance();
    }

    /**
     * 清空缓存数据
     */
    public void clearCache() {
        // 弱引用清除即可
        Optional.ofNullable(cachedBuilderRef).ifPresent(Reference::clear);
    }

    /**
     * 获取已缓存的求助数据
     *
     * @return 求助数据
     */
    public SmcQuickHelpDataBuilder getCachedBuilder() {
        return Optional.ofNullable(cachedBuilderRef).map(WeakReference::get).orElse(null);
    }

    /**
     * 缓存待定的求助数据
     *
     * @return 求助数据
     */
    public SmcQuickHelpDataBuilder cachePendingBuilder() {
        // 缓存起来
        SmcQuickHelpDataBuilder data = pendingBuilder;
        // A null pending builder still replaces the old cache with an empty reference, so a later
        // getCachedBuilder returns null.
        cachedBuilderRef = new WeakReference<>(data);

        // 清除待定区
        pendingBuilder = null;

        return data;
    }

    /**
     * 缓存求助数据
     *
     * @param builder 求助数据
     */
    public void cacheBuilder(SmcQuickHelpDataBuilder builder) {
        if (builder == null) {
            LogUtils.warn(TAG, "smc quick sos data invalid");
            return;
        }
        cachedBuilderRef = new WeakReference<>(builder);
    }

    /**
     * 恢复待定区求助数据
     */
    public void restorePendingBuilder() {
        // Holds the builder strongly again so it survives collection; if the weak slot is empty or
        // already collected, pending becomes null.
        pendingBuilder = Optional.ofNullable(cachedBuilderRef).map(WeakReference::get).orElse(null);
    }

    /**
     * The holder is initialized on the first getInstance call, which the JVM does once and
     * thread-safely.
     */
    public static class InstanceHolder {
        public static final QuickHelpDataCache INSTANCE = new QuickHelpDataCache();

        public static QuickHelpDataCache getInstance() {
            return INSTANCE;
        }
    }
}
