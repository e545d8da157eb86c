package com.android.contacts.appfeature.rcs.util.task;

import android.os.AsyncTask;

/**
 * AsyncTaskExecutor is use for adapting the the background thread  function
 *<p>
 */
public interface AsyncTaskExecutor {
    /**
     * This interface is use for submit the the background thread function.
     * @param tag identify by the Object
     * @param task AsyncTask
     * @param params  the parameters of the task.
     */
    <T> AsyncTask<T, ?, ?> submit(Object tag, AsyncTask<T, ?, ?> task, T... params);
}
