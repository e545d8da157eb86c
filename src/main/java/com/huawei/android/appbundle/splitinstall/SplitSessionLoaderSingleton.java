/*
 * Shares one SplitSessionLoader across the process through a static atomic reference.
 */
package com.huawei.android.appbundle.splitinstall;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds the process's {@link SplitSessionLoader}; only the first set takes effect.
 */
public final class SplitSessionLoaderSingleton {
    private static final AtomicReference<SplitSessionLoader> INSTANCE = new AtomicReference<>(null);

    private SplitSessionLoaderSingleton() {
    }

    public static SplitSessionLoader get() {
        return INSTANCE.get();
    }

    public static void set(SplitSessionLoader splitSessionLoader) {
        // A later set is ignored without notice, while set(null) leaves the reference empty, so
        // get may still return null.
        INSTANCE.compareAndSet(null, splitSessionLoader);
    }
}
