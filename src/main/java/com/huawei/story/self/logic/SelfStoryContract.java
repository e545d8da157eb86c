package com.huawei.story.self.logic;

import com.huawei.himsg.model.story.StoryItem;

import java.util.List;

/**
 * MVP contract for the self story list: the presenter forwards view calls to the model and relays
 * model callbacks back to the view.
 */
public interface SelfStoryContract {
    interface View {
        /**
         * 获取本人动态
         *
         * @param data    数据
         * @param canTrry 是否可以重试
         */
        void getSelfStoryResponse(List<StoryItem> data, boolean canTrry);

        /**
         * 发表动态回调
         *
         * @param item item
         */
        void publishedStoryResponse(StoryItem item);
    }

    /**
     * Implementations are expected to return immediately; results arrive through the view
     * callbacks, not return values.
     */
    interface Presenter {
        /**
         * 获取本人动态
         *
         * @param fromTopicId 动态id
         * @param isRefresh   是否刷新
         */
        void fetchUserStory(String fromTopicId, boolean isRefresh);

        /**
         * 获取最新一条发表的动态
         *
         * @param topicId 动态id
         */
        void getNewPublishedStory(String topicId);
    }

    /**
     * Results are delivered through the listener, which may be invoked on a worker thread rather
     * than the main thread.
     */
    interface Model {
        /**
         * 获取本人动态
         *
         * @param fromTopicId 动态id
         * @param isRefresh   是否刷新
         * @param listener    回调
         */
        void fetchUserStory(String fromTopicId, boolean isRefresh, StoryResponseListener listener);

        /**
         * 获取最新一条发表的动态
         *
         * @param topicId  动态id
         * @param listener 回调
         */
        void getNewPublishedStory(String topicId, StoryResponseListener listener);
    }

    /**
     * 本人相关回调
     */
    interface StoryResponseListener {
        /**
         * 获取本人动态
         *
         * @param data    数据
         * @param canTrry 是否可以重试
         */
        void getSelfStoryResponse(List<StoryItem> data, boolean canTrry);

        /**
         * 发表动态回调
         *
         * @param item item
         */
        void publishedStoryResponse(StoryItem item);
    }
}
