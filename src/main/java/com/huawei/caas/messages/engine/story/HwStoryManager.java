package com.huawei.caas.messages.engine.story;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.GlobalMessageIdGenerator;
import com.huawei.caas.messages.aidl.story.ICaasStoryService;
import com.huawei.caas.messages.aidl.story.model.DeleteCommentEntity;
import com.huawei.caas.messages.aidl.story.model.DeleteStoryEntity;
import com.huawei.caas.messages.aidl.story.model.DownloadStoryFileEntity;
import com.huawei.caas.messages.aidl.story.model.GetGroupCommentEntity;
import com.huawei.caas.messages.aidl.story.model.GetGroupCommentRespEntity;
import com.huawei.caas.messages.aidl.story.model.GetGroupStoryEntity;
import com.huawei.caas.messages.aidl.story.model.GetUserStoryEntity;
import com.huawei.caas.messages.aidl.story.model.GroupImageData;
import com.huawei.caas.messages.aidl.story.model.GroupStoryCountEntity;
import com.huawei.caas.messages.aidl.story.model.GroupStoryCountRespEntity;
import com.huawei.caas.messages.aidl.story.model.NewStorysUserListEntity;
import com.huawei.caas.messages.aidl.story.model.PublishCommentEntity;
import com.huawei.caas.messages.aidl.story.model.PublishCommentRespEntity;
import com.huawei.caas.messages.aidl.story.model.PublishStoryEntity;
import com.huawei.caas.messages.aidl.story.model.PublishViewsNumberEntity;
import com.huawei.caas.messages.aidl.story.model.QueryAccountHasStoryEntity;
import com.huawei.caas.messages.aidl.story.model.QueryAccountHasStoryRspEntity;
import com.huawei.caas.messages.aidl.story.model.QueryGroupImageEntity;
import com.huawei.caas.messages.aidl.story.model.StoryFileRespEntity;
import com.huawei.caas.messages.aidl.story.model.StoryIdEntity;
import com.huawei.caas.messages.aidl.story.model.StoryInfoRespEntity;
import com.huawei.caas.messages.aidl.story.model.StoryVariableInfoListEntity;
import com.huawei.caas.messages.aidl.story.model.StoryVariableInfoRespEntity;
import com.huawei.caas.messages.aidl.story.model.UpdateGroupImageEntity;
import com.huawei.caas.messages.aidl.story.model.ViewStoryByAccountIdEntity;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Communicates with cloud server and data handling facility for story service.
 *
 */
public class HwStoryManager {

    private static final String LOG_TAG = HwStoryManager.class.getSimpleName();

    /**
     * Listener set backed by a ConcurrentHashMap, so add, remove and iteration from different
     * threads need no external lock; iterating while listeners change never throws
     * ConcurrentModificationException.
     */
    private static Set<IStoryEventListener> sStoryEventListeners = Collections
        .newSetFromMap(new ConcurrentHashMap<IStoryEventListener, Boolean>(8, 0.9f, 1));

    /**
     * All members are static; the private constructor keeps this a non-instantiable facade.
     */
    private HwStoryManager() {
    }

    /**
     * Add story event listener for receiving.
     *
     * @param listener story event listener
     */
    public static void addStoryEventListener(IStoryEventListener listener) {
        // A null listener is logged and dropped rather than stored, so callers iterating the set
        // never see null.
        if (listener == null) {
            Log.e(LOG_TAG, "addStoryEventListener listener is null.");
            return;
        }
        Log.i(LOG_TAG, "HwStoryManager addStoryEventListener");
        // Set semantics: adding the same listener twice keeps a single entry, so it is notified
        // once per event.
        sStoryEventListeners.add(listener);
    }

    /**
     * Clear up journal file of picture "Lru Cache" and cached image files.
     *
     */
    public static void cleanUpStoryLruJournalAndFile() {
        Log.i(LOG_TAG, "cleanUpStoryLruJournalAndFile");
        // HiStoryHandler being non-null is used as the sign that init() has run; without it the
        // disk cache helper is not touched.
        if (HiStoryHandler.getInstance() == null) {
            Log.e(LOG_TAG, "cleanUpStoryLruJournalAndFile HiStoryHandler instance is null");
            return;
        }
        StoryFileDiskCacheHelper.getInstance().cleanUpStoryLruJournalAndFile();
    }

    /**
     * Clear up story data.
     *
     * @param accountId account id
     * @return story operation result code
     */
    public static int clearStoryData(String accountId) {
        Log.d(LOG_TAG, "HwStoryManager clearStoryData");
        // Besides being non-empty, the account id must pass FileUtils.isValidName before being
        // handed on; any failed check, including an uninitialised handler, returns 1.
        if (TextUtils.isEmpty(accountId) || !FileUtils.isValidName(accountId)
            || HiStoryHandler.getInstance() == null) {
            Log.e(LOG_TAG, "clearStoryData accountId is empty");
            return 1;
        }
        return HiStoryHandler.getInstance().clearStoryData(accountId);
    }

    /**
     * Delete story comment.
     *
     * @param entity - see {@link DeleteCommentEntity}
     * @param callback Callback interface, see {@link IRequestCallback<String>}
     * @return story operation result code
     */
    public static int deleteComment(DeleteCommentEntity entity, IRequestCallback<String> callback) {
        Log.d(LOG_TAG, "HwStoryManager deleteComment");
        // Every entity-based call follows the same rule: null entity, entity.isValid() false, or
        // no handler returns 1 without calling the handler or the callback.
        if (entity == null || !entity.isValid() || HiStoryHandler.getInstance() == null) {
            Log.e(LOG_TAG, "DeleteCommentEntity is invalid");
            return 1;
        }
        return HiStoryHandler.getInstance().deleteComment(entity, callback);
    }

    /**
     * Delete story message.
     *
     * @param entity - see {@link DeleteStoryEntity}
     * @param callback Callback interface, see {@link IRequestCallback<String>}
     * @return story operation result code
     */
    public static int deleteStory(DeleteStoryEntity entity, IRequestCallback<String> callback) {
        Log.d(LOG_TAG, "HwStoryManager deleteStory");
        if (entity == null || !entity.isValid() || HiStoryHandler.getInstance() == null) {
            Log.e(LOG_TAG, "DeleteStoryEntity is invalid");
            return 1;
        }
        return HiStoryHandler.getInstance().deleteStory(entity, callback);
    }

    /**
     * Download file.
     *
     * @param entity - see {@link DownloadStoryFileEntity}
     * @param callback Callback interface, see {@link IRequestCallback<List<StoryFileRespEntity>>}
     * @return story operation result code
     */
    public static int downloadFile(DownloadStoryFileEntity entity,
        IRequestCallback<List<StoryFileRespEntity>> callback) {
        Log.d(LOG_TAG, "HwStoryManager downloadFile");
        if (entity == null || !entity.isValid() || HiStoryHandler.getInstance() == null) {
            Log.e(LOG_TAG, "DownloadStoryFileEntity is invalid");
            return 1;
        }
        return HiStoryHandler.getInstance().downloadFile(entity, callback);
    }

    /**
     * Generate publish Id for file publishing purpose.
     *
     * @return publishId
     */
    public static String generatePublishId() {
        Log.d(LOG_TAG, "HwStoryManager generatePublishId");
        // The publish id is a random message id built with the argument 64, independent of any
        // handler state, so it works before init().
        return GlobalMessageIdGenerator.generateRandomMsgId(64);
    }

    /**
     * Get group story comment.
     *
     * @param entity - see {@link GetGroupCommentEntity}
     * @param callback Callback interface, see {@link IRequestCallback<GetGroupCommentRespEntity>}
     * @return story operation result code
     */
    public static int getGroupComment(GetGroupCommentEntity entity,
        IRequestCallback<GetGroupCommentRespEntity> callback) {
        Log.d(LOG_TAG, "HwStoryManager getGroupComment");
        if (entity == null || !entity.isValid() || HiStoryHandler.getInstance() == null) {
            Log.e(LOG_TAG, "GetGroupCommentEntity is invalid");
            return 1;
        }
        // The group comment query passes -1 as its extra argument, while the group, user and
        // account story queries below pass 0.
        return HiStoryHandler.getInstance().getGroupComment(entity, -1, callback);
    }

    /**
     * Get group story.
     *
     * @param entity - see {@link GetGroupStoryEntity}
     * @param callback Callback interface, see {@link IRequestCallback<List<StoryInfoRespEntity>>}
     * @return story operation result code
     */
    public static int getGroupStory(GetGroupStoryEntity entity,
        IRequestCallback<List<StoryInfoRespEntity>> callback) {
        Log.d(LOG_TAG, "HwStoryManager getGroupStory");
        if (entity == null || !entity.isValid() || HiStoryHandler.getInstance() == null) {
            Log.e(LOG_TAG, "GetGroupStoryEntity is invalid");
            return 1;
        }
        return HiStoryHandler.getInstance().getGroupStory(entity, 0, callback);
    }

    /**
     * Get group story count.
     *
     * @param entity - see {@link GroupStoryCountEntity}
     * @param callback Callback interface, see {@link IRequestCallback<GroupStoryCountRespEntity>}
     * @return story operation result code
     */
    public static int getGroupStoryCount(GroupStoryCountEntity entity,
        IRequestCallback<GroupStoryCountRespEntity> callback) {
        Log.d(LOG_TAG, "HwStoryManager getGroupStoryCount");
        if (entity == null || !entity.isValid() || HiStoryHandler.getInstance() == null) {
            Log.e(LOG_TAG, "GroupStoryCountEntity is invalid");
            return 1;
        }
        return HiStoryHandler.getInstance().getGroupStoryCount(entity, callback);
    }

    /**
     * Get Story image cached file path.
     *
     * @param filePath story image file cloud URL
     * @return local Uri string of story image file cached.
     */
    public static String getLruCacheFilePath(String filePath) {
        // Returns null, not an empty string, when the URL is empty or the handler is not
        // initialised.
        if (TextUtils.isEmpty(filePath)) {
            Log.e(LOG_TAG, "getLruCacheFilePath empty filePath");
            return null;
        }
        if (HiStoryHandler.getInstance() == null) {
            Log.e(LOG_TAG, "getLruCacheFilePath HiStoryHandler instance is null");
            return null;
        }
        return StoryFileDiskCacheHelper.getInstance().getLruCacheFilePath(filePath);
    }

    /**
     * Get new story user list.
     *
     * @param entity - see {@link NewStorysUserListEntity}
     * @param callback Callback interface, see {@link IRequestCallback<List<StoryInfoRespEntity>>}
     * @return story operation result code
     */
    public static int getNewStorysUserList(NewStorysUserListEntity entity,
        IRequestCallback<List<StoryInfoRespEntity>> callback) {
        Log.d(LOG_TAG, "HwStoryManager getNewStorysUserList");
        if (entity == null || !entity.isValid() || HiStoryHandler.getInstance() == null) {
            Log.e(LOG_TAG, "NewStorysUserListEntity is invalid");
            return 1;
        }
        return HiStoryHandler.getInstance().getNewStorysUserList(entity, callback);
    }

    /**
     * Get story event listeners.
     *
     * @return set of story event listeners
     */
    public static Set<IStoryEventListener> getStoryEventListeners() {
        // Returns the live shared set, not a copy; changes made through it affect which listeners
        // receive events.
        return sStoryEventListeners;
    }

    /**
     * Get story metadata path.
     *
     * @param topicId topic id
     * @return file path
     */
    public static String getStoryMetadataPath(String topicId) {
        Log.d(LOG_TAG, "HwStoryManager getStoryMetadataPath");
        // Unlike getLruCacheFilePath, failure here yields an empty string rather than null.
        if (TextUtils.isEmpty(topicId) || HiStoryHandler.getInstance() == null) {
            Log.e(LOG_TAG, "topicId is invalid");
            return "";
        }
        return HiStoryHandler.getInstance().getStoryMetadataPath(topicId);
    }

    /**
     * Get story variable info.
     *
     * @param entity - see {@link StoryVariableInfoListEntity}
     * @param callback Callback interface, see {@link IRequestCallback<StoryVariableInfoRespEntity>}
     * @return story operation result code
     */
    public static int getStoryVariableInfo(StoryVariableInfoListEntity entity,
        IRequestCallback<StoryVariableInfoRespEntity> callback) {
        Log.d(LOG_TAG, "HwStoryManager getStoryVariableInfo");
        if (entity == null || !entity.isValid() || HiStoryHandler.getInstance() == null) {
            Log.e(LOG_TAG, "StoryVariableInfoListEntity is invalid");
            return 1;
        }
        return HiStoryHandler.getInstance().getStoryVariableInfo(entity, callback);
    }

    /**
     * Get user story.
     *
     * @param entity - see {@link GetUserStoryEntity}
     * @param callback Callback interface, see {@link IRequestCallback<List<StoryInfoRespEntity>>}
     * @return story operation result code
     */
    public static int getUserStory(GetUserStoryEntity entity,
        IRequestCallback<List<StoryInfoRespEntity>> callback) {
        Log.d(LOG_TAG, "HwStoryManager getUserStory");
        if (entity == null || !entity.isValid() || HiStoryHandler.getInstance() == null) {
            Log.e(LOG_TAG, "GetUserStoryEntity is invalid");
            return 1;
        }
        return HiStoryHandler.getInstance().getUserStory(entity, 0, callback);
    }

    /**
     * Initialization.
     *
     * @param context application context
     * @param service caas story service
     * @return story operation result code
     */
    public static int init(Context context, ICaasStoryService service) {
        // Both arguments are required; on failure nothing is initialised and 1 is returned, on
        // success 0.
        if (context == null || service == null) {
            Log.e(LOG_TAG, "error init");
            return 1;
        }
        Log.d(LOG_TAG, "Start HwStoryManager init");
        // Initialisation order: the handler first, then the receiver manager with the same
        // service, then the database.
        HiStoryHandler.init(context, service);
        StoryReceiverManager.init(context, service);
        StoryDataBaseManager.init(context);
        return 0;
    }

    /**
     * Check clean Lru cache task is working.
     *
     * @return true or false.
     */
    public static boolean isCleanTaskWorking() {
        // Reports false when not initialised, so callers cannot tell "not initialised" from "no
        // clean task running".
        if (HiStoryHandler.getInstance() == null) {
            Log.e(LOG_TAG, "isCleanTaskWorking HiStoryHandler instance is null");
            return false;
        }
        return StoryFileDiskCacheHelper.getInstance().isCleanTaskWorking();
    }

    /**
     * Publish comment for story.
     *
     * @param entity - see {@link PublishCommentEntity}
     * @param callback Callback interface, see {@link IRequestCallback<PublishCommentRespEntity>}
     * @return story operation result code
     */
    public static int publishComment(PublishCommentEntity entity,
        IRequestCallback<PublishCommentRespEntity> callback) {
        Log.d(LOG_TAG, "HwStoryManager publishComment");
        // The two-argument form is a first attempt; it delegates with isRetry false.
        return HwStoryManager.publishComment(entity, callback, false);
    }

    /**
     * Publish number of views for story.
     *
     * @param entity - see {@link PublishViewsNumberEntity}
     * @param callback Callback interface, see {@link IRequestCallback<String>}
     * @return story operation result code
     */
    public static int publishNumberOfViews(PublishViewsNumberEntity entity,
        IRequestCallback<String> callback) {
        Log.d(LOG_TAG, "HwStoryManager publishNumberOfViews");
        if (entity == null || !entity.isValid() || HiStoryHandler.getInstance() == null) {
            Log.e(LOG_TAG, "PublishViewsNumberEntity is invalid");
            return 1;
        }
        return HiStoryHandler.getInstance().publishNumberOfViews(entity, callback);
    }

    /**
     * Publish story message.
     *
     * @param entity - see {@link PublishStoryEntity}
     * @param callback Callback interface, see {@link IRequestCallback<StoryIdEntity>}
     * @return story operation result code
     */
    public static int publishStory(PublishStoryEntity entity,
        IRequestCallback<StoryIdEntity> callback) {
        Log.d(LOG_TAG, "HwStoryManager publishStory");
        // Same as publishComment: the two-argument overload always sends isRetry false.
        return HwStoryManager.publishStory(entity, callback, false);
    }

    /**
     * Query account has story.
     *
     * @param entity - see {@link QueryAccountHasStoryEntity}
     * @param callback Callback interface, see {@link IRequestCallback<QueryAccountHasStoryRspEntity>}
     * @return story operation result code
     */
    public static int queryAccountHasStory(QueryAccountHasStoryEntity entity,
        IRequestCallback<QueryAccountHasStoryRspEntity> callback) {
        Log.d(LOG_TAG, "HwStoryManager queryAccountHasStory");
        if (entity == null || !entity.isValid() || HiStoryHandler.getInstance() == null) {
            Log.e(LOG_TAG, "queryAccountHasStory is invalid");
            return 1;
        }
        return HiStoryHandler.getInstance().queryAccountHasStory(entity, callback);
    }

    /**
     * Query group image.
     *
     * @param entity - see {@link QueryGroupImageEntity}
     * @param callback Callback interface, see {@link IRequestCallback<List<StoryFileRespEntity>>}
     * @return story operation result code
     */
    public static int queryGroupImage(QueryGroupImageEntity entity,
        IRequestCallback<List<StoryFileRespEntity>> callback) {
        Log.d(LOG_TAG, "HwStoryManager queryGroupImage");
        if (entity == null || !entity.isValid() || HiStoryHandler.getInstance() == null) {
            Log.e(LOG_TAG, "QueryGroupImageEntity is invalid");
            return 1;
        }
        return HiStoryHandler.getInstance().queryGroupImage(entity, callback);
    }

    /**
     * Remove current story event listener.
     *
     * @param listener story event listener
     */
    public static void removeStoryEventListener(IStoryEventListener listener) {
        // Null is ignored with a log; removing a listener that was never added has no effect.
        if (listener == null) {
            Log.e(LOG_TAG, "removeStoryEventListener listener is null.");
            return;
        }
        Log.i(LOG_TAG, "HwStoryManager removeStoryEventListener");
        sStoryEventListeners.remove(listener);
    }

    /**
     * Update group image.
     *
     * @param entity - see {@link UpdateGroupImageEntity}
     * @param callback Callback interface, see {@link IRequestCallback<List<GroupImageData>>}
     * @return story operation result code
     */
    public static int updateGroupImage(UpdateGroupImageEntity entity,
        IRequestCallback<List<GroupImageData>> callback) {
        Log.d(LOG_TAG, "HwStoryManager updateGroupImage");
        if (entity == null || !entity.isValid() || HiStoryHandler.getInstance() == null) {
            Log.e(LOG_TAG, "UpdateGroupImageEntity is invalid");
            return 1;
        }
        return HiStoryHandler.getInstance().updateGroupImage(entity, callback);
    }

    /**
     * Update caas story service.
     *
     * @param service caas story service
     * @return story operation result code
     */
    public static int updateService(ICaasStoryService service) {
        Log.d(LOG_TAG, "HwStoryManager updateService");
        if (service == null) {
            Log.e(LOG_TAG, "service is null when update");
            return 1;
        }
        // Only the service is checked here; the result code comes from
        // HiStoryHandler.updateService.
        return HiStoryHandler.updateService(service);
    }

    /**
     * View story by account id.
     *
     * @param entity - see {@link ViewStoryByAccountIdEntity}
     * @param callback Callback interface, see {@link IRequestCallback<List<StoryInfoRespEntity>>}
     * @return story operation result code
     */
    public static int viewStoryByAccountId(ViewStoryByAccountIdEntity entity,
        IRequestCallback<List<StoryInfoRespEntity>> callback) {
        Log.d(LOG_TAG, "HwStoryManager viewStoryByAccountId");
        if (entity == null || !entity.isValid() || HiStoryHandler.getInstance() == null) {
            Log.e(LOG_TAG, "ViewStoryByAccountIdEntity is invalid");
            return 1;
        }
        return HiStoryHandler.getInstance().viewStoryByAccountId(entity, 0, callback);
    }

    /**
     * Publish story comment.
     *
     * @param entity - see {@link PublishCommentEntity}
     * @param isRetry if retry
     * @param callback Callback interface, see {@link IRequestCallback<PublishCommentRespEntity>}
     * @return story operation result code
     */
    public static int publishComment(PublishCommentEntity entity,
        IRequestCallback<PublishCommentRespEntity> callback, boolean isRetry) {
        // Callers that resend a failed comment use this overload with isRetry true; validation is
        // the same as the first attempt.
        Log.d(LOG_TAG, "HwStoryManager publishComment isRetry: " + isRetry);
        if (entity == null || !entity.isValid() || HiStoryHandler.getInstance() == null) {
            Log.e(LOG_TAG, "PublishCommentEntity is invalid");
            return 1;
        }
        return HiStoryHandler.getInstance().publishComment(entity, callback, isRetry);
    }

    /**
     * Publish story message.
     *
     * @param entity - see {@link PublishStoryEntity}
     * @param callback Callback interface, see {@link IRequestCallback<StoryIdEntity>}
     * @param isRetry check if it is a retry
     * @return story operation result code
     */
    public static int publishStory(PublishStoryEntity entity,
        IRequestCallback<StoryIdEntity> callback, boolean isRetry) {
        // Validation matches the non-retry overload; the isRetry flag is forwarded unchanged to
        // the handler.
        Log.d(LOG_TAG, "HwStoryManager publishStory isRetry: " + isRetry);
        if (entity == null || !entity.isValid() || HiStoryHandler.getInstance() == null) {
            Log.e(LOG_TAG, "PublishStoryEntity is invalid");
            return 1;
        }
        return HiStoryHandler.getInstance().publishStory(entity, callback, isRetry);
    }
}
