/*
 * Serialises like and unlike requests per story and group, so at most one request per key is in
 * flight and later taps are reconciled afterwards. sendLike records the latest wanted state in the
 * pending map. If nothing is in progress for that key, it marks the key in progress and posts
 * sendLikeInternal or sendUnLikeInternal to the main thread after a short delay. Those build
 * publish or delete entities and pass them to HwStoryManager with a callback. On the main thread
 * the callback updates the StoryItem, clears the in-progress entry and calls sendLike again if the
 * pending state differs from the outcome. Failures also message the registered handler and show a
 * toast.
 */
package com.huawei.moments.story.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.story.model.CommentDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.CommentsPublishEntity;
import com.huawei.caas.messages.aidl.story.model.DeleteCommentEntity;
import com.huawei.caas.messages.aidl.story.model.PublishCommentEntity;
import com.huawei.caas.messages.aidl.story.model.PublishCommentRespEntity;
import com.huawei.caas.messages.engine.story.HwStoryManager;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.manager.StoryDbManager;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.story.CommentConfig;
import com.huawei.himsg.model.story.CommentItem;
import com.huawei.himsg.model.story.FavortItem;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.receiver.CaasKitMsgDispatcher;
import com.huawei.himsg.story.util.comments.StoryLikeUnLikeUtil;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.moments.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 点赞点赞 帮助类
 */
public class StoryLikeHelper {
    private static final String TAG = StoryLikeHelper.class.getSimpleName();

    /**
     * Delay in milliseconds that runOnUiThreadDelay waits before a queued request is built and
     * sent.
     */
    private static final int TIME_INTERVAL = 120;

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile StoryLikeHelper sInstance;

    /**
     * Receives message 8001 when an unlike fails and 8002 when a like fails, with the
     * CommentConfig as obj. It stays null until setLikeHandler is called, and every send checks
     * for that.
     */
    private Handler mLikeHandler;

    /**
     * 用于存储时光轴点赞的 PendingRequest
     */
    private final Map<String, Boolean> mPendingRequestMap = new ConcurrentHashMap<>();

    /**
     *  用于存储时光轴正在处理的 InProgress Request
     */
    private final Map<String, Boolean> mInProgressRequestMap = new ConcurrentHashMap<>();

    /**
     * Bound to the main looper. The delayed sends and every callback follow-up run through it, so
     * the StoryItem changes and the follow-up sendLike calls happen on the UI thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private StoryLikeHelper() {
    }

    /**
     * 单例
     *
     * @return instance
     */
    public static StoryLikeHelper getInstance() {
        // Double-checked locking: the lock is only taken while no instance exists yet, and the
        // second check stops two racing threads from each creating one.
        if (sInstance == null) {
            synchronized (StoryLikeHelper.class) {
                if (sInstance == null) {
                    sInstance = new StoryLikeHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取当前时光轴点赞状态  操作 pendingRequest
     *
     * @param RequestId request id
     * @return Optional<Boolean>
     */
    private Optional<Boolean> getPendingLikeRequest(@NonNull String RequestId) {
        // ConcurrentHashMap holds no null values, so the Optional is empty only when the key is
        // absent or is removed between the check and the get.
        if (mPendingRequestMap.containsKey(RequestId)) {
            return Optional.ofNullable(mPendingRequestMap.get(RequestId));
        }
        return Optional.empty();
    }

    /**
     * 获取当前时光轴点赞状态 操作 InProgress Request
     *
     * @param RequestId request id
     * @return Optional<Boolean>
     */
    private Optional<Boolean> getInProgressLikeRequest(@NonNull String RequestId) {
        if (mInProgressRequestMap.containsKey(RequestId)) {
            return Optional.ofNullable(mInProgressRequestMap.get(RequestId));
        }
        return Optional.empty();
    }

    /**
     * 对外查询获取时光轴的点赞状态
     *
     * @return pending status if present, else in-progress status
     */
    public Optional<Boolean> getCurrentLikeStatus(String RequestId) {
        // A null or empty id has no entry in either map, so it reports no state.
        if (TextUtils.isEmpty(RequestId)) {
            return Optional.empty();
        }
        // The pending value is the user's latest wish and wins over the direction already being
        // sent. Only when nothing is pending does the in-flight direction describe the state.
        Optional<Boolean> pendingLikeStatus = getPendingLikeRequest(RequestId);
        if (pendingLikeStatus.isPresent()) {
            return pendingLikeStatus;
        }
        return getInProgressLikeRequest(RequestId);
    }

    /**
     * 对外设置点赞监听
     *
     * @param likeHandler likeHandler
     */
    public void setLikeHandler(final Handler likeHandler) {
        // A null handler is ignored, so the previously registered handler stays in place.
        if (likeHandler == null) {
            return;
        }
        mLikeHandler = likeHandler;
    }

    private void runOnUiThread(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    private void runOnUiThreadDelay(Runnable runnable) {
        mMainHandler.postDelayed(runnable, TIME_INTERVAL);
    }

    /**
     * Runs on the main thread after the delay. The CommentConfig's group decides which group ids
     * the favour covers.
     */
    private void sendLikeInternal(StoryItem storyItem, CommentConfig commentConfig) {
        PublishCommentEntity request = new PublishCommentEntity();

        request.setTopicId(storyItem.getTopicId());
        request.setCommentsInfo(null);
        request.setCommentsType(0);
        request.setCommentsUser(storyItem.getUser().getId());
        request.setDeviceType(AccountUtils.getDeviceType());
        // getFavorGroupIdList may also set originCommentId on commentConfig as a side effect when
        // the user already has a favour.
        request.setGroupIdList(getFavorGroupIdList(storyItem, commentConfig));
        // When the user already has a server favour and the group list is non-empty, the request
        // carries that favour's dummy key as its comments id, so the publish refers to the
        // existing favour.
        if (storyItem.getCurUserFavorite() != null
                && request.getGroupIdList() != null && request.getGroupIdList().size() > 0) {
            request.setCommentsId(storyItem.getCurUserFavorite().getDummyKey());
        }
        request.setPublishType(0);

        LogUtils.info(TAG, "commentsId = " + request.getCommentsId());
        LogUtils.info(TAG, "topicId = " + request.getTopicId());

        // Building the callback removes the pending entry for this key.
        LikePublishCallback cb = new LikePublishCallback(storyItem, commentConfig, mLikeHandler);
        // A return of 1 means the request was refused at once. onFailure is then invoked directly
        // so the in-progress entry, the handler message and the toast follow the normal failure
        // path.
        if (HwStoryManager.publishComment(request, cb) == 1) {
            LogUtils.error(TAG, "Invalid params");
            cb.onFailure(1, "");
        }
    }

    /**
     * Works out the group ids an unlike removes. When a group id is given, it is the only entry.
     * Without one, the group list comes from the stored comment row for this topic and account if
     * the user has a server favour, or from the local favour otherwise. It returns an empty list
     * for a null story, or when the row is not found.
     */
    public List<String> getCancelGroupIdList(StoryItem storyItem, String groupId) {
        List<String> cancelGroupId = new ArrayList<>();
        if (storyItem == null) {
            LogUtils.error(TAG, "getCancelGroupIdList: storyItem is null.");
            return cancelGroupId;
        }
        if (storyItem.getCurUserFavorite() != null) {
            if (groupId == null) {
                Optional<CommentItem> commentItemOptional = StoryDbManager.getInstance()
                        .queryCommentItemByTopicId(storyItem.getTopicId(),
                                AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
                if (commentItemOptional.isPresent()) {
                    cancelGroupId = commentItemOptional.get().getGroupIdList();
                }
            } else {
                cancelGroupId.add(groupId);
            }
        } else {
            if (groupId == null) {
                cancelGroupId = storyItem.getMyFavorite().getGroupIdList();
            } else {
                cancelGroupId.add(groupId);
            }
        }
        return cancelGroupId;
    }

    private void sendUnLikeInternal(StoryItem storyItem, CommentConfig commentConfig) {
        // Without a server favour there is nothing to delete. Both map entries are cleared, so
        // later sendLike calls start fresh, and the handler gets the same 8001 message an unlike
        // failure sends.
        if (storyItem.getCurUserFavorite() == null) {
            LogUtils.error(TAG, "Favor remove failed, no current user favor present");

            // Both the pending and the in-progress entries for this key are removed here.
            mPendingRequestMap.remove(storyItem.getTopicId() + commentConfig.getGroupId());
            mInProgressRequestMap.remove(storyItem.getTopicId() + commentConfig.getGroupId());
            if (mLikeHandler != null) {
                Message msg = mLikeHandler.obtainMessage(8001);
                msg.obj = commentConfig;
                mLikeHandler.sendMessage(msg);
            }
            return;
        }

        DeleteCommentEntity request = new DeleteCommentEntity();
        request.setDeviceType(AccountUtils.getDeviceType());
        // The delete targets the server favour's id, not the dummy key used when publishing.
        request.setCommentsId(storyItem.getCurUserFavorite().getId());
        request.setTopicId(storyItem.getTopicId());
        request.setCreateUserId(storyItem.getUser().getId());
        request.setPublishType(0);

        //设置删除组ID
        request.setGroupIdList(getCancelGroupIdList(storyItem, commentConfig.getGroupId()));

        LogUtils.info(TAG, "commentsId = " + request.getCommentsId());
        LogUtils.info(TAG, "topicId = " + request.getTopicId());
        StoryLikeUnLikeUtil.getInstance().addMyPublishCommentsId(request.getCommentsId());

        UnLikePublishCallback cb = new UnLikePublishCallback(storyItem, commentConfig, mLikeHandler);

        // Same immediate-refusal handling as in sendLikeInternal: a return of 1 goes straight to
        // onFailure.
        if (HwStoryManager.deleteComment(request, cb) == 1) {
            LogUtils.error(TAG, "Invalid params");
            cb.onFailure(1, "");
        }
    }

    /**
     * Null story or config yields an empty list. Example with a favour, a null group and story
     * groups [a, b]: it returns the story's list [a, b] and sets originCommentId. With group g2 it
     * returns [g2]. Without a favour it returns [g2], or the story's list when the group is null.
     */
    public List<String> getFavorGroupIdList(StoryItem storyItem, CommentConfig commentConfig) {
        List<String> favorGroupId = new ArrayList<>();
        if (storyItem == null || commentConfig == null) {
            LogUtils.error(TAG, "getFavorGroupIdList: storyItem or commentConfig is null");
            return favorGroupId;
        }
        String currentGroupId = commentConfig.getGroupId();
        if (storyItem.getCurUserFavorite() != null) {
            if (currentGroupId == null) {
                favorGroupId = storyItem.getGroupIdList();
            }
            // A non-null current group only reaches here with the fresh empty list, and the
            // contains check keeps the group from being added twice.
            if (favorGroupId != null && currentGroupId != null && !favorGroupId.contains(currentGroupId)) {
                favorGroupId.add(currentGroupId);
            }
            if (favorGroupId != null && favorGroupId.size() > 0) {
                commentConfig.setOriginCommentId(storyItem.getCurUserFavorite().getDummyKey());
            }
        } else {
            if (currentGroupId != null) {
                favorGroupId.add(currentGroupId);
            } else {
                favorGroupId = storyItem.getGroupIdList();
            }
        }
        return favorGroupId;
    }

    /**
     * Public entry point. A null story, empty topic id or null config is dropped silently.
     */
    public void sendLike(StoryItem storyItem, boolean doLiked, CommentConfig commentConfig) {
        if (storyItem == null || TextUtils.isEmpty(storyItem.getTopicId()) || commentConfig == null) {
            return;
        }

        LogUtils.info(TAG, String.format(Locale.ENGLISH, "Received %s request", doLiked ? "favor add" : "favor remove"));

        // The key concatenates topic id and group id, and a null group becomes the text "null".
        // For example, "t1" and "g2" give "t1g2". The callbacks build the same key.
        String requestPair = storyItem.getTopicId() + commentConfig.getGroupId();
        // Always overwritten, so only the newest requested direction survives for the callbacks to
        // compare.
        mPendingRequestMap.put(requestPair, doLiked);

        // Only the first call for a key starts a request. Calls made while it is in flight just
        // update the pending value, which the callback resolves when it finishes.
        if (!mInProgressRequestMap.containsKey(requestPair)) {
            if (doLiked) {
                mInProgressRequestMap.put(requestPair, true);
                runOnUiThreadDelay(() -> sendLikeInternal(storyItem, commentConfig));
            } else {
                mInProgressRequestMap.put(requestPair, false);
                runOnUiThreadDelay(() -> sendUnLikeInternal(storyItem, commentConfig));
            }
        } else {
            LogUtils.info(TAG, "Request in progress, adding to pending list");
        }
    }

    /**
     * Handles the delete result of an unlike. On success it removes the favour from the StoryItem,
     * and on failure it notifies and toasts. In both cases it then resolves any pending wish for
     * the same key.
     */
    public class UnLikePublishCallback extends MsgRequestCallback<String> {
        private final StoryItem storyItem;
        private final CommentConfig commentConfig;
        private String likeId;
        private final Handler mHandler;

        public UnLikePublishCallback(StoryItem storyItem, CommentConfig commentConfig, Handler handler) {
            this.storyItem = storyItem;
            this.commentConfig = commentConfig;
            this.mHandler = handler;
            this.likeId = storyItem.getTopicId() + commentConfig.getGroupId();
            // Clearing the pending entry here means anything found pending later was requested
            // after this delete was built.
            mPendingRequestMap.remove(likeId);
            LogUtils.info(TAG, "Sending favor remove request");
        }

        @Override
        public void onSuccess(int i, String s) {
            LogUtils.info(TAG, "favor remove success");
            HaHelper.onSuccessEvent("1824");
            // State changes and follow-up requests are posted to the main handler, matching the
            // thread the sends ran on.
            runOnUiThread(() -> {
                deleteFavor();
                mInProgressRequestMap.remove(likeId);
                // The unlike succeeded. A pending true means the user liked again meanwhile, so a
                // like is sent. A pending false already matches and is simply dropped.
                getPendingLikeRequest(likeId).ifPresent(likeResult -> {
                    if (likeResult) {
                        sendLike(storyItem, true, commentConfig);
                    } else {
                        mPendingRequestMap.remove(likeId);
                    }
                });
            });
        }

        @Override
        public void onFailure(int i, String s) {
            LogUtils.info(TAG, "favor remove failed");

            LinkedHashMap<String, String> errorInfo = new LinkedHashMap<>();
            errorInfo.put("errorCode", String.valueOf(i));
            errorInfo.put("reason", s);
            HaHelper.onReportException("1424", errorInfo);
            runOnUiThread(() -> {
                if (this.mHandler != null) {
                    // Message 8001 tells the UI the unlike failed, so it can restore the liked
                    // look for this config.
                    Message msg = this.mHandler.obtainMessage(8001);
                    msg.obj = commentConfig;
                    this.mHandler.sendMessage(msg);
                }
                mInProgressRequestMap.remove(likeId);
                // The favour still exists after a failure. A pending true already matches and is
                // dropped, while a pending false retries the unlike.
                getPendingLikeRequest(likeId).ifPresent(likeResult -> {
                    if (likeResult) {
                        mPendingRequestMap.remove(likeId);
                    } else {
                        sendLike(storyItem, false, commentConfig);
                    }
                });
                HiToast.makeHiText(AppHolder.getInstance().getContext(),
                        R.string.mt_comment_delete_favorite_failed, Toast.LENGTH_SHORT).show();
            });
        }

        /**
         * Removes the local favour from the favour list and the story. With no group, the server
         * favour is cleared. With a group, only that group leaves its list, and the favour is
         * cleared once the list is empty. For example, [g1, g2] minus g1 keeps [g2], and then
         * minus g2 clears it. Finally, dispatcher event 1009 is raised with topic and account.
         */
        private void deleteFavor() {
            storyItem.getFavorters().remove(storyItem.getMyFavorite());
            if (commentConfig.getGroupId() == null) {
                storyItem.setCurUserFavorite(null);
            } else {
                FavortItem servFavel = storyItem.getCurUserFavorite();
                if (servFavel != null && servFavel.getGroupIdList() != null) {
                    servFavel.getGroupIdList().remove(commentConfig.getGroupId());
                    int newGroupIdList = servFavel.getGroupIdList().size();
                    if (newGroupIdList == 0) {
                        storyItem.setCurUserFavorite(null);
                    }
                }
            }
            storyItem.setMyFavorite(null);
            CommentDeleteEntity entity = new CommentDeleteEntity();
            entity.setTopicId(storyItem.getTopicId());
            entity.setAccountId(AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
            CaasKitMsgDispatcher.getInstance().notifyMineComment(1009, commentConfig, entity);
        }
    }

    /**
     * Handles the publish result of a like. On success it adds a favour to the StoryItem, and on
     * failure it notifies and toasts. In both cases it then resolves any pending wish for the same
     * key.
     */
    public class LikePublishCallback extends MsgRequestCallback<PublishCommentRespEntity> {
        private final StoryItem storyItem;
        private final CommentConfig commentConfig;
        private String likeId;
        private final Handler mHandler;

        public LikePublishCallback(StoryItem storyItem, CommentConfig commentConfig, Handler handler) {
            this.storyItem = storyItem;
            this.commentConfig = commentConfig;
            this.mHandler = handler;
            this.likeId = storyItem.getTopicId() + commentConfig.getGroupId();
            mPendingRequestMap.remove(likeId);
            LogUtils.info(TAG, "Sending favor add request");
        }

        @Override
        public void onSuccess(int i, PublishCommentRespEntity publishCommentRespEntity) {
            LogUtils.info(TAG, "favor add success, commentsId = " + publishCommentRespEntity.getCommentsId()
                    + ", topicId = " + storyItem.getTopicId());
            HaHelper.onSuccessEvent("1821");
            // The comments id returned by the server is registered with StoryLikeUnLikeUtil, just
            // as sendUnLikeInternal registers the id it deletes.
            StoryLikeUnLikeUtil.getInstance().
                    addMyPublishCommentsId(publishCommentRespEntity.getCommentsId());

            runOnUiThread(() -> {
                addFavorItem(publishCommentRespEntity);
                mInProgressRequestMap.remove(likeId);
                // The like succeeded. A pending false means the user unliked meanwhile, so an
                // unlike is sent. A pending true already matches and is dropped.
                getPendingLikeRequest(likeId).ifPresent(likeResult -> {
                    if (likeResult) {
                        mPendingRequestMap.remove(likeId);
                    } else {
                        sendLike(storyItem, false, commentConfig);
                    }
                });
            });
        }

        /**
         * The new favour uses the returned comments id as both its id and its dummy key, and
         * belongs to the current account. Its group list is recomputed by getFavorGroupIdList,
         * which may set originCommentId again.
         */
        private void addFavorItem(PublishCommentRespEntity publishCommentRespEntity) {
            if (publishCommentRespEntity == null) {
                LogUtils.error(TAG, "publishCommentRespEntity == null");
                return;
            }
            FavortItem favorItem = new FavortItem();
            favorItem.setUser(new User(AccountUtils.getAccountId(AppHolder.getInstance().getContext()), null, null));
            favorItem.setId(publishCommentRespEntity.getCommentsId());
            favorItem.setTopicId(storyItem.getTopicId());
            favorItem.setDummyKey(publishCommentRespEntity.getCommentsId());
            favorItem.setAccountId(AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
            favorItem.setGroupIdList(getFavorGroupIdList(storyItem, commentConfig));
            //清除点赞状态缓存，确保获取的状态为最新的
            storyItem.cancelMyFavoriteCache();
            storyItem.getFavorters().add(favorItem);
            // An existing server favour is kept. Only a story with none adopts the new item, while
            // myFavorite is always replaced.
            if (storyItem.getCurUserFavorite() == null) {
                storyItem.setCurUserFavorite(favorItem);
            }
            storyItem.setMyFavorite(favorItem);
            CommentsPublishEntity entity = new CommentsPublishEntity();
            entity.setTopicId(storyItem.getTopicId());
            entity.setAccountId(AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
            CaasKitMsgDispatcher.getInstance().notifyMineComment(1006, commentConfig, entity);
        }

        @Override
        public void onFailure(int i, String s) {
            LogUtils.info(TAG, "favor add failed: " + i);

            LinkedHashMap<String, String> errorInfo = new LinkedHashMap<>();
            errorInfo.put("errorCode", String.valueOf(i));
            errorInfo.put("reason", s);
            HaHelper.onReportException("1440", errorInfo);

            runOnUiThread(() -> {
                if (this.mHandler != null) {
                    // Message 8002, unlike the 8001 for unlike failures, tells the UI the like
                    // failed.
                    Message msg = this.mHandler.obtainMessage(8002);
                    msg.obj = commentConfig;
                    this.mHandler.sendMessage(msg);
                }
                mInProgressRequestMap.remove(likeId);
                // The item is still not liked after a failure. A pending true retries the like,
                // while a pending false already matches and is dropped.
                getPendingLikeRequest(likeId).ifPresent(likeResult -> {
                    if (likeResult) {
                        sendLike(storyItem, true, commentConfig);
                    } else {
                        mPendingRequestMap.remove(likeId);
                    }
                });
                HiToast.makeHiText(AppHolder.getInstance().getContext(),
                        R.string.mt_comment_add_favorite_failed, Toast.LENGTH_SHORT).show();
            });
        }
    }
}
