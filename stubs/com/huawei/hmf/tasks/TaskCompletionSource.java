/*
 * A TaskImpl holds the outcome under one lock, and the first of setResult, setException or cancel
 * sets it; any later call changes nothing, and cancel then returns false. Listeners added before
 * completion wait in a list and run through their executors right after the outcome is set, while
 * listeners added later run at once. Each listener checks the outcome itself, so a success
 * listener on a failed task does nothing.
 */
package com.huawei.hmf.tasks;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Stand-in for the maker's task library: the producer side of a {@link Task}; the first
 * setResult, setException or cancel completes it and runs its listeners.
 */
public class TaskCompletionSource<TResult> {
    private final TaskImpl<TResult> task = new TaskImpl<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.complete(result, null, false);
    }

    public void setException(Exception exception) {
        task.complete(null, exception, false);
    }

    public boolean cancel() {
        return task.complete(null, null, true);
    }

    static final class TaskImpl<TResult> extends Task<TResult> {
        private final Object lock = new Object();

        private final List<Runnable> pending = new ArrayList<>();

        private boolean complete;

        private boolean canceled;

        private TResult result;

        private Exception exception;

        boolean complete(TResult value, Exception error, boolean cancel) {
            List<Runnable> toRun;
            synchronized (lock) {
                if (complete) {
                    return false;
                }
                complete = true;
                canceled = cancel;
                result = value;
                exception = error;
                toRun = new ArrayList<>(pending);
                pending.clear();
                lock.notifyAll();
            }
            for (Runnable runnable : toRun) {
                runnable.run();
            }
            return true;
        }

        void await(long millis) throws InterruptedException {
            long end = System.currentTimeMillis() + millis;
            synchronized (lock) {
                while (!complete) {
                    long left = end - System.currentTimeMillis();
                    if (left <= 0) {
                        return;
                    }
                    lock.wait(left);
                }
            }
        }

        private Task<TResult> add(Executor executor, Runnable listener) {
            Runnable onExecutor = () -> executor.execute(listener);
            synchronized (lock) {
                if (!complete) {
                    pending.add(onExecutor);
                    return this;
                }
            }
            onExecutor.run();
            return this;
        }

        @Override
        public boolean isComplete() {
            synchronized (lock) {
                return complete;
            }
        }

        @Override
        public boolean isSuccessful() {
            synchronized (lock) {
                return complete && !canceled && exception == null;
            }
        }

        @Override
        public boolean isCanceled() {
            synchronized (lock) {
                return canceled;
            }
        }

        @Override
        public TResult getResult() {
            synchronized (lock) {
                if (exception != null) {
                    throw new RuntimeException(exception);
                }
                return result;
            }
        }

        @Override
        public <E extends Throwable> TResult getResultThrowException(Class<E> clazz) throws E {
            synchronized (lock) {
                if (clazz != null && clazz.isInstance(exception)) {
                    throw clazz.cast(exception);
                }
                if (exception != null) {
                    throw new RuntimeException(exception);
                }
                return result;
            }
        }

        @Override
        public Exception getException() {
            synchronized (lock) {
                return exception;
            }
        }

        @Override
        public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
            return addOnSuccessListener(TaskExecutors.uiThread(), listener);
        }

        @Override
        public Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<TResult> listener) {
            return add(executor, () -> {
                if (isSuccessful()) {
                    listener.onSuccess(result);
                }
            });
        }

        /**
         * The activity is ignored here, so the listener is not removed when that activity stops,
         * unlike the library's activity-scoped listeners.
         */
        @Override
        public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<TResult> listener) {
            return addOnSuccessListener(TaskExecutors.uiThread(), listener);
        }

        @Override
        public Task<TResult> addOnFailureListener(OnFailureListener listener) {
            return addOnFailureListener(TaskExecutors.uiThread(), listener);
        }

        @Override
        public Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener) {
            return add(executor, () -> {
                if (!canceled && exception != null) {
                    listener.onFailure(exception);
                }
            });
        }

        @Override
        public Task<TResult> addOnFailureListener(Activity activity, OnFailureListener listener) {
            return addOnFailureListener(TaskExecutors.uiThread(), listener);
        }

        @Override
        public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
            return addOnCompleteListener(TaskExecutors.uiThread(), listener);
        }

        @Override
        public Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener) {
            return add(executor, () -> listener.onComplete(this));
        }

        @Override
        public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
            return addOnCompleteListener(TaskExecutors.uiThread(), listener);
        }

        @Override
        public Task<TResult> addOnCanceledListener(OnCanceledListener listener) {
            return addOnCanceledListener(TaskExecutors.uiThread(), listener);
        }

        @Override
        public Task<TResult> addOnCanceledListener(Executor executor, OnCanceledListener listener) {
            return add(executor, () -> {
                if (canceled) {
                    listener.onCanceled();
                }
            });
        }

        @Override
        public Task<TResult> addOnCanceledListener(Activity activity, OnCanceledListener listener) {
            return addOnCanceledListener(TaskExecutors.uiThread(), listener);
        }
    }
}
