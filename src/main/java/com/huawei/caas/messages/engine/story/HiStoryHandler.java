/*
 * Turns app-level story, comment and group-image requests into SDK entities, sends them to the
 * ICaasStoryService binder through SdkRequestAdapter, and applies each reply to
 * StoryDataBaseManager, the story and comment disk caches and the registered story listeners. init
 * must run first: it stores the service, calls its init, creates the singleton and starts four
 * HandlerThreads whose handlers are used by almost every other method. Publishing a story with
 * files runs in stages: publishStory posts to the sender thread, a Copy/CreateFileCallback then
 * calls uploadFile, which encrypts the files and requests upload slots, the sender thread
 * transfers the files, and UploadFileCallback finally calls doPublishStory. Reads go the other
 * way: GetStoryCallback and DownloadFileCallback hand file lists to the receiver thread and count
 * down until every story is accounted for before answering the caller. All state is static, so the
 * instance is only a handle for the instance methods.
 */
package com.huawei.caas.messages.engine.story;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.CommonUtils;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.story.ICaasStoryMsgCallback;
import com.huawei.caas.messages.aidl.story.ICaasStoryService;
import com.huawei.caas.messages.aidl.story.model.CommentInfoEntity;
import com.huawei.caas.messages.aidl.story.model.CommentsEntity;
import com.huawei.caas.messages.aidl.story.model.DeleteCommentEntity;
import com.huawei.caas.messages.aidl.story.model.DeleteStoryEntity;
import com.huawei.caas.messages.aidl.story.model.DownloadStoryFileEntity;
import com.huawei.caas.messages.aidl.story.model.GetGroupCommentEntity;
import com.huawei.caas.messages.aidl.story.model.GetGroupCommentRespEntity;
import com.huawei.caas.messages.aidl.story.model.GetGroupStoryEntity;
import com.huawei.caas.messages.aidl.story.model.GetStoryRespEntity;
import com.huawei.caas.messages.aidl.story.model.GetUserStoryEntity;
import com.huawei.caas.messages.aidl.story.model.GroupImageData;
import com.huawei.caas.messages.aidl.story.model.GroupImageFileEntity;
import com.huawei.caas.messages.aidl.story.model.GroupImageMediaIdEntity;
import com.huawei.caas.messages.aidl.story.model.GroupImageRespEntity;
import com.huawei.caas.messages.aidl.story.model.GroupStoryCountEntity;
import com.huawei.caas.messages.aidl.story.model.GroupStoryCountRespEntity;
import com.huawei.caas.messages.aidl.story.model.NewStorysUserListEntity;
import com.huawei.caas.messages.aidl.story.model.NotifyGroupImageEntity;
import com.huawei.caas.messages.aidl.story.model.PublishCommentEntity;
import com.huawei.caas.messages.aidl.story.model.PublishCommentRespEntity;
import com.huawei.caas.messages.aidl.story.model.PublishFileInfoEntity;
import com.huawei.caas.messages.aidl.story.model.PublishStoryEntity;
import com.huawei.caas.messages.aidl.story.model.PublishViewsNumberEntity;
import com.huawei.caas.messages.aidl.story.model.QueryAccountHasStoryEntity;
import com.huawei.caas.messages.aidl.story.model.QueryAccountHasStoryRspEntity;
import com.huawei.caas.messages.aidl.story.model.QueryGroupImageEntity;
import com.huawei.caas.messages.aidl.story.model.SdkBaseStoryEntity;
import com.huawei.caas.messages.aidl.story.model.SdkDeleteCommentEntity;
import com.huawei.caas.messages.aidl.story.model.SdkDeleteStoryEntity;
import com.huawei.caas.messages.aidl.story.model.SdkDownloadFileEntity;
import com.huawei.caas.messages.aidl.story.model.SdkGetGroupCommentEntity;
import com.huawei.caas.messages.aidl.story.model.SdkGetGroupStoryEntity;
import com.huawei.caas.messages.aidl.story.model.SdkGetUserStoryEntity;
import com.huawei.caas.messages.aidl.story.model.SdkGroupStoryCountEntity;
import com.huawei.caas.messages.aidl.story.model.SdkPublishCommentEntity;
import com.huawei.caas.messages.aidl.story.model.SdkPublishStoryEntity;
import com.huawei.caas.messages.aidl.story.model.SdkPublishViewsNumberEntity;
import com.huawei.caas.messages.aidl.story.model.SdkQueryAccountHasStoryEntity;
import com.huawei.caas.messages.aidl.story.model.SdkQueryGroupImageEntity;
import com.huawei.caas.messages.aidl.story.model.SdkShareEntity;
import com.huawei.caas.messages.aidl.story.model.SdkStoryVariableInfoListEntity;
import com.huawei.caas.messages.aidl.story.model.SdkUpdateGroupImageEntity;
import com.huawei.caas.messages.aidl.story.model.SdkViewStoryByAccountIdEntity;
import com.huawei.caas.messages.aidl.story.model.ShareEntity;
import com.huawei.caas.messages.aidl.story.model.ShareRespEntity;
import com.huawei.caas.messages.aidl.story.model.StoryCommentsRespEntity;
import com.huawei.caas.messages.aidl.story.model.StoryDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.StoryFileEntity;
import com.huawei.caas.messages.aidl.story.model.StoryFileRespEntity;
import com.huawei.caas.messages.aidl.story.model.StoryIdEntity;
import com.huawei.caas.messages.aidl.story.model.StoryInfoEntity;
import com.huawei.caas.messages.aidl.story.model.StoryInfoRespEntity;
import com.huawei.caas.messages.aidl.story.model.StoryVariableInfoListEntity;
import com.huawei.caas.messages.aidl.story.model.StoryVariableInfoRespEntity;
import com.huawei.caas.messages.aidl.story.model.UpdateGroupImageEntity;
import com.huawei.caas.messages.aidl.story.model.UploadStoryFileEntity;
import com.huawei.caas.messages.aidl.story.model.UploadStoryFileRespEntity;
import com.huawei.caas.messages.aidl.story.model.ViewStoryByAccountIdEntity;
import com.huawei.caas.messages.aidl.story.model.ViewTimesEntity;
import com.huawei.caas.messages.aidl.urlhttp.model.DownloadMediaIdEntity;
import com.huawei.caas.messages.aidl.urlhttp.model.InputFileInfoEntity;
import com.huawei.caas.messages.aidl.urlhttp.model.MediaIdEntity;
import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.common.utils.AesUtils;
import com.huawei.caas.messages.engine.common.CaasCookieManager;
import com.huawei.caas.messages.engine.common.EncryptUtil;
import com.huawei.caas.messages.engine.common.SdkCallbackAdapter;
import com.huawei.caas.messages.engine.common.SdkCallbackRetryAdapter;
import com.huawei.caas.messages.engine.common.SdkRequestAdapter;
import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.common.cache.disk.base.CacheFileType;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.common.medialab.MediaUtils;
import com.huawei.caas.messages.engine.im.MessageDataManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * story handler
 */
public class HiStoryHandler {
    private static final String LOG_TAG = HiStoryHandler.class.getSimpleName();

    /**
     * Success code returned by every public entry point and by each work() body passed to
     * SdkRequestAdapter.
     */
    private static final int JUSP_OK = 0;

    /**
     * Failure code for rejected input or a missing handler; uploadFile also passes it as the error
     * code when encryption fails.
     */
    private static final int JUSP_ERR = 1;

    /**
     * Has two roles: the mediaTag given to doPublishStory and doNotifyGroupImage after a
     * successful file transfer, and the message code posted to sStorySenderHandler once upload
     * slots are granted.
     */
    private static final int STORY_FILE_UPLOAD_SUCCESS = 1;

    /**
     * mediaTag for doPublishStory when the file transfer failed; with it, doPublishStory changes
     * no database rows.
     */
    private static final int STORY_FILE_UPLOAD_FAIL = 2;

    /**
     * Function types stored in StoryCallbackRetryAdapter; each one selects the service call that
     * doRetry repeats.
     */
    private static final int FUNCTYPE_UPLOAD_STORY_FILE = 1;

    private static final int FUNCTYPE_PUBLISH_STORY = 2;

    private static final int FUNCTYPE_PUBLISH_COMMENT = 3;

    /**
     * Written by the private constructor during init and read by the file, cache and message
     * helpers; it stays null until init runs.
     */
    private static Context sContext;

    /**
     * Set once under the class lock in init and cleared by destroy; volatile so getInstance sees
     * the latest value without locking.
     */
    private static volatile HiStoryHandler sInstance;

    /**
     * Runs on the "StorySenderHandler" thread; this class posts message codes 0 (group images), 1
     * (upload slots granted), 3 (stories of types 1, 2, 4) and 4 (types 5 to 10) to it.
     */
    private static StoryFileSenderHandler sStorySenderHandler;

    /**
     * Runs on the "StoryReceiverHandler" thread; download lists are posted to it with the
     * downloadType as message code: 1 for story queries, 2 for downloadFile and 3 for group
     * images.
     */
    private static StoryFileReceiverHandler sStoryReceiverHandler;

    /**
     * Runs on the "MessageReceiverHandler" thread; this class only uses it in updateService, to
     * register the message callback again on a new service.
     */
    private static MessageReceiverHandler sMessageHandler;

    /**
     * Plain Handler on the "StoryHandler" thread. It is passed to every SDK callback adapter, and
     * the public methods post their database and disk work to it so that this work runs in order
     * off the caller's thread.
     */
    private static Handler sStoryHandler;

    /**
     * Binder proxy used by every request. updateService replaces it only after the new service's
     * init succeeds, and StoryCallbackRetryAdapter reads it again at retry time.
     */
    private static ICaasStoryService sStoryService;

    /**
     * Holds every thread started by initHandlers so destroy can quit them all.
     */
    private static final List<HandlerThread> sHandlerThreads = new ArrayList<>();

    /**
     * Only stores the context in the static field, so each construction overwrites the context
     * used by all static helpers; init constructs at most one instance until destroy clears it.
     */
    private HiStoryHandler(Context context) {
        sContext = context;
    }

    /**
     * StoryCallbackRetryAdapter
     */
    public static class StoryCallbackRetryAdapter<T, K> extends SdkCallbackRetryAdapter<T> {
        /**
         * 重试时调用的接口类型
         */
        private int mFuncType;

        /**
         * 异常重试时需要重新调用接口的入参信息
         */
        private K mEntity;

        /**
         * StoryCallbackRetryAdapter
         *
         * @param callback IRequestCallback
         * @param funcType FuncType
         * @param entity K
         */
        public StoryCallbackRetryAdapter(IRequestCallback<T> callback, int funcType, K entity) {
            // Delegates with a null Handler; every adapter created in this file uses the
            // four-argument form with sStoryHandler.
            this(callback, null, funcType, entity);
        }

        /**
         * StoryCallbackRetryAdapter
         *
         * @param callback IRequestCallback
         * @param handler Handler
         * @param funcType FuncType
         * @param entity K
         */
        public StoryCallbackRetryAdapter(IRequestCallback<T> callback, Handler handler, int funcType, K entity) {
            // The stored entity is the exact request object that was first sent, so a retry sends
            // the same data again.
            super(callback, handler);
            this.mFuncType = funcType;
            this.mEntity = entity;
        }

        @Override
        public boolean doRetry() {
            // Sends the stored entity again with this adapter as the callback, so the retried
            // reply goes through the same processBundle, processEntity and processFailure
            // overrides as the first try. Returns true only when the call was dispatched; it
            // returns false when the service is null, the entity has the wrong type, the function
            // type is unknown or the binder throws RemoteException.
            Log.i(LOG_TAG, "doRetry funcType is " + mFuncType);
            // Reads the static field at retry time, so a service installed by updateService since
            // the first call is the one that gets the retry.
            if (sStoryService == null) {
                Log.e(LOG_TAG, "sStoryService is null");
                return false;
            }
            try {
                switch (mFuncType) {
                    case FUNCTYPE_UPLOAD_STORY_FILE:
                        // The instanceof guard turns a mismatched pair, such as
                        // FUNCTYPE_PUBLISH_STORY with an UploadStoryFileEntity, into a break and a
                        // false result instead of a ClassCastException.
                        if (mEntity instanceof UploadStoryFileEntity) {
                            sStoryService.uploadStoryFile((UploadStoryFileEntity) mEntity, this);
                            return true;
                        }
                        break;
                    case FUNCTYPE_PUBLISH_STORY:
                        if (mEntity instanceof SdkPublishStoryEntity) {
                            sStoryService.publishStory((SdkPublishStoryEntity) mEntity, this);
                            return true;
                        }
                        break;
                    case FUNCTYPE_PUBLISH_COMMENT:
                        if (mEntity instanceof SdkPublishCommentEntity) {
                            sStoryService.publishComment((SdkPublishCommentEntity) mEntity, this);
                            return true;
                        }
                        break;
                    default:
                        Log.e(LOG_TAG, "funcType is invalid");
                        break;
                }
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "RemoteException when doRetry funcType is " + mFuncType);
            }
            return false;
        }

        @Override
        public boolean needRetry() {
            // True only for the three function types that doRetry handles; any other value, for
            // example 0, turns retry off for this adapter.
            return mFuncType == FUNCTYPE_UPLOAD_STORY_FILE || mFuncType == FUNCTYPE_PUBLISH_STORY
                    || mFuncType == FUNCTYPE_PUBLISH_COMMENT;
        }
    }

    private static void callStoryListener(GetStoryRespEntity officialStoryEntity) {
        // Calls every listener registered with HwStoryManager on the caller's thread and skips
        // null entries; getOfficialStoryInfo also passes a null entity through here.
        Log.d(LOG_TAG, "call official story publish listener.");
        for (IStoryEventListener storyEventListener : HwStoryManager.getStoryEventListeners()) {
            if (storyEventListener != null) {
                storyEventListener.onOfficialStoryPublish(officialStoryEntity);
            }
        }
    }

    private static void callStoryListener(ViewTimesEntity viewTimesEntity) {
        // Same fan-out as the official-story overload, for view-count updates posted by
        // updateStoryViewTimes.
        Log.d(LOG_TAG, "call story view times listener.");
        for (IStoryEventListener storyEventListener : HwStoryManager.getStoryEventListeners()) {
            if (storyEventListener != null) {
                storyEventListener.onUpdateStoryViewTimes(viewTimesEntity);
            }
        }
    }

    public static void callStoryListener(StoryDeleteEntity storyDeleteEntity) {
        // Public because delete notices handled outside this class can notify listeners too;
        // inside this class it runs on sStoryHandler after the database has been updated.
        Log.d(LOG_TAG, "call story delete listener.");
        for (IStoryEventListener storyEventListener : HwStoryManager.getStoryEventListeners()) {
            if (storyEventListener != null) {
                storyEventListener.onStoryDelete(storyDeleteEntity);
            }
        }
    }

    private static void buildMediaWidthAndHeight(
            DownloadMediaIdEntity downloadMediaIdEntity, List<PublishFileInfoEntity> publishFileInfoList,
            int contentIndex) {
        // Missing file info leaves the entity's thumbnail size fields unset.
        if (publishFileInfoList == null || publishFileInfoList.isEmpty()) {
            Log.e(LOG_TAG, "publishFileInfoList is empty.");
            return;
        }

        // Copies thumbnail width, height and direction from the first publish file info with the
        // same contentIndex. Example: entries with indexes 0 and 1 and contentIndex 1 take the
        // second entry's values; with no match nothing is copied.
        for (PublishFileInfoEntity publishFileInfoEntity : publishFileInfoList) {
            if (publishFileInfoEntity != null && publishFileInfoEntity.getContentIndex() == contentIndex) {
                downloadMediaIdEntity.setThumbWidth(publishFileInfoEntity.getThumbWidth());
                downloadMediaIdEntity.setThumbHeight(publishFileInfoEntity.getThumbHeight());
                downloadMediaIdEntity.setThumbDirection(publishFileInfoEntity.getThumbDirection());
                return;
            }
        }
    }

    private static void buildMetaMediaWidthAndHeight(StoryFileRespEntity storyFileRespEntity,
            List<PublishFileInfoEntity> publishFileInfoEntityList, int contentIndex) {
        if (publishFileInfoEntityList == null || publishFileInfoEntityList.isEmpty()) {
            Log.e(LOG_TAG, "buildMetaMediaWidthAndHeight, fileInfoEntityList is null");
            return;
        }

        for (PublishFileInfoEntity publishFileInfoEntity : publishFileInfoEntityList) {
            if (publishFileInfoEntity != null && publishFileInfoEntity.getContentIndex() == contentIndex) {
                storyFileRespEntity.setThumbWidth(publishFileInfoEntity.getThumbWidth());
                storyFileRespEntity.setThumbHeight(publishFileInfoEntity.getThumbHeight());
                storyFileRespEntity.setThumbDirection(publishFileInfoEntity.getThumbDirection());
                return;
            }
        }
    }

    private static void buildStoryFileRespMediaWidthAndHeight(StoryFileRespEntity storyFileRespEntity,
            OutputFileInfoEntity outputFileInfoEntity) {
        if (storyFileRespEntity == null || outputFileInfoEntity == null) {
            Log.e(LOG_TAG, "buildStoryFileRespMediaWidthAndHeight, publishFileInfoList is empty");
            return;
        }
        storyFileRespEntity.setThumbWidth(outputFileInfoEntity.getThumbWidth());
        storyFileRespEntity.setThumbHeight(outputFileInfoEntity.getThumbHeight());
        storyFileRespEntity.setThumbDirection(outputFileInfoEntity.getThumbDirection());
    }

    private static String checkAndGetPublishId(PublishStoryEntity publishStoryEntity) {
        // Failure callbacks in the publish flow report the publishId as their description so the
        // caller can match the failure to its pending story; a null entity gives "".
        return publishStoryEntity != null ? publishStoryEntity.getPublishId() : "";
    }

    /**
     * 检查输入文件路径是否有效。
     *
     * @param filePath 文件路径
     * @return true 有效
     */
    public static boolean checkInputFilePath(String filePath) {
        // True only for a non-empty path where File.exists holds, which is also true for a
        // directory; updateGroupImage skips entries that fail this check.
        boolean isValid = false;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * clear story data
     *
     * @param accountId account uuid
     * @return satus code
     */
    public static int clearStoryData(String accountId) {
        // Checks the input, then queues the work and returns JUSP_OK before any data is deleted.
        // accountId must pass FileUtils.isValidName, and both cache helpers must exist, or nothing
        // is queued.
        Log.i(LOG_TAG, "clearStoryData");
        if (TextUtils.isEmpty(accountId) || !FileUtils.isValidName(accountId)) {
            Log.e(LOG_TAG, "clearStoryData empty accountId!!");
            return JUSP_ERR;
        }
        if (sStoryHandler == null || StoryFileDiskCacheHelper.getInstance() == null
                || CommentFileDiskCacheHelper.getInstance() == null) {
            Log.e(LOG_TAG, "clearStoryData sStoryHandler is null.");
            return JUSP_ERR;
        }
        // Runs on sStoryHandler so it is ordered after story work already queued there. Each
        // helper's data is cleared before that helper is destroyed, and the Story folder on disk
        // is removed last.
        sStoryHandler.post(() -> {
            StoryFileDiskCacheHelper.getInstance().clearStoryData(sContext, accountId);
            CommentFileDiskCacheHelper.getInstance().clearCommentData(sContext, accountId);
            StoryFileDiskCacheHelper.destroyDiskCacheHelper();
            CommentFileDiskCacheHelper.destroyDiskCacheHelper();
            clearStoryFileStorageData(accountId);
        });
        return JUSP_OK;
    }

    private static void clearStoryFileStorageData(String accountId) {
        // Deletes the account's "<root>/Story/" folder, the folder name setDownloadFilePath uses
        // for final file paths; an empty root dir means there is nothing to delete.
        Log.i(LOG_TAG, "clearStoryFileStorageData");
        String rootDir = FileUtils.getRootDirWithUserId(sContext, accountId);
        if (TextUtils.isEmpty(rootDir)) {
            return;
        }
        String filePath = rootDir + File.separator + "Story" + File.separator;
        File file = new File(filePath);
        if (file.exists()) {
            Log.i(LOG_TAG, "clearStoryFileStorageData, clearing");
            FileUtils.deleteRecursive(sContext, file);

        }
    }

    private static List<GroupImageData> createGroupImageData(List<StoryFileEntity> sendFileList) {
        // Returns an empty list, never null, so UploadGroupImageCallback can always hand the
        // result to the app.
        List<GroupImageData> groupImageDataList = new ArrayList<>();
        if (sendFileList == null || sendFileList.isEmpty()) {
            Log.e(LOG_TAG, "sendFileList is empty");
            return groupImageDataList;
        }
        // imageType is the output contentIndex and version comes from the server output record,
        // while path is the local file. Entries with no output info, meaning no server record
        // matched their contentIndex, are left out.
        for (StoryFileEntity storyFileEntity : sendFileList) {
            if (storyFileEntity == null) {
                Log.e(LOG_TAG, "StoryFileEntity is null in createGroupImageData");
                continue;
            }
            if (storyFileEntity.getOutputFileInfo() == null) {
                continue;
            }
            GroupImageData groupImageData = new GroupImageData();
            groupImageData.setImageType(storyFileEntity.getOutputFileInfo().getContentIndex());
            groupImageData.setImageVersion(storyFileEntity.getOutputFileInfo().getVersion());
            groupImageData.setImagePath(storyFileEntity.getFilePath());
            groupImageDataList.add(groupImageData);
        }
        return groupImageDataList;
    }

    private static InputFileInfoEntity createInputFileInfo(StoryFileEntity storyFileEntity, int contentIndex) {
        // Builds upload metadata for one file and its thumbnail, and returns null when the entity
        // is null or its encryption fails.
        if (storyFileEntity == null) {
            return null;
        }
        InputFileInfoEntity inputFileInfoEntity = new InputFileInfoEntity();

        // originalContentSha256
        File originFile = new File(storyFileEntity.getFilePath());
        // contentHash
        String encryptPath = FileUtils.createCryptFilePath(sContext);
        // The source file is encrypted with the entity's own AES key into a fresh temp path; on
        // failure null is returned before any hash is computed.
        if (!AesUtils.encryptFile(storyFileEntity.getFilePath(), encryptPath, storyFileEntity.getAesKey())) {
            return null;
        }
        // Keeps the temp path on the entity so deleteEncryptFiles can remove the encrypted copy
        // after the transfer ends.
        storyFileEntity.setEncryptFilePath(encryptPath);
        File encryptFile = new File(encryptPath);
        // hashVal is SHA-256 of the encrypted bytes that are uploaded, while originalContentSha256
        // is taken from the plain source; length is also the encrypted file's size.
        inputFileInfoEntity.setHashVal(EncryptUtil.generateFileSignature(encryptFile, EncryptUtil.TypeEnum.SHA256));
        inputFileInfoEntity.setOriginalContentSha256(
                EncryptUtil.generateFileSignature(originFile, EncryptUtil.TypeEnum.SHA256));
        inputFileInfoEntity.setLength(FileUtils.getFileSize(encryptPath));
        inputFileInfoEntity.setType(MediaUtils.getMimeType(storyFileEntity.getFilePath()));
        inputFileInfoEntity.setContentIndex(contentIndex);
        inputFileInfoEntity.setSuffix(FileUtils.getSuffix(FileUtils.getFileName(storyFileEntity.getFilePath())));
        // The thumbnail is processed recursively with the parent's contentIndex, so both halves
        // share one index; with no thumbnail an empty InputFileInfoEntity is sent instead of null.
        if (storyFileEntity.getThumbFile() != null) {
            inputFileInfoEntity.setThumbInputFile(createInputFileInfo(storyFileEntity.getThumbFile(), contentIndex));
        } else {
            inputFileInfoEntity.setThumbInputFile(new InputFileInfoEntity());
        }
        storyFileEntity.setInputFileInfo(inputFileInfoEntity);
        return inputFileInfoEntity;
    }

    private static SdkPublishStoryEntity createPublishStoryEntity(PublishStoryEntity publishStoryEntity,
            List<OutputFileInfoEntity> outputFileInfoList, String aesKey, int mediaTag) {
        // Builds the final publish request from the app's entity plus the server output records.
        // aesKey and mediaTag are passed through unchanged.
        SdkPublishStoryEntity sdkPublishStoryEntity = new SdkPublishStoryEntity();
        sdkPublishStoryEntity.setDeviceType(publishStoryEntity.getDeviceType());
        sdkPublishStoryEntity.setStoryType(publishStoryEntity.getStoryType());
        sdkPublishStoryEntity.setPrivatePolicy(publishStoryEntity.getPrivatePolicy());
        sdkPublishStoryEntity.setGroupIdList(publishStoryEntity.getGroupIdList());
        sdkPublishStoryEntity.setExtraContents(publishStoryEntity.getExtrasContents());
        sdkPublishStoryEntity.setDisplayDuration(publishStoryEntity.getDisplayDuration());
        /* outputFileInfoList转换为DownloadMediaIdEntity的list */
        if (outputFileInfoList != null) {
            // Only created when output records exist; text stories pass null, so their request has
            // no media list at all.
            List<DownloadMediaIdEntity> downloadMediaIdEntityList = new ArrayList<>();
            // Each non-null output record becomes one DownloadMediaIdEntity carrying origin and
            // thumbnail ids and suffixes, with notes and thumbnail size looked up by contentIndex
            // in the app's file info list.
            for (OutputFileInfoEntity outputFileInfoEntity : outputFileInfoList) {
                if (outputFileInfoEntity == null) {
                    continue;
                }
                DownloadMediaIdEntity downloadMediaIdEntity = new DownloadMediaIdEntity();
                downloadMediaIdEntity.setContentIndex(outputFileInfoEntity.getContentIndex());
                downloadMediaIdEntity.setOriginId(outputFileInfoEntity.getMediaId());
                downloadMediaIdEntity.setOriginSuffix(outputFileInfoEntity.getContentSuffix());

                // A record without a thumbnail output leaves thumbId and thumbSuffix unset.
                if (outputFileInfoEntity.getThumbOutputFile() != null) {
                    downloadMediaIdEntity.setThumbId(outputFileInfoEntity.getThumbOutputFile().getMediaId());
                    downloadMediaIdEntity.setThumbSuffix(outputFileInfoEntity.getThumbOutputFile().getContentSuffix());
                }
                downloadMediaIdEntity.setNotes(getStoryFileNotes(downloadMediaIdEntity.getContentIndex(),
                        publishStoryEntity.getFileInfoList()));
                buildMediaWidthAndHeight(downloadMediaIdEntity, publishStoryEntity.getFileInfoList(),
                        downloadMediaIdEntity.getContentIndex());
                downloadMediaIdEntityList.add(downloadMediaIdEntity);
            }
            sdkPublishStoryEntity.setMediaIdList(downloadMediaIdEntityList);
        }

        sdkPublishStoryEntity.setContents(publishStoryEntity.getContents());
        sdkPublishStoryEntity.setLocation(publishStoryEntity.getLocation());
        sdkPublishStoryEntity.setDeviceName(publishStoryEntity.getDeviceName());
        sdkPublishStoryEntity.setRemindUserList(publishStoryEntity.getRemindUserList());
        sdkPublishStoryEntity.setAesKey(aesKey);
        sdkPublishStoryEntity.setMediaTag(mediaTag);
        sdkPublishStoryEntity.setPublishType(publishStoryEntity.getPublishType());
        sdkPublishStoryEntity.setContactsList(publishStoryEntity.getContactsList());
        // Wraps the share content after updateShareStoryFileInfo has written server media ids into
        // it, when the story went through uploadFile.
        ShareEntity shareEntity = publishStoryEntity.getShareContent();
        if (shareEntity != null) {
            sdkPublishStoryEntity.setShareContent(new SdkShareEntity(shareEntity));
        }
        sdkPublishStoryEntity.setPublishId(publishStoryEntity.getPublishId());
        return sdkPublishStoryEntity;
    }

    private static void createPublishStoryMetaData(PublishStoryEntity publishStoryEntity,
            List<StoryFileEntity> sendFileList, StoryIdEntity storyIdResponse) {
        // Runs after the server accepted a publish. Builds the local metadata record from the
        // request plus the server's topicId and createTime, with the current account as owner and
        // remindTag and viewTimes starting at 0.
        StoryInfoRespEntity publishStoryRespEntity = new StoryInfoRespEntity();
        publishStoryRespEntity.setTopicId(storyIdResponse.getTopicId());
        publishStoryRespEntity.setAccountId(SharedPreferencesUtils.getAccountId());
        publishStoryRespEntity.setGroupIdList(publishStoryEntity.getGroupIdList());
        publishStoryRespEntity.setStoryType(publishStoryEntity.getStoryType());
        publishStoryRespEntity.setPrivatePolicy(publishStoryEntity.getPrivatePolicy());
        publishStoryRespEntity.setContents(publishStoryEntity.getContents());
        publishStoryRespEntity.setLocation(publishStoryEntity.getLocation());
        publishStoryRespEntity.setDeviceName(publishStoryEntity.getDeviceName());
        publishStoryRespEntity.setRemindTag(0);
        publishStoryRespEntity.setCreateTime(storyIdResponse.getCreateTime());
        publishStoryRespEntity.setViewTimes(0);
        publishStoryRespEntity.setPublishType(publishStoryEntity.getPublishType());
        publishStoryRespEntity.setExtrasContents(publishStoryEntity.getExtrasContents());
        publishStoryRespEntity.setDisplayDuration(publishStoryEntity.getDisplayDuration());
        List<StoryFileRespEntity> storyFileList = new ArrayList<>();
        if (sendFileList != null && !sendFileList.isEmpty()) {
            // For each file: move it to its final name, describe it, and for publishType 0 move it
            // into the LRU disk cache.
            for (StoryFileEntity storyFileEntity : sendFileList) {
                if (storyFileEntity == null) {
                    continue;
                }
                // Must run before getFilePath is read, because it replaces the temp path with the
                // media-id-based final path and renames the file to match.
                renameStoryFile(storyFileEntity);
                StoryFileRespEntity storyFileRespEntity = new StoryFileRespEntity();
                // Assumes setOutputFileInfoList has already paired this file with a server record.
                storyFileRespEntity.setMediaId(storyFileEntity.getOutputFileInfo().getMediaId());
                storyFileRespEntity.setContentSuffix(storyFileEntity.getOutputFileInfo().getContentSuffix());
                storyFileRespEntity.setFilePath(storyFileEntity.getFilePath());
                storyFileRespEntity.setContentIndex(storyFileEntity.getOutputFileInfo().getContentIndex());
                storyFileRespEntity.setNotes(getNotesFromPublishInfo(storyFileRespEntity.getContentIndex(),
                        publishStoryEntity));
                storyFileRespEntity.setShareFileType(storyFileEntity.getShareFileType());
                // Only publishType 0 goes into StoryFileDiskCacheHelper; the local copy is deleted
                // only when writeToDisk returns true, so a failed cache write keeps the file.
                if (publishStoryRespEntity.getPublishType() == 0) {
                    if (StoryFileDiskCacheHelper.getInstance().writeToDisk(storyFileEntity.getFilePath())) {
                        FileUtils.delete(storyFileEntity.getFilePath());
                    }
                }
                buildMetaMediaWidthAndHeight(storyFileRespEntity, publishStoryEntity.getFileInfoList(),
                        storyFileRespEntity.getContentIndex());

                // The thumbnail record reuses the main file's contentIndex and notes and is cached
                // under the same publishType rule.
                StoryFileEntity thumbFile = storyFileEntity.getThumbFile();
                if (thumbFile != null) {
                    StoryFileRespEntity thumbFileResp = new StoryFileRespEntity();
                    thumbFileResp.setMediaId(thumbFile.getOutputFileInfo().getMediaId());
                    thumbFileResp.setContentSuffix(thumbFile.getOutputFileInfo().getContentSuffix());
                    thumbFileResp.setFilePath(thumbFile.getFilePath());
                    thumbFileResp.setContentIndex(storyFileRespEntity.getContentIndex());
                    thumbFileResp.setNotes(storyFileRespEntity.getNotes());

                    if (publishStoryRespEntity.getPublishType() == 0) {
                        if (StoryFileDiskCacheHelper.getInstance().writeToDisk(thumbFile.getFilePath())) {
                            FileUtils.delete(thumbFile.getFilePath());
                        }
                    }
                    storyFileRespEntity.setThumbFile(thumbFileResp);
                }

                storyFileList.add(storyFileRespEntity);
            }
        }
        ShareEntity shareEntity = publishStoryEntity.getShareContent();
        if (shareEntity != null) {
            publishStoryRespEntity.setShareContent(new ShareRespEntity(shareEntity));
        }
        publishStoryRespEntity.setStoryFileList(storyFileList);
        // Writes the JSON record keyed by topicId once all file entries are built.
        StoryFileDiskCacheHelper.getInstance()
                .writeMetaDataToDisk(GsonUtils.parseJsonString(publishStoryRespEntity),
                        publishStoryRespEntity.getTopicId(), sContext);
    }

    private SdkDeleteCommentEntity createSdkDeleteCommentEntity(DeleteCommentEntity entity) {
        // Field-by-field copy into the SDK delete request used by deleteComment.
        SdkDeleteCommentEntity infoEntity = new SdkDeleteCommentEntity();
        infoEntity.setDeviceType(entity.getDeviceType());
        infoEntity.setTopicId(entity.getTopicId());
        infoEntity.setCommentsId(entity.getCommentsId());
        infoEntity.setCreateUserId(entity.getCreateUserId());
        infoEntity.setGroupIdList(entity.getGroupIdList());
        infoEntity.setPublishType(entity.getPublishType());
        return infoEntity;
    }

    private SdkPublishCommentEntity createSdkPublishCommentEntity(PublishCommentEntity entity) {
        // Copies into the SDK entity; handlePublishComment also stores the same object as the
        // retry payload.
        SdkPublishCommentEntity infoEntity = new SdkPublishCommentEntity();
        infoEntity.setDeviceType(entity.getDeviceType());
        infoEntity.setTopicId(entity.getTopicId());
        infoEntity.setCommentsType(entity.getCommentsType());
        infoEntity.setCommentsUser(entity.getCommentsUser());
        infoEntity.setCommentsInfo(entity.getCommentsInfo());
        infoEntity.setGroupIdList(entity.getGroupIdList());
        infoEntity.setCommentsId(entity.getCommentsId());
        infoEntity.setPublishType(entity.getPublishType());
        return infoEntity;
    }

    private static StoryInfoRespEntity createStoryInfoResp(StoryInfoEntity storyInfoEntity,
            List<StoryFileEntity> storyFileEntityList) {
        // Returns null for null input; callers in this file pass stories that were already checked
        // for null.
        if (storyInfoEntity == null) {
            Log.e(LOG_TAG, "getRespInfo is null.");
            return null;
        }

        StoryInfoRespEntity storyInfoRespEntity = createStoryInfoRespEntity(storyInfoEntity);

        // A null or empty file list leaves storyFileList unset rather than an empty list.
        if (storyFileEntityList == null || storyFileEntityList.isEmpty()) {
            return storyInfoRespEntity;
        }

        storyInfoRespEntity.setStoryFileList(getStoryFileList(storyFileEntityList));
        return storyInfoRespEntity;
    }

    private static StoryInfoRespEntity createStoryInfoRespEntity(StoryInfoEntity storyInfoEntity) {
        // Copies every story field from the server entity; share content is wrapped only when
        // present.
        StoryInfoRespEntity storyInfoRespEntity = new StoryInfoRespEntity();
        storyInfoRespEntity.setTopicId(storyInfoEntity.getTopicId());
        storyInfoRespEntity.setAccountId(storyInfoEntity.getAccountId());
        storyInfoRespEntity.setDeviceId(storyInfoEntity.getDeviceId());
        storyInfoRespEntity.setDeviceType(storyInfoEntity.getDeviceType());
        storyInfoRespEntity.setGroupIdList(storyInfoEntity.getGroupIdList());
        storyInfoRespEntity.setStoryType(storyInfoEntity.getStoryType());
        storyInfoRespEntity.setPrivatePolicy(storyInfoEntity.getPrivatePolicy());
        storyInfoRespEntity.setContents(storyInfoEntity.getContents());
        storyInfoRespEntity.setLocation(storyInfoEntity.getLocation());
        storyInfoRespEntity.setDeviceName(storyInfoEntity.getDeviceName());
        storyInfoRespEntity.setRemindTag(storyInfoEntity.getRemindTag());
        storyInfoRespEntity.setCreateTime(storyInfoEntity.getCreateTime());
        storyInfoRespEntity.setPublishType(storyInfoEntity.getPublishType());
        storyInfoRespEntity.setViewTimes(storyInfoEntity.getViewTimes());
        storyInfoRespEntity.setExtrasContents(storyInfoEntity.getExtrasContents());
        storyInfoRespEntity.setDisplayDuration(storyInfoEntity.getDisplayDuration());
        storyInfoRespEntity.setContactsList(storyInfoEntity.getContactsList());
        SdkShareEntity shareEntity = storyInfoEntity.getShareContent();
        if (shareEntity != null) {
            storyInfoRespEntity.setShareContent(new ShareRespEntity(shareEntity));
        }
        return storyInfoRespEntity;
    }

    private static UploadStoryFileEntity createUploadStoryFileEntity(PublishStoryEntity publishStoryEntity,
            List<StoryFileEntity> sendFileList) {
        String accountId = SharedPreferencesUtils.getAccountId();
        String deviceId = SharedPreferencesUtils.getDeviceId();

        UploadStoryFileEntity uploadStoryFileEntity = new UploadStoryFileEntity();
        uploadStoryFileEntity.setAccountId(accountId);
        uploadStoryFileEntity.setDeviceId(deviceId);
        uploadStoryFileEntity.setDeviceType(publishStoryEntity.getDeviceType());
        uploadStoryFileEntity.setGroupIdList(publishStoryEntity.getGroupIdList());
        // mediaType is derived from storyType through getUploadMediaType, for example storyType 2
        // gives 3.
        uploadStoryFileEntity.setMediaType(getUploadMediaType(publishStoryEntity.getStoryType()));

        List<InputFileInfoEntity> inputFileInfoList = new ArrayList<>();

        for (StoryFileEntity storyFileEntity : sendFileList) {
            if (storyFileEntity == null) {
                continue;
            }
            InputFileInfoEntity inputFileInfoEntity = createInputFileInfo(storyFileEntity,
                    storyFileEntity.getContentIndex());
            // Stops at the first failure. Files encrypted before it stay on disk, which is why
            // uploadFile calls deleteEncryptFiles on a null result.
            if (inputFileInfoEntity == null) {
                return null;
            }
            storyFileEntity.setInputFileInfo(inputFileInfoEntity);
            inputFileInfoList.add(inputFileInfoEntity);
        }
        uploadStoryFileEntity.setInputFileInfoList(inputFileInfoList);

        return uploadStoryFileEntity;
    }

    private static void deleteEncryptFiles(List<StoryFileEntity> storyFileInfoList) {
        // Removes only the temporary encrypted copies made by createInputFileInfo, for the main
        // file and its thumbnail; the plain files are left alone.
        if (storyFileInfoList == null || storyFileInfoList.isEmpty()) {
            Log.e(LOG_TAG, "storyFileInfoList is empty");
            return;
        }

        for (StoryFileEntity storyFileInfo : storyFileInfoList) {
            if (storyFileInfo == null) {
                continue;
            }
            FileUtils.delete(storyFileInfo.getEncryptFilePath());
            if (storyFileInfo.getThumbFile() != null) {
                FileUtils.delete(storyFileInfo.getThumbFile().getEncryptFilePath());
            }
        }
    }

    private static void deleteFile(StoryFileEntity fileInfo) {
        // Skips null entries and empty paths, so it can be called on partly built lists.
        if (fileInfo == null || TextUtils.isEmpty(fileInfo.getFilePath())) {
            Log.d(LOG_TAG, "filePath is empty");
            return;
        }

        FileUtils.delete(fileInfo.getFilePath());
    }

    private static void deleteFileList(List<StoryFileEntity> fileList) {
        // Deletes the local plain copies of each file and its thumbnail; used to roll back after a
        // copy, upload or publish fails.
        if (fileList == null || fileList.isEmpty()) {
            Log.d(LOG_TAG, "fileList is empty");
            return;
        }

        for (StoryFileEntity fileInfo : fileList) {
            if (fileInfo != null) {
                deleteFile(fileInfo);
                if (fileInfo.getThumbFile() != null) {
                    deleteFile(fileInfo.getThumbFile());
                }
            }
        }
    }

    /**
     * destroy
     */
    public synchronized static void destroy() {
        // Clears the singleton and calls quitSafely on all four threads, which lets messages that
        // are already due finish. The handler and service fields keep their values, so a later
        // init starts new threads and overwrites them.
        Log.i(LOG_TAG, "destroy HiStoryHandler");
        sInstance = null;
        for (HandlerThread handlerThread : sHandlerThreads) {
            handlerThread.quitSafely();
        }
        sHandlerThreads.clear();
    }

    private static void doNotifyGroupImage(UpdateGroupImageEntity updateGroupImageEntity,
            GroupImageRespEntity groupImageResponse, String aesKey, IRequestCallback<String> callback, int mediaTag) {
        // Sends the final group image list once the transfer step is over, on success and on
        // failure alike.
        NotifyGroupImageEntity notifyGroupImageEntity = new NotifyGroupImageEntity();
        notifyGroupImageEntity.setDeviceType(updateGroupImageEntity.getDeviceType());
        notifyGroupImageEntity.setGroupId(updateGroupImageEntity.getGroupId());

        List<GroupImageMediaIdEntity> imageInfoList = new ArrayList<>();
        // A null or empty response still sends a notice, with an empty image list.
        if (groupImageResponse != null && groupImageResponse.getOutputFileInfoList() != null
                && !groupImageResponse.getOutputFileInfoList().isEmpty()) {
            // Each output record becomes one image entry; imageType is its contentIndex, and every
            // entry carries the same aesKey and mediaTag.
            for (OutputFileInfoEntity outputFileInfoEntity : groupImageResponse.getOutputFileInfoList()) {
                if (outputFileInfoEntity == null) {
                    Log.e(LOG_TAG, "OutputFileInfoEntity is null in doNotifyGroupImage");
                    continue;
                }
                GroupImageMediaIdEntity groupImageMediaIdEntity = new GroupImageMediaIdEntity();
                groupImageMediaIdEntity.setMediaTag(mediaTag);
                groupImageMediaIdEntity.setAesKey(aesKey);
                groupImageMediaIdEntity.setImageType(outputFileInfoEntity.getContentIndex());

                MediaIdEntity mediaIdEntity = new MediaIdEntity();
                mediaIdEntity.setOriginId(outputFileInfoEntity.getMediaId());
                mediaIdEntity.setOriginSuffix(outputFileInfoEntity.getContentSuffix());
                if (outputFileInfoEntity.getThumbOutputFile() != null) {
                    mediaIdEntity.setThumbId(outputFileInfoEntity.getThumbOutputFile().getMediaId());
                    mediaIdEntity.setThumbSuffix(outputFileInfoEntity.getThumbOutputFile().getContentSuffix());
                }
                groupImageMediaIdEntity.setMediaId(mediaIdEntity);
                imageInfoList.add(groupImageMediaIdEntity);
            }
        }
        notifyGroupImageEntity.setImageInfoList(imageInfoList);
        // 发送通知
        new SdkRequestAdapter<ICaasStoryService>() {
            @Override
            public int work(ICaasStoryService service) throws RemoteException {
                service.notifyGroupImage(notifyGroupImageEntity,
                        new SdkCallbackAdapter<String>(callback, sStoryHandler) {
                            @Override
                            public String processBundle(int returnCode, Bundle bundle) throws ClassCastException {
                                if (bundle == null) {
                                    Log.e(LOG_TAG, "doNotifyGroupImage error bundle is null.");
                                    return null;
                                }
                                // The reply is the plain "RESULT" string; a null bundle gives a
                                // null result.
                                return bundle.getString("RESULT");
                            }
                        });
                return JUSP_OK;
            }
        }.request(sStoryService);
    }

    private static int doPublishStory(final PublishStoryEntity publishStoryEntity,
            final List<OutputFileInfoEntity> outputFileInfoList, final String aesKey,
            final IRequestCallback<StoryIdEntity> callback, final int mediaTag) {
        final SdkPublishStoryEntity requestInfo = createPublishStoryEntity(publishStoryEntity, outputFileInfoList,
                aesKey, mediaTag);
        return new SdkRequestAdapter<ICaasStoryService>() {
            @Override
            public int work(ICaasStoryService service) throws RemoteException {
                service.publishStory(requestInfo,
                        new StoryCallbackRetryAdapter<StoryIdEntity, SdkPublishStoryEntity>(callback, sStoryHandler,
                                FUNCTYPE_PUBLISH_STORY, requestInfo) {
                            @Override
                            public StoryIdEntity processBundle(int returnCode, Bundle bundle) throws ClassCastException {
                                if (bundle == null) {
                                    Log.e(LOG_TAG, "doPublishStory error bundle is null.");
                                    return null;
                                }
                                bundle.setClassLoader(StoryIdEntity.class.getClassLoader());
                                return bundle.getParcelable("RESULT");
                            }

                            @Override
                            public void processEntity(int returnCode, StoryIdEntity entity) {
                                Log.d(LOG_TAG, "doPublishStory processEntity");
                                // Removes the pending local metadata for this publishId, then
                                // stores the server result with status 0.
                                if (mediaTag == STORY_FILE_UPLOAD_SUCCESS) {
                                    if (publishStoryEntity != null) {
                                        StoryDataBaseManager.deleteStoryMetadataByPublishId(
                                                publishStoryEntity.getPublishId());
                                    }
                                    StoryDataBaseManager.updatePublishStory(publishStoryEntity, entity, 0);
                                }
                                super.processEntity(returnCode, entity);
                            }

                            @Override
                            public void processFailure(int returnCode, String desc) {
                                Log.d(LOG_TAG, "doPublishStory processFailure statusCode: " + returnCode);
                                if (mediaTag == STORY_FILE_UPLOAD_SUCCESS) {
                                    // The status depends only on the return code: 20603 stores 3
                                    // and any other code, for example 500, stores 2.
                                    int localStatus = returnCode == 20603 ? 3 : 2;
                                    StoryDataBaseManager.updatePublishStory(publishStoryEntity, null, localStatus);
                                }
                                // The server description is replaced with the publishId so the
                                // caller can match the failure to its pending story.
                                super.processFailure(returnCode, checkAndGetPublishId(publishStoryEntity));
                            }
                        });
                return JUSP_OK;
            }
        }.request(sStoryService);
    }

    /**
     * 获取groupStoryCount
     *
     * @param groupStoryCountInfo 群ID和设备类型
     * @param callback callback网络请求
     * @return 错误码
     */
    public static int getGroupStoryCount(GroupStoryCountEntity groupStoryCountInfo,
            IRequestCallback<GroupStoryCountRespEntity> callback) {
        // isValid is checked up front; a null or invalid entity gets JUSP_ERR without a service
        // call.
        if (groupStoryCountInfo == null || !groupStoryCountInfo.isValid()) {
            Log.e(LOG_TAG, "groupStoryCountInfo param is null.");
            return JUSP_ERR;
        }
        Log.i(LOG_TAG, "HiStoryHandler getGroupStoryCount");
        final SdkGroupStoryCountEntity requestInfo = new SdkGroupStoryCountEntity();
        requestInfo.setDeviceType(groupStoryCountInfo.getDeviceType());
        requestInfo.setGroupId(groupStoryCountInfo.getGroupId());
        return new SdkRequestAdapter<ICaasStoryService>() {
            @Override
            public int work(ICaasStoryService service) throws RemoteException {
                service.getGroupStoryCount(requestInfo,
                        new SdkCallbackAdapter<GroupStoryCountRespEntity>(callback, sStoryHandler) {
                            @Override
                            public GroupStoryCountRespEntity processBundle(int returnCode, Bundle bundle)
                                    throws ClassCastException {
                                if (bundle == null) {
                                    Log.e(LOG_TAG, "getGroupStoryCount error bundle is null.");
                                    return null;
                                }
                                bundle.setClassLoader(GroupStoryCountRespEntity.class.getClassLoader());
                                return bundle.getParcelable("RESULT");
                            }

                            @Override
                            public void processEntity(int returnCode, GroupStoryCountRespEntity entity) {
                                Log.i(LOG_TAG, "getGroupStoryCount processEntity");
                                // The count is stored in the database before the app callback
                                // runs, so the app reads data that is already saved.
                                StoryDataBaseManager.updateGroupStoryCount(entity);
                                super.processEntity(returnCode, entity);
                            }
                        }

                );
                return JUSP_OK;
            }
        }.request(sStoryService);

    }

    /**
     * getInstance
     *
     * @return HiStoryHandler instance
     */
    public static HiStoryHandler getInstance() {
        // Returns null before init and after destroy; the null is only logged, not thrown.
        if (sInstance == null) {
            Log.e(LOG_TAG, "getInstance is null");
        }
        return sInstance;
    }

    private static String getNotesFromPublishInfo(int contentIndex, PublishStoryEntity publishStoryEntity) {
        // First-match lookup of notes by contentIndex. Unlike getStoryFileNotes it returns null
        // when nothing matches, and createPublishStoryMetaData stores that value as it is.
        if (publishStoryEntity == null || publishStoryEntity.getFileInfoList() == null
                || publishStoryEntity.getFileInfoList().isEmpty()) {
            Log.d(LOG_TAG, "fileInfoList is null");
            return null;
        }
        List<PublishFileInfoEntity> fileInfoList = publishStoryEntity.getFileInfoList();
        for (PublishFileInfoEntity publishFileInfo : fileInfoList) {
            if (publishFileInfo != null && publishFileInfo.getContentIndex() == contentIndex) {
                return publishFileInfo.getNotes();
            }
        }
        return null;
    }

    /**
     * Converts received file entities into app responses. A file with no output record keeps only
     * its path and share type, and a thumbnail gets ids, suffix, index, group and notes but no
     * sizes.
     */
    private static List<StoryFileRespEntity> getStoryFileList(List<StoryFileEntity> storyFileEntityList) {
        List<StoryFileRespEntity> storyFileList = new ArrayList<>();
        for (StoryFileEntity storyFileEntity : storyFileEntityList) {
            if (storyFileEntity == null) {
                continue;
            }
            StoryFileRespEntity storyFileRespEntity = new StoryFileRespEntity();
            OutputFileInfoEntity outputFileInfoEntity = storyFileEntity.getOutputFileInfo();
            if (outputFileInfoEntity != null) {
                storyFileRespEntity.setMediaId(outputFileInfoEntity.getMediaId());
                storyFileRespEntity.setContentSuffix(outputFileInfoEntity.getContentSuffix());
                storyFileRespEntity.setContentIndex(outputFileInfoEntity.getContentIndex());
                storyFileRespEntity.setGroupId(outputFileInfoEntity.getGroupId());
                storyFileRespEntity.setNotes(outputFileInfoEntity.getNotes());
                buildStoryFileRespMediaWidthAndHeight(storyFileRespEntity, outputFileInfoEntity);
            }
            storyFileRespEntity.setFilePath(storyFileEntity.getFilePath());
            storyFileRespEntity.setShareFileType(storyFileEntity.getShareFileType());
            StoryFileEntity thumbFile = storyFileEntity.getThumbFile();
            if (thumbFile != null) {
                StoryFileRespEntity thumbFileResp = new StoryFileRespEntity();
                OutputFileInfoEntity thumbOutputFileInfo = thumbFile.getOutputFileInfo();
                if (thumbOutputFileInfo != null) {
                    thumbFileResp.setMediaId(thumbOutputFileInfo.getMediaId());
                    thumbFileResp.setContentSuffix(thumbOutputFileInfo.getContentSuffix());
                    thumbFileResp.setContentIndex(thumbOutputFileInfo.getContentIndex());
                    thumbFileResp.setGroupId(thumbOutputFileInfo.getGroupId());
                    thumbFileResp.setNotes(thumbOutputFileInfo.getNotes());
                }
                thumbFileResp.setFilePath(thumbFile.getFilePath());
                storyFileRespEntity.setThumbFile(thumbFileResp);
            }
            storyFileList.add(storyFileRespEntity);
        }
        return storyFileList;
    }

    private static String getStoryFileNotes(int contentIndex, List<PublishFileInfoEntity> publishFileInfoList) {
        // Returns "" rather than null when the list is empty or no contentIndex matches, so the
        // publish request always carries a notes string.
        if (publishFileInfoList == null || publishFileInfoList.isEmpty()) {
            Log.e(LOG_TAG, "publishFileInfoList is empty.");
            return "";
        }

        for (PublishFileInfoEntity publishFileInfoEntity : publishFileInfoList) {
            if (publishFileInfoEntity != null && publishFileInfoEntity.getContentIndex() == contentIndex) {
                return publishFileInfoEntity.getNotes();
            }
        }
        return "";
    }

    /**
     * 获取moment文本文件的地址
     *
     * @param topicId topic id
     * @return 文本文件地址
     */
    public static String getStoryMetadataPath(String topicId) {
        // Returns the cached metadata path for the topic, or "" when topicId is empty or the file
        // does not exist yet; an empty path from the cache helper is returned as is.
        Log.d(LOG_TAG, "getStoryMetadataPath");
        if (TextUtils.isEmpty(topicId)) {
            Log.e(LOG_TAG, "topicId is invalid");
            return "";
        }
        // The topicId is passed as both cache keys because each story has a single metadata file.
        String filePath = StoryFileDiskCacheHelper.getInstance()
                .getCacheFilePath(CacheFileType.STORY_TEXT, topicId, topicId, sContext);
        if (TextUtils.isEmpty(filePath)) {
            Log.e(LOG_TAG, "cacheFilePath is null");
            return filePath;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            Log.e(LOG_TAG, "file dont exist");
            return "";
        }
        return filePath;
    }

    private static int getUploadMediaType(int storyType) {
        // Maps storyType to the upload mediaType: 0 and 3 give 1, 2 gives 3, 4 gives 5, and 1 and
        // 5 to 10 give 4. Any other type gives -1, which is still sent. Example: storyType 7 gives
        // 4.
        int mediaType;
        switch (storyType) {
            case 0:
            case 3:
                mediaType = 1;
                break;
            case 2:
                mediaType = 3;
                break;
            case 4:
                mediaType = 5;
                break;
            case 1:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                mediaType = 4;
                break;
            default:
                Log.e(LOG_TAG, "invalid story type");
                mediaType = -1;
                break;
        }
        return mediaType;
    }

    private int handlePublishComment(PublishCommentEntity publishCommentEntity,
            IRequestCallback<PublishCommentRespEntity> callback) {
        // Sends a comment with retry support. On success the comment is cached under its server
        // id, its pending input record is deleted and it is stored with status 0; on failure it is
        // stored with status 2.
        Log.i(LOG_TAG, "handlePublishComment");
        final SdkPublishCommentEntity sdkPublishCommentEntity = createSdkPublishCommentEntity(publishCommentEntity);
        CommentInfoEntity commentInfoEntity = publishCommentEntity.getCommentsInfo();
        // Computed once so success, failure and retry all use the same publishId; a missing
        // comment body gives "".
        String finalPublishId = commentInfoEntity != null ? commentInfoEntity.getPublishId() : "";
        return new SdkRequestAdapter<ICaasStoryService>() {
            @Override
            public int work(ICaasStoryService service) throws RemoteException {
                service.publishComment(sdkPublishCommentEntity,
                        new StoryCallbackRetryAdapter<PublishCommentRespEntity, SdkPublishCommentEntity>(callback,
                                sStoryHandler, FUNCTYPE_PUBLISH_COMMENT, sdkPublishCommentEntity) {
                            @Override
                            public PublishCommentRespEntity processBundle(int returnCode, Bundle bundle)
                                    throws ClassCastException {
                                if (bundle == null) {
                                    Log.e(LOG_TAG, "publishComment error bundle is null.");
                                    return null;
                                }
                                Log.i(LOG_TAG, "publishComment processBundle");
                                bundle.setClassLoader(PublishCommentRespEntity.class.getClassLoader());
                                return bundle.getParcelable("RESULT");
                            }

                            @Override
                            public void processEntity(int returnCode, PublishCommentRespEntity entity) {
                                Log.i(LOG_TAG, "publishComment processEntity");
                                // The disk write comes before the database updates so the cache
                                // holds the server id and createTime by the time the app is called
                                // back.
                                writeCommentDataToDisk(publishCommentEntity, entity);
                                StoryDataBaseManager.deleteCommentsInputFile(finalPublishId);
                                StoryDataBaseManager.updatePublishComment(publishCommentEntity, entity, 0);
                                super.processEntity(returnCode, entity);
                            }

                            @Override
                            public void processFailure(int returnCode, String desc) {
                                Log.i(LOG_TAG, "publishComment processFailure");
                                StoryDataBaseManager.updatePublishComment(publishCommentEntity, null, 2);
                                // The failure description is replaced with the publishId, as in
                                // the story publish flow.
                                super.processFailure(returnCode, finalPublishId);
                            }
                        });
                return JUSP_OK;
            }
        }.request(sStoryService);
    }

    private int handleStoryLocalFailure(PublishStoryEntity entity, IRequestCallback<StoryIdEntity> callback,
            boolean isRetry) {
        Log.i(LOG_TAG, "publishStory network issue handling!");
        if (!isRetry) {
            sStorySenderHandler.post(() -> {
                sStorySenderHandler.createPublishStoryInputMetaData(entity);
                StoryDataBaseManager.insertPublishStory(entity, 2);
            });
        }
        if (callback != null) {
            // Reports success with code 200 and a null id at once, before the posted save has run.
            callback.onRequestSuccess(200, null);
        }
        return JUSP_OK;
    }

    private void handleTextStory(final PublishStoryEntity publishStoryEntity, IRequestCallback<StoryIdEntity> callback,
            boolean isRetry) {
        if (!isRetry) {
            sStoryHandler.post(() -> {
                sStorySenderHandler.createPublishStoryInputMetaData(publishStoryEntity);
                StoryDataBaseManager.insertPublishStory(publishStoryEntity, 1);
            });
        }
        doPublishStory(publishStoryEntity, null, null, new IRequestCallback<StoryIdEntity>() {
            @Override
            public void onRequestSuccess(int code, StoryIdEntity storyIdResponse) {
                // A null file list makes createPublishStoryMetaData write only the text fields.
                createPublishStoryMetaData(publishStoryEntity, null, storyIdResponse);
                if (callback != null) {
                    callback.onRequestSuccess(code, storyIdResponse);
                }
            }

            @Override
            public void onRequestFailure(int code, String desc) {
                if (callback != null) {
                    callback.onRequestFailure(code, desc);
                }
            }
        }, 1);
    }

    /**
     * init
     *
     * @param context app进程的上下文
     * @param storyService sdk aidl
     * @return HiStoryHandler instance
     */
    public static HiStoryHandler init(Context context, ICaasStoryService storyService) {
        // The class lock makes concurrent first calls create a single instance. The order is:
        // store the service, call its init (the result is ignored), build the instance, then start
        // the threads. Later calls return the existing instance and ignore their arguments.
        synchronized (HiStoryHandler.class) {
            if (sInstance == null) {
                Log.i(LOG_TAG, "create HiStoryHandler.");
                sStoryService = storyService;
                initStoryService(storyService);
                sInstance = new HiStoryHandler(context);
                initHandlers(context);
            }
            return sInstance;
        }
    }

    private static void initHandlers(Context context) {
        // Starts four named HandlerThreads and records each for destroy. getLooper waits until the
        // thread's looper exists and returns null only if the thread is no longer alive, in which
        // case the handler falls back to the calling thread's looper.
        HandlerThread thread = new HandlerThread("StorySenderHandler");
        thread.start();
        sHandlerThreads.add(thread);
        Looper looper = thread.getLooper();
        if (looper != null) {
            sStorySenderHandler = new StoryFileSenderHandler(context, looper);
        } else {
            sStorySenderHandler = new StoryFileSenderHandler(context);
        }

        HandlerThread receiverThread = new HandlerThread("StoryReceiverHandler");
        receiverThread.start();
        sHandlerThreads.add(receiverThread);
        Looper receiverLooper = receiverThread.getLooper();
        if (receiverLooper != null) {
            sStoryReceiverHandler = new StoryFileReceiverHandler(context, receiverLooper);
        } else {
            sStoryReceiverHandler = new StoryFileReceiverHandler(context);
        }

        HandlerThread storyInfoDealThread = new HandlerThread("StoryHandler");
        storyInfoDealThread.start();
        sHandlerThreads.add(storyInfoDealThread);
        Looper looperStory = storyInfoDealThread.getLooper();
        if (looperStory != null) {
            sStoryHandler = new Handler(looperStory);
        } else {
            sStoryHandler = new Handler();
        }

        HandlerThread messageReceiverThread = new HandlerThread("MessageReceiverHandler");
        messageReceiverThread.start();
        sHandlerThreads.add(messageReceiverThread);
        Looper messageReceiverLooper = messageReceiverThread.getLooper();
        if (messageReceiverLooper != null) {
            sMessageHandler = new MessageReceiverHandler(context, messageReceiverLooper);
        } else {
            sMessageHandler = new MessageReceiverHandler(context);
            Log.i(LOG_TAG, "constructor looper is null case");
        }
    }

    /**
     * 初始化story service
     *
     * @param storyService service
     * @return 错误码
     */
    public static int initStoryService(ICaasStoryService storyService) {
        // Calls the service's init through SdkRequestAdapter labelled "init story" and returns its
        // status; updateService swaps services only when this returns JUSP_OK.
        return new SdkRequestAdapter<ICaasStoryService>("init story") {
            @Override
            public int work(ICaasStoryService service) throws RemoteException {
                service.init();
                return JUSP_OK;
            }
        }.request(storyService);
    }

    private static void insertCommentWithStory(List<StoryInfoRespEntity> result) {
        // Stories without a topicId, and stories with no comments, are skipped.
        if (result == null) {
            Log.e(LOG_TAG, "insertCommentWithStory result is null");
            return;
        }
        for (StoryInfoRespEntity storyInfo : result) {
            if (storyInfo == null) {
                Log.e(LOG_TAG, "insertCommentWithStory storyRespInfo is null");
                continue;
            }
            if (TextUtils.isEmpty(storyInfo.getTopicId())) {
                Log.e(LOG_TAG, "insertCommentWithStory topicId is empty");
                continue;
            }
            List<CommentsEntity> commentslist = storyInfo.getCommentsList();
            if (commentslist == null || commentslist.isEmpty()) {
                continue;
            }
            Log.d(LOG_TAG, "insertCommentWithStory, comments list is not null");
            // Comments go to the disk cache first and then to the database, one story at a time.
            writeStoryCommentsToDiskCache(commentslist);
            StoryDataBaseManager.insertGetStoryComments(commentslist);
        }
    }

    private static void onUploadFileReqFail(int uploadCode, String desc, PublishStoryEntity publishStoryEntity,
            List<StoryFileEntity> sendFileList) {
        Log.e(LOG_TAG,
                "uploadRequest failure in publish statusCode is " + uploadCode + ", data is "
                        + desc);
        deleteFileList(sendFileList);
        StoryDataBaseManager.updatePublishStory(publishStoryEntity, null, 2);
    }

    /**
     * 注册story通道
     *
     * @param newMsgCallback 回调
     */
    public static void registerNewMsgCallback(final ICaasStoryMsgCallback newMsgCallback) {
        // Registers the push callback on the current service; the request() status is not
        // returned.
        new SdkRequestAdapter<ICaasStoryService>("registerNewMsgCallback") {
            @Override
            public int work(ICaasStoryService service) throws RemoteException {
                service.registerCallback(newMsgCallback);
                return JUSP_OK;
            }
        }.request(sStoryService);
    }

    private static void renameStoryFile(StoryFileEntity fileInfo) {
        // Moves a local file, and its thumbnail, to the media-id-based name chosen by
        // setDownloadFilePath, used after a publish succeeds.
        if (fileInfo == null || TextUtils.isEmpty(fileInfo.getFilePath())) {
            Log.e(LOG_TAG, "fileInfo is invalid");
            return;
        }
        // The temp paths must be read before setDownloadFilePath overwrites them on the entity.
        String tempFilePath = fileInfo.getFilePath();
        String tempThumbFilePath = null;
        if (fileInfo.getThumbFile() != null) {
            tempThumbFilePath = fileInfo.getThumbFile().getFilePath();
        }

        setDownloadFilePath(fileInfo);
        String finalFilePath = fileInfo.getFilePath();
        String finalThumbFilePath = null;
        if (fileInfo.getThumbFile() != null) {
            finalThumbFilePath = fileInfo.getThumbFile().getFilePath();
        }

        // When setDownloadFilePath leaves a path unchanged, for example because the URL is empty,
        // both paths are equal and renameTo has nothing to move.
        if (!TextUtils.isEmpty(tempFilePath) && !TextUtils.isEmpty(finalFilePath)) {
            File tempFile = new File(tempFilePath);
            File finalFile = new File(finalFilePath);
            tempFile.renameTo(finalFile);
        }

        if (!TextUtils.isEmpty(tempThumbFilePath) && !TextUtils.isEmpty(finalThumbFilePath)) {
            File tempThumbFile = new File(tempThumbFilePath);
            File finalThumbFile = new File(finalThumbFilePath);
            tempThumbFile.renameTo(finalThumbFile);
        }
    }

    public static void setDownloadFilePath(StoryFileEntity fileInfo) {
        // Computes the final local paths from server data. Without a URL the entity is left
        // unchanged.
        if (fileInfo == null || TextUtils.isEmpty(fileInfo.getFileUrl())) {
            Log.e(LOG_TAG, "file URL is empty.");
            return;
        }

        String mediaId = fileInfo.getOutputFileInfo().getMediaId();
        String contentSuffix = "";
        String thumbSuffix = "";
        OutputFileInfoEntity outputFileInfoEntity = fileInfo.getOutputFileInfo();
        if (outputFileInfoEntity != null) {
            contentSuffix = outputFileInfoEntity.getContentSuffix();
            thumbSuffix = outputFileInfoEntity.getThumbOutputFile() == null ? ""
                    : outputFileInfoEntity.getThumbOutputFile()
                            .getContentSuffix();
        }
        // A missing root dir, or a Story folder that cannot be created, leaves rootDir empty, and
        // the current paths are then kept.
        String rootDir = FileUtils.getRootDirWithUserId(sContext);
        if (TextUtils.isEmpty(rootDir)) {
            Log.d(LOG_TAG, "rootDir is empty, user default rootDir without userId");
            rootDir = "";
        } else {
            rootDir = rootDir + File.separator + "Story" + File.separator;
            if (!CommonUtils.safeCreateFileDir(rootDir)) {
                Log.d(LOG_TAG, "safeCreateFileDir fail");
                rootDir = "";
            }
        }
        if (!TextUtils.isEmpty(rootDir)) {
            // Example: root "/d/u1", mediaId "m1" and suffix ".jpg" give
            // "/d/u1/Story/m1_origin.jpg"; the thumbnail with ".png" becomes
            // "/d/u1/Story/m1_thumb.png".
            String originFilePath = rootDir + mediaId + "_origin" + contentSuffix;
            String thumbFilePath = rootDir + mediaId + "_thumb" + thumbSuffix;
            // Rejects names that resolve outside the Story folder, such as a mediaId containing
            // "../", and then keeps both current paths. The thumbnail path is checked only when a
            // thumbnail exists.
            if (!isInsideDir(rootDir, originFilePath)
                    || (fileInfo.getThumbFile() != null && !isInsideDir(rootDir, thumbFilePath))) {
                Log.e(LOG_TAG, "download file name is invalid.");
                return;
            }
            fileInfo.setFilePath(originFilePath);
            if (fileInfo.getThumbFile() != null) {
                fileInfo.getThumbFile()
                        .setFilePath(thumbFilePath);
            }
        }
    }

    private static boolean isInsideDir(String dirPath, String filePath) {
        // Compares canonical paths, with a separator appended to the folder, so "/d/Story2/x" is
        // not accepted as inside "/d/Story". An IOException counts as outside.
        try {
            String dir = new File(dirPath).getCanonicalPath() + File.separator;
            return new File(filePath).getCanonicalPath().startsWith(dir);
        } catch (IOException e) {
            Log.e(LOG_TAG, "getCanonicalPath failed");
            return false;
        }
    }

    private static void setMediaWidthAndHeight(OutputFileInfoEntity outputFileInfoEntity,
            StoryFileEntity storyFileEntity) {
        if (outputFileInfoEntity == null || storyFileEntity == null) {
            Log.e(LOG_TAG, "setMediaWidthAndHeight, getRespInfo is null.");
            return;
        }
        storyFileEntity.setThumbWidth(outputFileInfoEntity.getThumbWidth());
        storyFileEntity.setThumbHeight(outputFileInfoEntity.getThumbHeight());
        storyFileEntity.setThumbDirection(outputFileInfoEntity.getThumbDirection());
    }

    private static void setOutputFileInfoList(List<StoryFileEntity> sendFileList,
            List<OutputFileInfoEntity> outputFileInfoList) {
        if (sendFileList == null || outputFileInfoList == null) {
            return;
        }

        for (StoryFileEntity storyFileEntity : sendFileList) {
            for (OutputFileInfoEntity outputFileInfoEntity : outputFileInfoList) {
                // Files with no input info, meaning they were never encrypted, and null records
                // are skipped; if several records share an index, the last one wins.
                if (storyFileEntity == null || storyFileEntity.getInputFileInfo() == null
                        || outputFileInfoEntity == null) {
                    continue;
                }
                if (storyFileEntity.getInputFileInfo().getContentIndex() == outputFileInfoEntity.getContentIndex()) {
                    storyFileEntity.setOutputFileInfo(outputFileInfoEntity);
                    storyFileEntity.setFileUrl(outputFileInfoEntity.getUrl());
                    if (storyFileEntity.getThumbFile() != null
                            && outputFileInfoEntity.getThumbOutputFile() != null) {
                        storyFileEntity.getThumbFile()
                                .setOutputFileInfo(outputFileInfoEntity.getThumbOutputFile());
                        storyFileEntity.getThumbFile()
                                .setFileUrl(outputFileInfoEntity.getThumbOutputFile().getUrl());
                    }
                }
            }
        }
    }

    private static void setShareFileInfo(OutputFileInfoEntity outputFileInfo, SdkShareEntity shareContent,
            StoryFileEntity fileInfo) {
        if (shareContent == null) {
            return;
        }
        String appIcon = shareContent.getAppIcon();
        String thumb = shareContent.getThumb();
        if (!TextUtils.isEmpty(appIcon) && appIcon.equals(outputFileInfo.getMediaId())) {
            fileInfo.setShareFileType(1);
        }
        if (!TextUtils.isEmpty(thumb) && thumb.equals(outputFileInfo.getMediaId())) {
            fileInfo.setShareFileType(2);
        }
    }

    /**
     * 更新story service
     *
     * @param storyService service
     * @return 错误码
     */
    public static int updateService(ICaasStoryService storyService) {
        // Only a service whose init succeeds replaces the current one; on failure the old service
        // stays and the status is returned.
        int statusCode = initStoryService(storyService);
        if (statusCode == JUSP_OK) {
            sStoryService = storyService;
            // A new binder has no push callback yet, so the message handler registers again;
            // before init this handler is null and the step is skipped.
            if (sMessageHandler != null) {
                sMessageHandler.registerNewMsgCallback();
            }
        }
        return statusCode;
    }

    private static void updateShareStoryFileInfo(final PublishStoryEntity publishStoryEntity,
            final List<StoryFileEntity> sendFileList) {
        if (publishStoryEntity == null) {
            Log.e(LOG_TAG, "updateShareStoryFileInfo publishInfo is null");
            return;
        }
        ShareEntity shareContent = publishStoryEntity.getShareContent();
        if (shareContent == null) {
            Log.d(LOG_TAG, "updateShareStoryFileInfo share content is null");
            return;
        }
        if (sendFileList == null || sendFileList.isEmpty()) {
            Log.e(LOG_TAG, "updateShareStoryFileInfo empty file list");
            return;
        }

        for (StoryFileEntity storyFile : sendFileList) {
            if (storyFile == null) {
                continue;
            }
            OutputFileInfoEntity storyFileInfo = storyFile.getOutputFileInfo();
            if (storyFileInfo == null) {
                continue;
            }
            if (storyFile.getShareFileType() == 1) {
                shareContent.setAppIconId(storyFileInfo.getMediaId());
            }
            if (storyFile.getShareFileType() == 2) {
                shareContent.setThumbId(storyFileInfo.getMediaId());
            }
        }
    }

    private static void uploadFile(final PublishStoryEntity publishStoryEntity,
            final List<StoryFileEntity> sendFileList, final IRequestCallback<StoryIdEntity> callback) {
        final UploadStoryFileEntity uploadStoryFileEntity = createUploadStoryFileEntity(publishStoryEntity,
                sendFileList);
        // A null entity means encryption failed. The temp copies and the local copies are removed,
        // the row is marked 2, and the caller gets JUSP_ERR with the publishId.
        if (uploadStoryFileEntity == null) {
            deleteEncryptFiles(sendFileList);
            onUploadFileReqFail(JUSP_ERR, "encrypt file fail", publishStoryEntity, sendFileList);
            if (callback != null) {
                callback.onRequestFailure(JUSP_ERR, checkAndGetPublishId(publishStoryEntity));
            }
            return;
        }

        new SdkRequestAdapter<ICaasStoryService>() {
            @Override
            public int work(ICaasStoryService service) throws RemoteException {
                service.uploadStoryFile(uploadStoryFileEntity,
                        new StoryCallbackRetryAdapter<UploadStoryFileRespEntity, UploadStoryFileEntity>(
                                new IRequestCallback<UploadStoryFileRespEntity>() {
                                    @Override
                                    public void onRequestSuccess(int uploadCode,
                                            UploadStoryFileRespEntity uploadStoryFileRespEntity) {
                                        if (uploadStoryFileRespEntity == null) {
                                            Log.d(LOG_TAG, "UploadStoryFileRespEntity data is null");
                                            callback.onRequestSuccess(uploadCode, null);
                                            return;
                                        }
                                        Log.i(LOG_TAG, "uploadRequest success");
                                        // Server records must be attached before the share ids are
                                        // copied and before the transfer, because both read
                                        // getOutputFileInfo.
                                        setOutputFileInfoList(sendFileList,
                                                uploadStoryFileRespEntity.getOutputFileInfoList());
                                        updateShareStoryFileInfo(publishStoryEntity, sendFileList);
                                        StoryFileSenderHandler.StoryFileSenderParams params =
                                                new StoryFileSenderHandler.StoryFileSenderParams();
                                        // The first file's publishId identifies the transfer, so
                                        // the list must not be empty here; UploadFileCallback
                                        // frees the same id.
                                        params.setPublishId(sendFileList.get(0).getPublishId());
                                        params.setSendFileList(sendFileList);
                                        params.setCallback(new UploadFileCallback(publishStoryEntity, sendFileList,
                                                callback, uploadStoryFileRespEntity));
                                        sStorySenderHandler.obtainMessage(STORY_FILE_UPLOAD_SUCCESS, params).sendToTarget();
                                    }

                                    @Override
                                    public void onRequestFailure(int errorCode, String desc) {
                                        onUploadFileReqFail(errorCode, desc, publishStoryEntity, sendFileList);
                                        if (callback != null) {
                                            callback.onRequestFailure(errorCode, checkAndGetPublishId(publishStoryEntity));
                                        }
                                    }
                                }, sStoryHandler, FUNCTYPE_UPLOAD_STORY_FILE, uploadStoryFileEntity) {
                            @Override
                            public UploadStoryFileRespEntity processBundle(int returnCode, Bundle bundle)
                                    throws ClassCastException {
                                if (bundle == null) {
                                    Log.e(LOG_TAG, "uploadFile error bundle is null.");
                                    return null;
                                }
                                bundle.setClassLoader(UploadStoryFileRespEntity.class.getClassLoader());
                                return bundle.getParcelable("RESULT");
                            }
                        });
                return JUSP_OK;
            }
        }.request(sStoryService);
    }

    private void writeCommentDataToDisk(PublishCommentEntity publishCommentEntity, PublishCommentRespEntity result) {
        // With a null result the comment is cached before the server answers, using its publishId
        // as the id and the current time; without a publishId nothing is written. With a result
        // the server's id and time are used.
        CommentsEntity commentsEntity = new CommentsEntity();
        if (result != null) {
            commentsEntity.setCreateTime(result.getCreateTime());
            commentsEntity.setCommentsId(result.getCommentsId());
        } else {
            String publishId;
            CommentInfoEntity commentInfoEntity = publishCommentEntity.getCommentsInfo();
            if (commentInfoEntity != null) {
                publishId = commentInfoEntity.getPublishId();
            } else {
                publishId = "";
            }
            if (TextUtils.isEmpty(publishId)) {
                return;
            }
            commentsEntity.setCreateTime(System.currentTimeMillis());
            commentsEntity.setCommentsId(publishId);
        }

        commentsEntity.setAccountId(SharedPreferencesUtils.getAccountId());
        commentsEntity.setTopicId(publishCommentEntity.getTopicId());
        commentsEntity.setCommentsType(publishCommentEntity.getCommentsType());
        if (publishCommentEntity.getCommentsInfo() != null) {
            commentsEntity.setContents(publishCommentEntity.getCommentsInfo().getContents());
            commentsEntity.setRelayAccountId(publishCommentEntity.getCommentsInfo().getRelayAccountId());
            commentsEntity.setContentsType(publishCommentEntity.getCommentsInfo().getContentsType());
        }
        writeCommentsEntityToDisk(commentsEntity);
    }

    private static void writeCommentsEntityToDisk(CommentsEntity commentsEntity) {
        // Each comment is stored as JSON keyed by topicId and commentsId.
        if (commentsEntity == null) {
            return;
        }
        CommentFileDiskCacheHelper.getInstance()
                .writeMetaDataToDisk(
                        GsonUtils.parseJsonString(commentsEntity),
                        commentsEntity.getTopicId(),
                        commentsEntity.getCommentsId(), sContext);
    }

    /**
     * 写comments到缓存
     *
     * @param result GetGroupCommentRespEntity comments数据
     */
    public static void writeCommentsToDiskCache(GetGroupCommentRespEntity result) {
        // Flattens the per-story comment lists of a group-comment reply into single cache writes;
        // a null entry, or one with no comments, is skipped.
        if (result == null || result.getStoryCommentsRspList() == null || result.getStoryCommentsRspList().isEmpty()) {
            Log.e(LOG_TAG, "comments list is null.");
            return;
        }
        List<StoryCommentsRespEntity> commentsList = result.getStoryCommentsRspList();
        for (StoryCommentsRespEntity storyCommentsRespEntity : commentsList) {
            if (storyCommentsRespEntity == null) {
                continue;
            }
            if (storyCommentsRespEntity.getCommentsList() == null
                    || storyCommentsRespEntity.getCommentsList().isEmpty()) {
                continue;
            }
            List<CommentsEntity> secondCommentsList = storyCommentsRespEntity.getCommentsList();
            for (CommentsEntity commentsEntity : secondCommentsList) {
                writeCommentsEntityToDisk(commentsEntity);
            }
        }
    }

    public static void writeStoryCommentsToDiskCache(List<CommentsEntity> commentsList) {
        // Writes comments of one story, skipping nulls; used for comments that arrive with story
        // queries.
        if (commentsList == null || commentsList.isEmpty()) {
            Log.e(LOG_TAG, "writeCommentsToDiskCache, comments list is null.");
            return;
        }
        for (CommentsEntity commentsEntity : commentsList) {
            if (commentsEntity == null) {
                continue;
            }
            writeCommentsEntityToDisk(commentsEntity);
        }
    }

    /**
     * deleteComment 删除评论
     *
     * @param deleteInfo 评论信息
     * @param callback callback数据
     * @return 网络请求返回值
     */
    public int deleteComment(DeleteCommentEntity deleteInfo, IRequestCallback<String> callback) {
        // Deletes the comment on the server; the database row is removed only after the server
        // confirms, inside processEntity.
        if (deleteInfo == null) {
            Log.e(LOG_TAG, "deleteComment DeleteCommentEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(LOG_TAG, "deleteComment");
        final SdkDeleteCommentEntity requestEntity = createSdkDeleteCommentEntity(deleteInfo);
        return new SdkRequestAdapter<ICaasStoryService>() {
            @Override
            public int work(ICaasStoryService service) throws RemoteException {
                service.deleteComment(requestEntity,
                        new SdkCallbackAdapter<String>(callback, sStoryHandler) {
                            @Override
                            public String processBundle(int returnCode, Bundle bundle) throws ClassCastException {
                                if (bundle == null) {
                                    Log.e(LOG_TAG, "deleteComment error bundle is null.");
                                    return null;
                                }
                                return bundle.getString("RESULT");
                            }

                            @Override
                            public void processEntity(int returnCode, String entity) {
                                Log.i(LOG_TAG, "deleteComment processEntity");
                                StoryDataBaseManager.deleteComment(deleteInfo);
                                super.processEntity(returnCode, entity);
                            }

                            @Override
                            public void processFailure(int returnCode, String desc) {
                                Log.i(LOG_TAG, "deleteComment processFailure: " + returnCode);
                                super.processFailure(returnCode, desc);
                            }
                        });
                return JUSP_OK;
            }
        }.request(sStoryService);
    }

    /**
     * deletePublishStory 删除发布的moment
     *
     * @param storyDeleteEntity storyDeleteEntity
     * @param timestamp timestamp
     */
    public void deletePublishStory(final StoryDeleteEntity storyDeleteEntity, final long timestamp) {
        // Handles a story deletion on sStoryHandler: removes the database record, clears the story
        // id from messages when publishType is 1, sends an ack with the given timestamp through
        // the service, then notifies listeners.
        if (storyDeleteEntity == null) {
            Log.e(LOG_TAG, "deletePublishStory storyDeleteEntity is null");
            return;
        }
        Log.i(LOG_TAG, "deletePublishStory");
        sStoryHandler.post(() -> {
            // publishType 1 alone decides both the flag passed to the database and the message
            // cleanup.
            boolean isDeletePrivateMoment = storyDeleteEntity.getPublishType() == 1;
            StoryDataBaseManager.deletePublishStory(storyDeleteEntity.getTopicId(),
                    storyDeleteEntity.getGroupId(), true, isDeletePrivateMoment);
            if (isDeletePrivateMoment) {
                MessageDataManager.clearStoryIdOfMessage(sContext, storyDeleteEntity.getTopicId(), null, true);
            }
            StoryDataBaseManager.sendAckToSimpleLayer(timestamp, sStoryService);
            callStoryListener(storyDeleteEntity);
        });
    }

    /**
     * 删除moment
     *
     * @param deleteInfo 删除信息
     * @param callback callback callback数据
     * @return 网络请求返回值
     */
    public int deleteStory(DeleteStoryEntity deleteInfo, IRequestCallback<String> callback) {
        // isValid is checked up front, then the publish status decides whether the server is
        // involved at all.
        if (deleteInfo == null || !deleteInfo.isValid()) {
            Log.e(LOG_TAG, "deleteStory DeleteStoryEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(LOG_TAG, "deleteStory");
        // A story that never finished publishing (status other than 0) is deleted only locally,
        // and success with code 200 and its publishId is reported from sStoryHandler.
        if (deleteInfo.getPublishStatus() != 0) {
            Log.d(LOG_TAG, "deleteStory publish fail case");
            sStoryHandler.post(() -> {
                StoryDataBaseManager.deletePublishStory(deleteInfo);
                if (callback != null) {
                    callback.onRequestSuccess(200, deleteInfo.getPublishId());
                }
            });
            return JUSP_OK;
        }
        final SdkDeleteStoryEntity requestEntity = new SdkDeleteStoryEntity();
        requestEntity.setDeviceType(deleteInfo.getDeviceType());
        requestEntity.setTopicId(deleteInfo.getTopicId());
        requestEntity.setGroupIdList(deleteInfo.getGroupIdList());
        requestEntity.setPublishType(deleteInfo.getPublishType());
        requestEntity.setMakePrivate(deleteInfo.getMakePrivate());

        return new SdkRequestAdapter<ICaasStoryService>() {
            @Override
            public int work(ICaasStoryService service) throws RemoteException {
                service.deleteStory(requestEntity,
                        new SdkCallbackAdapter<String>(callback, sStoryHandler) {
                            @Override
                            public String processBundle(int returnCode, Bundle bundle) throws ClassCastException {
                                if (bundle == null) {
                                    Log.e(LOG_TAG, "deleteStory error bundle is null.");
                                    return null;
                                }
                                return bundle.getString("RESULT");
                            }

                            @Override
                            public void processEntity(int returnCode, String entity) {
                                Log.i(LOG_TAG, "deleteStory processEntity");
                                // The row is removed only after the server confirms the delete.
                                StoryDataBaseManager.deletePublishStory(deleteInfo);
                                super.processEntity(returnCode, entity);
                            }
                        });
                return JUSP_OK;
            }
        }.request(sStoryService);
    }

    /**
     * 下载多个moment的内容
     *
     * @param downLoadInfo 文件列表
     * @param callback callback计算结果回调
     * @return 网络请求结果
     */
    public int downloadFile(DownloadStoryFileEntity downLoadInfo, IRequestCallback<List<StoryFileRespEntity>> callback) {
        // Asks the service for download records, then DownloadFileCallback queues the transfer
        // with downloadType 2 and fills in story metadata for the topic.
        if (downLoadInfo == null) {
            Log.e(LOG_TAG, "downloadFile SdkDownloadFileEntity is invalid");
            return JUSP_ERR;
        }
        final SdkDownloadFileEntity requestInfo = new SdkDownloadFileEntity();
        requestInfo.setDeviceType(downLoadInfo.getDeviceType());
        requestInfo.setMediaIdList(downLoadInfo.getMediaIdList());
        requestInfo.setCreateAccountId(downLoadInfo.getCreateAccountId());
        requestInfo.setTopicId(downLoadInfo.getTopicId());
        requestInfo.setPublishType(downLoadInfo.getPublishType());
        // publishType 0 sends the downloaded files to the LRU cache; every other type keeps them
        // out of it.
        boolean isSaveInLru = downLoadInfo.getPublishType() == 0;
        Log.i(LOG_TAG, "downloadFile saveInLru:" + isSaveInLru);
        return new SdkRequestAdapter<ICaasStoryService>() {
            @Override
            public int work(ICaasStoryService service) throws RemoteException {
                service.downloadFile(requestInfo,
                        new SdkCallbackAdapter<UploadStoryFileRespEntity>(
                                new DownloadFileCallback(callback, 2, downLoadInfo.getTopicId(),
                                        isSaveInLru), sStoryHandler) {
                            @Override
                            public UploadStoryFileRespEntity processBundle(int returnCode, Bundle bundle)
                                    throws ClassCastException {
                                if (bundle == null) {
                                    Log.e(LOG_TAG, "downLoadFile error bundle is null.");
                                    return null;
                                }
                                bundle.setClassLoader(UploadStoryFileRespEntity.class.getClassLoader());
                                return bundle.getParcelable("RESULT");
                            }
                        });
                return JUSP_OK;
            }
        }.request(sStoryService);
    }

    public Context getContext() {
        // Returns the context stored by init, or null before init.
        Log.d(LOG_TAG, "HiStoryHandler getContext");
        return sContext;
    }

    /**
     * getGroupComment
     *
     * @param entity 网络请求数据
     * @param publishType 发布类型
     * @param callback callback callback数据
     * @return 网络请求返回值
     */
    public int getGroupComment(GetGroupCommentEntity entity, final int publishType,
            IRequestCallback<GetGroupCommentRespEntity> callback) {
        // The publishType argument is used only for the database insert; the server request uses
        // the entity's own publishType.
        if (entity == null) {
            Log.e(LOG_TAG, "getGroupComment GetGroupCommentEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(LOG_TAG, "getGroupComment");
        final SdkGetGroupCommentEntity requestEntity = new SdkGetGroupCommentEntity();
        requestEntity.setDeviceType(entity.getDeviceType());
        requestEntity.setTopicIdList(entity.getTopicIdList());
        requestEntity.setPublishType(entity.getPublishType());
        return new SdkRequestAdapter<ICaasStoryService>() {
            @Override
            public int work(ICaasStoryService service) throws RemoteException {
                service.getGroupComment(requestEntity,
                        new SdkCallbackAdapter<GetGroupCommentRespEntity>(callback, sStoryHandler) {
                            @Override
                            public GetGroupCommentRespEntity processBundle(int returnCode, Bundle bundle)
                                    throws ClassCastException {
                                if (bundle == null) {
                                    Log.e(LOG_TAG, "getGroupComment error bundle is null.");
                                    return null;
                                }
                                bundle.setClassLoader(GetGroupCommentRespEntity.class.getClassLoader());
                                return bundle.getParcelable("RESULT");
                            }

                            @Override
                            public void processEntity(int returnCode, GetGroupCommentRespEntity entity) {
                                Log.i(LOG_TAG, "getGroupComment processEntity");
                                // Comments are cached on disk before the database insert and
                                // before the app is called back.
                                writeCommentsToDiskCache(entity);
                                StoryDataBaseManager.insertPublishComments(publishType, entity);
                                super.processEntity(returnCode, entity);
                            }
                        });
                return JUSP_OK;
            }
        }.request(sStoryService);
    }

    /**
     * 根据群组id获取群组下的moment
     *
     * @param entity 网络请求数据
     * @param queryType 查询类型
     * @param callback callback callback数据
     * @return 网络请求返回值
     */
    public int getGroupStory(GetGroupStoryEntity entity, final int queryType,
            IRequestCallback<List<StoryInfoRespEntity>> callback) {
        // The reply passes through a chain: SdkCallbackAdapter, then GetStoryCallback with
        // downloadType 1 and no publishType override, then DefaultStoryCallback, which saves with
        // queryType before calling the app.
        if (entity == null) {
            Log.e(LOG_TAG, "getGroupStory GetGroupStoryEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(LOG_TAG, "getGroupStory");
        final SdkGetGroupStoryEntity requestEntity = new SdkGetGroupStoryEntity();
        requestEntity.setDeviceType(entity.getDeviceType());
        requestEntity.setFromTopicId(entity.getFromTopicId());
        requestEntity.setGroupId(entity.getGroupId());
        requestEntity.setMaxNum(entity.getMaxNum());
        requestEntity.setTopicId(entity.getTopicId());
        return new SdkRequestAdapter<ICaasStoryService>() {
            @Override
            public int work(ICaasStoryService service) throws RemoteException {
                service.getGroupStory(requestEntity,
                        new SdkCallbackAdapter<GetStoryRespEntity>(
                                new GetStoryCallback(new DefaultStoryCallback(callback, queryType), 1, false),
                                sStoryHandler) {
                            @Override
                            public GetStoryRespEntity processBundle(int returnCode, Bundle bundle)
                                    throws ClassCastException {
                                if (bundle == null) {
                                    Log.e(LOG_TAG, "getGroupStory error bundle is null.");
                                    return null;
                                }
                                bundle.setClassLoader(GetStoryRespEntity.class.getClassLoader());
                                return bundle.getParcelable("RESULT");
                            }
                        });
                return JUSP_OK;
            }
        }.request(sStoryService);
    }

    /**
     * query all account list which has story
     *
     * @param entity 网络请求数据
     * @param callback callback callback数据
     * @return 网络请求返回值
     */
    public int getNewStorysUserList(NewStorysUserListEntity entity,
            IRequestCallback<List<StoryInfoRespEntity>> callback) {
        // Uses queryType 1 and isOnlyForStory true, so every returned story is stored and reported
        // with publishType 1.
        if (entity == null) {
            Log.e(LOG_TAG, "query all user id which publish a new moment is invalid");
            return JUSP_ERR;
        }
        Log.i(LOG_TAG, "getNewStorysUserList");
        final SdkBaseStoryEntity requestInfo = new SdkBaseStoryEntity();
        requestInfo.setDeviceType(entity.getDeviceType());
        requestInfo.setNeedStoryInfo(entity.getNeedStoryInfo());
        return new SdkRequestAdapter<ICaasStoryService>() {
            @Override
            public int work(ICaasStoryService service) throws RemoteException {
                service.getNewStorysUserList(requestInfo,
                        new SdkCallbackAdapter<GetStoryRespEntity>(
                                new GetStoryCallback(new DefaultStoryCallback(callback, 1), 1, true), sStoryHandler) {
                            @Override
                            public GetStoryRespEntity processBundle(int returnCode, Bundle bundle)
                                    throws ClassCastException {
                                if (bundle == null) {
                                    Log.e(LOG_TAG, "getNewStoryUserList error bundle is null.");
                                    return null;
                                }
                                bundle.setClassLoader(GetStoryRespEntity.class.getClassLoader());
                                return bundle.getParcelable("RESULT");
                            }
                        });
                return JUSP_OK;
            }
        }.request(sStoryService);
    }

    /**
     * getOfficialStoryInfo
     *
     * @param officialStoryEntity 官方账号giftMoment
     */
    public void getOfficialStoryInfo(final GetStoryRespEntity officialStoryEntity) {
        // A null entity or list still notifies listeners, passing the same entity, so they always
        // hear back.
        if (officialStoryEntity == null || officialStoryEntity.getStoryInfoList() == null) {
            Log.e(LOG_TAG, "getOfficialStoryInfo officialStoryEntity is null");
            callStoryListener(officialStoryEntity);
            return;
        }
        Log.i(LOG_TAG, "getOfficialStoryInfo");
        // The downloads are started on sStoryHandler; GetOfficialStoryCallback uses downloadType
        // 1.
        sStoryHandler.post(() -> new GetOfficialStoryCallback(officialStoryEntity, 1).downloadData(officialStoryEntity));
    }

    /**
     * 获取story的计数信息
     *
     * @param storyInfoListEntity story id list
     * @param callback callback数据
     * @return 网络请求返回结果
     */
    public int getStoryVariableInfo(StoryVariableInfoListEntity storyInfoListEntity,
            IRequestCallback<StoryVariableInfoRespEntity> callback) {
        // Sends the topic ids to query; on success the view counts are written to the database
        // before the app is called back.
        if (storyInfoListEntity == null) {
            Log.e(LOG_TAG, "getStoryVariableInfo param is null.");
            return JUSP_ERR;
        }
        Log.i(LOG_TAG, "HiStoryHandler getStoryVariableInfo");
        final SdkStoryVariableInfoListEntity requestInfo = new SdkStoryVariableInfoListEntity();
        requestInfo.setDeviceType(storyInfoListEntity.getDeviceType());
        requestInfo.setQueryAccountId(storyInfoListEntity.getQueryAccountId());
        requestInfo.setTopicIdList(storyInfoListEntity.getTopicIdList());
        requestInfo.setQueryType(storyInfoListEntity.getQueryType());
        return new SdkRequestAdapter<ICaasStoryService>() {
            @Override
            public int work(ICaasStoryService service) throws RemoteException {
                service.getStoryVariableInfo(requestInfo,
                        new SdkCallbackAdapter<StoryVariableInfoRespEntity>(callback, sStoryHandler) {
                            @Override
                            public StoryVariableInfoRespEntity processBundle(int returnCode, Bundle bundle)
                                    throws ClassCastException {
                                if (bundle == null) {
                                    Log.e(LOG_TAG, "getStoryVariableInfo error bundle is null.");
                                    return null;
                                }
                                bundle.setClassLoader(StoryVariableInfoRespEntity.class.getClassLoader());
                                return bundle.getParcelable("RESULT");
                            }

                            @Override
                            public void processEntity(int returnCode, StoryVariableInfoRespEntity entity) {
                                Log.i(LOG_TAG, "getStoryVariableInfo processEntity");
                                StoryDataBaseManager.updateMomentViewTimes(entity);
                                super.processEntity(returnCode, entity);
                            }
                        });
                return JUSP_OK;
            }
        }.request(sStoryService);
    }

    /**
     * 获取用户的moment信息
     *
     * @param queryEntity 用户id
     * @param queryType 查询类型
     * @param callback callback
     * @return 网络请求返回码
     */
    public int getUserStory(GetUserStoryEntity queryEntity, final int queryType,
            IRequestCallback<List<StoryInfoRespEntity>> callback) {
        // Same reply chain as getGroupStory, with the caller's queryType and no publishType
        // override.
        if (queryEntity == null || !queryEntity.isValid()) {
            Log.e(LOG_TAG, "getUserStory UserEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(LOG_TAG, "getUserStory");
        final SdkGetUserStoryEntity requestEntity = new SdkGetUserStoryEntity();
        requestEntity.setDeviceType(queryEntity.getDeviceType());
        requestEntity.setQueryAccountId(queryEntity.getQueryAccountId());
        requestEntity.setFromTopicId(queryEntity.getFromTopicId());
        requestEntity.setMaxNum(queryEntity.getMaxNum());
        requestEntity.setQueryType(queryEntity.getQueryType());
        requestEntity.setStoryType(queryEntity.getStoryType());
        requestEntity.setTopicId(queryEntity.getTopicId());
        requestEntity.setOptType(queryEntity.getOptType());

        return new SdkRequestAdapter<ICaasStoryService>() {
            @Override
            public int work(ICaasStoryService service) throws RemoteException {
                service.getUserStory(requestEntity,
                        new SdkCallbackAdapter<GetStoryRespEntity>(
                                new GetStoryCallback(new DefaultStoryCallback(callback, queryType), 1, false),
                                sStoryHandler) {
                            @Override
                            public GetStoryRespEntity processBundle(int returnCode, Bundle bundle)
                                    throws ClassCastException {
                                if (bundle == null) {
                                    Log.e(LOG_TAG, "getUserStory error bundle is null.");
                                    return null;
                                }
                                bundle.setClassLoader(GetStoryRespEntity.class.getClassLoader());
                                return bundle.getParcelable("RESULT");
                            }
                        });
                return JUSP_OK;
            }
        }.request(sStoryService);
    }

    /**
     * 发布评论
     *
     * @param publishCommentEntity 发布评论
     * @param callback callback
     * @param isLocalOnly 是否本地化
     * @return 错误码
     */
    public int publishComment(PublishCommentEntity publishCommentEntity,
            IRequestCallback<PublishCommentRespEntity> callback, boolean isLocalOnly) {
        // Runs all steps on sStoryHandler and returns JUSP_OK at once; only a null entity is
        // rejected up front.
        if (publishCommentEntity == null) {
            Log.e(LOG_TAG, "publishComment PublishCommentEntity is invalid");
            return JUSP_ERR;
        }
        sStoryHandler.post(() -> {
            // A normal call caches the comment under its publishId first. A local-only call
            // deletes any existing row for the comment so that the insert below replaces it.
            if (!isLocalOnly) {
                writeCommentDataToDisk(publishCommentEntity, null);
            } else {
                StoryDataBaseManager.deletePublishComment(publishCommentEntity);
            }

            // The row is stored with status 1 when it will be sent and 2 when it stays local; a
            // local comment gets success with code 200 and null, and no request is made.
            StoryDataBaseManager.insertPublishComment(publishCommentEntity,
                    publishCommentEntity.isSendToCloud() ? 1 : 2);
            if (!publishCommentEntity.isSendToCloud() && callback != null) {
                callback.onRequestSuccess(200, null);
            }
            if (!publishCommentEntity.isSendToCloud()) {
                return;
            }
            handlePublishComment(publishCommentEntity, callback);
        });
        return JUSP_OK;
    }

    /**
     * publishNumberOfViews 发布浏览次数
     *
     * @param publishViewsNumberEntity publishViewsNumberEntity 需要更新的moment
     * @param callback callback revert数据
     * @return 错误码
     */
    public int publishNumberOfViews(PublishViewsNumberEntity publishViewsNumberEntity, IRequestCallback<String> callback) {
        // Sends the viewed topic ids for one publisher; nothing local changes, and the "RESULT"
        // string goes to the callback.
        if (publishViewsNumberEntity == null) {
            Log.e(LOG_TAG, "statistic publishViewsNumberEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(LOG_TAG, "publishNumberOfViews");
        final SdkPublishViewsNumberEntity requestInfo = new SdkPublishViewsNumberEntity();
        requestInfo.setDeviceType(publishViewsNumberEntity.getDeviceType());
        requestInfo.setPublisherAccountId(publishViewsNumberEntity.getPublisherAccountId());
        requestInfo.setTopicIdList(publishViewsNumberEntity.getTopicIdList());
        return new SdkRequestAdapter<ICaasStoryService>() {
            @Override
            public int work(ICaasStoryService service) throws RemoteException {
                service.publishNumberOfViews(requestInfo,
                        new SdkCallbackAdapter<String>(callback, sStoryHandler) {
                            @Override
                            public String processBundle(int returnCode, Bundle bundle) throws ClassCastException {
                                if (bundle == null) {
                                    Log.e(LOG_TAG, "publishNumberOfViews error bundle is null.");
                                    return null;
                                }
                                return bundle.getString("RESULT");
                            }
                        });
                return JUSP_OK;
            }
        }.request(sStoryService);
    }

    /**
     * publishStory 发布moment，不同类型分开处理
     *
     * @param publishStoryEntity 待发布信息
     * @param callback callback 返回发布结果
     * @param isRetry 是否是重试
     * @return 错误码
     */
    public int publishStory(PublishStoryEntity publishStoryEntity, IRequestCallback<StoryIdEntity> callback,
            boolean isRetry) {
        // Routes a publish by storyType. Not-for-cloud stories are saved locally; types 1, 2 and 4
        // go to the sender thread as message 3, types 5 to 10 as message 4, and types 0 and 3 go
        // to handleTextStory. Example: storyType 6 posts message 4; storyType 11 returns JUSP_ERR.
        if (publishStoryEntity == null) {
            Log.e(LOG_TAG, "publishStory PublishStoryEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(LOG_TAG, "publishStory type: " + publishStoryEntity.getStoryType());

        // Checked before the type switch, so a not-for-cloud story of any type, even an unknown
        // one, returns JUSP_OK.
        if (!publishStoryEntity.isSendToCloud()) {
            return handleStoryLocalFailure(publishStoryEntity, callback, isRetry);
        }
        switch (publishStoryEntity.getStoryType()) {
            case 1:
            case 2:
            case 4:
                StoryFileSenderHandler.StoryFilePublishParams storyFileSenderParams =
                        new StoryFileSenderHandler.StoryFilePublishParams();
                storyFileSenderParams.setPublishInfo(publishStoryEntity);
                storyFileSenderParams.setCallback(callback);
                storyFileSenderParams.setIsRetry(isRetry);
                sStorySenderHandler.obtainMessage(3, storyFileSenderParams).sendToTarget();
                break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                StoryFileSenderHandler.StoryFilePublishParams referenceStoryFileSenderParams =
                        new StoryFileSenderHandler.StoryFilePublishParams();
                referenceStoryFileSenderParams.setPublishInfo(publishStoryEntity);
                referenceStoryFileSenderParams.setCallback(callback);
                referenceStoryFileSenderParams.setIsRetry(isRetry);
                sStorySenderHandler.obtainMessage(4, referenceStoryFileSenderParams).sendToTarget();
                break;
            case 0:
            case 3:
                handleTextStory(publishStoryEntity, callback, isRetry);
                break;
            default:
                Log.e(LOG_TAG, "storyType is invalid.");
                return JUSP_ERR;
        }
        return JUSP_OK;
    }

    /**
     * queryAccountInfo 查询用户信息
     *
     * @param queryAccountHasStoryEntity queryAccountHasStoryEntity 查询用户Id list
     * @param callback callback revert值
     * @return 错误码
     */
    public int queryAccountHasStory(QueryAccountHasStoryEntity queryAccountHasStoryEntity,
            IRequestCallback<QueryAccountHasStoryRspEntity> callback) {
        // Sends the account list; the parcelable "RESULT" goes to the callback and nothing is
        // cached.
        if (queryAccountHasStoryEntity == null) {
            Log.e(LOG_TAG, "queryAccountInfo QueryAccountHasStoryEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(LOG_TAG, "queryAccountHasStory");
        final SdkQueryAccountHasStoryEntity requestEntity = new SdkQueryAccountHasStoryEntity();
        requestEntity.setDeviceType(queryAccountHasStoryEntity.getDeviceType());
        requestEntity.setQueryAccounts(queryAccountHasStoryEntity.getQueryAccounts());
        return new SdkRequestAdapter<ICaasStoryService>() {
            @Override
            public int work(ICaasStoryService service) throws RemoteException {
                service.queryAccountHasStory(requestEntity,
                        new SdkCallbackAdapter<QueryAccountHasStoryRspEntity>(callback, sStoryHandler) {
                            @Override
                            public QueryAccountHasStoryRspEntity processBundle(int returnCode, Bundle bundle)
                                    throws ClassCastException {
                                if (bundle == null) {
                                    Log.e(LOG_TAG, "queryAccountHasStory error bundle is null.");
                                    return null;
                                }
                                bundle.setClassLoader(QueryAccountHasStoryRspEntity.class.getClassLoader());
                                return bundle.getParcelable("RESULT");
                            }
                        });
                return JUSP_OK;
            }
        }.request(sStoryService);
    }

    /**
     * queryGroupImage 获取群组头像
     *
     * @param queryGroupImageEntity queryGroupImageEntity 查询群组Id list
     * @param callback callback revert值
     * @return 错误码
     */
    public int queryGroupImage(QueryGroupImageEntity queryGroupImageEntity,
            IRequestCallback<List<StoryFileRespEntity>> callback) {
        // DownloadFileCallback uses downloadType 3 with no topicId and no LRU cache, so only group
        // images are fetched and no story metadata is updated.
        if (queryGroupImageEntity == null) {
            Log.e(LOG_TAG, "queryGroupImage QueryGroupImageEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(LOG_TAG, "queryGroupImage");
        final SdkQueryGroupImageEntity requestEntity = new SdkQueryGroupImageEntity();
        requestEntity.setDeviceType(queryGroupImageEntity.getDeviceType());
        requestEntity.setGroupList(queryGroupImageEntity.getGroupList());
        return new SdkRequestAdapter<ICaasStoryService>() {
            @Override
            public int work(ICaasStoryService service) throws RemoteException {
                service.queryGroupImage(requestEntity,
                        new SdkCallbackAdapter<UploadStoryFileRespEntity>(
                                new DownloadFileCallback(callback, 3, null, false), sStoryHandler) {
                            @Override
                            public UploadStoryFileRespEntity processBundle(int returnCode, Bundle bundle)
                                    throws ClassCastException {
                                if (bundle == null) {
                                    Log.e(LOG_TAG, "queryGroupImage error bundle is null.");
                                    return null;
                                }
                                bundle.setClassLoader(UploadStoryFileRespEntity.class.getClassLoader());
                                return bundle.getParcelable("RESULT");
                            }
                        });
                return JUSP_OK;
            }
        }.request(sStoryService);
    }

    /**
     * 更新群组图片
     *
     * @param entity 群组文件
     * @param callback callback回调
     * @return 错误码
     */
    public int updateGroupImage(UpdateGroupImageEntity entity, IRequestCallback<List<GroupImageData>> callback) {
        // Builds one send entry per existing image file, all sharing a publishId taken from
        // CaasCookieManager, and then asks the sender thread (message 0) to copy them.
        if (entity == null) {
            Log.e(LOG_TAG, "updateGroupImage UpdateGroupImageEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(LOG_TAG, "updateGroupImage");
        final int publishId = CaasCookieManager.next();
        List<StoryFileEntity> sendFileList = new ArrayList<>();
        // getImageFileList must not be null. Entries with a missing file are dropped; imageType
        // becomes contentIndex, fileType is 1, and each file gets its key from AesUtils.getAesKey.
        for (GroupImageFileEntity groupImageFileEntity : entity.getImageFileList()) {
            if (groupImageFileEntity == null || !checkInputFilePath(groupImageFileEntity.getImageFilePath())) {
                continue;
            }
            StoryFileEntity storyFileInfo = new StoryFileEntity();
            storyFileInfo.setPublishId(publishId);
            storyFileInfo.setContentIndex(groupImageFileEntity.getImageType());
            storyFileInfo.setFilePath(groupImageFileEntity.getImageFilePath());
            storyFileInfo.setFileType(1);
            storyFileInfo.setAesKey(AesUtils.getAesKey(sContext));
            sendFileList.add(storyFileInfo);
        }
        // Only optTag 1 needs at least one usable file; any other optTag continues even with an
        // empty list.
        if (entity.getOptTag() == 1 && sendFileList.isEmpty()) {
            Log.e(LOG_TAG, "update group images files is invalid");
            return JUSP_ERR;
        }
        StoryFileSenderHandler.StoryFileSenderParams storyFileSenderParams =
                new StoryFileSenderHandler.StoryFileSenderParams();
        storyFileSenderParams.setPublishId(publishId);
        storyFileSenderParams.setSendFileList(sendFileList);
        storyFileSenderParams.setCallback(new CopyGroupImageCallback(entity, sendFileList, callback));
        sStorySenderHandler.obtainMessage(0, storyFileSenderParams).sendToTarget();
        return JUSP_OK;
    }

    /**
     * notify story risky data
     *
     * @param storyDeleteEntity story risky data
     */
    public void updateRiskyStory(final StoryDeleteEntity storyDeleteEntity) {
        // Marks the story as risky in the database on sStoryHandler and then notifies listeners
        // through the delete-listener path.
        if (storyDeleteEntity == null) {
            Log.e(LOG_TAG, "updateRiskyStory storyDeleteEntity is null");
            return;
        }
        Log.i(LOG_TAG, "updateRiskyStory");
        sStoryHandler.post(() -> {
            StoryDataBaseManager.updateRiskyStory(storyDeleteEntity);
            callStoryListener(storyDeleteEntity);
        });
    }

    /**
     * 更新浏览次数
     *
     * @param viewTimesEntity 内容变化的moment
     */
    public void updateStoryViewTimes(final ViewTimesEntity viewTimesEntity) {
        // Saves the new view count on sStoryHandler before listeners are told, so they read data
        // that is already stored.
        if (viewTimesEntity == null) {
            Log.e(LOG_TAG, "updateStoryViewTimes viewTimesEntity is null");
            return;
        }
        Log.i(LOG_TAG, "updateStoryViewTimes");
        sStoryHandler.post(() -> {
            StoryDataBaseManager.updateStoryViewTimes(viewTimesEntity);
            callStoryListener(viewTimesEntity);
        });
    }

    /**
     * 获取用户的moment更新
     *
     * @param viewStoryByAccountIdEntity query info
     * @param queryType 查询方式
     * @param callback callback callback数据
     * @return 网络请求返回值
     */
    public int viewStoryByAccountId(ViewStoryByAccountIdEntity viewStoryByAccountIdEntity, final int queryType,
            IRequestCallback<List<StoryInfoRespEntity>> callback) {
        // isValid is checked up front. Like getNewStorysUserList it passes isOnlyForStory true, so
        // the returned stories are stored and reported with publishType 1, with the caller's
        // queryType used for saving.
        if (viewStoryByAccountIdEntity == null || !viewStoryByAccountIdEntity.isValid()) {
            Log.e(LOG_TAG, "viewStoryByAccountId ViewStoryByAccountIdEntity is invalid");
            return JUSP_ERR;
        }
        Log.i(LOG_TAG, "viewStoryByAccountId");
        final SdkViewStoryByAccountIdEntity requestEntity = new SdkViewStoryByAccountIdEntity();
        requestEntity.setDeviceType(viewStoryByAccountIdEntity.getDeviceType());
        requestEntity.setQueryAccountId(viewStoryByAccountIdEntity.getQueryAccountId());
        requestEntity.setFromTopicId(viewStoryByAccountIdEntity.getFromTopicId());
        requestEntity.setMaxNum(viewStoryByAccountIdEntity.getMaxNum());
        requestEntity.setStoryOrder(viewStoryByAccountIdEntity.getStoryOrder());
        requestEntity.setScenario(viewStoryByAccountIdEntity.getScenario());
        requestEntity.setResponseType(viewStoryByAccountIdEntity.getResponseType());
        return new SdkRequestAdapter<ICaasStoryService>() {
            @Override
            public int work(ICaasStoryService service) throws RemoteException {
                service.viewStoryByAccountId(requestEntity,
                        new SdkCallbackAdapter<GetStoryRespEntity>(
                                new GetStoryCallback(new DefaultStoryCallback(callback, queryType), 1, true),
                                sStoryHandler) {
                            @Override
                            public GetStoryRespEntity processBundle(int returnCode, Bundle bundle)
                                    throws ClassCastException {
                                if (bundle == null) {
                                    Log.e(LOG_TAG, "viewStoryByAccountId error bundle is null.");
                                    return null;
                                }
                                bundle.setClassLoader(GetStoryRespEntity.class.getClassLoader());
                                return bundle.getParcelable("RESULT");
                            }
                        });
                return JUSP_OK;
            }
        }.request(sStoryService);
    }

    /**
     * CopyGroupImageCallback
     */
    public static class CopyGroupImageCallback implements StoryFileSenderHandler.StoryFileSenderCallback {
        /**
         * Holds the update request, the local copies and the app callback from updateGroupImage
         * until the sender thread reports the copy result.
         */
        private UpdateGroupImageEntity updateInfo;

        private List<StoryFileEntity> sendFileList;

        private IRequestCallback<List<GroupImageData>> callback;

        public CopyGroupImageCallback(UpdateGroupImageEntity updateInfo, List<StoryFileEntity> sendFileList,
                IRequestCallback<List<GroupImageData>> callback) {
            this.updateInfo = updateInfo;
            this.sendFileList = sendFileList;
            this.callback = callback;
        }

        @Override
        public void onRequestFailure(int errCode) {
            // The local copy failed, so whatever copies exist are deleted and no service call is
            // made.
            Log.e(LOG_TAG, "CopyGroupImageCallback onRequestFailure");
            deleteFileList(sendFileList);
            callback.onRequestFailure(errCode, "copy file to local fail");
        }

        @Override
        public void onRequestSuccess(int errCode) {
            Log.i(LOG_TAG, "CopyGroupImageCallback onRequestSuccess");
            // After the local copy: encrypt each file, ask the service to update the group image,
            // then hand the files to the sender thread for transfer.
            final SdkUpdateGroupImageEntity requestInfo = new SdkUpdateGroupImageEntity();
            requestInfo.setAccountId(SharedPreferencesUtils.getAccountId());
            requestInfo.setDeviceId(SharedPreferencesUtils.getDeviceId());
            requestInfo.setDeviceType(updateInfo.getDeviceType());
            requestInfo.setGroupId(updateInfo.getGroupId());
            requestInfo.setOptTag(updateInfo.getOptTag());
            List<InputFileInfoEntity> inputFileInfoList = new ArrayList<>();
            /* 加密文件并生成上传信息 */
            for (StoryFileEntity file : sendFileList) {
                if (file != null) {
                    // Each file is encrypted here; the encrypted temp copies are removed by
                    // UploadGroupImageCallback.
                    inputFileInfoList.add(createInputFileInfo(file, file.getContentIndex()));
                }
            }
            requestInfo.setInputFileInfoList(inputFileInfoList);
            new SdkRequestAdapter<ICaasStoryService>() {
                @Override
                public int work(ICaasStoryService service) throws RemoteException {
                    // 上传图片
                    service.updateGroupImage(
                            requestInfo,
                            new SdkCallbackAdapter<GroupImageRespEntity>(
                                    new IRequestCallback<GroupImageRespEntity>() {
                                        @Override
                                        public void onRequestSuccess(int errCode,
                                                GroupImageRespEntity groupImageResponse) {
                                            if (groupImageResponse == null) {
                                                Log.e(LOG_TAG,
                                                        "updateGroupImage IRequestCallback callback data is null ");
                                                callback.onRequestSuccess(errCode, null);
                                                return;
                                            }
                                            Log.i(LOG_TAG, "updateGroupImage onRequestSuccess");
                                            setOutputFileInfoList(sendFileList,
                                                    groupImageResponse.getOutputFileInfoList());
                                            StoryFileSenderHandler.StoryFileSenderParams params =
                                                    new StoryFileSenderHandler.StoryFileSenderParams();
                                            // With optTag other than 1 the list may be empty, so a
                                            // fresh cookie id is used instead of the first file's
                                            // publishId.
                                            params.setPublishId(sendFileList.isEmpty() ? CaasCookieManager.next()
                                                    : sendFileList.get(0).getPublishId());
                                            params.setSendFileList(sendFileList);
                                            params.setCallback(new UploadGroupImageCallback(updateInfo, sendFileList,
                                                    callback, groupImageResponse));
                                            // Message 1 is the same code used for story uploads;
                                            // UploadGroupImageCallback then sends the group
                                            // notice.
                                            sStorySenderHandler.obtainMessage(STORY_FILE_UPLOAD_SUCCESS, params)
                                                    .sendToTarget();
                                        }

                                        @Override
                                        public void onRequestFailure(int returnCode, String desc) {
                                            Log.e(LOG_TAG,
                                                    "updateGroupImage onRequestFailure code is "
                                                            + returnCode + ", desc is " + desc);
                                            if (callback != null) {
                                                callback.onRequestFailure(returnCode, desc);
                                            }
                                        }
                                    }, sStoryHandler) {
                                @Override
                                public GroupImageRespEntity processBundle(int returnCode, Bundle bundle)
                                        throws ClassCastException {
                                    if (bundle == null) {
                                        Log.e(LOG_TAG, "groupImageResponse error bundle is null.");
                                        return null;
                                    }
                                    bundle.setClassLoader(GroupImageRespEntity.class.getClassLoader());
                                    return bundle.getParcelable("RESULT");
                                }
                            });
                    return JUSP_OK;
                }
            }.request(sStoryService);
        }
    }

    /**
     * GetOfficialStoryCallback
     */
    public static class GetOfficialStoryCallback {
        /**
         * 官方账号待处理的story数量
         */
        private int storyCount = 0;

        /**
         * 下载类型
         */
        private int downloadType;

        /**
         * 官方账号下查询到的giftMomentList
         */
        private GetStoryRespEntity officialStoryEntity;

        /**
         * 下载成功的story list
         */
        private List<StoryInfoRespEntity> storyInfoRespList = new ArrayList<>();

        /**
         * GetOfficialStoryCallback
         *
         * @param officialStoryEntity 获取官方账号返回给APP
         * @param downloadType 下载类型
         */
        public GetOfficialStoryCallback(GetStoryRespEntity officialStoryEntity, int downloadType) {
            // The same entity is later passed to listeners once every story has been handled.
            this.officialStoryEntity = officialStoryEntity;
            this.downloadType = downloadType;
        }

        /**
         * downloadData
         *
         * @param storyEntity 回调交互信息
         */
        public void downloadData(final GetStoryRespEntity storyEntity) {
            // Handles each official story: builds its download list, writes metadata to the disk
            // cache, and counts down; when the count reaches zero the collected stories and their
            // comments are saved and listeners are notified. Example: three entries with the first
            // null go 3, 2, 1, 0, and the listener fires after the third. This count-down runs
            // before the file downloads finish.
            Log.i(LOG_TAG, "GetOfficialStoryCallback downloadData");
            if (storyEntity == null || storyEntity.getStoryInfoList() == null
                    || storyEntity.getStoryInfoList().isEmpty()) {
                Log.e(LOG_TAG, "response data is not the correct entity.");
                callStoryListener(officialStoryEntity);
                return;
            }
            // Starts at the full list size; every entry, null ones included, decreases it exactly
            // once.
            storyCount = storyEntity.getStoryInfoList().size();
            Log.i(LOG_TAG, "getStory officialStoryCount is " + storyCount);
            for (final StoryInfoEntity storyInfo : storyEntity.getStoryInfoList()) {
                if (storyInfo == null) {
                    storyCount--;
                    continue;
                }
                final List<CommentsEntity> commentsEntityList = storyInfo.getCommentsList();
                if (storyInfo.getOutputFileInfoList() != null) {
                    StoryFileReceiverHandler.StoryFileReceiverParams storyFileReceiverParams =
                            new StoryFileReceiverHandler.StoryFileReceiverParams();
                    // A fresh cookie id groups this story's files for the receiver thread and is
                    // freed when the download succeeds.
                    final int downloadId = CaasCookieManager.next();
                    storyFileReceiverParams.setDownloadId(downloadId);
                    SdkShareEntity shareEntity = storyInfo.getShareContent();
                    List<StoryFileEntity> cloudPhotoStoryFileList = new ArrayList<>();
                    for (OutputFileInfoEntity outputFileInfoEntity : storyInfo.getOutputFileInfoList()) {
                        if (outputFileInfoEntity == null) {
                            continue;
                        }
                        StoryFileEntity storyFileInfo = new StoryFileEntity();
                        storyFileInfo.setOutputFileInfo(outputFileInfoEntity);
                        storyFileInfo.setFileUrl(outputFileInfoEntity.getUrl());
                        storyFileInfo.setFileType(storyInfo.getStoryType());
                        storyFileInfo.setAesKey(storyInfo.getAesKey());
                        storyFileInfo.setPublishId(downloadId);
                        // Files and thumbnails are marked for the LRU cache only when the story's
                        // publishType is 0.
                        storyFileInfo.setSaveInLru(storyInfo.getPublishType() == 0);
                        if (outputFileInfoEntity.getThumbOutputFile() != null) {
                            StoryFileEntity thumbStoryFileInfo = new StoryFileEntity();
                            thumbStoryFileInfo.setOutputFileInfo(outputFileInfoEntity.getThumbOutputFile());
                            thumbStoryFileInfo.setFileUrl(outputFileInfoEntity.getThumbOutputFile().getUrl());
                            thumbStoryFileInfo.setFileType(1);
                            thumbStoryFileInfo.setAesKey(storyInfo.getAesKey());
                            thumbStoryFileInfo.setPublishId(downloadId);
                            thumbStoryFileInfo.setSaveInLru(storyInfo.getPublishType() == 0);
                            storyFileInfo.setThumbFile(thumbStoryFileInfo);
                        }
                        // The share tag must be set before setDownloadFilePath, and both before
                        // the response is built, so the response shows the final paths.
                        setShareFileInfo(outputFileInfoEntity, shareEntity, storyFileInfo);
                        setDownloadFilePath(storyFileInfo);
                        setMediaWidthAndHeight(outputFileInfoEntity, storyFileInfo);
                        cloudPhotoStoryFileList.add(storyFileInfo);
                    }
                    storyFileReceiverParams.setDownloadFileList(cloudPhotoStoryFileList);
                    final StoryInfoRespEntity infoRespEntity = createStoryInfoResp(storyInfo, cloudPhotoStoryFileList);
                    infoRespEntity.setCurrentTime(storyEntity.getCurrentTime());
                    if (commentsEntityList != null && !commentsEntityList.isEmpty()) {
                        Log.i(LOG_TAG,
                                "GetOfficialStoryCallback onRequestSuccess, comments size:"
                                        + commentsEntityList.size());
                        infoRespEntity.setCommentsList(commentsEntityList);
                    }
                    // Metadata is written before the download is queued, so the cache file exists
                    // while the files are still arriving.
                    StoryFileDiskCacheHelper.getInstance()
                            .writeMetaDataToDisk(GsonUtils.parseJsonString(infoRespEntity), storyInfo.getTopicId(),
                                    sContext);
                    storyCount--;
                    /**
                     * add to response list
                     */
                    storyInfoRespList.add(infoRespEntity);
                    if (storyCount == 0) {
                        // Stored with queryType 1, with comments inserted next and listeners
                        // notified last.
                        StoryDataBaseManager.insertPublishStory(storyInfoRespList, 1);
                        insertCommentWithStory(storyInfoRespList);
                        callStoryListener(officialStoryEntity);
                    }

                    // The receiver result only frees the cookie and logs; the stories were already
                    // reported above.
                    storyFileReceiverParams.setCallback(new StoryFileReceiverHandler.StoryFileReceiverCallback() {
                        @Override
                        public void onRequestSuccess(int errCode) {
                            CaasCookieManager.freeCookie(downloadId);
                            Log.i(LOG_TAG,
                                    "onRequestSuccess from ReceiverHandler officialStoryCount is "
                                            + storyCount);
                        }

                        @Override
                        public void onRequestFailure(int errCode) {
                            Log.e(LOG_TAG,
                                    "onRequestFailure from ReceiverHandler officialStoryCount is "
                                            + storyCount + " downloadCode: " + errCode);
                        }
                    });
                    // Queued after the count-down, so the listener may run before any file is on
                    // disk.
                    sStoryReceiverHandler.obtainMessage(downloadType, storyFileReceiverParams).sendToTarget();
                } else {
                    /**
                     * official configure moment without outputFileInfoList
                     */
                    {
                        // Stories without files are counted, cached and collected straight away.
                        storyCount--;
                        final StoryInfoRespEntity infoRespEntity = createStoryInfoResp(storyInfo, null);
                        infoRespEntity.setCurrentTime(storyEntity.getCurrentTime());
                        if (commentsEntityList != null && !commentsEntityList.isEmpty()) {
                            Log.i(LOG_TAG,
                                    "GetOfficialStoryCallback onRequestSuccess without file, comments size:"
                                            + commentsEntityList.size());
                            infoRespEntity.setCommentsList(commentsEntityList);
                        }
                        StoryFileDiskCacheHelper.getInstance()
                                .writeMetaDataToDisk(GsonUtils.parseJsonString(infoRespEntity),
                                        storyInfo.getTopicId(), sContext);
                        storyInfoRespList.add(infoRespEntity);
                        if (storyCount == 0) {
                            StoryDataBaseManager.insertPublishStory(storyInfoRespList, 1);
                            insertCommentWithStory(storyInfoRespList);
                            callStoryListener(officialStoryEntity);
                        }
                    }
                }
            }
        }
    }

    /**
     * GetStoryCallback
     */
    public static class GetStoryCallback implements IRequestCallback<GetStoryRespEntity> {
        /**
         * story下载数据count
         */
        private volatile int storyCount = 0;

        /**
         * story 返回数据list
         */
        private List<StoryInfoRespEntity> storyInfoRespList = new CopyOnWriteArrayList<>();

        /**
         * callback 拦截器
         */
        private DefaultStoryCallback callback;

        /**
         * 下载类型
         */
        private int downloadType;

        /**
         * 是否是下发赠送story
         */
        private boolean isOnlyForStory;

        /**
         * GetStoryCallback
         *
         * @param callback 拦截器
         * @param downloadType 下载类型
         * @param isOnlyForStory 是否时下发赠送story
         */
        public GetStoryCallback(DefaultStoryCallback callback, int downloadType, boolean isOnlyForStory) {
            // The three values stay fixed for the life of one reply.
            this.callback = callback;
            this.downloadType = downloadType;
            this.isOnlyForStory = isOnlyForStory;
        }

        /**
         * Synchronized because the count is lowered both in the loop and in download callbacks,
         * which may run on another thread; returning the new value lets each caller test for zero
         * without a race.
         */
        private synchronized int decreaseStoryCount() {
            storyCount--;
            return storyCount;
        }

        /**
         * onRequestSuccess
         *
         * @param returnCode  状态码
         * @param getStoryEntity 业务Object
         */
        @Override
        public void onRequestSuccess(int returnCode, final GetStoryRespEntity getStoryEntity) {
            // Collects one response per story and answers once when the count reaches zero.
            // Stories without files are added right away, and stories with files are added when
            // their download succeeds. Example: one text story and two file stories go 3, then 2,
            // then 1 and 0 as the downloads end, and the list of three is delivered then.
            Log.i(LOG_TAG, "getStoryCallback onRequestSuccess");
            // An empty reply yields success with null, which DefaultStoryCallback reports to the
            // app as failure with an empty description.
            if (getStoryEntity == null || getStoryEntity.getStoryInfoList() == null
                    || getStoryEntity.getStoryInfoList().isEmpty()) {
                Log.d(LOG_TAG, "response data is not the correct entity.");
                callback.onRequestSuccess(returnCode, null);
                return;
            }
            // Must be set before the loop, because download callbacks lower the same counter.
            storyCount = getStoryEntity.getStoryInfoList().size();
            Log.i(LOG_TAG, "getStory storyCount is " + storyCount);
            for (final StoryInfoEntity storyInfo : getStoryEntity.getStoryInfoList()) {
                if (storyInfo == null) {
                    decreaseStoryCount();
                    continue;
                }
                // A story missing its topicId or accountId is returned as it is, without download
                // or cache write; isOnlyForStory forces publishType 1.
                if (storyInfo.getTopicId() == null
                        || storyInfo.getAccountId() == null) {
                    final StoryInfoRespEntity infoRespEntity = createStoryInfoResp(storyInfo, null);
                    if (infoRespEntity != null) {
                        infoRespEntity.setAccountId(storyInfo.getAccountId());
                        int storyPublishType = isOnlyForStory ? 1
                                : infoRespEntity.getPublishType();
                        infoRespEntity.setPublishType(storyPublishType);
                        storyInfoRespList.add(infoRespEntity);
                    }
                    if (decreaseStoryCount() == 0 && callback != null) {
                        callback.onRequestSuccess(returnCode, storyInfoRespList);
                    }
                    continue;
                }
                final List<CommentsEntity> commentsEntityList = storyInfo.getCommentsList();
                if (storyInfo.getOutputFileInfoList() != null) {
                    StoryFileReceiverHandler.StoryFileReceiverParams params =
                            new StoryFileReceiverHandler.StoryFileReceiverParams();
                    // A per-story cookie id groups its files on the receiver thread and is freed
                    // on success.
                    final int downloadId = CaasCookieManager.next();
                    params.setDownloadId(downloadId);
                    SdkShareEntity shareEntity = storyInfo.getShareContent();
                    List<StoryFileEntity> storyFileList = new ArrayList<>();
                    for (OutputFileInfoEntity outputFileInfoEntity : storyInfo.getOutputFileInfoList()) {
                        if (outputFileInfoEntity == null) {
                            continue;
                        }
                        StoryFileEntity storyFileInfo = new StoryFileEntity();
                        storyFileInfo.setOutputFileInfo(outputFileInfoEntity);
                        storyFileInfo.setFileUrl(outputFileInfoEntity.getUrl());
                        storyFileInfo.setFileType(storyInfo.getStoryType());
                        storyFileInfo.setAesKey(storyInfo.getAesKey());
                        storyFileInfo.setPublishId(downloadId);
                        // publishType 0 marks the file and its thumbnail for the LRU cache.
                        storyFileInfo.setSaveInLru(storyInfo.getPublishType() == 0);
                        OutputFileInfoEntity thumbOutputFile = outputFileInfoEntity.getThumbOutputFile();
                        if (thumbOutputFile != null) {
                            StoryFileEntity thumbFile = new StoryFileEntity();
                            thumbFile.setOutputFileInfo(thumbOutputFile);
                            thumbFile.setFileUrl(outputFileInfoEntity.getThumbOutputFile().getUrl());
                            thumbFile.setFileType(1);
                            thumbFile.setAesKey(storyInfo.getAesKey());
                            thumbFile.setPublishId(downloadId);
                            thumbFile.setSaveInLru(storyInfo.getPublishType() == 0);
                            storyFileInfo.setThumbFile(thumbFile);
                        }
                        // The download path is computed up front, so the response built after the
                        // download points at the final files.
                        setShareFileInfo(outputFileInfoEntity, shareEntity, storyFileInfo);
                        setDownloadFilePath(storyFileInfo);
                        setMediaWidthAndHeight(outputFileInfoEntity, storyFileInfo);
                        storyFileList.add(storyFileInfo);
                    }
                    params.setDownloadFileList(storyFileList);
                    params.setCallback(new StoryFileReceiverHandler.StoryFileReceiverCallback() {
                        @Override
                        public void onRequestSuccess(int errCode) {
                            CaasCookieManager.freeCookie(downloadId);
                            Log.i(LOG_TAG,
                                    "onRequestSuccess from ReceiverHandler storyCount is "
                                            + storyCount);
                            // Built only after the files arrive, so the cached metadata and the
                            // list entry carry the downloaded paths.
                            StoryInfoRespEntity infoRespEntity = createStoryInfoResp(storyInfo, storyFileList);
                            infoRespEntity.setCurrentTime(getStoryEntity.getCurrentTime());
                            infoRespEntity.setPublishType(
                                    isOnlyForStory ? 1 : infoRespEntity.getPublishType());
                            if (commentsEntityList != null && !commentsEntityList.isEmpty()) {
                                Log.i(LOG_TAG,
                                        "GetStoryCallback onRequestSuccess, comments size:"
                                                + commentsEntityList.size());
                                infoRespEntity.setCommentsList(commentsEntityList);
                            }
                            StoryFileDiskCacheHelper.getInstance()
                                    .writeMetaDataToDisk(GsonUtils.parseJsonString(infoRespEntity),
                                            storyInfo.getTopicId(), sContext);
                            // storyInfoRespList is a CopyOnWriteArrayList because entries are
                            // added from this loop and from download callbacks.
                            storyInfoRespList.add(infoRespEntity);
                            if (decreaseStoryCount() == 0 && callback != null) {
                                callback.onRequestSuccess(returnCode, storyInfoRespList);
                            }
                        }

                        @Override
                        public void onRequestFailure(int errCode) {
                            Log.e(LOG_TAG,
                                    "onRequestFailure from ReceiverHandler storyCount is "
                                            + storyCount + " downloadCode: " + errCode);
                            // A failed download still lowers the count. The caller gets the
                            // failure with the story's topicId; if this was the last story and
                            // others succeeded, their list is also delivered with code 200.
                            // Example: two stories, the first succeeds and the second fails last,
                            // so the caller gets a failure and then a list of one.
                            int remaining = decreaseStoryCount();
                            if (callback != null) {
                                callback.onRequestFailure(errCode, storyInfo.getTopicId());
                                /* 全部处理完后仍返回已成功的story */
                                if (remaining == 0 && storyInfoRespList.size() > 0) {
                                    callback.onRequestSuccess(200, storyInfoRespList);
                                }
                            }
                        }
                    });
                    sStoryReceiverHandler.obtainMessage(downloadType, params).sendToTarget();
                } else {
                    /**
                     * moment without outputFileInfoList
                     */
                    {
                        // Stories without files are cached and collected at once.
                        final StoryInfoRespEntity infoRespEntity = createStoryInfoResp(storyInfo, null);
                        infoRespEntity.setCurrentTime(getStoryEntity.getCurrentTime());
                        infoRespEntity.setPublishType(
                                isOnlyForStory ? 1 : infoRespEntity.getPublishType());
                        if (commentsEntityList != null && !commentsEntityList.isEmpty()) {
                            Log.i(LOG_TAG,
                                    "GetStoryCallback onRequestSuccess, comments size:" + commentsEntityList.size());
                            infoRespEntity.setCommentsList(commentsEntityList);
                        }
                        StoryFileDiskCacheHelper.getInstance()
                                .writeMetaDataToDisk(GsonUtils.parseJsonString(infoRespEntity),
                                        storyInfo.getTopicId(), sContext);
                        storyInfoRespList.add(infoRespEntity);
                        if (decreaseStoryCount() == 0 && callback != null) {
                            callback.onRequestSuccess(returnCode, storyInfoRespList);
                        }
                    }
                }
            }
        }

        /**
         * onRequestFailure
         *
         * @param returnCode  状态码
         * @param desc desc
         */
        @Override
        public void onRequestFailure(int returnCode, String desc) {
            Log.d(LOG_TAG, "getStoryCallback onRequestFailure");
            // A request-level failure is passed straight to the wrapped callback, without any
            // count-down.
            if (callback != null) {
                callback.onRequestFailure(returnCode, desc);
            }
        }
    }

    /**
     * 拦截器
     */
    public static class DefaultStoryCallback {
        /**
         * 查询类型
         */
        private int queryType;

        /**
         * 网络请求回调
         */

        private IRequestCallback<List<StoryInfoRespEntity>> callback;

        /**
         * Sits between GetStoryCallback and the app callback, saving results with queryType first.
         */
        public DefaultStoryCallback(IRequestCallback<List<StoryInfoRespEntity>> callback, int queryType) {
            this.callback = callback;
            this.queryType = queryType;
        }

        /**
         * onRequestFailure
         *
         * @param returnCode  状态码
         * @param desc desc
         */
        private void onRequestFailure(int returnCode, String desc) {
            if (callback != null) {
                callback.onRequestFailure(returnCode, desc);
            }
        }

        /**
         * onRequestSuccess
         *
         * @param returnCode 状态码
         * @param result 返回结果
         */
        private void onRequestSuccess(int returnCode, List<StoryInfoRespEntity> result) {
            // A null result is reported to the app as failure with the original code and an empty
            // description.
            if (result == null) {
                Log.d(LOG_TAG, "result is null return");
                if (callback != null) {
                    callback.onRequestFailure(returnCode, "");
                }
                return;
            }
            // Stories are saved with queryType, then their comments are cached and saved, and only
            // then is the app called back.
            StoryDataBaseManager.insertPublishStory(result, queryType);
            insertCommentWithStory(result);
            if (callback != null) {
                Log.d(LOG_TAG, "callback to app in DefaultStoryCallback");
                callback.onRequestSuccess(returnCode, result);
            }
        }
    }

    /**
     * DownloadFileCallback
     */
    public static class DownloadFileCallback implements IRequestCallback<UploadStoryFileRespEntity> {
        /**
         * The callback of the caller of downloadFile or queryGroupImage.
         */
        private IRequestCallback<List<StoryFileRespEntity>> callback;

        /**
         * Message code for the receiver thread: 2 for story files, 3 for group images.
         */
        private int downloadType;

        /**
         * Topic whose metadata is updated after the download, and the description used on failure;
         * null for group images.
         */
        private String topicId;

        /**
         * 是否保存到LRU缓存
         */
        private boolean isSaveInLru;

        /**
         * The saveInLru value is copied to every file and thumbnail built from this reply.
         */
        public DownloadFileCallback(IRequestCallback<List<StoryFileRespEntity>> callback, int downloadType,
                String topicId, boolean saveInLru) {
            this.callback = callback;
            this.downloadType = downloadType;
            this.topicId = topicId;
            this.isSaveInLru = saveInLru;
        }

        /**
         * onRequestSuccess
         *
         * @param code  状态码
         * @param downloadResp downloadResp
         */
        @Override
        public void onRequestSuccess(int code, final UploadStoryFileRespEntity downloadResp) {
            // An empty reply is reported as success with null and nothing is downloaded.
            if (downloadResp == null || downloadResp.getOutputFileInfoList() == null
                    || downloadResp.getOutputFileInfoList().isEmpty()) {
                Log.d(LOG_TAG, "response data is not the correct entity.");
                callback.onRequestSuccess(code, null);
                return;
            }
            Log.i(LOG_TAG, "DownloadFileCallback onRequestSuccess saveInLru:" + isSaveInLru);
            StoryFileReceiverHandler.StoryFileReceiverParams params =
                    new StoryFileReceiverHandler.StoryFileReceiverParams();
            // One cookie id groups all files of this reply on the receiver thread.
            final int downloadId = CaasCookieManager.next();
            params.setDownloadId(downloadId);
            final List<StoryFileEntity> storyFileList = new ArrayList<>();
            final List<StoryFileRespEntity> storyFileResList = new ArrayList<>();
            for (OutputFileInfoEntity outputFileInfoEntity : downloadResp.getOutputFileInfoList()) {
                if (outputFileInfoEntity == null) {
                    continue;
                }
                // A key at the reply level takes precedence; otherwise each file uses its own key,
                // and its thumbnail shares it.
                String aesKey;
                if (downloadResp.getAesKey() != null) {
                    aesKey = downloadResp.getAesKey();
                } else {
                    aesKey = outputFileInfoEntity.getAesKey();
                }
                StoryFileEntity infoEntity = new StoryFileEntity();
                infoEntity.setOutputFileInfo(outputFileInfoEntity);
                infoEntity.setFileUrl(outputFileInfoEntity.getUrl());
                infoEntity.setAesKey(aesKey);
                infoEntity.setPublishId(downloadId);
                infoEntity.setSaveInLru(isSaveInLru);
                OutputFileInfoEntity thumbOutputFileInfo = outputFileInfoEntity.getThumbOutputFile();
                if (thumbOutputFileInfo != null) {
                    StoryFileEntity thumbnailEntity = new StoryFileEntity();
                    thumbnailEntity.setOutputFileInfo(thumbOutputFileInfo);
                    thumbnailEntity.setFileUrl(thumbOutputFileInfo.getUrl());
                    thumbnailEntity.setAesKey(aesKey);
                    thumbnailEntity.setPublishId(downloadId);
                    thumbnailEntity.setSaveInLru(isSaveInLru);
                    infoEntity.setThumbFile(thumbnailEntity);
                }
                // Final paths are computed before the response is built, so the response describes
                // where the files will be once downloaded.
                setDownloadFilePath(infoEntity);
                storyFileList.add(infoEntity);
                StoryFileRespEntity entity = new StoryFileRespEntity();
                entity.setMediaId(outputFileInfoEntity.getMediaId());
                entity.setContentSuffix(outputFileInfoEntity.getContentSuffix());
                entity.setContentIndex(outputFileInfoEntity.getContentIndex());
                entity.setFilePath(infoEntity.getFilePath());
                entity.setGroupId(outputFileInfoEntity.getGroupId());
                // imageType mirrors contentIndex so group-image callers can tell the images apart.
                entity.setImageType(outputFileInfoEntity.getContentIndex());
                if (thumbOutputFileInfo != null) {
                    StoryFileRespEntity thumbEntity = new StoryFileRespEntity();
                    thumbEntity.setMediaId(thumbOutputFileInfo.getMediaId());
                    thumbEntity.setContentSuffix(thumbOutputFileInfo.getContentSuffix());
                    thumbEntity.setContentIndex(thumbOutputFileInfo.getContentIndex());
                    thumbEntity.setFilePath(infoEntity.getThumbFile().getFilePath());
                    thumbEntity.setGroupId(thumbOutputFileInfo.getGroupId());
                    entity.setThumbFile(thumbEntity);
                }
                storyFileResList.add(entity);
            }
            params.setDownloadFileList(storyFileList);
            params.setCallback(new StoryFileReceiverHandler.StoryFileReceiverCallback() {
                @Override
                public void onRequestSuccess(int errCode) {
                    Log.i(LOG_TAG, "onRequestSuccess from StoryFileReceiverHandler");
                    // The story's metadata is updated with the downloaded file list before the
                    // caller is answered.
                    StoryDataBaseManager.updateStoryMetaData(topicId, storyFileResList);
                    if (callback != null) {
                        callback.onRequestSuccess(code, storyFileResList);
                    }
                }

                @Override
                public void onRequestFailure(int errCode) {
                    Log.e(LOG_TAG, "onRequestFailure from StoryFileReceiverHandler: " + errCode);
                    if (callback != null) {
                        callback.onRequestFailure(errCode, topicId);
                    }
                }
            });
            // The transfer runs on the receiver thread; the callbacks above fire when it ends.
            sStoryReceiverHandler.obtainMessage(downloadType, params).sendToTarget();
        }

        /**
         * onRequestFailure
         *
         * @param code  状态码
         * @param desc desc
         */
        @Override
        public void onRequestFailure(int code, String desc) {
            Log.e(LOG_TAG, "DownloadFileCallback onRequestFailure");
            if (callback != null) {
                callback.onRequestFailure(code, desc);
            }
        }
    }

    /**
     * UploadFileCallback
     */
    public static class UploadFileCallback implements StoryFileSenderHandler.StoryFileSenderCallback {
        /**
         * Holds the state of one story publish while the sender thread transfers its files, then
         * runs the final publish.
         */
        private IRequestCallback<StoryIdEntity> callback;

        private PublishStoryEntity publishStoryEntity;

        private List<StoryFileEntity> sendFileList;

        private String aesKey;

        private UploadStoryFileRespEntity uploadStoryFileRespEntity;

        /**
         * UploadFileCallback
         *
         * @param publishStoryEntity 待发布信息
         * @param sendFileList 待发送文件信息
         * @param callback 发布callback
         * @param getMessageData 上传请求的返回数据
         */
        public UploadFileCallback(PublishStoryEntity publishStoryEntity, List<StoryFileEntity> sendFileList,
                IRequestCallback<StoryIdEntity> callback, UploadStoryFileRespEntity getMessageData) {
            this.callback = callback;
            this.publishStoryEntity = publishStoryEntity;
            this.sendFileList = sendFileList;
            this.uploadStoryFileRespEntity = getMessageData;
            // The list must not be empty. All files get the first file's key in the publish
            // request.
            this.aesKey = sendFileList.get(0).getAesKey();
        }

        @Override
        public void onRequestFailure(int uploadCode) {
            Log.e(LOG_TAG,
                    "StoryFileSenderHandler fail uploadCode is " + uploadCode);
            CaasCookieManager.freeCookie(sendFileList.get(0).getPublishId());
            deleteEncryptFiles(sendFileList);
            deleteFileList(sendFileList);
            StoryDataBaseManager.updatePublishStory(publishStoryEntity, null, 2);
            doPublishStory(publishStoryEntity, uploadStoryFileRespEntity.getOutputFileInfoList(), aesKey,
                    new IRequestCallback<StoryIdEntity>() {
                        @Override
                        public void onRequestSuccess(int returnCode, StoryIdEntity result) {
                            callback.onRequestFailure(returnCode, checkAndGetPublishId(publishStoryEntity));
                        }

                        @Override
                        public void onRequestFailure(int returnCode, String desc) {
                            callback.onRequestFailure(returnCode, checkAndGetPublishId(publishStoryEntity));
                        }
                    }, STORY_FILE_UPLOAD_FAIL);
        }

        @Override
        public void onRequestSuccess(int uploadCode) {
            Log.i(LOG_TAG,
                    "StoryFileSenderHandler success uploadCode is " + uploadCode);
            CaasCookieManager.freeCookie(sendFileList.get(0).getPublishId());
            deleteEncryptFiles(sendFileList);
            doPublishStory(publishStoryEntity, uploadStoryFileRespEntity.getOutputFileInfoList(), aesKey,
                    new IRequestCallback<StoryIdEntity>() {
                        @Override
                        public void onRequestSuccess(int returnCode, StoryIdEntity storyIdResponse) {
                            createPublishStoryMetaData(publishStoryEntity, sendFileList, storyIdResponse);
                            callback.onRequestSuccess(returnCode, storyIdResponse);
                        }

                        @Override
                        public void onRequestFailure(int returnCode, String desc) {
                            // The local copies are deleted only when the publish fails; the
                            // database status is set in doPublishStory.
                            deleteFileList(sendFileList);
                            callback.onRequestFailure(returnCode, checkAndGetPublishId(publishStoryEntity));
                        }
                    }, STORY_FILE_UPLOAD_SUCCESS);
        }
    }

    /**
     * UploadGroupImageCallback
     */
    public static class UploadGroupImageCallback implements StoryFileSenderHandler.StoryFileSenderCallback {
        private UpdateGroupImageEntity updateInfo;

        private List<StoryFileEntity> sendFileList;

        private IRequestCallback<List<GroupImageData>> callback;

        /**
         * Server reply from updateGroupImage, later used to build the notice sent by
         * doNotifyGroupImage.
         */
        private GroupImageRespEntity rspData;

        /**
         * 文件加密使用的aes key
         */
        private String aesKey;

        /**
         * UploadGroupImageCallback
         *
         * @param updateInfo 修改的群组信息
         * @param sendFileList 群组图像列表
         * @param callback 群组图像回调
         * @param respData 群组返回数据
         */
        public UploadGroupImageCallback(UpdateGroupImageEntity updateInfo, List<StoryFileEntity> sendFileList,
                IRequestCallback<List<GroupImageData>> callback, GroupImageRespEntity respData) {
            this.updateInfo = updateInfo;
            this.sendFileList = sendFileList;
            this.callback = callback;
            this.rspData = respData;
            // The key is null when the list is empty, which happens for an optTag other than 1
            // with no files.
            this.aesKey = sendFileList.isEmpty() ? null : sendFileList.get(0).getAesKey();
        }

        @Override
        public void onRequestFailure(int uploadCode) {
            Log.e(LOG_TAG,
                    "UploadGroupImageCallback fail uploadCode is " + uploadCode);
            deleteEncryptFiles(sendFileList);
            deleteFileList(sendFileList);
            doNotifyGroupImage(updateInfo, rspData, aesKey, new IRequestCallback<String>() {
                @Override
                public void onRequestSuccess(int errCode, String entity) {
                    callback.onRequestFailure(errCode, "upload group image fail");
                }

                @Override
                public void onRequestFailure(int errCode, String desc) {
                    callback.onRequestFailure(errCode, desc);
                }
            }, 2);
        }

        @Override
        public void onRequestSuccess(int uploadCode) {
            Log.i(LOG_TAG,
                    "UploadGroupImageCallback success uploadCode is " + uploadCode);
            deleteEncryptFiles(sendFileList);
            doNotifyGroupImage(updateInfo, rspData, aesKey, new IRequestCallback<String>() {
                @Override
                public void onRequestSuccess(int errCode, String entity) {
                    callback.onRequestSuccess(errCode, createGroupImageData(sendFileList));
                }

                @Override
                public void onRequestFailure(int errCode, String desc) {
                    deleteFileList(sendFileList);
                    callback.onRequestFailure(errCode, desc);
                }
            }, STORY_FILE_UPLOAD_SUCCESS);
        }
    }

    /**
     * CreateFileCallback
     */
    public static class CreateFileCallback implements StoryFileSenderHandler.StoryFileSenderCallback {
        private IRequestCallback<StoryIdEntity> callback;

        private PublishStoryEntity publishStoryEntity;

        private List<StoryFileEntity> sendFileList;

        /**
         * Callback for the sender-thread step that creates local files for a story before
         * uploadFile runs.
         */
        public CreateFileCallback(PublishStoryEntity publishStoryEntity, List<StoryFileEntity> sendFileList,
                IRequestCallback<StoryIdEntity> callback) {
            this.callback = callback;
            this.publishStoryEntity = publishStoryEntity;
            this.sendFileList = sendFileList;
        }

        @Override
        public void onRequestFailure(int returnCode) {
            Log.e(LOG_TAG, "CreateFileCallback onRequestFailure");
            deleteFileList(sendFileList);
            callback.onRequestFailure(returnCode, "create file to local fail");
        }

        @Override
        public void onRequestSuccess(int returnCode) {
            ShareEntity shareEntity = publishStoryEntity.getShareContent();
            if (shareEntity != null) {
                shareEntity.setAppIcon(null);
                shareEntity.setThumb(null);
            }
            uploadFile(publishStoryEntity, sendFileList, callback);
        }
    }

    /**
     * CopyFileCallback
     */
    public static class CopyFileCallback implements StoryFileSenderHandler.StoryFileSenderCallback {
        private IRequestCallback<StoryIdEntity> callback;

        private PublishStoryEntity publishStoryEntity;

        private List<StoryFileEntity> sendFileList;

        /**
         * Callback for the sender-thread step that copies a story's files before uploadFile runs.
         */
        public CopyFileCallback(PublishStoryEntity publishStoryEntity, List<StoryFileEntity> sendFileList,
                IRequestCallback<StoryIdEntity> callback) {
            this.callback = callback;
            this.publishStoryEntity = publishStoryEntity;
            this.sendFileList = sendFileList;
        }

        @Override
        public void onRequestFailure(int returnCode) {
            Log.e(LOG_TAG, "CopyFileCallback onRequestFailure");
            deleteFileList(sendFileList);
            StoryDataBaseManager.updatePublishStory(publishStoryEntity, null, 2);
            callback.onRequestFailure(returnCode, checkAndGetPublishId(publishStoryEntity));
        }

        @Override
        public void onRequestSuccess(int returnCode) {
            Log.i(LOG_TAG, "CopyFileCallback onRequestSuccess");
            uploadFile(publishStoryEntity, sendFileList, callback);
        }
    }
}
