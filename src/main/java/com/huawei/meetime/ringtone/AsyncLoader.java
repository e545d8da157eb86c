/*
 * Supplies a generic AsyncTaskLoader that caches the last result it delivered. It redelivers that
 * result when loading starts again and releases the data it no longer holds through the subclass
 * hook onReleaseResources. Loading is forced when nothing is cached or the content has changed.
 * Stopping cancels the running load, and a reset cancels and then releases the cached result.
 */
package com.huawei.meetime.ringtone;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

/**
 * RingtoneAsyncLoader
 *
 */
public abstract class AsyncLoader<T> extends AsyncTaskLoader<T> {
    /**
     * arguments passed to the loader
     */
    protected Bundle mBundle = null;

    /**
     * last delivered result
     */
    private T mInfos;

    /**
     * The bundle is stored without changes, and subclasses read it as mBundle when they load.
     */
    public AsyncLoader(Context context, Bundle bundle) {
        super(context);
        mBundle = bundle;
    }

    @Override
    public void deliverResult(T listToDeliver) {
        if (isReset()) {
            if (listToDeliver != null) {
                onReleaseResources(listToDeliver);
            }
        }
        // The new result replaces the cached one before delivery, so a later onStartLoading
        // redelivers this result.
        T oldList = mInfos;
        mInfos = listToDeliver;

        if (isStarted()) {
            super.deliverResult(listToDeliver);
        }
        // The old result is released only after the new one is delivered, and never when it is the
        // same object, because that would free data that was just handed out.
        if (oldList != null && oldList != listToDeliver) {
            onReleaseResources(oldList);
        }
    }

    @Override
    public void onCanceled(T data) {
        super.onCanceled(data);
        // Releases the cancelled data passed in, not the last delivered result.
        onReleaseResources(data);
    }

    public abstract void onReleaseResources(T data);

    @Override
    public void onReset() {
        super.onReset();
        // Any running load is cancelled before the cached result is released and cleared.
        onStopLoading();
        if (mInfos != null) {
            onReleaseResources(mInfos);
            mInfos = null;
        }
    }

    @Override
    public void onStartLoading() {
        if (mInfos != null) {
            deliverResult(mInfos);
        }
        // On the first start mInfos is null, so a load is forced. On a restart with a cached
        // result and no content change, the cached result is only redelivered.
        if (takeContentChanged() || mInfos == null) {
            forceLoad();
        }
    }

    @Override
    public void onStopLoading() {
        cancelLoad();
    }

}
