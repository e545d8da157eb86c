/*
 * Declares one method that submits an AsyncTask runner with its typed arguments and returns an
 * AsyncTask.
 */
package com.huawei.hicallmanager.util;

import android.os.AsyncTask;

public interface AsyncTaskExecutor {
    <T> AsyncTask<T, ?, ?> submit(Object task, AsyncTask<T, ?, ?> runner,  T... args);
}
