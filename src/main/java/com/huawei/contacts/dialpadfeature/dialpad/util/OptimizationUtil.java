package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.app.Activity;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;

/**
 * Defers work that the first screen does not need until the activity has drawn: the task runs
 * after the decor view's next frame, once the main thread is idle.
 */
public final class OptimizationUtil {
    private OptimizationUtil() {
    }

    /**
     * Runs the task on the main thread after the activity's window has been laid out and the main
     * queue has gone idle. Without an activity or window the task waits only for idle. The task
     * checks itself whether its screen is still there.
     */
    public static void postTaskToRunAferActivitylaunched(Activity activity, Runnable task) {
        if (task == null) {
            return;
        }
        final MessageQueue.IdleHandler idle = () -> {
            task.run();
            return false;
        };
        View decor = (activity == null || activity.getWindow() == null)
                ? null : activity.getWindow().peekDecorView();
        if (decor == null) {
            Looper.getMainLooper().getQueue().addIdleHandler(idle);
            return;
        }
        decor.post(() -> Looper.getMainLooper().getQueue().addIdleHandler(idle));
    }
}
