/*
 * Keeps the application Context process-wide as a weak reference set by init, plus one shared
 * single-thread executor for background work.
 */
package com.huawei.hicaas.hicom.utils;

import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Context utility class.
 *
 */
public final class ContextUtil {
    private static final String TAG = ContextUtil.class.getSimpleName();

    private static final ContextUtil INSTANCE = new ContextUtil();

    /**
     * A single worker thread, so submitted tasks run one at a time in submission order.
     */
    private static final ExecutorService THREAD_EXECUTOR = Executors.newSingleThreadExecutor();

    private WeakReference<Context> mContext;

    private ContextUtil() {
    }

    public static ContextUtil getInstance() {
        return INSTANCE;
    }

    public static ExecutorService getThreadExecutor() {
        return THREAD_EXECUTOR;
    }

    /**
     * Get application context.
     *
     * @return Context.
     */
    public Context getContext() {
        if (mContext != null) {
            // Can still be null once the referenced Context has been garbage collected.
            return mContext.get();
        }
        Log.e(TAG, "you should init first");
        return null;
    }

    /**
     * Initialization.
     *
     * @param context Application context.
     */
    public void init(Context context) {
        if (context == null) {
            Log.e(TAG, "you init context with null!");
            return;
        }
        // A live Context already held is kept. A new one is stored only when none was set or the
        // old one was collected.
        if (mContext != null && mContext.get() != null) {
            return;
        }
        mContext = new WeakReference<>(context);
    }
}
