/*
 * Receives media-transfer messages on a dedicated handler thread and drives their file downloads.
 * An incoming bundle is checked, turned into an MtsMessageParams, registered in a static map keyed
 * by file key, and handed to an MtsDownloadUrlTask on MtsThreadPool. User download and cancel
 * requests arrive as handler commands and are passed to MtsDataManager queries. The
 * onDownloadByUser and onCancelByUser methods then use the same map to find running work or to
 * refuse a duplicate. Progress and status updates go to registered callbacks kept in a shared
 * queue, and static helpers write results to the database through MtsDataManager. init must run
 * before getInstance returns a handler, and the context field is static and shared by every
 * instance.
 */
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

import com.huawei.caas.messages.aidl.common.utils.CommonUtils;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.im.model.AccountInfo;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.im.model.MtsContentObj;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.caas.messages.aidl.im.model.ShareInfo;
import com.huawei.caas.messages.aidl.mts.ICaasMtsService;
import com.huawei.caas.messages.common.utils.BundleUtil;
import com.huawei.caas.messages.engine.common.AdvancedCommonUtils;
import com.huawei.caas.messages.engine.common.FragmentReceiver;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.caas.messages.engine.im.MessageDataManager;
import com.huawei.caas.messages.engine.im.MessageReceiver;
import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.caas.messages.engine.mts.common.MtsMessageFileContent;
import com.huawei.caas.messages.engine.mts.common.MtsMessageParams;
import com.huawei.caas.messages.engine.mts.common.MtsThreadPool;
import com.huawei.caas.messages.engine.mts.task.MtsDownloadUrlTask;
import com.huawei.caas.messages.engine.mts.utils.HwMtsCloudCallback;
import com.huawei.caas.messages.engine.mts.utils.HwMtsUtils;
import com.huawei.caas.messages.engine.mts.utils.MtsLog;
import com.huawei.caas.messages.engine.provider.MessageData;
import com.huawei.caas.messages.engine.urlhttp.HttpDownloaderTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Singleton handler whose messages are routed by their what value to the CMD_ constants; every
 * constructor call, including the one made by init, overwrites the shared static context.
 */
public class MtsMsgReceiveHandler extends Handler {
    private static final String TAG = MtsMsgReceiveHandler.class.getSimpleName();
    /**
     * Status code sent to listeners when the database query for a user download fails and no
     * server code is available.
     */
    private static final int DEFAULT_STATUS_CODE = -1;
    /**
     * Joins a list key and an item index into a per-item bundle key, e.g.
     * "message_mediacontent_list" + "_" + 2 gives "message_mediacontent_list_2".
     */
    private static final String STRING_UNDERLINE = "_";
    private static final String KEY_FILE_MEDIA_TYPE = "file_media_type";
    private static final String KEY_FILE_DISPLAY_INDEX = "file_display_index";
    /**
     * Lets only one caller at a time inspect and rebuild the split-media directories in
     * checkBigFilePath, because downloads run on pool threads and may reach that method together.
     */
    private static final Object INIT_LOCK = new Object();

    /**
     * Values matched in handleMessage; a message with any other what value is only logged and
     * dropped.
     */
    public static final int CMD_DOWNLOAD_MTS = 1;
    public static final int CMD_CANCEL_DOWNLOAD = 2;
    public static final int CMD_SET_ENABLE_ALL_DOWNLOAD = 3;
    public static final int CMD_ON_RECEIVE_MTS = 4;
    public static final int CMD_REVOKE_RECEIVE_MTS = 20;

    /**
     * Started once in init; its looper backs sInstance, so every command runs on this one thread
     * in the order it was queued.
     */
    private static HandlerThread mtsReceiverHandlerThread;
    /**
     * Static and set by each constructor; handleMessage drops every command while it is null, and
     * file paths and download tasks are built from it.
     */
    private static Context context;

    /**
     * Remote service handle; only updateService replaces it, and that method unregisters the cloud
     * callback from the old handle first.
     */
    private ICaasMtsService mMtsService;

    /**
     * Downloads in flight, keyed by HwMtsUtils.getFileKeyByMsgParams. A present key means a
     * download for that file is queued or running, so putMsgParamsToMap refuses a second one;
     * entries leave only through removeMsgParamsInMap. A concurrent map is used because loops walk
     * it while other threads insert or remove.
     */
    private static Map<String, MtsMessageParams> downloadFileMap = new ConcurrentHashMap<String, MtsMessageParams>();
    private static MtsMsgReceiveHandler sInstance = null;

    /**
     * Listener queue; every add, remove, contains and notify loop also locks on the queue itself,
     * so a registration change never interleaves with a notification pass.
     */
    private static ConcurrentLinkedQueue<HwMtsManager.DownloadStatusCallback> downloadStatusCallbackList =
        new ConcurrentLinkedQueue<>();
    /**
     * Content index that downloadFwdFilesByUser treats as no matching forwarded media, in which
     * case the map entry is removed and nothing is downloaded.
     */
    private static final int ERROR_CONTENT_INDEX = -999;

    /**
     * The Handler constructor without a looper binds to the calling thread's looper; init uses
     * this only when the handler thread gave back no looper.
     */
    public MtsMsgReceiveHandler(Context context, ICaasMtsService service) {
        MtsMsgReceiveHandler.context = context;
        mMtsService = service;
        Log.i(TAG, "MtsMsgReceiveHandler looper == null");
    }

    public MtsMsgReceiveHandler(Context context, Looper looper, ICaasMtsService service) {
        super(looper);
        MtsMsgReceiveHandler.context = context;
        mMtsService = service;
        Log.i(TAG, "MtsMsgReceiveHandler looper != null");
    }

    /**
     * Creates the thread and the instance only on the first call; later calls, even with another
     * service, change nothing, and updateService is the way to swap the service. The lock is
     * MtsMsgSenderHandler.class, so this block also excludes any code that synchronizes on that
     * class.
     */
    public static void init(Context context, ICaasMtsService service) {
        Log.i(TAG, "MtsMsgReceiveHandler init.");
        synchronized (MtsMsgSenderHandler.class) {
            if (sInstance == null) {
                mtsReceiverHandlerThread = new HandlerThread("MtsReceiveHandler");
                // The thread must be started before getLooper, which waits until the thread has
                // prepared its looper and returns null only if the thread is not alive.
                mtsReceiverHandlerThread.start();
                Looper looper = mtsReceiverHandlerThread.getLooper();
                if (looper != null) {
                    sInstance = new MtsMsgReceiveHandler(context, looper, service);
                } else {
                    sInstance = new MtsMsgReceiveHandler(context, service);
                }
            }
        }
    }

    /**
     * Returns null until init has run, so callers must check before posting commands.
     */
    public static MtsMsgReceiveHandler getInstance() {
        return sInstance;
    }

    /**
     * Runs on the handler thread; the switch hands the whole Message to the matching method, which
     * itself checks that obj or data has the expected type.
     */
    @Override
    public void handleMessage(Message msg) {
        // Every command needs the context for file paths, database work or task creation, so
        // nothing is attempted without it.
        if (context == null) {
            Log.e(TAG, " context is null");
            return;
        }
        switch (msg.what) {
            case CMD_DOWNLOAD_MTS:
                downloadFileQueryInfo(msg);
                break;
            case CMD_CANCEL_DOWNLOAD:
                cancelDownloadFileQueryInfo(msg);
                break;
            case CMD_SET_ENABLE_ALL_DOWNLOAD:
                shouldEnableReceiver(msg);
                break;
            case CMD_ON_RECEIVE_MTS:
                onReceiveMts(msg);
                break;
            case CMD_REVOKE_RECEIVE_MTS:
                revokeReceiveMts(msg);
                break;
            default:
                Log.e(TAG, "Wrong message type. " + msg.what);
                break;
        }
    }

    /**
     * Entry point for an incoming media message. Each check step and the params builder throw
     * IllegalArgumentException or IllegalStateException to reject the message; the catch blocks
     * fall through to an acknowledgement for its sequence number. An accepted message returns
     * before that line, so no acknowledgement is sent here for it.
     */
    private void onReceiveMts(Message msg) {
        Object obj = msg.obj;
        if (!(obj instanceof Bundle)) {
            return;
        }
        Bundle bundle = (Bundle) obj;
        // Defaults to -1 when the key is absent, and that -1 is then the value acknowledged if the
        // message is rejected.
        long sequenceNum = bundle.getLong("message_seq", -1);
        String fromCommId = bundle.getString("message_from_com_id");
        MtsMessageParams downloadMsgParams;
        try {
            // The checks run before any params are built: block or stranger, fragment
            // completeness, hidden receive, then duplicate global id. Any of them can throw to
            // stop processing.
            MessageDataManager.msgIsBlockOrStranger(bundle);
            FragmentReceiver.checkFragReceiveAll(bundle, context);
            MtsDataManager.getInstance().msgIsHiddenReceive(bundle);
            // May delete an older stored message with the same global id instead of throwing; see
            // checkMsgReceivedCondition.
            checkMsgReceivedCondition(bundle);
            String globalMsgId = bundle.getString("global_message_id");
            Log.i(TAG, "S1 onMessageReceived WhySlow globalMsgId " + globalMsgId + " currentTime " +
                    HwMsgManager.getServerCurrentTime() + " sequence is " + sequenceNum);
            downloadMsgParams = onMessageReceivedBuildMsgParams(fromCommId, bundle);
            // The safety check runs after the params are built but before they enter the map, so a
            // rejected message never takes a file key.
            MessageReceiver.checkForSafe(bundle, downloadMsgParams);
            // Priority 2 and this scenario mark automatic receive; user-started downloads use the
            // "mts_download_file_by_user" scenario instead.
            downloadMsgParams.setThreadPriority(2);
            downloadMsgParams.setScenario("mts_download_file");
            // Registration comes before the task starts so that cancel and revoke can find the
            // download; a duplicate or empty key throws here and the message is acknowledged as
            // rejected.
            putMsgParamsToMap(downloadMsgParams);
            Log.i(TAG, "onMessageReceived ok globalMsgId " + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(downloadMsgParams));
            handleDownloadUrlTask(downloadMsgParams);
            return;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "onMessageReceived, IllegalArgumentException sequenceNum " + sequenceNum + e.getMessage());
        } catch (IllegalStateException e) {
            Log.e(TAG, "onMessageReceived, IllegalStateException sequenceNum " + sequenceNum + e.getMessage());
        }
        HwMtsUtils.sendAckToSimpleLayer(sequenceNum);
    }

    /**
     * Fills the common header fields, then takes one of three paths: a forwarded message, a new
     * pipeline JSON payload, or numbered media bundles. A non-forward message must yield at least
     * one file content; a forwarded one must carry the forward flag and be filled by fillFwdMsg.
     */
    private MtsMessageParams onMessageReceivedBuildMsgParams(String fromCommId, Bundle bundle)
        throws IllegalStateException, IllegalArgumentException {
        MtsMessageParams downloadMsgParams = new MtsMessageParams();
        int msgContentType = bundle.getInt("message_content_type");
        updateMsgParamsInfo(bundle, downloadMsgParams, msgContentType, fromCommId);
        boolean isForwardContentType = HwMtsUtils.isForwardContent(msgContentType);
        List<MessageFileContent> msgFileContentList = new ArrayList<>();
        // Read before the branch because isSplitMedia, checked after the file list is set, depends
        // on this tag.
        downloadMsgParams.setSplitMediaTag(bundle.getInt("message_split_media_tag"));
        Log.i(TAG, "onMessageReceived splitMediaTag = " + downloadMsgParams.getSplitMediaTag());
        if (!isForwardContentType) {
            if (AdvancedCommonUtils.isNewMtsPipelineMsgContentType(
                    msgContentType, bundle.getString("message_content"))) {
                hanldeNewContentType(downloadMsgParams, bundle, msgFileContentList);
            } else {
                updateFileContentList(bundle, msgContentType, msgFileContentList);
            }
            // creatFileContent drops invalid items without error, so this catches a message whose
            // items all failed or whose count was zero.
            if (msgFileContentList.isEmpty()) {
                throw new IllegalArgumentException("onMessageReceivedBuildMsgParams msgFileContentList size 0");
            }
            downloadMsgParams.setFileContentList(msgFileContentList);
            // A split media message gets one aggregate file content built from the totals of its
            // parts, in addition to the per-part list.
            if (downloadMsgParams.isSplitMedia()) {
                updateSplitMediaInfo(downloadMsgParams, msgFileContentList);
            }
        } else {
            if (!bundle.getBoolean("forward_mts_message")) {
                throw new IllegalStateException("onMessageReceivedBuildMsgParams forward message does not has mts");
            }
            // getForwardMessage is passed as a method reference, so fillFwdMsg decides the
            // starting node height that the depth limit in getForwardMessage is checked against.
            if (!AdvancedCommonUtils.fillFwdMsg(downloadMsgParams, bundle, this::getForwardMessage)) {
                throw new IllegalStateException("onMessageReceivedBuildMsgParams fill fwd msg fail");
            }
        }
        return downloadMsgParams;
    }

    /**
     * Parses the message_content JSON with Gson and requires it to be marked as mts, then moves
     * its file contents into msgFileContentList. An empty string, a failed parse, a non-mts
     * payload or an empty file list each throw IllegalArgumentException, which onReceiveMts turns
     * into a rejection.
     */
    private void hanldeNewContentType(MtsMessageParams downloadMsgParams, Bundle bundle,
        List<MessageFileContent> msgFileContentList) throws IllegalArgumentException {
        String newPipContent = bundle.getString("message_content");
        if (TextUtils.isEmpty(newPipContent)) {
            throw new IllegalArgumentException("hanldeNewContentType newPip is null");
        }
        NewPipelineMsgContent newPipContentObj = GsonUtils.parseObject(newPipContent, NewPipelineMsgContent.class);
        if (newPipContentObj == null || !newPipContentObj.isMts()) {
            throw new IllegalArgumentException("hanldeNewContentType newPipObj is null or not mts");
        }
        if (!updateNewMtsFileContentList(msgFileContentList, newPipContentObj)) {
            throw new IllegalArgumentException("hanldeNewContentType fileContentList is null");
        }
        // Stores the original unparsed string, not the parsed object whose file list
        // updateNewMtsFileContentList has just cleared.
        downloadMsgParams.setTextContent(newPipContent);
    }

    /**
     * Handles a revoke for a stored message. msg.obj must be a boxed Long, since it is cast
     * directly. Local files and any matching running downloads are stopped only when the message
     * has media params; the file records for the id are deleted in both cases.
     */
    private void revokeReceiveMts(Message msg) {
        long msgId = (long) msg.obj;
        Log.i(TAG, "revokeReceiveMts: msgId " + msgId);
        long[] messageIds = new long[] {msgId};
        MtsMessageParams mtsMessageParams = MtsDataManager.getInstance().mtsQueryMsgInfo(msgId);
        if (mtsMessageParams != null) {
            HwMtsUtils.deleteFilesByMsgParams(mtsMessageParams);
            // The global id is read inside the loop from the same params each time, so every map
            // key is compared with one fixed id.
            for (Map.Entry<String, MtsMessageParams> entry : downloadFileMap.entrySet()) {
                String itemKey = entry.getKey();
                String globalId = mtsMessageParams.getGlobalMsgId();
                if (TextUtils.isEmpty(itemKey)) {
                    continue;
                }
                // A key matches when the global id appears anywhere in it, so every file key built
                // from this message, whatever its suffix, is stopped.
                if (!itemKey.contains(globalId)) {
                    continue;
                }
                MtsMessageParams sameGlobalIdMsgParams = downloadFileMap.get(itemKey);
                Log.i(TAG, "revokeReceiveMts: stopAllByMsgParams " + itemKey);
                // Sets interrupt flags without writing a status to the database; the entry stays
                // in the map unless the params have no downloader tasks yet.
                stopAllWithoutUpdateDb(sameGlobalIdMsgParams);
            }
        } else {
            Log.i(TAG, "revokeReceiveMts: has not mts ");
        }
        MtsDataManager.getInstance().deleteFilesByMessageIds(messageIds);
    }

    /**
     * Acts only when the ability is being disabled; an enable request does nothing here, and new
     * downloads simply start as messages arrive.
     */
    private void shouldEnableReceiver(Message msg) {
        Bundle bundle = msg.getData();
        if (BundleUtil.getBoolean(bundle, "message_is_enable_ability") == false) {
            stopAllRunningDownload();
        }
    }

    /**
     * Sets the interrupt flag on every params in the map and on each of its HTTP tasks. Entries
     * are not removed here, so keys stay taken until the download code removes them.
     */
    private void stopAllRunningDownload() {
        if (downloadFileMap == null || downloadFileMap.isEmpty()) {
            Log.i(TAG, "stopAllRunningDownload params null, no running thread");
            return;
        }
        for (Map.Entry<String, MtsMessageParams> entry : downloadFileMap.entrySet()) {
            // Params without a task list are still marked interrupted before being skipped, so a
            // download that has not created its tasks yet can see the flag.
            if (entry == null) {
                continue;
            }
            MtsMessageParams msgParams = entry.getValue();
            msgParams.setInterrupted(true);
            List<HttpDownloaderTask> httpDownloaderTasks = msgParams.getDownloaderTaskList();
            if (httpDownloaderTasks == null) {
                continue;
            }
            for (HttpDownloaderTask downloadTask : httpDownloaderTasks) {
                if (downloadTask != null) {
                    downloadTask.setInterrupted(true);
                }
            }
            Log.i(TAG, "removeMsgParamsInMap downloadFileMap remove success " + entry.getKey());
        }
    }

    /**
     * Builds the aggregate content for split media: the size is the sum over non-null parts, and
     * name, duration, dimensions and thumbnail come from the first part. For parts of 10, 20 and 5
     * MB plus a null entry the size is 35 MB. The caller has already rejected an empty list, which
     * get(0) relies on.
     */
    private void updateSplitMediaInfo(MtsMessageParams msgParams, List<MessageFileContent> msgFileContentList) {
        long fileSize = 0;
        for (MessageFileContent mediaContent : msgFileContentList) {
            if (mediaContent == null) {
                continue;
            }
            fileSize += mediaContent.getFileSize();
        }
        Log.i(TAG, "updateSplitMediaInfo fileSize " + fileSize);
        MessageFileContent fileContent = new MtsMessageFileContent();
        fileContent.setFileSize(fileSize);
        MessageFileContent firstMediaContent = msgFileContentList.get(0);
        fileContent.setFileName(firstMediaContent.getFileName());
        fileContent.setFileDuration(firstMediaContent.getFileDuration());
        fileContent.setFileHeight(firstMediaContent.getFileHeight());
        fileContent.setFileWidth(firstMediaContent.getFileWidth());
        fileContent.setThumbUrl(firstMediaContent.getThumbUrl());
        fileContent.setThumbName(firstMediaContent.getThumbName());
        fileContent.setThumbWidth(firstMediaContent.getThumbWidth());
        fileContent.setThumbHeight(firstMediaContent.getThumbHeight());
        Log.i(TAG, "updateSplitMediaInfo thumbInfo " + MoreStrings.toSafeString(firstMediaContent.getThumbUrl()));
        msgParams.setFileContent(fileContent);
    }

    /**
     * Copies the header fields from the bundle into the params. Missing caller or callee ids and
     * numbers are only logged, never rejected, so later code may see empty AccountInfo values.
     */
    private void updateMsgParamsInfo(Bundle bundle, MtsMessageParams downloadMsgParams,
        int msgContentType, String fromCommId) {
        Log.i(TAG, "updateMsgParamsInfo");
        String callerAccountId = bundle.getString("message_caller_account_id");
        String callerPhoneNumber = bundle.getString("message_caller_phone_number");
        AccountInfo callerAccountInfo = new AccountInfo();
        callerAccountInfo.setAccountId(callerAccountId);
        callerAccountInfo.setPhoneNumber(callerPhoneNumber);
        if (TextUtils.isEmpty(callerAccountId) || TextUtils.isEmpty(callerPhoneNumber)) {
            Log.e(TAG, "updateMsgParamsInfo callerAccountId is "
                + MoreStrings.toSafeString(callerAccountId) + " callerPhoneNumber is "
                + MoreStrings.toSafeString(callerPhoneNumber));
        }
        downloadMsgParams.setCallerAccountInfo(callerAccountInfo);

        String calleeAccountId = bundle.getString("message_callee_account_id");
        String calleePhoneNumber = bundle.getString("message_callee_phone_number");
        if (TextUtils.isEmpty(calleeAccountId) || TextUtils.isEmpty(calleePhoneNumber)) {
            Log.e(TAG, "updateMsgParamsInfo calleeAccountId is "
                + MoreStrings.toSafeString(calleeAccountId) + " calleePhoneNumber is "
                + MoreStrings.toSafeString(calleePhoneNumber));
        }
        AccountInfo calleeAccountInfo = new AccountInfo();
        calleeAccountInfo.setAccountId(calleeAccountId);
        calleeAccountInfo.setPhoneNumber(calleePhoneNumber);
        downloadMsgParams.setCalleeAccountInfo(calleeAccountInfo);

        downloadMsgParams.setSenderPhoneNumber(callerPhoneNumber);
        downloadMsgParams.setRecipientPhoneNumber(calleePhoneNumber);
        downloadMsgParams.setSender(fromCommId);
        downloadMsgParams.setRecipient(bundle.getString("message_to_com_id"));
        downloadMsgParams.setSenderDevType(bundle.getInt("message_from_device_type"));
        downloadMsgParams.setRecipientDevType(bundle.getInt("message_to_device_type"));
        downloadMsgParams.setChatType(bundle.getInt("message_chat_type"));
        downloadMsgParams.setNotifyControl(bundle.getString("message_notify_control"));
        downloadMsgParams.setDisplayEnable(bundle.getInt("message_display_enable"));
        downloadMsgParams.setDeliveryEnable(bundle.getInt("message_delivery_enable"));
        downloadMsgParams.setMsgGroupId(bundle.getString("message_group_id"));
        downloadMsgParams.setMsgTime(bundle.getLong("message_time", 0));
        downloadMsgParams.setRead(bundle.getInt("message_read_status"));
        downloadMsgParams.setGlobalMsgId(bundle.getString("global_message_id"));
        downloadMsgParams.setMsgSeq(bundle.getLong("message_seq", -1));
        // Defaults to 1 when the key is absent; the key string is used exactly as written here.
        downloadMsgParams.setMsgOptionType(bundle.getInt("message_operation_ype", 1));
        downloadMsgParams.setMsgContentType(msgContentType);
        downloadMsgParams.setExtraMsg(bundle.getString("message_extra_msg"));
        downloadMsgParams.setExtParams(bundle.getString("message_ext_params"));
        downloadMsgParams.setMsgControl(bundle.getInt("message_msg_control"));
        downloadMsgParams.setMsgServiceType(bundle.getInt("message_service_type"));
        downloadMsgParams.setTextContent(bundle.getString("message_content"));
        // Share info is built only for content types that AdvancedCommonUtils counts as share
        // messages; otherwise the params carry none.
        if (AdvancedCommonUtils.isShareMessage(msgContentType)) {
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setShareTitle(bundle.getString("message_share_title"));
            shareInfo.setShareUrl(bundle.getString("message_share_url"));
            shareInfo.setQuickPlayUrl(bundle.getString("message_quick_play_url"));
            downloadMsgParams.setShareInfo(shareInfo);
        }
        // A multi-device flag of 1 forces send type 2; any other value leaves the send type
        // unchanged.
        downloadMsgParams.setMultiDeviceFlag(bundle.getInt("message_is_multi_device", 0));
        if (downloadMsgParams.getMultiDeviceFlag() == 1) {
            downloadMsgParams.setSendType(2);
        }
        // Offline mode is captured when the message arrives; insertFwdToDb reads it later to
        // decide whether to reset forwarded transfer statuses.
        boolean isInOfflineMode = CommonUtils.isInOfflineMode();
        downloadMsgParams.setInOfflineMode(isInOfflineMode);
        Log.e(TAG, "updateMsgParamsInfo, msgParams setInOfflineMode " + isInOfflineMode);
        downloadMsgParams.setFragmentSourceMsgId(bundle.getString("fragment_source_msg_id"));
        downloadMsgParams.setBase64MsgSignature(bundle.getString("msg_signature"));
        downloadMsgParams.setBase64SignatureByCloud(bundle.getString("public_key_signature"));
    }

    /**
     * Synchronized on the instance, like removeMsgParamsInMap, so the duplicate check and the put
     * cannot interleave with another put or a removal. Throws for null params, an empty key or a
     * key already present.
     */
    private synchronized void putMsgParamsToMap(MtsMessageParams downloadMsgParams) throws IllegalArgumentException {
        if (downloadMsgParams == null) {
            throw new IllegalArgumentException("putMsgParamsToMap msgParams == null)");
        }
        String fileKey = HwMtsUtils.getFileKeyByMsgParams(downloadMsgParams);
        if (TextUtils.isEmpty(fileKey) || downloadFileMap.get(fileKey) != null) {
            throw new IllegalArgumentException("putMsgParamsToMap fileKey duplicate msg or fileKey null " + fileKey);
        }
        downloadFileMap.put(fileKey, downloadMsgParams);
    }

    /**
     * Starts a download the user asked for, after the database lookup has built the params. If the
     * file key is already in the map, for example while an automatic download of the same file is
     * still running, it logs and returns without starting a second task.
     */
    public synchronized void onDownloadByUserQueryDbSuccess(MtsMessageParams msgParams) {
        if (msgParams == null) {
            Log.e(TAG, "onDownloadByUserQueryDbSuccess error msgParams is null.");
            return;
        }
        Log.i(TAG, "onDownloadByUserQueryDbSuccess");

        // handleNormalFileSuccessToDb reads this flag to update the existing row instead of
        // inserting a new one.
        msgParams.setIsDownloadByUser(true);
        msgParams.setScenario("mts_download_file_by_user");

        boolean isForwardContent = HwMtsUtils.isForwardContent(msgParams.getMsgContentType());
        Log.i(TAG, "onDownloadByUserQueryDbSuccess " + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(msgParams) +
            " isRetryDownloadThumb " + msgParams.isRetryDownloadThumb() + " isForwardContent " + isForwardContent +
            " mediaId " + msgParams.getFwdOrMultiDownloadByUserId());
        try {
            putMsgParamsToMap(msgParams);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "onDownloadByUserQueryDbSuccess IllegalStateException " + e.getMessage());
            return;
        }
        // Forwarded content needs a media index inside the forward tree; other content downloads
        // the params' own file list.
        if (isForwardContent) {
            downloadFwdFilesByUser(msgParams);
        } else {
            downloadNormalFilesByUser(msgParams);
        }
    }

    /**
     * For split media the per-message directory is prepared before the task starts. If any
     * directory step fails the method removes the params entry from the map and returns.
     */
    private void downloadNormalFilesByUser(MtsMessageParams msgParams) {
        boolean isBigFile = msgParams.isSplitMedia();
        Log.i(TAG, "downloadNormalFilesByUser isSplitMedia " + isBigFile);
        if (isBigFile) {
            // Only split media needs this directory work; other content goes straight to the task.
            String fileDirPath = FileUtils.getRootDirWithUserId(context);
            if (TextUtils.isEmpty(fileDirPath)) {
                Log.e(TAG, "fileDirPath is null");
                removeMsgParamsInMap(msgParams);
                return;
            }
            if (!CommonUtils.safeCreateFileDir(fileDirPath)) {
                Log.e(TAG, "downloadNormalFilesByUser make file dir fail");
                removeMsgParamsInMap(msgParams);
                return;
            }
            String gMsgId = msgParams.getGlobalMsgId();
            // Per-message directory is the user root joined with the global message id.
            String bigfileDirPath = fileDirPath + File.separator + gMsgId;
            Log.i(TAG, "handleDownloadByUser bigfileDirPath " + MoreStrings.toSafeString(bigfileDirPath));
            // A false result means a subdirectory could not be created; the map entry is removed
            // so the file can be requested again.
            if (!checkBigFilePath(bigfileDirPath)) {
                removeMsgParamsInMap(msgParams);
                return;
            }
        }

        Log.i(TAG, "downloadNormalFilesByUser ok gMsgId " + msgParams.getGlobalMsgId());
        MtsDownloadUrlTask localDownloadTask = new MtsDownloadUrlTask(context, msgParams,
                msgParams.getThreadPriority());
        // The download runs on the pool, not on the handler thread, so this method returns at
        // once.
        MtsThreadPool.getsInstance().executeNewTask(localDownloadTask);
    }

    /**
     * When the per-message directory exists, each of its two subdirectories, "slicesFile" and
     * "bigFilePath", is created if missing and deleted recursively if already present. When the
     * per-message directory does not exist nothing is done. Returns false only when a subdirectory
     * cannot be created.
     */
    private boolean checkBigFilePath(String bigfileDirPath) {
        Log.i(TAG, "checkBigFilePath");
        synchronized (INIT_LOCK) {
            File file = new File(bigfileDirPath);
            if (file.exists()) {
                String sliceFileDirPath = bigfileDirPath + File.separator + "slicesFile";
                File sliceFile = new File(sliceFileDirPath);
                if (!sliceFile.exists()) {
                    if (!CommonUtils.safeCreateFileDir(sliceFileDirPath)) {
                        Log.e(TAG, "handleDownloadByUser sliceFiles make file dir fail");
                        return false;
                    }
                } else {
                    FileUtils.deleteRecursive(context, sliceFile);
                    Log.w(TAG, "handleDownloadByUser the dir is dirty, so remove the sliceFiles");
                }
                String originFileDirPath = bigfileDirPath + File.separator + "bigFilePath";
                File originFile = new File(originFileDirPath);
                if (!originFile.exists()) {
                    if (!CommonUtils.safeCreateFileDir(originFileDirPath)) {
                        Log.e(TAG, "handleDownloadByUser originFiles make file dir fail");
                        return false;
                    }
                } else {
                    FileUtils.deleteRecursive(context, originFile);
                    Log.w(TAG, "handleDownloadByUser the dir is dirty, so remove the bigFilePath");
                }
            }
        }
        return true;
    }

    /**
     * Finds the forwarded item whose media matches the requested id, passing 1023 as the outer
     * index, the same value insertFwdToDb uses for the top of the tree. Both failure checks remove
     * the map entry so a later request is not refused as a duplicate.
     */
    private void downloadFwdFilesByUser(MtsMessageParams msgParams) {
        String mediaId = msgParams.getFwdOrMultiDownloadByUserId();
        Log.i(TAG, "downloadFwdFilesByUser msgId " + msgParams.getMsgId() + " mediaId " + mediaId);
        int contentIndex = HwMtsUtils.getContentIndexByMediaNumInFwd(msgParams.getForwardMessageInfoList(),
                1023, mediaId);
        if (contentIndex == ERROR_CONTENT_INDEX) {
            Log.e(TAG, "downloadFwdFilesByUser contentIndex is error");
            removeMsgParamsInMap(msgParams);
            return;
        }

        // Confirms that the found index resolves to a file list before any task is created.
        if (HwMtsUtils.getFileContentListByContentIndex(msgParams, contentIndex) == null) {
            Log.e(TAG, "downloadFwdFilesByUser is forwardList fileContentList == null");
            removeMsgParamsInMap(msgParams);
            return;
        }

        MtsDownloadUrlTask downloadTask = new MtsDownloadUrlTask(context, msgParams, msgParams.getThreadPriority());
        MtsThreadPool.getsInstance().executeNewTask(downloadTask);
    }

    /**
     * No params exist after a failed query, so a fresh MessageData carries only the message id,
     * and listeners get an update-fail status with code -1.
     */
    public void onDownloadByUserQueryDbFail(long msgId, String gMsgId) {
        MessageData messageData = new MessageData();
        messageData.getFileTrans().setMessageId(msgId);
        reportDownloadStatusOut(messageData, FileStatus.STATUS_DOWNLOAD_UPDATE_FAIL, DEFAULT_STATUS_CODE, gMsgId);
    }

    /**
     * Cancels a user's download. The running params are looked up by file key, not taken from the
     * argument; if none is found or it is already interrupted nothing happens. Otherwise it is
     * marked interrupted and either its HTTP tasks are flagged, or, when none exist yet, a failure
     * status is written and the entry removed here.
     */
    public void onCancelByUserQueryDbSuccess(MtsMessageParams msgParams) {
        Log.i(TAG, "onCancelByUserQueryDbSuccess");

        String fileKey = HwMtsUtils.getFileKeyByMsgParams(msgParams);
        if (TextUtils.isEmpty(fileKey)) {
            Log.e(TAG, "onCancelByUserQueryDbSuccess fileKey is null");
            return;
        }
        Log.i(TAG, "onCancelByUserQueryDbSuccess fileKey " + fileKey);
        MtsMessageParams sameDownloadMsgParams = downloadFileMap.get(fileKey);
        if (checkMsgParamsHasInterrupted(sameDownloadMsgParams)) {
            return;
        }

        sameDownloadMsgParams.setInterrupted(true);

        List<HttpDownloaderTask> downloaderTasks = sameDownloadMsgParams.getDownloaderTaskList();
        if (downloaderTasks == null) {
            Log.i(TAG, "onCancelByUserQueryDbSuccess downloaderTasks is null");
            // The post runs on this handler's thread after the current command, so the database
            // write and map removal follow other queued commands in order; the acknowledgement
            // below is sent before the posted code runs.
            post(() -> {
                boolean isForwardContentType = HwMtsUtils.isForwardContent(msgParams.getMsgContentType());
                msgParams.setFileDownloadStatus(FileStatus.STATUS_DOWNLOAD_UPDATE_FAIL);
                if (isForwardContentType) {
                    // Both branches use status code -200 for a user cancel; forwarded content goes
                    // through the forward update, other content through updateNormalToDb with
                    // status 64.
                    updateFwdToDb(msgParams, -200);
                } else {
                    updateNormalToDb(msgParams, 64, -200);
                }
                removeMsgParamsInMap(sameDownloadMsgParams);
            });
            HwMtsUtils.sendAckToSimpleLayer(sameDownloadMsgParams.getMsgSeq());
            return;
        }
        stopAllDownloaderTasks(downloaderTasks);
    }

    /**
     * Returns true for null or already interrupted params, so callers treat both as nothing left
     * to stop and avoid doing it twice.
     */
    private boolean checkMsgParamsHasInterrupted(MtsMessageParams msgParams) {
        if (msgParams == null) {
            Log.e(TAG, "checkMsgParamsHasInterrupted msgParams is null");
            return true;
        }
        if (msgParams.isInterrupted()) {
            Log.e(TAG, "checkMsgParamsHasInterrupted msgParams is interrupted");
            return true;
        }
        return false;
    }

    /**
     * Only sets flags; each task must notice its own flag, so downloads stop whenever the task
     * next checks it.
     */
    private void stopAllDownloaderTasks(List<HttpDownloaderTask> downloaderTasks) {
        Log.i(TAG, "stopAllDownloaderTasks downloaderTasks is " + downloaderTasks.size());
        for (HttpDownloaderTask downloadTask : downloaderTasks) {
            if (downloadTask == null) {
                continue;
            }

            downloadTask.setInterrupted(true);
        }
    }

    /**
     * Same steps as a user cancel but with no database status and no acknowledgement, as used by
     * revoke, where the message records are deleted anyway.
     */
    private void stopAllWithoutUpdateDb(MtsMessageParams msgParams) {
        if (checkMsgParamsHasInterrupted(msgParams)) {
            return;
        }
        msgParams.setInterrupted(true);
        List<HttpDownloaderTask> downloaderTasks = msgParams.getDownloaderTaskList();
        if (downloaderTasks == null) {
            Log.i(TAG, "stopAllWithoutUpdateDb downloaderTasks is null");
            removeMsgParamsInMap(msgParams);
            return;
        }

        stopAllDownloaderTasks(downloaderTasks);
    }

    /**
     * Automatic receive path; the priority set in onReceiveMts is passed on to the task.
     */
    private void handleDownloadUrlTask(MtsMessageParams msgParams) {
        MtsDownloadUrlTask downloadTask = new MtsDownloadUrlTask(context, msgParams, msgParams.getThreadPriority());
        MtsThreadPool.getsInstance().executeNewTask(downloadTask);
    }

    /**
     * Reads items from keys message_mediacontent_list_0 up to count minus one. A missing count
     * reads as 0 and gives an empty list, which the caller rejects. With a count of 3 where item 1
     * has an invalid name, the list ends with two entries.
     */
    private void updateFileContentList(Bundle bundle, int contentType, List<MessageFileContent> msgFileContentList) {
        int mediaContentCount = bundle.getInt("message_mediacontent_count");
        Log.i(TAG, "updateFileContentList mediaContentCount = " + mediaContentCount);
        for (int i = 0; i < mediaContentCount; i++) {
            MessageFileContent tmpFileContent = creatFileContent(i, bundle, contentType);
            if (tmpFileContent != null) {
                msgFileContentList.add(tmpFileContent);
            }
        }
    }

    /**
     * Returns null for a null bundle, a missing item bundle, an unknown content type, or a
     * per-type parser that rejects the file name. Content types are grouped by which parser reads
     * their fields.
     */
    private MtsMessageFileContent creatFileContent(int index, Bundle bundle, int msgContentType) {
        Log.i(TAG, "creatFileContent");
        MtsMessageFileContent fileContent = new MtsMessageFileContent();
        if (bundle == null) {
            Log.e(TAG, "creatFileContent data is null.");
            return null;
        }
        boolean isSuccess = false;
        String key = "message_mediacontent_list" + STRING_UNDERLINE + index;
        Log.i(TAG, "creatFileContent getInfo by " + key);
        try {
            Bundle mediaContentInfo = bundle.getBundle(key);
            if (mediaContentInfo == null) {
                throw new BundleNotExistsException("mediaBundle is null");
            }
            // The real sent hash is copied for every content type before the type decides which
            // other fields to read.
            fileContent.setRealSentHash(mediaContentInfo.getString("real_sent_hash"));
            switch (msgContentType) {
                case 3:
                case 4:
                case 6:
                case 21:
                case 25:
                case 26:
                case 27:
                case 28:
                case 31:
                    isSuccess = updatePicOrVideoFileInfo(mediaContentInfo, fileContent);
                    break;
                case 5:
                case 13:
                case 29:
                case 30:
                    isSuccess = updateFileOrVcardFileInfo(mediaContentInfo, fileContent);
                    break;
                case 2:
                    isSuccess = updateAudioFileInfo(mediaContentInfo, fileContent);
                    break;
                case 7:
                    isSuccess = updateLocationFileInfo(mediaContentInfo, fileContent);
                    break;
                case 15:
                case 16:
                case 17:
                case 18:
                case 23:
                    isSuccess = updateShareMessageFileInfo(mediaContentInfo, fileContent);
                    break;
                default:
                    Log.e(TAG, "creatFileContent invalid message type: " + msgContentType);
                    // For an unknown type isSuccess stays false, so the check below would also
                    // give null.
                    fileContent = null;
                    break;
            }
        } catch (BundleNotExistsException e) {
            Log.e(TAG, "creatFileContent BundleNotExistsException " + e.getMessage());
        }
        // Also covers the BundleNotExistsException path, where isSuccess was never set.
        if (!isSuccess) {
            Log.e(TAG, "creatFileContent fail");
            fileContent = null;
        }
        return fileContent;
    }

    /**
     * Reads url, size, key, sub index and source type before checking the name, so on failure a
     * partly filled object is dropped by creatFileContent. Unlike the picture, audio and location
     * parsers, no transfer status is set here.
     */
    private boolean updateFileOrVcardFileInfo(Bundle mediaBundle, MtsMessageFileContent fileContent) {
        Log.i(TAG, "updateFileOrVcardFileInfo");
        fileContent.setFileUrl(mediaBundle.getString("file_url"));
        fileContent.setFileSize(mediaBundle.getLong("file_size"));
        fileContent.setFileAesKey(mediaBundle.getString("file_aes_key"));
        fileContent.setFileSubIndex(mediaBundle.getInt("file_sub_index"));
        fileContent.setFileSourceType(mediaBundle.getInt("file_source_type"));

        String fileName = mediaBundle.getString("file_name");
        if (!FileUtils.isValidName(fileName)) {
            Log.e(TAG, "updatePicOrVideoFileInfo fail, fileName is invalid");
            return false;
        }
        fileContent.setFileName(fileName);
        return true;
    }

    /**
     * The name is checked before the other fields; the transfer status is set to 32, the same
     * starting value the audio and location parsers use.
     */
    private boolean updatePicOrVideoFileInfo(Bundle mediaBundle, MtsMessageFileContent fileContent) {
        Log.i(TAG, "updatePicOrVideoFileInfo");
        fileContent.setFileUrl(mediaBundle.getString("file_url"));
        String fileName = mediaBundle.getString("file_name");
        if (!FileUtils.isValidName(fileName)) {
            Log.e(TAG, "updatePicOrVideoFileInfo fail, fileName is invalid fileName ");
            return false;
        }
        fileContent.setFileName(fileName);
        fileContent.setFileSize(mediaBundle.getLong("file_size"));
        fileContent.setFileDuration(mediaBundle.getInt("file_duration", 0));
        fileContent.setFileWidth(mediaBundle.getInt("file_width"));
        fileContent.setFileHeight(mediaBundle.getInt("file_height"));
        fileContent.setThumbWidth(mediaBundle.getInt("file_thumb_width"));
        fileContent.setThumbHeight(mediaBundle.getInt("file_thumb_height"));
        fileContent.setThumbUrl(mediaBundle.getString("file_thumb_url"));
        fileContent.setThumbName(mediaBundle.getString("file_thumb_name"));
        fileContent.setFileAesKey(mediaBundle.getString("file_aes_key"));
        fileContent.setFileSubIndex(mediaBundle.getInt("file_sub_index"));
        fileContent.setFileDisplayIndex(mediaBundle.getInt(KEY_FILE_DISPLAY_INDEX));
        fileContent.setFileMediaType(mediaBundle.getInt(KEY_FILE_MEDIA_TYPE));
        fileContent.setShareFileType(mediaBundle.getInt("share_file_type"));
        fileContent.setFileTransferStatus(32);
        fileContent.setFileSoundWave(mediaBundle.getString("file_sound_wave"));
        fileContent.setFileSourceType(mediaBundle.getInt("file_source_type"));
        return true;
    }

    /**
     * Audio keeps duration, sound wave and note but no dimensions or thumbnail; the name check
     * runs before those fields are read.
     */
    private boolean updateAudioFileInfo(Bundle mediaBundle, MtsMessageFileContent fileContent) {
        Log.i(TAG, "updateAudioFileInfo");
        fileContent.setFileUrl(mediaBundle.getString("file_url"));
        String fileName = mediaBundle.getString("file_name");
        if (!FileUtils.isValidName(fileName)) {
            Log.e(TAG, "updateAudioFileInfo fail, fileName is invalid");
            return false;
        }
        fileContent.setFileName(fileName);
        fileContent.setFileSize(mediaBundle.getLong("file_size"));
        fileContent.setFileDuration(mediaBundle.getInt("file_duration", 0));
        fileContent.setFileSoundWave(mediaBundle.getString("file_sound_wave"));
        fileContent.setFileNote(mediaBundle.getString("file_note"));
        fileContent.setFileAesKey(mediaBundle.getString("file_aes_key"));
        fileContent.setFileSubIndex(mediaBundle.getInt("file_sub_index"));
        fileContent.setFileTransferStatus(32);
        fileContent.setFileSourceType(mediaBundle.getInt("file_source_type"));
        return true;
    }

    /**
     * Location reads coordinates from message_latitude and message_longitude in the item bundle
     * and checks the name last, after every other field is set.
     */
    private boolean updateLocationFileInfo(Bundle mediaBundle, MtsMessageFileContent fileContent) {
        Log.i(TAG, "updateLocationFileInfo");
        fileContent.setFileUrl(mediaBundle.getString("file_url"));
        fileContent.setLatitude(mediaBundle.getDouble("message_latitude"));
        fileContent.setLongitude(mediaBundle.getDouble("message_longitude"));
        fileContent.setFileNote(mediaBundle.getString("file_note"));
        fileContent.setFileSubIndex(mediaBundle.getInt("file_sub_index"));
        fileContent.setFileAesKey(mediaBundle.getString("file_aes_key"));
        fileContent.setFileTransferStatus(32);
        fileContent.setFileSourceType(mediaBundle.getInt("file_source_type"));

        String fileName = mediaBundle.getString("file_name");
        if (!FileUtils.isValidName(fileName)) {
            Log.e(TAG, "updatePicOrVideoFileInfo fail, fileName is invalid");
            return false;
        }
        fileContent.setFileName(fileName);
        return true;
    }

    /**
     * Share items carry size, dimensions, display index, note and share file type but neither a
     * thumbnail nor a transfer status.
     */
    private boolean updateShareMessageFileInfo(Bundle mediaBundle, MtsMessageFileContent fileContent) {
        Log.i(TAG, "updateShareMessageFileInfo");
        fileContent.setFileUrl(mediaBundle.getString("file_url"));
        String fileName = mediaBundle.getString("file_name");
        if (!FileUtils.isValidName(fileName)) {
            Log.e(TAG, "updateShareMessageFileInfo fail, fileName is invalid fileName ");
            return false;
        }
        fileContent.setFileName(fileName);
        fileContent.setFileSize(mediaBundle.getLong("file_size"));
        fileContent.setFileDuration(mediaBundle.getInt("file_duration", 0));
        fileContent.setFileWidth(mediaBundle.getInt("file_width"));
        fileContent.setFileHeight(mediaBundle.getInt("file_height"));
        fileContent.setFileAesKey(mediaBundle.getString("file_aes_key"));
        fileContent.setFileDisplayIndex(mediaBundle.getInt(KEY_FILE_DISPLAY_INDEX));
        fileContent.setFileNote(mediaBundle.getString("file_note"));
        fileContent.setShareFileType(mediaBundle.getInt("share_file_type"));
        fileContent.setFileSourceType(mediaBundle.getInt("file_source_type"));
        return true;
    }

    /**
     * Builds the forwarded message list from numbered item bundles. Any call with a height above 1
     * throws, and each nested forward adds one, so starting from 0 one nested level is read and
     * the next level throws. A count of 0 gives null rather than an empty list.
     */
    private List<ForwardMessageInfo> getForwardMessage(Bundle info, int forwardNodeHeight)
        throws IllegalArgumentException {
        if (forwardNodeHeight > 1) {
            throw new IllegalArgumentException("getForwardMessage forward node height out of limit");
        }
        Log.i(TAG, "getForwardMessage");
        int forwardDataCnt = info.getInt("message_forward_message_count");
        Log.i(TAG, "getForwardMessage forwardDataCnt is " + forwardDataCnt);
        if (forwardDataCnt == 0) {
            Log.i(TAG, "getForwardMessage forwardDataCnt is 0");
            return null;
        }
        List<ForwardMessageInfo> forwardList = new ArrayList();

        for (int i = 0; i < forwardDataCnt; i++) {
            String key = "message_forward_message_list" + STRING_UNDERLINE + i;
            try {
                addForwardMessageInfos(forwardList, key, info, forwardNodeHeight);
            } catch (BundleNotExistsException e) {
                Log.e(TAG, "getForwardMessage get bundle error " + e.getMessage());
                // A missing item bundle or a new-pipeline item without files ends the loop, and
                // the items read so far are still returned.
                return forwardList;
            }
        }

        return forwardList;
    }

    /**
     * Builds one forwarded entry. Caller and callee numbers come from the "account_number" keys,
     * not the "phone_number" keys used for the top-level message. Share info is added for share
     * types and for content type 19.
     */
    private void addForwardMessageInfos(List<ForwardMessageInfo> forwardList, String key,
        Bundle info, int forwardNodeHeight) throws BundleNotExistsException, IllegalArgumentException {
        Log.i(TAG, " addForwardMessageInfos by " + key);
        Bundle forwardData = info.getBundle(key);
        if (forwardData == null) {
            throw new BundleNotExistsException("addForwardMessageInfos forwardData is null");
        }
        ForwardMessageInfo messageInfo = new ForwardMessageInfo();
        messageInfo.setMsgContentType(forwardData.getInt("message_content_type"));
        messageInfo.setMsgServiceType(forwardData.getInt("message_service_type"));
        messageInfo.setMsgTime(forwardData.getLong("message_time"));
        messageInfo.setTextContent(forwardData.getString("message_content"));
        messageInfo.setCallerAccountInfo(new AccountInfo(forwardData.getString("message_caller_account_id"),
            forwardData.getString("message_caller_account_number"),
            forwardData.getInt("message_from_device_type")));
        messageInfo.setCalleeAccountInfo(new AccountInfo(forwardData.getString("message_callee_account_id"),
            forwardData.getString("message_callee_account_number"),
            forwardData.getInt("message_to_device_type")));
        if (AdvancedCommonUtils.isShareMessage(messageInfo.getMsgContentType()) ||
            messageInfo.getMsgContentType() == 19) {
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setShareTitle(forwardData.getString("message_share_title"));
            shareInfo.setShareUrl(forwardData.getString("message_share_url"));
            shareInfo.setQuickPlayUrl(forwardData.getString("message_quick_play_url"));
            messageInfo.setShareInfo(shareInfo);
        }
        messageInfo.setSplitMediaTag(forwardData.getInt("message_split_media_tag"));
        updateMessageInfoByContentType(messageInfo, forwardData, forwardNodeHeight);
        forwardList.add(messageInfo);
    }

    /**
     * Media content types fill a file list, types 11 and 12 recurse one level deeper for a nested
     * forward, and any other type is parsed only when it is new pipeline content; otherwise the
     * entry keeps just its header fields.
     */
    private void updateMessageInfoByContentType(ForwardMessageInfo messageInfo, Bundle forwardData,
            int forwardNodeHeight) throws BundleNotExistsException, IllegalArgumentException {
        switch (messageInfo.getMsgContentType()) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 13:
            case 21:
            case 29:
            case 30:
            case 31:
                updateMediaMessageInfo(messageInfo, forwardData);
                break;
            case 7:
                updateMediaMessageInfo(messageInfo, forwardData);
                break;
            case 11:
            case 12:
                messageInfo.setForwardMessageInfoList(getForwardMessage(forwardData, forwardNodeHeight + 1));
                break;
            case 15:
            case 16:
            case 17:
            case 18:
                updateMediaMessageInfo(messageInfo, forwardData);
                break;
            default:
                if (AdvancedCommonUtils.isNewMtsPipelineMsgContentType(
                        messageInfo.getMsgContentType(), messageInfo.getTextContent())) {
                    updateNewMediaFwdMessageInfo(messageInfo, forwardData);
                }
                break;
        }
    }

    /**
     * Works like updateFileContentList, but an empty result is stored rather than rejected, so a
     * forwarded entry may carry no files.
     */
    private void updateMediaMessageInfo(ForwardMessageInfo messageInfo, Bundle forwardData) {
        int mediaContentCount = forwardData.getInt("message_mediacontent_count");
        Log.i(TAG, "addForwardMessageInfos ForwardMessageInfo is file");
        List<MessageFileContent> fileContentList = new ArrayList<>();
        for (int m = 0; m < mediaContentCount; m++) {
            MessageFileContent fileContent = creatFileContent(m, forwardData, messageInfo.getMsgContentType());
            if (fileContent != null) {
                fileContentList.add(fileContent);
            }
        }
        messageInfo.setFileContentList(fileContentList);
    }

    /**
     * A failed parse leaves the entry as it is, and a non-mts payload only keeps its text. An mts
     * payload without files throws BundleNotExistsException, which ends the getForwardMessage loop
     * with a partial list.
     */
    private void updateNewMediaFwdMessageInfo(ForwardMessageInfo messageInfo, Bundle forwardData)
        throws BundleNotExistsException {
        String newPipContent = forwardData.getString("message_content");
        List<MessageFileContent> fileContentList = new ArrayList<>();
        NewPipelineMsgContent newPipContentObj = GsonUtils.parseObject(newPipContent, NewPipelineMsgContent.class);
        if (newPipContentObj == null) {
            Log.e(TAG, "onMessageReceived updateNewMtsFileContentList newPipObj == null");
            return;
        }
        boolean newPipHas = newPipContentObj.isMts();
        Log.i(TAG, "onMessageReceived updateNewMtsFileContentList newPipHasMts " + newPipHas);
        if (!newPipHas) {
            messageInfo.setTextContent(newPipContent);
            return;
        }
        if (!updateNewMtsFileContentList(fileContentList, newPipContentObj)) {
            throw new BundleNotExistsException("onMessageReceived fileContentList is null");
        }
        messageInfo.setFileContentList(fileContentList);
        messageInfo.setTextContent(newPipContent);
    }

    /**
     * Copies each non-null received item into a new MtsMessageFileContent, then clears the list
     * inside the parsed content object and stores it back as that object's content. Returns false
     * when the payload has no mts object or its file list is null or empty.
     */
    private boolean updateNewMtsFileContentList(List<MessageFileContent> fileContentList,
                                                NewPipelineMsgContent newPipContentObj) {
        MtsContentObj mtsContentObj = newPipContentObj.getMtsContentObj();
        if (mtsContentObj == null) {
            Log.e(TAG, "onMessageReceived mtsContentObj is null");
            return false;
        }
        List<MessageFileContent> receivedFileContentList = mtsContentObj.getFileContentList();
        if (receivedFileContentList == null || receivedFileContentList.isEmpty()) {
            Log.e(TAG, "onMessageReceived fileContentList is null");
            return false;
        }
        for (MessageFileContent tempContent : receivedFileContentList) {
            if (tempContent == null) {
                continue;
            }
            tempContent = new MtsMessageFileContent(tempContent);
            fileContentList.add(tempContent);
        }
        mtsContentObj.setFileContentList(null);
        newPipContentObj.setNewContentTypeObj(mtsContentObj);
        return true;
    }

    /**
     * Only reads messageId and mediaId and passes them with 3 to MtsDataManager; no download
     * starts on this thread.
     */
    public void downloadFileQueryInfo(Message msg) {
        Object obj = msg.obj;
        if (!(obj instanceof Bundle)) {
            Log.e(TAG, "downloadFileQueryInfo wrong msg type");
            return;
        }
        Bundle bundle = (Bundle) obj;
        long msgId = bundle.getLong("messageId");
        String mediaId = bundle.getString("mediaId");
        MtsDataManager.getInstance().getDownloadMtsMessageInfo(msgId, mediaId, 3);
    }

    /**
     * Passes the ids to MtsDataManager; stopping the download is left to
     * onCancelByUserQueryDbSuccess.
     */
    public void cancelDownloadFileQueryInfo(Message msg) {
        Object obj = msg.obj;
        if (!(obj instanceof Bundle)) {
            Log.e(TAG, "cancelDownloadFileQueryInfo wrong msg type");
            return;
        }
        Bundle bundle = (Bundle) obj;
        long msgId = bundle.getLong("messageId");
        String mediaId = bundle.getString("mediaId");
        MtsDataManager.getInstance().getCancelDownloadMtsMessageInfo(msgId, mediaId);
    }

    /**
     * Logs only at multiples of 10 and logs a negative value as an error, but every value is still
     * passed to every listener. A value of 37 is delivered without a log line.
     */
    public void reportDownloadProgress(long messageId, String mediaId, int percentage, int fileDisplayIndex) {
        if (percentage < 0) {
            Log.e(TAG, "reportDownloadProgress error, percentage:" + percentage);
        } else if (percentage % 10 == 0) {
            Log.i(TAG, "reportDownloadProgress messageId is: " + messageId + " percentage is: " + percentage
                    + " mediaID " + mediaId + " fileDisplayId " + fileDisplayIndex
                    + " downloadStatusCallbackList size:" + downloadStatusCallbackList.size());
        }

        ProgressInfo progressInfo = new ProgressInfo(messageId, percentage, fileDisplayIndex);
        progressInfo.setMediaId(mediaId);
        // Listeners are called on the reporting thread while the queue lock is held, so a listener
        // that registers or removes a callback from another thread waits until the pass ends.
        synchronized (downloadStatusCallbackList) {
            for (HwMtsManager.DownloadStatusCallback downloadStatusCallback : downloadStatusCallbackList) {
                if (downloadStatusCallback != null) {
                    downloadStatusCallback.onDownloadProgress(progressInfo);
                }
            }
        }
    }

    /**
     * A null callback is rejected and one already present is not added again, so each listener is
     * notified once per report.
     */
    public void setDownloadStatusCallback(HwMtsManager.DownloadStatusCallback cb) {
        synchronized (downloadStatusCallbackList) {
            if (cb == null) {
                Log.e(TAG, "setDownloadStatusCallback error");
            } else if (!downloadStatusCallbackList.contains(cb)) {
                Log.i(TAG, "setDownloadStatusCallback add one");
                downloadStatusCallbackList.add(cb);
            } else {
                Log.i(TAG, "setDownloadStatusCallback mDownloadStatusCallbackList has this obj");
            }
        }
    }

    /**
     * Removing a callback that was never added only logs.
     */
    public void removeDownloadStatusCallback(HwMtsManager.DownloadStatusCallback cb) {
        synchronized (downloadStatusCallbackList) {
            if (cb == null) {
                Log.e(TAG, "removeDownloadStatusCallback error");
            } else {
                if (downloadStatusCallbackList.contains(cb)) {
                    downloadStatusCallbackList.remove(cb);
                } else {
                    Log.i(TAG, "removeDownloadStatusCallback mDownloadStatusCallbackList doesn't have this obj");
                }
            }
        }
    }

    /**
     * Every listener gets the same StatusInfo object; a null messageData is still delivered and
     * only skips the log line.
     */
    public void reportDownloadStatusOut(MessageData messageData, FileStatus downloadStatus,
                                        int statusCode, String gMsgId) {
        StatusInfo statusInfo = new StatusInfo(messageData, downloadStatus, statusCode, gMsgId);
        synchronized (downloadStatusCallbackList) {
            for (HwMtsManager.DownloadStatusCallback downloadStatusCallback : downloadStatusCallbackList) {
                if (messageData != null) {
                    Log.i(TAG, " reportDownloadStatusOut is statusInfo " + statusInfo);
                }
                if (downloadStatusCallback != null) {
                    downloadStatusCallback.onDownloadStatusChange(statusInfo);
                } else {
                    Log.i(TAG, " reportDownloadStatusOut downloadStatusCallback is null");
                }
            }
        }
    }

    /**
     * A null service is ignored and the old one kept. A RemoteException while unregistering only
     * logs, and the new service still replaces the old one. The callback is not registered on the
     * new service here.
     */
    public void updateService(ICaasMtsService service) {
        Log.i(TAG, "Update remote receive mts service.");
        if (service == null) {
            return;
        }
        try {
            if (mMtsService != null) {
                mMtsService.unRegisterMtsCloudCallback(HwMtsCloudCallback.getInstance());
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Update remoteException happens.");
        }
        mMtsService = service;
    }

    /**
     * Static, and reads the global id at once, so msgParams must not be null.
     */
    public static void updateFwdToDb(MtsMessageParams msgParams, int statusCode) {
        Log.i(TAG, "updateFwdToDb gMsgId " + msgParams.getGlobalMsgId());
        MtsDataManager.getInstance().updateForwardMessageInfo(msgParams, statusCode);
    }

    /**
     * Before the insert, resets the transfer status of each forwarded file unless the message
     * arrived in offline mode or its control value marks a stranger; in those cases the statuses
     * are stored as received.
     */
    public static void insertFwdToDb(MtsMessageParams downloadMsgParams) {
        if (downloadMsgParams == null) {
            Log.e(TAG, "insertFwdToDb error downloadMsgParams is error.");
            return;
        }
        Log.i(TAG, "insertFwdToDb");
        if (!downloadMsgParams.isInOfflineMode() &&
                !HwMtsUtils.checkIsStranger(downloadMsgParams.getMsgControl())) {
            updateInsertFwdTransferStatus(downloadMsgParams.getForwardMessageInfoList(), 1023);
        }
        Log.i(TAG, "insertFwdToDb onReceiveDbData gMsgId " + downloadMsgParams.getGlobalMsgId());
        MtsDataManager.getInstance().insertDownloadMtsInfoToDb(downloadMsgParams);
    }

    /**
     * Synchronized with putMsgParamsToMap. A null params or empty key does nothing, and a key not
     * in the map is left as is, so calling this twice has no extra effect.
     */
    public synchronized void removeMsgParamsInMap(MtsMessageParams msgParams) {
        if (msgParams == null) {
            return;
        }
        String fileKey = HwMtsUtils.getFileKeyByMsgParams(msgParams);
        Log.i(TAG, "removeMsgParamsInMap mDownloadFileMap remove fileKey " + fileKey);
        if (!TextUtils.isEmpty(fileKey) && downloadFileMap.get(fileKey) != null) {
            downloadFileMap.remove(fileKey);
            Log.i(TAG, "removeMsgParamsInMap mDownloadFileMap remove success " + fileKey);
        }
    }

    /**
     * A user download updates the existing row's file path with an update-success status; an
     * automatic download inserts a new row with a local-success status.
     */
    public static void handleNormalFileSuccessToDb(MtsMessageParams downloadMsgParams) {
        if (downloadMsgParams == null) {
            Log.e(TAG, "handleNormalFileSuccessToDb error downloadMsgParams is null.");
            return;
        }
        Log.i(TAG, "handleNormalFileSuccessToDb");
        if (downloadMsgParams.getIsDownloadByUser()) {
            downloadMsgParams.setFileDownloadStatus(FileStatus.STATUS_DOWNLOAD_UPDATE_SUCCESS);
            Log.i(TAG, "handleNormalFileSuccessToDb onUpdateDbData isByUser gMsgId" + downloadMsgParams.getGlobalMsgId());
            MtsDataManager.getInstance().updateFileTransPath(downloadMsgParams);
        } else {
            downloadMsgParams.setFileDownloadStatus(FileStatus.STATUS_LOCAL_DOWNLOAD_SUCCESS);
            Log.i(TAG, "handleNormalFileSuccessToDb onReceiveDbData gMsgId" + downloadMsgParams.getGlobalMsgId());
            MtsDataManager.getInstance().insertDownloadMtsInfoToDb(downloadMsgParams);
        }
    }

    public void updateNormalToDb(MtsMessageParams msgParams, int status, int statusCode) {
        MtsDataManager.getInstance().updateMtsFileStatusRemote(msgParams, status, statusCode);
    }

    /**
     * The two flags are only logged; the insert runs for every non-null params.
     */
    public void onMtsInsertToDb(MtsMessageParams mtsMessageParams) {
        if (mtsMessageParams == null) {
            Log.e(TAG, "onMtsInsertToDb error mtsMessageParams is null.");
            return;
        }
        boolean isByUser = mtsMessageParams.getIsDownloadByUser();
        boolean isFwdOrMultiDownload = mtsMessageParams.getFwdOrMultiDownloadByUserId() != null;
        Log.i(TAG, " onMtsInsertToDb isByUser " + isByUser + " isFwdOrMultiDownload " + isFwdOrMultiDownload);
        MtsDataManager.getInstance().insertDownloadMtsInfoToDb(mtsMessageParams);
    }

    /**
     * Walks the forward tree, recursing into nested forwards with the current position as
     * outerIndex, which is only logged. Files with status 64 or 16 are left alone. Files of
     * multi-picture content, and the first file of split or thumbnail-only content, get -1; all
     * other files get 0.
     */
    private static void updateInsertFwdTransferStatus(List<ForwardMessageInfo> forwardInfoList, int outerIndex) {
        Log.i(TAG, "updateInsertFwdTransferStatus forwardInfoList size" + forwardInfoList.size() +
                " outerIndex " + outerIndex);
        int forwardCnt = forwardInfoList.size();
        for (int i = 0; i < forwardCnt; i++) {
            ForwardMessageInfo messageInfo = forwardInfoList.get(i);
            if (messageInfo == null) {
                continue;
            }
            if (HwMtsUtils.isForwardContent(messageInfo.getMsgContentType())) {
                if (messageInfo.getForwardMessageInfoList() == null) {
                    Log.i(TAG, "updateInsertFwdTransferStatus getForwardMessageInfoList is null");
                } else {
                    updateInsertFwdTransferStatus(messageInfo.getForwardMessageInfoList(), i);
                }
            } else {
                Log.i(TAG, "updateInsertFwdTransferStatus normal Mts");
                List<MessageFileContent> fileContentList = messageInfo.getFileContentList();
                if (fileContentList == null) {
                    Log.i(TAG, "updateInsertFwdTransferStatus fileContentList is null");
                } else {
                    int mediaNum = fileContentList.size();
                    boolean isMultiPicContent = HwMtsUtils.isMultiPicContent(messageInfo.getMsgContentType());
                    boolean isSplit = messageInfo.isSplitMedia();
                    // Passing null as the third argument makes the thumbnail-only decision depend
                    // only on the split flag and content type.
                    boolean onlyHasThumb = HwMtsUtils.needDownloadOriginal(isSplit, messageInfo.getMsgContentType(), null);
                    int msgType = messageInfo.getMsgContentType();
                    Log.i(TAG, "updateInsertFwdTransferStatus onlyHasThumb " + onlyHasThumb + " msgContentType " +
                            msgType + " isBigFile " + isSplit);
                    for (int insideIndex = 0; insideIndex < mediaNum; insideIndex++) {
                        MessageFileContent fileContent = fileContentList.get(insideIndex);
                        if (fileContent == null) {
                            continue;
                        }
                        if (fileContent.getFileTransferStatus() == 64 ||
                                fileContent.getFileTransferStatus() == 16) {
                            continue;
                        } else if (isMultiPicContent || (isSplit && insideIndex == 0) || (onlyHasThumb && insideIndex == 0)) {
                            fileContentList.get(insideIndex).setFileTransferStatus(-1);
                            Log.i(TAG, "updateInsertFwdTransferStatus -1 begin from the second contentFile");
                        } else {
                            fileContentList.get(insideIndex).setFileTransferStatus(0);
                        }
                    }
                }
            }
        }
    }

    /**
     * A new global id passes. A repeated id passes only when the stored copy has a nonzero control
     * value, in which case that stored message is deleted first; a repeat with control value 0
     * throws and the message is rejected.
     */
    private void checkMsgReceivedCondition(Bundle bundle) throws IllegalArgumentException {
        String globalMsgId = bundle.getString("global_message_id");
        if (MessageDataManager.hasDuplicatedMessage(context, globalMsgId)) {
            int controlValue = MessageDataManager.queryMsgControl(globalMsgId);
            if (controlValue != 0) {
                Log.i(TAG, "handleMessageRecvCommon, old msg is strange need delete " + globalMsgId);
                MessageDataManager.getInstance().deleteMessagesByMessageGlobalMsgId(globalMsgId);
            } else {
                throw new IllegalArgumentException("checkMsgReceivedCondition,  duplicated msgSeq");
            }
        }
        Log.i(TAG, "checkMsgReceivedCondition ok true");
    }

    /**
     * This class represents bundle not exist exception
     */
    public static class BundleNotExistsException extends Exception {
        /**
         * The text is kept in this field and not passed to Exception, so getMessage returns null
         * and getExceptionInfo returns the text.
         */
        private String mExceptionInfo;

        public BundleNotExistsException(String info) {
            mExceptionInfo = info;
        }

        public String getExceptionInfo() {
            return mExceptionInfo;
        }
    }
}
