/*
 * Declares a way to run an AsyncTask under a caller-supplied task identifier.
 */
package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.os.AsyncTask;

public interface AsyncTaskExecutor {
    /**
     * submit task
     */
    <T> AsyncTask<T, ?, ?> submit(Object taskId, AsyncTask<T, ?, ?> task, T... params);
}
