package com.huawei.himsg.story.util.comments;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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
 * Keeps the topic ids of stories that have unread comments and unread likes, reloaded whenever
 * the comment table changes, and tells the listeners after each reload.
 */
public final class StoryReactionHelper {
    private static final String TAG = "StoryReactionHelper";

    /**
     * Comment type of a like; other types are comments.
     */
    private static final int COMMENT_TYPE_LIKE = 0;

    private static final int COMMENT_TYPE_COMMENT = 1;

    private static final long DIFF_TIME = 1000L;

    private static final Object LOCK = new Object();

    private static volatile StoryReactionHelper sInstance;

    private final List<CommentChangedListener> mListeners = Collections.synchronizedList(new ArrayList<>());

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private List<String> mTopicIdList = Collections.emptyList();

    private List<String> mLikeTopicIdList = Collections.emptyList();

    private DiffContentObserver mObserver;

    private StoryReactionHelper() {
    }

    public static StoryReactionHelper getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new StoryReactionHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Adds a listener told after each reload; adding one twice has no effect.
     *
     * @param listener the listener
     */
    public void setOnCommentsChangedListener(CommentChangedListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeCommentsChangedListener(CommentChangedListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    /**
     * Topic ids of the stories with unread comments.
     *
     * @return a copy of the ids
     */
    public List<String> getTopicIdList() {
        synchronized (LOCK) {
            return new ArrayList<>(mTopicIdList);
        }
    }

    /**
     * Topic ids of the stories with unread likes.
     *
     * @return a copy of the ids
     */
    public List<String> getLikeTopicIdList() {
        synchronized (LOCK) {
            return new ArrayList<>(mLikeTopicIdList);
        }
    }

    /**
     * Watches the comment table (once) and loads the current state.
     *
     * @param context the context
     */
    public void registerCommentListener(Context context) {
        if (context == null || mObserver != null) {
            return;
        }
        mObserver = new DiffContentObserver(mMainHandler, selfChange -> refresh(), DIFF_TIME, false);
        context.getContentResolver().registerContentObserver(MessageTable.Comment.CONTENT_URI, true, mObserver);
        refresh();
    }

    public void unRegisterCommentListener(Context context) {
        if (context == null || mObserver == null) {
            return;
        }
        context.getContentResolver().unregisterContentObserver(mObserver);
        mObserver = null;
    }

    private void refresh() {
        ThreadExecutor.getInstance().execute(() -> {
            List<CommentItem> comments = StoryDbManager.getInstance().getAllUnReadComments()
                    .orElse(Collections.emptyList());
            List<String> topicIds = new ArrayList<>();
            List<String> likeTopicIds = new ArrayList<>();
            for (CommentItem item : comments) {
                if (item == null || item.getTopicId() == null) {
                    continue;
                }
                List<String> target = item.getCommentType() == COMMENT_TYPE_LIKE ? likeTopicIds
                        : item.getCommentType() == COMMENT_TYPE_COMMENT ? topicIds : null;
                if (target != null && !target.contains(item.getTopicId())) {
                    target.add(item.getTopicId());
                }
            }
            synchronized (LOCK) {
                mTopicIdList = topicIds;
                mLikeTopicIdList = likeTopicIds;
            }
            LogUtils.info(TAG, "refresh: comments " + topicIds.size() + ", likes " + likeTopicIds.size());
            mMainHandler.post(this::notifyListeners);
        });
    }

    private void notifyListeners() {
        synchronized (mListeners) {
            for (CommentChangedListener listener : mListeners) {
                listener.onCommentsChanged();
            }
        }
    }
}
