package com.huawei.dialer.common.concurrent;

import android.os.AsyncTask;

import androidx.annotation.MainThread;

/**
 * Runs AsyncTask work keyed by an identifier; callers must submit from the main thread.
 */
public interface AsyncTaskExecutor {

  /**
   * Submits a task to execute.
   *
   * @param identifier An identifier for this task.
   * @param task The task to be executed.
   * @param params The parameters to be passed to the task when executing.
   */
  @MainThread
  <T> AsyncTask<T, ?, ?> submit(Object identifier, AsyncTask<T, ?, ?> task, T... params);
}
