/*
 * Loads a group's newest unread story off the main thread and hands it back on the UI thread
 * through StoryDynamicListener. The listener is called at most once per request. It is skipped
 * entirely for an empty group id, or when the activity is no longer active after the query.
 */
package com.huawei.message.chat.utils;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.manager.StoryDbManager;
import com.huawei.himsg.model.story.StoryInfo;

import java.util.Optional;

/**
 * 与圈子空间相关的工具类
 *
 */
public class GroupSpaceUtil {
    private GroupSpaceUtil() {

    }

    /**
     * 查询最新的未读动态
     *
     * @param activity 当前activity
     * @param groupId 群聊的id
     * @param storyDynamicListener 加载完成后的回调监听
     */
    public static void checkUnreadStory(@NonNull Activity activity, String groupId,
        @NonNull StoryDynamicListener storyDynamicListener) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        ThreadExecutor.getInstance().execute(() -> {
            //查询数据库中群聊的最新未读动态
            Optional<StoryInfo> newestStoryOpt
                = StoryDbManager.getInstance().queryNewestUnreadStory(groupId);
            if (ActivityHelper.isActivityActive(activity)) {
                activity.runOnUiThread(() -> {
                    storyDynamicListener.onLoadFinished(newestStoryOpt.orElse(null));
                });
            }
        });
    }

    /**
     * 回调监听，返回最近的群聊动态
     */
    public interface StoryDynamicListener {
        /**
         * 加载完成并传递消息
         *
         * @param storyInfo 群聊动态
         */
        void onLoadFinished(StoryInfo storyInfo);
    }
}
