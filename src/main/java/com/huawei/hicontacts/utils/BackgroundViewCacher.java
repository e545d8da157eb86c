package com.huawei.hicontacts.utils;

import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import com.huawei.hicontacts.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Inflates the views of the contact details ahead of time, while the main thread is idle, so
 * that opening the details does not wait for them. A view is handed out once; a layout that is
 * not (or no longer) cached is inflated on demand.
 */
public final class BackgroundViewCacher {
    private static final int[] PRELOADED_LAYOUTS = {
        R.layout.contact_detail_fragment, R.layout.call_log_detail_fragment, R.layout.call_detail_history_item
    };

    private static BackgroundViewCacher sInstance;

    private final Context mContext;

    private final SparseArray<List<View>> mCache = new SparseArray<>();

    private BackgroundViewCacher(Context context) {
        mContext = context;
    }

    /** The cacher of the context (an activity: views are inflated with its theme). */
    public static synchronized BackgroundViewCacher getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new BackgroundViewCacher(context);
        }
        return sInstance;
    }

    /** Drops all cached views (the activity goes away). */
    public static synchronized void clearAll() {
        if (sInstance != null) {
            sInstance.mCache.clear();
            sInstance = null;
        }
    }

    /** Inflates the detail layouts when the main thread is next idle. */
    public void startInflatring() {
        Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                for (int layoutId : PRELOADED_LAYOUTS) {
                    put(layoutId, LayoutInflater.from(mContext).inflate(layoutId, null, false));
                }
                return false;
            }
        });
    }

    private synchronized void put(int layoutId, View view) {
        List<View> views = mCache.get(layoutId);
        if (views == null) {
            views = new ArrayList<>();
            mCache.put(layoutId, views);
        }
        views.add(view);
    }

    /** A view of the layout: a cached one, else a newly inflated one. */
    public View getViewFromCache(int layoutId) {
        synchronized (this) {
            List<View> views = mCache.get(layoutId);
            if (views != null && !views.isEmpty()) {
                return views.remove(views.size() - 1);
            }
        }
        return LayoutInflater.from(mContext).inflate(layoutId, null, false);
    }
}
