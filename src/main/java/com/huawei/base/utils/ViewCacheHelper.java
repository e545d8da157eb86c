/*
 * Keeps a process-wide cache of layouts inflated ahead of time through AsyncLayoutInflater, keyed
 * by layout resource id. preLoadView queues inflations, and the listener appends each finished
 * view to the list for its id. A main-looper handler drops the whole list for an id 10 seconds
 * after the latest preload request for it. obtainCacheView hands out and removes one cached view
 * whose context resolves to the requesting Activity, so a view is reused only by the Activity it
 * was inflated with.
 */
package com.huawei.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.AsyncLayoutInflater;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 异步提前加载界面视图，缓存inflate得到的视图以便后续复用
 */
public class ViewCacheHelper {
    private static final String TAG = "ViewCacheHelper";

    private static final Object LOCK = new Object();

    /**
     * Milliseconds: 10 * 1000 = 10000, i.e. 10 seconds.
     */
    private static final long CLEAR_CACHE_DELAY_TIME = 10 * 1000;

    /**
     * Each value is a synchronizedList, so appends from the listener and the scan in
     * obtainCacheView both lock on the list itself.
     */
    private final ConcurrentHashMap<Integer, List<View>> cacheMap = new ConcurrentHashMap<>();

    private volatile static ViewCacheHelper sInstance;

    private final AsyncLayoutInflater layoutInflater = new AsyncLayoutInflater();

    private final AsyncLayoutInflater.OnInflateFinishedListener listener =
            new AsyncLayoutInflater.OnInflateFinishedListener() {
                @Override
                public void onInflateFinished(View view, int resId, @Nullable ViewGroup parent) {
                    if (view == null) {
                        LogUtils.warn(TAG, "View inflate failed.");
                        return;
                    }
                    // The first view for an id creates its list; later views append to it. The tag
                    // argument plays no part in caching.
                    List<View> cacheList = cacheMap.get(resId);
                    if (cacheList == null) {
                        List<View> viewList = Collections.synchronizedList(new LinkedList<>());
                        viewList.add(view);
                        cacheMap.put(resId, viewList);
                    } else {
                        cacheList.add(view);
                    }
                }
            };

    /**
     * Messages carry the layout id in msg.what, which lets preLoadView cancel and reschedule the
     * pending clear for one id without touching the others.
     */
    private final Handler clearCacheHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            clearViewCache(msg.what);
        }
    };

    /**
     * 通过context/resId和count进行提前inflate视图
     *
     * @param context Context
     * @param resId   layout资源ID
     * @param count   提前inflate个数
     * @param tag     请求的tag，回调触发时使用
     */
    public void preLoadView(Context context, int resId, int count, String tag) {
        // Only Activity contexts are accepted, matching the check in obtainCacheView, which pairs
        // cached views with an Activity.
        if (!(context instanceof Activity) || count <= 0) {
            LogUtils.warn(TAG, "preLoadView param invalid.");
            return;
        }
        // Cancels the pending clear so the 10-second window restarts from this call; for example,
        // preloads at 0 s and 8 s clear the cache at 18 s, not at 10 s.
        clearCacheHandler.removeMessages(resId);
        for (int i = 0; i < count; i++) {
            layoutInflater.inflate(context, resId, null, listener, tag);
        }
        // The scheduled clear removes every cached view for this id, whether or not it was handed
        // out.
        clearCacheHandler.sendEmptyMessageDelayed(resId, CLEAR_CACHE_DELAY_TIME);
    }

    /**
     * 通过context/resId进行一次提前inflate视图
     *
     * @param context Context
     * @param resId   layout资源ID
     * @param tag     tag
     */
    public void preLoadView(Context context, int resId, String tag) {
        preLoadView(context, resId, 1, tag);
    }

    private ViewCacheHelper() {
    }

    /**
     * 清理指定ID的缓存view
     *
     * @param resId Layout资源ID
     */
    private void clearViewCache(int resId) {
        LogUtils.debug(TAG, "clearViewCache resId:" + resId);
        cacheMap.remove(resId);
    }

    /**
     * Follows getBaseContext through the ContextWrapper chain until it finds an Activity, and
     * returns null when the chain ends without one.
     */
    private Activity getActivity(View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 单例获取
     *
     * @return ViewCacheHelper
     */
    public static synchronized ViewCacheHelper getInstance() {
        // The first call creates the single instance; later calls return it.
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new ViewCacheHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取有效有缓存view
     *
     * @param context 上下文
     * @param resId   layout资源ID
     * @return Optional<View>
     */
    public Optional<View> obtainCacheView(Context context, int resId) {
        if (!(context instanceof Activity)) {
            return Optional.empty();
        }
        List<View> viewList = cacheMap.get(resId);
        // No list, or an empty one, means no preload has finished for this id or the delayed clear
        // has already run.
        if (viewList == null || viewList.isEmpty()) {
            return Optional.empty();
        }
        View resultView = null;
        // Iterating a synchronizedList requires holding its lock, which also stops the listener
        // from appending in the middle of the scan.
        synchronized (viewList) {
            Iterator<View> iterator = viewList.iterator();
            while (iterator.hasNext()) {
                View invalidView = iterator.next();
                if (invalidView == null) {
                    continue;
                }
                // Only a view inflated with this same Activity matches; for example, a view
                // preloaded in Activity A is never given to Activity B. The match is removed, so
                // each cached view is handed out at most once.
                if (Objects.equals(context, getActivity(invalidView))) {
                    resultView = invalidView;
                    iterator.remove();
                    break;
                }
            }
        }
        return Optional.ofNullable(resultView);
    }
}
