/*
 * Keeps an in-memory copy of the failed comment list read from StoryDbManager, plus the distinct
 * topic ids of those comments, and tells registered listeners when the list changes.
 * registerCommentListener installs a content observer on the comment table and queues a first
 * refresh. After that, observer callbacks reach onCommentsUpdated, which posts
 * REFRESH_COMMENT_DATA to a main-looper handler. The handler runs the database read on
 * ThreadExecutor under LOCK, replaces the cached lists when the content differs, and posts
 * NOTIFY_LISTENERS back to the main looper, so listener callbacks run on the main thread.
 */
package com.huawei.himsg.story.receiver;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.himsg.contentobserver.DiffContentObserver;
import com.huawei.himsg.manager.StoryDbManager;
import com.huawei.himsg.model.story.CommentItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helper class for failed comments
 *
 */
public class FailedCommentsHelper {

    /**
     * Message codes handled only by mOnChangeHandler below.
     */
    private static final int REFRESH_COMMENT_DATA = 1000;

    private static final int NOTIFY_LISTENERS = 1001;

    private static final int DEFAULT_SIZE = 2;

    private static final String TAG = FailedCommentsHelper.class.getSimpleName();

    /**
     * Guards singleton creation and also every read or write of mCommentList and mTopicIdList,
     * through refreshCommentData and getTopicIdList.
     */
    private static final Object LOCK = new Object();

    private static volatile FailedCommentsHelper sInstance;

    /**
     * Runs on the main looper. A refresh here only hands the database work to a background thread,
     * while notifyListeners runs directly on the main thread.
     */
    private final Handler mOnChangeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case REFRESH_COMMENT_DATA:
                    LogUtils.info(TAG, "handle REFRESH_COMMENT_DATA");
                    refreshCommentData();
                    break;
                case NOTIFY_LISTENERS:
                    LogUtils.info(TAG, "handle NOTIFY_LISTENERS");
                    notifyListeners();
                    break;
                default:
                    LogUtils.info(TAG, "handle default");
                    break;
            }
        }
    };

    private final List<CommentItem> mCommentList = new ArrayList<>();

    private final List<String> mTopicIdList = new ArrayList<>();

    private final List<FailedCommentsListener> mListeners = Collections.synchronizedList(
            new ArrayList<>(DEFAULT_SIZE));

    private FailedCommentsObserver mObserver;

    private FailedCommentsHelper() {
    }

    public static FailedCommentsHelper getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new FailedCommentsHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Compares the lists by position and publish id only. An empty cache always counts as
     * different, so the first non-empty load notifies. For example, a cache of [a,b] against [a,c]
     * fails at index 1, and [a,b] against [b,a] also fails because order matters.
     */
    private boolean isSameList(List<CommentItem> otherList) {
        if (CollectionHelper.isEmpty(mCommentList)
                || mCommentList.size() != otherList.size()) {
            return false;
        }
        int otherListSize = otherList.size();
        for (int index = 0; index < otherListSize; index++) {
            CommentItem item =
                    CollectionHelper.getValueFromList(mCommentList, index).orElse(null);
            CommentItem otherItem =
                    CollectionHelper.getValueFromList(otherList, index).orElse(null);
            // A missing element on either side is treated as a difference.
            if (item == null || otherItem == null) {
                return false;
            }
            if (!TextUtils.equals(item.getPublishId(), otherItem.getPublishId())) {
                return false;
            }
        }
        return true;
    }

    private void notifyListeners() {
        // The iteration holds the list's own monitor because a synchronizedList must be locked by
        // hand while it is iterated.
        if (CollectionHelper.isEmpty(mListeners)) {
            return;
        }
        synchronized (mListeners) {
            for (FailedCommentsListener listener : mListeners) {
                listener.onCommentsChanged();
            }
        }
    }

    private void onCommentsUpdated() {
        mOnChangeHandler.sendEmptyMessage(REFRESH_COMMENT_DATA);
    }

    private void refreshCommentData() {
        // The database read happens off the main thread; the whole compare-and-update runs under
        // LOCK so getTopicIdList never sees a half-updated cache.
        ThreadExecutor.getInstance().execute(() -> {
            synchronized (LOCK) {
                List<CommentItem> commentList = StoryDbManager.getInstance().getFailedCommentsList();
                // If both lists are empty, for example at startup with no failed comments, nothing
                // is cleared and no listener is notified.
                if (CollectionHelper.isEmpty(commentList)
                        && CollectionHelper.isEmpty(mCommentList)) {
                    LogUtils.info(TAG, "Empty list, ignore notify");
                    return;
                }
                // The database list is now empty but the cache is not, so the cache is cleared and
                // listeners are told.
                if (CollectionHelper.isEmpty(commentList)) {
                    reset();
                    return;
                }
                updateValues(commentList);
            }
        });
    }

    private void reset() {
        LogUtils.info(TAG, "no comments");
        mTopicIdList.clear();
        mCommentList.clear();
        mOnChangeHandler.sendEmptyMessage(NOTIFY_LISTENERS);
    }

    private void setCommentList(List<CommentItem> commentList) {
        mCommentList.clear();
        mCommentList.addAll(commentList);
    }

    private void updateValues(List<CommentItem> commentList) {
        // If the publish ids are unchanged, the cache is not replaced and no notification goes
        // out, even if other fields of the comments differ.
        if (isSameList(commentList)) {
            LogUtils.info(TAG, "Same list");
            return;
        }
        mTopicIdList.clear();
        for (CommentItem comment : commentList) {
            // Comments without a user are skipped for topic ids but are still stored in
            // mCommentList by setCommentList.
            if (comment.getUser() == null) {
                continue;
            }
            String topicId = comment.getTopicId();
            // Deduplicates while keeping first-seen order, so topics t1, t2, t1 give [t1, t2];
            // empty or null topic ids are dropped.
            if (!TextUtils.isEmpty(topicId) && !mTopicIdList.contains(topicId)) {
                mTopicIdList.add(topicId);
            }
        }
        setCommentList(commentList);
        mOnChangeHandler.sendEmptyMessage(NOTIFY_LISTENERS);
    }

    /**
     * Add a listener for failed comments list change
     *
     * @param listener instance of {@link FailedCommentsListener}
     */
    public void addFailedCommentsListener(FailedCommentsListener listener) {
        // Null and already-registered listeners are ignored, so a listener is called at most once
        // per change.
        if (listener == null || mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
    }

    /**
     * Remove a listener for failed comments list change
     *
     * @param listener instance of {@link FailedCommentsListener}
     */
    public void removeFailedCommentsListener(FailedCommentsListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    /**
     * Get topic ids of failed comments
     */
    public List<String> getTopicIdList() {
        // Returns a copy so callers cannot change the cache; an empty cache yields
        // Collections.emptyList(), which cannot be modified.
        synchronized (LOCK) {
            if (!CollectionHelper.isEmpty(mTopicIdList)) {
                return new ArrayList<>(mTopicIdList);
            }
        }
        return Collections.emptyList();
    }

    /**
     * Register for comments change
     */
    public void registerCommentListener() {
        // Only the first call registers. Repeated calls do nothing until unRegisterCommentListener
        // clears mObserver, and the immediate refresh loads the current state without waiting for
        // a table change.
        if (mObserver == null) {
            mObserver = new FailedCommentsObserver(new Handler(Looper.getMainLooper()));
            AppHolder.getInstance()
                    .getContext()
                    .getContentResolver()
                    .registerContentObserver(MessageTable.Comment.CONTENT_URI, true, mObserver);
            mOnChangeHandler.sendEmptyMessage(REFRESH_COMMENT_DATA);
        }
    }

    /**
     * Unregister for comment change
     */
    public void unRegisterCommentListener() {
        if (mObserver != null) {
            AppHolder.getInstance()
                    .getContext()
                    .getContentResolver()
                    .unregisterContentObserver(mObserver);
            // Clearing the field lets a later registerCommentListener register again. The cached
            // lists and the listeners are left as they are.
            mObserver = null;
        }
    }

    /**
     * Comment table observer for status change
     */
    public static class FailedCommentsObserver extends DiffContentObserver {
        private FailedCommentsObserver(Handler handler) {
            // Every change reported by the observer is forwarded to the singleton's
            // onCommentsUpdated.
            super(handler, selfChange -> FailedCommentsHelper.getInstance().onCommentsUpdated(),
                    1000L, false);
        }
    }
}
