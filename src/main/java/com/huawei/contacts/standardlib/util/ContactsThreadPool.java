package com.huawei.contacts.standardlib.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared background pool of the contacts modules: database reads and writes, deletes and
 * uploads run here instead of the main thread.
 */
public final class ContactsThreadPool {
    private static final int CORE_POOL_SIZE = 4;

    private static final long KEEP_ALIVE_SECONDS = 30L;

    private static final ContactsThreadPool INSTANCE = new ContactsThreadPool();

    private final ExecutorService mExecutor;

    private ContactsThreadPool() {
        AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = runnable -> {
            Thread thread = new Thread(runnable, "ContactsThreadPool-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
        ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE, KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS, new LinkedBlockingQueue<>(), factory);
        executor.allowCoreThreadTimeOut(true);
        mExecutor = executor;
    }

    public static ContactsThreadPool getInstance() {
        return INSTANCE;
    }

    /**
     * Runs the task on a pool thread; a null task is ignored.
     */
    public void execute(Runnable runnable) {
        if (runnable != null) {
            mExecutor.execute(runnable);
        }
    }
}
