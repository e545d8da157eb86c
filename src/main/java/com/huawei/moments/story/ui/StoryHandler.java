/*
 * Runs on the given looper and turns story-list notification events into show or hide calls on a
 * view callback, picking the list entry whose user ID matches the account ID fixed at
 * construction. Only messages with what 1001 that carry a StoryListNotifyEvent are acted on. All
 * other messages are ignored.
 */
package com.huawei.moments.story.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.himsg.model.story.StoryUserItem;
import com.huawei.himsg.story.receiver.StoryListNotifyEvent;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Optional;

/**
 * Story handler
 */
public class StoryHandler extends Handler {
    /**
     * Held weakly so a message still waiting in the queue does not keep the callback reachable;
     * once it is collected, later messages are dropped.
     */
    private final WeakReference<StoryViewCallBack> mStoryViewCallBack;

    private final String accountId;

    public StoryHandler(@NonNull Looper looper, String id, StoryViewCallBack callBack) {
        super(looper);
        accountId = id;
        mStoryViewCallBack = new WeakReference<>(callBack);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        Object obj = msg.obj;
        StoryViewCallBack callBack = mStoryViewCallBack.get();
        // Failing either check drops the message silently, so no hide call is made.
        if (!(obj instanceof StoryListNotifyEvent) || callBack == null) {
            return;
        }
        if (msg.what != 1001) {
            return;
        }
        List<StoryUserItem> storyList = ((StoryListNotifyEvent) obj).getStoryList();
        // An empty list means there is no story for this account, so the view is hidden.
        if (CollectionHelper.isEmpty(storyList)) {
            callBack.hideStoryView();
            return;
        }
        // findAny means any one of several entries with the same ID may be shown. TextUtils.equals
        // treats two nulls as equal, so a null account ID matches an entry whose user ID is null.
        Optional<StoryUserItem> needStoryOptional =
            storyList.stream().filter(item -> TextUtils.equals(item.getUserId(), accountId)).findAny();
        if (needStoryOptional.isPresent()) {
            callBack.showStoryView(needStoryOptional.get());
        } else {
            callBack.hideStoryView();
        }
    }

    /**
     * StoryViewCallBack
     */
    public interface StoryViewCallBack {
        /**
         * Notify View to show ThumbnailView.
         *
         * @param storyUserItem item.
         */
        void showStoryView(StoryUserItem storyUserItem);

        /**
         * Notify View to hide ThumbnailView.
         */
        void hideStoryView();
    }
}
