package com.huawei.mediaselector;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.huawei.base.utils.ThreadExecutor;

import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Lets the app's worker threads (ThreadExecutor's pools and AsyncTask's) finish their queued work, running what
 * they post to the main thread in between.
 */
public final class Workers {
    private Workers() {
    }

    /**
     * Returns once both pools are idle and the main looper has nothing left to run (at most 10 s).
     * A pool counts as idle only after 100 ms without work: a task handed to a thread that has not
     * started yet is neither active nor queued, and a busy machine can take longer than that to start it.
     */
    public static void drain() {
        ThreadPoolExecutor pool = ReflectionHelpers.getField(ThreadExecutor.getInstance(), "threadPoolExecutor");
        ThreadPoolExecutor single = ReflectionHelpers.getField(ThreadExecutor.getInstance(), "singleThreadPool");
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 10_000L;
        int quiet = 0;
        while (quiet < 10 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && single.getActiveCount() == 0
                && single.getQueue().isEmpty() && tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty();
            quiet = idle ? quiet + 1 : 0;
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
