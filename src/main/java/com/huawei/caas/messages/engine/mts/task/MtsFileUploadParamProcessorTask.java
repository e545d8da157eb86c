/*
 * Takes the cloud's reply to a file-parameter request for one outgoing message and acts on each
 * returned entry: copy flag 1 needs a real upload, flag 2 reuses media the cloud already holds.
 * For uploads it writes the returned media ids and sizes into the matching content, fills the
 * media log records, and starts an HttpUploaderTask for the thumbnail when there is one plus one
 * for the file, each reporting back through MtsUploadProcessCallback. For reused media it marks
 * contents as uploaded and, when the message status check passes or the content is P2P, reports
 * full progress, sends the media log and notifies success. Database updates and listener calls are
 * posted to MtsMsgSenderHandler rather than run here. The flags mIsBlocked and mIsParamFailed are
 * set along the way and end the entry loop early.
 */
package com.huawei.caas.messages.engine.mts.task;

import android.os.Bundle;
import android.util.Log;

import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.mts.MtsMsgSenderHandler;
import com.huawei.caas.messages.engine.mts.common.FileResponseEntity;
import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.caas.messages.engine.mts.common.ForwardOutputFileInfoEntity;
import com.huawei.caas.messages.engine.mts.common.HwMstResponse;
import com.huawei.caas.messages.engine.mts.common.MtsMessageFileContent;
import com.huawei.caas.messages.engine.mts.common.MtsMessageParams;
import com.huawei.caas.messages.engine.mts.common.MtsThreadPool;
import com.huawei.caas.messages.engine.mts.common.OutputMediaEntity;
import com.huawei.caas.messages.engine.mts.medialog.MediaLogManager;
import com.huawei.caas.messages.engine.mts.utils.HwMtsUtils;
import com.huawei.caas.messages.engine.mts.utils.MtsLog;
import com.huawei.caas.messages.engine.urlhttp.HttpUploaderTask;
import com.huawei.caas.messages.engine.urlhttp.UploadProcessCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MtsFileUploadParamProcessorTask extends MtsBaseTask {
    private static final String TAG = MtsFileUploadParamProcessorTask.class.getSimpleName();

    private static final String STRING_DEFAULT = "";

    /**
     * Status code sent with parameter-success and user-cancel states; entry-level failures use -1
     * instead.
     */
    private static final int VOIP_STATUS_SUCCESS = 200;

    private HwMstResponse<FileResponseEntity> mResponse;

    private MtsMessageParams mSendFile;

    /**
     * Status code from the parameter request, passed on when the entry list is missing or when a
     * cancel is recorded as failed.
     */
    private int mStatusCode;

    /**
     * Set by processBlock; once true, the entry loop returns without saving the parameters.
     */
    private boolean mIsBlocked;

    /**
     * Set whenever a GET_PARAM_FAILED state is posted; the loop then stops taking entries but
     * still saves what was already written.
     */
    private boolean mIsParamFailed;

    public MtsFileUploadParamProcessorTask(int statusCode, MtsMessageParams sendFile,
            HwMstResponse<FileResponseEntity> response) {
        this.mStatusCode = statusCode;
        this.mSendFile = sendFile;
        this.mResponse = response;
    }

    @Override
    public void runInBackground() {
        getCloudParamResponseSuccess();
    }

    @Override
    public boolean shouldBeInterrupt() {
        // Stops when the base class says so, when there is no message, or when the message has
        // been interrupted.
        return super.shouldBeInterrupt() || mSendFile == null || (mSendFile != null && mSendFile.isInterrupted());
    }

    @Override
    public void processBlock() {
        // Set at once, so that when processBlock returns into the entry loop, the loop's block
        // check ends it.
        mIsBlocked = true;
        if (mSendFile != null) {
            Log.i(TAG, MtsLog.getSendMtsLog(mSendFile.getMsgId(), "mts file upload task has been blocked"));
            updateDbWhenStatusChange(mSendFile.getProcessId(), FileStatus.STATUS_UPLOAD_FILE_USER_CANCELED,
                    VOIP_STATUS_SUCCESS);
            // Log report and encrypted-path cleanup are posted as one block, so they run on the
            // handler in that order.
            MtsMsgSenderHandler.getInstance().post(() -> {
                MediaLogManager.reportMediaLog(mSendFile);
                HwMtsUtils.clearEncryptPath(mSendFile);
            });
        }
    }

    // 请求云侧参数成功
    private void getCloudParamResponseSuccess() {
        // A missing data object or a missing entry list fails the whole request with the request's
        // status code.
        FileResponseEntity fileResponse = mResponse.getData();
        if (fileResponse == null || fileResponse.getForwardOutputFileInfoList() == null) {
            Log.d(TAG, "getCloudParamResponseSuccess: outputFileInfoList is null.");
            updateDbWhenStatusChange(mSendFile.getProcessId(), FileStatus.STATUS_GET_PARAM_FAILED, mStatusCode);
            return;
        }
        List<ForwardOutputFileInfoEntity> outputFileInfoList = fileResponse.getForwardOutputFileInfoList();

        int size = outputFileInfoList.size();
        // Entries are handled in list order, and null entries or flags other than 1 and 2 are
        // skipped; for example, flags [1, null, 2] start an upload for the first entry and finish
        // reuse for the third.
        for (int i = 0; i < size; i++) {
            ForwardOutputFileInfoEntity outputFileInfoEntity = outputFileInfoList.get(i);
            if (outputFileInfoEntity == null) {
                continue;
            }

            if (outputFileInfoEntity.getFileCopyFlag() == 1) {
                uploadMediaFileApply(outputFileInfoEntity, mSendFile);
            } else if (outputFileInfoEntity.getFileCopyFlag() == 2) {
                handleSendPreviousMts(outputFileInfoEntity.getOutputMediaId(), mSendFile);
            }
            // A block returns at once, skipping the save; a parameter failure only breaks out of
            // the loop.
            if (mIsBlocked) {
                return;
            }
            if (mIsParamFailed) {
                break;
            }
        }

        // Runs after the entries, even when one of them failed, so the URLs set on the contents
        // are saved; a canceled send skips it.
        updateDbWhenGetParamSuccess(mSendFile);
    }

    // 将文件参数更新到数据库
    private void updateDbWhenGetParamSuccess(final MtsMessageParams mtsMessageParams) {
        // Posted, so the contents' new URLs and sizes are written to the database on the handler.
        MtsMsgSenderHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                MtsMsgSenderHandler.getInstance().updateMtsFileInfo(mtsMessageParams);
            }
        });
    }

    private void updateDbWhenStatusChange(final long processId, final FileStatus status, final int statusCode) {
        // This is how the helpers report failure to the loop without a return value: every
        // GET_PARAM_FAILED state routed here raises the flag.
        if (status == FileStatus.STATUS_GET_PARAM_FAILED) {
            mIsParamFailed = true;
        }
        MtsMsgSenderHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                MtsMsgSenderHandler.getInstance().updateDbWhenStatusChange(processId, status, statusCode);
            }
        });
    }

    private void uploadMediaFileApply(ForwardOutputFileInfoEntity entity, MtsMessageParams mtsMsg) {
        Log.d(TAG, "uploadMediaFileApply");
        updateDbWhenStatusChange(mSendFile.getProcessId(), FileStatus.STATUS_GET_PARAM_SUCCESS, VOIP_STATUS_SUCCESS);
        List<MessageFileContent> contentList = mtsMsg.getFileContentList();
        OutputFileInfoEntity entityInfo = entity.getOutputFileInfo();
        int index = entityInfo.getContentIndex();

        // An index at or past the list size, such as 2 for a two-item list, marks the parameters
        // failed and skips this entry.
        if (index >= contentList.size()) {
            Log.e(TAG, "content index from cloud is invalid");
            updateDbWhenStatusChange(mSendFile.getProcessId(), FileStatus.STATUS_GET_PARAM_FAILED, -1);
            return;
        }

        MessageFileContent content = contentList.get(index);
        if (!(content instanceof MtsMessageFileContent)) {
            Log.e(TAG, "uploadMediaFileApply wrong msg type");
            updateDbWhenStatusChange(mSendFile.getProcessId(), FileStatus.STATUS_GET_PARAM_FAILED, -1);
            return;
        }
        MtsMessageFileContent fileContent = (MtsMessageFileContent) content;
        String filePath = fileContent.getFilePath();

        // Checked after validation but before any content field is written, so a cancelled send
        // leaves this content as it was.
        if (shouldBeInterrupt()) {
            processBlock();
            return;
        }

        // For P2P content the returned media id and the main file's size go into the thumbnail
        // fields, and a single thumbnail upload is started instead of the file path below.
        if (mtsMsg.isP2PContet()) {
            fileContent.setThumbUrl(entityInfo.getMediaId());
            fileContent.setThumbSize((int) FileUtils.getFileSize(filePath));
            addUploadTask(true, entityInfo, mtsMsg, index, fileContent);
            return;
        } else {
            fileContent.setFileUrl(entityInfo.getMediaId());
            fileContent.setFileSize(FileUtils.getFileSize(filePath));
        }

        String thumbPath = fileContent.getThumbPath();
        Log.i(TAG, MtsLog.getSendMtsLog(mtsMsg.getMsgId(),
                "Perf_MTS upload [" + index + "] to cloud Start. " + mtsMsg.getProcessId()));
        // 缩略图info不为空，则走缩略图的相关逻辑
        if (thumbPath != null && !thumbPath.equals(STRING_DEFAULT) && entityInfo.getThumbOutputFile() != null) {
            fileContent.setThumbSize((int) FileUtils.getFileSize(thumbPath));
            fileContent.setThumbUrl(entityInfo.getThumbOutputFile().getMediaId());
            // The thumbnail uploader is queued before the main file's.
            addUploadTask(true, entityInfo.getThumbOutputFile(), mtsMsg, index, fileContent);
        }

        // On the non-P2P path the main file is always uploaded, whether or not a thumbnail was.
        addUploadTask(false, entityInfo, mtsMsg, index, fileContent);
    }

    private void addUploadTask(boolean thumb, OutputFileInfoEntity outputFileInfoEntity,
            MtsMessageParams mtsMsg, int index, MtsMessageFileContent fileContent) {
        // The uploader sends the encrypted copy and takes its length from it, while the log record
        // gets its file details from the plain path.
        File file;
        long encryptLength;
        if (thumb) {
            file = new File(fileContent.getEncryptThumbPath());
            encryptLength = FileUtils.getFileSize(fileContent.getEncryptThumbPath());
        } else {
            file = new File(fileContent.getEncryptFilePath());
            encryptLength = FileUtils.getFileSize(fileContent.getEncryptFilePath());
        }

        // Log fields are filled before the uploader is built, and the content is then attached to
        // the uploader as its log data.
        setLogMediaLogInfo(fileContent, thumb, outputFileInfoEntity, mtsMsg);

        HttpUploaderTask uploaderTask = new HttpUploaderTask(outputFileInfoEntity.getUrl(), file, outputFileInfoEntity,
                new MtsUploadProcessCallback(mtsMsg.getProcessId(), index, thumb), 1);
        uploaderTask.setMediaLogData(fileContent);
        uploaderTask.setThumb(thumb);
        uploaderTask.setEncryptLength(encryptLength);
        MtsThreadPool.getsInstance().executeNewTask(uploaderTask);
        addUploadTaskToFileEntity(mtsMsg, uploaderTask);
    }

    private void addUploadTaskToFileEntity(MtsMessageParams mtsMsg, HttpUploaderTask uploaderTask) {
        // Created on the first upload for this message; later uploads append to the same list.
        if (mtsMsg.getUploaderTaskList() == null) {
            mtsMsg.setUploaderTaskList(new ArrayList<>());
        }
        mtsMsg.getUploaderTaskList().add(uploaderTask);
    }

    private void setLogMediaLogInfo(MtsMessageFileContent mtsMessageFileContent, boolean isThumb,
            OutputFileInfoEntity outputFileInfoEntity, MtsMessageParams mtsMsg) {
        // The upload info's Host header is used as storage info, so its headers map must not be
        // null.
        MediaLogManager.setLogMediaInfo(mtsMessageFileContent, isThumb,
                outputFileInfoEntity.getHeaders().get(MediaLogManager.OBS_HOST_KEY),
                HwMtsUtils.getMediaTypeOfCloud(mtsMsg.getMsgContentType()));
        MediaLogManager.setLogFileInfo(mtsMessageFileContent, isThumb,
                isThumb ? mtsMessageFileContent.getThumbPath() : mtsMessageFileContent.getFilePath());
        // Split info is added only for split media, using the cloud's content index and the
        // message's global id.
        if (mtsMsg.isSplitMedia()) {
            MediaLogManager.setLogSplitInfo(mtsMessageFileContent, isThumb,
                    outputFileInfoEntity.getContentIndex(), mtsMsg.getGlobalMsgId());
        }
    }

    /**
     * Handles media the cloud already holds: nothing is uploaded, only ids, key and upload status
     * are copied onto the content.
     */
    private void handleSendPreviousMts(OutputMediaEntity entity, MtsMessageParams mtsMsg) {
        Log.d(TAG, "handleSendPreviousMts " + entity.toString());
        int index = entity.getContentIndex();
        List<MessageFileContent> contentList = mtsMsg.getFileContentList();
        // A null content list also counts as a parameter failure here.
        if (contentList == null || index >= contentList.size()) {
            Log.e(TAG, "content index from cloud is invalid");
            updateDbWhenStatusChange(mSendFile.getProcessId(), FileStatus.STATUS_GET_PARAM_FAILED, -1);
            return;
        }

        if (shouldBeInterrupt()) {
            processBlock();
            return;
        }

        MessageFileContent content = contentList.get(index);
        boolean isP2PContent = mtsMsg.isP2PContet();
        if (content instanceof MtsMessageFileContent) {
            MtsMessageFileContent fileContent = (MtsMessageFileContent) content;
            // Non-P2P content takes the file media id; P2P content keeps its file URL and takes
            // only the key and status.
            if (!isP2PContent) {
                fileContent.setFileUrl(entity.getMediaId());
            }
            fileContent.setFileAesKey(entity.getOutputAesKey());
            // 1：上传成功
            fileContent.setUploadStatus(1);

            if (!isP2PContent) {
                // For non-P2P content the thumbnail info replaces entity; for P2P content the main
                // entry's media id becomes the thumbnail URL.
                entity = entity.getThumbMediaIdInfo();
            }
            // The thumbnail is marked uploaded only when the content has a thumbnail path and a
            // media entry is available.
            if (!(fileContent.getThumbPath() == null || entity == null)) {
                fileContent.setThumbUrl(entity.getMediaId());
                fileContent.setThumbUploadStatus(1);
            }

            // Completion runs when HwMtsUtils.checkMsgStatus(mtsMsg, 1, false) returns true, and
            // always for P2P content.
            if (HwMtsUtils.checkMsgStatus(mtsMsg, 1, false) || isP2PContent) {
                if (mtsMsg.isInterrupted()) {
                    updateDbWhenStatusChange(mSendFile.getProcessId(), FileStatus.STATUS_CANCEL_UPLOAD_FILE_FAIL,
                            mStatusCode);
                }
                // The single content and each non-null list entry get a 100 percent progress
                // report.
                if (mtsMsg.getFileContent() != null) {
                    MtsMsgSenderHandler.getInstance()
                            .post(() -> reportProgress(mtsMsg, mtsMsg.getFileContent()));
                }
                if (mtsMsg.getFileContentList() != null) {
                    for (MessageFileContent instanceContent : mtsMsg.getFileContentList()) {
                        if (instanceContent != null) {
                            reportProgress(mtsMsg, instanceContent);
                        }
                    }
                }
                // Log report, cleanup of encrypted paths and the success notice run in one posted
                // block, in that order.
                MtsMsgSenderHandler.getInstance().post(() -> {
                    MediaLogManager.reportMediaLog(mtsMsg);
                    HwMtsUtils.clearEncryptPath(mtsMsg);
                    MtsMsgSenderHandler.getInstance().notifyReceiverSuccess(mtsMsg);
                });
            }
        }
    }

    /**
     * Posts a progress of 100 with the content's display index to the sender listener.
     */
    private void reportProgress(MtsMessageParams mtsMsg, MessageFileContent messagefileContent) {
        MtsMsgSenderHandler.getInstance()
                .post(() -> MtsMsgSenderHandler.getInstance()
                        .getMtsSenderListener()
                        .reportOnUploadProgress(
                                mtsMsg, 100, messagefileContent.getFileDisplayIndex()));
    }

    /**
     * Bridges uploader callbacks to the handler, tagging each with the process id, content index
     * and thumb flag fixed at construction; every callback is posted rather than run where the
     * uploader calls it.
     */
    public class MtsUploadProcessCallback implements UploadProcessCallBack {
        private long mProcessId;

        private int mFileIndex;

        private boolean mIsThumb;

        public MtsUploadProcessCallback(long processId, int index, boolean thumb) {
            this.mProcessId = processId;
            this.mFileIndex = index;
            this.mIsThumb = thumb;
        }

        @Override
        public void onProcessFailure(int errCode, Bundle result) {
            MtsMsgSenderHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    MtsMsgSenderHandler.getInstance()
                            .uploadFileFail(mProcessId, mFileIndex, errCode, mIsThumb);
                }
            });
        }

        @Override
        public void onProcessSuccess(int statusCode, Bundle result) {
            MtsMsgSenderHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    MtsMsgSenderHandler.getInstance()
                            .uploadFileSuccess(mProcessId, mFileIndex, mIsThumb);
                }
            });
        }

        @Override
        public void onProcessProgress(long fileSize, long offset) {
            MtsMsgSenderHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    MtsMsgSenderHandler.getInstance()
                            .reportUploadProgress(mProcessId, mFileIndex, offset, mIsThumb);
                }
            });
        }
    }
}
