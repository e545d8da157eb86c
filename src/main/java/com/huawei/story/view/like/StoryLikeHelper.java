/*
 * Serialises like and unlike requests for each story topic so that only one server request per
 * topic is in flight. A caller's wish is stored in the pending map. If nothing is in flight for
 * that topic, the wish is sent at once, and the callback's constructor moves it from the pending
 * map to the in-progress map. Each result is handled on the main thread: the in-progress entry is
 * cleared, registered handlers receive a LIKE_CHANGED message, and a pending wish that differs
 * from the resulting state is sent as the next request. getCurrentLikeStatus reports the newest
 * wish, so the UI can show it before the server confirms.
 */
package com.huawei.story.view.like;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.story.model.DeleteCommentEntity;
import com.huawei.caas.messages.aidl.story.model.PublishCommentEntity;
import com.huawei.caas.messages.aidl.story.model.PublishCommentRespEntity;
import com.huawei.caas.messages.engine.story.HwStoryManager;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.story.FavortItem;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.utils.AccountUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Story like helper.
 */
public class StoryLikeHelper {
    /**
     * Common key for story viewer.
     */
    public static final String STORY_VIEWER = "receiver_story_viewer";

    /**
     * Like changed.
     */
    public static final int LIKE_CHANGED = 3000;

    private static final String TAG = StoryLikeHelper.class.getSimpleName();

    /**
     * Latest like (true) or unlike (false) wish per topic id that has not yet been sent. A newer
     * call overwrites an older one, so only the last tap survives.
     */
    private final Map<String, Boolean> mPendingRequestMap = new ConcurrentHashMap<>();

    /**
     * Topic ids whose request is in flight, mapped to true for like and false for unlike. Its
     * presence for a topic blocks sendLike from starting a second request.
     */
    private final Map<String, Boolean> mInProgressRequestMap = new ConcurrentHashMap<>();

    /**
     * Handlers keyed by caller-chosen keys. Registering with an existing key replaces that key's
     * handler.
     */
    private final Map<String, Handler> mLikeListener = new ConcurrentHashMap<>();

    /**
     * Lets network callbacks, which may arrive on any thread, run their map updates and
     * notifications on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private static volatile StoryLikeHelper sInstance = null;

    private StoryLikeHelper() {}

    /**
     * Returns the singleton instance for story like helper
     *
     * @return Instance of story like helper
     */
    public static StoryLikeHelper getInstance() {
        // Double-checked locking. The volatile field makes the instance built inside the lock
        // visible to threads that skip the lock.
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
     * Get current like status.
     *
     * @param topicId topicId key
     * @return current like status.
     */
    public Optional<Boolean> getCurrentLikeStatus(String topicId) {
        // An empty or null id has no entry, so no status is reported.
        if (TextUtils.isEmpty(topicId)) {
            return Optional.empty();
        }
        // A queued wish is newer than the one in flight. For example, like in flight plus unlike
        // pending reports false.
        Optional<Boolean> likeStatus = getPendingLikeRequest(topicId);
        if (likeStatus.isPresent()) {
            return likeStatus;
        }
        return getInProgressLikeRequest(topicId);
    }

    /**
     * Register like listener.
     *
     * @param key key
     * @param handler like changed handler
     */
    public void registerLikeListener(String key, Handler handler) {
        // Null handlers and empty keys are ignored rather than stored.
        if (handler == null || TextUtils.isEmpty(key)) {
            return;
        }
        mLikeListener.put(key, handler);
    }

    /**
     * send like or unlike request
     *
     * @param storyItem story item.
     * @param isLike true if like need to be added else false.
     */
    public void sendLike(StoryItem storyItem, boolean isLike) {
        if (storyItem == null || TextUtils.isEmpty(storyItem.getTopicId())) {
            return;
        }
        LogUtils.info(String.format(Locale.ENGLISH, "Received %s request",
            isLike ? "favor add" : "favor remove"));
        // The wish is stored before the in-progress check. If a request is running, its callback
        // picks the wish up when it completes. Example: like in flight, then sendLike(false) gives
        // pending false, and the like's onSuccess then sends the unlike.
        mPendingRequestMap.put(storyItem.getTopicId(), isLike);
        if (!mInProgressRequestMap.containsKey(storyItem.getTopicId())) {
            if (isLike) {
                sendLikeInternal(storyItem);
            } else {
                sendUnLikeInternal(storyItem);
            }
        } else {
            LogUtils.info(TAG, "Request in progress, adding to pending list");
        }
    }

    /**
     * Unregister like listener.
     *
     * @param key key
     */
    public void unregisterLikeListener(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mLikeListener.remove(key);
    }

    /**
     * containsKey is checked first because ConcurrentHashMap.get returns null for an absent key.
     * ofNullable guards the value in case the entry is removed between the two calls.
     */
    private Optional<Boolean> getPendingLikeRequest(String topicId) {
        if (mPendingRequestMap.containsKey(topicId)) {
            return Optional.ofNullable(mPendingRequestMap.get(topicId));
        }
        return Optional.empty();
    }

    private Optional<Boolean> getInProgressLikeRequest(String topicId) {
        if (mInProgressRequestMap.containsKey(topicId)) {
            return Optional.ofNullable(mInProgressRequestMap.get(topicId));
        }
        return Optional.empty();
    }

    /**
     * The story is passed as the message object. Each handler receives it on its own looper.
     */
    private void notifyLikeListeners(StoryItem story) {
        mLikeListener.values().forEach(handler ->
            handler.sendMessage(handler.obtainMessage(LIKE_CHANGED, story)));
    }

    private void runOnUiThread(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    /**
     * Builds a like request: comments type 0, publish type 1, no comment text and no groups, sent
     * for the story's user. Constructing the callback marks the topic in progress before the
     * request leaves.
     */
    private void sendLikeInternal(StoryItem storyItem) {
        PublishCommentEntity publishCommentEntity = new PublishCommentEntity();
        publishCommentEntity.setCommentsInfo(null);
        publishCommentEntity.setCommentsType(0);
        publishCommentEntity.setCommentsUser(storyItem.getUser().getId());
        publishCommentEntity.setDeviceType(AccountUtils.getDeviceType());
        publishCommentEntity.setGroupIdList(new ArrayList<>());
        publishCommentEntity.setTopicId(storyItem.getTopicId());
        publishCommentEntity.setPublishType(1);
        LikePublishCallback publishCallback = new LikePublishCallback(storyItem);
        int result = HwStoryManager.publishComment(publishCommentEntity,
            publishCallback);
        // A return value of 1 means the request was refused, so the failure path runs here to
        // clear the in-progress entry that the callback constructor already set.
        if (result == 1) {
            LogUtils.error(TAG, "Invalid params");
            publishCallback.onFailure(1, "");
        }
    }

    private void sendUnLikeInternal(StoryItem storyItem) {
        // An unlike needs the id of the current user's existing favour. Without one, the wish is
        // dropped and listeners are told to refresh, and nothing is marked in progress.
        if (storyItem.getCurUserFavorite() == null) {
            LogUtils.error(TAG, "Favor remove failed, no current user favor present");
            mPendingRequestMap.remove(storyItem.getTopicId());
            notifyLikeListeners(storyItem);
            return;
        }
        DeleteCommentEntity deleteCommentEntity = new DeleteCommentEntity();
        deleteCommentEntity.setDeviceType(AccountUtils.getDeviceType());
        deleteCommentEntity.setTopicId(storyItem.getTopicId());
        // The favour id comes from the earlier like's server response, stored by addFavorItem.
        deleteCommentEntity.setCommentsId(storyItem.getCurUserFavorite().getId());
        deleteCommentEntity.setCreateUserId(storyItem.getUser().getId());
        deleteCommentEntity.setPublishType(1);
        deleteCommentEntity.setGroupIdList(new ArrayList<>());
        UnLikePublishCallback publishCallback = new UnLikePublishCallback(storyItem);
        int result = HwStoryManager.deleteComment(deleteCommentEntity,
            publishCallback);
        if (result == 1) {
            LogUtils.error(TAG, "Invalid params");
            publishCallback.onFailure(1, "");
        }
    }

    public class LikePublishCallback extends
        MsgRequestCallback<PublishCommentRespEntity> {

        private final StoryItem storyItem;

        /**
         * Marking in progress and clearing pending together moves the wish from queued to sent.
         * getCurrentLikeStatus then falls back to the in-progress value.
         */
        public LikePublishCallback(StoryItem storyItem) {
            this.storyItem = storyItem;
            mInProgressRequestMap.put(storyItem.getTopicId(), true);
            mPendingRequestMap.remove(storyItem.getTopicId());
            LogUtils.info(TAG, "Sending favor add request");
        }


        @Override
        public void onSuccess(int resultCode,
            PublishCommentRespEntity respEntity) {
            LogUtils.info(TAG, "favor add success");
            // The pending lookup comes after the in-progress entry is removed, so a resend from
            // here can start at once. A pending like matches the new liked state and is discarded,
            // while a pending unlike is sent next.
            runOnUiThread(() -> {
                mInProgressRequestMap.remove(storyItem.getTopicId());
                addFavorItem(storyItem, respEntity);
                notifyLikeListeners(storyItem);
                Optional<Boolean> pendingRequest = getPendingLikeRequest(storyItem.getTopicId());
                pendingRequest.ifPresent(isPendingLike -> {
                    if (isPendingLike.booleanValue()) {
                        mPendingRequestMap.remove(storyItem.getTopicId());
                    } else {
                        sendLike(storyItem, false);
                    }
                });
            });
        }

        /**
         * Records the new favour as the current user's, with the server's comment id as both id
         * and dummy key, so a later unlike can delete it. The user object is null when the group
         * manager or user lookup yields nothing.
         */
        private void addFavorItem(StoryItem storyItem,
            PublishCommentRespEntity respEntity) {
            if (respEntity == null) {
                return;
            }
            FavortItem favortItem = new FavortItem();
            User user = HiMsgManagerFactory.getGroupInstance().flatMap(
                msgManager -> msgManager.getUserById(
                    AccountUtils.getAccountId(AppHolder.getInstance().getContext())))
                .orElse(null);
            favortItem.setUser(user);
            favortItem.setId(respEntity.getCommentsId());
            favortItem.setTopicId(storyItem.getTopicId());
            favortItem.setDummyKey(respEntity.getCommentsId());
            favortItem.setAccountId(AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
            favortItem.setGroupIdList(new ArrayList<>());
            storyItem.setCurUserFavorite(favortItem);
        }


        @Override
        public void onFailure(int errCode, String errDesc) {
            LogUtils.info(TAG, "favor add failed");
            // The story is still unliked after this failure. A pending like is retried and a
            // pending unlike is discarded as already satisfied.
            runOnUiThread(() -> {
                mInProgressRequestMap.remove(storyItem.getTopicId());
                notifyLikeListeners(storyItem);
                Optional<Boolean> pendingRequest = getPendingLikeRequest(storyItem.getTopicId());
                pendingRequest.ifPresent(isPendingLike -> {
                    if (isPendingLike.booleanValue()) {
                        sendLike(storyItem, true);
                    } else {
                        mPendingRequestMap.remove(storyItem.getTopicId());
                    }
                });
            });
        }
    }

    /**
     * Mirror of LikePublishCallback for removing a favour. In-progress is set to false so status
     * queries report unliked.
     */
    public class UnLikePublishCallback extends MsgRequestCallback<String> {
        private final StoryItem storyItem;

        public UnLikePublishCallback(StoryItem storyItem) {
            this.storyItem = storyItem;
            mInProgressRequestMap.put(storyItem.getTopicId(), false);
            mPendingRequestMap.remove(storyItem.getTopicId());
            LogUtils.info(TAG, "Sending favor remove request");
        }

        @Override
        public void onSuccess(int resultCode, String respEntity) {
            LogUtils.info(TAG, "favor remove success");
            runOnUiThread(() -> {
                mInProgressRequestMap.remove(storyItem.getTopicId());
                // Clearing the favour means a later unlike hits the no-favour path until a new
                // like succeeds.
                storyItem.setCurUserFavorite(null);
                notifyLikeListeners(storyItem);
                Optional<Boolean> pendingRequest = getPendingLikeRequest(storyItem.getTopicId());
                // After a successful unlike, a pending like is sent next and a pending unlike is
                // already satisfied.
                pendingRequest.ifPresent(isPendingLike -> {
                    if (isPendingLike.booleanValue()) {
                        sendLike(storyItem, true);
                    } else {
                        mPendingRequestMap.remove(storyItem.getTopicId());
                    }
                });
            });

        }

        @Override
        public void onFailure(int errCode, String errDesc) {
            LogUtils.info(TAG, "favor remove failed");
            // The favour is still present after this failure, so a pending like is discarded and a
            // pending unlike is retried.
            runOnUiThread(() -> {
                mInProgressRequestMap.remove(storyItem.getTopicId());
                notifyLikeListeners(storyItem);
                Optional<Boolean> pendingRequest = getPendingLikeRequest(storyItem.getTopicId());
                pendingRequest.ifPresent(isPendingLike -> {
                    if (isPendingLike.booleanValue()) {
                        mPendingRequestMap.remove(storyItem.getTopicId());
                    } else {
                        sendLike(storyItem, false);
                    }
                });
            });
        }
    }
}
