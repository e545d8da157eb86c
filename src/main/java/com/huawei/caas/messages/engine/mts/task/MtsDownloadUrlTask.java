/*
 * Resolves download addresses for a received message's media and starts the file download.
 * runInBackground first decides whether the message can just be stored without a URL lookup.
 * Otherwise it builds a request listing media ids from one of three sources: the message's own
 * file contents, the whole forward tree, or one user-chosen item in that tree. It then sends the
 * request with a one-shot 5-second timeout. A usable response is handed to
 * MtsDownloadFileDataTask. Failures and timeouts stamp the contents with a status and post a
 * database insert or update to MtsMsgReceiveHandler, and the task's monitor keeps a response and
 * the timeout from both reporting.
 */
package com.huawei.caas.messages.engine.mts.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.mts.model.DownLoadFileEntity;
import com.huawei.caas.messages.aidl.mts.model.DownloadMediaIdEntity;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.common.AdvancedCommonUtils;
import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.mts.MtsDataManager;
import com.huawei.caas.messages.engine.mts.MtsMsgReceiveHandler;
import com.huawei.caas.messages.engine.mts.common.FileResponseEntity;
import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.caas.messages.engine.mts.common.HwMstResponse;
import com.huawei.caas.messages.engine.mts.common.MtsMessageParams;
import com.huawei.caas.messages.engine.mts.common.MtsThreadPool;
import com.huawei.caas.messages.engine.mts.utils.HwMtsUtils;
import com.huawei.caas.messages.engine.mts.utils.MtsLog;
import com.huawei.caas.messages.engine.mts.utils.SendRequestUtil;
import com.huawei.caas.messages.engine.provider.MessageData;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One instance works on one MtsMessageParams. The instance itself is the lock that its error path,
 * its response callback and its timer task synchronize on.
 */
public class MtsDownloadUrlTask extends MtsBaseTask {
    private static final String TAG = "MtsDownloadUrlTask";

    /**
     * Delay in milliseconds before the URL request counts as timed out. It is scheduled once and
     * does not repeat.
     */
    private final int timeout = 5000;

    /**
     * Kept only to hand to the follow-on file-data task.
     */
    private Context mContext;

    /**
     * Set together with mMsgReceiveTimerTask by checkNeedToStartTimer but cleared separately, by
     * stopMsgTimer.
     */
    private Timer mMsgTimer;

    /**
     * The running timer task compares itself with this field to notice that a callback or the
     * error path already stopped it.
     */
    private TimerTask mMsgReceiveTimerTask;

    /**
     * The parameters the whole task acts on. Its status fields and interrupted/timeout flags are
     * written from the worker thread, the callback thread and the timer thread.
     */
    private MtsMessageParams msgParams;

    public MtsDownloadUrlTask(Context context, MtsMessageParams msgParams,
            int priority) {
        super(priority);
        this.msgParams = msgParams;
        mContext = context;
    }

    @Override
    public void runInBackground() {
        Log.i(TAG,
                "Perf_MTS download S2 handleDownloadUrlTaskBegin"
                        + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(msgParams));
        // Messages that need no URL lookup have their insert posted already, so the task ends
        // without arming a timer or sending anything.
        if (checkOnlyInsertDb()) {
            Log.i(TAG,
                    "handleDownloadUrlTask no need url query"
                            + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(msgParams));
            return;
        }
        DownLoadFileEntity downLoadFileEntity = null;
        try {
            // Construction throws for a plain message with no file content list, and
            // downloadUrlApply throws when interrupted or when the send fails; both cases land in
            // the catch below.
            downLoadFileEntity = constructDownloadFileEntity();
            // The timer is armed before the request goes out, so a response that arrives right
            // after sending already finds the timer fields set and can cancel them.
            checkNeedToStartTimer(msgParams);
            downloadUrlApply(downLoadFileEntity, msgParams);
        } catch (IllegalArgumentException e) {
            boolean isDownloadByUser = msgParams.getIsDownloadByUser();
            Log.e(TAG,
                    "onMessageReceived IllegalArgumentException isByUser " + isDownloadByUser
                            + " e " + e.getMessage());
            // Stopping under the task's lock keeps this from interleaving with a timer task that
            // is already running. If construction failed, no timer was started and the stop only
            // logs.
            synchronized (this) {
                checkNeedToStopTimer(msgParams);
            }
            // The same error code and status that onRequestSuccess uses for an unusable response;
            // the timeout path writes status 16 instead.
            handleUrlErrorRequest(-200, msgParams, 64);
        }
    }

    /**
     * Runs on the callback's thread after a usable response. It queues a URL-success report on the
     * receive handler and, without waiting for it, submits the file-data task with the parsed
     * response, so the report and the download proceed independently.
     */
    public void runNextTaskInMainHandler(final HwMstResponse<FileResponseEntity> mstResponse,
            final MtsMessageParams msgParams, final int requestId) {
        Log.i(TAG, "handlePrepareDownloadTask");
        MtsMsgReceiveHandler.getInstance().post(() -> {
            // The message item comes from the task's own msgParams while the user id comes from
            // the argument; the callback passes the same object the task was built with, so both
            // read one message.
            MessageData messageData = MtsDataManager.getDownloadMessageItemData(this.msgParams);
            String fwdOrMultiDownloadByUserId = msgParams.getFwdOrMultiDownloadByUserId();
            MtsMsgReceiveHandler.getInstance().reportDownloadStatusOut(messageData,
                    FileStatus.STATUS_DOWNLOAD_REQUEST_URL_SUCCESS, requestId,
                    fwdOrMultiDownloadByUserId);
        });

        Log.i(TAG,
                "Perf_MTS S5 MtsDownloadFileDataTaskBegin"
                        + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(this.msgParams));
        // The follow-on task runs at msgParams.getThreadPriority(), not at the priority this task
        // was constructed with.
        MtsDownloadFileDataTask downloadFileDataTask = new MtsDownloadFileDataTask(mContext,
                msgParams, mstResponse, msgParams.getThreadPriority());
        MtsThreadPool.getsInstance().executeNewTask(downloadFileDataTask);
    }

    /**
     * An inner (non-static) class so it can lock on and call into the enclosing task; its
     * msgParams is the object runInBackground passed to downloadUrlApply.
     */
    public class DownloadMediaFileResponseCallback implements IRequestCallback<String> {
        private MtsMessageParams msgParams;

        public DownloadMediaFileResponseCallback(MtsMessageParams msgParams) {
            this.msgParams = msgParams;
        }

        /**
         * Returns true when the parsed response lacks data or an output file info list, or when
         * the message was cancelled in the meantime. Either way the caller reports a URL failure
         * instead of starting the download.
         */
        private boolean shouldHandlerErrorState(HwMstResponse<FileResponseEntity> mstResponse) {
            if (mstResponse == null || mstResponse.getData() == null
                    || mstResponse.getData().getOutputFileInfoList() == null) {
                Log.e(TAG, "onRequestSuccess response is null");
                return true;
            }
            if (msgParams.isInterrupted()) {
                Log.e(TAG, "onRequestSuccess msg has been cancel");
                return true;
            }
            return false;
        }

        @Override
        public void onRequestSuccess(int requestId, String responseData) {
            Log.i(TAG,
                    "Perf_MTS download S4 onRequestSuccess"
                            + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(msgParams));
            synchronized (MtsDownloadUrlTask.this) {
                // The timer task sets this flag only after it has written the failure itself, so
                // returning here avoids a second report for the same message.
                if (msgParams.isMsgTimeout()) {
                    Log.i(TAG,
                            "onRequestSuccess has been timeout"
                                    + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(msgParams));
                    return;
                }
                // The timeout check and the timer stop share the task's lock with the timer task,
                // so a response racing the timer is handled once.
                checkNeedToStopTimer(msgParams);
            }
            // Parsing happens after the timer is stopped, so a slow parse cannot be overtaken by
            // the timeout.
            HwMstResponse<FileResponseEntity> mstResponse = HwMtsUtils.parseResponse(responseData);
            if (shouldHandlerErrorState(mstResponse)) {
                Log.e(TAG, "onRequestSuccess response data is null.");
                handleUrlErrorRequest(-200, msgParams, 64);
                return;
            }
            runNextTaskInMainHandler(mstResponse, msgParams, requestId);
        }

        @Override
        public void onRequestFailure(int errorCode, String errorMsg) {
            StringBuilder builder = new StringBuilder(128);
            builder.append("Perf_MTS download S4 onRequestFailure");
            builder.append(MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(msgParams));
            // errorMsg is parsed as a response body only to enrich the log. If it does not parse,
            // the log simply lacks the code and description.
            HwMstResponse<FileResponseEntity> mstResponse = HwMtsUtils.parseResponse(errorMsg);
            if (mstResponse != null) {
                builder.append(" the result with ERR[ ");
                builder.append(mstResponse.getCode());
                builder.append(" ");
                builder.append(mstResponse.getDesc());
                builder.append("].");
            }
            Log.i(TAG, builder.toString());
            synchronized (MtsDownloadUrlTask.this) {
                if (msgParams.isMsgTimeout()) {
                    Log.i(TAG,
                            "onRequestFailure has been timeout"
                                    + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(msgParams));
                    return;
                }
                checkNeedToStopTimer(msgParams);
            }
            // Unlike the success path, the server's errorCode is passed through.
            // handleUrlErrorRequest hands it on to the database call only for user-triggered
            // downloads.
            handleUrlErrorRequest(errorCode, msgParams, 64);
        }
    }

    /**
     * Picks the builder from two facts: a non-null forward list and a non-null user-chosen media
     * id. List plus id selects only the matching item, the list alone selects every media item in
     * the tree, and no list selects the message's own contents; an id without a forward list is
     * ignored.
     */
    private DownLoadFileEntity constructDownloadFileEntity() throws IllegalArgumentException {
        List<ForwardMessageInfo> forwardMessageList = msgParams.getForwardMessageInfoList();
        String fwdOrMultiDownloadByUserId = msgParams.getFwdOrMultiDownloadByUserId();
        boolean isDownloadFwdOrMultiByUser =
                fwdOrMultiDownloadByUserId != null;
        boolean isNormalFwd = forwardMessageList != null;
        DownLoadFileEntity downLoadFileEntity;
        if (isDownloadFwdOrMultiByUser && isNormalFwd) {
            downLoadFileEntity = getFwdFileEntityByUser(msgParams);
        } else if (isNormalFwd) {
            downLoadFileEntity = getNormalForwardDownloadFileEntity(msgParams);
        } else {
            downLoadFileEntity = getDownLoadFileEntity(msgParams);
        }
        return downLoadFileEntity;
    }

    /**
     * Appends one entry per non-null file content of a forwarded media message; for split media,
     * slot 0 is skipped. Example: three contents with isSplitMedia give entries for slots 1 and 2,
     * indexed getContentIndex(messageIndex, fileContentIndex, 1) and (..., 2).
     */
    private void constructForwardMediaList(ForwardMessageInfo messageInfo,
            List<DownloadMediaIdEntity> mediaIdList, int messageIndex, int fileContentIndex) {
        int fileContentListSize = messageInfo.getFileContentList().size();
        for (int i = 0; i < fileContentListSize; i++) {
            if (i == 0 && messageInfo.isSplitMedia()) {
                Log.i(TAG, "getForwardDownloadMediaIdList isSplitMedia");
                continue;
            }
            MessageFileContent fileContent = messageInfo.getFileContentList().get(i);
            if (fileContent == null) {
                continue;
            }
            DownloadMediaIdEntity mediaIdInfo = new DownloadMediaIdEntity();
            mediaIdInfo.setThumbId(fileContent.getThumbUrl());
            mediaIdInfo.setOriginId(fileContent.getFileUrl());
            // The index combines the parent's position, this message's position in its list, and
            // the content slot.
            int index = HwMtsUtils.getContentIndex(messageIndex, fileContentIndex, i);
            mediaIdInfo.setContentIndex(index);
            mediaIdList.add(mediaIdInfo);
        }
    }

    /**
     * Throws instead of returning a flag, so runInBackground's single catch treats interruption
     * and send failure like a bad entity.
     */
    private void downloadUrlApply(DownLoadFileEntity entity, MtsMessageParams msgParams)
            throws IllegalArgumentException {
        if (shouldBeInterrupt()) {
            throw new IllegalArgumentException("be interrupt, do not send cloud msg");
        }
        Log.i(TAG,
                "Perf_MTS download S3 handleDownloadUrlTaskSendRequest"
                        + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(this.msgParams));
        // The outcome is delivered through the callback; a false return is treated as a send
        // failure.
        boolean sendRequest =
                SendRequestUtil.sendRequest(2,
                        new DownloadMediaFileResponseCallback(msgParams), entity,
                        msgParams.getScenario());
        if (!sendRequest) {
            throw new IllegalArgumentException("Send url request fail");
        }
    }

    /**
     * Builds the request for a non-forward message from its file content list. A null list throws,
     * so runInBackground reports a failure.
     */
    private DownLoadFileEntity getDownLoadFileEntity(MtsMessageParams msgParams)
            throws IllegalArgumentException {
        List<DownloadMediaIdEntity> mediaIdList = new ArrayList<>();
        List<MessageFileContent> mediaDataList = msgParams.getFileContentList();
        if (mediaDataList == null) {
            throw new IllegalArgumentException("getDownLoadFileEntity mediaDataList is null "
                    + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(this.msgParams));
        }
        Log.i(TAG, "getDownLoadFileEntity mediaDataList size " + mediaDataList.size());
        // Counts non-null contents, including ones left out of the request, and skips null ones
        // without advancing. Example: [null, A, B without a file URL, C] in a non-P2P message
        // gives A index 0, no entry for B, and C index 2.
        int index = 0;
        for (MessageFileContent messageFileContent : mediaDataList) {
            if (messageFileContent == null) {
                continue;
            }
            String thumbMediaId = messageFileContent.getThumbUrl();
            // An empty thumbnail id is only logged; the entry is still built.
            if (TextUtils.isEmpty(thumbMediaId)) {
                Log.i(TAG, "getDownLoadFileEntity thumbMediaId is null");
            }
            DownloadMediaIdEntity mediaIdInfo = new DownloadMediaIdEntity();
            // For P2P content the thumbnail id is sent as the origin id, with no thumb id and no
            // file source type, and the entry is added even when that id is empty.
            if (msgParams.isP2PContet()) {
                mediaIdInfo.setOriginId(thumbMediaId);
                mediaIdInfo.setContentIndex(index);
                mediaIdList.add(mediaIdInfo);
            } else {
                String originMediaId = messageFileContent.getFileUrl();
                Log.i(TAG, "getDownLoadFileEntity originMediaId " + originMediaId);
                // A non-P2P content without a file URL gets no entry, but the index below still
                // advances.
                if (originMediaId != null) {
                    mediaIdInfo.setThumbId(thumbMediaId);
                    mediaIdInfo.setOriginId(originMediaId);
                    mediaIdInfo.setContentIndex(index);
                    mediaIdInfo.setFileSourceType(messageFileContent.getFileSourceType());
                    mediaIdList.add(mediaIdInfo);
                }
            }
            index++;
        }
        Log.i(TAG, "getDownLoadFileEntity get mediaIdList size " + mediaIdList.size());
        DownLoadFileEntity downLoadFileEntity = new DownLoadFileEntity();
        // All three builders fill in these same account and device fields.
        downLoadFileEntity.setAccountId(HwMtsUtils.getAccountId());
        downLoadFileEntity.setDeviceId(SharedPreferencesUtils.getDeviceId());
        downLoadFileEntity.setDeviceType(SharedPreferencesUtils.getDeviceType());
        downLoadFileEntity.setMediaIdList(mediaIdList);
        return downLoadFileEntity;
    }

    /**
     * Walks the forward tree depth-first, appending entries in list order. A message can
     * contribute both its own files and, if it is itself a forward, its children's. Children
     * receive their parent's position as messageIndex, so only the immediate parent's position
     * reaches the content index.
     */
    private void getForwardDownloadMediaIdList(List<ForwardMessageInfo> messageInfoList,
            List<DownloadMediaIdEntity> mediaIdList, int messageIndex) {
        Log.i(TAG, "getForwardDownloadMediaIdList");
        if (messageInfoList == null) {
            Log.e(TAG, "forward message list is null");
            return;
        }
        Log.i(TAG, "getForwardDownloadMediaIdList size " + messageInfoList.size());
        int messageInfoListSize = messageInfoList.size();
        for (int i = 0; i < messageInfoListSize; i++) {
            ForwardMessageInfo messageInfo = messageInfoList.get(i);
            if (messageInfo == null) {
                continue;
            }
            int msgContentType = messageInfo.getMsgContentType();
            if (AdvancedCommonUtils.isMediaContent(msgContentType, messageInfo.getTextContent())) {
                List<MessageFileContent> fileContentList = messageInfo.getFileContentList();
                // A media message with no file contents is skipped entirely, including the
                // nested-forward check below.
                if (fileContentList == null) {
                    continue;
                }
                Log.i(TAG, "getForwardDownloadMediaIdList size " + fileContentList.size());
                constructForwardMediaList(messageInfo, mediaIdList, messageIndex, i);
            }
            if (HwMtsUtils.isForwardContent(msgContentType)) {
                Log.i(TAG, "getForwardDownloadMediaIdList list of list");
                getForwardDownloadMediaIdList(messageInfo.getForwardMessageInfoList(), mediaIdList, i);
            }
        }
    }

    /**
     * Same walk as getForwardDownloadMediaIdList, but each media message contributes only what
     * matches mediaId, through updateFwdDownloadMediaList.
     */
    private void getForwardDownloadMediaIdListByUser(
            List<ForwardMessageInfo> forwardMessageDataList, List<DownloadMediaIdEntity> mediaIdList,
            int messageIndex, String mediaId) {
        Log.i(TAG, "getForwardDownloadMediaIdListByUser mediaId " + mediaId);
        if (forwardMessageDataList == null) {
            Log.e(TAG, "getForwardDownloadMediaIdListByUser forwardMessageDataList is null");
            return;
        }
        int forwardMessageDataListSize = forwardMessageDataList.size();
        Log.i(TAG,
                "getForwardDownloadMediaIdListByUser forwardMessageDataList size "
                        + forwardMessageDataListSize);
        for (int i = 0; i < forwardMessageDataListSize; i++) {
            ForwardMessageInfo messageData = forwardMessageDataList.get(i);
            if (messageData == null) {
                continue;
            }
            int msgContentType = messageData.getMsgContentType();
            if (AdvancedCommonUtils.isMediaContent(msgContentType, messageData.getTextContent())) {
                // The loop position goes to the parameter named messageIndex and the parent index
                // to the one named i. updateFwdDownloadMediaList therefore calls getContentIndex
                // with (parent, position, slot), the same order constructForwardMediaList uses.
                updateFwdDownloadMediaList(mediaIdList, messageData, mediaId, i, messageIndex);
            }
            if (HwMtsUtils.isForwardContent(msgContentType)) {
                Log.i(TAG, "getForwardDownloadMediaIdList list of list");
                getForwardDownloadMediaIdListByUser(messageData.getForwardMessageInfoList(), mediaIdList, i, mediaId);
            }
        }
    }

    /**
     * Builds the request for one user-chosen item inside a forward tree. Matching is by file URL,
     * so the media list is empty when nothing matches.
     */
    private DownLoadFileEntity getFwdFileEntityByUser(MtsMessageParams msgParams) {
        Log.i(TAG, "getFwdFileEntityByUser");
        DownLoadFileEntity downLoadFileEntity = new DownLoadFileEntity();
        downLoadFileEntity.setAccountId(HwMtsUtils.getAccountId());
        downLoadFileEntity.setDeviceId(SharedPreferencesUtils.getDeviceId());
        downLoadFileEntity.setDeviceType(SharedPreferencesUtils.getDeviceType());
        List<DownloadMediaIdEntity> mediaIdList = new ArrayList<>();
        String fwdOrMultiDownloadByUserId = msgParams.getFwdOrMultiDownloadByUserId();
        // 1023 is the parent index given to top-level messages, the same value
        // getNormalForwardDownloadFileEntity uses, so both builders produce comparable indexes.
        getForwardDownloadMediaIdListByUser(msgParams.getForwardMessageInfoList(), mediaIdList, 1023, fwdOrMultiDownloadByUserId);
        downLoadFileEntity.setMediaIdList(mediaIdList);
        Log.i(TAG,
                "getForwardDownloadFileEntityByUser " + downLoadFileEntity
                        + " mediaIdList " + mediaIdList);
        return downLoadFileEntity;
    }

    /**
     * Builds a request covering every media item found in the forward tree.
     */
    private DownLoadFileEntity getNormalForwardDownloadFileEntity(MtsMessageParams msgParams) {
        Log.i(TAG, "getNormalForwardDownloadFileEntity");
        DownLoadFileEntity downLoadFileEntity = new DownLoadFileEntity();
        downLoadFileEntity.setAccountId(HwMtsUtils.getAccountId());
        downLoadFileEntity.setDeviceId(SharedPreferencesUtils.getDeviceId());
        downLoadFileEntity.setDeviceType(SharedPreferencesUtils.getDeviceType());

        List<DownloadMediaIdEntity> mediaIdList = new ArrayList<>();
        getForwardDownloadMediaIdList(msgParams.getForwardMessageInfoList(), mediaIdList, 1023);
        downLoadFileEntity.setMediaIdList(mediaIdList);
        Log.i(TAG,
                "getForwardDownloadFileEntity = " + downLoadFileEntity.toString());
        return downLoadFileEntity;
    }

    /**
     * Records a URL failure. It marks the params as URL-failed, passes status to the HwMtsUtils
     * content-status helpers, and posts the database work to the receive handler. User-triggered
     * downloads update an existing row with errorCode; automatic ones insert the message without
     * it. Forward versus normal is decided by HwMtsUtils.isForwardContent.
     */
    private void handleUrlErrorRequest(int errorCode, MtsMessageParams msgParams, int status) {
        boolean isDownloadByUser = msgParams.getIsDownloadByUser();
        boolean isFwdMsg = HwMtsUtils.isForwardContent(msgParams.getMsgContentType());
        // Set before anything is posted, so the handler reads the URL-failed status when it runs.
        msgParams.setFileDownloadStatus(FileStatus.STATUS_DOWNLOAD_REQUEST_URL_FAIL);
        if (isDownloadByUser) {
            if (isFwdMsg) {
                HwMtsUtils.updateAllFileFwdContentStatus(msgParams.getForwardMessageInfoList(),
                        status);
                MtsMsgReceiveHandler.getInstance().post(() -> {
                    // The forward update receives only errorCode, its per-content statuses having
                    // been written just above; the normal update below also receives status.
                    MtsMsgReceiveHandler.getInstance().updateFwdToDb(msgParams, errorCode);
                });
            } else {
                HwMtsUtils.updateAllFileNormalContentStatus(msgParams, status);
                MtsMsgReceiveHandler.getInstance()
                        .post(() -> MtsMsgReceiveHandler.getInstance().updateNormalToDb(msgParams,
                                status, errorCode));
            }
        } else {
            if (isFwdMsg) {
                HwMtsUtils.updateAllFileFwdContentStatus(msgParams.getForwardMessageInfoList(),
                        status);

                MtsMsgReceiveHandler.getInstance().post(() -> {
                    MtsMsgReceiveHandler.getInstance().insertFwdToDb(msgParams);
                });
            } else {
                HwMtsUtils.updateAllFileNormalContentStatus(msgParams, status);
                MtsMsgReceiveHandler.getInstance().post(() -> MtsMsgReceiveHandler.getInstance().onMtsInsertToDb(msgParams));
            }
        }
    }

    /**
     * True when the forward tree, at every depth, holds only types 1, 5, 29 or 30; null or empty
     * lists and null entries count as true. Example: [type 1, forward [type 5]] is true, while
     * [type 1, forward [type 2]] is false through the nested call.
     */
    private boolean onlyHasFwdFilesText(List<ForwardMessageInfo> messageInfoList) {
        if (messageInfoList == null) {
            Log.i(TAG, "onlyForwardLocationFilesAndText messageInfoList is null");
            return true;
        }
        for (ForwardMessageInfo messageInfo : messageInfoList) {
            if (messageInfo == null) {
                Log.e(TAG, "onlyHasFwdFilesText messageInfo is null");
                continue;
            }
            if (HwMtsUtils.isForwardContent(messageInfo.getMsgContentType())) {
                if (!onlyHasFwdFilesText(messageInfo.getForwardMessageInfoList())) {
                    return false;
                }
                Log.i(TAG, "onlyHasFwdFilesText list of list");
            } else {
                int msgContentType = messageInfo.getMsgContentType();
                if (msgContentType == 1
                        || msgContentType == 5
                        || msgContentType == 29
                        || msgContentType == 30) {
                    Log.i(TAG, "onlyHasFwdFilesText is file or text");
                } else {
                    Log.i(TAG, "onlyHasFwdFilesText false ");
                    return false;
                }
            }
        }
        return true;
    }

    private void stopMsgTimer() {
        Log.i(TAG, "stopMsgTimer");
        if (mMsgTimer == null) {
            Log.e(TAG, "stopMsgTimer mMsgTimer is null");
            return;
        }
        // Timer.cancel ends the timer's thread. Nulling the field lets the check above make a
        // repeated stop harmless.
        mMsgTimer.cancel();
        mMsgTimer = null;
    }

    private void stopReceiveTimer() {
        Log.i(TAG, "stopReceiveTimer");
        if (mMsgReceiveTimerTask == null) {
            Log.e(TAG, "stopReceiveTimer mMsgReceiveTimerTask is null");
            return;
        }
        mMsgReceiveTimerTask.cancel();
        // Nulling under the task's lock is what the timer task's identity check relies on.
        mMsgReceiveTimerTask = null;
    }

    private void checkNeedToStopTimer(MtsMessageParams msgParams) {
        Log.i(TAG, "checkNeedToStopTimer getMsgSeq " + msgParams.getMsgSeq());
        // Uses the same test as checkNeedToStartTimer, so messages that never get a timer skip the
        // stop as well.
        if (!HwMtsUtils.needToStartOrCancelTimer(msgParams)) {
            return;
        }
        stopMsgTimer();
        stopReceiveTimer();
    }

    private void checkNeedToStartTimer(MtsMessageParams msgParams) {
        Log.i(TAG,
                "checkNeedToStartTimer beginTimer "
                        + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(this.msgParams));
        // Only messages selected by HwMtsUtils.needToStartOrCancelTimer get a timer, and the test
        // reads the task's own msgParams.
        if (!HwMtsUtils.needToStartOrCancelTimer(this.msgParams)) {
            return;
        }
        // When the timer fires, the failure is written first with status 16, and only then are the
        // interrupted and timeout flags set. A callback arriving in between waits on the task's lock.
        mMsgReceiveTimerTask = new TimerTask() {
            @Override
            public void run() {
                Log.i(TAG,
                        "Url timeout happens "
                                + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(MtsDownloadUrlTask.this.msgParams));
                synchronized (MtsDownloadUrlTask.this) {
                    // stopReceiveTimer clears this field under the same lock. A task that started
                    // running just as a callback cancelled it therefore sees the mismatch and does
                    // nothing.
                    if (mMsgReceiveTimerTask != this) {
                        return;
                    }
                    handleUrlErrorRequest(-200, msgParams, 16);
                    msgParams.setInterrupted(true);
                    msgParams.setMsgTimeout(true);
                    // Only the Timer is stopped and mMsgReceiveTimerTask stays set; the flags set
                    // above make later callbacks return early.
                    stopMsgTimer();
                }
            }
        };
        // A new Timer, and so a new thread, is created per task. It is stopped by a callback, by
        // the error path, or once it has fired.
        mMsgTimer = new Timer();
        mMsgTimer.schedule(mMsgReceiveTimerTask, timeout);
    }

    /**
     * Returns true after posting the insert when no URL lookup is needed: offline mode, a stranger
     * per HwMtsUtils.checkIsStranger, or a content-type rule each suffice. Offline mode writes
     * content status 8 and the offline download status; otherwise the contents get -1.
     */
    private boolean checkOnlyInsertDb() {
        boolean isFirstSync = this.msgParams.isInOfflineMode();
        Log.i(TAG,
                "handleDownloadUrlTaskBegin is first Sync " + isFirstSync);
        int status = -1;
        if (isFirstSync) {
            status = 8;
        }
        // Here a forward is recognised only by type 12, while checkFwdNoNeedToDownload also
        // applies HwMtsUtils.isForwardContent.
        boolean isFwdMsg = msgParams.getMsgContentType() == 12;
        Log.i(TAG, "handleDownloadUrlTaskBegin isFwdMsg " + isFwdMsg);
        if (isFwdMsg) {
            // checkFwdNoNeedToDownload is evaluated first, so it runs and logs even in offline
            // mode.
            if (checkFwdNoNeedToDownload() || isFirstSync
                    || HwMtsUtils.checkIsStranger(msgParams.getMsgControl())) {
                HwMtsUtils.updateAllFileFwdContentStatus(msgParams.getForwardMessageInfoList(),
                        status);
                if (isFirstSync) {
                    msgParams.setFileDownloadStatus(FileStatus.STATUS_LOCAL_OFFLINE_DOWNLOAD);
                } else {
                    msgParams.setFileDownloadStatus(FileStatus.STATUS_LOCAL_DOWNLOAD_SUCCESS);
                }
                MtsMsgReceiveHandler.getInstance().post(() -> {
                    MtsMsgReceiveHandler.getInstance().insertFwdToDb(this.msgParams);
                });
                Log.i(TAG, "onMessageReceived checkNoNeedToDownload true ok");
                return true;
            }
        } else {
            // checkMediaFileNeedInsertDbDirectly runs first and may set a download status as a
            // side effect; the branch below sets the final status either way.
            if (checkMediaFileNeedInsertDbDirectly() || isFirstSync
                    || HwMtsUtils.checkIsStranger(msgParams.getMsgControl())) {
                Log.i(TAG,
                        "handleDownloadUrlTask needInsertDbDirectly"
                                + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(this.msgParams));
                if (isFirstSync) {
                    msgParams.setFileDownloadStatus(FileStatus.STATUS_LOCAL_OFFLINE_DOWNLOAD);
                } else {
                    msgParams.setFileDownloadStatus(
                            FileStatus.STATUS_LOCAL_INSERT_DB_WITHOUT_DOWNLOAD);
                }
                HwMtsUtils.updateAllFileNormalContentStatus(msgParams, status);
                MtsMsgReceiveHandler.getInstance().post(
                        () -> MtsMsgReceiveHandler.getInstance().onMtsInsertToDb(msgParams));
                return true;
            }
        }
        return false;
    }

    /**
     * True only for a forward message, not requested by the user, whose tree passes
     * onlyHasFwdFilesText.
     */
    private boolean checkFwdNoNeedToDownload() {
        List<ForwardMessageInfo> messageInfoList = msgParams.getForwardMessageInfoList();
        boolean isFwdMsg = HwMtsUtils.isForwardContent(msgParams.getMsgContentType());
        if (isFwdMsg && onlyHasFwdFilesText(messageInfoList) && !msgParams.getIsDownloadByUser()) {
            Log.i(TAG, "checkNoNeedToDownload only text");
            return true;
        }
        Log.i(TAG, "checkNoNeedToDownload false");
        return false;
    }

    /**
     * True for types 5, 25, 29 and 30 unless the user asked for the download, and in that case it
     * also sets the insert-without-download status.
     */
    private boolean checkMediaFileNeedInsertDbDirectly() {
        boolean needInsertDbDirectly = false;
        int msgContentType = this.msgParams.getMsgContentType();
        if ((msgContentType == 5
                || msgContentType == 25
                || msgContentType == 29
                || msgContentType == 30)
                && !this.msgParams.getIsDownloadByUser()) {
            needInsertDbDirectly = true;
            this.msgParams.setFileDownloadStatus(
                    FileStatus.STATUS_LOCAL_INSERT_DB_WITHOUT_DOWNLOAD);
            Log.i(TAG, "handleDownloadUrlTask just insert");
        }

        return needInsertDbDirectly;
    }

    /**
     * Appends the entries of one media message that match mediaId. For split media, slot 0's file
     * URL must equal mediaId or nothing is added; on a match every later non-null slot is added
     * whatever its URL. Otherwise only slots whose file URL equals mediaId are added. Example:
     * split [X, a, b] with mediaId X adds a and b, and non-split [x, y, x] with mediaId x adds
     * slots 0 and 2.
     */
    private void updateFwdDownloadMediaList(List<DownloadMediaIdEntity> mediaIdList,
            ForwardMessageInfo messageData, String mediaId, int messageIndex, int i) {
        int fileContentListSize = messageData.getFileContentList().size();
        Log.i(TAG,
                "getForwardDownloadMediaIdListByUser fileContentListSize size "
                        + fileContentListSize);
        boolean isSplitMedia = messageData.isSplitMedia();
        for (int j = 0; j < fileContentListSize; j++) {
            if (isSplitMedia) {
                if (j == 0) {
                    MessageFileContent thumbContent = messageData.getFileContentList().get(j);
                    // A null slot 0 becomes an empty string, which fails the match and drops the
                    // whole message.
                    String thumbFileUrl = thumbContent == null ? "" : thumbContent.getFileUrl();
                    if (TextUtils.isEmpty(thumbFileUrl) || !thumbFileUrl.equals(mediaId)) {
                        Log.e(TAG,
                                "getForwardDownloadMediaIdListByUser isBigFile "
                                        + "not this FileContent");
                        return;
                    }
                    // Skips the thumbnail slot. With only one content nothing is left to collect.
                    j++;
                    if (j >= fileContentListSize) {
                        return;
                    }
                }
                // Right after the skip, j is 1; later iterations never re-enter the slot-0 block.
                MessageFileContent fileContent = messageData.getFileContentList().get(j);
                if (fileContent == null) {
                    continue;
                }
                Log.i(TAG,
                        "getForwardDownloadMediaIdListByUser download this mediaId is "
                                + mediaId);
                DownloadMediaIdEntity mediaIdInfo = new DownloadMediaIdEntity();
                mediaIdInfo.setOriginId(fileContent.getFileUrl());
                mediaIdInfo.setThumbId(fileContent.getThumbUrl());
                int index = HwMtsUtils.getContentIndex(i, messageIndex, j);
                Log.i(TAG,
                        "getForwardDownloadMediaIdListByUser isSplitMedia FileContent Index "
                                + index);
                mediaIdInfo.setContentIndex(index);
                mediaIdList.add(mediaIdInfo);
            } else {
                MessageFileContent fileContent = messageData.getFileContentList().get(j);
                if (fileContent == null) {
                    continue;
                }
                String fileUrl = fileContent.getFileUrl();
                Log.i(TAG,
                        "getForwardDownloadMediaIdListByUser smallfile this FileContent "
                                + "fileContent FileUrl " + fileUrl + " mediaId " + mediaId);
                if (TextUtils.isEmpty(fileUrl) || !fileUrl.equals(mediaId)) {
                    Log.i(TAG,
                            "getForwardDownloadMediaIdListByUser smallfile not this FileContent");
                    continue;
                }
                DownloadMediaIdEntity mediaIdInfo = new DownloadMediaIdEntity();
                mediaIdInfo.setOriginId(fileContent.getFileUrl());
                mediaIdInfo.setThumbId(fileContent.getThumbUrl());
                int index = HwMtsUtils.getContentIndex(i, messageIndex, j);
                mediaIdInfo.setContentIndex(index);
                mediaIdList.add(mediaIdInfo);
            }
        }
    }
}
