package com.huawei.hiassistant.platform.base.fullduplex;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * Full duplex delay thread<br>
 * 全双工延时线程
 */
public class FullDuplexThread {
    private static final String TAG = "FullDuplexThread";

    /**
     * One background thread serves every delayed full-duplex task, so tasks run one after another
     * in posting order.
     */
    private HandlerThread mHandlerThread = new HandlerThread("FullDuplexThread");
    private Handler mHandler;

    private FullDuplexThread() {
        mHandlerThread.start();
        Looper looper = mHandlerThread.getLooper();
        // getLooper() returns null if the thread could not start; then mHandler stays null and
        // every method below becomes a no-op.
        if (looper != null) {
            mHandler = new Handler(looper);
        }
    }

    /**
     * get an instance of FullDuplexThread<br>
     * Get single-case full duplex delay thread
     *
     * @return fullDuplexThread instance
     */
    public static FullDuplexThread getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * add task
     *
     * @param runnable task runnable
     * @return post result
     */
    public boolean post(Runnable runnable) {
        // False means the task was not queued, either for a missing handler or a null runnable.
        if (mHandler == null || runnable == null) {
            return false;
        }
        KitLog.debug(TAG, "postDelayed runnable= {} ", runnable);
        // A zero delay queues the task behind any tasks already due.
        return mHandler.postDelayed(runnable, 0);
    }

    /**
     * add delayed task
     *
     * @param runnable   task runnable
     * @param delayMills delay mills
     * @return post result
     */
    public boolean postDelayed(Runnable runnable, long delayMills) {
        if (mHandler == null || runnable == null) {
            return false;
        }
        KitLog.debug(TAG, "postDelayed runnable= {} , delayMills = {}", runnable, delayMills);
        return mHandler.postDelayed(runnable, delayMills);
    }

    /**
     * remove the runnable.
     *
     * @param runnable runnable
     */
    public void removeCallbacks(Runnable runnable) {
        if (mHandler == null || runnable == null) {
            return;
        }
        KitLog.debug(TAG, "removeCallbacks runnable= {}", runnable);
        // Removes only pending posts of this exact runnable instance; one that is already running
        // is not stopped.
        mHandler.removeCallbacks(runnable);
    }

    public static class SingletonHolder {
        private static final FullDuplexThread INSTANCE = new FullDuplexThread();

        private SingletonHolder() {
        }
    }
}
