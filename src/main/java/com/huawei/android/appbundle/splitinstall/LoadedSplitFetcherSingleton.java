/*
 * Holds one process-wide LoadedSplitFetcher. set stores a value only while none is stored, so the
 * first registration wins and later ones are ignored. get returns null until then.
 */
package com.huawei.android.appbundle.splitinstall;

import java.util.concurrent.atomic.AtomicReference;

public final class LoadedSplitFetcherSingleton {
    private static final AtomicReference<LoadedSplitFetcher> INSTANCE = new AtomicReference<>(null);

    private LoadedSplitFetcherSingleton() {
    }

    public static LoadedSplitFetcher get() {
        return INSTANCE.get();
    }

    public static void set(LoadedSplitFetcher loadedSplitFetcher) {
        INSTANCE.compareAndSet(null, loadedSplitFetcher);
    }
}
