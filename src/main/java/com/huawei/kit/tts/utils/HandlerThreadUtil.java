/*
 * Runs Runnables on one shared background looper thread, a daemon created on first use with
 * priority -20. The singleton's handler takes work in two ways: sendMsg wraps a Runnable in a
 * MSG_DO message that removeMsg can cancel in bulk, while postDelay posts a Runnable directly,
 * which removeMsg does not remove.
 */
package com.huawei.kit.tts.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class HandlerThreadUtil {

    private static final String TAG = "HandlerThreadUtil";

    /**
     * Static and created only once, under the lock of getLooper.
     */
    private static HandlerThread sHandlerThread;

    private static final int THREAD_PRIORITY = -20;

    private Handler mHandler;

    private static final int MSG_DO = 1;

    private HandlerThreadUtil() {
        mHandler = new MyHandler(getLooper());
    }

    public static HandlerThreadUtil getInstance() {
        // The holder class is initialized on the first call, and JVM class initialization makes
        // the single creation thread-safe.
        return InstanceHolder.INSTANCE;
    }

    private static synchronized Looper getLooper() {
        if (sHandlerThread == null) {
            sHandlerThread = new HandlerThread(TAG, THREAD_PRIORITY);
            sHandlerThread.setDaemon(true);
            sHandlerThread.start();
        }
        // HandlerThread.getLooper blocks until the new thread has prepared its looper, so the
        // handler never gets null.
        return sHandlerThread.getLooper();
    }

    private void msgRun(Runnable run) {
        if (run == null) {
            TLog.e(TAG, "msgRun : run is null");
            return;
        }
        run.run();
    }

    /**
     * postDelay runnable
     *
     * @param runnable runnable
     * @param delay    delay
     */
    public void postDelay(final Runnable runnable, long delay) {
        mHandler.postDelayed(runnable, delay);
    }

    /**
     * removeMsg
     */
    public void removeMsg() {
        // Cancels only MSG_DO messages that are still pending; Runnables from postDelay carry a
        // different what and keep running.
        mHandler.removeMessages(MSG_DO);
    }

    /**
     * sendMsg
     *
     * @param run Runnable
     */
    public void sendMsg(Runnable run) {
        mHandler.obtainMessage(MSG_DO, run).sendToTarget();
    }

    public class MyHandler extends Handler {
        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DO:
                    Object obj = msg.obj;
                    // Messages whose object is not a Runnable are logged and dropped.
                    if (!(obj instanceof Runnable)) {
                        TLog.e(TAG, "it's not instanceof Runnable");
                        return;
                    }
                    msgRun((Runnable) obj);
                    break;

                default:
                    TLog.e(TAG, "unHandled msg : " + msg.what);
            }
        }
    }

    public static final class InstanceHolder {
        private static final HandlerThreadUtil INSTANCE = new HandlerThreadUtil();

        private InstanceHolder() {
        }
    }
}
