/*
 * Singleton Handler on its own HandlerThread that tracks SdkRetryTask objects by id and polls them
 * with a java.util.Timer. Adds, removes and clears are posted to the handler thread, and each
 * Timer tick posts its poll back there too, so map changes, timer start and stop, and task
 * callbacks all run on that thread. The timer starts with the first added task's interval and
 * stops once a removal leaves the map empty. getInstance must run first, since the instance
 * methods post through sInstance.
 */
package com.huawei.caas.common.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * retry task controller,start timer to check task.
 */
public class SdkRetryTaskController extends Handler {

    private static final String TAG = SdkRetryTaskController.class.getSimpleName();

    /**
     * volatile so the unlocked first check in getInstance sees a fully built instance.
     */
    private static volatile SdkRetryTaskController sInstance;

    private static HandlerThread sHandlerThread;

    private static final Object LOCK = new Object();

    /**
     * A concurrent map lets getRetryTask and the size logging read from other threads, and lets
     * entries be removed while iterating values.
     */
    private ConcurrentHashMap<Long, SdkRetryTask> mTasksMap
            = new ConcurrentHashMap<Long, SdkRetryTask>();

    /**
     * Non-null exactly while polling runs; only read and written from posted runnables on the
     * handler thread.
     */
    private Timer mTaskTimer;

    private SdkRetryTaskController(Looper looper) {
        super(looper);
    }

    private void doQueueTimeout() {
        Log.d(TAG, "Do timeout task " + mTasksMap.size());

        // The Timer thread only posts; the scan itself runs on the handler thread.
        sInstance.post(new Runnable() {
            @Override
            public void run() {
                Iterator<SdkRetryTask> iter = mTasksMap.values().iterator();
                while (iter.hasNext()) {
                    SdkRetryTask task = iter.next();
                    // Paused tasks are skipped; resume restarts their clock.
                    if (task.isPause()) {
                        continue;
                    }
                    // Example: duration 3000, start at uptime 10000; at 12996, 12996 - 10000 + 5 =
                    // 3001 >= 3000, so it times out. With retryTimes 2, two timeouts call
                    // doTimeout, then the third finds zero and exhausts.
                    if (task.isTimeout()) {
                        if (task.isRetryExhausted()) {
                            task.doRetryExhausted();
                            Log.i(TAG, "Remove task from controller when retry exhausted, taskId "
                                    + task.getTaskId() + " taskType " + task.getTaskType());
                            mTasksMap.remove(task.getTaskId());
                            // Cancels only if this removal emptied the map.
                            stopTimer();
                        } else {
                            Log.d(TAG, "Do timeout task doTimeout " + "taskId" + task.getTaskId());
                            task.doTimeout();
                        }
                        // Runs on both branches, restarting the clock and decrementing the
                        // remaining count.
                        task.resetTimeout();
                        Log.d(TAG, "Do timeout task resetTimeout " + "taskId" + task.getTaskId());
                    } else {
                        Log.d(TAG, "Do timeout task not " + "taskId" + task.getTaskId());
                    }
                }
            }
        });
    }

    public static SdkRetryTaskController getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                // Double check
                if (sHandlerThread == null) {
                    sHandlerThread = new HandlerThread(TAG);
                    sHandlerThread.start();
                }
                if (sInstance == null) {
                    sInstance = new SdkRetryTaskController(sHandlerThread.getLooper());
                }
            }
        }
        return sInstance;
    }

    private void startTimer(long duration) {
        // A running timer keeps its period, so intervals passed by later adds are ignored until it
        // stops.
        if (mTaskTimer != null) {
            Log.d(TAG, "Timer already started.");
            return;
        }
        mTaskTimer = new Timer();
        // First poll after one interval, then every interval; Timer.schedule throws
        // IllegalArgumentException for a negative delay or a period of zero or less.
        mTaskTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                doQueueTimeout();
            }
        }, duration, duration);
    }

    private void stopTimer() {
        if (mTaskTimer != null) {
            if (mTasksMap.isEmpty()) {
                Log.d(TAG, "No running retry task, stop timer now.");
                mTaskTimer.cancel();
                mTaskTimer = null;
            }
        }
    }

    /**
     * Adding retry task to queue and start timer to check.
     *
     * @param task retry sdk task.
     * @param timeInterval time frame interval.
     */
    public void addRetryTask(final SdkRetryTask task, final long timeInterval) {
        if (task == null) {
            Log.e(TAG, "addRetryTask error task is null.");
            return;
        }
        Log.i(TAG, "add new task(" + task.getTaskType() + ") to controller. taskId "
                + task.getTaskId());
        sInstance.post(new Runnable() {
            @Override
            public void run() {
                // A task with an existing id replaces the old one without any callback on it.
                mTasksMap.put(task.getTaskId(), task);

                startTimer(timeInterval);
            }
        });
    }

    /**
     * Clear all retry task and stop timer.
     */
    public void clearQueue() {
        Log.i(TAG, "clear retry queue " + mTasksMap.size());

        sInstance.post(new Runnable() {
            @Override
            public void run() {
                // Every tracked task, paused or not, gets doRetryExhausted before the map is
                // emptied.
                Iterator<SdkRetryTask> iter = mTasksMap.values().iterator();
                while (iter.hasNext()) {
                    SdkRetryTask task = iter.next();
                    task.doRetryExhausted();
                }
                mTasksMap.clear();
                stopTimer();
            }
        });
    }

    /**
     * get retry task by taskId.
     *
     * @param taskId taskId
     * @return sdk retry task
     */
    public SdkRetryTask getRetryTask(long taskId) {
        // Reads directly on the caller's thread, so a task whose add is still queued is not found
        // yet.
        return mTasksMap.get(taskId);
    }

    /**
     * Remove retry task and stop timer when empty.
     *
     * @param taskId sdk task taskId
     */
    public void removeRetryTask(final long taskId) {
        sInstance.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "doCallback begin remove task from controller taskId "
                        + taskId + " mapSize " + mTasksMap.size());
                SdkRetryTask task = mTasksMap.get(taskId);
                // Unknown or already removed ids leave the map and timer untouched.
                if (task == null) {
                    return;
                }
                Log.i(TAG, "doCallback remove task from controller taskId " + taskId);
                mTasksMap.remove(task.getTaskId());
                stopTimer();

                Log.d(TAG, "doCallback end taskId " + taskId + " mapSize " + mTasksMap.size());
            }
        });
    }
}
