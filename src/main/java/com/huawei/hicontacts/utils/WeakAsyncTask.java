package com.huawei.hicontacts.utils;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * Modified version of AsyncTask that has a weak reference to a target object, which is passed
 * to all callback methods to make it more unlikely that there will be a memory leak due to
 * AsyncTask's threads still running, or the object getting queued.
 *
 * @param <Params>     Parameter
 * @param <Progress>   Progress
 * @param <Result>     Result
 * @param <WeakTarget> Weak target
 */
public abstract class WeakAsyncTask<Params, Progress, Result, WeakTarget> extends
        AsyncTask<Params, Progress, Result> {
    // Create a reference with generic type .
    protected WeakReference<WeakTarget> mTarget;

    /**
     * Only a weak reference is held, so a running task does not keep the target alive.
     */
    public WeakAsyncTask(WeakTarget target) {
        mTarget = new WeakReference<WeakTarget>(target);
    }

    /**
     * This method is required and will contain the background task. The weakTarget
     * passed in will be a weak reference to the target object passed to the AsyncTask
     * constructor.
     */
    public abstract Result doInBackground(WeakTarget weakTarget, Params... params);

    /**
     * In this method, the weakTarget is a weak reference to the target object that was passed
     * in to the AsyncTask constructor.
     */
    public void onPreExecute(WeakTarget weakTarget) {
    }

    /**
     * In this method, the weakTarget is a weak reference to the target object that was passed
     * in to the AsyncTask constructor.
     */
    public void onPostExecute(WeakTarget weakTarget, Result result) {
    }

    @Override
    public final Result doInBackground(Params... params) {
        // If the target was collected, the subclass callback is skipped and the result is null.
        WeakTarget target = mTarget.get();
        if (target != null) {
            return doInBackground(target, params);
        } else {
            return null;
        }
    }

    @Override
    public final void onPostExecute(Result result) {
        WeakTarget target = mTarget.get();
        // Pre and post callbacks run only while the target is still reachable; otherwise they are
        // silently dropped.
        if (target != null) {
            onPostExecute(target, result);
        }
    }

    @Override
    public final void onPreExecute() {
        WeakTarget target = mTarget.get();
        if (target != null) {
            onPreExecute(target);
        }
    }
}
