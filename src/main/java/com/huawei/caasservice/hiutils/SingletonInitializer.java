/*
 * registerInit queues initSingletons on the background executor. The static fields hold the two
 * segmenter instances and stay null until that task has run.
 */
package com.huawei.caasservice.hiutils;

import com.huawei.caasservice.util.BackgroundExecutor;

/**
 * SingletonInitializer
 */
public class SingletonInitializer {
    public static PinyinSegmenter entryCache;

    public static FallbackSegmenter fallbackCache;

    /**
     * registerInit
     */
    public static void registerInit() {
        BackgroundExecutor.getInstance().execute(SingletonInitializer::initSingletons);
    }

    public static void initSingletons() {
        entryCache = PinyinSegmenter.getInstance();
        fallbackCache = FallbackSegmenter.getInstance();
    }
}
