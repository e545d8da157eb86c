/*
 * Keeps one process-wide Context behind a weak reference: init stores the first non-null context
 * it gets, and getContext hands that context back. Before init has run, getContext logs an error
 * and returns null.
 */
package com.huawei.hicaas.base.utils;

import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * ContextHolder
 */
public final class ContextHolder {
    private static final String TAG = ContextHolder.class.getSimpleName();
    private static final ContextHolder INSTANCE = new ContextHolder();

    /**
     * Because the reference is weak, getContext can return null even after init once the context
     * has been collected.
     */
    private WeakReference<Context> mContext;

    private ContextHolder() {
    }

    public static ContextHolder getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        if (mContext != null) {
            return mContext.get();
        }
        Log.e(TAG, "you should init first");
        return null;
    }

    /**
     * init
     *
     * @param context context
     */
    public void init(Context context) {
        if (context == null) {
            Log.e(TAG, "you init context with null!");
            return;
        }
        // A stored context that is still alive is kept, so a later init only replaces one that was
        // collected.
        if (mContext != null && mContext.get() != null) {
            return;
        }
        mContext = new WeakReference<>(context);
    }
}
