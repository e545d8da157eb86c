package com.huawei.hicallmanager.utils;

import android.os.AsyncTask;

/**
 * This class is used to submit AsyncTask.
 */
public interface AsyncTaskExecutor {
    /**
     * Submit a task to a AsyncExecutor with task and params.
     * @param type type related to the generic parameters of AsyncTask.
     * @param task task will be submit.
     * @param params parameters used to run the task.
     * @param <T> generic parameters of AsyncTask.
     * @param <I> generic parameters of input type.
     * @return task has return with async executor.
     */
    <T, I> AsyncTask<T, ?, ?> submit(I type, AsyncTask<T, ?, ?> task, T... params);
}
