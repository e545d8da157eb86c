/*
 * Acts as the presenter between the story screen and its model: it loads story lists and comments,
 * and publishes and deletes comments. Fetches mostly run the model query on ThreadExecutor, then
 * post the result to the view's UI thread through update2loadData, only while a view and its
 * activity are attached. Comment add and delete change the story's comment list first and refresh
 * the view, then send the request, and undo the local change if the request fails. For stories
 * flagged invalid, no request is sent and the undo runs after DELAY_TIME ms. A published comment
 * stays pending, with a null commentId and a null createTime, until the server id fills it in.
 */
package com.huawei.moments.story.logic;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.http.IResponseProcessor;
import com.huawei.base.mvp.BasePresenter;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.msn.common.GetUserGroupInfoRespEntity;
import com.huawei.caas.messages.aidl.msn.model.GetGroupInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupInfoEntity;
import com.huawei.caas.messages.aidl.story.model.CommentDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.CommentsPublishEntity;
import com.huawei.caas.messages.aidl.story.model.DeleteCommentEntity;
import com.huawei.caas.messages.aidl.story.model.PublishCommentEntity;
import com.huawei.caas.messages.aidl.story.model.PublishCommentRespEntity;
import com.huawei.caas.messages.engine.story.HwStoryManager;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.manager.StoryDbManager;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.story.CommentConfig;
import com.huawei.himsg.model.story.CommentItem;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.receiver.CaasKitMsgDispatcher;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.moments.R;
import com.huawei.moments.story.ui.StoryFragment;
import com.huawei.moments.story.utils.StoryDataCache;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;

/**
 * Presenter
 */
public final class StoryPresenter extends BasePresenter<StoryFragment, StoryModel, StoryContract.Presenter> {
    private static final String TAG = "StoryPresenter";

    /**
     * Logged only by addComment, when the story taken from the comment config turns out to be
     * null.
     */
    private static final String VIEW_NULL_WARNING = "view is null, please check your code";

    /**
     * Delay in milliseconds before the local change is undone for an invalid story, so the user
     * briefly sees the change before it is rolled back.
     */
    private static final int DELAY_TIME = 200;

    /**
     * The model field is set once here. Each getModel() call builds a new StoryModel bound to this
     * presenter, so the methods below that call getModel() instead of reading the field each work
     * on a fresh model instance.
     */
    public StoryPresenter() {
        super();
        model = getModel();
    }

    /**
     * Each call returns a new inner MyPresenter. All of them share this outer presenter's model
     * and attached view.
     */
    @NonNull
    @Override
    public StoryContract.Presenter getContract() {
        return new MyPresenter();
    }

    @NonNull
    @Override
    public StoryModel getModel() {
        return new StoryModel(this);
    }

    /**
     * Implements the contract by handing work to the outer model and sending results to getView().
     * When no view or no activity is attached, the UI update is silently dropped.
     */
    public class MyPresenter implements StoryContract.Presenter {
        /**
         * Pages the stories of one group. The cursor is a bare StoryItem that holds only topicId
         * and createTime. The model call runs on ThreadExecutor, and both outcomes reach the view
         * through update2loadData with a success flag.
         */
        @Override
        public void fetchGroupStorys(int loadType, String fromTopicId, long createTime,
            boolean isReverse, String groupId) {
            LogUtils.info(TAG, "Getting stories, fetch group stories, fromTopicId: " + fromTopicId + " groupId: "
                + LogUtils.toLogSafeId(groupId) + " if reverse:" + isReverse);

            // Only the fields the model needs as a paging anchor are set on this item. The other
            // fields keep their defaults.
            StoryItem fromStoryItem = new StoryItem();
            fromStoryItem.setTopicId(fromTopicId);
            fromStoryItem.setCreateTime(createTime);
            ThreadExecutor.getInstance().execute(() -> model.getContract()
                .fetchGroupStorys(loadType, fromStoryItem, isReverse, groupId,
                new IResponseProcessor<List<StoryItem>>() {
                    @Override
                    public void onRequestSuccess(int statusCode, List<StoryItem> datas) {
                        // A null data list is logged as size 0, so the log line cannot throw.
                        LogUtils.info(TAG, "Getting stories, fetch group stories succeeded. Data size :"
                            + Optional.ofNullable(datas).map(List::size).orElse(0) + ", statusCode : " + statusCode);
                        getView().ifPresent(view ->
                            Optional.ofNullable(view.getActivity())
                            .ifPresent(activity -> activity.runOnUiThread(
                                () -> view.getContract().update2loadData(loadType, isReverse, datas, true))));
                    }

                    @Override
                    public void onRequestFailure(int statusCode, String reason) {
                        // Failure still calls update2loadData, with null data and false, so the
                        // view gets a result on both paths.
                        getView().ifPresent(view ->
                            Optional.ofNullable(view.getActivity())
                            .ifPresent(activity -> activity.runOnUiThread(
                                () -> view.getContract().update2loadData(loadType, isReverse, null, false))));
                        LogUtils.warn(TAG, " fetch group stories failed onRequestFailure statusCode : " + statusCode);
                        // A LinkedHashMap keeps errorCode ahead of reason in the reported map, in
                        // insertion order.
                        LinkedHashMap<String, String> map = new LinkedHashMap<>();
                        map.put("errorCode", String.valueOf(statusCode));
                        map.put("reason", reason);
                        HaHelper.onReportException("1442", map);
                    }
                }));
        }

        @Override
        public boolean isShowingEditTextBody() {
            // Answers false when no view is attached.
            return getView().map(view -> view.getContract().isShowingEditTextBody()).orElse(Boolean.FALSE);
        }

        @Override
        public void clearEditText() {
            getView().ifPresent(view -> view.getContract().clearEditText());
        }

        @Override
        public void updateEditTextBody(int visibility, CommentConfig comment, long primaryFlag) {
            // Pure pass-through to the view, with no checks on the arguments.
            getView().ifPresent(
                view -> view.getContract().updateEditTextBodyVisible(visibility, comment, primaryFlag));
        }

        /**
         * Does nothing unless commentConfig, its story and the publish entity are all non-null.
         * The comment is added to the local list first, and the request follows only for a valid
         * story. Success fills in the server id, and failure removes the pending item again.
         */
        @Override
        public void addComment(PublishCommentEntity publishCommentEntity, CommentConfig commentConfig, String newId) {
            StoryItem story;
            if (commentConfig != null && commentConfig.getStoryItem() != null && publishCommentEntity != null) {
                story = commentConfig.getStoryItem();
                if (story == null) {
                    LogUtils.error(TAG, VIEW_NULL_WARNING);
                    return;
                }
                // The optimistic add happens before the invalid check. For an invalid story, the
                // comment is therefore visible for DELAY_TIME ms, then removed with a failure
                // toast.
                addCacheForAddComment(story, publishCommentEntity, newId);

                /* 无效动态：不发请求，延时回滚本地缓存 */
                if (commentConfig.getInValidFlag()) {
                    // The no-argument Handler binds to the calling thread's Looper, so this path
                    // needs addComment to be called on a thread that has one, such as the main
                    // thread.
                    new Handler().postDelayed(() -> deleteCacheForAddComment(story, publishCommentEntity), DELAY_TIME);
                    return;
                }
                HwStoryManager.publishComment(publishCommentEntity,
                    new MsgRequestCallback<PublishCommentRespEntity>() {
                    @Override
                    public void onSuccess(int statusCode, PublishCommentRespEntity publishCommentRespEntity) {
                        // With a null response body, the pending item is neither given an id nor
                        // removed.
                        if (publishCommentRespEntity != null) {
                            LogUtils.info(TAG, "AddComment Success,topicId is: " + story.getTopicId()
                                + " .commentId is: " + publishCommentRespEntity.getCommentsId());
                            // The pending local item gets the server id first. Only then is the
                            // dispatcher notified, with an entity carrying the topic id and the
                            // current account id.
                            publishCommentSuccess(publishCommentRespEntity, story, publishCommentEntity);
                            CommentsPublishEntity commentsPublishEntity = new CommentsPublishEntity();
                            commentsPublishEntity.setTopicId(story.getTopicId());
                            commentsPublishEntity.setAccountId(
                                AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
                            CaasKitMsgDispatcher.getInstance().notifyMineComment(
                                1006, commentConfig, commentsPublishEntity);
                        } else {
                            LogUtils.error(TAG, "onSuccess: publishCommentRespEntity is null.");
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        LogUtils.info(TAG, "AddComment Failed, topicId is: " + story.getTopicId()
                            + " .statusCode: " + code + " .reason: " + msg);
                        // Removes every pending item that matches this request and shows the
                        // add-failed toast.
                        deleteCacheForAddComment(story, publishCommentEntity);
                    }
                });
            }
        }

        @Override
        public void deleteComment(StoryItem storyItem, CommentItem commentItem, String groupId, String receiveView) {
            // The story's user is required because setDeleteCommentEntity reads the story owner's
            // id.
            if (null == storyItem || null == storyItem.getUser() || null == commentItem) {
                return;
            }
            // The request entity is built before the list is changed. It copies ids from the
            // comment, so later list edits do not affect it.
            DeleteCommentEntity deleteCommentEntity = setDeleteCommentEntity(storyItem, commentItem, groupId);
            List<CommentItem> comments = storyItem.getComments();
            // The position is recorded before removal so a rollback can reinsert the comment in
            // the same place. If the comment is not in the list, indexOf gives -1 and the rollback
            // does nothing.
            int index = comments.indexOf(commentItem);
            comments.remove(commentItem);
            // The view refresh is posted right after the local removal, before any server answer
            // arrives.
            getView().ifPresent(view ->
                Optional.ofNullable(view.getActivity()).ifPresent(activity ->
                    activity.runOnUiThread(() ->
                        view.getContract().updateComment(commentItem.getTopicId(), false))));

            if (storyItem.getInValidFlag()) {
                /* 无效动态：不发请求，延时恢复本地缓存 */
                new Handler().postDelayed(() -> addCacheForDeleteComment(index, comments, commentItem),
                    DELAY_TIME);
                return;
            }
            // Only valid stories reach the server. From here on, the local removal stands unless
            // onFailure undoes it.
            HwStoryManager.deleteComment(deleteCommentEntity, new MsgRequestCallback<String>() {
                @Override
                public void onSuccess(int code, String msg) {
                    LogUtils.info(TAG, "DeleteComment Success, topicId is: " + commentItem.getTopicId()
                        + " .CommentId is: " + commentItem.getCommentId());
                    // On success, the dispatcher gets a new CommentConfig holding only receiveView
                    // and groupId, plus an entity with the story's topic id and the current
                    // account id.
                    CommentDeleteEntity commentDeleteEntity = new CommentDeleteEntity();
                    commentDeleteEntity.setTopicId(storyItem.getTopicId());
                    commentDeleteEntity.setAccountId(
                        AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
                    CommentConfig commentConfig = new CommentConfig();
                    commentConfig.setReceiveView(receiveView);
                    commentConfig.setGroupId(groupId);
                    CaasKitMsgDispatcher.getInstance().notifyMineComment(
                        1009, commentConfig, commentDeleteEntity);
                    // Records a success analytics event for the delete.
                    HaHelper.onSuccessEvent("1811");
                }

                @Override
                public void onFailure(int code, String msg) {
                    LogUtils.info(TAG, "DeleteComment Failed, topicId is: " + commentItem.getTopicId()
                        + " .CommentId is: " + commentItem.getCommentId() + " .code: " + code
                        + " .string: " + msg);
                    // The failure is reported first, then the comment is put back at its old
                    // index, then a toast is posted on the UI thread.
                    LinkedHashMap<String, String> map = new LinkedHashMap<>();
                    map.put("errorCode", String.valueOf(code));
                    map.put("reason", msg);
                    HaHelper.onReportException("1436", map);
                    // Reinsertion changes the list on the callback thread. Only the view refresh
                    // inside it is posted to the UI thread.
                    addCacheForDeleteComment(index, comments, commentItem);
                    getView().flatMap(view -> Optional.ofNullable(view.getActivity())).ifPresent(activity -> {
                        activity.runOnUiThread(
                            () -> HiToast.makeHiText(activity, R.string.mt_comment_delete_failed, 0).show());
                    });
                }
            });
        }

        /**
         * Same flow as fetchGroupStorys, but the caller's StoryItem is the cursor and stories are
         * selected by accountId. A failure is only logged, not reported to analytics.
         */
        @Override
        public void fetchUserStorys(int loadType, StoryItem fromStoryItem, boolean isReverse, String accountId) {
            ThreadExecutor.getInstance()
                .execute(() -> model.getContract().fetchUserStorys(loadType, accountId, fromStoryItem, isReverse,
                new IResponseProcessor<List<StoryItem>>() {
                    @Override
                    public void onRequestSuccess(int statusCode, List<StoryItem> datas) {
                        getView().ifPresent(view ->
                            Optional.ofNullable(view.getActivity())
                            .ifPresent(activity ->
                                activity.runOnUiThread(
                                    () -> view.getContract().update2loadData(
                                        loadType, isReverse, datas, true))));
                    }

                    @Override
                    public void onRequestFailure(int statusCode, String reason) {
                        // The view still gets null data and false on failure, so it learns that
                        // the load ended.
                        getView().ifPresent(view -> Optional.ofNullable(view.getActivity()).ifPresent(activity ->
                            activity.runOnUiThread(
                                () -> view.getContract().update2loadData(loadType, isReverse, null, false))));
                        LogUtils.warn(TAG, "query user story failed onRequestFailure " + reason);
                    }
                }));
        }

        @Override
        public void fetchMomentsInfo(String moments) {
            // Delegates straight to the model. Nothing is returned or posted to the view here.
            model.getContract().fetchMomentsInfo(moments);
        }

        @Override
        public void fetchMomentsUserList(String moments) {
            model.getContract().fetchMomentsUserList(moments);
        }

        @Override
        public void preQueryStorys() {
            // Results of this prefetch go into StoryDataCache through requestSuccessEvent. The
            // view is never updated, and failures are only logged.
            IResponseProcessor<List<StoryItem>> processor = new IResponseProcessor<List<StoryItem>>() {
                @Override
                public void onRequestSuccess(int statusCode, List<StoryItem> storyItems) {
                    requestSuccessEvent(storyItems);
                }

                @Override
                public void onRequestFailure(int statusCode, String reason) {
                    LogUtils.error("query storys failed");
                }
            };
            // Unlike the other fetches, this runs on the calling thread rather than
            // ThreadExecutor. It passes load type 2, no cursor, reverse order and no group id.
            model.getContract().fetchGroupStorys(2, null, true, null, processor);
        }

        @Override
        public void responseGroupData(List<GroupInfoEntity> msgEntities) {
            // Handed to the view directly, without runOnUiThread, so the view handles it on
            // whatever thread calls this method.
            getView().ifPresent(view -> view.getContract().handleGroupList(msgEntities));
        }

        @Override
        public void requestGroupData(String action, MsgRequestCallback<GetUserGroupInfoRespEntity> callback) {
            // Goes through getModel(), so the request is issued by a newly built StoryModel rather
            // than the shared field.
            getModel().getContract().getUserGroupList(action, callback);
        }

        @Override
        public void getGroupInfo(GetGroupInfoEntity getGroupInfoEntity,
            MsgRequestCallback<GetUserGroupInfoRespEntity> callback) {
            // Also uses a freshly built model. The caller's callback receives the result
            // unchanged.
            getModel().getContract().getGroupInfo(getGroupInfoEntity, callback);
        }

        @Override
        public void fetchStoryLikeList(String topicId) {
            // Pass-through. The like list is not delivered through this presenter.
            model.getContract().fetchStoryLikeList(topicId);
        }

        @Override
        public void fetchStoryCommntList(String topicId) {
            model.getContract().fetchStoryCommntList(topicId);
        }

        /**
         * Loads a single story by topic id on ThreadExecutor. The local database is checked first,
         * and the model's cloud fetch is used only on a miss.
         */
        @Override
        public void fetchStoryByTopicId(String topicId) {
            ThreadExecutor.getInstance().execute(() -> {
                List<StoryItem> storyItems = new ArrayList<>();
                StoryItem localTopic = StoryDbManager.getInstance().getStoryItemByTopicId(topicId).orElse(null);
                if (localTopic != null) {
                    LogUtils.info(TAG, "Getting stories, fetch remote story from db by topic id: " + topicId);
                    storyItems.add(localTopic);
                    // A local hit is posted as a one-item list with load type 0 and reverse true,
                    // flagged as successful.
                    getView().ifPresent(view -> Optional.ofNullable(view.getActivity()).ifPresent(activity ->
                        activity.runOnUiThread(() -> view.getContract().update2loadData(0, true, storyItems, true))));
                } else {
                    model.getContract().fetchStoryByTopicId(topicId, new IResponseProcessor<List<StoryItem>>() {
                        @Override
                        public void onRequestSuccess(int statusCode, List<StoryItem> storyItems) {
                            LogUtils.info(TAG, "Getting stories from cloud success. topicId: " + topicId);
                            getView().ifPresent(view -> Optional.ofNullable(view.getActivity()).ifPresent(activity ->
                                activity.runOnUiThread(() -> view.getContract().update2loadData(
                                    0, true, storyItems, true))));
                        }

                        @Override
                        public void onRequestFailure(int statusCode, String reason) {
                            // On cloud failure the view is not told. Only a log line and an
                            // analytics report are produced.
                            LogUtils.info(TAG, "Getting stories from cloud fail. topicId: " + topicId);
                            LinkedHashMap<String, String> map = new LinkedHashMap<>();
                            map.put("errorCode", String.valueOf(statusCode));
                            map.put("reason", reason);
                            HaHelper.onReportException("1447", map);
                        }
                    });
                }
            });
        }

        @Override
        public void fetchOfficialStory(String contactId, boolean isReverse) {
            // The result only reaches handleRequestSuccess, which logs it. The view is not updated
            // by this fetch.
            ThreadExecutor.getInstance().execute(() -> model.getContract()
                .fetchOfficialStory(contactId, new IResponseProcessor<List<StoryItem>>() {
                @Override
                public void onRequestSuccess(int statusCode, List<StoryItem> storyItems) {
                    handleRequestSuccess(storyItems);
                }

                @Override
                public void onRequestFailure(int statusCode, String reason) {
                    LogUtils.warn(TAG, "query official story failed onRequestFailure " + reason);
                }
            }, isReverse));
        }

        @Override
        public void loadComments(List<StoryItem> storyItems, boolean isRefresh) {
            // Null or empty input returns at once, so no database load or sync is started.
            if (storyItems == null || storyItems.size() == 0) {
                return;
            }
            // The topic ids are used both for a server sync on failure and to choose which id the
            // view refreshes.
            List<String> topicIds = new ArrayList<>();
            for (StoryItem storyItem : storyItems) {
                topicIds.add(storyItem.getTopicId());
            }
            LogUtils.info(TAG, "load comments, story size: " + topicIds.size());

            ThreadExecutor.getInstance().execute(() -> {
                StoryDbManager.getInstance().loadCommentFromDb(storyItems, new MsgRequestCallback<String>() {
                    // Lives on this anonymous callback, so the retry state belongs to one
                    // loadComments call and starts false.
                    private boolean isRetried;

                    @Override
                    public void onSuccess(int code, String ignore) {
                        getView().ifPresent(view -> Optional.ofNullable(view.getActivity())
                            .ifPresent(activity -> activity.runOnUiThread(() -> {
                                // A single story loaded without refresh gives that story's topic
                                // id. For example, one story with isRefresh false gives its id,
                                // while two stories, or a refresh, give null.
                                String id = null;
                                if (topicIds.size() == 1 && !isRefresh) {
                                    id = topicIds.get(0);
                                }
                                view.getContract().update2loadDataComment(id);
                            })));
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // On the second failure, after a sync and reload, the method logs and
                        // stops, so there is at most one retry.
                        if (isRetried) {
                            LogUtils.error(TAG, "load comments cache failed again after sync");
                            return;
                        }
                        isRetried = true;
                        // Captures this callback so the reload reuses it. Its isRetried flag is
                        // now true.
                        MsgRequestCallback<String> loadCallback = this;
                        LogUtils.error(TAG, "load comments cache failed, try reload");
                        // When the cache load fails, comments are synced from the server and the
                        // cache load is tried once more. If the sync fails too, the user sees a toast
                        // with the code and the retry stops.
                        StoryDbManager.getInstance().syncComments(topicIds, new MsgRequestCallback<String>() {
                            @Override
                            public void onSuccess(int code, String ignore) {
                                // The cache load is retried once with the same callback.
                                ThreadExecutor.getInstance().execute(
                                    () -> StoryDbManager.getInstance().loadCommentFromDb(storyItems, loadCallback));
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                // The toast uses the application context rather than the activity,
                                // so it can show with no view attached.
                                String msgShow = "sync comments failed: " + code;
                                HiToast.makeHiText(AppHolder.getInstance().getContext(), msgShow, 0).show();
                                LogUtils.error(TAG, msgShow);
                                // Same report shape as elsewhere: the error code is followed by
                                // the reason.
                                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                                map.put("errorCode", String.valueOf(code));
                                map.put("reason", msg);
                                HaHelper.onReportException("1448", map);
                            }
                        }, 0);
                    }
                });
            });
        }

        /**
         * Non-empty results are added to StoryDataCache. A null or empty list only logs an error.
         */
        private void requestSuccessEvent(List<StoryItem> datas) {
            if (!CollectionHelper.isEmpty(datas)) {
                LogUtils.info("query storys successfully, total num = " + datas.size());
                if (datas.size() > 0) {
                    StoryDataCache.getInstance().addStoryItem(datas);
                }
            } else {
                LogUtils.error(TAG, "onRequestSuccess: datas is null.");
            }
        }

        /**
         * Only logs the outcome of the official story query. The list is not stored or shown.
         */
        private void handleRequestSuccess(List<StoryItem> datas) {
            if (!CollectionHelper.isEmpty(datas)) {
                LogUtils.info(TAG, "query official story success onRequestFailure : " + datas.size());
            } else {
                LogUtils.info(TAG, "onRequestSuccess: datas is null.");
            }
        }

        @Override
        public void queryGroupAvatar(Group group) {
            // Uses a freshly built model, as requestGroupData does.
            getModel().getContract().queryGroupAvatar(group);
        }

        /**
         * Fills the delete request from the comment's topic and comment ids, the device type and
         * the story owner's id. deleteComment has already checked that owner for null.
         */
        private DeleteCommentEntity setDeleteCommentEntity(StoryItem story, CommentItem changeCommentItem,
            String listGroupId) {
            DeleteCommentEntity deleteCommentEntity = new DeleteCommentEntity();
            List<String> groupIdList = getCommentGroupIdList(changeCommentItem, listGroupId);
            deleteCommentEntity.setDeviceType(AccountUtils.getDeviceType());
            deleteCommentEntity.setTopicId(changeCommentItem.getTopicId());
            deleteCommentEntity.setCommentsId(changeCommentItem.getCommentId());
            deleteCommentEntity.setCreateUserId(story.getUser().getId());
            deleteCommentEntity.setGroupIdList(groupIdList);
            return deleteCommentEntity;
        }

        /**
         * A non-null listGroupId becomes a one-item list, so "g1" gives ["g1"]. With null, the
         * comment's own group id list is returned unchanged.
         */
        private List<String> getCommentGroupIdList(CommentItem changeCommentItem, String listGroupId) {
            List<String> groupIdList = new ArrayList<>();
            if (null == listGroupId) {
                groupIdList = changeCommentItem.getGroupIdList();
            } else {
                groupIdList.add(listGroupId);
            }
            return groupIdList;
        }

        /**
         * Called from the publish success callback. It edits a comment in the story's list in
         * place and posts no view update itself.
         */
        private void publishCommentSuccess(PublishCommentRespEntity publishCommentRespEntity, StoryItem story,
            PublishCommentEntity publishCommentEntity) {
            for (CommentItem commentItem : story.getComments()) {
                // A pending item is one with a null commentId and a null createTime, which is how
                // addCacheForAddComment marks it. It is matched to this request when the content is
                // equal and the reply user ids are equal or both empty. Only the first pending item
                // that matches gets the server id and time.
                if (commentItem.getCommentId() == null && commentItem.getCreateTime() == null) {
                    User toReplyUser = commentItem.getToReplyUser();
                    // The reply target is looked up through the group manager. If the lookup finds
                    // no user, the fallback User carries only the relay account id.
                    User relayUser = HiMsgManagerFactory.getGroupInstance().flatMap(
                        manager -> manager.getUserById(publishCommentEntity.getCommentsInfo().getRelayAccountId()))
                        .orElse(new User(publishCommentEntity.getCommentsInfo().getRelayAccountId(), null, null));
                    String cacheCommentContent = commentItem.getContent();
                    String content = publishCommentEntity.getCommentsInfo().getContents();

                    // Two empty ids count as a match. Otherwise the ids must be equal, so with "a"
                    // against "a" and equal content, the item matches.
                    boolean isUserEmpty = TextUtils.isEmpty(toReplyUser.getId()) && TextUtils.isEmpty(relayUser.getId());
                    if ((isUserEmpty || toReplyUser.getId().equals(relayUser.getId()))
                        && cacheCommentContent.equals(content)) {
                        // Giving the item an id and a time takes it out of the pending state, so a
                        // later failure rollback will no longer remove it.
                        commentItem.setCommentId(publishCommentRespEntity.getCommentsId());
                        commentItem.setCreateTime(publishCommentRespEntity.getCreateTime());
                        break;
                    }
                }
            }
        }

        /**
         * 发表评论时，先在缓存中添加评论并更新到view层，模拟成功效果
         */
        private void addCacheForAddComment(final StoryItem story,
            final PublishCommentEntity publishCommentEntity, String newId) {
            // The new item is left with a null commentId and createTime. That pair marks it as
            // pending for publishCommentSuccess and deleteCacheForAddComment.
            CommentItem newCommentItem = new CommentItem();
            newCommentItem.setStoryId(story.getStoryId());
            newCommentItem.setCommentId(null);
            newCommentItem.setContent(publishCommentEntity.getCommentsInfo().getContents());
            // The reply user is resolved the same way the match code resolves it, so the ids
            // compared later come from the same lookup.
            newCommentItem.setToReplyUser(HiMsgManagerFactory.getGroupInstance().flatMap(
                manager -> manager.getUserById(publishCommentEntity.getCommentsInfo().getRelayAccountId()))
                .orElse(new User(publishCommentEntity.getCommentsInfo().getRelayAccountId(), null, null)));
            // The author is the current account's user from the group manager, or null if the
            // lookup finds nothing.
            newCommentItem.setUser(HiMsgManagerFactory.getGroupInstance().flatMap(
                manager -> manager.getUserById(
                    AccountUtils.getAccountId(AppHolder.getInstance().getContext()))).orElse(null));
            newCommentItem.setTopicId(publishCommentEntity.getTopicId());
            // The item's accountId is the caller-supplied newId, not the account looked up above.
            newCommentItem.setAccountId(newId);
            newCommentItem.setGroupIdList(publishCommentEntity.getGroupIdList());
            newCommentItem.setCreateTime(null);
            newCommentItem.setCommentType(publishCommentEntity.getCommentsType());
            // The user's own comment is marked as read.
            newCommentItem.setRead(1);
            // Appended to the story's shared list directly, which is why a rollback must search
            // and remove it later.
            story.getComments().add(newCommentItem);
            getView().ifPresent(view -> Optional.ofNullable(view.getActivity()).ifPresent(activity ->
                activity.runOnUiThread(() -> view.getContract().updateComment(newCommentItem.getTopicId(), true))));
        }

        /**
         * 发表评论失败时，删除缓存中的数据
         */
        private void deleteCacheForAddComment(final StoryItem story, final PublishCommentEntity publishCommentEntity) {
            // Runs from the publish failure callback or from the delayed invalid-story handler.
            // The list edits happen on that thread, and the view work is posted to the UI thread.
            List<CommentItem> commentItems = story.getComments();
            // The matching rule is the same one publishCommentSuccess uses. Every matching item is
            // removed. Removing an item shifts the later items down by one, so the index steps back
            // after each removal.
            for (int i = 0; i < commentItems.size(); i++) {
                // Read through an Optional, so an index outside the list yields null and is
                // skipped.
                CommentItem commentItem = CollectionHelper.getValueFromList(commentItems, i).orElse(null);
                if (commentItem != null && commentItem.getCommentId() == null && commentItem.getCreateTime() == null) {
                    User toReplyUser = commentItem.getToReplyUser();
                    User relayUser = HiMsgManagerFactory.getGroupInstance().flatMap(
                        manager -> manager.getUserById(publishCommentEntity.getCommentsInfo().getRelayAccountId()))
                        .orElse(new User(publishCommentEntity.getCommentsInfo().getRelayAccountId(), null, null));
                    String cacheCommentContent = commentItem.getContent();
                    String content = publishCommentEntity.getCommentsInfo().getContents();

                    boolean isUserEmpty = TextUtils.isEmpty(toReplyUser.getId()) && TextUtils.isEmpty(relayUser.getId());
                    if ((isUserEmpty || toReplyUser.getId().equals(relayUser.getId()))
                        && cacheCommentContent.equals(content)) {
                        commentItems.remove(commentItem);
                        i--;
                    }
                }
            }
            // The view refresh and the failure toast are posted even when no pending item matched.
            getView().ifPresent(view -> Optional.ofNullable(view.getActivity()).ifPresent(activity -> {
                activity.runOnUiThread(() -> {
                    view.getContract().updateComment(story.getTopicId(), true);
                    HiToast.makeHiText(activity, R.string.mt_comment_add_failed, 0).show();
                });
            }));
        }

        /**
         * 删除评论失败时，将评论恢复到缓存中并更新到view层
         */
        private void addCacheForDeleteComment(final int index, final List<CommentItem> deleteCommentItems,
            final CommentItem deleteCommentItem) {
            // An index equal to the size is allowed and appends at the end. For example, deleting
            // the last of 3 comments saves index 2, the list then has 2 items, and the comment
            // goes back at 2. An index of -1 returns without change.
            if (index < 0 || index > deleteCommentItems.size()) {
                return;
            }
            // Reinserts the same object that was removed, so the comment keeps its id and time.
            deleteCommentItems.add(index, deleteCommentItem);
            getView().ifPresent(view -> Optional.ofNullable(view.getActivity()).ifPresent(activity ->
                activity.runOnUiThread(() ->
                    view.getContract().updateComment(deleteCommentItem.getTopicId(), false))));
        }
    }
}
