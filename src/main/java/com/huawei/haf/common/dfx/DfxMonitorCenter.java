/*
 * Runs delayed runnables and monitor tasks on one shared background HandlerThread, created when
 * the nested handler class is first used. addRunnable and removeRunnable post or cancel plain
 * runnables. startMonitor and stopMonitor queue or cancel a delayed message that carries the task,
 * and the handler then calls the task's onMonitor on that thread. Scheduling again replaces any
 * pending entry instead of adding another.
 */
package com.huawei.haf.common.dfx;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * monitor center
 */
public final class DfxMonitorCenter {
    private static final int CHECK_THREAD_HOLD_MSG = 100;

    private DfxMonitorCenter() {
    }

    /**
     * add runnable
     *
     * @param runnable
     *            runnable
     * @param monitorTime
     *            monitor time
     */
    public static void addRunnable(Runnable runnable, long monitorTime) {
        if (runnable == null) {
            return;
        }
        Handler handler = DfxMonitorHandler.getHandler();
        // Clearing earlier posts restarts the delay: adding at 0 ms and again at 500 ms with a
        // 2000 ms delay runs once, at 2500 ms.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, monitorTime);
    }

    /**
     * remove runnable
     *
     * @param runnable
     *            runnable
     */
    public static void removeRunnable(Runnable runnable) {
        if (runnable != null) {
            DfxMonitorHandler.getHandler().removeCallbacks(runnable);
        }
    }

    /**
     * start monitor
     *
     * @param task
     *            monitor task
     */
    public static void startMonitor(DfxMonitorTask task) {
        if (task == null) {
            return;
        }
        Handler handler = DfxMonitorHandler.getHandler();
        // Removal matches both the message code and this task object, so other tasks' pending
        // checks stay queued.
        handler.removeMessages(CHECK_THREAD_HOLD_MSG, task);
        // The delay never drops below the floor: a task delay of 200 (or a negative one) waits
        // 1000 ms, while 5000 stays 5000.
        handler.sendMessageDelayed(Message.obtain(handler, CHECK_THREAD_HOLD_MSG, task),
                Math.max(task.monitorDelayTime(), DfxMonitorTask.MIN_MONITOR_TIME_INTERVAL));
    }

    /**
     * stop monitor
     *
     * @param task
     *            monitor task
     */
    public static void stopMonitor(DfxMonitorTask task) {
        if (task != null) {
            DfxMonitorHandler.getHandler().removeMessages(CHECK_THREAD_HOLD_MSG, task);
        }
    }

    /**
     * monitor handler
     *
     */
    public static class DfxMonitorHandler extends Handler {
        /**
         * Built on first class use; its constructor pulls the looper, which starts the thread and
         * waits until that looper is ready.
         */
        private static final DfxMonitorHandler INSTANCE = new DfxMonitorHandler();

        public DfxMonitorHandler() {
            super(DfxMonitorThread.getLooper());
        }

        public static Handler getHandler() {
            return INSTANCE;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CHECK_THREAD_HOLD_MSG) {
                // Messages whose object is not a task, including null, are ignored.
                if (msg.obj instanceof DfxMonitorTask) {
                    ((DfxMonitorTask) msg.obj).onMonitor();
                }
            } else {
                super.handleMessage(msg);
            }
        }
    }

    /**
     * DFX handler thread
     *
     */
    public static class DfxMonitorThread {
        private static final DfxMonitorThread INSTANCE = new DfxMonitorThread();
        private final HandlerThread mHandlerThread;

        private DfxMonitorThread() {
            mHandlerThread = new HandlerThread("DfxMonitorThread");
            mHandlerThread.start();
        }

        public static Looper getLooper() {
            return INSTANCE.mHandlerThread.getLooper();
        }
    }
}
