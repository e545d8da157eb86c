/*
 * Bridges file transfers between the messaging engine and the file presenter: the constructor
 * registers three sets of listeners (MTS sender handler, MTS download/send callbacks, P2P state
 * utils), and each incoming engine event is turned into a FileMediaKey (message id plus optional
 * media id) and forwarded to the presenter's contract. Commands from the presenter (upload,
 * p2pUpload, download, the cancels, user choice) go the other way, into the engine managers.
 * Upload and download calls re-register the listeners after starting work. stopAllTask removes
 * every listener, so no events reach the presenter afterwards until an upload or download
 * registers them again.
 */
package com.huawei.message.chat.logic;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BaseModel;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.engine.hitrans.HwFtsManager;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.mts.HwMtsManager;
import com.huawei.caas.messages.engine.mts.MtsMsgSenderHandler;
import com.huawei.caas.messages.engine.mts.ProgressInfo;
import com.huawei.caas.messages.engine.mts.StatusInfo;
import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.caas.messages.engine.provider.MessageData;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IMessageManager;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.FileMediaKey;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.message.chat.model.FileStatusChangeInfo;
import com.huawei.message.chat.utils.MessageFileHelper;
import com.huawei.message.chat.utils.P2pFileTransStateUtils;
import com.huawei.message.personification.utils.PersonificationUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;

/**
 * 功能描述：文件的上传下载
 */
public class MessageFileModel extends BaseModel<MessageFilePresenter, MessageFileContract.Model>
    implements MessageFileContract.Model {
    private static final String TAG = "MessageFileModel";

    private static final String LOG_PROGRESS = ", progress:";
    private static final String LOG_FILE_STATUS = ", fileStatus:";

    /**
     * Callbacks are kept as fields so the remove methods can pass the very instances that were
     * registered.
     */
    private DownloadStatusCallback mDownloadStatusCallback = new DownloadStatusCallback();
    private UploadStatusCallback mUploadStatusCallback = new UploadStatusCallback();
    private MtsSendStatusCallback mMtsSendStatusCallback = new MtsSendStatusCallback();

    /**
     * Forwards P2P transfer events to the presenter contract with arguments unchanged; it is added
     * and removed through P2pFileTransStateUtils.
     */
    private P2pFileTransStateUtils.FileTransStateListener mP2pFileTransStateListener =
        new P2pFileTransStateUtils.FileTransStateListener() {
            @Override
            public void onProgressChanged(long msgId, double bps, long currentBytes, long totalBytes) {
                presenter.getContract().onP2pProgressChanged(msgId, bps, currentBytes, totalBytes);
            }

            @Override
            public void onSpeedUpdated(long msgId, int speed) {
                presenter.getContract().onSpeedUpdated(msgId, speed);
            }

            @Override
            public void onStateChanged(long msgId, int state) {
                presenter.getContract().onStateChanged(msgId, state);
            }
        };

    /**
     * 文件下载传输状态回调类
     */
    public class DownloadStatusCallback implements HwMtsManager.DownloadStatusCallback {
        // 文件下载进度回调
        @Override
        public void onDownloadProgress(ProgressInfo progressInfo) {
            // Null progress is ignored, so the presenter only sees real updates.
            if (progressInfo == null) {
                return;
            }
            // The key carries both message id and media id, so several attachments of one message
            // can show separate download progress.
            FileMediaKey key = new FileMediaKey(progressInfo.getMessageId(), progressInfo.getMediaId());
            int progressPercentage = progressInfo.getPercentage();
            LogUtils.info(TAG, "onDownloadProgress, " + key.formatLogInfo() + LOG_PROGRESS + progressPercentage);
            // The percentage is passed through as given; a reported 42 reaches the presenter as
            // onDownloadProgressChanged(key, 42).
            presenter.getContract().onDownloadProgressChanged(key, progressPercentage);
        }

        // 文件下载状态回调
        @Override
        public void onDownloadStatusChange(StatusInfo statusInfo) {
            // Both the status and its message data must be present, since the key and the
            // analytics fields come from the message.
            if (statusInfo == null) {
                return;
            }
            MessageData messageData = statusInfo.getMsgData();
            if (messageData == null) {
                return;
            }
            FileStatusChangeInfo fileStatusChangeInfo = new FileStatusChangeInfo();
            List<MessageData.FileTrans> fileExtItem = messageData.getFileTransList();
            // Only the first FileTrans entry supplies the local path; if the list is empty or its
            // first entry is null the path stays unset and only the emptiness is logged.
            if (fileExtItem != null && fileExtItem.size() > 0 && fileExtItem.get(0) != null) {
                fileStatusChangeInfo.setFileLocalPath(fileExtItem.get(0).getFileLocalPath());
            } else {
                LogUtils.info(TAG, "path is null:" + CollectionHelper.isEmpty(fileExtItem));
            }
            FileMediaKey key = new FileMediaKey(messageData.getId(), statusInfo.getMediaId());
            // Personified video-frame cards get a distinct file type on the key so the presenter
            // can handle them apart from ordinary files.
            if (PersonificationUtil.isPersonifyVideoFrameCard(messageData.getContentType(), messageData.getBody())) {
                key.setFileType("videoFrameType");
                LogUtils.info(TAG, "onDownloadStatusChange set file type frame");
            }
            fileStatusChangeInfo.setFileMediaKey(key);
            fileStatusChangeInfo.setFileType(messageData.getContentType());
            fileStatusChangeInfo.setStateCode(statusInfo.getStatusCode());

            FileStatus fileStatus = statusInfo.getFileStatus();
            LogUtils.info(TAG, "onDownloadStatusChange, " + key.formatLogInfo() + LOG_FILE_STATUS + fileStatus);
            // Success, failure or other handling is chosen from the file status here; statuses
            // outside the known sets produce no finish event.
            handleFileStatus(fileStatus, fileStatusChangeInfo, messageData);
        }
    }

    /**
     * 文件上传传输状态回调类
     */
    public class UploadStatusCallback implements HwMtsManager.SendStatusCallback {
        @Override
        public void onUploadProgress(ProgressInfo progressInfo) {
            if (progressInfo == null) {
                return;
            }
            // Progress is keyed only by message id, so the whole message shows one percentage;
            // entries with a display index would otherwise overwrite it.
            if (progressInfo.getDisplayIndex() > 0) {
                return;  // 带显示序号的分片不上报进度
            }
            FileMediaKey key = new FileMediaKey(progressInfo.getMessageId(), null);

            int progressPercentage = progressInfo.getPercentage();
            LogUtils.info(TAG, "onUploadProgress " + key.formatLogInfo() + LOG_PROGRESS + progressPercentage);
            presenter.getContract().onUploadProgressChanged(key, progressPercentage);
        }

        // 文件上传推送回调
        @Override
        public void onFileProcessStatusChange(StatusInfo statusInfo) {
            if (statusInfo == null) {
                return;
            }
            MessageData messageData = statusInfo.getMsgData();
            if (messageData == null) {
                return;
            }

            long messageId = messageData.getId();
            FileStatus fileStatus = statusInfo.getFileStatus();
            FileMediaKey key = new FileMediaKey();
            key.setMessageId(messageId);

            // A successful MTS message send finishes the upload with a key holding only the
            // message id, and skips the per-file loop.
            if (fileStatus == FileStatus.STATUS_SEND_MTS_MSG_SUCCESS) {
                presenter.getContract().onUploadFinished(key, true);
                return;
            }

            List<MessageData.FileTrans> mediaDataList = messageData.getFileTransList();
            String mediaId = null;
            // With no file entries, any non-MTS status is only logged and nothing reaches the
            // presenter.
            if (mediaDataList == null || mediaDataList.isEmpty()) {
                LogUtils.info(TAG, "onFileProcessStatusChange :" + fileStatus);
            } else {
                int size = mediaDataList.size();
                for (int i = 0; i < size; i++) {
                    MessageData.FileTrans fileExtItem = mediaDataList.get(i);
                    // The media id is the display index as a string when it is positive, else
                    // null; entries with indices 0 and 2 give keys (id, null) and (id, "2").
                    if (fileExtItem != null && fileExtItem.getFileDisplayIndex() > 0) {
                        mediaId = String.valueOf(fileExtItem.getFileDisplayIndex());
                    } else {
                        mediaId = null;
                    }
                    key = new FileMediaKey(messageId, mediaId);
                    LogUtils.info(TAG, "onFileProcessStatusChange " + key.formatLogInfo() + LOG_FILE_STATUS
                            + fileStatus);

                    // Only STATUS_UPLOAD_SUCCESS reports a finish, once per file entry; other
                    // statuses are just logged, and no failure is reported from here.
                    if (fileStatus == FileStatus.STATUS_UPLOAD_SUCCESS) {
                        presenter.getContract().onUploadFinished(key, true);
                    }
                }
            }
        }
    }

    /**
     * Listener for the MTS sender handler: progress is dropped and each status change, including a
     * null one, is handed to the presenter unchanged.
     */
    public class MtsSendStatusCallback implements HwMtsManager.SendStatusCallback {
        @Override
        public void onUploadProgress(ProgressInfo progressInfo) {
            return;
        }

        @Override
        public void onFileProcessStatusChange(StatusInfo fileUploadStatus) {
            presenter.getContract().onMtsSenderStatusChanged(fileUploadStatus);
        }
    }

    /**
     * Listeners are registered as soon as the model exists, so events can arrive before any upload
     * or download is started.
     */
    public MessageFileModel(MessageFilePresenter presenter) {
        super(presenter);
        setMtsFileSenderListener();
        setFileListener();
        setP2pFileListener();
    }

    /**
     * The model serves as its own contract implementation.
     */
    @NonNull
    @Override
    public MessageFileContract.Model getContract() {
        return this;
    }

    /**
     * Empty when no message manager is available; callers then treat login as failed and send
     * nothing.
     */
    private static Optional<IMessageManager> getMessageManager(Context context) {
        return HiMsgManagerFactory.getMessageInstance(context);
    }

    private Optional<HwMtsManager> getMtsManagerInstance() {
        return Optional.ofNullable(HwMtsManager.getInstance());
    }

    private Optional<MtsMsgSenderHandler> getMtsMsgSenderHandler() {
        return Optional.ofNullable(MtsMsgSenderHandler.getInstance());
    }

    /**
     * Both success statuses and the three failure statuses mark the change info and call
     * onDownloadFinished, then report an analytics event with the content type and, if a first
     * FileTrans exists, its file size; the failure event also records the status as errorCode.
     */
    private void handleFileStatus(FileStatus fileStatus,
                                 FileStatusChangeInfo fileStatusChangeInfo,  MessageData messageData) {
        if (fileStatus == FileStatus.STATUS_DOWNLOAD_UPDATE_SUCCESS
                || fileStatus == FileStatus.STATUS_DOWNLOAD_HAS_BEEN_FINISHED) {
            fileStatusChangeInfo.setIsSuccess(true);
            presenter.getContract().onDownloadFinished(fileStatusChangeInfo);
            LinkedHashMap<String, String> param = new LinkedHashMap<>();
            param.put("fileType", String.valueOf(messageData.getContentType()));
            // The file size is added only when the list has a first element, so a missing list
            // leaves the event without it.
            CollectionHelper.getValueFromList(messageData.getFileTransList(), 0).ifPresent(fileExtItem ->
                param.put("fileSize", String.valueOf(fileExtItem.getFileSize())));
            HaHelper.onReportException("1807", param);
        } else if (fileStatus == FileStatus.STATUS_DOWNLOAD_UPDATE_FAIL
                || fileStatus == FileStatus.STATUS_DOWNLOAD_REQUEST_URL_FAIL
                || fileStatus == FileStatus.STATUS_DOWNLOAD_NOTIFICATION_FAIL) {
            fileStatusChangeInfo.setIsSuccess(false);
            presenter.getContract().onDownloadFinished(fileStatusChangeInfo);
            LinkedHashMap<String, String> param = new LinkedHashMap<>();
            param.put("errorCode", String.valueOf(fileStatus));
            param.put("fileType", String.valueOf(messageData.getContentType()));
            CollectionHelper.getValueFromList(messageData.getFileTransList(), 0).ifPresent(fileExtItem ->
                    param.put("fileSize", String.valueOf(fileExtItem.getFileSize())));
            HaHelper.onReportException("1461", param);
        } else {
            // Intermediate or unrelated statuses fall through here, so the presenter is not told
            // the download ended.
            LogUtils.info(TAG, "Other file status.");
        }
    }

    /**
     * Tags each non-null message in the caller's list in place with the upload scenario before it
     * is handed to the engine; null or empty lists are left alone.
     */
    private static void updateScenario(List<HwMessageData> sendFileList) {
        if (CollectionHelper.isEmpty(sendFileList)) {
            return;
        }
        for (HwMessageData fileInfo : sendFileList) {
            if (fileInfo == null) {
                continue;
            }
            fileInfo.setScenario("mt_msg_fileUpload");
        }
    }

    /**
     * Removes the MTS download and send callbacks; does nothing when the manager instance is null.
     */
    private void removeFileListener() {
        LogUtils.info(TAG, "remove listener from caaskit");
        getMtsManagerInstance().ifPresent(mtsManager -> {
            mtsManager.removeDownloadStatusCallback(mDownloadStatusCallback);
            mtsManager.removeSendStatusCallback(mUploadStatusCallback);
        });
    }

    /**
     * Removes the sender-handler listener registered by setMtsFileSenderListener; skipped when the
     * handler instance is null.
     */
    private void removeMtsFileSenderListener() {
        LogUtils.info(TAG, "remove mts sender listener casskit");
        getMtsMsgSenderHandler().ifPresent(mtsHandler ->
                mtsHandler.removeSendFileListener(mMtsSendStatusCallback));
    }

    private void removeP2pFileListener() {
        LogUtils.info(TAG, "remove p2p listener from caaskit");
        P2pFileTransStateUtils.removeListener(mP2pFileTransStateListener);
    }

    /**
     * Registers the download and upload callbacks; also called after each upload and download
     * starts, with the same instances.
     */
    private void setFileListener() {
        LogUtils.info(TAG, "add listener to caaskit");
        getMtsManagerInstance().ifPresent(mtsManager -> {
            mtsManager.setDownloadStatusCallback(mDownloadStatusCallback);
            mtsManager.setSendStatusCallback(mUploadStatusCallback);
        });
    }

    /**
     * Registers the sender-handler listener; skipped when the handler instance is null.
     */
    private void setMtsFileSenderListener() {
        LogUtils.info(TAG, "add mts sender listener casskit");
        getMtsMsgSenderHandler().ifPresent(mtsHandler -> {
            mtsHandler.setSendFileListener(mMtsSendStatusCallback);
        });
    }

    /**
     * Adds the P2P listener; p2pUpload calls this again after each send.
     */
    private void setP2pFileListener() {
        LogUtils.info(TAG, "add p2p listener to caaskit");
        P2pFileTransStateUtils.addListener(mP2pFileTransStateListener);
    }

    /**
     * A null key is ignored; otherwise both message id and media id select which download to
     * cancel.
     */
    @Override
    public void cancelDownload(FileMediaKey key) {
        if (key == null) {
            return;
        }
        LogUtils.info(TAG, "cancel download " + key.formatLogInfo());
        HwMtsManager.cancelDownloadFile(key.getMessageId(), key.getMediaId());
    }

    /**
     * A null list is ignored; an empty list still goes through login and the send path.
     */
    @Override
    public void upload(Context context, List<HwMessageData> list) {
        if (list == null) {
            return;
        }
        LogUtils.info(TAG, "sendFile: sendFileList size is " + list.size()
                + " scenario is:" + "mt_msg_fileUpload");
        // The scenario must be set before sendFile so the engine sees it on every message.
        updateScenario(list);
        // Sending proceeds only when the login attempt returns true; otherwise nothing is sent and
        // no listener is registered.
        if (getMessageManager(context).map(IMessageManager::tryLoginBeforeSendingMessage).orElse(false)) {
            getMtsManagerInstance().ifPresent(mtsManager -> {
                // 首条消息的 threadId 未初始化且服务类型为 11 或 5 时，先在后台更新 threadId 再发送
                HwMessageData message = CollectionHelper.getValueFromList(list, 0).orElse(null);
                if (message != null && message.getThreadId() == 0L
                    && (message.getMsgServiceType() == 11
                    || message.getMsgServiceType() == 5)) {
                    // The thread-id update and the send run together on the executor so the send
                    // never starts before the id is set.
                    ThreadExecutor.getInstance().execute(() -> {
                        MessageFileHelper.updateThreadId(list, message);
                        // 获取到线程 id 后在后台发送文件
                        mtsManager.sendFile(list);
                    });
                } else {
                    // Here the send runs on the caller's thread.
                    mtsManager.sendFile(list);
                }
            });
            // Listeners are re-registered right after the send is started, even while a background
            // send is still pending.
            setFileListener();
        }
    }

    @Override
    public void download(FileMediaKey key) {
        if (key == null) {
            return;
        }
        LogUtils.info(TAG, "download " + key.formatLogInfo() + " scenario is:" + "mt_msg_download_file");
        // The engine is asked to download by user request, tagged with the download scenario.
        HwMtsManager.downloadFileByUser(key.getMessageId(), key.getMediaId(), "mt_msg_download_file");
        // Ensures the download callbacks are registered before progress and status events arrive.
        setFileListener();
    }

    @Override
    public void cancelUpload(FileMediaKey key) {
        if (key == null) {
            return;
        }
        LogUtils.info(TAG, "cancel upload " + key.formatLogInfo());
        // Only the message id is used, so cancelling affects the whole message's upload regardless
        // of the key's media id.
        getMtsManagerInstance().ifPresent(mtsManager -> mtsManager.cancelSendFile(key.getMessageId()));
    }

    /**
     * Same login and thread-id flow as upload, but it re-registers the P2P listener instead of the
     * MTS callbacks.
     */
    @Override
    public void p2pUpload(Context context, List<HwMessageData> sendFileList) {
        if (sendFileList == null) {
            return;
        }
        LogUtils.info(TAG, "p2pUpload scenario is:" + "mt_msg_fileUpload");
        updateScenario(sendFileList);
        if (getMessageManager(context).map(IMessageManager::tryLoginBeforeSendingMessage).orElse(false)) {
            getMtsManagerInstance().ifPresent(mtsManager -> {
                // 首条消息的 threadId 未初始化且服务类型为 11 或 5 时，先在后台更新 threadId 再发送
                HwMessageData message = CollectionHelper.getValueFromList(sendFileList, 0).orElse(null);
                if (message != null && message.getThreadId() == 0L
                    && (message.getMsgServiceType() == 11
                    || message.getMsgServiceType() == 5)) {
                    ThreadExecutor.getInstance().execute(() -> {
                        MessageFileHelper.updateThreadId(sendFileList, message);
                        // 获取到线程 id 后在后台发送文件
                        mtsManager.sendFile(sendFileList);
                    });
                } else {
                    mtsManager.sendFile(sendFileList);
                }
            });
            // Registers the P2P listener after sending so P2P progress and state changes reach the
            // presenter.
            setP2pFileListener();
        }
    }

    @Override
    public void sendUserChoice(Context context, int choice, long msgId) {
        // A null context is ignored because the FTS manager needs it to deliver the choice.
        if (context == null) {
            return;
        }
        LogUtils.info(TAG, "sendUserChoice " + choice);
        // The choice value is forwarded unchanged for the message with this id.
        HwFtsManager.sendUserChoice(context, choice, msgId);
    }

    @Override
    public void stopAllTask() {
        // Removes the sender-handler, MTS and P2P listeners in the same order the constructor adds
        // them.
        removeMtsFileSenderListener();
        removeFileListener();
        removeP2pFileListener();
    }

    @Override
    public void updateAudioPlayState(MessageFileItem messageFileItem) {
        // Delegates the play-state write to the shared database manager.
        MessageDbManager.getInstance().updateAudioPlayState(messageFileItem);
    }
}
