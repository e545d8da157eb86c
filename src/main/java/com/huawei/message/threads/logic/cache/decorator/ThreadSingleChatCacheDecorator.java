/*
 * Refreshes thread items on a dedicated background thread whenever the contact cache reports that
 * users changed. The instance starts its HandlerThread in the constructor. On each change, the
 * observer posts a message to that thread, and the handler asks the thread presenter for the items
 * that need a change and refreshes their properties. registerContractsObserver and
 * unregisterContractsObserver pass the same observer instance, so the two calls pair up.
 */
package com.huawei.message.threads.logic.cache.decorator;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.cache.ContactCache;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.message.threads.logic.ThreadPresenter;

import java.util.List;
import java.util.Observer;

/**
 * Single chat cache decorator, refreshes threads when contacts change.
 *
 */
public class ThreadSingleChatCacheDecorator {
    private static final String TAG = "ThreadSingleChatCacheDecorator";

    private static final String THREAD_TAG = "thread_list_back";

    private HandlerThread mHandlerThread;

    private Handler mBackHandler;

    public ThreadSingleChatCacheDecorator() {
        // Both fields are still null when the constructor runs, so each new instance starts its
        // own thread. The holder below creates one instance on the first getInstance call.
        if (mHandlerThread == null || !mHandlerThread.isAlive()) {
            mHandlerThread = new HandlerThread(THREAD_TAG, Process.THREAD_PRIORITY_MORE_FAVORABLE);
            mHandlerThread.start();
            mBackHandler = new BackHandler(mHandlerThread.getLooper());
        }
    }

    private static class InnerSingletoneHolder {
        private static final ThreadSingleChatCacheDecorator INSTANCE = new ThreadSingleChatCacheDecorator();
    }

    /**
     * get instance of ThreadSingleChatCacheDecorator.
     *
     * @return ThreadSingleChatCacheDecorator instance.
     */
    public static ThreadSingleChatCacheDecorator getInstance() {
        return InnerSingletoneHolder.INSTANCE;
    }

    /**
     * Back handler, refreshes the threads that need change on a background thread.
     */
    public static class BackHandler extends Handler {
        public BackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The message content is not read. Every message triggers one pass over the
            // presenter's current change list, and an empty list ends the pass.
            List<ThreadItem> changeList = ThreadPresenter.getInstance().getNeedChangeList();
            LogUtils.info(TAG, "mContractsObserver changeList：" + changeList.size());
            if (changeList.isEmpty()) {
                return;
            }
            ThreadPresenter.getInstance()
                    .getPropertyForEachThreadItem(changeList, true, 3);
        }

    }

    /**
     * defined observer.
     */
    private final Observer mContractsObserver = (o, arg) -> {
        LogUtils.info(TAG, "mContractsObserver change：" + arg);
        // Posting moves the refresh off the thread that notifies the observer, and each change
        // notification queues one message.
        mBackHandler.sendEmptyMessage(1);
    };

    /**
     * Register an observer for contact changes.
     */
    public void registerContractsObserver() {
        ContactCache.getInstance().registerAllUserObserver(mContractsObserver);
    }

    /**
     * Remove the observer registered with the contact object.
     */
    public void unregisterContractsObserver() {
        ContactCache.getInstance().unRegisterAllUserObserver(mContractsObserver);
    }
}
