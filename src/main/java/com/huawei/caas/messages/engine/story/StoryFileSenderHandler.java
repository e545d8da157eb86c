/*
 * Runs the local-preparation and upload pipeline for story files on a single Handler thread. Work
 * arrives as messages: insert messages record the story and build a file list, send messages
 * register that list under its publish id and start one copy, create or upload task per file on a
 * five-thread pool. Pool tasks report back only by posting result messages to this handler, so
 * status changes and the shared publish-id map are touched on the handler's thread. After each
 * result the whole list, thumbs included, is re-checked, and the list's callback fires once when
 * every file has finished.
 */
package com.huawei.caas.messages.engine.story;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.story.model.PublishFileInfoEntity;
import com.huawei.caas.messages.aidl.story.model.PublishStoryEntity;
import com.huawei.caas.messages.aidl.story.model.ShareEntity;
import com.huawei.caas.messages.aidl.story.model.StoryFileEntity;
import com.huawei.caas.messages.aidl.story.model.StoryIdEntity;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.common.utils.AesUtils;
import com.huawei.caas.messages.engine.common.CaasCookieManager;
import com.huawei.caas.messages.engine.common.CaasProcessIdManager;
import com.huawei.caas.messages.engine.common.SdkRetryTask;
import com.huawei.caas.messages.engine.common.SdkRetryTaskController;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.urlhttp.HttpUploaderTask;
import com.huawei.caas.messages.engine.urlhttp.UploadProcessCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Story file send handler
 *
 */
public class StoryFileSenderHandler extends Handler {
    /**
     * copy file command
     */
    public static final int STORY_COPY_FILE = 0;

    /**
     * upload file command
     */
    public static final int STORY_UPLOAD_FILE = 1;

    /**
     * create file command
     */
    public static final int STORY_CREATE_FILE = 2;

    /**
     * insert into db with async  copy file
     */
    public static final int STORY_INSERT_COPY_FILE = 3;

    /**
     * insert into db with async  create file
     */
    public static final int STORY_INSERT_CREATE_FILE = 4;

    /**
     * story copy file to local success
     */
    private static final int STORY_COPY_TO_LOCAL_SUCCESS = 100;

    /**
     * story copy file to local fail
     */
    private static final int STORY_COPY_TO_LOCAL_FAIL = 101;

    /**
     * story create file to local success
     */
    private static final int STORY_CREATE_TO_LOCAL_SUCCESS = 105;

    /**
     * story create file to local fail
     */
    private static final int STORY_CREATE_TO_LOCAL_FAIL = 106;

    /**
     * story upload file success
     */
    private static final int STORY_UPLOAD_FILE_SUCCESS = 102;

    /**
     * story upload file fail
     */
    private static final int STORY_UPLOAD_FILE_FAIL = 103;

    /**
     * story file deleted
     */
    private static final int STORY_FILE_DELETED = 104;

    /**
     * file idle
     */
    private static final int STORY_FILE_IDLE = 0;

    /**
     * thread pool max size
     */
    private static final int MAX_THREAD_POOL_SIZE = 5;

    /**
     * finished sussess
     */
    private static final int FILE_FINISHED_SUSSESS = 1;

    /**
     * finished fail
     */
    private static final int FILE_FINISHED_FAIL = 2;

    /**
     * file sending
     */
    private static final int FILE_SENDING = 0;

    /**
     * upload retry duration
     */
    private static final long UPLOAD_RETRY_DURATION = 5000L;

    /**
     * retry time
     */
    private static final int UPLOAD_RETRY_TIME = 1;

    private static final String TAG = StoryFileSenderHandler.class.getSimpleName();

    /**
     * Fixed pool shared by copy, create and upload tasks; at most five run at once and the rest
     * wait in its queue.
     */
    private ThreadPoolExecutor mThreadPoolExecutor;

    /**
     * Stays null only if null was passed in, and then handleMessage drops every message.
     */
    private Context mContext;

    /**
     * store the send file info, publish id -> params
     */
    private Map<Integer, StoryFileSenderParams> mSenderParamsMap;

    /**
     * Parameter StoryFileSenderParams of StoryFileSenderHandler
     *
     */
    public static class StoryFileSenderParams {
        /**
         * Key under which the params are stored in mSenderParamsMap. Callers set it from the first
         * file's publish id, because doCallback looks the params up by each file's own publish id.
         */
        private int publishId;

        /**
         * Called exactly once per list, with FILE_FINISHED_SUSSESS or FILE_FINISHED_FAIL, when no
         * file or thumb in the list is still pending.
         */
        private StoryFileSenderCallback callback;

        /**
         * Entries may be null; handleSendFile skips them and the status check counts them as
         * finished.
         */
        private List<StoryFileEntity> sendFileList;

        /**
         * get callback
         *
         * @return StoryFileSenderCallback callback
         */
        public StoryFileSenderCallback getCallback() {
            return callback;
        }

        /**
         * get publish id
         *
         * @return publish id
         */
        public int getPublishId() {
            return publishId;
        }

        /**
         * get send file list
         *
         * @return send file list
         */
        public List<StoryFileEntity> getSendFileList() {
            return sendFileList;
        }

        /**
         * set request callback
         *
         * @param callback callback
         */
        public void setCallback(StoryFileSenderCallback callback) {
            this.callback = callback;
        }

        /**
         * set publish id
         *
         * @param publishId publishId
         */
        public void setPublishId(int publishId) {
            this.publishId = publishId;
        }

        /**
         * set send file list
         *
         * @param sendFileList send file list
         */
        public void setSendFileList(List<StoryFileEntity> sendFileList) {
            this.sendFileList = sendFileList;
        }

        public String toString() {
            return "StoryFileSenderParams{" + "publishId = " + publishId + ", callback = "
                    + callback + ", sendFileList = " + sendFileList + "}";
        }
    }

    /**
     * Parameter StoryFilePublishParams of StoryFileSenderHandler
     *
     */
    public static class StoryFilePublishParams {
        /**
         * Gets the story id result, or a failure with code -200 when no usable file is found.
         */
        private IRequestCallback<StoryIdEntity> callback;

        private PublishStoryEntity publishInfo;

        /**
         * Chooses between inserting a new story row and updating the existing one in
         * handleInsertToDb.
         */
        private boolean isRetry;

        /**
         * get request callback
         *
         * @return request callback
         */
        public IRequestCallback<StoryIdEntity> getCallback() {
            return callback;
        }

        /**
         * it is a retry or not
         *
         * @return retry status
         */
        public boolean getIsRetry() {
            return isRetry;
        }

        /**
         * get publish story info
         *
         * @return publish story info
         */
        public PublishStoryEntity getPublishInfo() {
            return publishInfo;
        }

        /**
         * set request callback
         *
         * @param callback request callback
         */
        public void setCallback(IRequestCallback<StoryIdEntity> callback) {
            this.callback = callback;
        }

        /**
         * set it is a retry or not
         *
         * @param isRetry the isRetry.
         */
        public void setIsRetry(boolean isRetry) {
            this.isRetry = isRetry;
        }

        /**
         * set publish story info
         *
         * @param publishInfo publish story info
         */
        public void setPublishInfo(PublishStoryEntity publishInfo) {
            this.publishInfo = publishInfo;
        }

        public String toString() {
            return "StoryFileSenderParams{" + ", callback = " + callback + ", publishInfo = "
                    + publishInfo + ", isRetry = " + isRetry + "}";
        }
    }

    /**
     * The callback of the StoryFileSenderCallback
     *
     */
    public interface StoryFileSenderCallback {
        /**
         * Request callback
         *
         * @param result result
         */
        void onRequestSuccess(int result);

        /**
         * Request callback
         *
         * @param result result
         */
        void onRequestFailure(int result);
    }

    /**
     * Relays a copy task's result from a pool thread back to this handler as a message carrying
     * the same entity, so the status update happens on the handler thread.
     */
    public class StoryFileCopyToLocalCallback implements StoryFileCopyToLocalTask.StoryFileCopyCallback {
        private StoryFileEntity sendFileInfo;

        public StoryFileCopyToLocalCallback(StoryFileEntity sendFileInfo) {
            this.sendFileInfo = sendFileInfo;
        }

        @Override
        public void onCopyToLocalFail() {
            Log.d(TAG, "StoryFileCopyToLocalCallback onCopyToLocalFail");
            obtainMessage(STORY_COPY_TO_LOCAL_FAIL, sendFileInfo).sendToTarget();
        }

        @Override
        public void onCopyToLocalSucess() {
            Log.d(TAG, "StoryFileCopyToLocalCallback onCopyToLocalSucess");
            obtainMessage(STORY_COPY_TO_LOCAL_SUCCESS, sendFileInfo).sendToTarget();
        }
    }

    /**
     * Forwards upload results to the handler and, on failure, drives a retry through
     * SdkRetryTaskController under a per-entity retry id.
     */
    public class StoryFileUploadCallback implements UploadProcessCallBack {
        private StoryFileEntity sendFileInfo;

        public StoryFileUploadCallback(StoryFileEntity sendFileInfo) {
            this.sendFileInfo = sendFileInfo;
        }

        @Override
        public void onProcessFailure(int errorCode, Bundle outParams) {
            Log.d(TAG, "StoryFileUploadCallback onProcessFailure");
            // Zero means no retry id has been given yet. The id is stored on the entity, so each
            // later failure of the same file finds the same retry task.
            if (sendFileInfo.getRetryTaskId() == 0L) {
                sendFileInfo.setRetryTaskId(CaasProcessIdManager.next());
            }
            SdkRetryTask task = SdkRetryTaskController.getInstance()
                    .getRetryTask(sendFileInfo.getRetryTaskId());
            // A failure after a retry upload finds the task paused by doTimeout and resumes it
            // instead of registering a second one.
            if (null != task) {
                Log.d(TAG,
                        "StoryFileUploadCallback resume id is "
                                + sendFileInfo.getRetryTaskId());
                task.resume();
                return;
            }
            Log.d(TAG,
                    "StoryFileUploadCallback new retryTask id is "
                            + sendFileInfo.getRetryTaskId());
            // Registered with UPLOAD_RETRY_DURATION (5000 ms) and UPLOAD_RETRY_TIME (1) as the
            // first two arguments, under the entity's retry id.
            SdkRetryTaskController.getInstance().addRetryTask(
                    new SdkRetryTask(UPLOAD_RETRY_DURATION, UPLOAD_RETRY_TIME,
                            sendFileInfo.getRetryTaskId(), 1) {
                        @Override
                        public void doLoginSuccess() {
                            // The retry is driven only by timeouts; this hook does nothing.
                            return;
                        }

                        @Override
                        public void doTimeout() {
                            Log.d(TAG,
                                    "StoryFileUploadCallback doTimeout id is "
                                            + sendFileInfo.getRetryTaskId());
                            // Re-uploads the same encrypted file with a new callback bound to the
                            // same entity, so its result goes through the same retry id.
                            HttpUploaderTask httpUploaderTask = new HttpUploaderTask(
                                    sendFileInfo.getFileUrl(),
                                    new File(sendFileInfo.getEncryptFilePath()),
                                    sendFileInfo.getOutputFileInfo(),
                                    new StoryFileUploadCallback(sendFileInfo));
                            httpUploaderTask.setEncryptLength(
                                    FileUtils.getFileSize(sendFileInfo.getEncryptFilePath()));
                            mThreadPoolExecutor.execute(httpUploaderTask);
                            // Pauses the task while the new upload runs; onProcessFailure resumes
                            // it, and onProcessSuccess removes it.
                            pause();
                        }

                        @Override
                        public void doRetryExhausted() {
                            Log.d(TAG,
                                    "StoryFileUploadCallback doRetryExhausted id is "
                                            + sendFileInfo.getRetryTaskId());
                            // Posts the final failure before removing the task, so
                            // handleUploadFail marks the file and re-checks the list.
                            obtainMessage(STORY_UPLOAD_FILE_FAIL, sendFileInfo).sendToTarget();
                            SdkRetryTaskController.getInstance()
                                    .removeRetryTask(sendFileInfo.getRetryTaskId());
                        }
                    });
        }

        @Override
        public void onProcessProgress(long fileSize, long progressSize) {
            Log.d(TAG,
                    "StoryFileUploadCallback onProcessProgress fileSize is " + fileSize
                            + "uploadSize is " + progressSize);
        }

        @Override
        public void onProcessSuccess(int resultCode, Bundle outParams) {
            Log.d(TAG, "StoryFileUploadCallback onProcessSuccess");
            obtainMessage(STORY_UPLOAD_FILE_SUCCESS, sendFileInfo).sendToTarget();
            // A file that never failed has retry id 0 and has no task to remove.
            if (sendFileInfo.getRetryTaskId() != 0L) {
                SdkRetryTaskController.getInstance().removeRetryTask(sendFileInfo.getRetryTaskId());
            }
        }
    }

    /**
     * Mirror of StoryFileCopyToLocalCallback for create tasks: it posts the create success or fail
     * code with the entity.
     */
    public class StoryFileCreateToLocalCallback implements StoryFileCreateToLocalTask.StoryFileCreateCallback {
        private StoryFileEntity sendFileInfo;

        public StoryFileCreateToLocalCallback(StoryFileEntity sendFileInfo) {
            this.sendFileInfo = sendFileInfo;
        }

        @Override
        public void onCreateToLocalFail() {
            Log.d(TAG, "StoryFileCreateToLocalCallback onCreateToLocalFail");
            obtainMessage(STORY_CREATE_TO_LOCAL_FAIL, sendFileInfo).sendToTarget();
        }

        @Override
        public void onCreateToLocalSucess() {
            Log.d(TAG, "StoryFileCreateToLocalCallback onCreateToLocalSucess");
            obtainMessage(STORY_CREATE_TO_LOCAL_SUCCESS, sendFileInfo).sendToTarget();
        }
    }

    /**
     * Uses the calling thread's Looper, so that thread must have one.
     */
    public StoryFileSenderHandler(Context context) {
        init(context);
    }

    public StoryFileSenderHandler(Context context, Looper looper) {
        super(looper);
        init(context);
    }

    /**
     * Called by both constructors, which makes the pool and the map ready before any message can
     * be handled.
     */
    private void init(Context context) {
        mContext = context;
        initThreadPool();
        mSenderParamsMap = new HashMap<>();
    }

    private void initThreadPool() {
        mThreadPoolExecutor =
                (ThreadPoolExecutor) Executors.newFixedThreadPool(MAX_THREAD_POOL_SIZE);
    }

    @Override
    public void handleMessage(Message msg) {
        if (mContext == null) {
            Log.e(TAG, "Context is null.");
            return;
        }
        // Insert messages feed send messages, and send messages start tasks whose result codes
        // (100 and up) come back here. Copy and create results share handlers because their
        // statuses are counted the same way.
        switch (msg.what) {
            case STORY_INSERT_CREATE_FILE:
            case STORY_INSERT_COPY_FILE:
                handleInsertToDb(msg);
                break;
            case STORY_COPY_FILE:
            case STORY_UPLOAD_FILE:
            case STORY_CREATE_FILE:
                handleSendFile(msg);
                break;
            case STORY_COPY_TO_LOCAL_SUCCESS:
            case STORY_CREATE_TO_LOCAL_SUCCESS:
                handleCopyOrCreateSuccess(msg);
                break;
            case STORY_UPLOAD_FILE_FAIL:
                handleUploadFail(msg);
                break;
            case STORY_COPY_TO_LOCAL_FAIL:
            case STORY_CREATE_TO_LOCAL_FAIL:
                handleCopyOrCreateFail(msg);
                break;
            case STORY_UPLOAD_FILE_SUCCESS:
                handleUploadSuccess(msg);
                break;
            default:
                Log.e(TAG, "Wrong message type.");
        }
    }

    /**
     * Builds the share icon and thumb entries and posts them for creation; an empty list reports
     * a failure to putAllCallback.
     */
    private void handleStoryCreateFile(PublishStoryEntity publishInfo,
            IRequestCallback<StoryIdEntity> putAllCallback) {
        // Builds the share icon and thumb entries for this story's share content.
        List<StoryFileEntity> storyFileList = generateShareSendFileList(publishInfo);
        if (storyFileList.isEmpty()) {
            Log.e(TAG, "file list is empty");
            if (null != putAllCallback) {
                putAllCallback.onRequestFailure(-200, publishInfo.getPublishId());
            }
            return;
        }
        StoryFileSenderParams params = new StoryFileSenderParams();
        params.setSendFileList(storyFileList);
        // All entries from generateShareSendFileList share one publish id, so the first entry's id
        // keys the whole list.
        params.setPublishId(storyFileList.get(0).getPublishId());
        params.setCallback(new HiStoryHandler.CreateFileCallback(publishInfo, storyFileList,
                putAllCallback));
        obtainMessage(STORY_CREATE_FILE, params).sendToTarget();
    }

    /**
     * Entry point for a publish request: it records the story in the database, then builds the
     * file list and posts the message that starts local preparation.
     */
    private void handleInsertToDb(Message msg) {
        Log.d(TAG, "handleInsertToDb: TimeNow " + System.currentTimeMillis());
        Object obj = msg.obj;
        if (!(obj instanceof StoryFilePublishParams)) {
            Log.e(TAG, "message obj is not instance of StoryFilePublishParams");
            return;
        }
        StoryFilePublishParams params = (StoryFilePublishParams) obj;
        // isRetry chooses the database path. A first attempt also writes the publish metadata to
        // disk before inserting, and a retry only updates the existing row.
        boolean isRetry = params.getIsRetry();
        IRequestCallback<StoryIdEntity> callback = params.getCallback();
        PublishStoryEntity publishInfo = params.getPublishInfo();
        if (!isRetry) {
            createPublishStoryInputMetaData(publishInfo);
            StoryDataBaseManager.insertPublishStory(publishInfo, 1);
        } else {
            StoryDataBaseManager.updatePublishStoryOnRetry(publishInfo, 1);
        }

        // file list to be sent.
        String aesKey = AesUtils.getAesKey(mContext);
        // Filled by setSendFileList. It stays empty when the input has no files or no path passes
        // the check, and then the request fails with -200 below.
        List<StoryFileEntity> storyFileList = new ArrayList<>();
        setSendFileList(publishInfo, storyFileList, aesKey);
        if (storyFileList.isEmpty()) {
            Log.e(TAG, "file list is empty.");
            if (null != callback) {
                Log.e(TAG, "sending error callback");
                callback.onRequestFailure(-200, publishInfo.getPublishId());
            }
            return;
        }

        // Only the two insert codes reach here from handleMessage; the else branch only logs.
        int what = msg.what;
        if (what == STORY_INSERT_COPY_FILE) {
            // Copy path: every entry from setSendFileList carries the same generated publish id,
            // so the first one keys the sender params.
            StoryFileSenderParams senderparams = new StoryFileSenderParams();
            senderparams.setPublishId(storyFileList.get(0).getPublishId());
            senderparams.setSendFileList(storyFileList);
            StoryFileSenderCallback fileListCallback =
                    new HiStoryHandler.CopyFileCallback(publishInfo, storyFileList,
                            params.getCallback());
            senderparams.setCallback(fileListCallback);
            obtainMessage(STORY_COPY_FILE, senderparams).sendToTarget();
        } else if (what == STORY_INSERT_CREATE_FILE) {
            // Create path ignores the list built above and builds share entries from publishInfo
            // instead; an empty list fails the request with -200 even when the copy list was not
            // empty.
            handleStoryCreateFile(publishInfo, params.getCallback());
        } else {
            Log.e(TAG, "insertIntoDB not support this command");
        }
    }

    /**
     * Registers the params before starting any task, so each task's result message can find its
     * list in doCallback.
     */
    private void handleSendFile(Message msg) {
        Log.d(TAG, "handleSendFile: TimeNow " + System.currentTimeMillis());

        // The cast assumes senders of the three send codes attach a StoryFileSenderParams.
        StoryFileSenderParams senderparams = (StoryFileSenderParams) msg.obj;
        mSenderParamsMap.put(senderparams.getPublishId(), senderparams);
        List<StoryFileEntity> sendFileList = senderparams.getSendFileList();

        for (StoryFileEntity sendFile : sendFileList) {
            if (null == sendFile) {
                Log.e(TAG, "handleSendFile sendFile is null");
                continue;
            }
            // The message code picks one task type for the whole list: copy, upload, or, for any
            // other code here, create.
            if (msg.what == STORY_COPY_FILE) {
                StoryFileCopyToLocalTask copyToLocalTask =
                        new StoryFileCopyToLocalTask(sendFile, mContext);
                copyToLocalTask.setStoryFileCopyCallback(new StoryFileCopyToLocalCallback(sendFile));
                mThreadPoolExecutor.execute(copyToLocalTask);
            } else if (msg.what == STORY_UPLOAD_FILE) {
                // A file with no encrypted path fails at once through the normal fail message, so
                // the list check still counts it.
                if (TextUtils.isEmpty(sendFile.getEncryptFilePath())) {
                    obtainMessage(STORY_UPLOAD_FILE_FAIL, sendFile).sendToTarget();
                    Log.e(TAG, "handleSendFile sendFile EncryptFilePath is null");
                    continue;
                }
                HttpUploaderTask httpUploaderTask = new HttpUploaderTask(sendFile.getFileUrl(),
                        new File(sendFile.getEncryptFilePath()), sendFile.getOutputFileInfo(),
                        new StoryFileUploadCallback(sendFile));
                // The encrypted file's size on disk is passed to the uploader as the encrypt
                // length.
                httpUploaderTask.setEncryptLength(
                        FileUtils.getFileSize(sendFile.getEncryptFilePath()));
                mThreadPoolExecutor.execute(httpUploaderTask);
            } else {
                StoryFileCreateToLocalTask createToLocalTask =
                        new StoryFileCreateToLocalTask(sendFile, mContext);
                createToLocalTask
                        .setStoryFileCreateCallback(new StoryFileCreateToLocalCallback(sendFile));
                mThreadPoolExecutor.execute(createToLocalTask);
            }
        }
    }

    /**
     * Stores the result code itself (100 or 105) as the status on the file and its thumb, then
     * re-checks the list.
     */
    private void handleCopyOrCreateSuccess(Message msg) {
        Log.d(TAG, "handleCopyOrCreateSuccess: TimeNow " + System.currentTimeMillis());

        StoryFileEntity sendFile = (StoryFileEntity) msg.obj;
        setCopyStatus(sendFile, msg.what);
        // STORY_COPY_FILE is passed for create results too; getFileSendStatus treats copy and
        // create codes the same.
        doCallback(sendFile, STORY_COPY_FILE);
    }

    private void handleCopyOrCreateFail(Message msg) {
        Log.d(TAG, "handleCopyOrCreateFail: TimeNow " + System.currentTimeMillis());

        StoryFileEntity sendFile = (StoryFileEntity) msg.obj;
        // Clears the local path of a file whose copy or create failed before the status is
        // recorded.
        sendFile.setFilePath("");
        setCopyStatus(sendFile, msg.what);
        doCallback(sendFile, STORY_COPY_FILE);
    }

    /**
     * The thumb gets the parent's status, so in the copy and create phase a file and its thumb
     * always finish together.
     */
    private void setCopyStatus(StoryFileEntity sendFile, int sendStatus) {
        if (sendFile == null) {
            return;
        }
        sendFile.setSendStatus(sendStatus);
        if (sendFile.getThumbFile() != null) {
            sendFile.getThumbFile().setSendStatus(sendStatus);
        }
    }

    /**
     * Runs for a main file and later for its thumb. A main file with a thumb does not finish the
     * list check here, because its thumb is still pending.
     */
    private void handleUploadSuccess(Message msg) {
        Log.d(TAG, "handleUploadSuccess: TimeNow " + System.currentTimeMillis());

        StoryFileEntity sendFile = (StoryFileEntity) msg.obj;
        sendFile.setSendStatus(STORY_UPLOAD_FILE_SUCCESS);

        // Thumbs upload only after their main file succeeds. Their own success or fail message
        // later comes back here or to handleUploadFail with the thumb entity.
        StoryFileEntity thumbSendInfo = sendFile.getThumbFile();
        if (thumbSendInfo != null) {
            // A thumb with no encrypted path is marked failed at once. doCallback looks it up by
            // the thumb's own publish id.
            if (TextUtils.isEmpty(thumbSendInfo.getEncryptFilePath())) {
                thumbSendInfo.setSendStatus(STORY_UPLOAD_FILE_FAIL);
                doCallback(thumbSendInfo, STORY_UPLOAD_FILE);
                Log.e(TAG, "handleUploadSuccess thumb EncryptFilePath is null");
                return;
            }
            HttpUploaderTask httpUploaderTask = new HttpUploaderTask(thumbSendInfo.getFileUrl(),
                    new File(thumbSendInfo.getEncryptFilePath()), thumbSendInfo.getOutputFileInfo(),
                    new StoryFileUploadCallback(thumbSendInfo));
            httpUploaderTask
                    .setEncryptLength(FileUtils.getFileSize(thumbSendInfo.getEncryptFilePath()));
            mThreadPoolExecutor.execute(httpUploaderTask);
        } else {
            doCallback(sendFile, STORY_UPLOAD_FILE);
        }
    }

    /**
     * Reached from doRetryExhausted or from a missing encrypted path. It marks the entity failed
     * and re-checks its list.
     */
    private void handleUploadFail(Message msg) {
        Log.d(TAG, "handleUploadFail: TimeNow " + System.currentTimeMillis());
        StoryFileEntity sendFile = (StoryFileEntity) msg.obj;
        sendFile.setSendStatus(STORY_UPLOAD_FILE_FAIL);
        doCallback(sendFile, STORY_UPLOAD_FILE);
    }

    /**
     * Looks up the params by the entity's publish id. A result whose list was already reported or
     * never registered is logged and dropped.
     */
    private void doCallback(StoryFileEntity sendFile, int fileSendType) {
        int publishId = sendFile.getPublishId();
        if (mSenderParamsMap == null || mSenderParamsMap.get(publishId) == null) {
            Log.e(TAG, "mSenderParamsMap or get is null");
            return;
        }
        // Example: a list of files A and B where A has succeeded and B's thumb is still 0 returns
        // FILE_SENDING, so nothing fires. Once B's thumb fails it returns FILE_FINISHED_FAIL.
        int fileListSendStatus = getFileListSendStatus(sendFile.getPublishId(), fileSendType);
        StoryFileSenderParams senderparams = mSenderParamsMap.get(publishId);
        StoryFileSenderCallback callback = senderparams.getCallback();

        // With no callback the list is never reported, so its params stay in the map.
        if (callback == null) {
            return;
        }
        // Each finished list is reported once and then removed, so later results with the same
        // publish id are dropped by the null check above.
        switch (fileListSendStatus) {
            case FILE_FINISHED_SUSSESS:
                callback.onRequestSuccess(fileListSendStatus);
                mSenderParamsMap.remove(publishId);
                return;
            case FILE_FINISHED_FAIL:
                callback.onRequestFailure(fileListSendStatus);
                mSenderParamsMap.remove(publishId);
                return;
            case FILE_SENDING:
            default:
                return;
        }
    }

    /**
     * Returns FILE_SENDING as soon as any file or thumb is pending. Otherwise it returns
     * FILE_FINISHED_FAIL if any one failed, else FILE_FINISHED_SUSSESS, which is also the result
     * for an empty list.
     */
    private int getFileListSendStatus(int publishId, int fileSendType) {
        int ret = FILE_FINISHED_SUSSESS;
        for (StoryFileEntity sendFile : mSenderParamsMap.get(publishId).getSendFileList()) {
            int status = getFileSendStatus(sendFile, fileSendType);
            if (status == FILE_SENDING) {
                return status;
            } else if (status == FILE_FINISHED_FAIL) {
                // A failed main file skips its thumb check; the loop goes on only to find any
                // still-pending entries.
                ret = FILE_FINISHED_FAIL;
                continue;
            }
            // A null entry is already counted as finished by getFileSendStatus; this skip avoids
            // calling getThumbFile on it.
            if (null == sendFile) {
                continue;
            }
            status = getFileSendStatus(sendFile.getThumbFile(), fileSendType);
            if (status == FILE_SENDING) {
                return status;
            } else if (status == FILE_FINISHED_FAIL) {
                ret = FILE_FINISHED_FAIL;
            }
        }
        return ret;
    }

    /**
     * Null counts as finished with success, so files without a thumb do not block the list.
     */
    private int getFileSendStatus(StoryFileEntity sendFile, int fileSendType) {
        if (null == sendFile) {
            return FILE_FINISHED_SUSSESS;
        }
        // The phase decides which status codes count. An upload status read in the copy phase, or
        // a copy code read in the upload phase, falls to FILE_SENDING.
        if (fileSendType == STORY_COPY_FILE || fileSendType == STORY_CREATE_FILE) {
            return getFileCopyOrCreateStatus(sendFile);
        } else {
            return getFileUploadStatus(sendFile);
        }
    }

    /**
     * Maps stored result codes to list states: 100 or 105 is finished, 101 or 106 is failed, and 0
     * or anything else is still sending.
     */
    private int getFileCopyOrCreateStatus(StoryFileEntity sendFile) {
        int copyStatus = sendFile.getSendStatus();
        switch (copyStatus) {
            case STORY_COPY_TO_LOCAL_SUCCESS:
            case STORY_CREATE_TO_LOCAL_SUCCESS:
                return FILE_FINISHED_SUSSESS;
            case STORY_COPY_TO_LOCAL_FAIL:
            case STORY_CREATE_TO_LOCAL_FAIL:
                return FILE_FINISHED_FAIL;
            case STORY_FILE_IDLE:
            default:
                return FILE_SENDING;
        }
    }

    /**
     * Only 102 and 103 count as finished in the upload phase. A file still holding its copy code
     * 100 reads as sending here.
     */
    private int getFileUploadStatus(StoryFileEntity sendFile) {
        int copyStatus = sendFile.getSendStatus();
        switch (copyStatus) {
            case STORY_UPLOAD_FILE_SUCCESS:
                return FILE_FINISHED_SUSSESS;
            case STORY_UPLOAD_FILE_FAIL:
                return FILE_FINISHED_FAIL;
            case STORY_FILE_IDLE:
            default:
                return FILE_SENDING;
        }
    }

    /**
     * Appends to the caller's list rather than returning one; on no input the list is left
     * unchanged.
     */
    private void setSendFileList(PublishStoryEntity publishInfo,
            List<StoryFileEntity> storyFileList, String aesKey) {
        if (publishInfo.getFileInfoList() == null || publishInfo.getFileInfoList().isEmpty()) {
            Log.e(TAG, "filePathList is empty.");
            return;
        }
        // One generated id is given to every file of this publish and later keys mSenderParamsMap.
        // It is separate from publishInfo's own publish id, which the callbacks report.
        int publishStoryId = CaasCookieManager.next();
        for (PublishFileInfoEntity publishFile : publishInfo.getFileInfoList()) {
            if (publishFile == null) {
                continue;
            }
            // Entries whose path fails HiStoryHandler.checkInputFilePath are skipped, not failed,
            // so only the rest are sent.
            if (!HiStoryHandler.checkInputFilePath(publishFile.getFilePath())) {
                Log.d(TAG, "file not exist.");
                continue;
            }
            StoryFileEntity sendFile = new StoryFileEntity();
            sendFile.setFilePath(publishFile.getFilePath());
            sendFile.setFileType(publishInfo.getStoryType());
            sendFile.setPublishId(publishStoryId);
            sendFile.setContentIndex(publishFile.getContentIndex());
            sendFile.setAesKey(aesKey);
            sendFile.setDisableCompress(publishFile.getDisableCompress());
            storyFileList.add(sendFile);
        }
    }

    /**
     * Makes up to two entries, app icon first and thumb second. Content indexes count only the
     * entries present, so a lone thumb gets index 0 and both present give 0 and 1.
     */
    private List<StoryFileEntity> generateShareSendFileList(PublishStoryEntity publishInfo) {
        List<StoryFileEntity> storyFileList = new ArrayList<>();
        ShareEntity shareContent = publishInfo.getShareContent();
        if (shareContent == null) {
            Log.e(TAG, "generateShareSendFileList share content is null.");
            return storyFileList;
        }
        // One generated publish id and one AES key are shared by both entries, as in
        // setSendFileList.
        int publishStoryId = CaasCookieManager.next();
        String aesKey = AesUtils.getAesKey(mContext);
        int contentIndex = 0;

        if (shareContent.getAppIcon() != null) {
            StoryFileEntity sendFile = new StoryFileEntity();
            sendFile.setAesKey(aesKey);
            sendFile.setPublishId(publishStoryId);
            sendFile.setShareFile(shareContent.getAppIcon());
            sendFile.setShareFileType(0x01);
            sendFile.setContentIndex(contentIndex++);
            storyFileList.add(sendFile);
        }

        if (shareContent.getThumb() != null) {
            StoryFileEntity sendFile = new StoryFileEntity();
            sendFile.setAesKey(aesKey);
            sendFile.setPublishId(publishStoryId);
            sendFile.setShareFile(shareContent.getThumb());
            sendFile.setShareFileType(0x02);
            sendFile.setContentIndex(contentIndex);
            storyFileList.add(sendFile);
        }
        return storyFileList;
    }

    /**
     * Write the publish info as metadata to disk.
     *
     * @param publishInfo publish info.
     */
    public void createPublishStoryInputMetaData(PublishStoryEntity publishInfo) {
        boolean result = StoryFileDiskCacheHelper.getInstance()
                .writeMetaDataToDisk(GsonUtils.parseJsonString(publishInfo),
                        publishInfo.getPublishId(), mContext);
        Log.d(TAG, "createPublishStoryInputMetaData result is " + result);
    }
}
