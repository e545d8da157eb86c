/*
 * Runs registered retry tasks on one dedicated HandlerThread, which the singleton getter creates
 * lazily. Public calls post their work to that thread, so map changes and starting or stopping the
 * Timer happen in order on a single thread. The Timer fires every 5 s and only posts a scan, which
 * runs doTimeout or doRetryExhausted on due, unpaused tasks. The Timer runs while tasks are
 * queued: an add starts it, and it stops once a removal empties the map. A login listener
 * registered at construction forwards state 1 to doLoginSuccess.
 */
package com.huawei.caas.messages.engine.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.AppStateManager;

import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class SdkRetryTaskController extends Handler {
    private static final String LOCAL_TAG = SdkRetryTaskController.class.getSimpleName();

    private static final int STATUS_CONNECTED = 1;

    private static final long TIMER_INTERVAL = 5000L;

    private static HandlerThread sHandlerThread = null;

    /**
     * Volatile so the unlocked null check in getInstance sees a fully built instance. Instance
     * methods post through it, which works because instances come only from getInstance.
     */
    private static volatile SdkRetryTaskController sInstance = null;

    private static final Object CREATE_INSTANCE_LOCK = new Object();

    private Timer mTaskTimer;

    /**
     * Keyed by task id, so adding a task with an existing id replaces the earlier one. A
     * concurrent map because getRetryTask reads it from the caller's thread while the handler
     * thread changes it.
     */
    private ConcurrentHashMap<Long, SdkRetryTask> mTasksMap;

    private SdkRetryTaskController(Looper looper) {
        super(looper);
        mTasksMap = new ConcurrentHashMap<>();
        AppStateManager.addAppStateListener(new AppStateManager.AppStateListener() {
            @Override
            public void onLoginStateChange(int previousState, int state, final int errorCode) {
                if (state == STATUS_CONNECTED) {
                    SdkRetryTaskController.getInstance().doLoginSuccess();
                }
            }
        });
    }

    private void doQueueTimeout() {
        Log.d(LOCAL_TAG, "doQueueTimeout task " + mTasksMap.size());
        sInstance.post(new Runnable() {
            @Override
            public void run() {
                Collection<SdkRetryTask> retryTasks = mTasksMap.values();
                // Removing from a ConcurrentHashMap while iterating its values view does not
                // throw, because the iterator is weakly consistent.
                for (SdkRetryTask task : retryTasks) {
                    if (task.isPause()) {
                        continue;
                    }
                    // A due task with no attempts left is notified, dropped, and may stop the
                    // Timer; otherwise it gets doTimeout. Either way resetTimeout then restarts
                    // its window. Due times are checked only on 5 s ticks, so a 60 s task fires up
                    // to about 5 s after its deadline.
                    if (task.isTimeout()) {
                        if (task.isRetryExhausted()) {
                            task.doRetryExhausted();
                            Log.i(LOCAL_TAG, "Remove task from controller when retry exhausted, taskId:" + task.getTaskId()
                                    + ", taskType " + task.getTaskType());
                            mTasksMap.remove(task.getTaskId());
                            stopTimer();
                        } else {
                            task.doTimeout();
                        }
                        task.resetTimeout();
                    }
                }
            }
        });
    }

    public static SdkRetryTaskController getInstance() {
        if (sInstance == null) {
            synchronized (CREATE_INSTANCE_LOCK) {
                if (sHandlerThread == null) {
                    sHandlerThread = new HandlerThread(SdkRetryTaskController.class.getSimpleName());
                    sHandlerThread.start();
                }
                if (sInstance == null) {
                    sInstance = new SdkRetryTaskController(sHandlerThread.getLooper());
                }
            }
        }
        return sInstance;
    }

    private void startTimer() {
        // Keeps one Timer at a time, so repeated adds don't stack schedules.
        if (mTaskTimer != null) {
            Log.d(LOCAL_TAG, "startTimer timer already started.");
            return;
        }
        mTaskTimer = new Timer();
        mTaskTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                doQueueTimeout();
            }
        }, TIMER_INTERVAL, TIMER_INTERVAL);
    }

    private void stopTimer() {
        // Cancels only when no task is left, so removing one of several tasks keeps the Timer
        // running.
        if (mTaskTimer != null && mTasksMap.isEmpty()) {
            Log.d(LOCAL_TAG, "stopTimer No running retry task, stop timer now.");
            mTaskTimer.cancel();
            mTaskTimer = null;
        } else {
            Log.d(LOCAL_TAG, "stopTimer mTaskTimer is null or mTasksMap not empty");
        }
    }

    public void addRetryTask(final SdkRetryTask task) {
        if (task == null) {
            Log.e(LOCAL_TAG, "addRetryTask error task is null.");
            return;
        }
        Log.i(LOCAL_TAG, "add new task(" + task.getTaskType() + ") to controller. taskId " + task.getTaskId());
        sInstance.post(new Runnable() {
            @Override
            public void run() {
                mTasksMap.put(task.getTaskId(), task);
                startTimer();
            }
        });
    }

    public void clearQueue() {
        Log.i(LOCAL_TAG, "clear retry queue " + mTasksMap.size());
        sInstance.post(new Runnable() {
            @Override
            public void run() {
                // Every task, paused or not, is told its retries are exhausted before the map is
                // emptied.
                Collection<SdkRetryTask> retryTasks = mTasksMap.values();
                for (SdkRetryTask task : retryTasks) {
                    task.doRetryExhausted();
                }
                mTasksMap.clear();
                stopTimer();
            }
        });
    }

    public void doLoginSuccess() {
        Log.i(LOCAL_TAG, "Do retry task when login success. QueueSize" + mTasksMap.size());
        sInstance.post(new Runnable() {
            @Override
            public void run() {
                Collection<SdkRetryTask> retryTasks = mTasksMap.values();
                for (SdkRetryTask task : retryTasks) {
                    // Only send-failure tasks are rerun on login; tasks waiting for an ack keep
                    // waiting for their timeout.
                    if (task != null && task.getTaskType() == SdkRetryTask.SEND_FAIL_TASK) {
                        task.doLoginSuccess();
                    }
                }
            }
        });
    }

    /**
     * Reads the map directly on the caller's thread, so a task added or removed by a still-pending
     * post may not show yet.
     */
    public SdkRetryTask getRetryTask(long taskId) {
        return mTasksMap.get(taskId);
    }

    /**
     * 从控制器中移除任务，队列为空时停止定时器
     * @param taskId taskId
     */
    public void removeRetryTask(final long taskId) {
        sInstance.post(() -> {
            Log.d(LOCAL_TAG, "doCallback begin remove task from controller taskId " + taskId + " mapSize "
                    + mTasksMap.size());
            SdkRetryTask task = mTasksMap.get(taskId);
            if (task != null) {
                Log.i(LOCAL_TAG, "doCallback remove task from controller taskId " + taskId);
                mTasksMap.remove(task.getTaskId());
                stopTimer();
                Log.d(LOCAL_TAG, "doCallback end taskId " + taskId + " mapSize "
                        + mTasksMap.size());
            }
        });
    }
}
