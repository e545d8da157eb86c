package com.huawei.caas.messages.engine.mts;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.AppStateManager;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.ParcelUtils;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.aidl.mts.ICaasMtsMessageCallback;
import com.huawei.caas.messages.aidl.mts.ICaasMtsService;
import com.huawei.caas.messages.aidl.mts.model.DeleteFileEntity;
import com.huawei.caas.messages.aidl.urlhttp.model.MediaIdEntity;
import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.common.utils.BundleUtil;
import com.huawei.caas.messages.engine.common.AdvancedCommonUtils;
import com.huawei.caas.messages.engine.common.CaasProcessIdManager;
import com.huawei.caas.messages.engine.common.EncryptUtil;
import com.huawei.caas.messages.engine.common.MeetimeCallBack;
import com.huawei.caas.messages.engine.common.SdkRetryTask;
import com.huawei.caas.messages.engine.common.SdkRetryTaskController;
import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.common.fragment.MsgFragmentManager;
import com.huawei.caas.messages.engine.common.medialab.CompressCenter;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.common.medialab.video.Hdr2SdrHandler;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.MessageDataManager;
import com.huawei.caas.messages.engine.im.MessageSender;
import com.huawei.caas.messages.engine.im.MessageSenderContainer;
import com.huawei.caas.messages.engine.mts.common.FileResponseEntity;
import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.caas.messages.engine.mts.common.ForwardOutputFileInfoEntity;
import com.huawei.caas.messages.engine.mts.common.HwMstResponse;
import com.huawei.caas.messages.engine.mts.common.MtsForwardMessageInfo;
import com.huawei.caas.messages.engine.mts.common.MtsMessageFileContent;
import com.huawei.caas.messages.engine.mts.common.MtsMessageParams;
import com.huawei.caas.messages.engine.mts.common.MtsThreadPool;
import com.huawei.caas.messages.engine.mts.common.OutputMediaEntity;
import com.huawei.caas.messages.engine.mts.medialog.MediaLogManager;
import com.huawei.caas.messages.engine.mts.task.MtsForwardTask;
import com.huawei.caas.messages.engine.mts.task.MtsLocalProcessTask;
import com.huawei.caas.messages.engine.mts.utils.HwMtsCloudCallback;
import com.huawei.caas.messages.engine.mts.utils.HwMtsUtils;
import com.huawei.caas.messages.engine.mts.utils.MtsLog;
import com.huawei.caas.messages.engine.mts.utils.SendRequestUtil;
import com.huawei.caas.messages.engine.plugin.HiTransPlugin;
import com.huawei.caas.messages.engine.provider.MessageData;
import com.huawei.caas.messages.engine.urlhttp.HttpUploaderTask;
import com.huawei.caas.messages.engine.urlhttp.UploadProcessCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Send MTS message handler
 */
public class MtsMsgSenderHandler extends Handler {
    /**
     * Command codes read by handleMessage. Codes 1 to 9 are never posted from inside this class,
     * while 100 to 104 are posted back to this handler by its own callbacks: 100 and 101 by
     * CaasMtsMessageCallback, 102 and 103 by ForwardUploadProcessCallback, and 104 by
     * isOptTypeNeedToHandle.
     */
    public static final int CMD_CANCEL_SEND_MTS = 4;

    public static final int CMD_FORWARD_MTS = 2;

    public static final int CMD_FORWARD_MTS_FILE = 5;

    public static final int CMD_FORWARD_UPLOAD_FAIL = 103;

    public static final int CMD_FORWARD_UPLOAD_SUCCESS = 102;

    public static final int CMD_ON_MESSAGE_DELETE = 8;

    public static final int CMD_RESEND_MTS = 3;

    public static final int CMD_REVOKE_SUCCESS = 104;

    public static final int CMD_SEND_MST_MESSAGE_FAIL = 101;

    public static final int CMD_SEND_MST_MESSAGE_SUCCESS = 100;

    public static final int CMD_SEND_MTS = 1;

    public static final int CMD_SHOULD_HANDLE_BY_MTS = 9;

    public static final int CMD_SET_ENABLE_ALL_SEND = 6;

    public static final int CMD_COMPRESS_TASK = 7;

    public static final int PERCENTAGE_NUMBER = 100;

    private static final String TAG = MtsMsgSenderHandler.class.getSimpleName();

    private static final String STRING_DEFAULT = "";

    /**
     * Folder name given to HwMtsUtils.createTranscodeFilePath when startTranscode builds the
     * output path for an HDR-to-SDR conversion.
     */
    private static final String MESSAGE_TRANSCODE_PATH = "transcode";

    /**
     * Status code written with STATUS_SEND_MTS_MSG_SUCCESS, both by sendMtsMessageSuccess and by
     * shouldHandleByMts.
     */
    private static final int VOIP_STATUS_SUCCESS = 200;

    /**
     * Pause in milliseconds after each sub-message in sendOneByOneForwardMessage. The pause blocks
     * the thread that runs the loop, so a forward of 10 entries holds that thread for about 10 ×
     * 50 = 500 ms on top of the sending work.
     */
    private static final int FORWARD_DELAY = 50;

    /**
     * Thread that owns the singleton's looper. init creates and starts it once, under the class
     * lock.
     */
    private static HandlerThread mtsSenderHandlerThread = null;

    /**
     * Assigned once inside init while the class lock is held; getInstance reads it without the
     * lock.
     */
    private static MtsMsgSenderHandler sInstance = null;

    private Context mContext;

    /**
     * Created in initHandler, which both constructors call, so it is non-null once construction
     * finishes. It holds the send-status listeners and receives upload progress.
     */
    private MtsMsgSenderListener mMtsSenderListener = null;

    /**
     * Remote service used to send, revoke and register callbacks. updateService replaces it after
     * unregistering HwMtsCloudCallback from the previous instance.
     */
    private ICaasMtsService mMtsService = null;

    /**
     * A single callback object is registered with every service this handler is given, so results
     * from an old or a new service reach the same filtering code.
     */
    private CaasMtsMessageCallback mMtsMessageCallback = new CaasMtsMessageCallback();

    /**
     * Send gate read by handleSendFile, forwardMts and forwardMtsFile(Message), and written only
     * by shouldEnableSend on this handler's thread. While it is false, new send and forward
     * commands are logged and dropped, not held for later.
     */
    private boolean mShouldEnableSendAbility = true;

    /**
     * MtsMsgSenderHandler constructor
     *
     * @param context the Context
     * @param looper the Looper
     * @param service the ICaasMtsService
     */
    public MtsMsgSenderHandler(Context context, Looper looper, ICaasMtsService service) {
        // Binds the handler to the given looper, so handleMessage and every posted runnable run on
        // that looper's thread.
        super(looper);
        initHandler(context, service);
    }

    /**
     * MtsMsgSenderHandler constructor
     *
     * @param context the Context
     * @param service the ICaasMtsService
     */
    public MtsMsgSenderHandler(Context context, ICaasMtsService service) {
        // No looper is given, so the implicit super() call binds the handler to the Looper of the
        // thread that runs this constructor.
        initHandler(context, service);
    }

    /**
     * init MtsMsgSenderHandler
     *
     * @param context the Context
     * @param service the ICaasMtsService
     */
    public static void init(Context context, ICaasMtsService service) {
        Log.d(TAG, "MtsMsgSenderHandler init.");
        // The class lock makes the null check and the assignment atomic, so concurrent calls
        // create at most one HandlerThread and one instance. Later calls do nothing even when they
        // pass a different context or service; updateService is how the service is changed
        // afterwards.
        synchronized (MtsMsgSenderHandler.class) {
            if (sInstance == null) {
                mtsSenderHandlerThread = new HandlerThread("MtsSenderHandler");
                // start() has to run before getLooper(). getLooper() waits until the new thread
                // has prepared its looper and returns null only when the thread is not alive.
                mtsSenderHandlerThread.start();
                Looper looper = mtsSenderHandlerThread.getLooper();
                if (looper != null) {
                    sInstance = new MtsMsgSenderHandler(context, looper, service);
                } else {
                    // Fallback when no looper came back: the instance is bound to the looper of
                    // the thread calling init.
                    sInstance = new MtsMsgSenderHandler(context, service);
                }
            }
        }
    }

    /**
     * get instance of MtsMsgSenderHandler
     *
     * @return MtsMsgSenderHandler
     */
    public static MtsMsgSenderHandler getInstance() {
        // Only logs when init has not run, so callers get null in that case and have to check for
        // it.
        if (sInstance == null) {
            Log.e(TAG, "MtsMsgSenderHandler instance is null");
        }
        return sInstance;
    }

    /**
     * forward message files
     *
     * @param msgData HwMessageData
     */
    public void forwardMtsFile(HwMessageData msgData) {
        // Registers a forward and either runs it at once or queues it. The same method serves
        // CMD_FORWARD_MTS_FILE, resendMts and resendFwdMts, so it also decides how a resent
        // forward is scheduled.
        if (msgData == null) {
            Log.e(TAG, "forwardMtsFile error messageData is null.");
            return;
        }
        // A blocked send stops here before any params are created, so nothing is added to the
        // container or to the queue.
        if (MeetimeCallBack.handleSendMessageIsBlock(msgData.getMessageParams())) {
            Log.i(TAG, "forwardMtsFile isBlock msgId: " + msgData.getMsgId());
            return;
        }
        // Wraps the data in new MtsMessageParams, registers them in MessageSenderContainer and
        // writes their process id back into msgData. Upload callbacks and updateDbWhenStatusChange
        // later find the send through that process id.
        MtsMessageParams forwardParams = new MtsMessageParams(msgData);
        MessageSenderContainer.getInstance().addMessageParam(forwardParams);
        msgData.setProcessId(forwardParams.getProcessId());
        Log.i(TAG, "forwardMtsFile processId " + forwardParams.getProcessId());
        // merged forward with send type 1 runs directly without queueing
        if (msgData.getMsgContentType() == 12 && msgData.getSendType() == 1) {
            Log.i(TAG, "forwardMtsFile no need add in queue " + forwardParams.getProcessId());
            // This path skips MtsMsgSenderController's queue entirely, so this forward neither
            // waits for other forwards nor is advanced by triggerNextIndividualFwd.
            MtsThreadPool.getsInstance().executeNewTask(new MtsForwardTask(forwardParams, mContext));
        } else {
            Log.i(TAG, "forwardMtsFile in queue processId " + forwardParams.getProcessId() + " contentType "
                    + msgData.getMsgContentType());
            // Queued path: the params join the queue, and then whatever peekNextMessageParams
            // returns for this content type is started as an MtsForwardTask. That entry can be a
            // different one from forwardParams, and nothing starts when the peek returns null.
            MtsMsgSenderController.getInstance().addPararmsToQueue(forwardParams);
            MtsMessageParams nextParams = MtsMsgSenderController.getInstance()
                    .peekNextMessageParams(msgData.getMsgContentType());
            if (nextParams != null) {
                Log.i(TAG, "forwardMtsFile nextParams is processId " + nextParams.getProcessId());
                MtsThreadPool.getsInstance().executeNewTask(new MtsForwardTask(nextParams, mContext));
            }
        }
    }

    /**
     * get notification after file upload failed, original and thumbnail, happened in MTS sending
     *
     * @param processId process id of the send file
     * @param fileIndex index of file uploaded
     * @param errorCode upload failed error code
     * @param isThumb isThumb or not
     */
    public void uploadFileFail(long processId, int fileIndex, int errorCode, boolean isThumb) {
        // Handles a failed thumbnail or original upload of a normal send. The send is looked up by
        // process id, canceled sends are closed, and otherwise the failing half of the file is
        // marked so that the retry logic can resend it.
        Log.i(TAG, "onProcessfail:");
        MtsMessageParams sendFile = MessageSenderContainer.getInstance().getMtsMessageParam(processId);
        // Returns without touching the database when no params are registered for processId
        // (removeMessageAndTriggerNextSend removes them on terminal statuses) or when the index is
        // past the end of the file list.
        if (sendFile == null || sendFile.getFileContentList() == null || fileIndex >= sendFile.getFileContentList().size()) {
            Log.e(TAG, " sendFile is null or fileIndex is out of bounds.");
            return;
        }
        Log.i(TAG, MtsLog.getSendMtsLog(sendFile.getMsgId(), "Perf_MTS upload[" + fileIndex + "] FAIL["
            + errorCode + "]."));

        // A user cancel takes priority over the failure. The send is closed as user-canceled with
        // the upload error code, the media log is reported, the encrypted paths are cleared, and
        // no retry is scheduled.
        if (sendFile.isInterrupted()) {
            updateDbWhenStatusChange(processId, FileStatus.STATUS_UPLOAD_FILE_USER_CANCELED, errorCode);
            MediaLogManager.reportMediaLog(sendFile);
            HwMtsUtils.clearEncryptPath(sendFile);
            return;
        }

        MessageFileContent messageFileContent = sendFile.getFileContentList().get(fileIndex);
        // A plain MessageFileContent has no upload status fields, so the whole send is failed with
        // code -1.
        if (!(messageFileContent instanceof MtsMessageFileContent)) {
            Log.e(TAG, "uploadFileSuccess wrong msg type");
            updateDbWhenStatusChange(processId, FileStatus.STATUS_UPLOAD_FAIL, -1);
            return;
        }
        MtsMessageFileContent sendFileContent = (MtsMessageFileContent) messageFileContent;
        // Only the half that failed gets status 2, the failure mark (uploadFileSuccess writes 1).
        // The other half of the same file keeps its own status.
        if (isThumb) {
            sendFileContent.setThumbUploadStatus(2);
        } else {
            sendFileContent.setUploadStatus(2);
        }
        // The retry task is started or resumed only when HwMtsUtils.checkMsgStatus(sendFile, 2,
        // true) holds; otherwise the failure is only recorded on the file content, and later
        // upload callbacks decide what happens next.
        if (HwMtsUtils.checkMsgStatus(sendFile, 2, true)) {
            startUploadRetryTask(sendFile);
        }
    }

    /**
     * get notification after file upload successfully, original and thumbnail, happened in MTS sending
     *
     * @param processId process id of the send file
     * @param fileIndex index of file uploaded
     * @param isThumb isThumb or not
     */
    public void uploadFileSuccess(long processId, int fileIndex, boolean isThumb) {
        // Records a successful thumbnail or original upload and, once the status checks pass,
        // finishes the upload stage and hands the message to notifyReceiverSuccess.
        MtsMessageParams sendFile = MessageSenderContainer.getInstance().getMtsMessageParam(processId);
        if (sendFile == null || sendFile.getFileContentList() == null) {
            Log.e(TAG, "Get send file fail when upload file success.");
            return;
        }
        Log.d(TAG, "UploadProcessCallback: TimeNow " + System.currentTimeMillis());
        Log.i(TAG, MtsLog.getSendMtsLog(sendFile.getMsgId(), "Perf_MTS upload[" + fileIndex + "] success."));

        List<MessageFileContent> messageFileContents = sendFile.getFileContentList();
        // The list was null-checked above, so in practice this branch covers an index past the
        // end. Unlike uploadFileFail, which only returns, it fails the whole send with code -1.
        if (messageFileContents == null || fileIndex >= messageFileContents.size()) {
            Log.e(TAG, "Index of file[" + fileIndex + "] is out of bounds.");
            updateDbWhenStatusChange(processId, FileStatus.STATUS_UPLOAD_FAIL, -1);
            return;
        }
        MessageFileContent messageFileContent = messageFileContents.get(fileIndex);
        if (!(messageFileContent instanceof MtsMessageFileContent)) {
            Log.e(TAG, "uploadFileSuccess wrong msg type");
            updateDbWhenStatusChange(processId, FileStatus.STATUS_UPLOAD_FAIL, -1);
            return;
        }
        MtsMessageFileContent sendFileContent = (MtsMessageFileContent) messageFileContent;
        Log.d(TAG, " uploadFileSuccess fileIndex=" + fileIndex + " ; thumbFlag = "
            + sendFileContent.getIsThumbUploadSuccess() + " ; originalFlag = "
            + sendFileContent.getIsUploadSuccess() + " ; isThumb = " + isThumb);

        // Success is written as status 1 on the thumbnail half or the original half separately, so
        // each half of a file is tracked on its own.
        if (isThumb) {
            sendFileContent.setThumbUploadStatus(1);
        } else {
            sendFileContent.setUploadStatus(1);
        }

        // Two checks. HwMtsUtils.checkMsgStatus(sendFile, 2, true) must hold first, and then
        // checkMsgStatus(sendFile, 1, false) chooses between finishing the send and starting an
        // upload retry. Example: if the first check passes and the second fails, a retry task is
        // started or resumed and nothing is sent yet.
        if (HwMtsUtils.checkMsgStatus(sendFile, 2, true)) {
            if (HwMtsUtils.checkMsgStatus(sendFile, 1, false)) {
                // The retry task is removed before any status update, so it cannot resubmit
                // uploads after the send has moved on.
                SdkRetryTaskController.getInstance().removeRetryTask(processId);
                // A cancel that arrives after the uploads finished is recorded as
                // STATUS_CANCEL_UPLOAD_FILE_FAIL before the upload-success update is written.
                if (sendFile.isInterrupted()) {
                    updateDbWhenStatusChange(processId, FileStatus.STATUS_CANCEL_UPLOAD_FILE_FAIL, -1);
                }
                // Order matters here: the status update, the media log and the clearing of
                // encrypted paths all happen before notifyReceiverSuccess, which only posts the
                // actual send to this handler's queue, so the send runs after this method returns.
                updateDbWhenStatusChange(processId, FileStatus.STATUS_UPLOAD_SUCCESS, -1);
                MediaLogManager.reportMediaLog(sendFile);
                HwMtsUtils.clearEncryptPath(sendFile);
                notifyReceiverSuccess(sendFile);
                return;
            }
            startUploadRetryTask(sendFile);
        }
    }

    /**
     * callback when the forward params are got from cloud
     *
     * @param code response code
     * @param response cloud response
     * @param sendFile MtsMessageParams
     * @param fileCotentMap file contents by content index
     */
    public void getForwardParamSuccess(int code, HwMstResponse<FileResponseEntity> response,
        MtsMessageParams sendFile, Map<Integer, MtsMessageFileContent> fileCotentMap) {
        // Handles the cloud's per-file answer for a forward. Items with copy flag 1 need an
        // upload, which handleOutputFileInfo starts. Items with flag 2 are filled from the
        // returned media entity and marked uploaded without any task. Any other flag is only
        // logged.
        boolean hasUploadFile = false;
        int failFileCount = 0;
        if (sendFile == null || fileCotentMap == null || response == null) {
            Log.e(TAG, "getForwardParamSuccess messageParams or fileCotentMap or response is null.");
            // Even with bad input the forward queue is advanced, so a broken response does not
            // hold up the next one-by-one forward. triggerNextIndividualFwd itself ignores null
            // params and params whose content type is not 11.
            triggerNextIndividualFwd(sendFile);
            return;
        }
        FileResponseEntity fileResponse = response.getData();
        List<ForwardOutputFileInfoEntity> forwardOutputFileInfoList = fileResponse.getForwardOutputFileInfoList();

        for (ForwardOutputFileInfoEntity item : forwardOutputFileInfoList) {
            if (item == null) {
                continue;
            }

            // hasUploadFile is set for every flag-1 item, whether or not handleOutputFileInfo
            // actually started its uploads.
            if (item.getFileCopyFlag() == 1) {
                if (!handleOutputFileInfo(item.getOutputFileInfo(), sendFile, fileCotentMap)) {
                    failFileCount++;
                }
                hasUploadFile = true;
                continue;
            }

            if (item.getFileCopyFlag() == 2) {
                // no need handle OutputFileInfo
                handleOutputMediaEntity(item.getOutputMediaId(), fileCotentMap);
                continue;
            }

            Log.d(TAG, "getForwardParamSuccess error copy flag from cloud " + MoreStrings.toSafeString(item.toString()));
        }

        // Only flag-1 failures are counted, but they are compared with the full list size.
        // Example: 3 items, all flag 1 and all failing, gives 3 == 3 and the queue advances; 2
        // failures plus 1 flag-2 item gives 2 != 3 and it does not. An empty list also matches,
        // because 0 == 0.
        if (failFileCount == forwardOutputFileInfoList.size()) {
            triggerNextIndividualFwd(sendFile);
        }

        Log.i(TAG, "getForwardParamSuccess processId " + sendFile.getProcessId()
                + " contentType " + sendFile.getMsgContentType());
        // Type 11 is handled per sub-message. Every other type has its media tag marked finished,
        // loses the forward entries that lack an AES key, and has the cloud parameters written
        // back to the stored forward.
        if (sendFile.getMsgContentType() == 11) {
            onGetIndividualForwardParamSuccess(sendFile);
        } else {
            updateMsgMediaTagFinish(sendFile);
            // When isInValidForwardMsg has removed every forward entry, the send fails with
            // STATUS_GET_PARAM_FAILED and code 998, and the method returns before the
            // immediate-send branch below.
            if (isInValidForwardMsg(sendFile)) {
                Log.i(TAG, "getForwardParamSuccess isInValidForwardMsg");
                updateDbWhenStatusChange(sendFile.getProcessId(), FileStatus.STATUS_GET_PARAM_FAILED,
                        998);
                return;
            }
            MtsDataManager.getInstance().updateCloudParamToForwardMessage(sendFile);
        }

        // With no upload to wait for, the message is sent now. Otherwise the send happens later,
        // from handleForwardUploadSuccess or from the forward failure path.
        if (!hasUploadFile) {
            Log.i(TAG, MtsLog.getForwardMtsLog(sendFile.getMsgId(), "No need to upload any file."));
            if (sendFile.getMsgContentType() == 11) {
                Log.d(TAG, "Has no upload file ,send one by one forward message");
                sendOneByOneForwardMessage(sendFile);
            } else {
                sendMessageToService(sendFile);
            }
            triggerNextIndividualFwd(sendFile);
        }
    }

    /**
     * get MtsMsgSenderListener
     *
     * @return MtsMsgSenderListener
     */
    public MtsMsgSenderListener getMtsSenderListener() {
        return mMtsSenderListener;
    }

    /**
     * get ICaasMtsService
     *
     * @return ICaasMtsService
     */
    public ICaasMtsService getMtsService() {
        return mMtsService;
    }

    /**
     * handle forward message and does not have file should upload to mts cloud
     *
     * @param sendFile MtsMessageParams
     */
    public void handleForwardNoNeedCloudMtsFile(MtsMessageParams sendFile) {
        // Uses the same routing as the no-upload branch of getForwardParamSuccess, but does not
        // advance the type-11 forward queue.
        if (sendFile == null) {
            Log.e(TAG, "handleForwardNoNeedCloudMtsFile error mtsMessageParams is null.");
            return;
        }

        if (sendFile.getMsgContentType() == 11) {
            Log.d(TAG, "send one by one forward message");
            sendOneByOneForwardMessage(sendFile);
        } else {
            sendMessageToService(sendFile);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs on the handler's looper thread, so every command and every re-posted callback
        // result is processed one at a time, in the order it was posted. While mContext is null,
        // every command is dropped.
        if (mContext == null || msg == null) {
            Log.e(TAG, " context or messasge is null");
            return;
        }
        switch (msg.what) {
            case CMD_SEND_MTS:
                handleSendFile(msg);
                break;

            case CMD_FORWARD_MTS:
                forwardMts(msg);
                break;

            case CMD_RESEND_MTS:
                resendMts(msg);
                break;

            // msg.obj must be a boxed Long message id; handCancelUploadFile unboxes it directly.
            case CMD_CANCEL_SEND_MTS:
                handCancelUploadFile(msg);
                break;

            case CMD_FORWARD_MTS_FILE:
                forwardMtsFile(msg);
                break;

            case CMD_SEND_MST_MESSAGE_SUCCESS:
                sendMtsMessageSuccess(msg);
                break;

            case CMD_SEND_MST_MESSAGE_FAIL:
                sendMtsMessageFail(msg);
                break;

            case CMD_FORWARD_UPLOAD_SUCCESS:
                handleForwardUploadSuccess(msg);
                break;

            case CMD_FORWARD_UPLOAD_FAIL:
                handleForwardUploadFail(msg);
                break;

            case CMD_REVOKE_SUCCESS:
                handleOnMessageRevoke(msg);
                break;

            case CMD_ON_MESSAGE_DELETE:
                handleOnMessageDelete(msg);
                break;

            case CMD_SHOULD_HANDLE_BY_MTS:
                shouldHandleByMts(msg);
                break;

            case CMD_SET_ENABLE_ALL_SEND:
                shouldEnableSend(msg);
                break;

            // CMD_COMPRESS_TASK only does something when msg.obj is a List; any other payload is
            // ignored inside startHdrToSdr(Message).
            case CMD_COMPRESS_TASK:
                startHdrToSdr(msg);
                break;

            default:
                Log.e(TAG, "Wrong message type.");
                break;
        }
    }

    /**
     * get whether send file is interrupt
     *
     * @param processId the ProcessId of sending file
     * @return need interrupt or not
     */
    public boolean isSendFileInterrupt(long processId) {
        // A process id with no registered params counts as interrupted, so callers also stop work
        // for sends that have already finished or been removed.
        MtsMessageParams mtsMessageParams = MessageSenderContainer.getInstance()
                .getMtsMessageParam(processId);
        if (mtsMessageParams == null) {
            return true;
        }
        return mtsMessageParams.isInterrupted();
    }

    /**
     * Before a batch is queued, each file of each message is checked for an earlier copy,
     * optionally compressed, recorded under its file signature. When a matching copy still
     * verifies, the content is pointed at a new copy of it and marked hasFileCopy, and the
     * compress and transcode steps then skip that content.
     */
    public void markContentHasFileCopy(List<HwMessageData> listMsgData) {
        if (listMsgData == null) {
            return;
        }

        for (HwMessageData msgData : listMsgData) {
            if (msgData == null) {
                continue;
            }

            Log.i(TAG, "markContentHasFileCopy mark processId " + msgData.getProcessId());
            MessageFileContent fileContent = msgData.getFileContent();
            // The single file content and every entry of the file list are each checked, because a
            // message can carry both.
            if (fileContent != null) {
                checkAndMarkFilContent(fileContent, msgData);
            }

            List<MessageFileContent> fileContentList = msgData.getFileContentList();
            if (fileContentList == null || fileContentList.isEmpty()) {
                continue;
            }
            for (MessageFileContent item : fileContentList) {
                if (item != null) {
                    checkAndMarkFilContent(item, msgData);
                }
            }
        }
    }
    /**
     * get message need notify to receiver
     *
     * @param sendFile MtsMessageParams
     */
    public void notifyReceiverSuccess(MtsMessageParams sendFile) {
        // Posted instead of run inline, so the send happens on the handler thread after the caller
        // returns. sendFile has to be non-null because it is dereferenced inside the posted
        // runnable.
        post(() -> {
            if (sendFile.getMsgContentType() == 11) { // send indivisual forward message
                Log.d(TAG, "send one by one forward message");
                sendOneByOneForwardMessage(sendFile);
            } else {
                Log.i(TAG, MtsLog.getSendMtsLog(sendFile.getMsgId(), "Send MTS message."));
                sendMtsMessageToRemote(sendFile);
            }
        });
    }

    /**
     * recreate MessageFileContent
     *
     * @param messageFileContent MessageFileContent
     * @return MessageFileContent
     */
    public MessageFileContent recreateFileContent(MessageFileContent messageFileContent) {
        // Wraps a plain file content in MtsMessageFileContent so that upload status fields are
        // available. Null in gives null out.
        if (messageFileContent == null) {
            return null;
        }

        return new MtsMessageFileContent(messageFileContent);
    }

    /**
     * remove send file listener
     *
     * @param sendStatusCallback SendStatusCallback
     */
    public void removeSendFileListener(HwMtsManager.SendStatusCallback sendStatusCallback) {
        mMtsSenderListener.removeSendFileListener(sendStatusCallback);
    }

    /**
     * report upload progress
     *
     * @param processId process id of the send file
     * @param fileIndex index of file uploaded
     * @param fileBodySendSize file size uploaded
     * @param isThumb isThumb or not
     */
    public void reportUploadProgress(long processId, int fileIndex, long fileBodySendSize, boolean isThumb) {
        // Stores the bytes sent for the thumbnail or original half. It then reads percentages from
        // the message when it has a single file content, or from the file itself otherwise, and
        // calls the listener only when the new percentage is above the last one. Example: last 40
        // and now 40 gives no callback; last 40 and now 41 reports 41 together with the file's
        // display index.
        MtsMessageParams sendFile = MessageSenderContainer.getInstance().getMtsMessageParam(processId);
        if (sendFile == null) {
            Log.e(TAG, "reportUploadProgress Param essageFileContents is null");
            return;
        }
        List<MessageFileContent> messageFileContents = sendFile.getFileContentList();
        // The index is bounds-checked in both directions here, and a content that is not an
        // MtsMessageFileContent has no progress fields, so the report is skipped.
        if (messageFileContents == null || fileIndex >= messageFileContents.size() || fileIndex < 0) {
            Log.e(TAG, "reportUploadProgress Param fileIndex or messageFileContents is illegal");
            return;
        }
        MessageFileContent messageFileContent = messageFileContents.get(fileIndex);
        if (messageFileContent == null || !(messageFileContent instanceof MtsMessageFileContent)) {
            Log.e(TAG, "uploadFileSuccess wrong msg type or null msg");
            return;
        }
        MtsMessageFileContent sendFileContent = (MtsMessageFileContent) messageFileContent;
        int lastPercentage;
        int uploadPercentage;
        if (isThumb) {
            sendFileContent.setThumbFileUploadSize(fileBodySendSize);
        } else {
            sendFileContent.setFileUploadSize(fileBodySendSize);
        }
        if (sendFile.getFileContent() != null) {
            lastPercentage = sendFile.getLastPercentage();
            uploadPercentage = sendFile.getUploadPercentage();
        } else {
            lastPercentage = sendFileContent.getLastPercentage();
            uploadPercentage = sendFileContent.getUploadPercentage();
        }
        Log.d(TAG, "reportUploadProgress lastPercentage=" + lastPercentage + "; uploadPercentage=" + uploadPercentage);
        if ((uploadPercentage > lastPercentage)) {
            mMtsSenderListener.reportOnUploadProgress(sendFile, uploadPercentage, sendFileContent.getFileDisplayIndex());
        }
    }

    /**
     * get whether revoke successful
     *
     * @param sendFile MtsMessageParams
     * @param msgContentType message content type
     * @param sender recipient phone number of the revoke message
     * @return boolean
     */
    public boolean revokeMessage(MtsMessageParams sendFile, int msgContentType, String sender) {
        // Only media content or forward content is revoked here. The method returns true even when
        // the remote call throws RemoteException, so true means this path took the message, not
        // that the revoke reached the service.
        if (sendFile != null && (AdvancedCommonUtils.isMediaContent(msgContentType, sendFile.getTextContent())
            || HwMtsUtils.isForwardContent(msgContentType))) {
            // Overwrites the recipient phone number on the passed params with sender before they
            // are copied for the revoke.
            sendFile.setRecipientPhoneNumber(sender);
            try {
                MessageParams messageParams = createMsgParamsForRevoke(sendFile);
                long messageId = sendFile.getMsgId();
                Log.i(TAG, MtsLog.getRevokeMtsLog(messageId, "Send revoke message to remote service."));
                mMtsService.revokeMessage(messageId, sender, messageParams);
            } catch (RemoteException remoteException) {
                Log.e(TAG, "Revoke MTS message with exception.");
            }
            return true;
        }
        return false;
    }

    /**
     * revoke MTS message
     *
     * @param messageId message id
     * @param msgContentType message content type
     * @param lastContactNumber last contact number
     */
    public void revokeMts(long messageId, int msgContentType, String lastContactNumber) {
        Log.d(TAG, "revokeMts messageId = " + messageId);
        // The params are loaded through MtsDataManager.mtsQueryMsgInfo by message id, not from
        // MessageSenderContainer. A null result ends the call, and the boolean from revokeMessage
        // is not passed on.
        MtsMessageParams sendFile = MtsDataManager.getInstance().mtsQueryMsgInfo(messageId);
        if (sendFile == null) {
            Log.e(TAG, "Param(mtsMessageParams) is null.");
            return;
        }

        revokeMessage(sendFile, msgContentType, lastContactNumber);
    }

    /**
     * send forward param fail message
     *
     * @param sendFile MtsMessageParams
     * @param fileStatus FileStatus
     */
    public void sendForwardParamFail(MtsMessageParams sendFile, FileStatus fileStatus) {
        // With null input it still calls triggerNextIndividualFwd, which does nothing for null
        // params.
        if (sendFile == null || fileStatus == null) {
            Log.e(TAG, "sendForwardParamFail with input invalid");
            triggerNextIndividualFwd(sendFile);
            return;
        }

        // Forwards whose content type is not 11 fail as a whole through their own process id. The
        // media tag is only marked finished for STATUS_GET_PARAM_FAILED.
        if (sendFile.getMsgContentType() != 11) {
            if (fileStatus == FileStatus.STATUS_GET_PARAM_FAILED) {
                updateMsgMediaTagFinish(sendFile);
            }
            updateDbWhenStatusChange(sendFile.getProcessId(), fileStatus, -1);
        } else {
            // Type 11: the queue is advanced first, then each registered sub-message is failed
            // with the same status, and finally the parent params leave the container.
            Log.d(TAG, "getForwardParamFail enter");
            triggerNextIndividualFwd(sendFile);
            List<ForwardMessageInfo> messageInfoList = sendFile.getForwardMessageInfoList();
            if (messageInfoList == null) {
                return;
            }

            int size = messageInfoList.size();
            for (int index = 0; index < size; index++) {
                ForwardMessageInfo messageInfo = messageInfoList.get(index);
                // The loop returns at the first entry that is not an MtsForwardMessageInfo, so
                // later sub-messages are not updated and the parent stays in the container.
                if (!(messageInfo instanceof MtsForwardMessageInfo)) {
                    return;
                }
                long processId = ((MtsForwardMessageInfo) messageInfo).getProcessId();
                MtsMessageParams messageParams = MessageSenderContainer.getInstance()
                        .getMtsMessageParam(processId);
                if (messageParams == null) {
                    Log.e(TAG, "sendForwardParamFail no need to update " + processId);
                    continue;
                }
                Log.i(TAG, "sendForwardParamFail sendType " + messageParams.getSendType() + " contentType "
                        + messageParams.getSendFileRetryCount());
                // It is the parent sendFile whose media tag is marked here, once per sub-message,
                // while the status update goes to the sub-message's process id.
                if (fileStatus == FileStatus.STATUS_GET_PARAM_FAILED) {
                    updateMsgMediaTagFinish(sendFile);
                }
                updateDbWhenStatusChange(processId, fileStatus, -1);
            }
            MessageSenderContainer.getInstance().removeMessageParam(sendFile.getProcessId());
        }
    }

    /**
     * send Mts Message To Remote
     *
     * @param sendFile MtsMessageParams
     */
    public void sendMtsMessageToRemote(MtsMessageParams sendFile) {
        // Final step before sending. A canceled send is closed as user-canceled; otherwise the
        // single content's file name, thumbnail name and duration are copied onto each list entry,
        // and the message is passed to sendMessageToService.
        if (sendFile == null) {
            Log.e(TAG, "sendMtsMessageToRemote error sendFile is null.");
            return;
        }

        Log.d(TAG, "UploadProcessCallback: comId " + MoreStrings.toSafeString(sendFile.getRecipient())
            + " messageId = " + sendFile.getMsgId());
        if (sendFile.isInterrupted()) {
            updateDbWhenStatusChange(sendFile.getProcessId(), FileStatus.STATUS_UPLOAD_FILE_USER_CANCELED, -1);
            return;
        }
        updateMessageParams(sendFile);
        sendMessageToService(sendFile);
    }

    /**
     * send one by one forward message
     *
     * @param sendFile MtsMessageParams
     */
    public void sendOneByOneForwardMessage(MtsMessageParams sendFile) {
        // Sends each entry of a type-11 forward as a message of its own, using the sub-message
        // params registered under the entry's process id. Entries already being retried by
        // retryFailureFile are skipped, canceled ones are closed, and the others are routed by
        // content type to the text, nested-forward or media sender.
        if (sendFile == null) {
            Log.e(TAG, "sendOneByOneForwardMessage error messageParams is null.");
            return;
        }

        Log.i(TAG, MtsLog.getForwardMtsLog(sendFile.getMsgId(), "sendOneByOneForwardMessage enter. processId "
                + sendFile.getProcessId()));
        // The parent leaves the container before the loop, so later status updates for the
        // parent's process id find nothing.
        MessageSenderContainer.getInstance().removeMessageParam(sendFile.getProcessId());

        List<ForwardMessageInfo> messageInfoList = sendFile.getForwardMessageInfoList();
        if (messageInfoList == null) {
            return;
        }
        for (ForwardMessageInfo msgInfo : messageInfoList) {
            if (!(msgInfo instanceof MtsForwardMessageInfo)) {
                continue;
            }
            MtsForwardMessageInfo forwardInfo = (MtsForwardMessageInfo) msgInfo;
            MtsMessageParams messageParams = getIndividualParams(forwardInfo);
            if (messageParams == null || messageParams.isMtsRetrying()) {
                continue;
            }
            if (messageParams.isInterrupted()) {
                Log.i(TAG, MtsLog.getForwardMtsLog(messageParams.getMsgId(), " has been interrupted send individual forward message."));
                updateDbWhenStatusChange(messageParams.getProcessId(),
                        FileStatus.STATUS_UPLOAD_FILE_USER_CANCELED, -1);
                continue;
            }

            // Each sub-message is addressed to the parent's recipient.
            messageParams.setRecipient(sendFile.getRecipient());
            int msgContentType = forwardInfo.getMsgContentType();
            // The order of the tests matters: types 1 and 19 and the IM-pipeline types are sent as
            // text first, so they never reach the forward or media checks. A type matching none of
            // the three branches is logged and not sent.
            if (msgContentType == 1 || msgContentType == 19
                || AdvancedCommonUtils.isImNewPipelineMsgContentType(msgContentType, forwardInfo.getTextContent())) {
                sendIndividualTextForwardMessage(messageParams, forwardInfo);
            } else if (HwMtsUtils.isForwardContent(msgContentType)) {
                sendIndividualMergedForwardMessage(messageParams, forwardInfo);
            } else if (AdvancedCommonUtils.isMediaContent(msgContentType, forwardInfo.getTextContent())) {
                sendIndividualMediaForwardMessage(messageParams, forwardInfo);
            } else {
                Log.e(TAG, "sendOneByOneForwardMessage not support this contentType " + msgContentType);
            }

            try {
                // Sleeps on the thread running the loop; when reached through
                // notifyReceiverSuccess that is this handler's thread, so other commands wait as
                // well. An interrupt only ends the current pause early and is logged.
                Thread.sleep(FORWARD_DELAY);
            } catch (InterruptedException e) {
                Log.e(TAG, "sendOneByOneForwardMessage InterruptedException");
            }
        }
    }

    /**
     * set the SendStatusCallback
     *
     * @param sendStatusListener the SendStatusCallback
     */
    public void setSendFileListener(HwMtsManager.SendStatusCallback sendStatusListener) {
        mMtsSenderListener.setSendFileListener(sendStatusListener);
    }

    /**
     * start next individual forward message
     *
     * @param forwardMessageParams MtsMessageParams
     */
    public void triggerNextIndividualFwd(MtsMessageParams forwardMessageParams) {
        // Advances the type-11 forward queue. These params are removed from
        // MtsMsgSenderController's queue and, only if that removal succeeds, the next type-11
        // entry is started as an MtsForwardTask. Params of any other content type are ignored.
        if (forwardMessageParams == null) {
            Log.e(TAG, "triggerNextIndividualFwd sendFile null");
            return;
        }
        Log.i(TAG, "triggerNextIndividualFwd sendType " + forwardMessageParams.getSendType() + " contentType "
                + forwardMessageParams.getMsgContentType());
        if (forwardMessageParams.getMsgContentType() != 11) {
            Log.e(TAG, "triggerNextIndividualFwd not individual fwd ");
            return;
        }
        // If the params were already polled, or the poll fails, no next task is started, so
        // calling this again for the same params starts nothing unless the poll succeeds again.
        if (!MtsMsgSenderController.getInstance()
                .pollParamFromQueue(forwardMessageParams)) {
            Log.e(TAG, "triggerNextIndividualFwd Current file is removed or remove failed.");
            return;
        }
        Log.i(TAG, "triggerNextIndividualFwd successfully by processId " + forwardMessageParams.getProcessId());
        MtsMessageParams messageData = MtsMsgSenderController.getInstance().peekNextMessageParams(11);
        if (messageData == null) {
            Log.e(TAG, "triggerNextIndividualFwd Next messageData is null.");
            return;
        }
        MtsThreadPool.getsInstance().executeNewTask(new MtsForwardTask(messageData, mContext));
    }

    /**
     * update data when sender state is changed
     *
     * @param processId the ProcessId
     * @param fileStatus the FileStatus
     * @param statusCode the statusCode
     */
    public void updateDbWhenStatusChange(long processId, FileStatus fileStatus, int statusCode) {
        // Central status handler keyed by process id. Unknown ids are ignored, so a second update
        // arriving after a terminal status has removed the params does nothing. Cleanup and the
        // queue advance run before the database write.
        MtsMessageParams sendFile = MessageSenderContainer.getInstance().getMtsMessageParam(
                processId);
        if (sendFile == null) {
            Log.i(TAG, "updateDbWhenStatusChange get messageParams fail with processId " + processId);
            return;
        }
        removeMessageAndTriggerNextSend(sendFile, fileStatus);
        updateSenderDb(sendFile, fileStatus, statusCode);
    }

    /**
     * update upload file data
     *
     * @param messageParams the MtsMessageParams
     */
    public void updateMtsFileInfo(MtsMessageParams messageParams) {
        // Thin pass-through to MtsDataManager.updateMtsFileInfo.
        MtsDataManager.getInstance().updateMtsFileInfo(messageParams);
    }

    /**
     * Update instance of mts sent service.
     *
     * @param mtsService the instance of ICaasMtsService.
     */
    public void updateService(ICaasMtsService mtsService) {
        // Null keeps the current service. The old service unregisters HwMtsCloudCallback first; a
        // RemoteException there is only logged and the swap still happens, after which the message
        // callback is registered with the new service.
        Log.i(TAG, "Update mts sent service.");

        if (mtsService == null) {
            return;
        }

        try {
            if (mMtsService != null) {
                mMtsService.unRegisterMtsCloudCallback(HwMtsCloudCallback.getInstance());
            }
        } catch (RemoteException remoteException) {
            Log.e(TAG, "Update remoteException happens.");
        }

        mMtsService = mtsService;
        listenSendMtsMsgResult();
    }

    /**
     * Receives send results from the service. It only filters and looks things up, then hands the
     * work to this handler through obtainMessage, so state changes happen on the handler's thread.
     */
    public class CaasMtsMessageCallback extends ICaasMtsMessageCallback.Stub {
        private CaasMtsMessageCallback() {
        }

        /**
         * Option types 2, 3 and 10 are ignored. Type 4 is posted as CMD_REVOKE_SUCCESS when params
         * are given and is otherwise ignored as well. Every other option type is handled.
         * onMessageSendFailed passes null, so a failed type-4 result is simply dropped.
         */
        private boolean isOptTypeNeedToHandle(int optType, MessageParams msgParams) {
            switch (optType) {
                case 2:
                case 3:
                case 10:
                    return false;
                case 4:
                    if (msgParams != null) {
                        MtsMsgSenderHandler.this.obtainMessage(CMD_REVOKE_SUCCESS, msgParams).sendToTarget();
                    }
                    return false;
                default:
                    return true;
            }
        }
        @Override
        public void onMessageSendFailed(MessageParams msgParams, int status) {
            Log.d(TAG, "Callback onMessageSendFailed. response " + status);
            if (msgParams == null) {
                Log.e(TAG, "params is null");
                return;
            }
            // do not handle extension message which by couldservice
            if (!isOptTypeNeedToHandle(msgParams.getMsgOptionType(), null)) {
                return;
            }
            // Only sends still in the container are reported. Sends whose params are flagged
            // isShouldHandleByIm are left to the IM path.
            long processId = msgParams.getProcessId();
            MessageParams messageParams = MessageSenderContainer
                    .getInstance().getMessageParam(processId);
            if (messageParams == null) {
                return;
            }
            Log.i(TAG, MtsLog.getSendMtsLog(msgParams.getMsgId(), "Send MTS message fail. global msg id "
                    + msgParams.getGlobalMsgId()));
            if (messageParams.isShouldHandleByIm()) {
                Log.i(TAG, "Send IM message fail return processId " + processId);
                return;
            }
            // The status travels as arg1 and becomes the status code of the
            // STATUS_SEND_MTS_MSG_FAIL update in sendMtsMessageFail.
            MtsMsgSenderHandler.this.obtainMessage(CMD_SEND_MST_MESSAGE_FAIL, status, 0, msgParams)
                    .sendToTarget();
        }

        @Override
        public void onMessageSent(MessageParams msgParams, int status) {
            if (msgParams == null) {
                Log.e(TAG, "params is null");
                return;
            }
            // do not handle extension message which by couldservice
            if (!isOptTypeNeedToHandle(msgParams.getMsgOptionType(), msgParams)) {
                return;
            }
            // Returns early while MsgFragmentManager.checkFragmentFullReceive is false, so no
            // success is posted for that callback.
            if (!MsgFragmentManager.checkFragmentFullReceive(msgParams, false)) {
                return;
            }
            long processId = 0;
            MessageParams messageParamsTmp;
            // Internal type 1 results are matched by global message id, and the callback params
            // are replaced by the stored ones. processId stays 0 on this path, which is what the
            // log line below shows. When nothing matches, msgParams becomes null and the check
            // below returns.
            if (msgParams.getInternalMsgType() == 1) {
                messageParamsTmp = MessageSenderContainer
                        .getInstance().getMessageParamsByGlobalMsgId(msgParams.getGlobalMsgId());
                Log.i(TAG, "onMessageSent INTERNAL_SYSTEM_NOTIFY_ACK " + msgParams.getGlobalMsgId());
                msgParams = messageParamsTmp; // change msgParams by global msgid
            } else {
                processId = msgParams.getProcessId();
                messageParamsTmp = MessageSenderContainer.getInstance().getMessageParam(processId);
            }
            if (messageParamsTmp == null || messageParamsTmp.isShouldHandleByIm()) {
                Log.i(TAG, "Send IM message success return processId " + processId);
                return;
            }

            Log.i(TAG, MtsLog.getSendMtsLog(msgParams.getMsgId(), "Send MTS message success." + msgParams.getGlobalMsgId()));
            // Posts the possibly replaced params with the status in arg1. sendMtsMessageSuccess
            // then matches them against the container by process id and message id.
            MtsMsgSenderHandler.this
                    .obtainMessage(CMD_SEND_MST_MESSAGE_SUCCESS, status, 0, msgParams)
                    .sendToTarget();
        }

        @Override
        public void onMessageReceived(String scenario, Bundle data) {
        }
    }

    /**
     * Schedules resends of a message body that was just handed to the service. No task is added
     * when the params have already left the container.
     */
    private void addRetryTask(MessageParams msgParams) {
        if (MessageSenderContainer.getInstance().getMessageParam(msgParams.getProcessId()) == null) {
            Log.e(TAG, "the message params not in container, do not add retry task");
            return;
        }
        // The arguments 300000L, 3, the process id and 1 are passed to SdkRetryTask unchanged; the
        // controller keys the task by that process id, which is how removeRetryTask finds it
        // later.
        SdkRetryTaskController.getInstance().addRetryTask(new SdkRetryTask(
                300000L, 3, msgParams.getProcessId(), 1) {
            // Both login success and timeout resend through sendMessageInternal with isAddRetry
            // false, so a retry never schedules another retry task. While the user is logged out,
            // the attempt is skipped rather than failed.
            private void retrySendMessageToService(MessageParams messageParams) {
                Log.i(TAG, "Retry send MTS message. msgId = " + messageParams.getMsgId());
                if (!AppStateManager.isLogin()) {
                    Log.e(TAG, "Retry fail, user not login.");
                    return;
                }
                sendMessageInternal(messageParams, false);
            }

            @Override
            public void doLoginSuccess() {
                Log.i(TAG, "Retry MTS message when login success msgId = " + msgParams.getMsgId());
                retrySendMessageToService(msgParams);
            }

            @Override
            public void doTimeout() {
                Log.i(TAG, "Retry MTS message when timeout msgId = " + msgParams.getMsgId());
                retrySendMessageToService(msgParams);
            }

            @Override
            public void doRetryExhausted() {
                Log.i(TAG, "Update MTS message when RetryExhausted msgId = " + msgParams.getMsgId());
                // When SdkRetryTask reports exhaustion, the send is closed with
                // STATUS_SEND_MTS_MSG_FAIL, which also removes it from the container and advances
                // the queue.
                updateDbWhenStatusChange(msgParams.getProcessId(), FileStatus.STATUS_SEND_MTS_MSG_FAIL, -1);
            }
        });
    }

    /**
     * Keeps every started upload task on its params, so cancelUploadFile, interruptUploadTasks and
     * the upload retry task can reach it. The list is created on first use and stored back on the
     * params.
     */
    private void addUploadTaskToFileEntity(MtsMessageParams sendFile, HttpUploaderTask httpUploaderTask) {
        if (sendFile == null) {
            Log.e(TAG, "add forward httpuploadtask fail.");
            return;
        }

        List<HttpUploaderTask> uploadTaskList = sendFile.getUploaderTaskList();
        if (uploadTaskList == null) {
            uploadTaskList = new ArrayList<>();
            sendFile.setUploaderTaskList(uploadTaskList);
        }
        Log.i(TAG, "addUploadTaskToFileEntity msgId " + sendFile.getMsgId()
                + " processId " + sendFile.getProcessId());
        uploadTaskList.add(httpUploaderTask);
    }

    /**
     * Looks the send up by message id. A non-forward send for which checkMsgStatus(sendFile, 1,
     * false) holds can no longer be canceled and is closed with STATUS_CANCEL_UPLOAD_FILE_FAIL.
     */
    private void cancelUploadFile(long msgId) {
        MtsMessageParams sendFile = MessageSenderContainer.getInstance().getMtsMessageParamsByMsgId(msgId);
        if (sendFile == null) {
            Log.e(TAG, "cancelUploadFile messageParams is null");
            return;
        }

        if (!sendFile.isForwardSendType() && HwMtsUtils.checkMsgStatus(sendFile, 1, false)) {
            Log.e(TAG, "The MTS had been sent success. Cannot be cancelled.");
            updateDbWhenStatusChange(sendFile.getProcessId(), FileStatus.STATUS_CANCEL_UPLOAD_FILE_FAIL, -1);
            return;
        }

        Log.d(TAG, "uploadTask is interrupted");
        // The flag on the params is what isSendFileInterrupt, uploadFileFail and the forward paths
        // read later; each HttpUploaderTask gets its own flag in the loop below.
        sendFile.setInterrupted(true);

        List<HttpUploaderTask> uploaderTaskList = sendFile.getUploaderTaskList();
        if (uploaderTaskList != null) {
            for (HttpUploaderTask item : uploaderTaskList) {
                if (item != null) {
                    Log.d(TAG, "uploadTask is interrupted");
                    item.setInterrupted(true);
                }
            }
        }
        // The retry task and the local cloud callback for the process id are dropped before the
        // final status update, so neither can act on the canceled send afterwards.
        SdkRetryTaskController.getInstance().removeRetryTask(sendFile.getProcessId());

        HwMtsCloudCallback.getInstance().unregisterLocalCallback(sendFile.getProcessId());
        updateDbWhenStatusChange(sendFile.getProcessId(), FileStatus.STATUS_UPLOAD_FILE_USER_CANCELED, -1);
        Log.i(TAG, MtsLog.getCancelMtsLog(msgId, "Cancel send MTS message ok."));
    }

    /**
     * Applies only to content types that need compression or a thumbnail, and only when the
     * message is neither P2P nor a forward. The file signature from
     * EncryptUtil.generateFastFileSignature is stored on the content and used, together with the
     * compress flag, to look up an earlier copy.
     */
    private void checkAndMarkFilContent(MessageFileContent fileContent, HwMessageData msgData) {
        boolean ignoreCompress = true;
        int contentType = msgData.getMsgContentType();
        if (!msgData.isP2PContet() &&
                !msgData.isForwardMessage() &&
                HwMtsUtils.isFileContentNeedCompressOrGetThumbnail(contentType)) {
            ignoreCompress = false;
        }
        Log.i(TAG, "checkAndMarkFilContent ignore " + ignoreCompress + " contentType " + contentType);
        if (ignoreCompress) {
            return;
        }

        String userInputFilePath = fileContent.getFilePath();
        if (TextUtils.isEmpty(userInputFilePath)) {
            Log.e(TAG, "checkAndMarkFilContent userInputFilePath is empty");
            return;
        }

        if (!new File(userInputFilePath).exists()) {
            Log.e(TAG, "checkAndMarkFilContent originFile isn't exited");
            return;
        }

        String inputFileSha256 = EncryptUtil.generateFastFileSignature(userInputFilePath);
        boolean shouldCompress = msgData.isCompressMedia();
        Bundle bundle = MessageDataManager.getInstance().queryFileInfoCopiedPathBySha256(inputFileSha256, shouldCompress);
        fileContent.setFileHashCode(inputFileSha256);
        // An empty bundle means no earlier record exists, so the file keeps its original path and
        // goes through the normal steps; the signature set just above is still kept.
        if (bundle.isEmpty()) {
            Log.i(TAG, "checkAndMarkFilContent first time, should copy");
            return;
        }

        String filePathInDb = bundle.getString("file_path");
        String thumbHashCodeInDb = bundle.getString("thumb_hash_code");
        String compressedHashCodeInDb = bundle.getString("compressed_hash_code");
        long compressedFileSize = bundle.getLong("compressed_file_size");

        fillThumbFilePathInfo(bundle, thumbHashCodeInDb, fileContent);

        // fillFilePathInfo re-signs the stored copy and compares it with an expected value: the
        // original signature when not compressing, and compressed_hash_code when compressing. In
        // the compressed branch the file size and compressed hash are set even if that copy fails
        // the check.
        if (!shouldCompress) {
            fillFilePathInfo(filePathInDb, inputFileSha256, fileContent);
        } else {
            fillFilePathInfo(filePathInDb, compressedHashCodeInDb, fileContent);
            fileContent.setFileSize(compressedFileSize);
            fileContent.setCompressedHashCode(compressedHashCodeInDb);
        }

        Log.i(TAG, "checkAndMarkFilContent setFileHashCode " + inputFileSha256 + " compressedHashCodeInDb "
            + compressedHashCodeInDb + " thumbHashCodeInDb " + thumbHashCodeInDb + " shouldCompress "
            + shouldCompress);
    }

    /**
     * Builds the same compress parameters as startCompressTask(MessageFileContent, ...) but calls
     * CompressCenter.createCompressTask, not createAndStartCompressTask. The auto-stop check is
     * true whenever AppStateManager reports that privacy consent is missing.
     */
    private int createCompressTask(MessageFileContent fileContent, boolean isThumbOnly, boolean isVideo) {
        Log.i(TAG, "createCompressTask");
        String compressFullPathNoSuffix = HwMtsUtils.getCompressFullPathNoSuffix(mContext, fileContent);
        CompressCenter.CompressTaskParams compressTaskParams = new CompressCenter.CompressTaskParams();
        compressTaskParams
            .setIsVideo(isVideo)
            .setIsDisableCompress(isThumbOnly)
            .setOriginalFilePath(fileContent.getFilePath())
            .setOutputPathNoSuffix(compressFullPathNoSuffix)
            .setAutoStopCheck(() -> !AppStateManager.isAgreePrivacy());
        int taskId = CompressCenter.createCompressTask(mContext, compressTaskParams);
        // Only a valid id is stored on the content, but any id is returned, so startTranscode can
        // stop when it is invalid.
        if (CompressCenter.isValidTaskId(taskId)) {
            fileContent.setCompressTaskId(taskId);
        }
        return taskId;
    }

    /**
     * Copies only addresses, device types, option, service and content types, account info, the
     * global and referenced global ids, the message id, the sequence number and the sender into
     * new params. File and text content are not carried into the revoke.
     */
    private MessageParams createMsgParamsForRevoke(MessageParams sendFile) {
        MessageParams messageParams = new MessageParams();
        messageParams.setSenderPhoneNumber(sendFile.getSenderPhoneNumber());
        messageParams.setRecipientPhoneNumber(sendFile.getRecipientPhoneNumber());
        messageParams.setRecipientDevType(sendFile.getRecipientDevType());
        messageParams.setSenderDevType(sendFile.getSenderDevType());
        messageParams.setMsgOptionType(sendFile.getMsgOptionType());
        messageParams.setMsgServiceType(sendFile.getMsgServiceType());
        messageParams.setMsgContentType(sendFile.getMsgContentType());
        messageParams.setCallerAccountInfo(sendFile.getCallerAccountInfo());
        messageParams.setCalleeAccountInfo(sendFile.getCalleeAccountInfo());
        messageParams.setGlobalMsgId(sendFile.getGlobalMsgId());
        messageParams.setRefGlobalMsgId(sendFile.getRefGlobalMsgId());
        messageParams.setMsgId(sendFile.getMsgId());
        messageParams.setMsgSeq(sendFile.getMsgSeq());
        messageParams.setSender(sendFile.getSender());
        return messageParams;
    }

    /**
     * Deletes both encrypted copies, file and thumbnail, of each MtsMessageFileContent in the
     * list, then walks the forward entries recursively. The single content from getFileContent()
     * is not visited here.
     */
    private void deleteEncryptFile(MtsMessageParams sendFile) {
        Log.i(TAG, "Delete encrypt file for msg " + sendFile.getMsgId());
        List<MessageFileContent> fileContents = sendFile.getFileContentList();
        if (fileContents != null) {
            for (MessageFileContent content : fileContents) {
                if (content instanceof MtsMessageFileContent) {
                    MtsMessageFileContent fileContent = (MtsMessageFileContent) content;
                    FileUtils.delete(fileContent.getEncryptFilePath());
                    FileUtils.delete(fileContent.getEncryptThumbPath());
                }
            }
        }
        if (sendFile.getForwardMessageInfoList() != null) {
            Log.d(TAG, "Delete forward encrypt file for msg " + sendFile.getMsgId());
            deleteForwardEncryptFile(sendFile.getForwardMessageInfoList());
        }
    }

    /**
     * Removes the fragment folder made for a big file: the user root folder plus the file name up
     * to its first dot. P2P content is skipped, and the first list entry is used when there is no
     * single content.
     */
    private void deleteFileFragement(MessageParams msgParams) {
        if (msgParams.isP2PContet()) {
            return;
        }
        MessageFileContent messageFileContent = msgParams.getFileContent();
        List<MessageFileContent> fileContentList = msgParams.getFileContentList();
        if (messageFileContent == null) {
            if (fileContentList == null || fileContentList.size() == 0) {
                Log.e(TAG, "Delete big file fragment, but file content is null.");
                return;
            }
            messageFileContent = fileContentList.get(0);
        }
        String filePath = messageFileContent.getFilePath();
        if (TextUtils.isEmpty(filePath)) {
            Log.e(TAG, "Delete big file fragment, filePath is null.");
            return;
        }
        if (!HwMtsUtils.isBigFile(mContext, filePath)) {
            return;
        }
        String inputFilePath = messageFileContent.getFilePath();
        File inputFile = new File(inputFilePath);
        if (!inputFile.exists()) {
            Log.e(TAG, "Delete big file fragment,but source file not exists.");
            return;
        }
        // get root path
        String externalFileDir = FileUtils.getRootDirWithUserId(mContext);
        if (externalFileDir == null) {
            Log.e(TAG, "externalFileDir is null");
            return;
        }

        // Example: an input file named movie.v2.mp4 maps to <root>/movie/, because split on the
        // dot keeps only the part before the first dot.
        String destRoot = externalFileDir + File.separator + inputFile.getName().split("\\.")[0] + File.separator;
        File destFile = new File(destRoot);
        if (!destFile.exists()) {
            return;
        }
        FileUtils.deleteRecursive(mContext, destFile);
    }

    /**
     * Collects media ids, from the forward tree through MtsForwardTask when forward entries exist,
     * or otherwise from the file list (or the single content when the list is empty), and sends
     * one delete request for the current account and device. Nothing is sent when no ids are
     * found.
     */
    private void deleteFileFromCloud(MtsMessageParams mtsMessageParams) {
        Log.d(TAG, "deleteFileFromCloud begin");
        List<MediaIdEntity> mediaIdList = new ArrayList<>();
        if (mtsMessageParams.getForwardMessageInfoList() != null) {
            mediaIdList = MtsForwardTask.constructForwardMeidaIdEntity(mediaIdList, mtsMessageParams);
        } else {
            List<MessageFileContent> fileContentList = mtsMessageParams.getFileContentList();
            if (fileContentList == null) {
                fileContentList = new ArrayList<>();
            }
            if (fileContentList.size() == 0) {
                fileContentList.add(mtsMessageParams.getFileContent());
            }
            for (MessageFileContent fileContent : fileContentList) {
                HwMtsUtils.constructMediaIdEntity(fileContent, mediaIdList);
            }
        }
        if (mediaIdList.size() == 0) {
            return;
        }
        DeleteFileEntity deleteFileEntity = new DeleteFileEntity();
        deleteFileEntity.setAccountId(HwMtsUtils.getAccountId());
        deleteFileEntity.setDeviceId(SharedPreferencesUtils.getDeviceId());
        deleteFileEntity.setDeviceType(SharedPreferencesUtils.getDeviceType());
        deleteFileEntity.setMediaIdList(mediaIdList);
        // The anonymous subclass only replaces the success log; failures still go to
        // DeleteMediaFileResponseCallback's log with the message id.
        IRequestCallback<String> callback = new DeleteMediaFileResponseCallback(mtsMessageParams) {
            @Override
            public void onRequestSuccess(int code, String message) {
                Log.d(TAG, "DeleteMediaFileResponseCallback onRequestSuccess");
            }
        };
        Log.i(TAG, MtsLog.getRevokeMtsLog(mtsMessageParams.getMsgId(), "Call fileDelete interface now."));
        // Request type 4 with a new process id from CaasProcessIdManager; a false return only
        // means the request was not sent and is logged.
        boolean send = SendRequestUtil.sendRequest(4, callback, deleteFileEntity,
                CaasProcessIdManager.next(), "mts_delete_file");
        if (!send) {
            Log.e(TAG, "Send delete message fail.");
        }
    }

    /**
     * Same fragment-folder cleanup as deleteFileFragement, applied to one forward entry, but
     * without the P2P check and the empty-path check.
     */
    private void deleteForwardBigFileFragment(ForwardMessageInfo forwardInfo) {
        MessageFileContent messageFileContent = forwardInfo.getFileContent();
        List<MessageFileContent> fileContentList = forwardInfo.getFileContentList();
        // The list is used when it holds at least one entry. The list is not null-checked,
        // so a null list with a null file content would throw.
        if (messageFileContent == null && fileContentList.size() > 0) {
            messageFileContent = fileContentList.get(0);
        }
        if (messageFileContent == null) {
            return;
        }
        if (!HwMtsUtils.isBigFile(mContext, messageFileContent.getFilePath())) {
            return;
        }
        String inputFilePath = messageFileContent.getFilePath();
        File inputFile = new File(inputFilePath);
        if (!inputFile.exists()) {
            Log.e(TAG, "Delete big file fragment,but source file not exists.");
            return;
        }
        // get root path
        String externalFileDir = FileUtils.getRootDirWithUserId(mContext);
        if (externalFileDir == null) {
            Log.e(TAG, "externalFileDir is null");
            return;
        }

        String destRoot = externalFileDir + File.separator + inputFile.getName().split("\\.")[0] + File.separator;
        File destFile = new File(destRoot);
        if (!destFile.exists()) {
            return;
        }
        FileUtils.deleteRecursive(mContext, destFile);
    }

    /**
     * Recurses into nested forward lists first, then deletes this entry's encrypted copies. The
     * big-file fragment cleanup only runs for entries whose file list is not empty.
     */
    private void deleteForwardEncryptFile(List<ForwardMessageInfo> forwordMessageInfoList) {
        for (ForwardMessageInfo forwardInfo : forwordMessageInfoList) {
            if (forwardInfo == null) {
                Log.e(TAG, "deleteForwardEncryptFile messageInfo == null");
                continue;
            }
            if (forwardInfo.getForwardMessageInfoList() != null) {
                deleteForwardEncryptFile(forwardInfo.getForwardMessageInfoList());
            }
            List<MessageFileContent> fileContents = forwardInfo.getFileContentList();
            if (fileContents != null && fileContents.size() > 0) {
                for (MessageFileContent content : fileContents) {
                    if (content instanceof MtsMessageFileContent) {
                        MtsMessageFileContent fileContent = (MtsMessageFileContent) content;
                        FileUtils.delete(fileContent.getEncryptFilePath());
                        FileUtils.delete(fileContent.getEncryptThumbPath());
                    }
                }
                deleteForwardBigFileFragment(forwardInfo);
            }
        }
    }

    /**
     * Copies a verified earlier copy to a new path from HwMtsUtils.getCopyPath and points the
     * content at it, labelling both the source and the new copy S3. The stored copy itself is
     * never given to the content. When copying fails, the content keeps its current path and
     * hasFileCopy is not set.
     */
    private void fillFilePathInfo(String copiedFilePath, String cloudCopiedFileHashCode,
            MessageFileContent fileContent) {
        if (isValidFilePath(copiedFilePath, cloudCopiedFileHashCode)) {
            FileUtils.setSecurityLabel(mContext, new File(copiedFilePath), "S3", 1);
            String copyPathToFillUp = HwMtsUtils.getCopyPath(mContext, copiedFilePath, "");
            if (FileUtils.copyFile(copiedFilePath, copyPathToFillUp)) {
                FileUtils.setSecurityLabel(mContext, new File(copyPathToFillUp), "S3", 1);
                fileContent.setFilePath(copyPathToFillUp);
                fileContent.setHasFileCopy(true);
            } else {
                Log.e(TAG, "fillFilePathInfo copyFile fail");
            }
        }
    }

    /**
     * Same verify-and-copy step for the thumbnail, reading bundle keys thumb_path, thumb_height
     * and thumb_wide. Height, width and hash are written to the content only when the copy
     * succeeds.
     */
    private void fillThumbFilePathInfo(Bundle oriFileInfoBundle, String thumbHashCodeInDb,
            MessageFileContent inputMediaFileInfo) {
        String pathInDb = oriFileInfoBundle.getString("thumb_path");
        int thumbHeight = oriFileInfoBundle.getInt("thumb_height");
        int thumbWidth = oriFileInfoBundle.getInt("thumb_wide");
        if (!isValidFilePath(pathInDb, thumbHashCodeInDb)) {
            return;
        }
        FileUtils.setSecurityLabel(mContext, new File(pathInDb), "S3", 1);
        String copyPathToFillUp = HwMtsUtils.getCopyPath(mContext, pathInDb, "");
        if (FileUtils.copyFile(pathInDb, copyPathToFillUp)) {
            FileUtils.setSecurityLabel(mContext, new File(copyPathToFillUp), "S3", 1);
            inputMediaFileInfo.setThumbPath(copyPathToFillUp);
            inputMediaFileInfo.setThumbHeight(thumbHeight);
            inputMediaFileInfo.setThumbWidth(thumbWidth);
            inputMediaFileInfo.setThumbHashCode(thumbHashCodeInDb);
        } else {
            Log.e(TAG, "fillThumbFilePathInfo copyFile fail");
        }
    }

    /**
     * Only stores the forward through MtsDataManager.insertForwardMessageInfo; no params are
     * registered and no task is started here. msg.obj must be an HwMessageData.
     */
    private void forwardMts(Message msg) {
        if (!mShouldEnableSendAbility) {
            Log.d(TAG, "send fwd ability has been stopped");
            return;
        }
        HwMessageData msgData = (HwMessageData) msg.obj;
        Log.d(TAG, "onForwardMtsFile messageId = " + msgData.getMsgId());
        MtsDataManager.getInstance().insertForwardMessageInfo(msgData);
    }

    /**
     * Wrapper for CMD_FORWARD_MTS_FILE that honours the send gate. The log after the call shows
     * the process id that forwardMtsFile wrote back into msgData.
     */
    private void forwardMtsFile(Message msg) {
        if (!mShouldEnableSendAbility) {
            Log.d(TAG, "send fwd mts file ability has been stopped");
            return;
        }
        HwMessageData msgData = (HwMessageData) msg.obj;
        forwardMtsFile(msgData);
        Log.i(TAG, "forwardMtsFile processId " + msgData.getProcessId());
    }

    /**
     * Fetches the sub-message params registered under the entry's process id and overwrites their
     * content type, message id and split-media tag with the entry's values, so later sends and
     * status updates use the entry's identity. Returns null once the sub-message has left the
     * container.
     */
    private MtsMessageParams getIndividualParams(MtsForwardMessageInfo forwardInfo) {
        MtsMessageParams messageParams = MessageSenderContainer
                .getInstance().getMtsMessageParam(forwardInfo.getProcessId());
        if (messageParams == null) {
            Log.e(TAG, MtsLog.getForwardMtsLog(forwardInfo.getMsgId(), " may be lost."));
            return null;
        }
        messageParams.setMsgContentType(forwardInfo.getMsgContentType());
        messageParams.setMsgId(forwardInfo.getMsgId());
        messageParams.setSplitMediaTag(forwardInfo.getSplitMediaTag());
        return messageParams;
    }

    private void handCancelUploadFile(Message msg) {
        cancelUploadFile((Long) msg.obj);
    }

    /**
     * Decides what a forward upload failure means for the parent's type. Type 12 interrupts every
     * upload of the message and retries the whole forward once isFwdUploadComplete reports true.
     * Type 11 waits for isFwdUploadComplete, then advances the queue and sends what it can;
     * separately, the failed sub-message is either handled as a nested type-12 forward or retried
     * through retryFailureFile.
     */
    private void handleFailureForwardByType(Message msg) {
        ForwardUploadResponse response = (ForwardUploadResponse) msg.obj;
        MtsMessageParams sendFile = response.mMessageParams;
        long processId = sendFile.getProcessId();
        long subProcessId = response.mFileContent.getProcessId();
        Log.i(TAG, "handleForwardUploadFail processId is " + processId + " subProcessId is " + subProcessId);
        if (sendFile.getMsgContentType() == 12) {
            Log.i(TAG, "handleForwardUploadFail merged forward processId is " + processId);
            handleMergedForwardMsg(sendFile);
        } else if (sendFile.getMsgContentType() == 11) {
            boolean isFinished = isFwdUploadComplete(sendFile.getForwardMessageInfoList());
            Log.i(TAG, "handleForwardUploadFail oneByOne fwd processId is " + processId + " isComplete? " + isFinished);
            if (isFinished) {
                Log.e(TAG, "All files upload, some of them fail. Start trigger next. current fwd processId " + processId);
                triggerNextIndividualFwd(sendFile);
                // When the parent has already left the container, this forward was finished on
                // another path; the method returns, skipping the per-file handling and the cancel
                // check below.
                if (MessageSenderContainer.getInstance().getMtsMessageParam(processId) == null) {
                    Log.e(TAG, "handleForwardUploadFail this forward has been handled " + processId);
                    return;
                }

                notifyReceiverSuccess(sendFile);
            }

            MtsMessageParams subParams = MessageSenderContainer.getInstance().getMtsMessageParam(subProcessId);
            if (subParams != null) {
                if (subParams.getMsgContentType() == 12) {
                    Log.i(TAG, "handleForwardUploadFail merged forward in one by one is " + subProcessId);
                    handleMergedForwardMsg(subParams);
                } else {
                    retryFailureFile(subParams);
                }
            } else {
                Log.e(TAG, "handleForwardUploadFail forwardMessageParam is null " + subProcessId);
            }
        } else {
            Log.e(TAG, "handleForwardUploadFail wrong contentType " + sendFile.getMsgContentType());
        }

        // isSendFileInterrupt is also true for a sub-message that is no longer registered; in that
        // case updateDbWhenStatusChange finds nothing and does nothing.
        if (isSendFileInterrupt(subProcessId)) {
            Log.d(TAG, "forward message has been interrupted. subProcessId " + subProcessId);
            updateDbWhenStatusChange(subProcessId, FileStatus.STATUS_UPLOAD_FILE_USER_CANCELED, -1);
        }
    }

    /**
     * Marks the failed half with status 2 and sets hasOneMoreFail on the parent. That flag sends a
     * later successful completion of the tree down the failure path as well.
     */
    private void handleForwardUploadFail(Message msg) {
        ForwardUploadResponse response = (ForwardUploadResponse) msg.obj;
        response.mMessageParams.setHasOneMoreFail(true);
        if (!response.isThumb) {
            response.mFileContent.setUploadStatus(2);
        } else {
            response.mFileContent.setThumbUploadStatus(2);
        }

        handleFailureForwardByType(msg);
    }

    /**
     * Marks the half as uploaded with status 1, then checks the whole forward tree; only the
     * callback that completes the tree acts. Example: three files with two already settled and the
     * third succeeding completes the tree; if an earlier callback failed, hasOneMoreFail routes
     * this message to the failure handling, otherwise the message is sent and the queue advanced.
     */
    private void handleForwardUploadSuccess(Message msg) {
        ForwardUploadResponse response = (ForwardUploadResponse) msg.obj;
        MtsMessageParams sendFile = response.mMessageParams;
        Log.d(TAG, "handleForwardUploadSuccess, isThumb=" + response.isThumb);
        if (sendFile == null) {
            return;
        }
        List<ForwardMessageInfo> messageInfoList = sendFile.getForwardMessageInfoList();
        // A parent without forward entries has nothing to track, so only the queue is advanced.
        if (messageInfoList == null) {
            triggerNextIndividualFwd(sendFile);
            return;
        }
        MtsMessageFileContent fileContent = response.mFileContent;
        if (fileContent == null) {
            Log.d(TAG, "fileContent is null.");
            triggerNextIndividualFwd(sendFile);
            return;
        }
        Log.i(TAG, MtsLog.getForwardMtsLog(sendFile.getMsgId(), "upload one file success. SubProcessId "
                + fileContent.getProcessId() + " processId " + sendFile.getProcessId()));
        if (!response.isThumb) {
            fileContent.setUploadStatus(1);
        } else {
            fileContent.setThumbUploadStatus(1);
        }

        boolean isFinished = isFwdUploadComplete(messageInfoList);
        if (isFinished) {
            Log.i(TAG, MtsLog.getForwardMtsLog(sendFile.getMsgId(), "All files upload success. start notify processId "
                    + sendFile.getProcessId()));
            if (sendFile.hasOneMoreFail()) {
                Log.e(TAG, "handleForwardUploadSuccess has one more failure " + sendFile.getProcessId());
                handleFailureForwardByType(msg);
            } else {
                notifyReceiverSuccess(sendFile);
                triggerNextIndividualFwd(sendFile);
            }
        }
    }

    /**
     * Stops every upload of a type-12 forward; the whole forward is retried only once
     * isFwdUploadComplete sees every status settled, so remaining failure callbacks can arrive
     * first.
     */
    private void handleMergedForwardMsg(MtsMessageParams sendFile) {
        long processId = sendFile.getProcessId();
        Log.i(TAG, "handleMergedForwardMsg merged forward is " + processId);
        // interrupt all upload message
        interruptUploadTasks(sendFile);

        if (isFwdUploadComplete(sendFile.getForwardMessageInfoList())) {
            retryFailureFile(sendFile);
        }
    }

    /**
     * Reads key_delete_type and key_delete_id from the bundle: type 1 cancels one send by message
     * id, type 2 cancels every send of a conversation id. Any other type is logged and ignored.
     */
    private void handleOnMessageDelete(Message msg) {
        if (msg == null || !(msg.obj instanceof Bundle)) {
            Log.e(TAG, "obj of message is not valid type.");
            return;
        }
        Bundle bundle = (Bundle) msg.obj;
        int deleteType = bundle.getInt("key_delete_type");
        long id = bundle.getLong("key_delete_id");
        Log.i(TAG, "handleOnMessageDelete deleteType " + deleteType + " id " + id);
        switch (deleteType) {
            case 1:
                cancelUploadFile(id);
                break;
            case 2:
                onDeleteWholeThread(id);
                break;
            default:
                Log.e(TAG, "Unsupport operation.");
                break;
        }
    }

    /**
     * Posted when the service reports option type 4. Loads the stored params and copies a
     * non-empty scenario onto them; only media content, or forwards for which
     * AdvancedCommonUtils.isFwdListContainMts holds, go on to the cloud deletion.
     */
    private void handleOnMessageRevoke(Message msg) {
        if (!(msg.obj instanceof MessageParams)) {
            Log.e(TAG, "handleOnMessageRevoke wrong msg type");
            return;
        }
        MessageParams msgParams = (MessageParams) msg.obj;
        MtsMessageParams sendFile = MtsDataManager.getInstance().mtsQueryMsgInfo(msgParams.getMsgId());
        if (sendFile == null) {
            Log.e(TAG, "handleOnMessageRevoke sendFile is null");
            return;
        }
        if (!TextUtils.isEmpty(msgParams.getScenario())) {
            sendFile.setScenario(msgParams.getScenario());
        }
        if (!AdvancedCommonUtils.isMediaContent(sendFile.getMsgContentType(), sendFile.getTextContent()) && !AdvancedCommonUtils.isFwdListContainMts(sendFile.getForwardMessageInfoList())) {
            return;
        }
        // Cloud files and stored file records are removed for every revoked media message; the
        // local files are removed afterwards, except for content types 25 and 26.
        deleteFileFromCloud(sendFile);
        MtsDataManager.getInstance().deleteFilesByMessageIds(new long[]{sendFile.getMsgId()});
        if (sendFile.getMsgContentType() == 25 ||
                sendFile.getMsgContentType() == 26) {
            Log.i(TAG, "msg is BigFile and sender don't delete file msgId : " + sendFile.getMsgId());
            return;
        }
        HwMtsUtils.deleteFilesByMsgParams(sendFile);
    }

    /**
     * Starts the uploads for one flag-1 item. The file content is found by content index; the
     * method returns false when it is missing or its sub-message is interrupted or unregistered.
     * Otherwise it records the cloud media ids and file size, uploads the encrypted thumbnail when
     * a thumbnail path exists, and always uploads the encrypted original. True means the tasks
     * were submitted, not that they succeeded.
     */
    private boolean handleOutputFileInfo(OutputFileInfoEntity outputFileInfoEntity,
            MtsMessageParams sendFile, Map<Integer, MtsMessageFileContent> fileCotentMap) {
        int index = outputFileInfoEntity.getContentIndex();
        Log.i(TAG, MtsLog.getForwardMtsLog(sendFile.getMsgId(), "start upload file, contentIndex is " + index
                + " processId " + sendFile.getProcessId()));
        MtsMessageFileContent fileContent = fileCotentMap.get(index);
        if (fileContent == null) {
            Log.e(TAG, "fileContent is null, contentIndex is " + index);
            return false;
        }

        long processId = fileContent.getProcessId();
        if (isSendFileInterrupt(processId)) {
            Log.e(TAG, "fileContent is interrupt, contentIndex is " + index);
            fileContent.setNeedUpload(false);
            return false;
        }
        fileContent.setNeedUpload(true);

        String originPath = fileContent.getFilePath();
        fileContent.setFileUrl(outputFileInfoEntity.getMediaId());
        fileContent.setFileSize(FileUtils.getFileSize(originPath));
        if (outputFileInfoEntity.getThumbOutputFile() != null) {
            fileContent.setThumbUrl(outputFileInfoEntity.getThumbOutputFile().getMediaId());
        }
        Log.d(TAG, "originPath " + MoreStrings.toSafeString(originPath) + " fileSize " + fileContent.getFileSize());

        String thumbPath = fileContent.getThumbPath();
        Log.d(TAG, "thumbPath " + MoreStrings.toSafeString(thumbPath) + " thumbSize " + fileContent.getThumbSize());

        // Tasks are attached to the sub-message's params, found by the content's process id, not
        // to sendFile, so canceling the sub-message by its message id reaches these tasks.
        MtsMessageParams messageParams = MessageSenderContainer
                .getInstance().getMtsMessageParam(processId);

        Log.i(TAG, "handleOutputFileInfo msgId " + messageParams.getMsgId() + " processId " + processId);

        // The value passed as isThumb is true whenever a thumbnail path exists, so the media log
        // then describes the thumbnail half.
        boolean isLogMediaType = !TextUtils.isEmpty(thumbPath);
        setLogMediaInfo(fileContent, isLogMediaType, outputFileInfoEntity, sendFile);

        // upload thumb
        if (!TextUtils.isEmpty(thumbPath)) {
            File thumbFile = new File(fileContent.getEncryptThumbPath());
            // The thumbnail size comes from the plain thumbnail file, while setEncryptLength uses
            // the encrypted copy that is actually uploaded.
            fileContent.setThumbSize((int) FileUtils.getFileSize(thumbPath));
            HttpUploaderTask uploaderTask = new HttpUploaderTask(outputFileInfoEntity.getThumbOutputFile().getUrl(),
                    thumbFile, outputFileInfoEntity.getThumbOutputFile(),
                    new ForwardUploadProcessCallback(sendFile, fileContent, true),
                    1);
            uploaderTask.setMediaLogData(fileContent);
            uploaderTask.setThumb(true);
            uploaderTask.setEncryptLength(FileUtils.getFileSize(fileContent.getEncryptThumbPath()));
            MtsThreadPool.getsInstance().executeNewTask(uploaderTask);
            addUploadTaskToFileEntity(messageParams, uploaderTask);
        }

        // upload origin file
        File originFile = new File(fileContent.getEncryptFilePath());
        // The original upload is submitted in every case, after any thumbnail upload, with a
        // callback marked isThumb false so the result reaches the original half.
        HttpUploaderTask uploaderTask = new HttpUploaderTask(outputFileInfoEntity.getUrl(),
                originFile, outputFileInfoEntity,
                new ForwardUploadProcessCallback(sendFile, fileContent, false),
                1);
        uploaderTask.setMediaLogData(fileContent);
        uploaderTask.setThumb(false);
        uploaderTask.setEncryptLength(FileUtils.getFileSize(fileContent.getEncryptFilePath()));
        MtsThreadPool.getsInstance().executeNewTask(uploaderTask);
        addUploadTaskToFileEntity(messageParams, uploaderTask);
        return true;
    }

    /**
     * Flag-2 items need no upload. The cloud media id and AES key are stored and the original is
     * marked uploaded with status 1. The thumbnail is marked uploaded only when the cloud returned
     * thumbnail media info and the content has a thumbnail path.
     */
    private void handleOutputMediaEntity(OutputMediaEntity outputMediaEntity,
        Map<Integer, MtsMessageFileContent> fileCotentMap) {
        Log.d(TAG, "handleOutputMediaEntity. contentIndex = " + outputMediaEntity.getContentIndex());
        MtsMessageFileContent fileContent = fileCotentMap.get(outputMediaEntity.getContentIndex());
        if (fileContent == null) {
            Log.e(TAG, "handleOutputMediaEntity. fileContent is null");
            return;
        }
        fileContent.setUploadStatus(1);
        fileContent.setFileUrl(outputMediaEntity.getMediaId());
        fileContent.setFileAesKey(outputMediaEntity.getOutputAesKey());
        Log.d(TAG, "handleOutputMediaEntity. getThumbMediaIdInfo = " + outputMediaEntity.getThumbMediaIdInfo()
            + "  getThumbPath = " + MoreStrings.toSafeString(fileContent.getThumbPath()));
        if (outputMediaEntity.getThumbMediaIdInfo() != null && fileContent.getThumbPath() != null) {
            fileContent.setThumbUploadStatus(1);
            fileContent.setThumbUrl(outputMediaEntity.getThumbMediaIdInfo().getMediaId());
        }
    }

    /**
     * Order for a new batch: reuse earlier copies first so the compress step can skip them, then
     * start transcode or compress tasks, then insert the batch through MtsDataManager. msg.obj
     * must be a List of HwMessageData.
     */
    private void handleSendFile(Message msg) {
        if (!mShouldEnableSendAbility) {
            Log.d(TAG, "send ability has been stopped");
            return;
        }
        List<HwMessageData> sendFileList = (List<HwMessageData>) msg.obj;
        if (sendFileList == null) {
            Log.e(TAG, "handleSendFile sendFileList is null");
            return;
        }

        markContentHasFileCopy(sendFileList);
        startHdrToSdr(sendFileList);

        MtsDataManager.getInstance().insertMtsInfoToDb(sendFileList);
    }

    /**
     * True when any file of the entry, or of any entry nested under content type 12, has an empty
     * AES key. For split media, file 0 is exempt only below the top level. Example: a top-level
     * split entry with an empty key on file 0 gives true; the same entry nested once (index 1)
     * skips file 0.
     */
    private boolean hasInvalidAesKeyRecursion(ForwardMessageInfo messageInfo, int index) {
        int msgContentType = messageInfo.getMsgContentType();
        boolean isInvalidAesKey = false;
        if (msgContentType == 12) {
            List<ForwardMessageInfo> forwardInfoList = messageInfo.getForwardMessageInfoList();
            if (forwardInfoList == null || forwardInfoList.size() <= 0) {
                return false;
            }
            for (ForwardMessageInfo forwardMessageInfo : forwardInfoList) {
                if (forwardMessageInfo != null) {
                    isInvalidAesKey |= hasInvalidAesKeyRecursion(forwardMessageInfo, index + 1);
                }
            }
        } else if (messageInfo.getFileContentList() != null &&  messageInfo.getFileContentList().size() > 0) {
            for (int i = 0; i < messageInfo.getFileContentList().size(); i++) {
                if (messageInfo.isSplitMedia() && i == 0 && index > 0) {
                    continue;
                }
                if (messageInfo.getFileContentList().get(i) != null
                        && TextUtils.isEmpty(messageInfo.getFileContentList().get(i).getFileAesKey())) {
                    return true;
                }
            }
        }
        return isInvalidAesKey;
    }

     /**
      * Shared by both constructors. service must be non-null, because listenSendMtsMsgResult calls
      * it directly and catches only RemoteException.
      */
     private void initHandler(Context context, ICaasMtsService service) {
        mContext = context;
        mMtsService = service;
        mMtsSenderListener = new MtsMsgSenderListener();
        listenSendMtsMsgResult();
    }

    /**
     * Sets the interrupt flag on every upload task stored on the params; null params or a missing
     * list are ignored.
     */
    private void interruptUploadTasks(MtsMessageParams messageParams) {
        if (messageParams == null) {
            return;
        }
        List<HttpUploaderTask> httpUploaderTaskList = messageParams.getUploaderTaskList();
        if (httpUploaderTaskList == null) {
            return;
        }
        for (HttpUploaderTask item : httpUploaderTaskList) {
            if (item != null) {
                item.setInterrupted(true);
            }
        }
    }

    /**
     * Walks the forward tree depth first and returns false at the first entry whose file list
     * fails HwMtsUtils.checkFileContentListStatus(list, 2, false, false, true), or whose nested
     * list is incomplete. Null entries are skipped and an empty list counts as complete.
     * messageInfoList must be non-null, since its size is logged first.
     */
    private boolean isFwdUploadComplete(List<ForwardMessageInfo> messageInfoList) {
        Log.d(TAG, " isFwdUploadComplete = " + messageInfoList.size());
        for (ForwardMessageInfo messageInfo : messageInfoList) {
            if (messageInfo == null) {
                Log.e(TAG, "isFwdUploadComplete messageInfo == null");
                continue;
            }
            Log.d(TAG, "isFwdUploadComplete contentType = " + messageInfo.getMsgContentType());
            if (!HwMtsUtils.checkFileContentListStatus(messageInfo.getFileContentList(),
                    2, false, false, true)) {
                return false;
            }

            if (messageInfo.getForwardMessageInfoList() != null
                    && !isFwdUploadComplete(messageInfo.getForwardMessageInfoList())) {
                Log.d(TAG, "isFwdUploadComplete false forwardmessageInfolist " + messageInfo);
                return false;
            }
        }
        Log.d(TAG, "isFwdUploadComplete true");
        return true;
    }

    /**
     * Removes through the list's iterator every forward entry that has a file with an empty AES
     * key. Media entries are checked file by file, skipping file 0 of split media; other entries
     * go through hasInvalidAesKeyRecursion at depth 0. A null or empty list gives false.
     */
    private boolean isInValidForwardMsg(MtsMessageParams sendFile) {
        List<ForwardMessageInfo> messageInfoList = sendFile.getForwardMessageInfoList();
        if (messageInfoList == null || messageInfoList.size() == 0) {
            return false;
        }
        Iterator<ForwardMessageInfo> iterator = messageInfoList.iterator();
        while (iterator.hasNext()) {
            ForwardMessageInfo messageInfo = iterator.next();
            if (AdvancedCommonUtils.isMediaContent(messageInfo.getMsgContentType(), messageInfo.getTextContent())) {
                if (messageInfo.getFileContentList() == null || messageInfo.getFileContentList().size() == 0) {
                    continue;
                }
                for (int i = 0; i < messageInfo.getFileContentList().size(); i++) {
                    if (messageInfo.isSplitMedia() && i == 0) {
                        continue;
                    }
                    if (messageInfo.getFileContentList().get(i) != null
                            && TextUtils.isEmpty(messageInfo.getFileContentList().get(i).getFileAesKey())) {
                        iterator.remove(); // some file has invalid aeskey in the list
                        break;
                    }
                }
                continue;
            }
            if (hasInvalidAesKeyRecursion(messageInfo, 0)) {
                iterator.remove();
            }
        }
        // True only when the removals above leave the list empty. Example: [media entry with a
        // keyless file, text entry] loses the media entry, size 1 remains, so false.
        if (messageInfoList.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * A stored path qualifies only when it is non-empty, the file exists, and its newly computed
     * signature equals the expected hash.
     */
    private boolean isValidFilePath(String oringalCopyPath, String fileHashCodeInDB) {
        if (!TextUtils.isEmpty(oringalCopyPath) && new File(oringalCopyPath).exists()
            && TextUtils.equals(fileHashCodeInDB, EncryptUtil.generateFastFileSignature(oringalCopyPath))) {
            return true;
        }
        Log.e(TAG, "invalidFilePath inputFileSha256 " + fileHashCodeInDB);
        return false;
    }

    /**
     * Registers mMtsMessageCallback with the current service; a RemoteException is only logged,
     * and no result callbacks arrive in that case.
     */
    private void listenSendMtsMsgResult() {
        try {
            Log.i(TAG, "Register MTS message sent listener to mts service.");
            mMtsService.registerMtsMessageCallback(mMtsMessageCallback);
        } catch (RemoteException remoteException) {
            Log.e(TAG, "Register MTS message sent listener with exception.");
        }
    }

    /**
     * Cancels each in-flight send of the conversation by message id, each going through
     * cancelUploadFile's usual rules. getMessageParamList must return a non-null list.
     */
    private void onDeleteWholeThread(long conversationId) {
        List<MtsMessageParams> messageParams =
                MessageSenderContainer.getInstance().getMessageParamList(conversationId);
        if (messageParams.size() != 0) {
            for (MessageParams params : messageParams) {
                if (params != null) {
                    cancelUploadFile(params.getMsgId());
                }
            }
        }
    }

    /**
     * For each type-11 entry with registered sub-message params, marks the media tag finished,
     * then closes sub-messages that are canceled or have a missing AES key (code 998) and removes
     * their entries so sendOneByOneForwardMessage later skips them. The remaining ones get the
     * parent's recipient and have the cloud results stored: media as file lists, nested forwards
     * as forward lists.
     */
    private void onGetIndividualForwardParamSuccess(MtsMessageParams sendFile) {
        Log.d(TAG, "onGetIndividualForwardParamSuccess enter processId " + sendFile.getProcessId());
        List<ForwardMessageInfo> messageInfoList = sendFile.getForwardMessageInfoList();
        if (messageInfoList == null) {
            Log.e(TAG, "messageInfoList is null");
            return;
        }

        for (Iterator<ForwardMessageInfo> iterator = messageInfoList.iterator(); iterator.hasNext();) {
            ForwardMessageInfo messageInfo = iterator.next();
            if (!(messageInfo instanceof MtsForwardMessageInfo)) {
                continue;
            }
            MtsForwardMessageInfo forwardInfo = (MtsForwardMessageInfo) messageInfo;
            MtsMessageParams messageParams = getIndividualParams(forwardInfo);
            if (messageParams == null) {
                continue;
            }
            updateMsgMediaTagFinish(messageParams);
            if (messageParams.isInterrupted()) {
                Log.i(TAG, MtsLog.getForwardMtsLog(messageParams.getMsgId(), " has been interrupted send individual forward message."));
                updateDbWhenStatusChange(messageParams.getProcessId(),
                        FileStatus.STATUS_UPLOAD_FILE_USER_CANCELED, -1);
                iterator.remove();
                continue;
            }
            if (hasInvalidAesKeyRecursion(messageInfo, 0)) {
                Log.i(TAG, "onGetIndividualForwardParamSuccess hasInvalidAesKey");
                updateDbWhenStatusChange(messageParams.getProcessId(),
                        FileStatus.STATUS_GET_PARAM_FAILED, 998);
                iterator.remove();
                continue;
            }
            messageParams.setRecipient(sendFile.getRecipient());
            if (AdvancedCommonUtils.isMediaContent(messageInfo.getMsgContentType(), messageInfo.getTextContent())) {
                messageParams.setFileContentList(messageInfo.getFileContentList());
                if (messageInfo.isSplitMedia()) {
                    messageParams.setFileContent(messageInfo.getFileContent());
                }
                messageParams.setForwardMessageInfoList(null);
                MtsDataManager.getInstance().updateMtsFileInfo(messageParams);
            }
            if (HwMtsUtils.isForwardContent(messageInfo.getMsgContentType())) {
                messageParams.setForwardMessageInfoList(messageInfo.getForwardMessageInfoList());
                messageParams.setFileContentList(null);
                messageParams.setFileContent(null);
                MtsDataManager.getInstance().updateCloudParamToForwardMessage(messageParams);
            }
        }
    }
    /**
     * Acts only on send errors, as judged by FileStatus.isFileTransStateSendError, and on
     * STATUS_SEND_MTS_MSG_SUCCESS; other statuses leave the params registered. Cleanup order: stop
     * compress tasks, delete fragments and encrypted files, drop the params from the container,
     * and reset the AES key.
     */
    private void removeMessageAndTriggerNextSend(MtsMessageParams messageParams, FileStatus status) {
        if (FileStatus.isFileTransStateSendError(status) || status == FileStatus.STATUS_SEND_MTS_MSG_SUCCESS) {
            stopCompressTask(messageParams);
            deleteFileFragement(messageParams);
            deleteEncryptFile(messageParams);
            MessageSenderContainer.getInstance().removeMessageParam(messageParams.getProcessId());
            messageParams.resetAesKey();
            // Forward send types stop after cleanup and never advance the per-type queue here.
            if (messageParams.isForwardSendType()) {
                Log.e(TAG, "Forward message needn't keep insequeue, messageID: " + messageParams.getMsgId());
                return;
            }
            // Other sends leave the queue, and the next entry of the same content type is started:
            // MtsForwardTask for forward content, MtsLocalProcessTask otherwise. Nothing starts
            // when the poll fails or the queue has no next entry.
            if (!MtsMsgSenderController.getInstance()
                    .pollParamFromQueue(messageParams)) {
                Log.e(TAG, "Current file is removed or remove failed.");
                return;
            }
            MtsMessageParams messageData = MtsMsgSenderController.getInstance().peekNextMessageParams(
                    messageParams.getMsgContentType());
            if (messageData == null) {
                Log.e(TAG, "Next messageData is null.");
                return;
            }
            if (HwMtsUtils.isForwardContent(messageData.getMsgContentType())) {
                MtsThreadPool.getsInstance().executeNewTask(new MtsForwardTask(
                        messageData, mContext));
            } else {
                MtsThreadPool.getsInstance().executeNewTask(new MtsLocalProcessTask(messageData,
                        mContext));
            }
            return;
        }
        Log.i(TAG, "Ignore this file status(" + status + ").");
    }

    /**
     * Forward content is resent through forwardMtsFile, which registers new params for it; other
     * content goes to MtsDataManager.executeResendMts with true.
     */
    private void resendFwdMts(HwMessageData msgData) {
        if (HwMessageData.isForwardContent(msgData.getMsgContentType())) {
            forwardMtsFile(msgData);
            Log.i(TAG, MtsLog.getResendMtsLog(msgData.getMsgId(), " resendFwdMts merged forward message. processId "
                    + msgData.getProcessId()));
        } else {
            MtsDataManager.getInstance().executeResendMts(msgData, true);
        }
    }

    /**
     * Same split as resendFwdMts, but non-forward content goes to
     * MtsDataManager.resendMtsByMsgData. msg.obj must be an HwMessageData.
     */
    private void resendMts(Message msg) {
        HwMessageData msgData = (HwMessageData) msg.obj;
        if (HwMessageData.isForwardContent(msgData.getMsgContentType())) {
            Log.i(TAG, MtsLog.getResendMtsLog(msgData.getMsgId(), " resend merged forward message. processId "
                    + msgData.getProcessId()));
            forwardMtsFile(msgData);
        } else {
            MtsDataManager.getInstance().resendMtsByMsgData(msgData);
        }
    }

    /**
     * isMtsRetrying blocks a second retry of the same params and also makes
     * sendOneByOneForwardMessage skip them.
     */
    private void retryFailureFile(MtsMessageParams sendFile) {
        if (sendFile.isMtsRetrying()) {
            Log.e(TAG, "retryFailureFile forwardMessageParam is retrying");
            return;
        }

        sendFile.setIsMtsRetrying(true);
        long processId = sendFile.getProcessId();
        // Retries are allowed up to and including count 3. Example: count 3 reloads the message
        // and resends it with count 4; count 4 fails the send with STATUS_UPLOAD_FAIL.
        if (sendFile.getSendFileRetryCount() <= 3) {
            HwMessageData msgData = MessageDataManager
                    .getMessageInfo(mContext, sendFile.getMsgId(), true);
            int times = sendFile.getSendFileRetryCount();
            int sendType = msgData.getSendType();
            Log.d(TAG, "retryFailureFile processId " + processId + " times "
                    + times + " sendType " + sendType);
            msgData.setFileRetryCount(times + 1);
            resendFwdMts(msgData);
        } else {
            updateDbWhenStatusChange(processId, FileStatus.STATUS_UPLOAD_FAIL, -1);
        }
    }

    /**
     * Turns the sub-message into a media message. The single content is copied only for split
     * media, forward entries are cleared, and the send goes through sendMtsMessageToRemote, so its
     * cancel check and name and duration copying apply.
     */
    private void sendIndividualMediaForwardMessage(MtsMessageParams messageParams, MtsForwardMessageInfo forwardInfo) {
        if (messageParams.isSplitMedia()) {
            messageParams.setFileContent(forwardInfo.getFileContent());
        }
        messageParams.setFileContentList(forwardInfo.getFileContentList());
        messageParams.setForwardMessageInfoList(null);
        messageParams.setTextContent(forwardInfo.getTextContent());
        messageParams.setShareInfo(forwardInfo.getShareInfo());
        Log.i(TAG, MtsLog.getForwardMtsLog(messageParams.getMsgId(), " send media file."));
        sendMtsMessageToRemote(messageParams);
    }

    /**
     * Sends the nested forward list as the body with both file fields cleared, going straight to
     * sendMessageToService.
     */
    private void sendIndividualMergedForwardMessage(MtsMessageParams messageParams, MtsForwardMessageInfo forwardInfo) {
        messageParams.setForwardMessageInfoList(forwardInfo.getForwardMessageInfoList());
        messageParams.setFileContentList(null);
        messageParams.setFileContent(null);
        Log.i(TAG, MtsLog.getForwardMtsLog(messageParams.getMsgId(), " send forward message."));
        sendMessageToService(messageParams);
    }

    /**
     * Text and share info only; the file fields and forward fields are all cleared before sending.
     */
    private void sendIndividualTextForwardMessage(MtsMessageParams messageParams, MtsForwardMessageInfo forwardInfo) {
        messageParams.setTextContent(forwardInfo.getTextContent());
        messageParams.setShareInfo(forwardInfo.getShareInfo());
        messageParams.setFileContent(null);
        messageParams.setFileContentList(null);
        messageParams.setForwardMessageInfoList(null);
        Log.i(TAG, MtsLog.getForwardMtsLog(messageParams.getMsgId(), " send txt message."));
        sendMessageToService(messageParams);
    }

    /**
     * Passes the params to MsgFragmentManager, which sends through the callback below and uses
     * MessageSender's client key group. A false result fails the send at once; on success a retry
     * task is added only when isAddRetry is true, which sendMessageToService passes and retries do
     * not.
     */
    private void sendMessageInternal(MessageParams msgParams, boolean isAddRetry) {
        if (!MsgFragmentManager.sendMessage(msgParams, new MsgFragmentManager.FragmentInterface() {
            @Override
            public String[] getClientKeyGroup() {
                return MessageSender.getClientKeyGroup();
            }

            @Override
            public void sendMessage(MessageParams msgParams) {
                try {
                    // A RemoteException is only logged; for first sends, the retry task added
                    // afterwards still resends later.
                    mMtsService.sendMessage(msgParams.getMsgId(), msgParams.getRecipient(), msgParams);
                } catch (RemoteException remoteException) {
                    Log.e(TAG, "Send message with exception.");
                }
            }
        })) {
            Log.e(TAG, "serious error, can not send msg with " + isAddRetry);
            updateDbWhenStatusChange(msgParams.getProcessId(), FileStatus.STATUS_SEND_MTS_MSG_FAIL, -1);
        } else if (isAddRetry) {
            addRetryTask(msgParams);
        }
    }

    /**
     * Works on the object returned by ParcelUtils.clone, and a null result fails the send
     * immediately. On that object the local file paths are cleared, the single content is dropped
     * when a file list exists, and text bodies are rebuilt from the file lists before sending with
     * a retry task.
     */
    private void sendMessageToService(MtsMessageParams sendFile) {
        MessageParams msgParams = (MessageParams) ParcelUtils.clone(sendFile);
        if (msgParams == null) {
            updateDbWhenStatusChange(sendFile.getProcessId(), FileStatus.STATUS_SEND_MTS_MSG_FAIL, -1);
            return;
        }
        HwMtsUtils.clearLocalFilePath(msgParams);
        if (msgParams.getFileContentList() != null) {
            msgParams.setFileContent(null);
        }
        updateNewMtsMsgIfHas(msgParams);
        sendMessageInternal(msgParams, true);
    }

    /**
     * The retry task is removed before the identity check, so even a result that no longer matches
     * stops retries for that process id. Only a container entry with the same message id gets the
     * signatures and the failure status with the service status from arg1.
     */
    private void sendMtsMessageFail(Message msg) {
        MessageParams msgParams = (MessageParams) msg.obj;
        long processId = msgParams.getProcessId();
        SdkRetryTaskController.getInstance().removeRetryTask(processId);
        MessageParams messageParams = MessageSenderContainer.getInstance().getMtsMessageParam(processId);
        if (messageParams == null || messageParams.getMsgId() != msgParams.getMsgId()) {
            return;
        }
        messageParams.setBase64MsgSignature(msgParams.getBase64MsgSignature());
        messageParams.setBase64SignatureByCloud(msgParams.getBase64SignatureByCloud());
        updateDbWhenStatusChange(processId, FileStatus.STATUS_SEND_MTS_MSG_FAIL, msg.arg1);
    }

    /**
     * Same matching as sendMtsMessageFail. The global id, time and signatures are copied onto the
     * registered params before the success update, so the database row receives them.
     */
    private void sendMtsMessageSuccess(Message msg) {
        if (!(msg.obj instanceof MessageParams)) {
            Log.e(TAG, "sendMtsMessageSuccess wrong msg type");
            return;
        }
        MessageParams msgParams = (MessageParams) msg.obj;
        long processId = msgParams.getProcessId();
        SdkRetryTaskController.getInstance().removeRetryTask(processId);
        MtsMessageParams messageParams = MessageSenderContainer.getInstance().getMtsMessageParam(processId);
        if (messageParams == null || messageParams.getMsgId() != msgParams.getMsgId()) {
            return;
        }
        messageParams.setGlobalMsgId(msgParams.getGlobalMsgId());
        messageParams.setMsgTime(msgParams.getMsgTime());
        messageParams.setBase64MsgSignature(msgParams.getBase64MsgSignature());
        messageParams.setBase64SignatureByCloud(msgParams.getBase64SignatureByCloud());
        long msgId = messageParams.getMsgId();
        updateDbWhenStatusChange(messageParams.getProcessId(), FileStatus.STATUS_SEND_MTS_MSG_SUCCESS, VOIP_STATUS_SUCCESS);
        int msgContentType = messageParams.getMsgContentType();
        Log.i(TAG, "send mts message success, contentType " + msgContentType + " msgId:" + msgId);
        // send file success
        if (messageParams.isP2PContet()) {
            HiTransPlugin.getPlugin().prepareSend(messageParams);
        }
    }

    /**
     * Gives MediaLogManager the path of the chosen half, the Host header of the upload target
     * (empty when there are no headers), the cloud media type for the content type and, for split
     * media, the content index and global id.
     */
    private void setLogMediaInfo(MtsMessageFileContent fileContent, boolean isThumb,
            OutputFileInfoEntity outputFileInfoEntity, MtsMessageParams messageParams) {
        String filePath = isThumb ? fileContent.getThumbPath() : fileContent.getFilePath();
        MediaLogManager.setLogFileInfo(fileContent, isThumb, filePath);
        String headerHost = outputFileInfoEntity.getHeaders() == null
                ? "" : outputFileInfoEntity.getHeaders().get("Host");
        MediaLogManager.setLogMediaInfo(fileContent, isThumb, headerHost,
                HwMtsUtils.getMediaTypeOfCloud(messageParams.getMsgContentType()));
        if (messageParams.isSplitMedia()) {
            MediaLogManager.setLogSplitInfo(fileContent, isThumb,
                outputFileInfoEntity.getContentIndex(), messageParams.getGlobalMsgId());
        }
    }

    /**
     * Reads message_is_enable_ability from the message's data bundle. Disabling also stops every
     * running upload and clears every retry task, and later send and forward commands are dropped
     * until the flag is set again.
     */
    private void shouldEnableSend(Message msg) {
        mShouldEnableSendAbility = BundleUtil.getBoolean(msg.getData(), "message_is_enable_ability");
        if (!mShouldEnableSendAbility) {
            MessageSenderContainer.getInstance().stopAllRunningUpload();
            SdkRetryTaskController.getInstance().clearQueue();
        }
    }

    /**
     * Reloads the params through MtsDataManager by message id, takes the time from msgData,
     * deletes fragments and encrypted copies, and writes success through updateSenderDb directly.
     */
    private void shouldHandleByMts(Message msg) {
        if (!(msg.obj instanceof HwMessageData)) {
            return;
        }
        HwMessageData msgData = (HwMessageData) msg.obj;
        long messageId = msgData.getMsgId();
        MtsMessageParams messageParams = MtsDataManager.getInstance().mtsQueryMsgInfo(messageId);
        if (messageParams == null) {
            Log.e(TAG, "shouldHandleByMts messageParams is null");
            return;
        }
        // The message is marked as sent
        // without removing container params or advancing the queue.
        messageParams.setMsgTime(msgData.getMsgTime());
        Log.i(TAG, "shouldHandleByMts " + messageId + " global msg id " + messageParams.getGlobalMsgId());
        deleteFileFragement(messageParams);
        deleteEncryptFile(messageParams);
        updateSenderDb(messageParams, FileStatus.STATUS_SEND_MTS_MSG_SUCCESS, VOIP_STATUS_SUCCESS);
    }

    /**
     * Used when transcoding is unsupported: same filtering and flags as startHdrToSdr(List), but
     * every file goes straight to compression. isThumbOnly, passed to setIsDisableCompress, stays
     * true unless the message is not P2P, not a forward, and has both the copy and compress flags
     * set. Video means isVideoContent or content type 26 or 28.
     */
    private void startCompressTask(List<HwMessageData> sendFileList) {
        for (HwMessageData msgData : sendFileList) {
            if (msgData == null) {
                continue;
            }
            int contentType = msgData.getMsgContentType();
            if (!HwMtsUtils.isFileContentNeedCompressOrGetThumbnail(contentType)
                || HwMtsUtils.canIgnoreCompressOrGetThumbnail(msgData.getMediaFlag())) {
                Log.i(TAG, "ignore compress, media flag is " + msgData.getMediaFlag());
                continue;
            }

            boolean isThumbOnly = true;
            if (!msgData.isP2PContet()
                    && !msgData.isForwardMessage()
                    && msgData.isCopyMedia() && msgData.isCompressMedia()) {
                isThumbOnly = false;
            }

            boolean isVideoContent = HwMtsUtils.isVideoContent(contentType)
                    || contentType == 26
                    || contentType == 28;

            startCompressTask(msgData.getFileContent(), isThumbOnly, isVideoContent);
            List<MessageFileContent> fileContentList = msgData.getFileContentList();
            if (fileContentList != null && !fileContentList.isEmpty()) {
                for (MessageFileContent fileContent : fileContentList) {
                    startCompressTask(fileContent, isThumbOnly, isVideoContent);
                }
            }
        }
    }

    /**
     * Skips null content and content that markContentHasFileCopy already pointed at an earlier
     * copy. Otherwise the task is created and started at once, and a valid id is stored so
     * stopCompressTask can remove it later.
     */
    private void startCompressTask(MessageFileContent fileContent, final boolean isThumbOnly, final boolean isVideo) {
        if (fileContent == null) {
            return;
        }
        if (fileContent.hasFileCopy()) {
            Log.i(TAG, "startCompressTask fileContent hasFileCopy just return");
            return;
        }

        String compressFullPathNoSuffix = HwMtsUtils.getCompressFullPathNoSuffix(mContext, fileContent);
        CompressCenter.CompressTaskParams compressTaskParams = new CompressCenter.CompressTaskParams();
        compressTaskParams
            .setIsVideo(isVideo)
            .setIsDisableCompress(isThumbOnly)
            .setOriginalFilePath(fileContent.getFilePath())
            .setOutputPathNoSuffix(compressFullPathNoSuffix)
            .setAutoStopCheck(() -> !AppStateManager.isAgreePrivacy());

        int taskId = CompressCenter.createAndStartCompressTask(mContext, compressTaskParams);
        if (CompressCenter.isValidTaskId(taskId)) {
            fileContent.setCompressTaskId(taskId);
        }
    }

    /**
     * Entry for CMD_COMPRESS_TASK; any payload other than a List is ignored.
     */
    private void startHdrToSdr(Message msg) {
        if (msg.obj instanceof List) {
            Log.i(TAG, "startHdrToSdr come from cmd");
            startHdrToSdr((List<HwMessageData>) msg.obj);
        }
    }

    /**
     * Without transcode support the whole batch goes to compression. Otherwise, for each file,
     * startTranscode chooses between HDR-to-SDR transcoding and plain compression.
     */
    private void startHdrToSdr(List<HwMessageData> sendFileList) {
        Log.i(TAG, "startHdrToSdr");
        if (!HwMtsUtils.isTranscodeSupported(mContext)) {
            Log.i(TAG, "transcode is not supported, start compress.");
            startCompressTask(sendFileList);
            return;
        }
        for (HwMessageData msgData : sendFileList) {
            if (msgData == null) {
                Log.e(TAG, "startHdrToSdr msgData is null");
                continue;
            }
            int contentType = msgData.getMsgContentType();
            if (!HwMtsUtils.isFileContentNeedCompressOrGetThumbnail(contentType)
                || HwMtsUtils.canIgnoreCompressOrGetThumbnail(msgData.getMediaFlag())) {
                Log.i(TAG, "ignore compress, media flag is " + msgData.getMediaFlag());
                continue;
            }

            boolean isThumbOnly = true;
            if (!msgData.isP2PContet()
                    && !msgData.isForwardMessage()
                    && msgData.isCopyMedia() && msgData.isCompressMedia()) {
                isThumbOnly = false;
            }

            boolean isVideoContent = HwMtsUtils.isVideoContent(contentType) || contentType == 26
                    || contentType == 28;
            startTranscode(msgData.getFileContent(), isThumbOnly, isVideoContent);

            List<MessageFileContent> fileContentList = msgData.getFileContentList();
            if (fileContentList == null || fileContentList.isEmpty()) {
                Log.i(TAG, "startHdrToSdr list is null");
                continue;
            }
            for (MessageFileContent fileContent : fileContentList) {
                startTranscode(fileContent, isThumbOnly, isVideoContent);
            }
        }
    }

    /**
     * Transcodes only when compression is wanted (not thumb-only) and HwMtsUtils.isCuvaHDRVideo
     * reports true; otherwise, or when no output path can be built, the file is compressed
     * normally.
     */
    private void startTranscode(MessageFileContent fileContent, final boolean isThumbOnly, final boolean isVideo) {
        Log.i(TAG, "startTranscode");
        if (fileContent == null) {
            Log.e(TAG, "createCompressTask fileContent is null");
            return;
        }

        if (fileContent.hasFileCopy()) {
            Log.e(TAG, "startTranscodeTask fileContent hasFileCopy just return");
            return;
        }

        if (isThumbOnly || !HwMtsUtils.isCuvaHDRVideo(mContext, FileUtils.getUri(fileContent.getFilePath()))) {
            Log.i(TAG, "no need transcode isThumbOnly: " + isThumbOnly);
            startCompressTask(fileContent, isThumbOnly, isVideo);
            return;
        }
        String transcodeOutPath = HwMtsUtils.createTranscodeFilePath(mContext, fileContent.getFilePath(), MESSAGE_TRANSCODE_PATH);
        if (TextUtils.isEmpty(transcodeOutPath)) {
            Log.i(TAG, "startTranscode transcodeOutPath is null");
            startCompressTask(fileContent, isThumbOnly, isVideo);
            return;
        }
        // The task is made with createCompressTask, not createAndStartCompressTask, and its id
        // goes to Hdr2SdrHandler. An invalid id ends the attempt with nothing started, not even
        // plain compression.
        int taskId = createCompressTask(fileContent, isThumbOnly, isVideo);
        if (!CompressCenter.isValidTaskId(taskId)) {
            Log.i(TAG, "taskId is error can't transcode, taskId : " + taskId);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("output_file_path", transcodeOutPath);
        // compress_task_id is read back from the content, which createCompressTask has just set
        // for a valid id.
        bundle.putInt("compress_task_id", fileContent.getCompressTaskId());
        bundle.putString("input_file_path", fileContent.getFilePath());
        // Sent as message code 0 to Hdr2SdrHandler with the output path, task id and input path in
        // the data bundle.
        Message obtainMessage = Hdr2SdrHandler.getInstance().obtainMessage(0);
        obtainMessage.setData(bundle);
        obtainMessage.sendToTarget();
    }

    /**
     * One upload retry task per process id: an existing task is resumed, otherwise a new one is
     * added with the arguments 10000L, 18, the process id and 1.
     */
    private void startUploadRetryTask(MtsMessageParams sendFile) {
        SdkRetryTask retryTask = SdkRetryTaskController.getInstance().getRetryTask(
                sendFile.getProcessId());
        if (retryTask != null) {
            retryTask.resume(); // this task has been added
        } else {
            SdkRetryTaskController.getInstance().addRetryTask(new SdkRetryTask(
                    10000L, 18, sendFile.getProcessId(), 1) {
                private void retryUploadFailTask(MtsMessageParams messageParams) {
                    Log.i(TAG, "Retry upload fail task. msgId = " + messageParams.getMsgId()
                            + " processId " + messageParams.getProcessId());
                    List<HttpUploaderTask> uploaderTaskList = messageParams.getUploaderTaskList();
                    if (uploaderTaskList == null) {
                        return;
                    }

                    // Each timeout resubmits every stored task that has not reported success, then
                    // pauses until startUploadRetryTask resumes it after the next upload result.
                    // Login success does nothing.
                    for (HttpUploaderTask item : uploaderTaskList) {
                        if (!item.isUploadSuccess()) {
                            MtsThreadPool.getsInstance().executeNewTask(item);
                        }
                    }
                }

                @Override
                public void doLoginSuccess() {
                    // no need to trigger here
                }

                @Override
                public void doTimeout() {
                    Log.i(TAG, "Retry upload task when timeout msgId = " + sendFile.getMsgId());
                    retryUploadFailTask(sendFile);
                    pause();
                }

                @Override
                public void doRetryExhausted() {
                    Log.i(TAG, "Update MTS message when upload RetryExhausted msgId = " + sendFile.getMsgId());
                    // remove retry task
                    SdkRetryTaskController.getInstance().removeRetryTask(sendFile.getProcessId());

                    updateDbWhenStatusChange(sendFile.getProcessId(), FileStatus.STATUS_UPLOAD_FAIL,
                            -1);
                    MediaLogManager.reportMediaLog(sendFile);
                    HwMtsUtils.clearEncryptPath(sendFile);
                }
            });
        }
    }

    /**
     * Removes, by stored id, the compress task of the single content and of every list entry.
     */
    private void stopCompressTask(MtsMessageParams sendFile) {
        MessageFileContent fileContent = sendFile.getFileContent();
        if (fileContent != null) {
            CompressCenter.removeCompressTask(fileContent.getCompressTaskId());
        }
        List<MessageFileContent> fileContentList = sendFile.getFileContentList();
        if (fileContentList != null) {
            for (MessageFileContent item : fileContentList) {
                if (item != null) {
                    CompressCenter.removeCompressTask(item.getCompressTaskId());
                }
            }
        }
    }

    /**
     * Rewrites each forward entry's text body from its file list with
     * HwMtsUtils.getBodyAfterUpdateFileContentList, recursing into type-12 entries first. An empty
     * result keeps the old text.
     */
    private void updateFwdNewMtsMsg(List<ForwardMessageInfo> forwardMessageInfoList) {
        if (forwardMessageInfoList == null || forwardMessageInfoList.size() == 0) {
            Log.e(TAG, "updateFwdNewMtsMsg is null");
            return;
        }
        for (ForwardMessageInfo forwardMessageInfoItem : forwardMessageInfoList) {
            if (forwardMessageInfoItem == null) {
                continue;
            }
            if (forwardMessageInfoItem.getMsgContentType() == 12) { // do sub forward msg
                updateFwdNewMtsMsg(forwardMessageInfoItem.getForwardMessageInfoList());
            }

            List<MessageFileContent> fileContentList = forwardMessageInfoItem.getFileContentList();
            if (fileContentList == null || fileContentList.isEmpty()) {
                continue;
            }
            String newTextContent = HwMtsUtils.getBodyAfterUpdateFileContentList(forwardMessageInfoItem.getTextContent(), fileContentList);
            if (TextUtils.isEmpty(newTextContent)) {
                continue;
            }
            // do new mts msg
            forwardMessageInfoItem.setTextContent(newTextContent);
        }
    }

    /**
     * Returns the object it was given. The copying only runs when both a single content and a
     * non-empty file list exist.
     */
    private MtsMessageParams updateMessageParams(MtsMessageParams sendFile) {
        List<MessageFileContent> fileContentList = sendFile.getFileContentList();
        MessageFileContent messageFileContent = sendFile.getFileContent();
        if (fileContentList != null && fileContentList.size() != 0 && messageFileContent != null) {
            // messageFileContent has value fileName and thumbName data should also has these data
            for (MessageFileContent item : fileContentList) {
                if (item == null) {
                    continue;
                }
                item.setFileName(messageFileContent.getFileName());
                item.setThumbName(messageFileContent.getThumbName());
                item.setFileDuration(messageFileContent.getFileDuration());
            }
            Log.d(TAG, "fileContentList.size = " + fileContentList.size());
        } else {
            Log.d(TAG, "It is not necessary to update.");
        }
        return sendFile;
    }

    /**
     * update forward message status to have been finished
     *
     * @param sendFile MtsMessageParams
     */
    private void updateMsgMediaTagFinish(MtsMessageParams sendFile) {
        sendFile.setMediaFlag("1");
        MtsDataManager.getInstance().updateMediaTag(sendFile);
    }

    /**
     * Type 12 rewrites the nested forward bodies. Other types are rewritten only when
     * isNewMtsPipelineMsgContentType holds and files exist, and an empty new body leaves the text
     * unchanged.
     */
    private void updateNewMtsMsgIfHas(MessageParams messageParams) {
        int msgContentType = messageParams.getMsgContentType();
        if (msgContentType == 12) {
            List<ForwardMessageInfo> forwardMessageInfoList = messageParams.getForwardMessageInfoList();
            updateFwdNewMtsMsg(forwardMessageInfoList);
            return;
        }
        if (!AdvancedCommonUtils.isNewMtsPipelineMsgContentType(msgContentType, messageParams.getTextContent())) {
            Log.i(TAG, "updateNewMtsMsgIfHas not mts or forward");
            return;
        }
        List<MessageFileContent> fileContentList = messageParams.getFileContentList();
        if (fileContentList == null || fileContentList.isEmpty()) {
            return;
        }
        String newContent = HwMtsUtils.getBodyAfterUpdateFileContentList(messageParams.getTextContent(), fileContentList);
        if (TextUtils.isEmpty(newContent)) {
            return;
        }
        // do new mts msg
        messageParams.setTextContent(newContent);
    }

    /**
     * Non-type-11 messages get one row update. Type 11 updates each registered sub-message instead
     * of the parent, so the parent must carry a non-null forward list.
     */
    private void updateSenderDb(MessageParams messageParams, FileStatus status, int statusCode) {
        Log.e(TAG, "updateSenderDb processId " + messageParams.getProcessId()
                + " contentType " + messageParams.getMsgContentType());
        if (messageParams.getMsgContentType() != 11) {
            updateSingleMsgInDb(messageParams, status, statusCode);
            return;
        }

        List<ForwardMessageInfo> messageInfoList = messageParams.getForwardMessageInfoList();
        for (ForwardMessageInfo msgInfo : messageInfoList) {
            Log.e(TAG, "updateSenderDb processId " + messageParams.getProcessId() + " msgInfo " + msgInfo);
            if (!(msgInfo instanceof MtsForwardMessageInfo)) {
                continue;
            }
            MtsForwardMessageInfo forwardInfo = (MtsForwardMessageInfo) msgInfo;
            MessageParams subParams = getIndividualParams(forwardInfo);
            if (subParams != null) {
                Log.e(TAG, "updateSenderDb subProcessId " + subParams.getProcessId());
                updateSingleMsgInDb(subParams, status, statusCode);
            }
        }
    }

    /**
     * Builds a MessageData with ids, time, both signatures and the content and option types, and
     * passes it with the status and code to MtsDataManager.updateMtsStatus.
     */
    private void updateSingleMsgInDb(MessageParams messageParams, FileStatus status, int statusCode) {
        MessageData mtsMessageData = new MessageData();
        mtsMessageData.setId(messageParams.getMsgId());
        mtsMessageData.setGlobalMsgId(messageParams.getGlobalMsgId());
        mtsMessageData.setDate(messageParams.getMsgTime());
        mtsMessageData.setMsgSignature(messageParams.getBase64MsgSignature());
        mtsMessageData.setPubKeySignature(messageParams.getBase64SignatureByCloud());
        mtsMessageData.setContentType(messageParams.getMsgContentType());
        mtsMessageData.setMsgOpType(messageParams.getMsgOptionType());

        StatusInfo sendStatusData = new StatusInfo(mtsMessageData, status, statusCode, null);
        MtsDataManager.getInstance().updateMtsStatus(sendStatusData);
    }

    /**
     * Logs failures with the message id; success does nothing unless a subclass overrides it, as
     * deleteFileFromCloud does.
     */
    public static class DeleteMediaFileResponseCallback implements IRequestCallback<String> {
        private MtsMessageParams msgParams;

        public DeleteMediaFileResponseCallback(MtsMessageParams msgParams) {
            this.msgParams = msgParams;
        }

        @Override
        public void onRequestSuccess(int code, String message) {
        }

        @Override
        public void onRequestFailure(int code, String message) {
            Log.e(TAG, "DeleteMediaFileResponseCallback onRequestFailure msgid = " + msgParams.getMsgId());
        }
    }

    /**
     * Carrier posted as msg.obj for CMD_FORWARD_UPLOAD_SUCCESS and CMD_FORWARD_UPLOAD_FAIL. Its
     * fields are set once in the constructor and read directly by the enclosing handler.
     */
    public static class ForwardUploadResponse {
        private MtsMessageFileContent mFileContent;
        private boolean isThumb;
        private MtsMessageParams mMessageParams;

        public ForwardUploadResponse(MtsMessageFileContent fileContent,
                boolean isThumb, MtsMessageParams messageParams) {
            this.mFileContent = fileContent;
            this.isThumb = isThumb;
            this.mMessageParams = messageParams;
        }
    }

    /**
     * Upload callback for forward files. Success and failure become handler messages, so status
     * changes happen on the handler's thread; progress is ignored.
     */
    public class ForwardUploadProcessCallback implements UploadProcessCallBack {
        private MtsMessageFileContent mFileContent;
        private boolean mIsThumb;
        private MtsMessageParams mMessageParams;

        public ForwardUploadProcessCallback(MtsMessageParams messageParams,
                MtsMessageFileContent fileContent, boolean isThumb) {
            mMessageParams = messageParams;
            mFileContent = fileContent;
            mIsThumb = isThumb;
        }

        @Override
        public void onProcessFailure(int statusCode, Bundle bundle) {
            // file upload fail
            ForwardUploadResponse responseMsg =
                    new ForwardUploadResponse(mFileContent, mIsThumb, mMessageParams);
            MtsMsgSenderHandler.this
                    .obtainMessage(CMD_FORWARD_UPLOAD_FAIL, responseMsg)
                    .sendToTarget();
        }

        @Override
        public void onProcessProgress(long totalLength, long uploadedLength) {
        }

        @Override
        public void onProcessSuccess(int responseCode, Bundle bundle) {
            // file upload success
            ForwardUploadResponse responseMsg =
                    new ForwardUploadResponse(mFileContent, mIsThumb, mMessageParams);
            MtsMsgSenderHandler.this
                    .obtainMessage(CMD_FORWARD_UPLOAD_SUCCESS, responseMsg)
                    .sendToTarget();
        }
    }
}
