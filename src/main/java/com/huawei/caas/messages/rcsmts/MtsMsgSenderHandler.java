/*
 * Drives the sending and forwarding of large file messages as a state machine on an Android
 * Handler, where caller commands and worker results arrive as Messages and are dispatched by their
 * what code. A plain send goes through several steps: local processing on a fixed thread pool, a
 * cloud request for upload targets, and uploads of encrypted copies of each file and thumbnail.
 * The cloud is then notified of the uploaded media ids, and the instant message is sent through
 * HiRcsImApi, whose sent or failed callback closes the flow. Most worker callbacks pack their
 * results into Messages posted back to this handler, so the follow-up steps run on its looper
 * thread. Pending plain sends are tracked by message id in mRcsSendFileMap, which later steps use
 * to find their parameters. Forwards instead carry their parameters inside each posted Message.
 */
package com.huawei.caas.messages.rcsmts;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.messages.rcsim.HiRcsImApi;
import com.huawei.caas.messages.rcsim.model.AccountInfo;
import com.huawei.caas.messages.rcsim.model.ForwardMessageInfo;
import com.huawei.caas.messages.rcsim.model.MessageFileContent;
import com.huawei.caas.messages.rcsim.model.MessageParams;
import com.huawei.caas.messages.rcsmts.common.FileStatus;
import com.huawei.caas.messages.rcsmts.common.ForwardOutputFileInfoEntity;
import com.huawei.caas.messages.rcsmts.common.NotifyFileEntity;
import com.huawei.caas.messages.rcsmts.common.OutputMediaEntity;
import com.huawei.caas.messages.rcsmts.utils.FileUtils;
import com.huawei.caas.messages.rcsmts.utils.MtsLog;
import com.huawei.caas.messages.rcsutil.AesUtils;
import com.huawei.caas.messages.rcsutil.TelephonyUtil;
import com.huawei.caas.messages.rcsutil.urlhttp.HttpUploaderTask;
import com.huawei.caas.messages.rcsutil.urlhttp.MediaIdEntity;
import com.huawei.caas.messages.rcsutil.urlhttp.OutputFileInfoEntity;
import com.huawei.caas.messages.rcsutil.urlhttp.UploadProcessCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * handle messages when send big files
 **/
public class MtsMsgSenderHandler extends Handler {
    /**
     * Commands 1 to 4 are caller requests. handleMessage has cases for 1, 2 and 4 only, so a
     * message with CMD_RESEND_MTS reaches the default branch and is only logged.
     */
    public static final int CMD_SEND_MTS = 1;

    public static final int CMD_FORWARD_MTS = 2;

    public static final int CMD_RESEND_MTS = 3;

    public static final int CMD_CANCEL_SEND_MTS = 4;

    /**
     * Codes from 100 up are results posted back by this class's own callbacks. Codes 100 to 108
     * belong to the plain send path and are routed through handleSendMtsCmd. The rest go straight
     * to the forward handlers.
     */
    public static final int CMD_GET_PARAM_RESPONSE_SUCCESS = 100;

    public static final int CMD_GET_PARAM_RESPONSE_FAIL = 101;

    /**
     * Posted by ListenNewMtsMsgSent once the instant message itself has been sent; arg1 carries
     * the response code from HiRcsImApi.
     */
    public static final int CMD_SEND_MST_MESSAGE_SUCCESS = 102;

    public static final int CMD_SEND_MST_MESSAGE_FAIL = 103;

    /**
     * Both copy-to-local codes land in copyToLocalResult, which reports the FileStatus carried in
     * the Bundle, so success and failure differ only in that status value.
     */
    public static final int CMD_COPY_TO_LOCAL_SUCCESS = 104;

    public static final int CMD_COPY_TO_LOCAL_FAIL = 105;

    /**
     * Upload codes carry a Bundle from MtsUploadProcessCallback holding message id, file index and
     * thumb flag, which is how the handler finds the file content again.
     */
    public static final int CMD_UPLOAD_SUCCESS = 106;

    public static final int CMD_UPLOAD_FAIL = 107;

    public static final int CMD_UPLOAD_PROGRESS = 108;

    /**
     * Forward parameter results come from ForwardMtsTaskCallback: success carries a
     * ForwardResponse, failure carries the MtsMessageParams itself.
     */
    public static final int CMD_GET_FORWARD_PARAM_SUCCESS = 109;

    public static final int CMD_GET_FORWARD_PARAM_FAIL = 110;

    public static final int CMD_FORWARD_UPLOAD_SUCCESS = 111;

    public static final int CMD_FORWARD_UPLOAD_FAIL = 112;

    /**
     * Posted when the forward task needs no cloud work at all, so the message can be sent at once.
     */
    public static final int CMD_FORWARD_DO_NOTHING_WITH_CLOUD = 114;

    public static final int CMD_FORWARD_COPY_TO_LOCAL = 115;

    private static final String TAG = "MtsMsgSenderHandler";

    /**
     * Bundle keys shared between the callbacks that fill a Bundle and the handler methods that
     * read it. A mismatched key makes the reader get the Bundle default: 0, false or null.
     */
    private static final String KEY_IS_THUMB = "isThumb";

    private static final String KEY_FILE_INDEX = "fileIndex";

    private static final String KEY_UPLOAD_SIZE = "uploadSize";

    private static final String KEY_FILE_SIZE = "fileSize";

    private static final String KEY_MESSAGE_ID = "messageId";

    /**
     * Holds a FileStatus written with toString in MtsLocalProcessTaskCallback and read back with
     * FileStatus.valueOf in copyToLocalResult.
     */
    private static final String KEY_STATUD_CODE = "statusCode";

    private static final String KEY_STATUS_CODE_FROM_CLOUD = "statusCodeFromCloud";

    /**
     * One fixed pool runs local processing, forward tasks and every upload task. With more than
     * five tasks queued the rest wait, so a message's thumbnail and original uploads may not run
     * side by side.
     */
    private static final int MAX_THREAD_POOL_SIZE = 5;

    /**
     * Status a cloud parameter response must carry to count as success in
     * getCloudParamResponseSuccess. It is also the code sent with STATUS_GET_PARAM_SUCCESS in
     * uploadMediaFileApply.
     */
    private static final int VOIP_STATUS_SUCCESS = 20000;

    /**
     * Full progress, reported by the reuse path in handleSendPreviousMts when it finds the whole
     * send complete without any upload progress event.
     */
    private static final int PERCENTAGE_NUMBER = 100;

    /**
     * default value for string.
     */
    private static final String STRING_DEFAULT = "";

    /**
     * Created in init and shared by every task this handler starts, both for plain sends and for
     * forwards.
     */
    private ExecutorService mRcsThreadPoolExecutor;

    /**
     * Pending plain sends keyed by message id. Entries are added in handleSendFile and
     * sendOneByOneForwardMessage. They are removed on send success or failure, on upload failure,
     * or on a bad file index. Lookups of an unknown id return null, and several report calls pass
     * that null on to the listener.
     */
    private Map<Long, HwRcsMtsApi.MtsMessageParams> mRcsSendFileMap;

    /**
     * handleMessage drops every command while this is null, which happens when a null Context is
     * passed to a constructor.
     */
    private Context mRcsContext;

    /**
     * Receives every status, progress and result report. Listeners per content type are registered
     * into it through setSendFileListener.
     */
    private MtsMsgSenderListener mRcsMtsSenderListener = null;

    /**
     * MtsMsgSenderHandler
     *
     * @param context context
     */
    MtsMsgSenderHandler(Context context) {
        // Uses Handler's no-argument constructor, so this handler binds to the looper of the
        // creating thread, which must have one.
        init(context);
    }

    /**
     * MtsMsgSenderHandler
     *
     * @param context context
     * @param looper looper
     */
    MtsMsgSenderHandler(Context context, Looper looper) {
        // Binds to the given looper; handleMessage and every step it dispatches then run on that
        // looper's thread.
        super(looper);
        init(context);
    }

    /**
     * Both constructors finish this before returning, so the map, pool and listener object exist
     * before any command or posted result can be handled.
     */
    private void init(Context context) {
        mRcsContext = context;
        HwRcsMtsApi.init(mRcsContext);
        listenSendMtsMsgResult();
        initThreadPool();
        mRcsSendFileMap = new HashMap<>();
        mRcsMtsSenderListener = new MtsMsgSenderListener();
    }

    private void initThreadPool() {
        mRcsThreadPoolExecutor = Executors.newFixedThreadPool(MAX_THREAD_POOL_SIZE);
    }

    private void listenSendMtsMsgResult() {
        // Registers a separate ListenNewMtsMsgSent under each of five listener keys. Every
        // instance turns sent and failed callbacks into CMD_SEND_MST_MESSAGE_SUCCESS or
        // CMD_SEND_MST_MESSAGE_FAIL messages on this handler.
        HiRcsImApi.setOnNewMessageSentListener(181,
                new ListenNewMtsMsgSent());
        HiRcsImApi.setOnNewMessageSentListener(182,
                new ListenNewMtsMsgSent());
        HiRcsImApi.setOnNewMessageSentListener(183,
                new ListenNewMtsMsgSent());
        HiRcsImApi.setOnNewMessageSentListener(185,
                new ListenNewMtsMsgSent());
        HiRcsImApi.setOnNewMessageSentListener(186,
                new ListenNewMtsMsgSent());
    }

    /**
     * setSendFileListener
     *
     * @param contentType message content type
     * @param sendFileListener send status listener
     */
    public void setSendFileListener(Integer contentType, HwRcsMtsApi.MtsStatusListener sendFileListener) {
        // Listeners are kept by mRcsMtsSenderListener, not by this handler; this only passes the
        // content type and listener through.
        mRcsMtsSenderListener.setSendFileListener(contentType, sendFileListener);
    }

    @Override
    public void handleMessage(Message msg) {
        // Without a context none of the steps can work, so every command, worker results included,
        // is dropped here with only a log.
        if (mRcsContext == null) {
            HwLogUtil.e(TAG, " context is null");
            return;
        }
        switch (msg.what) {
            // Caller commands start a new send, start a forward, or cancel a pending send.
            case CMD_SEND_MTS:
                handleSendFile(msg);
                break;
            case CMD_FORWARD_MTS:
                forwardMtsFile(msg);
                break;
            case CMD_CANCEL_SEND_MTS:
                cancelUploadFile(msg);
                break;
            // Send-path results go through handleSendMtsCmd, which switches on what a second time.
            case CMD_GET_PARAM_RESPONSE_SUCCESS:
            case CMD_GET_PARAM_RESPONSE_FAIL:
            case CMD_SEND_MST_MESSAGE_SUCCESS:
            case CMD_SEND_MST_MESSAGE_FAIL:
            case CMD_COPY_TO_LOCAL_SUCCESS:
            case CMD_COPY_TO_LOCAL_FAIL:
            case CMD_UPLOAD_SUCCESS:
            case CMD_UPLOAD_FAIL:
            case CMD_UPLOAD_PROGRESS:
                handleSendMtsCmd(msg);
                break;
            // Forward results are handled directly; each forward handler gets its data from
            // msg.obj rather than from mRcsSendFileMap.
            case CMD_GET_FORWARD_PARAM_SUCCESS:
                getForwardParamSuccess(msg);
                break;
            case CMD_GET_FORWARD_PARAM_FAIL:
                getForwardParamFail(msg);
                break;
            case CMD_FORWARD_UPLOAD_SUCCESS:
                handleForwardUploadSuccess(msg);
                break;
            case CMD_FORWARD_UPLOAD_FAIL:
                handleForwardUploadFail(msg);
                break;
            case CMD_FORWARD_DO_NOTHING_WITH_CLOUD:
                handleForwardNoNeedCloudMtsFile(msg);
                break;
            case CMD_FORWARD_COPY_TO_LOCAL:
                handleForwardCopyToLocal(msg);
                break;
            default:
                HwLogUtil.e(TAG, "Wrong message type.");
                break;
        }
    }

    /**
     * Second dispatch level for codes 100 to 108. Its default branch is reached only if
     * handleMessage routes a code here that this switch does not list.
     */
    private void handleSendMtsCmd(Message msg) {
        switch (msg.what) {
            case CMD_GET_PARAM_RESPONSE_SUCCESS:
                getCloudParamResponseSuccess(msg);
                break;
            case CMD_GET_PARAM_RESPONSE_FAIL:
                getCloudParamResponseFail(msg);
                break;
            case CMD_SEND_MST_MESSAGE_SUCCESS:
                sendMtsMessageSuccess(msg);
                break;
            case CMD_SEND_MST_MESSAGE_FAIL:
                sendMtsMessageFail(msg);
                break;
            case CMD_COPY_TO_LOCAL_SUCCESS:
            case CMD_COPY_TO_LOCAL_FAIL:
                copyToLocalResult(msg);
                break;
            case CMD_UPLOAD_SUCCESS:
                uploadFileSuccess(msg);
                break;
            case CMD_UPLOAD_FAIL:
                uploadFileFail(msg);
                break;
            case CMD_UPLOAD_PROGRESS:
                reportUploadProgress(msg);
                break;
            default:
                HwLogUtil.e(TAG, "Wrong message type.");
                break;
        }
    }

    /**
     * Starts one local processing task per message in the list. Each entry is stored in
     * mRcsSendFileMap before its task is queued, so results posted back by message id can find it.
     */
    private void handleSendFile(Message msg) {
        List<HwRcsMtsApi.MtsMessageParams> msgParams;

        // msg.obj may hold an object of the wrong type
        try {
            msgParams = (List<HwRcsMtsApi.MtsMessageParams>) msg.obj;
        } catch (ClassCastException castEx) {
            HwLogUtil.e(TAG, "handleSendFile wrong type");
            return;
        }
        // A null list starts nothing and reports nothing.
        if (msgParams == null) {
            return;
        }
        for (HwRcsMtsApi.MtsMessageParams sendItem : msgParams) {
            HwLogUtil.i(TAG, MtsLog.getSendMtsLog(sendItem.getMsgId(), "Start to send MTS."));
            // An id already in the map is overwritten, so two pending sends with the same id share
            // one entry.
            mRcsSendFileMap.put(sendItem.getMsgId(), sendItem);
            MtsLocalProcessTask mtsLocalProcessTask =
                    new MtsLocalProcessTask(sendItem, getMsgMediaType(sendItem.getMsgContentType()), mRcsContext);
            mtsLocalProcessTask.setOnProcessListener(new MtsLocalProcessTaskCallback(sendItem));
            // The task runs on the pool. Its callback posts copy results and cloud parameter
            // results back to this handler.
            mRcsThreadPoolExecutor.execute(mtsLocalProcessTask);
        }
    }

    /**
     * Unlike a plain send, the forward message is not stored in mRcsSendFileMap. Its parameters
     * travel inside each Message the forward callbacks post.
     */
    private void forwardMtsFile(Message msg) {
        HwRcsMtsApi.MtsMessageParams rcsForwardMtsParams = (HwRcsMtsApi.MtsMessageParams) msg.obj;
        MtsForwardTask forwardMtsParams = new MtsForwardTask(rcsForwardMtsParams, mRcsContext);
        forwardMtsParams.setForwardMtsCallBack(new ForwardMtsTaskCallback());
        mRcsThreadPoolExecutor.execute(forwardMtsParams);
    }

    /**
     * Reports the FileStatus named in the Bundle with code -1 and keeps the map entry, since later
     * steps of the same send still need it. If the id is not in the map, the listener receives
     * null as the params.
     */
    private void copyToLocalResult(Message msg) {
        Object data = msg.obj;
        if (data == null || !(data instanceof Bundle)) {
            HwLogUtil.e(TAG, "copyToLocalResult wrong msg type");
            return;
        }

        Bundle uploadInfo = (Bundle) data;
        long messageId = uploadInfo.getLong(KEY_MESSAGE_ID);
        // valueOf throws IllegalArgumentException for a name that is not a FileStatus constant,
        // and NullPointerException if the key is missing.
        FileStatus fileStatus = FileStatus.valueOf(uploadInfo.getString(KEY_STATUD_CODE));
        HwRcsMtsApi.MtsMessageParams sendFileEntity = mRcsSendFileMap.get(messageId);
        mRcsMtsSenderListener.reportProcessingStatus(sendFileEntity, fileStatus, -1);
    }

    /**
     * A status code other than 20000 is reported to the caller as a failed parameter request.
     */
    private void getCloudParamResponseSuccess(Message msg) {
        // obj is the UrlResponse built in MtsLocalProcessTaskCallback.onRequestCloudParamSuccess;
        // its private fields are read directly.
        UrlResponse urlResponse = (UrlResponse) msg.obj;
        int statusCode = urlResponse.mStatusCode;
        HwLogUtil.d(TAG,
                String.format(Locale.ROOT, "getCloudParamResponseSuccess: TimeNow is %d", System.currentTimeMillis()));
        HwRcsMtsResponse rcsResponse = urlResponse.mResponse;
        // Example: a status of 40000 reaches the listener as STATUS_GET_PARAM_FAILED with 40000 as
        // its code, and nothing is uploaded.
        if (statusCode != VOIP_STATUS_SUCCESS) {
            mRcsMtsSenderListener.reportProcessingStatus(urlResponse.mSendFile, FileStatus.STATUS_GET_PARAM_FAILED,
                    statusCode);
            return;
        }
        // A success status with no data returns without any report, so the listener hears nothing
        // more about this message.
        if (rcsResponse == null || rcsResponse.getData() == null) {
            HwLogUtil.d(TAG, "getCloudParamResponseSuccess: response data is null.");
            return;
        }
        HwRcsMtsApi.MtsMessageParams sendFile = urlResponse.mSendFile;
        if (sendFile == null) {
            HwLogUtil.e(TAG, "send file is null.");
            return;
        }
        FileResponseEntity fileResponseEntity = (FileResponseEntity) rcsResponse.getData();
        if (fileResponseEntity == null || fileResponseEntity.getForwardOutputFileInfoList() == null) {
            HwLogUtil.d(TAG, "getCloudParamResponseSuccess: outputFileInfoList is null.");
            mRcsMtsSenderListener.reportProcessingStatus(sendFile, FileStatus.STATUS_GET_WRONG_PARAM, statusCode);
            return;
        }
        List<ForwardOutputFileInfoEntity> outputFileParamList = fileResponseEntity.getForwardOutputFileInfoList();
        // A cancel that arrived while parameters were being fetched ends the send here. With
        // nothing uploaded yet, notifyMtsFile finds an empty media list and ends in
        // reportSendStatus, which reports a user cancel because the interrupted flag is set.
        if (sendFile.isInterrupted()) {
            HwLogUtil.i(TAG, MtsLog.getSendMtsLog(sendFile.getMsgId(), "MTS send is interrupted."));
            notifyMtsFile(sendFile, false);
            return;
        }
        int size = outputFileParamList.size();
        // Each entry targets one file by content index. Entries with a copy flag other than 1 or 2
        // are skipped without any report.
        for (int index = 0; index < size; index++) {
            ForwardOutputFileInfoEntity someItem = outputFileParamList.get(index);
            // copy flag 1: upload to cloud, 2: reuse a previously sent file
            if (someItem.getFileCopyFlag() == 1) {
                uploadMediaFileApply(someItem, sendFile);
            } else if (someItem.getFileCopyFlag() == 2) {
                handleSendPreviousMts(someItem.getOutputMediaId(), sendFile);
            }
        }
        // Reported after every entry has been handled, whatever each one did, including entries
        // that were rejected for a bad index.
        mRcsMtsSenderListener.reportOnGetParamSuccess(sendFile);
    }

    /**
     * For one cloud entry, records the target media id and size on the matching file content. It
     * then queues the thumbnail upload, when both a local thumbnail and a thumb target exist,
     * followed by the original. STATUS_GET_PARAM_SUCCESS is reported for each entry, so a two-file
     * message reports it twice.
     */
    private void uploadMediaFileApply(ForwardOutputFileInfoEntity outputFile, HwRcsMtsApi.MtsMessageParams sendFile) {
        HwLogUtil.d(TAG, "uploadMediaFileApply");
        mRcsMtsSenderListener.reportProcessingStatus(sendFile, FileStatus.STATUS_GET_PARAM_SUCCESS, VOIP_STATUS_SUCCESS);
        HwRcsMtsApi rcsMtsApi = HwRcsMtsApi.getInstance();
        if (rcsMtsApi == null) {
            HwLogUtil.d(TAG, "MTS API instance is null");
        }

        List<MessageFileContent> messageFileContents = sendFile.getFileContentList();
        OutputFileInfoEntity output = outputFile.getOutputFileInfo();
        int fileIndx = output.getContentIndex();
        // An index equal to or above the list size, for example 2 in a two-file message, is
        // reported as a wrong parameter, and nothing is uploaded for that entry.
        if (fileIndx >= messageFileContents.size()) {
            HwLogUtil.e(TAG, "content index from cloud is invalid");
            mRcsMtsSenderListener.reportProcessingStatus(sendFile, FileStatus.STATUS_GET_WRONG_PARAM, -1);
            return;
        }
        MessageFileContent tmpFileContent = messageFileContents.get(fileIndx);
        if (tmpFileContent instanceof HwRcsMtsApi.MtsMessageFileContent) {
            HwRcsMtsApi.MtsMessageFileContent fileContent = (HwRcsMtsApi.MtsMessageFileContent) tmpFileContent;
            String filePath = fileContent.getFilePath();
            // The cloud media id is stored as the file url; notifyMtsFile and makeRcsMessageParams
            // later read it back from here.
            fileContent.setFileUrl(output.getMediaId());
            // Size is taken from the unencrypted local file and narrowed to int.
            fileContent.setFileSize((int) FileUtils.getFileSize(filePath));
            String thumbPath = fileContent.getThumbPath();
            HwLogUtil.i(TAG, MtsLog.getSendMtsLog(sendFile.getMsgId(), "Start to upload MTS to cloud"));
            // Both a non-empty local thumb path and a thumb target from the cloud are needed;
            // otherwise only the original is uploaded.
            if (thumbPath != null && !thumbPath.equals("")
                    && output.getThumbOutputFile() != null) {
                fileContent.setThumbSize((int) FileUtils.getFileSize(thumbPath));
                fileContent.setThumbUrl(output.getThumbOutputFile().getMediaId());
                addUploadTask(true, output.getThumbOutputFile(), sendFile, fileIndx, fileContent);
            }
            addUploadTask(false, output, sendFile, fileIndx, fileContent);
        } else {
            HwLogUtil.e(TAG, "uploadMediaFileApply wrong msg type");
            mRcsMtsSenderListener.reportProcessingStatus(sendFile, FileStatus.STATUS_GET_WRONG_PARAM, -1);
        }
    }

    /**
     * Uploads the encrypted copy rather than the original path and passes its length separately.
     * The callback remembers message id, file index and thumb flag, so results can be matched back
     * through mRcsSendFileMap.
     */
    private void addUploadTask(boolean isThumb, OutputFileInfoEntity output, HwRcsMtsApi.MtsMessageParams sendFile,
            int fileIndx, HwRcsMtsApi.MtsMessageFileContent fileContent) {
        File file;
        long encryptLength;
        if (isThumb) {
            file = new File(fileContent.getEncryptThumbPath());
            encryptLength = FileUtils.getFileSize(fileContent.getEncryptThumbPath());
        } else {
            file = new File(fileContent.getEncryptFilePath());
            encryptLength = FileUtils.getFileSize(fileContent.getEncryptFilePath());
        }
        HttpUploaderTask uploaderTask = new HttpUploaderTask(output.getUrl(), file, output,
                new MtsUploadProcessCallback(sendFile.getMsgId(), fileIndx, isThumb));
        uploaderTask.setEncryptLength(encryptLength);
        mRcsThreadPoolExecutor.execute(uploaderTask);
        // Registering the task on the params lets cancelUploadFile interrupt it. The task is
        // queued first, so it may already be running when it is registered.
        addUploadTaskToFileEntity(sendFile, uploaderTask);
    }

    private void addUploadTaskToFileEntity(HwRcsMtsApi.MtsMessageParams sendFile, HttpUploaderTask uploaderTask) {
        // The list is created on first use; until then getUploaderTaskList is null, which
        // cancelUploadFile also checks.
        if (sendFile.getUploaderTaskList() == null) {
            List<HttpUploaderTask> uploaderTaskLis = new ArrayList<>();
            sendFile.setUploaderTaskList(uploaderTaskLis);
        }
        sendFile.getUploaderTaskList().add(uploaderTask);
    }

    /**
     * Handles an entry the cloud can reuse. The file content takes the earlier media id and AES
     * key and is marked uploaded without any transfer. Its thumbnail is marked uploaded only when
     * both a local thumb path and a thumb media id exist.
     */
    private void handleSendPreviousMts(OutputMediaEntity outputMediaEntity, HwRcsMtsApi.MtsMessageParams sendFile) {
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "handleSendPreviousMts: %s", outputMediaEntity.toString()));
        int contentIndex = outputMediaEntity.getContentIndex();
        // Get the media content information by content index.
        List<MessageFileContent> messageFileContents = sendFile.getFileContentList();
        if (messageFileContents == null || contentIndex >= messageFileContents.size()) {
            HwLogUtil.e(TAG, "content index from cloud is invalid");
            mRcsMtsSenderListener.reportProcessingStatus(sendFile, FileStatus.STATUS_GET_WRONG_PARAM, -1);
            return;
        }
        MessageFileContent tmpFileContent = messageFileContents.get(contentIndex);
        if (tmpFileContent instanceof HwRcsMtsApi.MtsMessageFileContent) {
            HwRcsMtsApi.MtsMessageFileContent mediaData = (HwRcsMtsApi.MtsMessageFileContent) tmpFileContent;
            mediaData.setFileUrl(outputMediaEntity.getMediaId());
            mediaData.setFileAesKey(outputMediaEntity.getOutputAesKey());
            mediaData.setIsUploadSuccess(true);
            if (mediaData.getThumbPath() != null && outputMediaEntity.getThumbMediaIdInfo() != null) {
                mediaData.setThumbUrl(outputMediaEntity.getThumbMediaIdInfo().getMediaId());
                mediaData.setIsThumbUploadSuccess(true);
            }
            // Once every file is marked done, this path stands in for the last upload callback: it
            // reports 100% and notifies the cloud as a success. With a mix of reused and uploaded
            // files, whichever finishes last makes the check true, either here or in
            // handleUploadComplete.
            if (sendFile.isUploadComplete()) {
                // A cancel that came too late is reported as a failed cancel, but the send still
                // goes on to the notify below.
                if (sendFile.isInterrupted()) {
                    mRcsMtsSenderListener.reportProcessingStatus(sendFile,
                            FileStatus.STATUS_CANCEL_UPLOAD_FILE_FAIL, -1);
                }
                mRcsMtsSenderListener.reportOnUploadProgress(sendFile, PERCENTAGE_NUMBER);
                notifyMtsFile(sendFile, true);
            }
        }
    }

    /**
     * Reports the cloud status code carried in the Bundle for the message found by id; the map
     * entry is kept.
     */
    private void getCloudParamResponseFail(Message msg) {
        if (msg.obj instanceof Bundle) {
            Bundle message = (Bundle) msg.obj;
            if (message == null) {
                HwLogUtil.e(TAG, "getCloudParamResponseFail Bundle is null");
                return;
            }
            long messageId = message.getLong(KEY_MESSAGE_ID);
            int statusCode = message.getInt(KEY_STATUS_CODE_FROM_CLOUD);
            HwRcsMtsApi.MtsMessageParams sendFileEntity = mRcsSendFileMap.get(messageId);
            mRcsMtsSenderListener.reportProcessingStatus(sendFileEntity, FileStatus.STATUS_GET_PARAM_FAILED, statusCode);
        }
    }

    /**
     * Marks the original or the thumbnail of one file as uploaded, then lets handleUploadComplete
     * check whether the whole message is done.
     */
    private void uploadFileSuccess(Message msg) {
        Object data = msg.obj;
        if (data == null || !(data instanceof Bundle)) {
            HwLogUtil.e(TAG, "uploadFileSuccess wrong msg type");
            return;
        }

        Bundle uploadInfo = (Bundle) data;
        long messageId = uploadInfo.getLong(KEY_MESSAGE_ID);
        HwRcsMtsApi.MtsMessageParams sendFileEntity = mRcsSendFileMap.get(messageId);
        if (sendFileEntity == null || sendFileEntity.getFileContentList() == null) {
            HwLogUtil.e(TAG, "Get send file fail when upload file success.");
            return;
        }
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "UploadProcessCallback: TimeNow %d", System.currentTimeMillis()));
        int fileIdx = uploadInfo.getInt(KEY_FILE_INDEX);
        HwLogUtil.i(TAG, MtsLog.getSendMtsLog(sendFileEntity.getMsgId(), "Upload MTS success"));
        List<MessageFileContent> messageFileContents = sendFileEntity.getFileContentList();
        // A stale index aborts the whole message with a failure notify and removes the map entry,
        // so any later results for this id are ignored.
        if (messageFileContents == null || fileIdx >= messageFileContents.size()) {
            HwLogUtil.e(TAG, String.format(Locale.ROOT, "Index of file[ %d ] is out of bounds.", fileIdx));
            notifyMtsFile(sendFileEntity, false);
            mRcsSendFileMap.remove(messageId);
            return;
        }
        MessageFileContent tmpFileContent = messageFileContents.get(fileIdx);
        if (tmpFileContent instanceof HwRcsMtsApi.MtsMessageFileContent) {
            HwRcsMtsApi.MtsMessageFileContent mediaData = (HwRcsMtsApi.MtsMessageFileContent) tmpFileContent;
            boolean isThumb = uploadInfo.getBoolean(KEY_IS_THUMB);
            HwLogUtil.d(TAG, String.format(Locale.ROOT, "uploadFileSuccess fileIdx = %d, thumbFlag = %b, originalFlag = %b,"
                            + " isThumb = %b",
                    fileIdx, mediaData.getIsThumbUploadSuccess(), mediaData.getIsUploadSuccess(), isThumb));
            // Thumbnail and original of the same file finish separately, so each success sets only
            // its own flag.
            if (isThumb) {
                mediaData.setIsThumbUploadSuccess(true);
            } else {
                mediaData.setIsUploadSuccess(true);
            }
            handleUploadComplete(sendFileEntity);
        } else {
            HwLogUtil.e(TAG, "uploadFileSuccess wrong msg type");
            notifyMtsFile(sendFileEntity, false);
            mRcsSendFileMap.remove(messageId);
        }
    }

    /**
     * Runs after every upload success, and only the success that makes isUploadComplete true goes
     * on. For example, a message with one file and a thumbnail proceeds on the second of its two
     * successes.
     */
    private void handleUploadComplete(HwRcsMtsApi.MtsMessageParams sendFileEntity) {
        if (sendFileEntity.isUploadComplete()) {
            // A cancel that arrived after the last upload finished is reported as a failed cancel;
            // the upload success is still reported and the notify still happens.
            if (sendFileEntity.isInterrupted()) {
                mRcsMtsSenderListener.reportProcessingStatus(sendFileEntity,
                        FileStatus.STATUS_CANCEL_UPLOAD_FILE_FAIL, -1);
            }
            mRcsMtsSenderListener.reportProcessingStatus(sendFileEntity, FileStatus.STATUS_UPLOAD_SUCCESS, -1);
            notifyMtsFile(sendFileEntity, true);
        }
    }

    /**
     * Final step of an upload attempt. It deletes the encrypted copies and gathers the media ids
     * of files marked uploaded that also have a nonzero recorded upload size. With nothing
     * gathered on success it sends the message at once. Otherwise it tells the cloud, with media
     * tag 1 for success or 2 for failure, and NotifyMtsFileResponseCallback continues from there.
     */
    private void notifyMtsFile(HwRcsMtsApi.MtsMessageParams sendFileEntity, boolean isSuccess) {
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "Notify the new file enter, isSuccess: %b", isSuccess));
        int mediaTag = 1;
        List<MediaIdEntity> mediaIdEntityList = new ArrayList<>();
        String notifyAesKey = null;
        List<MessageFileContent> mediaDataList = sendFileEntity.getFileContentList();
        if (mediaDataList == null) {
            HwLogUtil.e(TAG, "Media data list is null.");
            return;
        }
        // The encrypted copies are deleted whichever way the uploads ended, before the notify
        // outcome is known.
        deleteEncryptFile(sendFileEntity.getFileContentList());
        int size = mediaDataList.size();
        for (int index = 0; index < size; ++index) {
            // Add the Media ID of uploaded fragment file into the notify file entity.
            MessageFileContent tmpFileContent = mediaDataList.get(index);
            if (tmpFileContent instanceof HwRcsMtsApi.MtsMessageFileContent) {
                HwRcsMtsApi.MtsMessageFileContent mediaData = (HwRcsMtsApi.MtsMessageFileContent) tmpFileContent;
                HwLogUtil.d(TAG, String.format(Locale.ROOT, "setMediaData, isUploadSuccess = %b, uploadSize = %d",
                        mediaData.getIsUploadSuccess(), mediaData.getFileUploadSize()));
                // Example: file 0 uploaded with 500 bytes recorded and file 1 reused with an
                // upload size of 0; only file 0 goes into the list.
                if (mediaData.getIsUploadSuccess() && mediaData.getFileUploadSize() != 0) {
                    MediaIdEntity mediaIdEntity = new MediaIdEntity();
                    mediaIdEntity.setOriginId(mediaData.getFileUrl());
                    mediaIdEntity.setThumbId(mediaData.getThumbUrl());
                    mediaIdEntityList.add(mediaIdEntity);
                    // The key of the last qualifying file wins, so with several files only one AES
                    // key reaches the cloud.
                    notifyAesKey = mediaData.getFileAesKey();
                }
            }
        }
        // An empty list on success means there is no new media to announce, so the message is sent
        // directly; on failure the cause is reported instead.
        if (mediaIdEntityList.size() == 0) {
            HwLogUtil.i(TAG, MtsLog.getSendMtsLog(sendFileEntity.getMsgId(), "Files are all previously sent."));
            if (isSuccess) {
                HwLogUtil.d(TAG, "No file to notify, send mts message to cloud.");
                sendMtsMessageToRemote(sendFileEntity);
            } else {
                reportSendStatus(sendFileEntity);
            }
            return;
        }

        NotifyFileEntity entity = new NotifyFileEntity();
        entity.setAccountId(HwRcsMtsUtils.getAccountId(mRcsContext));
        entity.setDeviceId(TelephonyUtil.getSn());
        entity.setDeviceType(DeviceTypeEnum.HANDSET_APP.value());
        entity.setNotifyAesKey(notifyAesKey);
        entity.setMediaIdList(mediaIdEntityList);
        if (!isSuccess) {
            // Tag 2 marks a failed attempt, which the response callback turns into a status report
            // instead of a send.
            mediaTag = 2;
        }
        entity.setMediaTag(mediaTag);
        HwLogUtil.i(TAG, MtsLog.getSendMtsLog(sendFileEntity.getMsgId(), "Send notify to cloud side."));
        // The service type is mapped by HwRcsMtsUtils before the request. The callback keeps the
        // tag to choose between sending and reporting.
        HwRcsMtsApi.getInstance()
                .notifyFile(null, entity, HwRcsMtsUtils.getMessageServiceType(sendFileEntity.getMsgServiceType()),
                        new NotifyMtsFileResponseCallback(sendFileEntity, mediaTag));
    }

    /**
     * Report the status after send mts message
     * @param sendFileEntity send file info
     */
    private void reportSendStatus(HwRcsMtsApi.MtsMessageParams sendFileEntity) {
        // A user cancel is told apart from a plain upload failure only by the interrupted flag.
        if (sendFileEntity.isInterrupted()) {
            mRcsMtsSenderListener.reportProcessingStatus(sendFileEntity,
                    FileStatus.STATUS_UPLOAD_FILE_USER_CANCELED, -1);
        } else {
            mRcsMtsSenderListener.reportProcessingStatus(sendFileEntity, FileStatus.STATUS_UPLOAD_FAIL, -1);
        }
    }

    /**
     * Only a mapped service type of 1 leads to a send; any other value is logged and no status is
     * reported. The outcome of a send arrives through ListenNewMtsMsgSent as
     * CMD_SEND_MST_MESSAGE_SUCCESS or CMD_SEND_MST_MESSAGE_FAIL.
     */
    private void sendMtsMessageToRemote(HwRcsMtsApi.MtsMessageParams sendFileEntity) {
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "UploadProcessCallback: comId: %s, messageId: %s",
                MoreStrings.toSafeString(sendFileEntity.getRecipient()),
                MoreStrings.toSafeString(sendFileEntity.getMsgId())));
        HwLogUtil.i(TAG, MtsLog.getSendMtsLog(sendFileEntity.getMsgId(), "Send MTS message."));
        int msgServiceType = HwRcsMtsUtils.getMessageServiceType(sendFileEntity.getMsgServiceType());
        if (msgServiceType == 1) {
            HwLogUtil.d(TAG, String.format(Locale.ROOT, "UploadProcessCallback:sendRcsMessage"
                            + "comId = %s, messageId = %s",
                    MoreStrings.toSafeString(sendFileEntity.getRecipient()),
                    MoreStrings.toSafeString(sendFileEntity.getMsgId())));
            MessageParams createOneMsgParam = makeRcsMessageParams(sendFileEntity);
            // The result comes back later through ListenNewMtsMsgSent under the same message id,
            // which is how sendMtsMessageSuccess finds the map entry.
            HiRcsImApi.sendMessage(sendFileEntity.getMsgId(), sendFileEntity.getRecipient(), createOneMsgParam);
        } else {
            HwLogUtil.e(TAG, "msgServiceType is invalid");
        }
    }

    /**
     * Builds the plain MessageParams for the instant message send. Header fields and accounts come
     * from setRcsMessageParams. File contents come as one copy per entry of the file list, or a
     * copy of the single content when the list is empty.
     */
    private MessageParams makeRcsMessageParams(HwRcsMtsApi.MtsMessageParams sendFileEntity) {
        MessageParams createOneMsgParam = new MessageParams();
        setRcsMessageParams(createOneMsgParam, sendFileEntity);
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "senderPhoneNumber = %s,RecipientPhoneNumber= %s, MsgOpType = %d",
                MoreStrings.maskPhoneNumber(sendFileEntity.getSenderPhoneNumber()),
                MoreStrings.maskPhoneNumber(sendFileEntity.getRecipientPhoneNumber()),
                createOneMsgParam.getMsgOptionType()));
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "getMsgServiceType = %d", createOneMsgParam.getMsgServiceType()));

        List<MessageFileContent> fileContentList = sendFileEntity.getFileContentList();
        MessageFileContent singleMediaData = sendFileEntity.getFileContent();
        List<MessageFileContent> messageFileContentList = new ArrayList<>();
        if (fileContentList != null && fileContentList.size() != 0) {
            // a message may carry more than one big file.
            for (MessageFileContent mediaContent : fileContentList) {
                MessageFileContent rcsFileContent = rcsFileFileContentByMediaData(mediaContent);
                // Every copy takes its name and duration from the message's single file content,
                // not from its own entry.
                rcsFileContent.setFileName(singleMediaData.getFileName());
                rcsFileContent.setFileDuration(singleMediaData.getFileDuration());
                HwLogUtil.d(TAG, String.format(Locale.ROOT,
                        "send getMsgServiceType getLongitude = %s, setLongitude = %s, getFileNote = %s",
                        MoreStrings.toSafeString(String.valueOf(mediaContent.getLongitude())),
                        MoreStrings.toSafeString(String.valueOf(mediaContent.getLongitude())),
                        MoreStrings.toSafeString(mediaContent.getFileNote())));
                messageFileContentList.add(rcsFileContent);
            }
        } else if (singleMediaData != null) {
            MessageFileContent rcsFileContent = rcsFileFileContentByMediaData(singleMediaData);
            rcsFileContent.setFileName(singleMediaData.getFileName());
            rcsFileContent.setFileDuration(singleMediaData.getFileDuration());
            messageFileContentList.add(rcsFileContent);
            HwLogUtil.d(TAG, String.format(Locale.ROOT,
                    "send singleMediaData getLongitude = %s, setLongitude = %s, getFileNote = %s",
                    MoreStrings.toSafeString(String.valueOf(singleMediaData.getLongitude())),
                    MoreStrings.toSafeString(String.valueOf(singleMediaData.getLongitude())),
                    MoreStrings.toSafeString(singleMediaData.getFileNote())));
        } else {
            HwLogUtil.e(TAG, "makeRcsMessageParams get file content list error");
        }
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "fileContentList.size= %d", messageFileContentList.size()));
        // One content goes into the single-content field; zero or several go into the list. For
        // example, three entries give a list of three, and no content at all gives an empty list.
        if (messageFileContentList.size() == 1) {
            createOneMsgParam.setFileContent(messageFileContentList.get(0));
        } else {
            createOneMsgParam.setFileContentList(messageFileContentList);
        }
        return createOneMsgParam;
    }

    /**
     * Copies routing and type fields, rebuilt caller and callee account objects, and a fixed text
     * body into the outgoing params.
     */
    private void setRcsMessageParams(MessageParams createOneMsgParam, HwRcsMtsApi.MtsMessageParams sendFileEntity) {
        createOneMsgParam.setMsgOptionType(sendFileEntity.getMsgOptionType());
        createOneMsgParam.setRecipientPhoneNumber(sendFileEntity.getRecipientPhoneNumber());
        createOneMsgParam.setSenderPhoneNumber(sendFileEntity.getSenderPhoneNumber());
        createOneMsgParam.setMsgServiceType(sendFileEntity.getMsgServiceType());
        createOneMsgParam.setMsgContentType(sendFileEntity.getMsgContentType());
        createOneMsgParam.setMsgOptionType(sendFileEntity.getMsgOptionType());

        AccountInfo rcsAccountInfo = makeCallerAccountInfo(sendFileEntity);
        createOneMsgParam.setCallerAccountInfo(rcsAccountInfo);

        List<AccountInfo> batchCalleeList = makeCalleeAccountInfoList(sendFileEntity);
        createOneMsgParam.setBatchCalleeList(batchCalleeList);

        createOneMsgParam.setTextContent("send mts");
    }

    /**
     * Returns null when the source has no caller info, which leaves the caller account unset on
     * the outgoing params.
     */
    private AccountInfo makeCallerAccountInfo(HwRcsMtsApi.MtsMessageParams rcsMessageParams) {
        AccountInfo rcsAccountInfo = null;
        if (rcsMessageParams.getCallerAccountInfo() != null) {
            rcsAccountInfo = new AccountInfo();
            rcsAccountInfo.setPhoneNumber(rcsMessageParams.getCallerAccountInfo().getPhoneNumber());
            rcsAccountInfo.setAccountId(rcsMessageParams.getCallerAccountInfo().getAccountId());
            HwLogUtil.d(TAG, String.format(Locale.ROOT, "createMessageParams,accountId is= %s",
                            MoreStrings.toSafeString(rcsAccountInfo.getAccountId())));
        }
        return rcsAccountInfo;
    }

    /**
     * Always returns a list, empty when the source has none; each callee is rebuilt from its
     * account id and phone number only.
     */
    private List<AccountInfo> makeCalleeAccountInfoList(HwRcsMtsApi.MtsMessageParams rcsMessageParams) {
        List<AccountInfo> batchCalleeList = new ArrayList<>();
        if (rcsMessageParams.getBatchCalleeList() != null) {
            HwLogUtil.d(TAG, String.format(Locale.ROOT,
                    "copy batch callee list = %d", rcsMessageParams.getBatchCalleeList().size()));
            for (AccountInfo calleeAccountInfo : rcsMessageParams.getBatchCalleeList()) {
                batchCalleeList.add(new AccountInfo(calleeAccountInfo.getAccountId(), calleeAccountInfo.getPhoneNumber()));
            }
        }
        return batchCalleeList;
    }

    /**
     * Creates a plain MessageFileContent holding only the fields listed here, whatever the runtime
     * type of mediaData.
     */
    private MessageFileContent rcsFileFileContentByMediaData(MessageFileContent mediaData) {
        MessageFileContent rcsFileContent = new MessageFileContent();
        rcsFileContent.setFilePath(mediaData.getFilePath());
        rcsFileContent.setFileSoundWave(mediaData.getFileSoundWave());
        rcsFileContent.setFileNote(mediaData.getFileNote());
        rcsFileContent.setFileUrl(mediaData.getFileUrl());
        rcsFileContent.setThumbUrl(mediaData.getThumbUrl());
        rcsFileContent.setFileSubIndex(mediaData.getFileSubIndex());
        rcsFileContent.setFileAesKey(mediaData.getFileAesKey());
        rcsFileContent.setFileHeight(mediaData.getFileHeight());
        rcsFileContent.setFileWidth(mediaData.getFileWidth());
        rcsFileContent.setFileSize(mediaData.getFileSize());
        rcsFileContent.setLatitude(mediaData.getLatitude());
        rcsFileContent.setLongitude(mediaData.getLongitude());
        rcsFileContent.setFileNote(mediaData.getFileNote());
        return rcsFileContent;
    }

    /**
     * Removes both encrypted copies of every MtsMessageFileContent in the list; other content
     * types are skipped.
     */
    private void deleteEncryptFile(List<MessageFileContent> fileContentList) {
        for (MessageFileContent tmpFileContent : fileContentList) {
            if (tmpFileContent instanceof HwRcsMtsApi.MtsMessageFileContent) {
                HwRcsMtsApi.MtsMessageFileContent fileContent = (HwRcsMtsApi.MtsMessageFileContent) tmpFileContent;
                FileUtils.delete(fileContent.getEncryptFilePath());
                FileUtils.delete(fileContent.getEncryptThumbPath());
            }
        }
    }

    /**
     * Any single failed upload, thumbnail or original, fails the whole message. Encrypted copies
     * are deleted, the failure is notified, and the entry is removed, so later results for the
     * same id are dropped by the null check above.
     */
    private void uploadFileFail(Message msg) {
        HwLogUtil.i(TAG, "onProcessfail:");
        Object data = msg.obj;
        if (data == null || !(data instanceof Bundle)) {
            HwLogUtil.e(TAG, "uploadFileFail wrong message type");
            return;
        }

        Bundle uploadInfo = (Bundle) data;
        long messageId = uploadInfo.getLong(KEY_MESSAGE_ID);
        HwRcsMtsApi.MtsMessageParams sendFileEntity = mRcsSendFileMap.get(messageId);
        if (sendFileEntity == null || sendFileEntity.getFileContentList() == null) {
            return;
        }

        // delete the encrypt file when upload process fail.
        deleteEncryptFile(sendFileEntity.getFileContentList());
        HwLogUtil.i(TAG, MtsLog.getSendMtsLog(sendFileEntity.getMsgId(), "Upload MTS fail"));
        notifyMtsFile(sendFileEntity, false);
        mRcsSendFileMap.remove(messageId);
    }

    /**
     * Stores the uploaded byte count on the thumbnail or original of one file, then lets the
     * params compute an overall percentage. A report goes out only when that percentage rose: with
     * a last value of 40, a new 40 is dropped and a new 41 is sent.
     */
    private void reportUploadProgress(Message msg) {
        Object data = msg.obj;
        if (data == null || !(data instanceof Bundle)) {
            HwLogUtil.e(TAG, "reportUploadProgress wrong message type");
            return;
        }
        Bundle uploadInfo = (Bundle) data;
        long messageId = uploadInfo.getLong(KEY_MESSAGE_ID);
        HwRcsMtsApi.MtsMessageParams sendFileEntity = mRcsSendFileMap.get(messageId);
        if (sendFileEntity == null || sendFileEntity.getFileContentList() == null) {
            return;
        }
        int fileIndex = uploadInfo.getInt(KEY_FILE_INDEX);
        int uploadSize = uploadInfo.getInt(KEY_UPLOAD_SIZE);
        boolean isThumb = uploadInfo.getBoolean(KEY_IS_THUMB);
        List<MessageFileContent> messageFileContents = sendFileEntity.getFileContentList();
        // Unlike the other index checks in this class, negative indices are rejected here as well.
        if (messageFileContents == null || fileIndex >= messageFileContents.size() || fileIndex < 0) {
            HwLogUtil.e(TAG, "reportUploadProgress Param fileIndex or messageFileContents is illegal");
            return;
        }
        MessageFileContent tmpFileContent = messageFileContents.get(fileIndex);
        if (tmpFileContent != null && tmpFileContent instanceof HwRcsMtsApi.MtsMessageFileContent) {
            HwRcsMtsApi.MtsMessageFileContent mediaData = (HwRcsMtsApi.MtsMessageFileContent) tmpFileContent;
            if (isThumb) {
                mediaData.setThumbFileUploadSize(uploadSize);
            } else {
                mediaData.setFileUploadSize(uploadSize);
            }
            int lastPercentage = sendFileEntity.getLastPercentage();
            int percentage = sendFileEntity.getUploadPercentage();
            HwLogUtil.d(TAG, String.format(Locale.ROOT,
                    "reportUploadProgress lastPercentage = %d, uploadPercentage = %d", lastPercentage, percentage));
            if (percentage > lastPercentage) {
                mRcsMtsSenderListener.reportOnUploadProgress(sendFileEntity, percentage);
            }
        } else {
            HwLogUtil.e(TAG, "uploadFileSuccess wrong message type or null message");
        }
    }

    /**
     * Closes a successful send. Fragments are deleted while the entry is still in the map, then
     * the status is reported and the entry removed. Finally the sent callback gets the global
     * message id and time from the Bundle.
     */
    private void sendMtsMessageSuccess(Message msg) {
        Object data = msg.obj;
        if (data == null || !(data instanceof Bundle)) {
            HwLogUtil.e(TAG, "sendMtsMessageSuccess wrong message type");
            return;
        }
        Bundle messageInfo = (Bundle) data;
        long messageId = messageInfo.getLong(KEY_MESSAGE_ID);
        int statusCode = msg.arg1;
        // Must run before the remove below, because deleteFileFragement finds the params through
        // the map.
        deleteFileFragement(messageId);
        HwRcsMtsApi.MtsMessageParams sendFileEntity = mRcsSendFileMap.get(messageId);
        mRcsMtsSenderListener.reportProcessingStatus(sendFileEntity, FileStatus.STATUS_SEND_MTS_MSG_SUCCESS,
                statusCode);
        mRcsSendFileMap.remove(messageId);
        HwLogUtil.d(TAG, "send file listen on mts msg sent complete.");
        String globalMessageId = messageInfo.getString("globalMessageId");
        long messageTime = messageInfo.getLong("messageTime");
        // sendFileEntity is a local reference taken before removal, so this report still gets the
        // params.
        mRcsMtsSenderListener.reportOnMtsMsgSent(sendFileEntity, globalMessageId, messageTime);
    }

    /**
     * obj is the boxed message id posted by onMessageSendFailed, and arg1 is the response code.
     */
    private void sendMtsMessageFail(Message msg) {
        long messageId = (Long) msg.obj;
        int statusCode = msg.arg1;
        deleteFileFragement(messageId);
        HwRcsMtsApi.MtsMessageParams sendFileEntity = mRcsSendFileMap.get(messageId);
        mRcsMtsSenderListener.reportProcessingStatus(sendFileEntity, FileStatus.STATUS_SEND_MTS_MSG_FAIL, statusCode);
        mRcsSendFileMap.remove(messageId);
    }

    /**
     * Deletes the cache folder of a big file's fragments under the app's external files directory.
     * The folder is named after the source file name up to its first dot. For example, source
     * video.part.mp4 with cache root /ext gives /ext/video/.
     */
    private void deleteFileFragement(long messageId) {
        HwRcsMtsApi.MtsMessageParams sendFileEntity = mRcsSendFileMap.get(messageId);
        if (sendFileEntity == null) {
            HwLogUtil.d(TAG, "sendFileEntity is null");
            return;
        }

        MessageFileContent fileContent = sendFileEntity.getFileContent();
        List<MessageFileContent> fileContentList = sendFileEntity.getFileContentList();
        if (fileContent == null || fileContentList == null || fileContentList.size() == 0) {
            HwLogUtil.e(TAG, "Delete big file fragment, but file content is null.");
            return;
        }
        String filePath = fileContent.getFilePath();
        if (TextUtils.isEmpty(filePath)) {
            HwLogUtil.e(TAG, "Delete big file fragment, filePath is null.");
            return;
        }
        // Files that HwRcsMtsUtils does not class as big have no fragment folder, so nothing is
        // deleted.
        if (!HwRcsMtsUtils.isBigFile(mRcsContext, filePath, sendFileEntity.getMsgServiceType())) {
            return;
        }

        String sourceFilePath = fileContent.getFilePath();
        File sourceFile = new File(sourceFilePath);
        if (!sourceFile.exists()) {
            HwLogUtil.e(TAG, "Delete big file fragment,but source file not exists.");
            return;
        }

        String cachePath;
        try {
            // getExternalFilesDir can return null when external storage is not available.
            File externalDir = mRcsContext.getExternalFilesDir(null);
            if (externalDir == null) {
                HwLogUtil.e(TAG, "External files dir is null");
                return;
            }
            cachePath = externalDir.getCanonicalPath();
        } catch (IOException ex) {
            HwLogUtil.e(TAG, "IOException error");
            return;
        }
        // Splits the name on an escaped dot, since split takes a regular expression; a name
        // without a dot is used whole.
        String[] filePaths = sourceFile.getName().split("\\.");
        String fileDirPath = cachePath + "/" + filePaths[0] + "/";
        File fileDir = new File(fileDirPath);

        if (fileDir.exists()) {
            FileUtils.deleteRecursive(mRcsContext, fileDir);
        }
    }

    /**
     * Applies each cloud entry to the file content with the same index in the forward's content
     * map. Flag 1 starts uploads, flag 2 reuses an earlier media id, and other flags are only
     * logged. Without any flag-1 entry the message is sent at once; otherwise sending waits for
     * the uploads to finish in handleForwardUploadSuccess.
     */
    private void getForwardParamSuccess(Message msg) {
        ForwardResponse forwardResponse = (ForwardResponse) msg.obj;
        HwRcsMtsApi.MtsMessageParams rcsMtsMessageParams = forwardResponse.mRcsForwardMtsMessage;
        HwRcsMtsResponse rcsResponse = forwardResponse.mRcsResponse;
        Map<Integer, HwRcsMtsApi.MtsMessageFileContent> rcsFileContentMap = forwardResponse.mRcsFileContentMap;
        if (rcsFileContentMap == null) {
            HwLogUtil.e(TAG, "Cannot get file content map.");
            return;
        }
        boolean hasUploadFile = false;
        List<ForwardOutputFileInfoEntity> entities = ((FileResponseEntity) rcsResponse.getData())
                .getForwardOutputFileInfoList();
        for (ForwardOutputFileInfoEntity outputEntity : entities) {
            if (outputEntity.getFileCopyFlag() == 1) {
                hasUploadFile = true;
                OutputFileInfoEntity outputFileInfo = outputEntity.getOutputFileInfo();
                handleOutputFileInfo(outputFileInfo, forwardResponse.mRcsForwardMtsMessage, rcsFileContentMap);
            } else if (outputEntity.getFileCopyFlag() == 2) {
                handleOutputMediaEntity(outputEntity.getOutputMediaId(), forwardResponse, rcsFileContentMap);
            } else {
                HwLogUtil.d(TAG,
                        String.format(Locale.ROOT, "getForwardParamSuccess,error copy flag from cloud %s",
                                MoreStrings.toSafeString(outputEntity.toString())));
            }
        }
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "getForwardParamSuccess, messageId = %s",
                MoreStrings.toSafeString(forwardResponse.mRcsForwardMtsMessage.getMsgId())));
        // For content type 11, parameter success is reported per nested message through
        // onGetIndividualForwardParamSuccess rather than once for the whole message.
        if (rcsMtsMessageParams.getMsgContentType() == 11) {
            onGetIndividualForwardParamSuccess(rcsMtsMessageParams);
        } else {
            mRcsMtsSenderListener.reportOnGetForwardParamSuccess(rcsMtsMessageParams);
        }
        // Example: two entries both with flag 2 leave hasUploadFile false, so the send happens
        // here; a single flag-1 entry defers it.
        if (!hasUploadFile) {
            HwLogUtil.d(TAG, "upload complete");
            if (rcsMtsMessageParams.getMsgContentType() == 11) {
                HwLogUtil.d(TAG, "Has no upload file ,send one by one forward message");
                sendOneByOneForwardMessage(rcsMtsMessageParams);
            } else {
                HiRcsImApi.sendMessage(rcsMtsMessageParams.getMsgId(), rcsMtsMessageParams.getRecipient(),
                        rcsMtsMessageParams);
            }
        }
    }

    /**
     * Forward counterpart of uploadMediaFileApply. It sets the media id and size on the mapped
     * content, queues the thumbnail upload when a local thumbnail and thumb target exist, then
     * queues the original. These tasks report through ForwardUploadProcessCallback and are not
     * added to the params' uploader task list.
     */
    private void handleOutputFileInfo(OutputFileInfoEntity outputFileInfo, HwRcsMtsApi.MtsMessageParams messageParams,
            Map<Integer, HwRcsMtsApi.MtsMessageFileContent> rcsFileContentMap) {
        HwLogUtil.d(TAG, "handleOutputFileInfo");
        if (messageParams == null) {
            HwLogUtil.e(TAG, "messageParams is null");
            return;
        }
        int contentIndex = outputFileInfo.getContentIndex();
        // A content index absent from the map is skipped with only a log, and no upload starts for
        // it.
        HwRcsMtsApi.MtsMessageFileContent rcsFileContent = rcsFileContentMap.get(contentIndex);
        if (rcsFileContent == null) {
            HwLogUtil.d(TAG,
                    String.format(Locale.ROOT, "fileContent is null, contentIndex is: %d", contentIndex));
            return;
        }
        String filePath = rcsFileContent.getFilePath();
        rcsFileContent.setFileUrl(outputFileInfo.getMediaId());
        rcsFileContent.setFileSize((int) FileUtils.getFileSize(filePath));
        // The thumb url is set whenever the cloud returns a thumb target; isUploadComplete then
        // also waits for that thumbnail's success flag.
        if (outputFileInfo.getThumbOutputFile() != null) {
            rcsFileContent.setThumbUrl(outputFileInfo.getThumbOutputFile().getMediaId());
        }
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "originPath is: %s, fileSize is: %d",
                MoreStrings.toSafeString(filePath), rcsFileContent.getFileSize()));
        String thumbPath = rcsFileContent.getThumbPath();
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "thumbPath is %s", MoreStrings.toSafeString(thumbPath)));

        // The thumbnail is uploaded only when the cloud also returned a thumb target.
        if (thumbPath != null && !rcsFileContent.getThumbPath().equals("")
                && outputFileInfo.getThumbOutputFile() != null) {
            File thumbFile = new File(rcsFileContent.getEncryptThumbPath());
            rcsFileContent.setThumbSize((int) FileUtils.getFileSize(thumbPath));
            HwLogUtil.d(TAG, String.format(Locale.ROOT, "thumb fileSize is: %d", rcsFileContent.getThumbSize()));
            HttpUploaderTask uploadThumbTask = new HttpUploaderTask(outputFileInfo.getThumbOutputFile().getUrl(),
                    thumbFile, outputFileInfo.getThumbOutputFile(),
                    new ForwardUploadProcessCallback(messageParams, rcsFileContent, true));
            uploadThumbTask.setEncryptLength(FileUtils.getFileSize(rcsFileContent.getEncryptThumbPath()));
            mRcsThreadPoolExecutor.execute(uploadThumbTask);
        }

        File original = new File(rcsFileContent.getEncryptFilePath());
        HttpUploaderTask uploadOriginal = new HttpUploaderTask(outputFileInfo.getUrl(), original, outputFileInfo,
                new ForwardUploadProcessCallback(messageParams, rcsFileContent, false));
        uploadOriginal.setEncryptLength(FileUtils.getFileSize(rcsFileContent.getEncryptFilePath()));
        mRcsThreadPoolExecutor.execute(uploadOriginal);
    }

    /**
     * Forward counterpart of the reuse path: the mapped content takes the earlier media id and AES
     * key and is marked uploaded. No send or notify starts here; getForwardParamSuccess decides
     * that after all entries are applied.
     */
    private void handleOutputMediaEntity(OutputMediaEntity outputMediaId, ForwardResponse forwardResponse,
            Map<Integer, HwRcsMtsApi.MtsMessageFileContent> rcsFileContentMap) {
        HwRcsMtsApi.MtsMessageParams params = forwardResponse.mRcsForwardMtsMessage;
        if (params == null) {
            return;
        }
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "handleOutputMediaEntity contentIndex = %d",
                outputMediaId.getContentIndex()));
        HwRcsMtsApi.MtsMessageFileContent rcsFileContent = rcsFileContentMap.get(outputMediaId.getContentIndex());
        if (rcsFileContent == null) {
            HwLogUtil.e(TAG, "handleOutputMediaEntity. fileContent is null");
            return;
        }
        rcsFileContent.setIsUploadSuccess(true);
        rcsFileContent.setFileUrl(outputMediaId.getMediaId());
        rcsFileContent.setFileAesKey(outputMediaId.getOutputAesKey());

        HwLogUtil.d(TAG, String.format(Locale.ROOT, "handleOutputMediaEntity getThumbPath =%s",
                MoreStrings.toSafeString(rcsFileContent.getThumbPath())));
        // The thumbnail counts as done only when both a thumb media id and a local thumb path
        // exist.
        if (outputMediaId.getThumbMediaIdInfo() != null && rcsFileContent.getThumbPath() != null) {
            rcsFileContent.setIsThumbUploadSuccess(true);
            rcsFileContent.setThumbUrl(outputMediaId.getThumbMediaIdInfo().getMediaId());
        }
    }

    /**
     * Reports a failed parameter request with code -1. For content type 11, each nested message is
     * reported separately under its own id and content type. The loop stops at the first entry
     * that is not an MtsForwardMessageInfo, so later entries get no report.
     */
    private void getForwardParamFail(Message msg) {
        if (msg.obj instanceof HwRcsMtsApi.MtsMessageParams) {
            HwRcsMtsApi.MtsMessageParams mtsForwardMessage = (HwRcsMtsApi.MtsMessageParams) msg.obj;
            if (mtsForwardMessage.getMsgContentType() == 11) {
                HwLogUtil.d(TAG, "getForwardParamFail enter");
                List<ForwardMessageInfo> forwardMessageInfo = mtsForwardMessage.getForwardMessageInfoList();
                if (forwardMessageInfo == null) {
                    return;
                }
                int size = forwardMessageInfo.size();
                for (int index = 0; index < size; index++) {
                    ForwardMessageInfo messagItem = forwardMessageInfo.get(index);
                    if (!(messagItem instanceof HwRcsMtsApi.MtsForwardMessageInfo)) {
                        return;
                    }
                    HwRcsMtsApi.MtsForwardMessageInfo mtsMessageInfo = (HwRcsMtsApi.MtsForwardMessageInfo) messagItem;
                    HwRcsMtsApi.MtsMessageParams splitMessageParam = new HwRcsMtsApi.MtsMessageParams(
                            mtsForwardMessage);
                    splitMessageParam.setMsgContentType(mtsMessageInfo.getMsgContentType());
                    splitMessageParam.setMsgId(mtsMessageInfo.getMsgId());
                    splitMessageParam.setRecipient(mtsForwardMessage.getRecipient());
                    mRcsMtsSenderListener.reportProcessingStatus(splitMessageParam, FileStatus.STATUS_GET_PARAM_FAILED,
                            -1);
                }
            } else {
                // Any other content type gets a single report for the whole forward message.
                mRcsMtsSenderListener.reportProcessingStatus(mtsForwardMessage, FileStatus.STATUS_GET_PARAM_FAILED,
                        -1);
            }
        }
    }

    /**
     * Marks the original or thumbnail of the uploaded content as done, then checks the whole
     * forward tree before notifying the cloud.
     */
    private void handleForwardUploadSuccess(Message msg) {
        ForwardUploadResponse uploadResponse = (ForwardUploadResponse) msg.obj;
        HwRcsMtsApi.MtsMessageParams rcsMessageParams = uploadResponse.mRcsMessageParams;
        HwLogUtil.d(TAG,
                String.format(Locale.ROOT, "handleForwardUploadSuccess, isThumb= %b", uploadResponse.isThumb));
        if (rcsMessageParams == null) {
            return;
        }

        List<ForwardMessageInfo> forwardMessageInfoList = rcsMessageParams.getForwardMessageInfoList();
        if (forwardMessageInfoList == null) {
            return;
        }
        HwRcsMtsApi.MtsMessageFileContent rcsFileContent = uploadResponse.mRcsFileContent;
        if (rcsFileContent == null) {
            HwLogUtil.d(TAG, "fileContent is null.");
            return;
        }
        if (!uploadResponse.isThumb) {
            rcsFileContent.setIsUploadSuccess(true);
        } else {
            rcsFileContent.setIsThumbUploadSuccess(true);
        }
        // The notify waits until every file in the nested forward tree is done, so only the last
        // upload success triggers it.
        if (isUploadComplete(forwardMessageInfoList)) {
            notifyForwardMtsFile(rcsMessageParams, true);
        }
    }

    /**
     * Walks the forward tree depth first and returns false at the first problem file. A problem
     * file is one whose original is not uploaded, whose thumb url is set but thumbnail not
     * uploaded, or that is not an MtsMessageFileContent. Nodes without files or children count as
     * done, so an empty list returns true.
     */
    private boolean isUploadComplete(List<ForwardMessageInfo> forwardMessageInfoList) {
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "isUploadComplete = %d", forwardMessageInfoList.size()));
        for (ForwardMessageInfo forwardMessageInfo : forwardMessageInfoList) {
            HwLogUtil.d(TAG, String.format(Locale.ROOT, "contentType = %d", forwardMessageInfo.getMsgContentType()));
            if (forwardMessageInfo.getFileContentList() != null) {
                int size = forwardMessageInfo.getFileContentList().size();
                for (int index = 0; index < size; index++) {
                    MessageFileContent messageFileContent = forwardMessageInfo.getFileContentList().get(index);
                    if (messageFileContent instanceof HwRcsMtsApi.MtsMessageFileContent) {
                        HwRcsMtsApi.MtsMessageFileContent mediaFileContent = (HwRcsMtsApi.MtsMessageFileContent)
                                messageFileContent;
                        if (!mediaFileContent.getIsUploadSuccess()) {
                            HwLogUtil.d(TAG, String.format(Locale.ROOT, "isUploadSuccess false fileContent = %d", index));
                            return false;
                        } else if (mediaFileContent.getThumbUrl() != null && !mediaFileContent.getIsThumbUploadSuccess()) {
                            HwLogUtil.d(TAG,
                                    String.format(Locale.ROOT, "isUploadSuccess false thumb fileContent= %d", index));
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            }
            // Nested forwards are checked recursively, so a file several levels down can hold up
            // the whole message.
            if (forwardMessageInfo.getForwardMessageInfoList() != null) {
                if (!isUploadComplete(forwardMessageInfo.getForwardMessageInfoList())) {
                    HwLogUtil.d(TAG, "is UploadSuccess false forward message Infolist");
                    return false;
                }
            }
        }
        HwLogUtil.d(TAG, "isUploadSuccess true");
        return true;
    }

    /**
     * Each failing upload sends its own failure notify with tag 2.
     */
    private void handleForwardUploadFail(Message msg) {
        ForwardUploadResponse uploadResponse = (ForwardUploadResponse) msg.obj;
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "upload file fail. isThumb = %b", uploadResponse.isThumb));
        notifyForwardMtsFile(uploadResponse.mRcsMessageParams, false);
    }

    /**
     * Notifies the cloud about every file in the forward tree regardless of upload flags, using
     * the AES key from AesUtils and service type 0. Tag 1 on success or 2 on failure tells
     * NotifyMtsFileResponseCallback whether to send or report.
     */
    private void notifyForwardMtsFile(HwRcsMtsApi.MtsMessageParams message, boolean isSuccess) {
        List<ForwardMessageInfo> forwardMessageInfoList = message.getForwardMessageInfoList();
        if (forwardMessageInfoList == null) {
            HwLogUtil.e(TAG, "notifyForwardMtsFile forwardMessageInfoList is null");
            return;
        }

        NotifyFileEntity notifyFileEntity = new NotifyFileEntity();
        List<MediaIdEntity> mediaIdEntityList = new ArrayList<>();
        fillMediaIdEntityList(forwardMessageInfoList, mediaIdEntityList);
        notifyFileEntity.setAccountId(HwRcsMtsUtils.getAccountId(mRcsContext));
        notifyFileEntity.setDeviceId(TelephonyUtil.getSn());
        notifyFileEntity.setDeviceType(DeviceTypeEnum.HANDSET_APP.value());
        notifyFileEntity.setNotifyAesKey(AesUtils.getAesKey(mRcsContext));
        notifyFileEntity.setMediaIdList(mediaIdEntityList);

        int mediaTag = isSuccess ? 1 : 2;
        notifyFileEntity.setMediaTag(mediaTag);
        HwRcsMtsApi.getInstance()
                .notifyFile(null, notifyFileEntity, 0,
                        new NotifyMtsFileResponseCallback(message, mediaTag));
    }

    /**
     * Collects media ids depth first, with a node's own files appended before those of its nested
     * forwards. For example, node A with files a1 and a2 and child B with file b1 gives a1, a2,
     * b1.
     */
    private void fillMediaIdEntityList(List<ForwardMessageInfo> forwardList, List<MediaIdEntity> mediaIdEntityList) {
        for (ForwardMessageInfo forwardMessageInfo : forwardList) {
            List<MessageFileContent> messageFileContentList = forwardMessageInfo.getFileContentList();
            if (messageFileContentList != null) {
                for (MessageFileContent messageFileContent : messageFileContentList) {
                    MediaIdEntity mediaIdEntity = new MediaIdEntity();
                    mediaIdEntity.setThumbId(messageFileContent.getThumbUrl());
                    mediaIdEntity.setOriginId(messageFileContent.getFileUrl());
                    mediaIdEntityList.add(mediaIdEntity);
                }
            }

            List<ForwardMessageInfo> forwardList2 = forwardMessageInfo.getForwardMessageInfoList();
            if (forwardList2 != null) {
                fillMediaIdEntityList(forwardList2, mediaIdEntityList);
            }
        }
    }

    /**
     * Cancels only sends still in mRcsSendFileMap. A finished upload can't be cancelled and is
     * reported as STATUS_CANCEL_UPLOAD_FILE_FAIL. Otherwise the params are flagged interrupted,
     * which later steps check, and every registered uploader task is flagged too.
     */
    private void cancelUploadFile(Message msg) {
        long messageId = (Long) msg.obj;
        HwRcsMtsApi.MtsMessageParams sendFileEntity = mRcsSendFileMap.get(messageId);
        if (sendFileEntity == null) {
            HwLogUtil.e(TAG, "sendFileEntity is null");
            return;
        }
        if (sendFileEntity.isUploadComplete()) {
            HwLogUtil.e(TAG, "The MTS had been sent success. Cannot be cancelled.");
            mRcsMtsSenderListener.reportProcessingStatus(sendFileEntity, FileStatus.STATUS_CANCEL_UPLOAD_FILE_FAIL, -1);
            return;
        }
        // Set before reporting, so any step that checks isInterrupted afterwards sees it.
        sendFileEntity.setInterrupted(true);
        HwLogUtil.d(TAG, "uploadTask is interrupted");
        List<HttpUploaderTask> taskList = sendFileEntity.getUploaderTaskList();
        mRcsMtsSenderListener.reportProcessingStatus(sendFileEntity, FileStatus.STATUS_CANCEL_UPLOAD_FILE, -1);
        // The list is null until addUploadTask runs, for example while cloud parameters are still
        // pending. The flag alone then stops the send in getCloudParamResponseSuccess.
        if (taskList == null) {
            return;
        }
        for (HttpUploaderTask uploaderTask : taskList) {
            HwLogUtil.d(TAG, "uploaderTask is interrupted");
            uploaderTask.setInterrupted(true);
        }
        HwLogUtil.i(TAG, MtsLog.getCancelMtsLog(messageId, "Cancel send MTS message ok."));
    }

    /**
     * Splits a type-11 forward into one message per nested entry. Each is copied from the parent
     * with the entry's own id and content type and stored in mRcsSendFileMap, so its sent or
     * failed callback can find it. Media entries go through sendMtsMessageToRemote; forward
     * entries and type-1 text entries go through HiRcsImApi.sendMessage.
     */
    private void sendOneByOneForwardMessage(HwRcsMtsApi.MtsMessageParams sendMessageParam) {
        HwLogUtil.i(TAG, "sendOneByOneForwardMessage enter");
        List<ForwardMessageInfo> forwardList = sendMessageParam.getForwardMessageInfoList();
        if (forwardList == null) {
            return;
        }
        int size = forwardList.size();
        for (int index = 0; index < size; index++) {
            ForwardMessageInfo tmpMessageInfo = forwardList.get(index);
            // Stops at the first entry that is not an MtsForwardMessageInfo; earlier entries have
            // already been sent by then.
            if (!(tmpMessageInfo instanceof HwRcsMtsApi.MtsForwardMessageInfo)) {
                break;
            }
            HwRcsMtsApi.MtsForwardMessageInfo forwardMessageInfo = (HwRcsMtsApi.MtsForwardMessageInfo)
                    tmpMessageInfo;
            HwRcsMtsApi.MtsMessageParams splitMessageParam =
                    new HwRcsMtsApi.MtsMessageParams(sendMessageParam);

            splitMessageParam.setMsgContentType(forwardMessageInfo.getMsgContentType());
            splitMessageParam.setMsgId(forwardMessageInfo.getMsgId());
            splitMessageParam.setRecipient(sendMessageParam.getRecipient());
            mRcsSendFileMap.put(splitMessageParam.getMsgId(), splitMessageParam);

            if (HwRcsMtsUtils.isMediaContent(forwardMessageInfo.getMsgContentType())) {
                splitMessageParam.setFileId(forwardMessageInfo.getFileId());
                List<MessageFileContent> messageFileContentList =
                        forwardMessageInfo.getFileContentList();
                if (messageFileContentList != null && messageFileContentList.size() != 0) {
                    splitMessageParam.setFileContent(messageFileContentList.get(0));
                    // The first content becomes the single content and is removed from a longer
                    // list. For example, [a, b, c] leaves a as the single content and [b, c] as
                    // the list, while a one-item list keeps its item.
                    if (messageFileContentList.size() > 1) {
                        messageFileContentList.remove(0);
                    }
                }
                splitMessageParam.setFileContentList(messageFileContentList);
                // A media split carries no nested forwards, so the send sees a single-level
                // message.
                splitMessageParam.setForwardMessageInfoList(null);

                sendMtsMessageToRemote(splitMessageParam);
            }

            if (HwRcsMtsUtils.isForwardContent(forwardMessageInfo.getMsgContentType())) {
                List<ForwardMessageInfo> messageInfoList = forwardMessageInfo.getForwardMessageInfoList();
                // A forward split carries only its nested list; file fields are cleared so the
                // send sees no file content.
                splitMessageParam.setForwardMessageInfoList(messageInfoList);
                splitMessageParam.setFileContentList(null);
                splitMessageParam.setFileContent(null);

                HiRcsImApi.sendMessage(splitMessageParam.getMsgId(),
                        splitMessageParam.getRecipient(), splitMessageParam);
            }

            // content type 1: text message
            if (forwardMessageInfo.getMsgContentType() == 1) {
                splitMessageParam.setTextContent(forwardMessageInfo.getTextContent());
                HiRcsImApi.sendMessage(splitMessageParam.getMsgId(),
                        splitMessageParam.getRecipient(), splitMessageParam);
            }

            HwLogUtil.d(TAG, String.format(Locale.ROOT, "sendMtsMessageToRemote messageId = %d, "
                            + "contentType = %d", splitMessageParam.getMsgId(),
                    splitMessageParam.getMsgContentType()));
        }
    }

    /**
     * Reports parameter success per nested entry of a type-11 forward. Split params are built as
     * in sendOneByOneForwardMessage, but the entry's service type is copied as well. Entries that
     * are not MtsForwardMessageInfo are skipped, and these split params are not stored in the map.
     */
    private void onGetIndividualForwardParamSuccess(HwRcsMtsApi.MtsMessageParams rcsMtsMessageParams) {
        HwLogUtil.d(TAG, "onGetIndividualForwardParamSuccess enter");
        List<ForwardMessageInfo> forwardMessageInfoList = rcsMtsMessageParams.getForwardMessageInfoList();
        if (forwardMessageInfoList == null) {
            return;
        }
        int size = forwardMessageInfoList.size();
        for (int index = 0; index < size; index++) {
            if (!(forwardMessageInfoList.get(index) instanceof HwRcsMtsApi.MtsForwardMessageInfo)) {
                continue;
            }
            ForwardMessageInfo forwardMessageInfoEntity = forwardMessageInfoList.get(index);
            if (!(forwardMessageInfoEntity instanceof HwRcsMtsApi.MtsForwardMessageInfo)) {
                return;
            }
            HwRcsMtsApi.MtsForwardMessageInfo mtsForwardMessageInfo = (HwRcsMtsApi.MtsForwardMessageInfo)
                    forwardMessageInfoEntity;
            HwRcsMtsApi.MtsMessageParams forwardSplitMessage = new HwRcsMtsApi.MtsMessageParams(rcsMtsMessageParams);
            forwardSplitMessage.setMsgServiceType(mtsForwardMessageInfo.getMsgServiceType());
            forwardSplitMessage.setMsgContentType(mtsForwardMessageInfo.getMsgContentType());
            forwardSplitMessage.setMsgId(mtsForwardMessageInfo.getMsgId());
            forwardSplitMessage.setRecipient(rcsMtsMessageParams.getRecipient());
            if (HwRcsMtsUtils.isMediaContent(mtsForwardMessageInfo.getMsgContentType())) {
                forwardSplitMessage.setFileId(mtsForwardMessageInfo.getFileId());
                forwardSplitMessage.setFileContentList(mtsForwardMessageInfo.getFileContentList());
                List<MessageFileContent> messageFileContentList = mtsForwardMessageInfo.getFileContentList();
                // A media entry must have at least one file content here, since get(0) is called
                // on its list.
                forwardSplitMessage.setFileContent(messageFileContentList.get(0));
                forwardSplitMessage.setForwardMessageInfoList(null);
                mRcsMtsSenderListener.reportOnGetParamSuccess(forwardSplitMessage);
            }
            if (HwRcsMtsUtils.isForwardContent(mtsForwardMessageInfo.getMsgContentType())) {
                List<ForwardMessageInfo> column = mtsForwardMessageInfo.getForwardMessageInfoList();
                forwardSplitMessage.setForwardMessageInfoList(column);
                forwardSplitMessage.setFileContentList(null);
                forwardSplitMessage.setFileContent(null);
                mRcsMtsSenderListener.reportOnGetForwardParamSuccess(forwardSplitMessage);
            }
            HwLogUtil.d(TAG, String.format(Locale.ROOT, "sendMtsMessageToRemote messageId = %d, "
                            + "contentType= %d", forwardSplitMessage.getMsgId(),
                    forwardSplitMessage.getMsgContentType()));
        }
    }

    /**
     * Nothing to upload or reuse: a type-11 forward is split and sent entry by entry, and any
     * other forward is sent as is.
     */
    private void handleForwardNoNeedCloudMtsFile(Message msg) {
        Object data = msg.obj;
        if (!(data instanceof HwRcsMtsApi.MtsMessageParams)) {
            return;
        }
        HwRcsMtsApi.MtsMessageParams mtsMessageParams = (HwRcsMtsApi.MtsMessageParams) data;
        if (mtsMessageParams.getMsgContentType() == 11) {
            HwLogUtil.d(TAG, "send one by one forward message");
            sendOneByOneForwardMessage(mtsMessageParams);
        } else {
            HiRcsImApi.sendMessage(mtsMessageParams.getMsgId(), mtsMessageParams.getRecipient(), mtsMessageParams);
        }
    }

    /**
     * Only reports parameter success; no send or upload starts from this step.
     */
    private void handleForwardCopyToLocal(Message msg) {
        Object data = msg.obj;
        if (!(data instanceof HwRcsMtsApi.MtsMessageParams)) {
            return;
        }
        HwRcsMtsApi.MtsMessageParams mtsForwardMessage = (HwRcsMtsApi.MtsMessageParams) data;
        mRcsMtsSenderListener.reportOnGetForwardParamSuccess(mtsForwardMessage);
    }

    /**
     * Maps content type 13 to media type 5 and passes every other value through; for example, 13
     * gives 5 and 4 gives 4.
     */
    private int getMsgMediaType(int msgContentType) {
        int msgMediaType = msgContentType;
        if (msgContentType == 13) {
            msgMediaType = 5;
        }
        return msgMediaType;
    }

    /**
     * Response handler for a media delete request: success is ignored, and failure only logs the
     * message id.
     */
    private static class DeleteMediaFileResponseCallback implements IRequestCallback<String> {
        private HwRcsMtsApi.MtsMessageParams msgParams;

        DeleteMediaFileResponseCallback(HwRcsMtsApi.MtsMessageParams msgParams) {
            this.msgParams = msgParams;
        }

        @Override
        public void onRequestSuccess(int statusCode, String responseString) {

        }

        @Override
        public void onRequestFailure(int statusCode, String response) {
            HwLogUtil.e(TAG, String.format(Locale.ROOT, "DeleteMediaFileResponseCallback onRequestFailure msgId = %d",
                    msgParams.getMsgId()));
        }
    }

    /**
     * Turns HiRcsImApi send results into messages on this handler instead of acting directly, so
     * the follow-up runs on the handler's thread. Results for content types that HwRcsMtsUtils
     * does not count as media are ignored.
     */
    private class ListenNewMtsMsgSent implements HiRcsImApi.OnNewMessageSentListener {
        @Override
        public void onMessageSendFailed(long messageId, Bundle params) {
            if (params == null) {
                HwLogUtil.e(TAG, "params are null in onMessageSendFailed");
                return;
            }
            int messageGscType = params.getInt("message_content_type");
            int responseCode = params.getInt("message_response_code");
            HwLogUtil.i(TAG, MtsLog.getSendMtsLog(messageId, "Send MTS message fail."));
            if (!HwRcsMtsUtils.isMediaContent(messageGscType)) {
                return;
            }
            // obj is the message id boxed as a Long, which sendMtsMessageFail unboxes, and arg1
            // carries the response code.
            obtainMessage(CMD_SEND_MST_MESSAGE_FAIL, responseCode, 0, messageId).sendToTarget();
        }

        @Override
        public void onMessageSent(long messageId, Bundle params) {
            if (params == null) {
                HwLogUtil.e(TAG, "params are null in onMessageSent.");
                return;
            }
            int messageGscType = params.getInt("message_content_type");
            if (!HwRcsMtsUtils.isMediaContent(messageGscType)) {
                return;
            }
            HwLogUtil.i(TAG, MtsLog.getSendMtsLog(messageId, "Send MTS message success."));
            // These Bundle keys are read back in sendMtsMessageSuccess to fill the sent callback.
            Bundle messageInfo = new Bundle();
            messageInfo.putLong(KEY_MESSAGE_ID, messageId);
            messageInfo.putString("globalMessageId", params.getString("global_message_id"));
            messageInfo.putLong("messageTime", params.getLong("message_time"));
            int responseCode = params.getInt("message_response_code");
            obtainMessage(CMD_SEND_MST_MESSAGE_SUCCESS, responseCode, 0, messageInfo).sendToTarget();
        }

        @Override
        public void onFileSendInProgress(long msgId, String comId, int size, int totalSize) {
            HwLogUtil.i(TAG, String.format(Locale.ROOT, "onFileSendInProgress msgId: %s",
                    MoreStrings.toSafeString(msgId)));
        }
    }

    /**
     * Continues after the cloud notify for both plain sends and forwards, and calls the handler's
     * methods directly rather than posting a message. With tag 1, a good response sends the
     * message, split per entry for content type 11, and a failed request reports
     * STATIS_NOTIFY_MTS_FAIL. With tag 2, either outcome ends in reportSendStatus.
     */
    public class NotifyMtsFileResponseCallback implements IRequestCallback<String> {
        private HwRcsMtsApi.MtsMessageParams rcsMessageParams;

        private int rcsMediaTag;

        NotifyMtsFileResponseCallback(HwRcsMtsApi.MtsMessageParams sendFileEntity, int mediaTag) {
            this.rcsMessageParams = sendFileEntity;
            this.rcsMediaTag = mediaTag;
        }

        @Override
        public void onRequestSuccess(int statusCode, String response) {
            HwLogUtil.i(TAG, MtsLog.getSendMtsLog(rcsMessageParams.getMsgId(), "Notify response ok."));
            // A null body stops the flow without any report to the listener.
            if (response == null) {
                HwLogUtil.e(TAG, "Cloud side return response null");
                return;
            }
            // The parsed response is used only for its description in the log; the next step
            // depends on the tag alone.
            HwRcsMtsResponse<FileResponseEntity> notifyResponse = new Gson().fromJson(response,
                    new TypeToken<HwRcsMtsResponse<FileResponseEntity>>() {
                    }.getType());
            HwLogUtil.d(TAG, String.format(Locale.ROOT, "NotifyMtsFileResponseCallbackonRequestSuccess, "
                            + "statusCode is: %d, responseString is: %s",
                    statusCode, MoreStrings.toSafeString(notifyResponse.getDesc())));
            if (rcsMediaTag == 1) {
                if (rcsMessageParams.getMsgContentType() == 11) {
                    HwLogUtil.d(TAG, "send one by one forward message");
                    sendOneByOneForwardMessage(rcsMessageParams);
                } else {
                    sendMtsMessageToRemote(rcsMessageParams);
                }
            } else {
                reportSendStatus(rcsMessageParams);
            }
        }

        @Override
        public void onRequestFailure(int statusCode, String response) {
            HwLogUtil.i(TAG, MtsLog.getSendMtsLog(rcsMessageParams.getMsgId(), "Notify response err"));
            // The server status code is pulled out of the error body and passed on with the
            // failure.
            int serverRspStatusCode = FileUtils.getServerRspStatusCode(response);
            if (rcsMediaTag == 1) {
                mRcsMtsSenderListener.reportProcessingStatus(rcsMessageParams,
                        FileStatus.STATIS_NOTIFY_MTS_FAIL, serverRspStatusCode);
            } else {
                reportSendStatus(rcsMessageParams);
            }
        }
    }

    /**
     * Called by an HttpUploaderTask. It turns each success, failure and progress event into a
     * Bundle message keyed by message id, file index and thumb flag. That lets uploadFileSuccess,
     * uploadFileFail and reportUploadProgress find the file content again.
     */
    private class MtsUploadProcessCallback implements UploadProcessCallBack {
        private int mRcsFileIndex;

        private boolean mRcsIsThumb;

        private long mRcsMessageId;

        MtsUploadProcessCallback(long messageId, int fileIndex, boolean isThumb) {
            mRcsMessageId = messageId;
            mRcsFileIndex = fileIndex;
            mRcsIsThumb = isThumb;
        }

        @Override
        public void onProcessSuccess(int statusCode) {
            Bundle fileInfo = new Bundle();
            fileInfo.putLong(KEY_MESSAGE_ID, mRcsMessageId);
            fileInfo.putInt(KEY_FILE_INDEX, mRcsFileIndex);
            fileInfo.putBoolean(KEY_IS_THUMB, mRcsIsThumb);
            fileInfo.putInt(KEY_STATUS_CODE_FROM_CLOUD, statusCode);
            obtainMessage(CMD_UPLOAD_SUCCESS, fileInfo).sendToTarget();
        }

        @Override
        public void onProcessFailure(int statusCode) {
            Bundle fileInfo = new Bundle();
            fileInfo.putLong(KEY_MESSAGE_ID, mRcsMessageId);
            fileInfo.putInt(KEY_FILE_INDEX, mRcsFileIndex);
            fileInfo.putBoolean(KEY_IS_THUMB, mRcsIsThumb);
            fileInfo.putInt(KEY_STATUS_CODE_FROM_CLOUD, statusCode);
            obtainMessage(CMD_UPLOAD_FAIL, fileInfo).sendToTarget();
        }

        @Override
        public void onProcessProgress(int fileSize, int uploadSize) {
            Bundle fileInfo = new Bundle();
            fileInfo.putLong(KEY_MESSAGE_ID, mRcsMessageId);
            fileInfo.putInt(KEY_FILE_INDEX, mRcsFileIndex);
            fileInfo.putBoolean(KEY_IS_THUMB, mRcsIsThumb);
            fileInfo.putInt(KEY_FILE_SIZE, fileSize);
            fileInfo.putInt(KEY_UPLOAD_SIZE, uploadSize);
            obtainMessage(CMD_UPLOAD_PROGRESS, fileInfo).sendToTarget();
        }
    }

    /**
     * Bridges the local processing task to this handler. Most results are posted as messages, but
     * a copy success also reports parameter success with the params this callback was built with.
     */
    private class MtsLocalProcessTaskCallback implements MtsLocalProcessTask.MtsLocalProcessCallback {
        private HwRcsMtsApi.MtsMessageParams sendFileEntity;

        MtsLocalProcessTaskCallback(HwRcsMtsApi.MtsMessageParams sendFileEntity) {
            this.sendFileEntity = sendFileEntity;
        }

        @Override
        public void onCopyToLocalSucess(long messageId, FileStatus fileStatus) {
            Bundle fileProcess = new Bundle();
            fileProcess.putLong(KEY_MESSAGE_ID, messageId);
            fileProcess.putString(KEY_STATUD_CODE, fileStatus.toString());
            obtainMessage(CMD_COPY_TO_LOCAL_SUCCESS, fileProcess).sendToTarget();
            // Unlike the posted status, this report is made on the calling thread rather than
            // through the handler.
            mRcsMtsSenderListener.reportOnGetParamSuccess(sendFileEntity);
        }

        @Override
        public void onCopyToLocalFail(long messageId, FileStatus fileStatus) {
            Bundle fileProcess = new Bundle();
            fileProcess.putLong(KEY_MESSAGE_ID, messageId);
            fileProcess.putString(KEY_STATUD_CODE, fileStatus.toString());
            obtainMessage(CMD_COPY_TO_LOCAL_FAIL, fileProcess).sendToTarget();
        }

        @Override
        public void onRequestCloudParamSuccess(int statusCode, HwRcsMtsResponse<FileResponseEntity> response,
                HwRcsMtsApi.MtsMessageParams sendFile) {
            // Wraps the three values so one Message can carry them to
            // getCloudParamResponseSuccess.
            UrlResponse urlResponse = new UrlResponse(statusCode, sendFile, response);
            obtainMessage(CMD_GET_PARAM_RESPONSE_SUCCESS, urlResponse).sendToTarget();
        }

        @Override
        public void onRequestCloudParamFail(int statusCode, long messageId) {
            Bundle fileProcess = new Bundle();
            fileProcess.putLong(KEY_MESSAGE_ID, messageId);
            fileProcess.putInt(KEY_STATUS_CODE_FROM_CLOUD, statusCode);
            obtainMessage(CMD_GET_PARAM_RESPONSE_FAIL, fileProcess).sendToTarget();
        }
    }

    /**
     * Carrier for a cloud parameter result; getCloudParamResponseSuccess reads its private fields
     * directly, which Java allows from the enclosing class.
     */
    public static class UrlResponse {
        private int mStatusCode;

        private HwRcsMtsApi.MtsMessageParams mSendFile;

        private HwRcsMtsResponse<FileResponseEntity> mResponse;

        UrlResponse(int statusCode, HwRcsMtsApi.MtsMessageParams sendFile,
                HwRcsMtsResponse<FileResponseEntity> rcsResponse) {
            mStatusCode = statusCode;
            mSendFile = sendFile;
            mResponse = rcsResponse;
        }
    }

    /**
     * Maps each outcome of MtsForwardTask to its own forward command code, together with the data
     * that code's handler expects in msg.obj.
     */
    private class ForwardMtsTaskCallback implements MtsForwardTask.ForwardMtsCallback {
        ForwardMtsTaskCallback() {}

        @Override
        public void onRequestCloudParamSuccess(int statusCode, HwRcsMtsResponse<FileResponseEntity> forwardResponse,
                HwRcsMtsApi.MtsMessageParams rcsForwardMtsmessageParams,
                Map<Integer, HwRcsMtsApi.MtsMessageFileContent> rcsFileContentMap) {
            ForwardResponse response = new ForwardResponse(statusCode, rcsForwardMtsmessageParams,
                    forwardResponse, rcsFileContentMap);
            obtainMessage(CMD_GET_FORWARD_PARAM_SUCCESS, response).sendToTarget();
        }

        @Override
        public void onRequestCloudParamFail(int statusCode, HwRcsMtsApi.MtsMessageParams rcsForwardMtsmessageParams) {
            obtainMessage(CMD_GET_FORWARD_PARAM_FAIL, rcsForwardMtsmessageParams).sendToTarget();
        }

        @Override
        public void onDoNothingToCloud(HwRcsMtsApi.MtsMessageParams rcsMtsMessageParams) {
            obtainMessage(CMD_FORWARD_DO_NOTHING_WITH_CLOUD, rcsMtsMessageParams).sendToTarget();
        }

        @Override
        public void onCopyToLocal(HwRcsMtsApi.MtsMessageParams rcsMtsMessageParams) {
            obtainMessage(CMD_FORWARD_COPY_TO_LOCAL, rcsMtsMessageParams).sendToTarget();
        }
    }

    /**
     * Carrier for a forward's params, cloud response and index-to-content map, read directly by
     * getForwardParamSuccess.
     */
    private static class ForwardResponse {
        private HwRcsMtsApi.MtsMessageParams mRcsForwardMtsMessage;

        private HwRcsMtsResponse<FileResponseEntity> mRcsResponse;

        private Map<Integer, HwRcsMtsApi.MtsMessageFileContent> mRcsFileContentMap;

        ForwardResponse(int statusCode, HwRcsMtsApi.MtsMessageParams rcsForwardMtsMessage,
                HwRcsMtsResponse<FileResponseEntity> response,
                Map<Integer, HwRcsMtsApi.MtsMessageFileContent> forwardMtsMessageFileContent) {
            mRcsForwardMtsMessage = rcsForwardMtsMessage;
            mRcsResponse = response;
            mRcsFileContentMap = forwardMtsMessageFileContent;
        }
    }

    /**
     * Forward uploads report only success or failure; progress events are ignored, so forwards
     * show no upload progress to the listener.
     */
    private class ForwardUploadProcessCallback implements UploadProcessCallBack {
        private HwRcsMtsApi.MtsMessageParams mRcsMessageParams;

        private HwRcsMtsApi.MtsMessageFileContent mRcsFileContent;

        private boolean mRcsIsThumb;

        ForwardUploadProcessCallback(HwRcsMtsApi.MtsMessageParams rcsMessageParams,
                HwRcsMtsApi.MtsMessageFileContent rcsFileContent, boolean isThumb) {
            mRcsMessageParams = rcsMessageParams;
            mRcsFileContent = rcsFileContent;
            mRcsIsThumb = isThumb;
        }

        @Override
        public void onProcessSuccess(int statusCode) {
            ForwardUploadResponse uploadResponse = new ForwardUploadResponse(
                    mRcsFileContent, mRcsIsThumb, mRcsMessageParams);
            obtainMessage(CMD_FORWARD_UPLOAD_SUCCESS, uploadResponse).sendToTarget();
        }

        @Override
        public void onProcessFailure(int statusCode) {
            ForwardUploadResponse uploadResponse = new ForwardUploadResponse(
                    mRcsFileContent, mRcsIsThumb, mRcsMessageParams);
            obtainMessage(CMD_FORWARD_UPLOAD_FAIL, uploadResponse).sendToTarget();
        }

        @Override
        public void onProcessProgress(int fileSize, int uploadSize) {

        }
    }

    /**
     * Tells the forward upload handlers which file content finished, which half finished
     * (thumbnail or original), and which forward message it belongs to.
     */
    private static class ForwardUploadResponse {
        private HwRcsMtsApi.MtsMessageFileContent mRcsFileContent;

        private boolean isThumb;

        private HwRcsMtsApi.MtsMessageParams mRcsMessageParams;

        ForwardUploadResponse(HwRcsMtsApi.MtsMessageFileContent rcsFileContent, boolean isThumb,
                HwRcsMtsApi.MtsMessageParams rcsMessageParams) {
            mRcsFileContent = rcsFileContent;
            this.isThumb = isThumb;
            mRcsMessageParams = rcsMessageParams;
        }
    }
}
