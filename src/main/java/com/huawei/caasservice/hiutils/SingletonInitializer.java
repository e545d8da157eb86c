package com.huawei.caasservice.hiutils;

import com.huawei.caasservice.util.BackgroundExecutor;

/**
 * SingletonInitializer
 */
public class SingletonInitializer {
    public static ContactObserverArgMarker entryCache;

    public static FallbackSingleton fallbackCache;

    /**
     * registerInit
     */
    public static void registerInit() {
        BackgroundExecutor.getInstance().execute(SingletonInitializer::initSingletons);
    }

    public static void initSingletons() {
        entryCache = ContactObserverArgMarker.getInstance();
        fallbackCache = FallbackSingleton.getInstance();
    }
}
