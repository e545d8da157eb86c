package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Stand-in for the maker's task library: the executors that task listeners run on.
 */
public final class TaskExecutors {
    private static final Executor UI_THREAD = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                command.run();
            } else {
                handler.post(command);
            }
        }
    };

    private static final Executor IMMEDIATE = Runnable::run;

    private TaskExecutors() {
    }

    public static Executor uiThread() {
        return UI_THREAD;
    }

    public static Executor immediate() {
        return IMMEDIATE;
    }
}
