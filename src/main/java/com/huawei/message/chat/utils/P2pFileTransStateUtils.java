/*
 * Fans out file-transfer callbacks from HwFtsManager to any number of local listeners. addListener
 * puts a listener in a shared static set and, while no registration has succeeded, registers one
 * P2pFileTransStateListener with HwFtsManager; that adapter loops over the set and forwards state,
 * progress and speed events. removeListener takes a listener out and unregisters the adapter once
 * the set is empty. sP2pListener is a built-in local listener, added and removed through
 * addP2pListener and removeP2pListener, that drives the P2P foreground service.
 */
package com.huawei.message.chat.utils;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.engine.hitrans.HwFtsManager;
import com.huawei.haf.common.log.LogUtil;

import java.util.concurrent.CopyOnWriteArraySet;

public class P2pFileTransStateUtils {
    private static final String TAG = P2pFileTransStateUtils.class.getSimpleName();

    /**
     * HwFtsManager return code treated as success for registration; any other value counts as
     * failure.
     */
    private static final int ADD_P2P_LISTENER_SUCCESS = 0;

    private static final int DELAY_TIME = 50;

    private static final int REMOVE_P2P_LISTENER_SUCCESS = 0;

    /**
     * Shared by all callers and read on the SDK callback thread; copy-on-write iteration works on
     * a snapshot, so adds or removes during a dispatch do not disturb the loop, and a listener
     * added twice is stored once.
     */
    private static CopyOnWriteArraySet<FileTransStateListener> sLocalListeners =
            new CopyOnWriteArraySet<>();

    private static P2pFileTransStateListener sP2pFileTransStateListener;

    /**
     * True only after the last HwFtsManager add returned success and no later remove has
     * succeeded; read and written under the class lock.
     */
    private static boolean sIsAddP2pListenterSuccess = false;

    private static FileTransStateListener sP2pListener = new FileTransStateListener() {
        @Override
        public void onStateChanged(long messageId, int state) {
            // Work leaves the SDK callback thread for the shared executor; for a finish status the
            // task first sleeps DELAY_TIME (50 ms), and an interrupt only logs before the service
            // update still runs.
            ThreadExecutor.getInstance().execute(() -> {
                if (P2pUtils.isP2pFinishStatus(state)) {
                    try {
                        Thread.sleep(DELAY_TIME);
                    } catch (InterruptedException e) {
                        LogUtil.e(TAG, "onStateChanged Thread sleep exception");
                    }
                }
                P2pUtils.handleP2pForegroundService(messageId, state);
            });
        }

        @Override
        public void onProgressChanged(long messageId, double progress,
                                      long currSize, long totalSize) {
            ThreadExecutor.getInstance().execute(
                    () -> P2pUtils.updateP2pForegroundProgress(messageId, progress, currSize, totalSize));
        }

        // Speed updates are ignored by this listener.
        @Override
        public void onSpeedUpdated(long messageId, int speed) {
        }
    };

    private P2pFileTransStateUtils() {
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Registration is retried on every call while the success flag is false, each time with a
     * fresh adapter; once it succeeds, later calls only add to the set.
     */
    public static void addListener(FileTransStateListener listener) {
        LogUtils.info(TAG, "addListener " + listener);
        sLocalListeners.add(listener);
        synchronized (P2pFileTransStateUtils.class) {
            if (sP2pFileTransStateListener == null || !sIsAddP2pListenterSuccess) {
                sP2pFileTransStateListener = new P2pFileTransStateListener();
                int ret = HwFtsManager.addFileTransStateListener(sP2pFileTransStateListener);
                sIsAddP2pListenterSuccess = (ret == ADD_P2P_LISTENER_SUCCESS);
                LogUtils.info(TAG, "addListener result is " + sIsAddP2pListenterSuccess);
            }
        }
    }

    public static void addP2pListener() {
        addListener(sP2pListener);
    }

    /**
     * Returns the live set, not a copy; the adapter iterates it on every event.
     */
    public static CopyOnWriteArraySet getLocalListeners() {
        return sLocalListeners;
    }

    /**
     * Unregisters only when the set is empty and a registration had succeeded. On a nonzero return
     * the flag stays true, so a later addListener does not register again and a later
     * removeListener with an empty set retries the removal.
     */
    public static void removeListener(FileTransStateListener listener) {
        LogUtils.info(TAG, "removeListener " + listener);
        sLocalListeners.remove(listener);
        synchronized (P2pFileTransStateUtils.class) {
            if (sP2pFileTransStateListener != null
                    && sLocalListeners.size() == 0
                    && sIsAddP2pListenterSuccess) {
                int ret = HwFtsManager.removeFileTransStateListener(sP2pFileTransStateListener);
                if (ret == REMOVE_P2P_LISTENER_SUCCESS) {
                    LogUtils.info(TAG, "removeListener result is true");
                    sIsAddP2pListenterSuccess = false;
                    sP2pFileTransStateListener = null;
                }
            }
        }
    }

    public static void removeP2pListener() {
        removeListener(sP2pListener);
    }

    public interface FileTransStateListener {
        void onStateChanged(long messageId, int state);

        void onProgressChanged(long messageId, double progress, long currSize, long totalSize);

        void onSpeedUpdated(long messageId, int speed);
    }

    /**
     * Each callback logs, then forwards to every non-null local listener with messageId, dropping
     * the SDK's sendType argument.
     */
    public static class P2pFileTransStateListener
            implements com.huawei.caas.messages.aidl.fts.mode.FileTransStateListener {
        @Override
        public void onStateChanged(long messageId, int state) {
            LogUtils.info(TAG, "onStateChanged " + state);
            CopyOnWriteArraySet<FileTransStateListener> listeners =
                    P2pFileTransStateUtils.getLocalListeners();
            for (FileTransStateListener listener : listeners) {
                if (listener != null) {
                    listener.onStateChanged(messageId, state);
                }
            }
        }

        @Override
        public void onProgressChanged(int sendType, long messageId, double progress, long currSize,
                                      long totalSize) {
            LogUtils.info(TAG, "onP2pProgressChanged progress" + progress);
            CopyOnWriteArraySet<FileTransStateListener> listeners =
                    P2pFileTransStateUtils.getLocalListeners();
            for (FileTransStateListener listener : listeners) {
                if (listener != null) {
                    listener.onProgressChanged(messageId, progress, currSize, totalSize);
                }
            }
        }

        @Override
        public void onSpeedUpdated(int sendType, long messageId, int speed) {
            LogUtils.info(TAG, "onSpeedUpdated speed" + speed);
            CopyOnWriteArraySet<FileTransStateListener> listeners =
                    P2pFileTransStateUtils.getLocalListeners();
            for (FileTransStateListener listener : listeners) {
                if (listener != null) {
                    listener.onSpeedUpdated(messageId, speed);
                }
            }
        }
    }
}
