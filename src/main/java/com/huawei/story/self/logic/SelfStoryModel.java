/*
 * Loads the current user's own stories and single newly published stories, doing each lookup on a
 * ThreadExecutor worker. fetchUserStory builds a GetUserStoryEntity query for the signed-in
 * account, sizes the page by whether self-story sync has finished and whether this is a refresh,
 * and hands it to StoryDbManager. GetSelfStoriesCallback then drops items whose type StoryUtils
 * rejects and passes the rest to the listener. Results and early exits inside the worker reach the
 * listener on that background thread, not the caller's.
 */
package com.huawei.story.self.logic;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.http.IResponseProcessor;
import com.huawei.base.mvp.BaseModel;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.story.model.GetUserStoryEntity;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.manager.StoryDbManager;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.story.util.StoryUtils;
import com.huawei.himsg.utils.AccountUtils;

import java.util.List;
import java.util.stream.Collectors;

/**
 * 本人相关Model文件
 */
public class SelfStoryModel extends BaseModel<SelfStoryPresenter, SelfStoryContract.Model>
        implements SelfStoryContract.Model {
    private static final String TAG = SelfStoryModel.class.getSimpleName();

    // 未同步完成之前最大拉取条数
    private static final int MAX_STORIES_DOWNLOAD_COUNT = 12;

    // 同步完成后最大拉取条数
    private static final int MAX_DB_STORIES_DOWNLOAD_COUNT = 51;

    @NonNull
    @Override
    public SelfStoryContract.Model getContract() {
        return this;
    }

    public SelfStoryModel(SelfStoryPresenter p) {
        super(p);
    }

    @Override
    public void fetchUserStory(String fromTopicId, boolean isRefresh, SelfStoryContract.StoryResponseListener listener) {
        ThreadExecutor.getInstance().execute(() -> {
            LogUtils.info(TAG, "fetch user story request. from start: " + TextUtils.isEmpty(fromTopicId));

            GetUserStoryEntity entity = new GetUserStoryEntity();
            entity.setQueryAccountId(
                    HiMsgManagerFactory.getGroupInstance().flatMap(IGroupManager::getCurrentUser).map(User::getId).orElse(""));
            // With no signed-in account the id falls back to an empty string, so the listener gets
            // null data with canTrry false and no query is made.
            if (TextUtils.isEmpty(entity.getQueryAccountId())) {
                listener.getSelfStoryResponse(null, false);
                return;
            }

            entity.setQueryType(1);

            boolean isStorySyncCompleted = StoryUtils.isSelfStoriesSyncCompleted(entity.getQueryAccountId());
            boolean isRefreshOperation = isRefresh;
            int downloadCount;

            // Refresh pages are one item smaller than load-more pages: sync done and refresh asks
            // for 50, sync done and paging for 51, sync pending and refresh for 11, sync pending
            // and paging for 12.
            if (isStorySyncCompleted) {
                downloadCount = isRefreshOperation ? MAX_DB_STORIES_DOWNLOAD_COUNT - 1 : MAX_DB_STORIES_DOWNLOAD_COUNT;
            } else {
                downloadCount = isRefreshOperation ? MAX_STORIES_DOWNLOAD_COUNT - 1 : MAX_STORIES_DOWNLOAD_COUNT;
            }
            entity.setMaxNum(downloadCount);
            entity.setFromTopicId(fromTopicId);
            entity.setDeviceType(AccountUtils.getDeviceType());
            // The answer arrives later through the callback, not as a return value, so this lambda
            // ends before any data is delivered.
            StoryDbManager.getInstance().getSelfStories(entity, new GetSelfStoriesCallback(listener));
        });
    }

    @Override
    public void getNewPublishedStory(String topicId, SelfStoryContract.StoryResponseListener listener) {
        // A null listener or an empty topicId returns without any callback, so the caller is never
        // told the request was skipped.
        if (listener == null || TextUtils.isEmpty(topicId)) {
            return;
        }

        // When no story matches the topic id the Optional is empty and the listener is not called
        // at all.
        ThreadExecutor.getInstance().execute(() -> StoryDbManager.getInstance()
                .getMomentsByTopicId(topicId)
                .ifPresent(listener::publishedStoryResponse)
        );
    }

    /**
     * 获取本人动态回调
     */
    public static class GetSelfStoriesCallback implements IResponseProcessor<List<StoryItem>> {
        private final SelfStoryContract.StoryResponseListener listener;

        public GetSelfStoriesCallback(SelfStoryContract.StoryResponseListener listener) {
            this.listener = listener;
        }

        @Override
        public void onRequestSuccess(int statusCode, List<StoryItem> res) {
            // A null result is passed on as null. Otherwise a new filtered list is sent, which may
            // be empty if every item fails the type check.
            List<StoryItem> resultList = null;
            if (res != null) {
                resultList = res.stream()
                        .filter(item -> StoryUtils.isValidStoryType(item.getType()))
                        .collect(Collectors.toList());
            }
            listener.getSelfStoryResponse(resultList, false);
        }

        @Override
        public void onRequestFailure(int errorCode, String errMsg) {
            // canTrry is true only when the failure carries error code 200; every other code
            // reports false.
            listener.getSelfStoryResponse(null, errorCode == 200);
        }
    }
}
