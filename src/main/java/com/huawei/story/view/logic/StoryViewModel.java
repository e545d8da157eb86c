/*
 * Model layer behind the story viewer: it turns presenter requests into HwStoryManager calls,
 * StoryDbManager reads and writes, and media downloads, and reports each result through the
 * StoryResponseListener passed with that call. Most work runs on ThreadExecutor, and each network
 * request gets its own callback object, which is an inner class here. The one piece of shared
 * state is the list of topic ids with a download in flight. Callback constructors add to it,
 * success and failure paths remove from it, and both download entry points check it to drop repeat
 * requests. Comments go from an optimistic PUBLISHING item to SUCCESS or FAILED. Comment loads can
 * fall back to a cloud sync followed by one more database load. Server error codes from several
 * callbacks go through handleErrorCodes, which may remove a story locally or change its privacy
 * state.
 */
package com.huawei.story.view.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BaseModel;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.story.model.CommentInfoEntity;
import com.huawei.caas.messages.aidl.story.model.DeleteCommentEntity;
import com.huawei.caas.messages.aidl.story.model.DeleteStoryEntity;
import com.huawei.caas.messages.aidl.story.model.GetUserStoryEntity;
import com.huawei.caas.messages.aidl.story.model.PublishCommentEntity;
import com.huawei.caas.messages.aidl.story.model.PublishCommentRespEntity;
import com.huawei.caas.messages.aidl.story.model.PublishViewsNumberEntity;
import com.huawei.caas.messages.aidl.story.model.StoryInfoRespEntity;
import com.huawei.caas.messages.aidl.story.model.ViewStoryByAccountIdEntity;
import com.huawei.caas.messages.engine.story.HwStoryManager;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.manager.OfficialAccountCallback;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.manager.StoryDbManager;
import com.huawei.himsg.model.MtStoryType;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.story.CommentItem;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.model.story.StoryMedia;
import com.huawei.himsg.model.story.StoryPublishStatus;
import com.huawei.himsg.model.story.StoryUserItem;
import com.huawei.himsg.receiver.CaasKitMsgDispatcher;
import com.huawei.himsg.story.cache.OfficialAccountDataCache;
import com.huawei.himsg.story.receiver.StoryUserListDispatcher;
import com.huawei.himsg.story.util.OldStoryCleanUpUtils;
import com.huawei.himsg.story.util.StoryTimeUtils;
import com.huawei.himsg.story.util.StoryUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.StoryDownload;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.story.R;
import com.huawei.story.utils.StoryCommonUtil;
import com.huawei.user.avatar.AvatarLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * story Model.
 */
public class StoryViewModel extends BaseModel<StoryViewPresenter, StoryViewContract.Model>
    implements StoryViewContract.Model {
    private static final String TAG = "StoryViewModel";

    /**
     * Topic ids whose story fetch or media download has started and not yet finished. Story and
     * media downloads share this one list, so a pending story fetch for a topic also blocks a
     * media download for the same topic, and the reverse. Entries are added in callback
     * constructors, sometimes on an executor thread, and removed from callbacks, which is why the
     * list is a synchronized wrapper.
     */
    private final List<String> mDownloadProgressTopics = Collections.synchronizedList(new ArrayList<>());

    /**
     * The presenter given here is later read through the inherited presenter field by
     * deleteStoryAndRefreshView, which checks it for null before use.
     */
    public StoryViewModel(StoryViewPresenter presenter) {
        super(presenter);
    }

    @NonNull
    @Override
    public StoryViewContract.Model getContract() {
        // The class implements the contract interface itself, so it hands back this instance.
        return this;
    }

    @Override
    public void downloadStory(String accountId, String topicId, int fromCode, StoryViewContract.StoryResponseListener responseListener) {
        // Requests with missing ids or a missing listener are dropped, as are repeats for a topic
        // already in mDownloadProgressTopics. In each of these cases the listener gets no callback
        // at all.
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(topicId) || responseListener == null
                || mDownloadProgressTopics.contains(topicId)) {
            LogUtils.error(TAG, "download story invalid params or multiple tries");
            return;
        }
        LogUtils.info(TAG, "Download user story");
        ThreadExecutor.getInstance().execute(() -> {
            // With fromCode 107 the local database is checked first. A stored story whose type is
            // not RETRY_DOWNLOAD is delivered straight away and only its comments are refreshed
            // from the cloud, so no story request is sent. Placeholders of type RETRY_DOWNLOAD,
            // such as those built by GetAllStoriesCallback, fall through to a full fetch.
            if (fromCode == 107) {
                Optional<StoryItem> topicOptional = StoryDbManager.getInstance().getMomentsByTopicId(topicId);
                if (topicOptional.isPresent() && topicOptional.get().getType() != MtStoryType.RETRY_DOWNLOAD) {
                    responseListener.downloadStoryResponse(accountId, topicOptional.get());
                    cloudSyncComments(topicOptional.get(), responseListener, StoryUtils.isCurrentUser(accountId));
                    return;
                }
            }
            // Builds a query for the single story with this topic id from this account: query type
            // 1, at most one result.
            GetUserStoryEntity entity = new GetUserStoryEntity();
            entity.setQueryAccountId(accountId);
            entity.setQueryType(1);
            entity.setMaxNum(1);
            entity.setTopicId(topicId);
            entity.setDeviceType(AccountUtils.getDeviceType());
            // Creating the callback registers topicId as in flight, so the registration happens on
            // the executor thread just before the request goes out.
            StoryDownloadCallback callback = new StoryDownloadCallback(responseListener, accountId, topicId, fromCode);
            int errorCode = HwStoryManager.getUserStory(entity, callback);
            // A return value of 1 means the request was refused synchronously. The failure path is
            // then run by hand so the topic leaves the in-flight list. Code 1 matches no case in
            // handleErrorCodes, so no story is removed.
            if (errorCode == 1) {
                LogUtils.error(TAG, "Invalid params");
                callback.onFailure(errorCode, "");
            }
        });
    }

    @Override
    public void downloadFile(String fromAccId, StoryItem storyItem, StoryMedia mediaData, StoryViewContract.StoryResponseListener responseListener) {
        // This guard is the same as downloadStory's but also needs mediaData. A topic that still
        // has a story fetch pending is refused here too.
        if (TextUtils.isEmpty(fromAccId) || storyItem == null || TextUtils.isEmpty(storyItem.getTopicId()) || responseListener == null
                || mDownloadProgressTopics.contains(storyItem.getTopicId()) || mediaData == null) {
            LogUtils.error(TAG, "download file invalid params or multiple tries");
            return;
        }
        LogUtils.info(TAG, "Download story media");
        // A single object serves as both the completion and the failure listener. Its constructor
        // marks the topic in flight, and either outcome clears the mark.
        FileDownloadCallback callback = new FileDownloadCallback(responseListener, fromAccId, storyItem, mediaData);
        StoryDownload downloadInstance = new StoryDownload(callback);
        downloadInstance.setDownloadFailedListener(callback);
        // Unlike most methods here, this is not wrapped in ThreadExecutor. It starts the
        // StoryDownload on the calling thread, keyed by topic id, publish type and sender.
        downloadInstance.download(mediaData, storyItem.getTopicId(), storyItem.getPublishType(), fromAccId);
    }

    @Override
    public void loadOfficialAccountDetails(String publisherAccountId) {
        if (TextUtils.isEmpty(publisherAccountId)) {
            LogUtils.error(TAG, "Invalid official account details query params");
            return;
        }
        // The query runs on the executor. Its callback only logs or refreshes
        // OfficialAccountDataCache for this id, and nothing is reported to a listener.
        ThreadExecutor.getInstance().execute(() -> {
            OfficialAccountDbManager.requestAccountInfoById(publisherAccountId, new OfficialAccountQueryCallback(publisherAccountId));
        });
    }

    @Override
    public void getStoryItem(String topicId, StoryViewContract.StoryResponseListener responseListener) {
        if (responseListener == null || TextUtils.isEmpty(topicId)) {
            return;
        }
        ThreadExecutor.getInstance().execute(() -> {
            // The listener is called only when the database holds the topic. A missing topic
            // produces no callback.
            StoryDbManager.getInstance().getMomentsByTopicId(topicId).ifPresent(responseListener::getStoryItemResponse);
        });
    }

    @Override
    public void getAllStories(String queryAccountId, StoryViewContract.StoryResponseListener responseListener) {
        if (TextUtils.isEmpty(queryAccountId) || responseListener == null) {
            return;
        }
        // This request is sent from the calling thread with response type 1. The replies become
        // RETRY_DOWNLOAD placeholders in GetAllStoriesCallback, and each one still needs a
        // downloadStory call to get its content.
        ViewStoryByAccountIdEntity request = new ViewStoryByAccountIdEntity();
        request.setFromTopicId("");
        request.setQueryAccountId(queryAccountId);
        request.setDeviceType(AccountUtils.getDeviceType());
        request.setResponseType(1);
        HwStoryManager.viewStoryByAccountId(request, new GetAllStoriesCallback(queryAccountId, responseListener));
    }

    @Override
    public void syncComments(List<StoryItem> storyItems, boolean isCurrentUser, StoryViewContract.StoryResponseListener listener) {
        if (CollectionHelper.isEmpty(storyItems)) {
            return;
        }
        ThreadExecutor.getInstance().execute(() -> {
            // The first load uses isRetry true. If the database load fails, the comments are
            // synced from the cloud and loaded once more. If it succeeds, topics holding comments
            // of type -1 are synced again.
            StoryDbManager.getInstance().loadMomentsCommentFromDb(storyItems, new StoryCommentsSyncCallback(storyItems, listener, true, isCurrentUser), isCurrentUser);
        });
    }

    @Override
    public void updateMeeTimeTeamReadStatusAndDuration(StoryItem storyItem, String accountId) {
        ThreadExecutor.getInstance().execute(() -> {
            // Worked example: if the story was created 5.6 hours ago, hours is 5.6 and Math.round
            // gives 6, so six hours are added to the stored validity duration. With 5.4 hours
            // nothing like that happens: it rounds to 5.
            long elapsedTime = StoryTimeUtils.getCurrentTime() - storyItem.getCreateTime();
            double hours = (double) elapsedTime / (1000L * 60L * 60L);
            double roundedHours = Math.round(hours);
            int duration = storyItem.getValidityDuration() + NumericUtils.convertDoubleToInt(roundedHours);

            // The caller's StoryItem is changed in place before it is saved, so the caller sees
            // the new duration too. The database and the user-list dispatcher get the same object.
            storyItem.setValidityDuration(duration);
            StoryDbManager.getInstance().updateMeeTimeTeamReadStatusAndDuration(storyItem);
            StoryUserListDispatcher.getInstance().updateMeeTimeTeamReadStatusAndDuration(storyItem, accountId);
        });
    }

    @Override
    public void deleteMyStory(StoryItem storyItem, StoryUserItem storyUserItem, boolean isMakePrivate, StoryViewContract.StoryResponseListener listener) {
        // The request carries the topic as topicId, or as publishId for failed publishes; see
        // createDeleteStoryEntity.
        DeleteStoryEntity request = createDeleteStoryEntity(storyItem, isMakePrivate);
        LogUtils.info(TAG, "delete topic request.");
        DeleteMyStoryCallback callback = new DeleteMyStoryCallback(listener, storyItem, storyUserItem, isMakePrivate);
        int code = HwStoryManager.deleteStory(request, callback);
        // A synchronous result of 1 is turned into the callback's failure path, so the listener
        // always gets deleteMyStoryResponse with false in that case.
        if (code == 1) {
            LogUtils.error(TAG, "Invalid params");
            callback.onFailure(code, "");
        }
    }

    @Override
    public void getPublishedStory(StoryUserItem fromUserItem, StoryItem storyItem, StoryViewContract.StoryResponseListener listener) {
        // The listener is not checked here, so a null listener only fails later, inside the
        // executor task, and only when the topic exists.
        if (fromUserItem == null || storyItem == null || TextUtils.isEmpty(storyItem.getTopicId())) {
            return;
        }
        ThreadExecutor.getInstance().execute(() -> {
            Optional<StoryItem> topicOptional = StoryDbManager.getInstance().getMomentsByTopicId(storyItem.getTopicId());
            // The listener receives both the item passed in and the fresh copy read from the
            // database, so it can compare or replace one with the other.
            topicOptional.ifPresent(item -> listener.getPublishedStoryResponse(fromUserItem, storyItem, item));
        });
    }

    @Override
    public void onClickCommentReplyIcon(CommentItem commentItem, StoryViewContract.StoryResponseListener listener) {
        if (commentItem == null || listener == null) {
            return;
        }
        ThreadExecutor.getInstance().execute(() -> {
            // Assumes the comment has a user. The lookup and the synchronous name load are
            // blocking, which is why this runs on the executor.
            String uid = commentItem.getUser().getId();
            User contactItem = HiMsgManagerFactory.getGroupInstance()
                    .flatMap(groupManager -> groupManager.getUserById(uid)).orElse(null);
            // A commenter unknown to the group manager gets a minimal User holding only an id and
            // a name, and the contact details page opens instead of a chat thread.
            if (contactItem == null) {
                User newContactItem = new User();
                newContactItem.setId(uid);
                newContactItem.setName(
                        AvatarLoader.getInstance(AppHolder.getInstance().getContext()).loadAccountNameSync(uid));
                listener.launchContactDetailsPage(newContactItem);
            } else {
                getThreadItemForCommentsReply(commentItem, contactItem, listener);
            }
        });
    }

    @Override
    public void sendStoryComment(@NonNull String content, @NonNull StoryItem storyItem, @NonNull String accountId,
        @NonNull StoryViewContract.StoryResponseListener listener, boolean isContactProfilePic) {
        PublishCommentEntity request = new PublishCommentEntity();
        CommentInfoEntity commentInfoEntity = new CommentInfoEntity();
        commentInfoEntity.setContents(content);
        // Contents type is 1 when the comment is a contact profile picture and 0 for ordinary
        // text.
        commentInfoEntity.setContentsType(isContactProfilePic ? 1 : 0);
        // The generated publish id serves as the local comment id and publish id until the server
        // replies. That lets a FAILED comment be deleted or republished by the same id.
        commentInfoEntity.setPublishId(HwStoryManager.generatePublishId());
        request.setCommentsInfo(commentInfoEntity);
        request.setTopicId(storyItem.getTopicId());
        request.setDeviceType(AccountUtils.getDeviceType());
        request.setCommentsUser(storyItem.getUser().getId());
        request.setCommentsType(1);
        request.setPublishType(1);
        request.setGroupIdList(new ArrayList<>());
        // The optimistic PUBLISHING comment reaches the listener before the request is sent. Its
        // creation time is then copied into the request so both records carry the same timestamp.
        CommentItem commentItem = addCacheForAddComment(storyItem, request, accountId, listener);
        request.setCreateTime(commentItem.getCreateTime());
        // Network availability is read once, here. When offline, the request still goes to
        // publishComment with sendToCloud false, and CommentPublishCallback then treats even a
        // success as a failure, leaving the comment FAILED.
        boolean isSendToCloud = NetworkStatusManager.getInstance().isNetworkAvailable();
        request.setSendToCloud(isSendToCloud);
        CommentPublishCallback callback = new CommentPublishCallback(listener, storyItem, commentItem, isSendToCloud);
        int code = HwStoryManager.publishComment(request, callback);
        // A synchronous rejection marks the optimistic comment FAILED and shows the failure toast.
        // Because sendToCloud is set, it also runs handleErrorCodes, where code 1 does nothing.
        if (code == 1) {
            LogUtils.error(TAG, "Invalid params");
            callback.onFailure(code, "");
        }
    }

    @Override
    public void refreshStrangerStories(List<StoryUserItem> storyUserItemList, StoryViewContract.StoryResponseListener listener) {
        if (CollectionHelper.isEmpty(storyUserItemList) || listener == null) {
            return;
        }
        ThreadExecutor.getInstance().execute(() -> {
            // Only other users' entries are kept. The map ties each uid back to its StoryUserItem
            // so the lookup results can be applied to the original objects.
            Map<String, StoryUserItem> tempStoreMap = new HashMap<>();
            List<String> uids = new ArrayList<>();
            for (StoryUserItem item : storyUserItemList) {
                if (StoryUtils.isCurrentUser(item.getUserId()) || StoryUtils.isMeeTimeTeam(item.getUserId())) {
                    continue;
                }
                uids.add(item.getUserId());
                tempStoreMap.put(item.getUserId(), item);
            }
            // Without a group manager instance no item changes, but the listener is still told to
            // refresh below.
            HiMsgManagerFactory.getGroupInstance().ifPresent(groupMessageManager -> {
                Map<String, User> modifiedNameMap =
                        groupMessageManager.getAllUsers(uids, true).orElse(new HashMap<>());
                for (String uid : uids) {
                    User modifiedContactItem = modifiedNameMap.getOrDefault(uid, null);
                    StoryUserItem item = tempStoreMap.get(uid);
                    if (item == null) {
                        continue;
                    }
                    // A uid with no known contact gets a User built from its id and a
                    // synchronously loaded account name, and is flagged as a stranger. A known
                    // contact replaces the user and clears that flag.
                    if (modifiedContactItem == null) {
                        User newContactItem = new User();
                        newContactItem.setId(uid);
                        newContactItem.setName(AvatarLoader.getInstance(AppHolder.getInstance().getContext())
                                .loadAccountNameSync(uid));
                        item.setUser(newContactItem);
                        item.setStrangerContact(true);
                        tempStoreMap.put(uid, item);
                    } else {
                        item.setUser(modifiedContactItem);
                        item.setStrangerContact(false);
                    }
                }
            });
            // Runs whether or not any item was updated. It tells the listener that the
            // StoryUserItem objects it holds were changed in place.
            listener.refreshAddContactDetails();
        });
    }

    @Override
    public void updateViewsCount(Map<String, List<String>> viewCountMap) {
        if (CollectionHelper.isEmpty(viewCountMap)) {
            return;
        }
        ThreadExecutor.getInstance().execute(() -> {
            // Each publisher account gets its own request listing its viewed topic ids. The return
            // inside the lambda skips only a bad entry, not the rest of the map.
            viewCountMap.entrySet().forEach(itemTopicMap -> {
                if (itemTopicMap == null || TextUtils.isEmpty(itemTopicMap.getKey())
                    || CollectionHelper.isEmpty(itemTopicMap.getValue())) {
                    LogUtils.error(TAG, "Invalid view times entry for user");
                    return;
                }
                PublishViewsNumberEntity request = new PublishViewsNumberEntity();
                request.setDeviceType(AccountUtils.getDeviceType());
                request.setPublisherAccountId(itemTopicMap.getKey());
                request.setTopicIdList(itemTopicMap.getValue());
                HwStoryManager.publishNumberOfViews(request, new PublishViewsCallback());
            });
        });
    }

    @Override
    public void deleteComment(CommentItem commentItem, StoryItem storyItem, StoryViewContract.StoryResponseListener listener) {
        if (commentItem == null || storyItem == null || listener == null) {
            return;
        }
        StoryCommentDeleteCallback callback = new StoryCommentDeleteCallback(listener, storyItem, commentItem);
        // The local delete goes through the same callback as the server delete, so the listener
        // and the toasts behave the same either way.
        if (commentItem.getPublishStatus() == StoryPublishStatus.FAILED) {
            ThreadExecutor.getInstance().execute(() -> {
                // Failed comments are stored locally, delete local cache directly
                StoryDbManager.getInstance().deleteCommentByPublishId(commentItem.getPublishId(), callback);
            });
        } else {
            // For every status other than FAILED, the server gets a delete request with the
            // comment id and the story owner as creator. The current status index is sent along
            // with it.
            DeleteCommentEntity request = new DeleteCommentEntity();
            request.setDeviceType(AccountUtils.getDeviceType());
            request.setTopicId(commentItem.getTopicId());
            request.setCommentsId(commentItem.getCommentId());
            request.setCreateUserId(storyItem.getUser().getId());
            request.setPublishType(1);
            request.setGroupIdList(new ArrayList<>());
            request.setPublishStatus(commentItem.getPublishStatus().getIndex());
            request.setCommentsId(commentItem.getCommentId());
            // A synchronous result of 1 is sent to onFailure. That shows the failure toast and
            // reports a failed deletion with a null comment.
            int code = HwStoryManager.deleteComment(request, callback);
            if (code == 1) {
                LogUtils.error(TAG, "Invalid params");
                callback.onFailure(code, "");
            }
        }
    }

    @Override
    public void markCommentIdsAsRead(List<String> seenCommentIds) {
        ThreadExecutor.getInstance().execute(() -> {
            // Saves the read marks first, then sends event 1029 with no payload to the
            // receiver_conversation_view dispatcher, so the notice comes after the update.
            StoryDbManager.getInstance().markCommentsAsReadByCommentId(seenCommentIds);
            CaasKitMsgDispatcher.getInstance().notify("receiver_conversation_view", 1029, null);
        });
    }

    @Override
    public void retryCommentPublish(CommentItem commentItem, StoryItem storyItem, StoryViewContract.StoryResponseListener listener) {
        if (commentItem == null || listener == null || storyItem == null) {
            return;
        }
        // The request is rebuilt from the stored comment and keeps its original publish id, so the
        // server and the local record still match the same comment.
        PublishCommentEntity request = buildCommentRequest(commentItem, storyItem);
        // The status flips to PUBLISHING and the timestamp is renewed before the listener is told.
        // The UI updates first, and the request then carries the same new time.
        commentItem.setPublishStatus(StoryPublishStatus.PUBLISHING);
        commentItem.setCreateTime(StoryTimeUtils.getCurrentTime());
        listener.addCommentResponse(storyItem, commentItem);
        request.setCreateTime(commentItem.getCreateTime());
        boolean isSendToCloud = NetworkStatusManager.getInstance().isNetworkAvailable();
        request.setSendToCloud(isSendToCloud);
        CommentPublishCallback callback = new CommentPublishCallback(listener, storyItem, commentItem, isSendToCloud);
        // Unlike sendStoryComment, this uses the three-argument publishComment with true. The
        // result is still handled by a CommentPublishCallback built the same way.
        int code = HwStoryManager.publishComment(request, callback, true);
        if (code == 1) {
            LogUtils.error(TAG, "Invalid params");
            callback.onFailure(code, "");
        }
    }

    @Override
    public void getThreadItemForCommentsReply(CommentItem commentItem, User contactItem, StoryViewContract.StoryResponseListener listener) {
        if (contactItem == null || listener == null) {
            return;
        }
        // The found or new thread item carries the comment as its reply target, so the chat screen
        // can open with that reply attached.
        ThreadItem threadItem = getThreadItemInternal(contactItem);
        threadItem.setReplyCommentItem(commentItem);
        listener.commentReplyThreadItem(threadItem);
    }

    private ThreadItem getThreadItemInternal(User contactItem) {
        // Looks up an existing thread by number, account id and comId with thread type 0, or
        // starts a new ThreadItem. Either way the contact fields are overwritten from the given
        // User.
        ThreadItem newThreadItem = MessageDbManager.getInstance()
                .queryThreadByComIdThreadType(contactItem.getNormalNum(), contactItem.getId(), contactItem.getComId(),
                        0)
                .orElse(new ThreadItem());
        newThreadItem.setContactName(contactItem.getName());
        newThreadItem.setAccountId(contactItem.getId());
        newThreadItem.setPhoneNumber(contactItem.getNormalNum());
        newThreadItem.setPhotoId(contactItem.getPhotoId());
        newThreadItem.setContactId(contactItem.getContactId());
        newThreadItem.setRecipientIds(contactItem.getComId());
        return newThreadItem;
    }

    private void cloudSyncComments(StoryItem currentTopic, StoryViewContract.StoryResponseListener responseListener,
        boolean isCurrentUser) {
        List<StoryItem> listTopics = new ArrayList<>();
        listTopics.add(currentTopic);
        // Syncs the one topic's comments from the cloud, with a final argument of 1. The reload
        // after success uses isRetry false, so a failed load removes the topic instead of starting
        // another sync.
        StoryDbManager.getInstance().syncComments(Collections.singletonList(currentTopic.getTopicId()),
            new MsgRequestCallback<String>() {
                @Override
                public void onSuccess(int statusCode, String resultData) {
                    StoryDbManager.getInstance().loadMomentsCommentFromDb(listTopics,
                        new StoryCommentsSyncCallback(listTopics, responseListener, false, isCurrentUser),
                        isCurrentUser);
                }

                @Override
                public void onFailure(int statusCode, String errMsg) {
                    responseListener.removeStoryFromSyncedList(listTopics);
                }
            }, 1);
    }

    /**
     * Used only for 20402 errors on the local user's own stories. It flags the topic's privacy
     * policy in the database and removes it from the dispatcher's list, passing true.
     */
    private void updateStoryPolicy(String localAccountId, String topicId) {
        LogUtils.info(TAG, "updateStoryPolicy");
        if (TextUtils.isEmpty(topicId)) {
            LogUtils.info(TAG, "topicId is empty");
            return;
        }
        StoryDbManager.getInstance().updateStoryPrivacyPolicy(topicId, true);
        StoryUserListDispatcher.getInstance().removeDeletedStory(localAccountId, topicId, true);
    }

    private void deleteStoryAndRefreshView(String queryAccountId, String topicId) {
        // Runs on the executor: the presenter drops the story from the view, expired-story cleanup
        // runs for this single topic, and the dispatcher's list removes it with false.
        ThreadExecutor.getInstance().execute(() -> {
            if (presenter != null) {
                presenter.removeStoryAndRefreshView(queryAccountId, topicId);
            }
            OldStoryCleanUpUtils.deleteExpiredStories(Collections.singletonList(topicId));
            StoryUserListDispatcher.getInstance().removeDeletedStory(queryAccountId, topicId, false);
        });
    }

    private void syncInvalidComments(List<StoryItem> invalidCommentTopic, StoryViewContract.StoryResponseListener listener, boolean isCurrentUser) {
        if (CollectionHelper.isEmpty(invalidCommentTopic)) {
            return;
        }
        // Only the topics flagged with comments of type -1 are synced again. The reload uses
        // isRetry false, so this happens at most once per original sync.
        List<String> invalidTopicIds = invalidCommentTopic.stream().map(StoryItem::getTopicId).collect(Collectors.toList());
        StoryDbManager.getInstance().syncComments(invalidTopicIds, new MsgRequestCallback<String>() {
            @Override
            public void onSuccess(int code, String result) {
                StoryDbManager.getInstance().loadMomentsCommentFromDb(invalidCommentTopic, new StoryCommentsSyncCallback(invalidCommentTopic, listener, false, isCurrentUser), isCurrentUser);
            }

            @Override
            public void onFailure(int code, String errMsg) {
                listener.removeStoryFromSyncedList(invalidCommentTopic);
            }
        }, 1);
    }

    private DeleteStoryEntity createDeleteStoryEntity(StoryItem storyItem, boolean isMakePrivate) {
        DeleteStoryEntity entity = new DeleteStoryEntity();
        entity.setDeviceType(AccountUtils.getDeviceType());
        entity.setPublishType(1);
        entity.setMakePrivate(isMakePrivate ? 1 : 0);
        entity.setGroupIdList(new ArrayList<>());
        // Stories whose publish FAILED or hit FAILED_MAX_LIMIT send their topic id in the
        // publishId field, and all other stories send it as topicId. The status index is sent in
        // both cases.
        if (storyItem.getPublishStatus() == StoryPublishStatus.FAILED
                || storyItem.getPublishStatus() == StoryPublishStatus.FAILED_MAX_LIMIT) {
            entity.setPublishId(storyItem.getTopicId());
        } else {
            entity.setTopicId(storyItem.getTopicId());
        }
        entity.setPublishStatus(storyItem.getPublishStatus().getIndex());
        return entity;
    }

    private CommentItem addCacheForAddComment(StoryItem storyItem, PublishCommentEntity request, String accountId,
        StoryViewContract.StoryResponseListener responseListener) {
        // The local comment is built to match the request: its commentId equals the publish id
        // until publishCommentSuccess sets the server's id.
        CommentItem commentItem = new CommentItem();
        commentItem.setStoryId(storyItem.getStoryId());
        commentItem.setCommentId(request.getCommentsInfo().getPublishId());
        commentItem.setPublishId(request.getCommentsInfo().getPublishId());
        commentItem.setContent(request.getCommentsInfo().getContents());
        commentItem.setContentsType(request.getCommentsInfo().getContentsType());
        // The author is the current account as the group manager knows it. If the lookup finds
        // nothing, the comment's user is null.
        commentItem.setUser(HiMsgManagerFactory.getGroupInstance()
                .flatMap(groupManager -> groupManager.getUserById(
                        AccountUtils.getAccountId(AppHolder.getInstance().getContext())))
                .orElse(null));
        commentItem.setTopicId(request.getTopicId());
        commentItem.setAccountId(accountId);
        commentItem.setGroupIdList(request.getGroupIdList());
        commentItem.setCreateTime(StoryTimeUtils.getCurrentTime());
        commentItem.setCommentType(request.getCommentsType());
        commentItem.setPublishStatus(StoryPublishStatus.PUBLISHING);
        // The sender's own comment starts out marked read (1) with status PUBLISHING, and is
        // pushed to the listener before the caller sends anything.
        commentItem.setRead(1);
        responseListener.addCommentResponse(storyItem, commentItem);
        return commentItem;
    }

    /**
     * Mirrors the fields set in sendStoryComment but takes content, type, publish id and topic
     * from the stored comment. The caller adds the creation time and the sendToCloud flag.
     */
    private PublishCommentEntity buildCommentRequest(CommentItem commentItem, StoryItem storyItem) {
        PublishCommentEntity request = new PublishCommentEntity();
        CommentInfoEntity commentInfoEntity = new CommentInfoEntity();
        commentInfoEntity.setContents(commentItem.getContent());
        commentInfoEntity.setContentsType(commentItem.getContentsType());
        commentInfoEntity.setPublishId(commentItem.getPublishId());
        request.setCommentsInfo(commentInfoEntity);
        request.setTopicId(commentItem.getTopicId());
        request.setDeviceType(AccountUtils.getDeviceType());
        request.setCommentsUser(storyItem.getUser().getId());
        request.setCommentsType(1);
        request.setPublishType(1);
        request.setGroupIdList(new ArrayList<>());
        return request;
    }

    private void handleErrorCodes(String queryAccountId, int code, String topicId) {
        if (TextUtils.isEmpty(topicId)) {
            LogUtils.error(TAG, "handleErrorCodes empty data");
            return;
        }
        // Only two codes cause action. 20401 always removes the story locally. 20402 updates the
        // privacy policy when the story is the local user's own, and removes it for anyone else.
        // Any other code, such as the 1 passed on synchronous rejection, is ignored.
        switch (code) {
            case 20401:
                deleteStoryAndRefreshView(queryAccountId, topicId);
                break;
            case 20402:
                String localAccountId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
                // If either account id is empty, nothing changes and the 20402 case only logs.
                if (TextUtils.isEmpty(localAccountId) || TextUtils.isEmpty(queryAccountId)) {
                    LogUtils.info(TAG, "localAccountId or userId is empty");
                } else {
                    if (localAccountId.equals(queryAccountId)) {
                        LogUtils.info(TAG, "localAccountId is self user");
                        updateStoryPolicy(localAccountId, topicId);
                    } else {
                        deleteStoryAndRefreshView(queryAccountId, topicId);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void publishCommentSuccess(PublishCommentRespEntity response, CommentItem commentItem) {
        // Replaces the temporary publish-id-based comment id and the local timestamp with the
        // server's values, then marks the comment SUCCESS.
        commentItem.setCommentId(response.getCommentsId());
        commentItem.setCreateTime(response.getCreateTime());
        commentItem.setPublishStatus(StoryPublishStatus.SUCCESS);
    }

    private void showToastFromHandler(int toastStringId) {
        // Toasts appear only while the app is in the foreground. They are posted to the main
        // looper because callers here may run on background threads.
        if (StoryUtils.isAppRunningInForeground()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                Context context = AppHolder.getInstance().getContext();
                HiToast.makeHiText(context, toastStringId, Toast.LENGTH_SHORT).show();
            });
        }
    }

    /**
     * Static, since it needs nothing from the model. It reports the deletion result, and for a
     * failed local draft it also cleans up the leftover publish data.
     */
    public static class DeleteMyStoryCallback extends MsgRequestCallback<String> {
        @NonNull
        private final StoryViewContract.StoryResponseListener listener;

        private final StoryItem storyItem;

        private final StoryUserItem storyUser;

        /**
         * Holds the isMakePrivate value from deleteMyStory and is passed back to the listener
         * unchanged.
         */
        private final boolean isArchive;

        public DeleteMyStoryCallback(@NonNull StoryViewContract.StoryResponseListener listener, StoryItem storyItem, StoryUserItem storyUser, boolean isArchive) {
            this.listener = listener;
            this.storyItem = storyItem;
            this.storyUser = storyUser;
            this.isArchive = isArchive;
        }

        @Override
        public void onSuccess(int statusCode, String resultData) {
            LogUtils.debug(TAG, "delete story success.");
            listener.deleteMyStoryResponse(storyItem, storyUser, true, isArchive);
            // 本地草稿删除时只删除缓存
            if ((storyItem.getPublishStatus() == StoryPublishStatus.FAILED
                    || storyItem.getPublishStatus() == StoryPublishStatus.FAILED_MAX_LIMIT) && !isArchive) {
                StoryUtils.getPublishStoryEntityFromStoryItem(storyItem).ifPresent(OldStoryCleanUpUtils::cleanupOldPublishData);
            }
        }

        @Override
        public void onFailure(int errorCode, String errMsg) {
            LogUtils.debug(TAG, "delete story failed.");
            // A failed delete only reports false, and it does not go through handleErrorCodes.
            listener.deleteMyStoryResponse(storyItem, storyUser, false, isArchive);
        }
    }

    /**
     * Static callback for getAllStories. It turns the server's story list into sorted
     * RETRY_DOWNLOAD placeholders that mark which topics the user has already read.
     */
    public static class GetAllStoriesCallback extends MsgRequestCallback<List<StoryInfoRespEntity>> {
        private final String accountId;

        private final StoryViewContract.StoryResponseListener responseListener;

        private GetAllStoriesCallback(String accountId, StoryViewContract.StoryResponseListener responseListener) {
            this.accountId = accountId;
            this.responseListener = responseListener;
        }

        @Override
        public void onSuccess(int statusCode, List<StoryInfoRespEntity> storyListResp) {
            // An empty or null reply still counts as a completed request: the listener gets an
            // empty list and true.
            if (CollectionHelper.isEmpty(storyListResp)) {
                LogUtils.error(TAG, "Get all stories callback is empty");
                responseListener.getAllStoriesResponse(accountId, Collections.emptyList(), true);
                return;
            }
            LogUtils.error(TAG, String.format(Locale.ENGLISH, "Get all stories callback size: %d", storyListResp.size()));
            List<StoryItem> temporaryStoryItemList = new ArrayList<>();
            List<String> readTopicIdList = StoryDbManager.getInstance().getReadTopicIdsForUser(accountId);
            // The read topic ids are copied into a set, so each response entry is checked without
            // scanning a list.
            Set<String> readTopicIdSet =
                    CollectionHelper.isEmpty(readTopicIdList) ? new HashSet<>() : new HashSet<>(readTopicIdList);
            convertStoryResponseToStoryItem(temporaryStoryItemList, storyListResp, readTopicIdSet);
            // Sorted by ascending creation time, so the oldest story comes first.
            List<StoryItem> sortedItemList = temporaryStoryItemList.stream()
                    .sorted(Comparator.comparingLong(StoryItem::getCreateTime))
                    .collect(Collectors.toList());
            responseListener.getAllStoriesResponse(accountId, sortedItemList, true);
        }

        @Override
        public void onFailure(int errorCode, String msg) {
            // On failure the list is always empty. The final flag is true only when errorCode is
            // 200.
            responseListener.getAllStoriesResponse(accountId, Collections.emptyList(),
                    errorCode == 200);
        }

        private void convertStoryResponseToStoryItem(List<StoryItem> storyItemList, List<StoryInfoRespEntity> storyListResp, Set<String> readTopicIdSet) {
            for (StoryInfoRespEntity storyInfoRespEntity : storyListResp) {
                // Entries that are null or have no topic id are skipped, so the output can be
                // shorter than the response.
                if (storyInfoRespEntity == null || TextUtils.isEmpty(storyInfoRespEntity.getTopicId())) {
                    continue;
                }
                StoryItem temporaryItem = new StoryItem();
                temporaryItem.setTopicId(storyInfoRespEntity.getTopicId());
                // Each item only names a topic and keeps its metadata, without content. The
                // RETRY_DOWNLOAD type makes downloadStory fetch it instead of trusting the
                // database copy.
                temporaryItem.setType(MtStoryType.RETRY_DOWNLOAD);
                temporaryItem.setCreateTime(storyInfoRespEntity.getCreateTime());
                temporaryItem.setPublishStatus(StoryPublishStatus.SUCCESS);
                temporaryItem.setDeviceId(storyInfoRespEntity.getDeviceId());
                temporaryItem.setDeviceType(storyInfoRespEntity.getDeviceType());
                temporaryItem.setPublishType(storyInfoRespEntity.getPublishType());
                // Read status is 1 for topics found in the user's read set and 0 for all others.
                temporaryItem.setReadStatus(readTopicIdSet.contains(storyInfoRespEntity.getTopicId()) ? 1 : 0);
                storyItemList.add(temporaryItem);
            }
        }
    }

    /**
     * An inner class, so it can share mDownloadProgressTopics and reach handleErrorCodes and
     * deleteStoryAndRefreshView on the model.
     */
    public class StoryDownloadCallback extends MsgRequestCallback<List<StoryInfoRespEntity>> {
        @NonNull
        private final StoryViewContract.StoryResponseListener listener;

        private final String userId;

        private final String topicId;

        private final int viewMode;

        public StoryDownloadCallback(@NonNull StoryViewContract.StoryResponseListener listener, String userId, String topicId, int viewMode) {
            this.listener = listener;
            this.userId = userId;
            this.topicId = topicId;
            this.viewMode = viewMode;
            // Registering in the constructor marks the topic as downloading before getUserStory is
            // called.
            mDownloadProgressTopics.add(this.topicId);
        }

        @Override
        public void onSuccess(int statusCode, List<StoryInfoRespEntity> storyListResp) {
            LogUtils.info(TAG, "Story download success");
            // The topic is cleared first, so a later retry is allowed even when the reply turns
            // out empty.
            mDownloadProgressTopics.remove(topicId);
            if (CollectionHelper.isEmpty(storyListResp)) {
                LogUtils.info(TAG, "Empty response list.");
                return;
            }
            List<StoryItem> temporaryStoryItemList = new ArrayList<>(1);

            // Converts the reply into story items with a final argument of 1. Only the first
            // converted item is used below.
            StoryDbManager.convertStoryInfoRespToStoryItem(storyListResp, temporaryStoryItemList, 1);

            CollectionHelper.getValueFromList(temporaryStoryItemList, 0).ifPresent(storyItem -> {
                // A story with private policy 3 is removed locally unless the view mode is 102.
                // Otherwise the dispatcher gets the fresh item and the listener receives it.
                if (storyItem.getPrivatePolicy() == 3 && viewMode != 102) {
                    deleteStoryAndRefreshView(userId, topicId);
                } else {
                    StoryUserListDispatcher.getInstance().updateDownloadedStory(storyItem);
                    listener.downloadStoryResponse(userId, storyItem);
                }
            });
        }

        @Override
        public void onFailure(int errorCode, String msg) {
            LogUtils.info(TAG, "Story download failed");
            mDownloadProgressTopics.remove(topicId);
            // The listener gets no callback on failure. Only handleErrorCodes may remove the story
            // or change its privacy state.
            handleErrorCodes(userId, errorCode, topicId);
        }
    }

    /**
     * syncComments callback
     */
    public class StoryCommentsSyncCallback extends MsgRequestCallback<String> {
        /**
         * True only for the first database load started by syncComments. It decides whether a
         * failed load triggers a cloud sync and whether topics with invalid comments are synced
         * again.
         */
        private final boolean isRetry;

        private final boolean isSelfUser;

        @NonNull
        private final StoryViewContract.StoryResponseListener listener;

        /**
         * The caller's StoryItem objects; onSuccess replaces their comment lists and changes
         * comment statuses in place.
         */
        private final List<StoryItem> storyItems;

        public StoryCommentsSyncCallback(List<StoryItem> storyItems,
            @NonNull StoryViewContract.StoryResponseListener listener, boolean isRetry, boolean isSelfUser) {
            this.listener = listener;
            this.storyItems = storyItems;
            this.isRetry = isRetry;
            this.isSelfUser = isSelfUser;
        }

        @Override
        public void onSuccess(int statusCode, String result) {
            List<StoryItem> invalidCommentTopic = new ArrayList<>();

            // collect invalid comments story
            this.storyItems.forEach(item -> {
                // Topics are flagged by a comment of type -1 before the empty-content filter runs,
                // so the flags come from the unfiltered lists.
                if (item.getComments().stream().anyMatch(comment -> comment.getCommentType() == -1)) {
                    invalidCommentTopic.add(item);
                }
            });

            // filter empty comments
            this.storyItems.forEach(item -> item.setComments(item.getComments().stream()
                    .filter(it -> !TextUtils.isEmpty(it.getContent()))
                    .collect(Collectors.toList())));

            // Applied after the empty-content filter and before statuses are set, on the same
            // items the listener receives.
            this.storyItems.forEach(item -> StoryCommonUtil.filterDeletedLikeData(item));

            // set comment publish status
            this.storyItems.forEach(item -> {
                // Comments on the current user's own stories are always shown as SUCCESS. On other
                // users' stories each comment's status comes from its stored index.
                if (StoryUtils.isCurrentUser(item.getUser().getId())) {
                    item.getComments().forEach(p -> p.setPublishStatus(StoryPublishStatus.SUCCESS));
                } else {
                    item.getComments()
                            .forEach(p -> p.setPublishStatus(StoryPublishStatus.getEnumByIndex(p.getStatus())));
                }
            });
            listener.syncCommentsResponse(storyItems);

            // Only the first-round callback starts the invalid-comment sync, so a reload with
            // isRetry false cannot start yet another round.
            if (isRetry) {
                syncInvalidComments(invalidCommentTopic, listener, isSelfUser);
            }
        }

        @Override
        public void onFailure(int statusCode, String errMsg) {
            LogUtils.error(TAG, "load comments cache failed, try reload");
            // A failed reload in the second round gives up and removes the topics from the synced
            // list.
            if (!isRetry) {
                listener.removeStoryFromSyncedList(storyItems);
                return;
            }
            List<String> untrackedMoments = this.storyItems.stream().map(StoryItem::getTopicId).collect(Collectors.toList());
            // On a failed database load the comments are synced from the cloud and loaded once more
            // with isRetry false; a failed reload or cloud sync removes the topics from the synced list.
            StoryDbManager.getInstance().syncComments(untrackedMoments, new MsgRequestCallback<String>() {
                @Override
                public void onSuccess(int statusCode, String result) {
                    StoryDbManager.getInstance().loadMomentsCommentFromDb(storyItems,
                        new StoryCommentsSyncCallback(storyItems, listener, false, isSelfUser), isSelfUser);
                }

                @Override
                public void onFailure(int statusCode, String errMsg) {
                    listener.removeStoryFromSyncedList(storyItems);
                }
            }, 1);
        }
    }

    public class StoryCommentDeleteCallback extends MsgRequestCallback<String> {
        @NonNull
        private final StoryViewContract.StoryResponseListener listener;

        private final StoryItem storyItem;

        private final CommentItem commentItem;

        public StoryCommentDeleteCallback(@NonNull StoryViewContract.StoryResponseListener listener, StoryItem storyItem, CommentItem commentItem) {
            this.listener = listener;
            this.storyItem = storyItem;
            this.commentItem = commentItem;
        }

        @Override
        public void onSuccess(int statusCode, String resultData) {
            LogUtils.info(TAG, "DeleteComment Success");
            // The success toast is shown first. The listener then gets the deleted comment and
            // true.
            showToastFromHandler(R.string.st_view_story_comment_delete_success);
            listener.deleteCommentResponse(storyItem, commentItem, true);
        }

        @Override
        public void onFailure(int errorCode, String errMsg) {
            LogUtils.info(TAG, "DeleteComment Failed");
            showToastFromHandler(R.string.st_view_story_comment_delete_failed);
            // A failed deletion reports a null comment. The story owner's id and the topic then go
            // to handleErrorCodes.
            listener.deleteCommentResponse(storyItem, null, false);
            handleErrorCodes(storyItem.getUser().getId(), errorCode, storyItem.getTopicId());
        }
    }

    public class CommentPublishCallback extends MsgRequestCallback<PublishCommentRespEntity> {
        @NonNull
        private final StoryViewContract.StoryResponseListener listener;

        private final StoryItem storyItem;

        private final CommentItem commentItem;

        /**
         * Copied from the network check made when the request was built. It changes how both
         * onSuccess and onFailure behave.
         */
        private final boolean isSendToCloud;

        public CommentPublishCallback(@NonNull StoryViewContract.StoryResponseListener listener, StoryItem storyItem, CommentItem commentItem, boolean isSendToCloud) {
            this.listener = listener;
            this.storyItem = storyItem;
            this.commentItem = commentItem;
            this.isSendToCloud = isSendToCloud;
            LogUtils.info(TAG, String.format(Locale.ENGLISH, "Comment publish callback, send to cloud: %b", isSendToCloud));
        }

        @Override
        public void onSuccess(int statusCode, PublishCommentRespEntity response) {
            LogUtils.info(TAG, "AddComment success");
            // A success reported while offline still means the comment never reached the cloud, so
            // it is marked FAILED for a later retry. Only a cloud send takes the server's id and
            // time.
            if (isSendToCloud) {
                showToastFromHandler(R.string.st_view_story_publish_comment_success);
                publishCommentSuccess(response, commentItem);
                listener.addCommentResponse(storyItem, commentItem);
            } else {
                onPublishFail();
            }
        }

        @Override
        public void onFailure(int errorCode, String errMsg) {
            LogUtils.info(TAG, "AddComment failed");
            onPublishFail();
            // Server error codes are acted on only when the request was meant for the cloud, and
            // an offline failure leaves the story as it is.
            if (isSendToCloud) {
                handleErrorCodes(storyItem.getUser().getId(), errorCode, storyItem.getTopicId());
            }
        }

        /**
         * Shared by both outcomes above: shows the failure toast, marks the comment FAILED and
         * sends it to the listener again so it can be retried or deleted.
         */
        private void onPublishFail() {
            showToastFromHandler(R.string.st_view_story_publish_comment_failed);
            commentItem.setPublishStatus(StoryPublishStatus.FAILED);
            listener.addCommentResponse(storyItem, commentItem);
        }
    }

    /**
     * Receives both outcomes of a StoryDownload for one media item. It clears the topic's
     * in-flight mark either way.
     */
    public class FileDownloadCallback implements StoryDownload.DownloadCompleteListener, StoryDownload.DownloadFailedListener {
        @NonNull
        private final StoryViewContract.StoryResponseListener listener;

        private final String userId;

        private final StoryItem storyItem;

        private final StoryMedia storyMedia;

        public FileDownloadCallback(StoryViewContract.StoryResponseListener listener, String userId, StoryItem storyItem, StoryMedia storyMedia) {
            this.listener = listener;
            this.userId = userId;
            this.storyItem = storyItem;
            this.storyMedia = storyMedia;
            // Registers the topic in flight as soon as downloadFile builds this object, before the
            // download starts.
            mDownloadProgressTopics.add(this.storyItem.getTopicId());
        }

        @Override
        public void onDownloadComplete(String localResource) {
            LogUtils.error(TAG, "Story file download success.");
            mDownloadProgressTopics.remove(storyItem.getTopicId());
            // The local resource path is not passed on. The listener gets the sender, the story
            // and the media object that were requested.
            listener.downloadFileResponse(userId, storyItem, storyMedia);
        }

        @Override
        public void onDownloadFailed(int errorCode, String message) {
            LogUtils.error(TAG, "Story file download failed.");
            mDownloadProgressTopics.remove(storyItem.getTopicId());
            // Failed media downloads go through the same error handling as story fetches, so codes
            // 20401 and 20402 can remove the story or change its privacy state.
            handleErrorCodes(userId, errorCode, storyItem.getTopicId());
        }
    }

    /**
     * Static callback for loadOfficialAccountDetails. It carries only the queried account id.
     */
    public static class OfficialAccountQueryCallback implements OfficialAccountCallback {
        private final String accountId;

        public OfficialAccountQueryCallback(String accountId) {
            this.accountId = accountId;
        }

        @Override
        public void onFailure() {
            LogUtils.error(TAG, "official account query fail.");
        }

        @Override
        public void onSuccess(OfficialAccountData officialAccountData) {
            LogUtils.info(TAG, "official account query success.");
            // The returned data is not read here. Success only refreshes the cache entry for the
            // queried account id.
            OfficialAccountDataCache.getInstance().updateOfficialDataCache(accountId);
        }
    }

    /**
     * Each publishNumberOfViews call gets a new instance, and both outcomes are only logged, with
     * no retry or listener call.
     */
    public static class PublishViewsCallback extends MsgRequestCallback<String> {
        private PublishViewsCallback() {
        }

        @Override
        public void onSuccess(int statusCode, String resultData) {
            LogUtils.info(TAG, "Publish views success");
        }

        @Override
        public void onFailure(int errorCode, String errMsg) {
            LogUtils.error(TAG, "publish views failed");
        }
    }
}
