/*
 * Eagerly created singleton holding one Context, set through init and read through getContext.
 */
package com.huawei.meetime.api.helper;

import android.content.Context;
import android.util.Log;

/**
 * Context singleton
 */
public final class ContextHolder {
    private static final ContextHolder INSTANCE = new ContextHolder();
    private static final String TAG = ContextHolder.class.getSimpleName();

    private Context mContext;

    private ContextHolder() {
    }

    public static ContextHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Init context
     *
     * @param context context
     */
    public void init(final Context context) {
        if (context == null) {
            Log.e(TAG, "you init context with null!");
            return;
        }
        // A later non-null call replaces the stored context; a null call keeps the previous one.
        mContext = context;
    }

    public Context getContext() {
        // Null until init has been called with a non-null context.
        return mContext;
    }
}
