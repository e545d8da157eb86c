/*
 * Receives incoming media messages, downloads their files and hands the finished message data to
 * registered database listeners. ListenNewMtsMsgReceive turns an incoming Bundle into an
 * MtsMessageParams and posts it to this Handler. The Handler moves it through URL preparation,
 * response parsing, per-resource downloads and the final merge and insert, running the slow steps
 * on a three-thread pool whose callbacks post the next step back. Three static maps hold the
 * registered params per file key, a countdown of pending resources per file key, and the slice
 * directories of forwarded multi-part files. Only the callback that brings the countdown to zero
 * finishes the message.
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
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.messages.rcsim.HiRcsImApi;
import com.huawei.caas.messages.rcsim.HiRcsImApi.OnNewMessageReceivedListener;
import com.huawei.caas.messages.rcsim.model.AccountInfo;
import com.huawei.caas.messages.rcsim.model.ForwardMessageInfo;
import com.huawei.caas.messages.rcsim.model.MessageFileContent;
import com.huawei.caas.messages.rcsmts.HwRcsMtsApi.AutoDownloadController;
import com.huawei.caas.messages.rcsmts.HwRcsMtsApi.DbDataHandleListener;
import com.huawei.caas.messages.rcsmts.HwRcsMtsApi.MtsDownloadProcessListener;
import com.huawei.caas.messages.rcsmts.HwRcsMtsApi.MtsMessageFileContent;
import com.huawei.caas.messages.rcsmts.HwRcsMtsApi.MtsMessageParams;
import com.huawei.caas.messages.rcsmts.common.DownLoadFileEntity;
import com.huawei.caas.messages.rcsmts.common.FileStatus;
import com.huawei.caas.messages.rcsmts.utils.FileUtils;
import com.huawei.caas.messages.rcsutil.RichMedia;
import com.huawei.caas.messages.rcsutil.TelephonyUtil;
import com.huawei.caas.messages.rcsutil.urlhttp.HttpDownloaderTask;
import com.huawei.caas.messages.rcsutil.urlhttp.IDownloadProcessCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MtsMsgReceiveHandler extends Handler {
    /**
     * Public so other classes can post a cancel. The Message obj must be an MtsMessageParams whose
     * file key matches a message already registered in sRcsDownloadFileMap; otherwise
     * handleCancelDownload only logs.
     */
    public static final int CMD_DOWNLOAD_CANCEL_MTS = 4;
    /**
     * Commands 1 to 3 form the download pipeline in order: CMD_RECEIVE_DOWNLOAD carries a new
     * message, CMD_PREPARE_DOWNLOAD_TASK carries the parsed URL response, and CMD_DOWNLOAD_TASK
     * carries one resource to fetch.
     */
    private static final int CMD_DOWNLOAD_TASK = 3;
    private static final int CMD_PREPARE_DOWNLOAD_TASK = 2;
    private static final int CMD_RECEIVE_DOWNLOAD = 1;
    /**
     * Used as a shift distance, not an index. A content index shifted right by 10 gives the
     * subdirectory number used for forwarded multi-part files, so 2053 >> 10 is 2. mergeFwdBigFile
     * shifts a parsed number left by 10 to rebuild a content index.
     */
    private static final int CONTENT_INDEX = 0x0000000A;
    /**
     * Sentinel compared with the result of getContentIndexByMediaNum; a match makes the caller log
     * and stop.
     */
    private static final int ERROR_CONTENT_INDEX = -999;
    /**
     * Sentinel returned by the merge helpers on any failure. Callers compare with equals, so it
     * must never equal a real file path.
     */
    private static final String ERROR_PATH = "ERROR PATH";
    /**
     * Returned by getResFilesFromMap when the file key is null or has no countdown entry, so the
     * caller stops without counting.
     */
    private static final int ERROR_RES_FILES = -1;
    /**
     * Serves both as the position of the media map in a CMD_DOWNLOAD_TASK payload and as a size
     * bound: a payload list must hold more than 2 elements.
     */
    private static final int MEDIA_MAP = 2;
    /**
     * Default message sequence when the Bundle has no message_seq entry.
     */
    private static final int MSG_ID = -1;
    private static final String STRING_UNDERLINE = "_";
    /**
     * Subdirectory beside slicesFile that holds the thumbnails of multi-part files.
     */
    private static final String THUMB_FILE_DIR = "thumbFile";
    private static final String TAG =
            MtsMsgReceiveHandler.class.getSimpleName();
    /**
     * At most three URL-preparation, data-preparation and download tasks run at once; the executor
     * queues any others.
     */
    private static final int THREAD_POOL_SIZE = 0x00000003;
    private static final int FIRST_FILE_CONTENT_INDEX = 0x00000000;
    /**
     * Copy buffer size readFile uses when it concatenates slices.
     */
    private static final int BYTE_SIZE = 1024;
    private static final String STRING_SLASH = "/";
    /**
     * Countdown of resources still pending, per file key. downloadMediaFileApply sets it to the
     * number of RichMedia items, and it is decremented once for each finished or failed resource.
     * Read-modify-write steps lock on this map so the get and replace pair acts as one step, and
     * the entry is removed when it reaches zero.
     */
    private static ConcurrentHashMap<String, Integer> sRcsFileDownloadMap =
            new ConcurrentHashMap<>();
    /**
     * Maps a forwarded multi-part file's key to the directory its slices were written to. Each
     * finished slice fills it, and mergeFwdBigFile or mergeFwdBigFileByUser remove each entry once
     * they merge it.
     */
    private static ConcurrentHashMap<String, String>
            sRcsForwardBigFileDownloadPathMap = new ConcurrentHashMap<>();
    private Context mRcsContext;
    private ExecutorService mRcsUploadExecutor = null;
    /**
     * Progress and status listeners grouped by the normalized service type from
     * HwRcsMtsUtils.getMessageServiceType. Registration must use that same normalized value or the
     * listeners are never found.
     */
    private Map<Integer, ArrayList<MtsDownloadProcessListener>> mRcsMtsDownloadProcessListenerMap =
            Collections.synchronizedMap(new HashMap<Integer, ArrayList<MtsDownloadProcessListener>>());
    /**
     * Database listeners, keyed the same way as the progress listeners. Lookups always go through
     * getMessageServiceType of the message being stored.
     */
    private Map<Integer, ArrayList<DbDataHandleListener>> mRcsDbDataHandleListenerMap =
            Collections.synchronizedMap(new HashMap<Integer, ArrayList<DbDataHandleListener>>());
    /**
     * Optional. When it is absent, RCS messages skip the storage check and are treated as not
     * auto-downloaded.
     */
    private AutoDownloadController mRcsAutoDownloadController = null;
    /**
     * Params of every message accepted for download, keyed by file key. onMessageReceived uses it
     * to drop repeated deliveries, and handleCancelDownload uses it to find the live params to
     * interrupt. handleDownloadByUser replaces the entry with the user request.
     */
    private static ConcurrentHashMap<String, MtsMessageParams> sRcsDownloadFileMap =
            new ConcurrentHashMap<>();

    /**
     * Without an explicit Looper, the Handler binds to the calling thread's Looper, so this
     * constructor must run on a thread that has one. Android throws otherwise.
     */
    MtsMsgReceiveHandler(Context context) {
        init(context);
        HwLogUtil.d(TAG, "MtsMsgReceiveHandler looper = null");
    }

    /**
     * Every pipeline step posted through obtainMessage runs on this Looper's thread, one at a
     * time.
     */
    MtsMsgReceiveHandler(Context context, Looper looper) {
        super(looper);
        init(context);
        HwLogUtil.d(TAG, "MtsMsgReceiveHandler looper != null");
    }

    /**
     * rcs init
     *
     * @param context Context
     */
    private void init(Context context) {
        mRcsContext = context;
        HwRcsMtsApi.init(mRcsContext);
        // The pool is created before the listeners are registered. A message arriving right after
        // registration leads to handleDownloadUrlTask, which calls the executor.
        initThreadPool();
        initRCSListener();
    }

    /**
     * initRCSListener
     */
    private void initRCSListener() {
        // Registers a separate listener instance for each of the five service types.
        // checkServiceType accepts exactly these same codes, so a new code must be added in both
        // places.
        HiRcsImApi.setOnNewMessageReceivedListener(181,
                new ListenNewMtsMsgReceive());
        HiRcsImApi.setOnNewMessageReceivedListener(182,
                new ListenNewMtsMsgReceive());
        HiRcsImApi.setOnNewMessageReceivedListener(183,
                new ListenNewMtsMsgReceive());
        HiRcsImApi.setOnNewMessageReceivedListener(185,
                new ListenNewMtsMsgReceive());
        HiRcsImApi.setOnNewMessageReceivedListener(186,
                new ListenNewMtsMsgReceive());
    }

    /**
     * Initializes the Thread Pool Executor.
     */
    private void initThreadPool() {
        mRcsUploadExecutor = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
    }

    @Override
    public void handleMessage(Message message) {
        // Guards every command. The context is needed for storage paths, Wi-Fi checks and the
        // download tasks.
        if (mRcsContext == null) {
            HwLogUtil.e(TAG, "mRcsContext is null");
            return;
        }
        switch (message.what) {
            case CMD_RECEIVE_DOWNLOAD:
                handleDownloadUrlTask(message);
                break;
            case CMD_PREPARE_DOWNLOAD_TASK:
                handlePrepareDownloadTask(message);
                break;
            case CMD_DOWNLOAD_TASK:
                handleDownloadApplyTask(message);
                break;
            case CMD_DOWNLOAD_CANCEL_MTS:
                handleCancelDownload(message);
                break;
            // This command has no named constant, so senders must use the literal 12 with an
            // MtsMessageParams as obj.
            case 12:
                // download requested by the user
                handleDownloadByUser(message);
                break;
            default:
                HwLogUtil.e(TAG, "Wrong message type.");
        }
    }

    /**
     * Cancels by file key rather than by the passed object. The params stored in
     * sRcsDownloadFileMap are the ones the running steps share, so flags set on them reach the
     * response callback and updateMsgParamsResFile. A second cancel for an already interrupted
     * message does nothing.
     */
    private void handleCancelDownload(Message message) {
        HwLogUtil.i(TAG, "handleCancelDownload");

        Object cancelParam = message.obj;
        if (!(cancelParam instanceof MtsMessageParams)) {
            HwLogUtil.e(TAG, "handleCancelDownload wrong type");
            return;
        }
        String fileKey = HwRcsMtsUtils.getFileKeyByMsgParams((MtsMessageParams) cancelParam);
        if (fileKey == null) {
            HwLogUtil.e(TAG, "handleCancelDownload fileKey is null");
            return;
        }
        HwLogUtil.d(TAG, String.format(Locale.ROOT,
                "handleCancelDownload fileKey: %s", fileKey));
        MtsMessageParams downloadMsgParams = sRcsDownloadFileMap.get(fileKey);
        if (downloadMsgParams == null) {
            HwLogUtil.e(TAG, "handleCancelDownload msgParams is null");
            return;
        }
        if (downloadMsgParams.isInterrupted()) {
            HwLogUtil.e(TAG, "handleCancelDownload msgParams is interrupted");
            return;
        }
        // Both flags are needed. DownloadMediaFileResponseCallback stops with a user failure only
        // when both are set, while updateMsgParamsResFile stops on the interrupted flag alone.
        downloadMsgParams.setInterrupted(true);
        downloadMsgParams.setCancelledbyUser(true);

        // The task list is null while no CMD_DOWNLOAD_TASK has started yet; the flags set above
        // still stop the later steps that check them.
        List<HttpDownloaderTask> downloaderTasks = downloadMsgParams.getDownloaderTaskList();
        if (downloaderTasks == null) {
            HwLogUtil.d(TAG, "handleCancelDownload, downloaderTasks is null");
            return;
        }
        HwLogUtil.d(TAG, String.format(Locale.ROOT,
                "handleCancelDownload, downloaderTasks is: %d", downloaderTasks.size()));
        for (HttpDownloaderTask downloaderTask : downloaderTasks) {
            HwLogUtil.d(TAG, String.format(Locale.ROOT,
                    "handleCancelDownload,downloaderTask is interrupted: %s", downloaderTask));
            downloaderTask.setInterrupted(true);
        }

    }

    /**
     * Returns the payload of a CMD_DOWNLOAD_TASK message only when it is an ArrayList with at
     * least three elements: the RichMedia, the params and the media map. Anything else yields
     * null, and the caller drops the message.
     */
    private ArrayList<Object> getArrayListObject(Message message) {
        Object messageObj = message.obj;
        if (!(messageObj instanceof ArrayList)) {
            HwLogUtil.e(TAG, "getArrayListObject: error in downcasting to ArrayList");
            return null;
        }
        ArrayList<Object> objList = (ArrayList<Object>)messageObj;
        if (objList.size() <= MEDIA_MAP) {
            HwLogUtil.e(TAG, "getArrayListObject objList size not match return");
            return null;
        } else if (objList.size() <= 1) {
            return null;
        } else {
            return objList;
        }
    }

    /**
     * handle download apply task of media files, the media files download directly
     *
     * @param message Message
     */
    private void handleDownloadApplyTask(Message message) {
        HwLogUtil.i(TAG, "handleDownloadApplyTask");

        // objList which include richMedia, msgParams, mediaMap
        ArrayList<Object> objList = getArrayListObject(message);
        if (objList == null) {
            HwLogUtil.e(TAG, "objList is null return");
            return;
        }
        // Positions 0 and 1 must hold the RichMedia and MtsMessageParams in the order
        // downloadMediaFileApply adds them, because the list is untyped.
        Object objOne = objList.get(0);
        Object objparam = objList.get(1);
        if (!(objOne instanceof RichMedia) || !(objparam instanceof MtsMessageParams)) {
            HwLogUtil.e(TAG, "handleDownloadApplyTask wrong msg type");
            return;
        }
        RichMedia richMedia = (RichMedia) objOne;
        MtsMessageParams downloadMsgParams = (MtsMessageParams) objparam;

        HashMap<String, MtsMessageFileContent> mediaMap = null;
        try {
            Object objTwo = objList.get(MEDIA_MAP);
            if (!(objTwo instanceof HashMap)) {
                HwLogUtil.e(TAG, "handleDownloadApplyTask: error in downcasting to HashMap");
                return;
            }
            // The generic cast is unchecked at runtime, so only the raw HashMap type is verified
            // here; a wrong value type surfaces later when an entry is read.
            mediaMap = (HashMap<String, MtsMessageFileContent>) objTwo;
        } catch (ClassCastException e) {
            HwLogUtil.e(TAG, "handleDownloadApplyTask wrong type");
            return;
        }

        int contentIndex = richMedia.getContentIndex();
        // Media map keys are the media id, an underscore and the content index, so media id m7
        // with index 2048 gives m7_2048. Every callback lookup builds the same format.
        String mediaMapKey = richMedia.getMediaId() + STRING_UNDERLINE + richMedia.getContentIndex();
        MtsMessageFileContent currentFileContent = mediaMap.get(mediaMapKey);
        // Creates the local target file before the task exists. A null result, from an empty URL,
        // a bad directory or failed creation, ends this step with only a log line.
        File file = prepareToConnectHttp(richMedia, downloadMsgParams);
        HwLogUtil.i(TAG, "handleDownloadApplyTask ok apply HttpDownloaderTask");
        if (file == null) {
            HwLogUtil.e(TAG, "handleDownloadApplyTask: file is null");
            return;
        }
        try {
            // The callback captures this resource's file content, target file and RichMedia
            // together with the shared params and media map, so each task reports into its own
            // entry of the shared map.
            HttpDownloaderTask downloaderTask = new HttpDownloaderTask
                    (richMedia.getResUrl(), richMedia.getAesKey(),
                            contentIndex, file.getCanonicalPath(), mRcsContext,
                            new DownloadProcessCallback(currentFileContent, file, downloadMsgParams, mediaMap, richMedia));
            mRcsUploadExecutor.execute(downloaderTask);
            // Recorded after queuing so that a cancel and updateMsgParamsResFile can mark the task
            // as interrupted. The list is shared by all resources of the message.
            addDownloadTaskToFileEntity(downloadMsgParams, downloaderTask);
        } catch (IOException e) {
            HwLogUtil.e(TAG, "IOException occured when start to download file.");
        }
    }

    /**
     * Creates the message's task list on first use. Adds are synchronized on the list because
     * updateMsgParamsResFile iterates it while holding the same lock.
     */
    private void addDownloadTaskToFileEntity(MtsMessageParams messageParam,
                                             HttpDownloaderTask downloaderTask) {
        HwLogUtil.d(TAG, "addDownloadTaskToFileEntity");

        if (messageParam.getDownloaderTaskList() == null) {
            messageParam.setDownloaderTaskList(new ArrayList<HttpDownloaderTask>());
        }
        List<HttpDownloaderTask> downloaderTasks = messageParam.getDownloaderTaskList();
        synchronized (downloaderTasks) {
            downloaderTasks.add(downloaderTask);
        }
    }

    /**
     * Handles the parsed URL response that onRequestSuccess posts. The payload is the response,
     * then the params, then the HTTP status code as an Integer. It reports
     * STATUS_REQUEST_URL_SUCCESS first, then runs PrepareDownloadFileDataTask on the pool; that
     * task's callback posts the individual downloads.
     */
    private void handlePrepareDownloadTask(Message message) {
        HwLogUtil.d(TAG, "handlePrepareDownloadTask");
        ArrayList<Object> objParams;

        try {
            Object objList = message.obj;

            if (!(objList instanceof ArrayList)) {
                HwLogUtil.e(TAG, "handlePrepareDownloadTask wrong message type");
                return;
            }
            objParams = (ArrayList<Object>) objList;
        } catch (ClassCastException e) {
            HwLogUtil.e(TAG, "handlePrepareDownloadTask wrong type");
            return;
        }

        // Three elements are required, and index 2 must be the Integer status code, not the media
        // map that CMD_DOWNLOAD_TASK carries at the same position.
        if (objParams.size() > MEDIA_MAP) {
            Object objTwo = objParams.get(1);
            Object objFour = objParams.get(MEDIA_MAP);

            if (objTwo instanceof MtsMessageParams && objFour instanceof Integer) {
                Object objOne = objParams.get(0);
                if (!(objOne instanceof HwRcsMtsResponse)) {
                    HwLogUtil.e(TAG, "handlePrepareDownloadTask: error in downcasting to HwRcsMtsResponse");
                    return;
                }
                // The type argument cannot be checked at runtime, so only the raw HwRcsMtsResponse
                // class is verified above.
                HwRcsMtsResponse<FileResponseEntity> response = (HwRcsMtsResponse) objOne;
                MtsMessageParams downloadMsgParams = (MtsMessageParams) objTwo;
                int statusCode = (Integer) objFour;
                reportDownloadStatus(downloadMsgParams, FileStatus.STATUS_REQUEST_URL_SUCCESS, statusCode);
                PrepareDownloadFileDataTask prepareDownloadFileDataTask =
                        new PrepareDownloadFileDataTask(mRcsContext, response,
                                downloadMsgParams, new PrepareDownloadCallBack());
                mRcsUploadExecutor.execute(prepareDownloadFileDataTask);
            } else {
                HwLogUtil.d(TAG, "handlePrepareDownloadTask wrong msg type");
            }
        } else {
            HwLogUtil.e(TAG, "objListInPrepare out of bounds array");
        }
    }

    /**
     * Accepts only operation types 1 and 6. The other listed values from 2 to 11 are rejected
     * without a log, and anything else is rejected with an error log.
     */
    private boolean checkOpType(int msgOpType) {
        switch (msgOpType) {
            case 1:
            case 6:
                return true;
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                break;
            default:
                HwLogUtil.e(TAG, "onMessageReceived, msgOptType not support.");
                break;
        }
        return false;
    }

    /**
     * Accepts the five service types that initRCSListener registers for; any other value is logged
     * and rejected.
     */
    private boolean checkServiceType(int msgSeviceType) {
        switch (msgSeviceType) {
            case 181:
                return true;
            case 182:
                return true;
            case 183:
                return true;
            case 185:
                return true;
            case 186:
                return true;
            default:
                HwLogUtil.e(TAG, "onMessageReceived, seviceType is not support.");
                break;
        }
        return false;
    }

    /**
     * Returns true when every entry is content type 1 or 6, a type 5 entry with more than one file
     * content, or a nested forward whose own list passes the same test. A null list counts as
     * true. For example, a list with one type 1 entry and one type 5 entry holding a single file
     * content returns false at the second entry.
     */
    private boolean onlyForwardLocationFilesAndText
            (List<ForwardMessageInfo> forwardMessageInfoList) {
        if (forwardMessageInfoList == null) {
            HwLogUtil.d(TAG, "onlyForwardLocationFilesAndText, messageInfoList is null");
            return true;
        }
        for (ForwardMessageInfo forwardMessageInfo : forwardMessageInfoList) {
            if (HwRcsMtsUtils.isForwardContent(forwardMessageInfo.getMsgContentType())) {
                // Nested forward entries are checked recursively and skip the switch below; a null
                // nested list also passes.
                if (onlyForwardLocationFilesAndText(forwardMessageInfo.getForwardMessageInfoList())) {
                    HwLogUtil.d(TAG, "onlyForwardLocationFilesAndText, list of list ");
                    continue;
                } else {
                    return false;
                }
            }

            switch (forwardMessageInfo.getMsgContentType()) {
                case 1:
                case 6:
                    break;
                case 5:
                    // A type 5 entry passes only when it is split into several file contents; one
                    // with a single content returns false.
                    if (forwardMessageInfo.getFileContentList().size() <= 1) {
                        HwLogUtil.d(TAG, "onlyForwardLocationFilesAndText is not bigFile");
                        return false;
                    }
                    break;
                default:
                    HwLogUtil.d(TAG, "onlyForwardLocationFilesAndText false ");
                    return false;
            }
        }
        return true;
    }

    /**
     * Rebuilds a forwarded message tree from a Bundle. The count key says how many child Bundles,
     * named message_forward_message_list_0, _1 and so on, to read. A count of 0 returns null
     * rather than an empty list, and a missing child stops reading there while keeping the entries
     * already read.
     */
    private List<ForwardMessageInfo> getForwardMessage(Bundle data) throws BundleNotExistsException {
        HwLogUtil.d(TAG, "getForwardMessage");
        if (data == null) {
            HwLogUtil.e(TAG, "getForwardMessage, Bundle data is null");
            throw new BundleNotExistsException("getForwardMessage, bundle data is null");
        }
        int forwardDataCnt = data.getInt("message_forward_message_count");
        HwLogUtil.d(TAG, String.format(Locale.ROOT,
                "getForwardMessage,forwardDataCnt is: %d", forwardDataCnt));

        if (forwardDataCnt == 0) {
            HwLogUtil.d(TAG, "getForwardMessage, forwardDataCnt is 0");
            return null;
        }
        List<ForwardMessageInfo> forwardMessageInfoList = new ArrayList<>();
        for (int i = 0; i < forwardDataCnt; i++) {
            try {
                addForwardMessageInfos(forwardMessageInfoList, "message_forward_message_list_" + i, data);
            } catch (BundleNotExistsException e) {
                HwLogUtil.e(TAG, "getForwardMessage get bundle error.");
                break;
            }
        }
        return forwardMessageInfoList;
    }

    /**
     * Reads one child Bundle into a ForwardMessageInfo and appends it; a missing child throws so
     * that getForwardMessage stops. Media types also read their file contents, and types 11 and 12
     * recurse through getForwardMessage, so nesting follows the Bundle. Any other type keeps only
     * the text, time and account fields.
     */
    private void addForwardMessageInfos(List<ForwardMessageInfo> forwardMessageInfos,
                                        String fowardContentKey, Bundle data) throws BundleNotExistsException {
        HwLogUtil.d(TAG, String.format(Locale.ROOT,
                "addForwardMessageInfos key: %s", MoreStrings.toSafeString(fowardContentKey)));
        // A null parent returns without adding anything, unlike a missing child, which throws.
        if (data == null) {
            HwLogUtil.e(TAG, "Bundle data is null in addForwardMessageInfos ");
            return;
        }
        Bundle forwardData = data.getBundle(fowardContentKey);
        if (forwardData == null) {
            throw new BundleNotExistsException("addForwardMessageInfos forwardData is null");
        }
        ForwardMessageInfo forwardMessageInfo = new ForwardMessageInfo();
        forwardMessageInfo.setMsgContentType(
                forwardData.getInt("message_content_type"));
        forwardMessageInfo.setMsgServiceType(
                forwardData.getInt("message_service_type"));
        forwardMessageInfo.setMsgTime(forwardData.getLong("message_time"));
        forwardMessageInfo.setTextContent(
                forwardData.getString("message_content"));
        AccountInfo callerAccountInfo = new AccountInfo();
        callerAccountInfo.setAccountId(
                forwardData.getString("message_caller_account_id"));
        callerAccountInfo.setPhoneNumber(
                forwardData.getString("message_caller_account_number"));
        forwardMessageInfo.setCallerAccountInfo(callerAccountInfo);
        AccountInfo calleeAccountInfo = new AccountInfo();
        calleeAccountInfo.setAccountId(
                forwardData.getString("message_callee_account_id"));
        calleeAccountInfo.setPhoneNumber(
                forwardData.getString("message_callee_account_number"));
        forwardMessageInfo.setCalleeAccountInfo(calleeAccountInfo);
        switch (forwardMessageInfo.getMsgContentType()) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 13:
                handleMsgContentTypeLocation(forwardData, forwardMessageInfo);
                break;
            case 11:
            case 12:
                List<ForwardMessageInfo> forwardMessageInfoList = getForwardMessage(forwardData);
                forwardMessageInfo.setForwardMessageInfoList(forwardMessageInfoList);
                break;
            default:
                break;
        }
        forwardMessageInfos.add(forwardMessageInfo);
    }

    /**
     * Builds the file contents for the media content types routed here from
     * addForwardMessageInfos. Entries that creatFileContent rejects are skipped, so the list can
     * be shorter than message_mediacontent_count.
     */
    private void handleMsgContentTypeLocation(Bundle forwardData, ForwardMessageInfo forwardMessageInfo) {
        HwLogUtil.d(TAG, "handleMsgContentTypeLocation");
        if (forwardData == null || forwardMessageInfo == null) {
            HwLogUtil.e(TAG, "handleMsgContentTypeLocation : forwardData bundle or messageInfo is null");
            return;
        }
        int mediaCnt = forwardData.getInt("message_mediacontent_count");
        List<MessageFileContent> fileContentList = new ArrayList<>();
        for (int i = 0; i < mediaCnt; i++) {
            MtsMessageFileContent creatFileContent =
                    creatFileContent(i, forwardData, forwardMessageInfo.getMsgContentType());
            if (creatFileContent != null) {
                fileContentList.add(creatFileContent);
            }
        }
        forwardMessageInfo.setFileContentList(fileContentList);
    }

    /**
     * Builds one file content from the child Bundle message_mediacontent_list_ followed by the
     * index passed first, choosing the reader by content type. Returns null for an unsupported
     * type, a missing child Bundle or a rejected file name. A null data Bundle instead returns an
     * empty content object.
     */
    private MtsMessageFileContent creatFileContent(int fileContentListLength,
                                                   Bundle data, int msgContentType) {
        HwLogUtil.d(TAG, "creatFileContent");
        MtsMessageFileContent currentFileContent = new MtsMessageFileContent();

        if (data == null) {
            HwLogUtil.e(TAG, "creatFileContent data is null.");
            return currentFileContent;
        }
        boolean isFileNameValid = false;

        String bundlekey = "message_mediacontent_list_" + fileContentListLength;
        try {
            switch (msgContentType) {
                case 2:
                    isFileNameValid = updateAudioFileInfo(data, currentFileContent, bundlekey);
                    break;
                case 3:
                case 4:
                    isFileNameValid = updatePicOrVideoFileInfo(data, currentFileContent, bundlekey);
                    break;
                case 5:
                case 13:
                    isFileNameValid = updateFileOrVcardFileInfo(data, currentFileContent, bundlekey);
                    break;
                case 7:
                    isFileNameValid = updateLocationFileInfo(data, currentFileContent, bundlekey);
                    break;
                default:
                    currentFileContent = null;
                    HwLogUtil.e(TAG, "creatFileContent invalid message type: " + msgContentType);
                    break;
            }
        } catch (BundleNotExistsException e) {
            HwLogUtil.e(TAG, "creatFileContent BundleNotExistsException ");
            isFileNameValid = false;
        }

        if (isFileNameValid) {
            return currentFileContent;
        }
        HwLogUtil.e(TAG, "creatFileContent invalid fileName");
        return null;
    }

    /**
     * Unlike the other readers, it throws for a null data Bundle and does not validate the file
     * name, so it returns true whenever the child Bundle exists.
     */
    private boolean updateLocationFileInfo(Bundle data, MtsMessageFileContent currentFileContent,
                                           String bundlekey) throws BundleNotExistsException {
        HwLogUtil.i(TAG, "updateLocationFileInfo");
        Bundle mediaBundle;

        if (data == null) {
            throw new BundleNotExistsException("updateLocationFileInfo bundle data is null");
        }
        mediaBundle = data.getBundle(bundlekey);
        if (mediaBundle == null) {
            throw new BundleNotExistsException("updateLocationFileInfo mediaBundle is null");
        }
        currentFileContent.setFileUrl(mediaBundle.getString("file_url"));
        currentFileContent.setLatitude(
                mediaBundle.getDouble("message_latitude"));
        currentFileContent.setLongitude(
                mediaBundle.getDouble("message_longitude"));
        currentFileContent.setFileNote(
                mediaBundle.getString("file_note"));
        currentFileContent.setFileSubIndex(
                mediaBundle.getInt("file_sub_index"));
        currentFileContent.setFileAesKey(
                mediaBundle.getString("file_aes_key"));
        currentFileContent.setFileName(
                mediaBundle.getString("file_name"));
        return true;
    }

    /**
     * The URL is set before the name check, but a rejected name still makes creatFileContent
     * discard the whole object. Missing ints such as file_size read as 0.
     */
    private boolean updateFileOrVcardFileInfo(Bundle data, MtsMessageFileContent currentFileContent,
                                              String bundlekey) throws BundleNotExistsException {
        Bundle mediaBundle;

        HwLogUtil.i(TAG, "updateFileOrVcardFileInfo");
        if (data == null) {
            HwLogUtil.e(TAG, "updateFileOrVcardFileInfo Bundle data is null");
            return false;
        }
        mediaBundle = data.getBundle(bundlekey);
        if (mediaBundle == null) {
            throw new BundleNotExistsException("updateFileOrVcardFileInfo mediaBundle is null");
        }

        currentFileContent.setFileUrl(mediaBundle.getString("file_url"));
        String fileName = mediaBundle.getString("file_name");
        if (!FileUtils.isValidName(fileName)) {
            HwLogUtil.e(TAG, "updateFileOrVcardFileInfo fail, fileName is invalid");
            return false;
        }
        currentFileContent.setFileName(fileName);
        currentFileContent.setFileSize(
                mediaBundle.getInt("file_size"));
        currentFileContent.setFileAesKey(
                mediaBundle.getString("file_aes_key"));
        currentFileContent.setFileSubIndex(
                mediaBundle.getInt("file_sub_index"));
        return true;
    }

    /**
     * Reads picture or video metadata, including thumbnail size and URL. file_duration has an
     * explicit default of 0, and the other missing ints also read as 0.
     */
    private boolean updatePicOrVideoFileInfo(Bundle data, MtsMessageFileContent currentFileContent,
                                             String bundlekey) throws BundleNotExistsException {
        Bundle mediaBundle;

        HwLogUtil.i(TAG, "updatePicOrVideoFileInfo");
        if (data == null) {
            HwLogUtil.e(TAG, "updatePicOrVideoFileInfo Bundle data is null");
            return false;
        }
        mediaBundle = data.getBundle(bundlekey);
        if (mediaBundle == null) {
            throw new BundleNotExistsException("updatePicOrVideoFileInfo mediaBundle is null");
        }
        currentFileContent.setFileUrl(mediaBundle.getString("file_url"));
        String fileName = mediaBundle.getString("file_name");
        if (!FileUtils.isValidName(fileName)) {
            HwLogUtil.e(TAG, "updatePicOrVideoFileInfo fail, fileName is invalid");
            return false;
        }
        currentFileContent.setFileName(fileName);
        currentFileContent.setFileSize(
                mediaBundle.getInt("file_size"));
        currentFileContent.setFileDuration(
                mediaBundle.getInt("file_duration", 0));
        currentFileContent.setFileWidth(
                mediaBundle.getInt("file_width"));
        currentFileContent.setFileHeight(
                mediaBundle.getInt("file_height"));
        currentFileContent.setThumbWidth(
                mediaBundle.getInt("file_thumb_width"));
        currentFileContent.setThumbHeight(
                mediaBundle.getInt("file_thumb_height"));
        currentFileContent.setThumbUrl(
                mediaBundle.getString("file_thumb_url"));
        currentFileContent.setFileAesKey(
                mediaBundle.getString("file_aes_key"));
        currentFileContent.setFileSubIndex(
                mediaBundle.getInt("file_sub_index"));
        return true;
    }

    /**
     * Reads the audio fields, including the sound-wave string and note. Like the other readers, it
     * returns false for a null Bundle and throws for a missing child.
     */
    private boolean updateAudioFileInfo(Bundle data, MtsMessageFileContent currentFileContent,
                                        String bundlekey) throws BundleNotExistsException {
        Bundle mediaBundle;

        HwLogUtil.i(TAG, "updateAudioFileInfo");
        if (data == null) {
            HwLogUtil.e(TAG, "updateAudioFileInfo Bundle data is null");
            return false;
        }
        mediaBundle = data.getBundle(bundlekey);
        if (mediaBundle == null) {
            throw new BundleNotExistsException("updateAudioFileInfo mediaBundle is null");
        }

        currentFileContent.setFileUrl(mediaBundle.getString("file_url"));
        String fileName = mediaBundle.getString("file_name");
        if (!FileUtils.isValidName(fileName)) {
            HwLogUtil.e(TAG, "updateAudioFileInfo fail, fileName is invalid");
            return false;
        }
        currentFileContent.setFileName(fileName);
        currentFileContent.setFileSize(
                mediaBundle.getInt("file_size"));
        currentFileContent.setFileDuration(
                mediaBundle.getInt("file_duration", 0));
        currentFileContent.setFileSoundWave(
                mediaBundle.getString("file_sound_wave"));
        currentFileContent.setFileNote(
                mediaBundle.getString("file_note"));
        currentFileContent.setFileAesKey(
                mediaBundle.getString("file_aes_key"));
        currentFileContent.setFileSubIndex(
                mediaBundle.getInt("file_sub_index"));
        return true;
    }

    /**
     * Appends a listener for a service type. Lookups use getMessageServiceType of each message, so
     * register with that normalized value. A listener registered twice is called twice.
     */
    public void setDbDataHanleListener(int messageServiceType, DbDataHandleListener listener) {
        ArrayList<DbDataHandleListener> listeners = mRcsDbDataHandleListenerMap.get(messageServiceType);
        if (listeners == null) {
            listeners = new ArrayList<>();
            mRcsDbDataHandleListenerMap.put(messageServiceType, listeners);
        }
        listeners.add(listener);
    }

    /**
     * Handle download url task
     *
     * @param message Message
     */
    public void handleDownloadUrlTask(Message message) {
        // Chooses the route by service type and content type. The RCS route ends in
        // handleRcsDownloadUrl, which returns false on every path, so RCS messages are only passed
        // to the database listeners here. Content type 5 goes on to URL preparation only on Wi-Fi
        // with a single-part file; other types always go on.
        HwLogUtil.i(TAG, "handleDownloadUrlTask");
        Object objParam = message.obj;
        if (!(objParam instanceof MtsMessageParams)) {
            HwLogUtil.i(TAG, "handleDownloadUrlTask wrong msg type");
            return;
        }
        MtsMessageParams downloadMsgParams = (MtsMessageParams) objParam;
        HwLogUtil.d(TAG, String.format(Locale.ROOT,
                "handleDownloadUrlTask globalMsg: %s", downloadMsgParams.getGlobalMsgId()));
        // RCS file
        if (HwRcsMtsUtils.getMessageServiceType(downloadMsgParams.getMsgServiceType()) == 1) {
            if (!handleRcsDownloadUrl(downloadMsgParams)) {
                return;
            }
        } else if (downloadMsgParams.getMsgContentType() == 5) {
            boolean isWifiCondition = TelephonyUtil.isWifiConnected(mRcsContext);
            HwLogUtil.d(TAG, String.format(Locale.ROOT,
                    "handleDownloadUrlTask isWifiCondition: %b", isWifiCondition));

            List<MessageFileContent> mediaDataList = downloadMsgParams.getFileContentList();
            boolean isBigFile = mediaDataList != null && mediaDataList.size() > 1;
            HwLogUtil.d(TAG, String.format(Locale.ROOT,
                    "handleDownloadUrlTask isBigFile: %b", isBigFile));

            // Off Wi-Fi, or for a multi-part file, the message is stored with
            // STATUS_INSERT_DB_WITHOUT_DOWNLOAD and the pipeline stops.
            if (!(isWifiCondition) || isBigFile) {
                downloadMsgParams.setFileDownloadStatus(FileStatus.STATUS_INSERT_DB_WITHOUT_DOWNLOAD);
                onMtsInsertToDb(downloadMsgParams);
                return;
            }
        } else {
            HwLogUtil.d(TAG, "handleDownloadUrlTask Not RCS or MTS File type");
        }
        // The URL task runs on the pool, and its DownloadUrlCallPrepareback continues with
        // HwRcsMtsApi.downloadFile.
        PrepareDownloadUrlTask prepareDownloadUrlTask =
                new PrepareDownloadUrlTask(mRcsContext, downloadMsgParams, new DownloadUrlCallPrepareback());

        mRcsUploadExecutor.execute(prepareDownloadUrlTask);
    }

    /**
     * Low storage stores the message as STATUS_INSERT_DB_NO_MEMORY_AVAILABLE with auto download
     * off. Otherwise, an autoDownloadCheck result of 0, or a missing controller, marks it
     * STATUS_INSERT_DB_WITHOUT_DOWNLOAD. On either path the params are passed to the database
     * listeners exactly once and false is returned.
     */
    private boolean handleRcsDownloadUrl(MtsMessageParams downloadMsgParams) {
        if (mRcsAutoDownloadController != null &&
                !mRcsAutoDownloadController.isDeviceStorageAvailable(1,
                        downloadMsgParams)) {
            downloadMsgParams.setFileDownloadStatus(FileStatus.STATUS_INSERT_DB_NO_MEMORY_AVAILABLE);
            downloadMsgParams.setAutoDownload(0);
            onMtsInsertToDb(downloadMsgParams);
            HwLogUtil.d(TAG, "handleRcsDownloadUrl failed due to low memory ");
            return false;
        }

        List<MessageFileContent> mediaDataList = downloadMsgParams.getFileContentList();
        boolean isBigFile = mediaDataList != null && mediaDataList.size() > 1;
        HwLogUtil.d(TAG, String.format(Locale.ROOT,
                "handleRcsDownloadUrl isBigFile: %b", isBigFile));

        // A nonzero result leaves the status and auto-download flag as they were before the
        // insert.
        int isMsgAutoDownload = mRcsAutoDownloadController != null ?
                mRcsAutoDownloadController.autoDownloadCheck
                        (1, downloadMsgParams) : 0;
        if (isMsgAutoDownload == 0) {
            downloadMsgParams.setFileDownloadStatus(FileStatus.STATUS_INSERT_DB_WITHOUT_DOWNLOAD);
            downloadMsgParams.setAutoDownload(0);
        }
        onMtsInsertToDb(downloadMsgParams);
        return false;
    }

    /**
     * onMtsInsertToDb
     *
     * @param downloadMsgParams MtsMessageParams
     */
    private void onMtsInsertToDb(MtsMessageParams downloadMsgParams) {
        // Passes the params to every database listener registered for the message's normalized
        // service type; with none registered, the call does nothing. The by-user and forward flags
        // computed here are only logged.
        boolean isByUser = downloadMsgParams.getIsDownloadByUser();
        boolean isFwdDownload = downloadMsgParams.getFwdDownloadByUserUrl() != null;
        HwLogUtil.d(TAG, String.format(Locale.ROOT,
                "onMtsInsertToDb to download so isByUser: %b, isFwdDownload: %b", isByUser,
                isFwdDownload));

        ArrayList<DbDataHandleListener> listeners =
                mRcsDbDataHandleListenerMap.get(HwRcsMtsUtils.getMessageServiceType(
                        downloadMsgParams.getMsgServiceType()));
        if (listeners != null) {
            for (DbDataHandleListener listener : listeners) {
                listener.onReceiveDbData(downloadMsgParams);
            }
        }
    }

    /**
     * preparetoConnectHttp
     *
     * @param richMedia        RichMedia
     * @param downloadMsgParams MtsMessageParams
     * @return File
     */
    private File prepareToConnectHttp(RichMedia richMedia, MtsMessageParams downloadMsgParams) {
        // The name comes from the first file content at this content index, falling back to the
        // current time in milliseconds. Thumbnails become thumb_ plus the base name and .jpg, so
        // clip.mp4 gives thumb_clip.jpg. Multi-part contents go to createBigFile under the
        // external files directory, and single ones to createSmallFile in its root. Returns null
        // on any failure.
        if (richMedia == null || downloadMsgParams == null) {
            return null;
        } else if (TextUtils.isEmpty(richMedia.getResUrl())) {
            return null;
        }

        HwLogUtil.d(TAG, String.format(Locale.ROOT,
                "prepareToConnectHttp, globalMsg: %s", downloadMsgParams.getGlobalMsgId()));
        List<MessageFileContent> mediaDataList =
                HwRcsMtsUtils.getFileContentListByContentIndex(downloadMsgParams,
                        richMedia.getContentIndex());
        long time = System.currentTimeMillis();
        String fileName = null;

        if (mediaDataList != null && mediaDataList.size() > 0) {
            MessageFileContent currentFileContent = mediaDataList.get(0);
            if (currentFileContent != null) {
                fileName = currentFileContent.getFileName();
            }
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = String.valueOf(time);
        }

        if (richMedia.isThumb()) {
            fileName = "thumb_" + getThumbName(fileName);
        }
        HwLogUtil.d(TAG, String.format(Locale.ROOT,
                "prepareToConnectHttp,downloading fileName: %s", MoreStrings.toSafeString(fileName)));

        String fileDir = null;
        try {
            fileDir = mRcsContext.getExternalFilesDir(null).getCanonicalPath();
        } catch (IOException e) {
            HwLogUtil.e(TAG, "IOException error");
            return null;
        }
        File file = new File(fileDir);
        if (!FileUtils.validateFileDir(file, fileDir)) {
            HwLogUtil.e(TAG, "prepareToConnectHttp: Directory is invalid.");
            return null;
        }

        String globalMsg = downloadMsgParams.getGlobalMsgId();
        boolean isBigFile = mediaDataList != null && mediaDataList.size() > 1;
        // Forwarded messages get an extra subdirectory in createBigFile, named from the content
        // index, so slices of different forwarded files sit in separate directories.
        boolean isForwardType = downloadMsgParams.getForwardMessageInfoList() != null;

        if (isBigFile) {
            try {
                return createBigFile(fileName, globalMsg, fileDir, isForwardType, richMedia);
            } catch (IOException e) {
                HwLogUtil.e(TAG, "prepareToConnectHttp, IOException occured for file creation");
            }
        } else {
            try {
                return createSmallFile(fileName, fileDir);
            } catch (IOException e) {
                HwLogUtil.e(TAG, "prepareToConnectHttp, IOException occured for file creation");
            }
        }
        return null;
    }

    /**
     * createSmallFile
     *
     * @param fileName String
     * @param fileDir  String
     * @return File
     */
    private File createSmallFile(String fileName, String fileDir) throws IOException {
        // Create a folder to hold the file.
        File file = new File(fileDir);
        if (!FileUtils.validateFileDir(file, fileDir)) {
            HwLogUtil.e(TAG, "createSmallFile: Directory is invalid.");
            return null;
        }
        // Create the file.
        if (!FileUtils.isValidName(fileName)) {
            HwLogUtil.e(TAG, "createSmallFile fail, fileName is invalid");
            return null;
        }
        // Unlike the multi-part helpers, an existing file is returned and reused rather than
        // refused; a new file is created only when none exists.
        File fileKey = FileUtils.findTheRightIndexFile(fileName, file);

        // Create the file if it does not exist yet.
        if (fileKey != null && !fileKey.exists()) {
            boolean isCreatNewFileSucc = fileKey.createNewFile();
            if (!isCreatNewFileSucc) {
                HwLogUtil.e(TAG, "createSmallFile, isCreatNewFileSucc fail");
                return null;
            }
        }
        return fileKey;
    }

    /**
     * Creates the thumbnail in the thumbFile subdirectory. createNewFile returns false when the
     * file already exists, so an existing thumbnail makes this return null.
     */
    private File buildBigFileThumbPath(String fileDir, String fileName) throws IOException {
        String thumbFileDirPath = fileDir + File.separator + THUMB_FILE_DIR;
        File thumbFileDir = new File(thumbFileDirPath);
        if (!FileUtils.validateFileDir(thumbFileDir, thumbFileDirPath)) {
            HwLogUtil.e(TAG, "buildBigFileThumbPath: Directory is invalid.");
            return null;
        }

        // Create the file.
        if (!FileUtils.isValidName(fileName)) {
            HwLogUtil.e(TAG, "createBigThumbFile fail, fileName is invalid");
            return null;
        }
        HwLogUtil.d(TAG, String.format(Locale.ROOT,
                "thumbFileDirPath: %s", MoreStrings.toSafeString(thumbFileDirPath)));
        File thumbSliceFile = FileUtils.findTheRightIndexFile(fileName, thumbFileDir);

        boolean isTargetBigFileSucc = thumbSliceFile.createNewFile();
        if (!isTargetBigFileSucc) {
            HwLogUtil.e(TAG, "createBigFile isTargetBigFileSucc failed");
            return null;
        }
        return thumbSliceFile;
    }

    /**
     * Create directory for receiving large files.
     *
     * @param fileName    file Name
     * @param globalMsgId message id
     * @param path        File path
     * @return File file
     */
    private synchronized File createBigFile(final String fileName,
                                            final String globalMsgId, final String path, boolean isForwardType,
                                            RichMedia richMedia) throws IOException {
        // The per-message directory is the base path plus the global message id. It is rejected
        // unless its canonical path lies strictly inside the base directory, so an id of ../other
        // returns null. The method is synchronized on this handler, so directory checks and
        // creation from concurrent calls happen one at a time.
        String fileDirParent = path + STRING_SLASH + globalMsgId;
        String fileDir = fileDirParent;
        if (!isPathInsideDir(path, fileDirParent)) {
            HwLogUtil.e(TAG, "createBigFile: Directory is outside the base directory.");
            return null;
        }
        File fileParent = new File(fileDirParent);
        if (!FileUtils.validateFileDir(fileParent, fileDirParent)) {
            HwLogUtil.e(TAG, "createBigFile: Directory is invalid.");
            return null;
        }

        if (isForwardType) {
            // For forwarded content, the content index shifted right by 10 names a subdirectory;
            // 3077 >> 10 gives 3, so the directory ends in the global message id followed by /3.
            int innerInex = richMedia.getContentIndex() >> CONTENT_INDEX;
            fileDir = fileDir + STRING_SLASH + innerInex;

            File childFile = new File(fileDir);
            if (!FileUtils.validateFileDir(childFile, fileDir)) {
                HwLogUtil.e(TAG, "createBigFile: Directory is invalid for forward.");
                return null;
            }
        }
        HwLogUtil.d(TAG, String.format(Locale.ROOT,
                "createBigFile fileDirPath is: %s", MoreStrings.toSafeString(fileDir)));

        // getThumbName is applied again to a name that already ends in .jpg, which leaves it
        // unchanged: thumb_clip.jpg stays thumb_clip.jpg.
        if (richMedia.isThumb()) {
            return buildBigFileThumbPath(fileDir, getThumbName(fileName));
        } else {
            return buildBigFileSlicesPath(fileDir, fileName);
        }
    }

    /**
     * Compares canonical paths, which resolves .. segments and symbolic links. The target must
     * start with the base plus a separator, so the base itself and a sibling such as /data/files2
     * beside /data/files are both rejected. An IOException counts as outside.
     */
    private static boolean isPathInsideDir(String baseDir, String targetPath) {
        try {
            String basePath = new File(baseDir).getCanonicalPath();
            String target = new File(targetPath).getCanonicalPath();
            return target.startsWith(basePath + File.separator);
        } catch (IOException e) {
            HwLogUtil.e(TAG, "isPathInsideDir getCanonicalPath IOException");
            return false;
        }
    }

    /**
     * video.mp4 gives video.jpg. A name without a dot, or one whose only dot is the first
     * character, gets the current time in milliseconds plus .jpg.
     */
    private String getThumbName(String fileName) {
        String thumbName;
        // This should be video filename without extension.
        String onlyFileName = getFileWithoutExtension(fileName);
        // set thumb name as video filename with extension .jpg.
        if (TextUtils.isEmpty(onlyFileName)) {
            // set default name, used only in case video file name not set by sender.
            String timeName = String.valueOf(System.currentTimeMillis());
            thumbName = timeName + ".jpg";
        } else {
            thumbName = onlyFileName + ".jpg";
        }
        return thumbName;
    }

    /**
     * Strips from the last dot, so a.b.mp4 gives a.b. Returns an empty string when there is no dot
     * or when the last dot is the first character, as in .hidden.
     */
    private String getFileWithoutExtension(String content) {
        if (content.lastIndexOf(".") == -1 || content.lastIndexOf(".") == 0) {
            return "";
        }
        return content.substring(0, content.lastIndexOf("."));
    }

    /**
     * Each slice needs a fresh file. If createNewFile reports that the file exists, the slice is
     * refused with null; checkBigFilePath clears these directories before a user-started download.
     */
    private File buildBigFileSlicesPath(String fileDir, String fileName) throws IOException {
        String slicesFileDir = fileDir + STRING_SLASH + "slicesFile";
        File slicesFile = new File(slicesFileDir);
        if (!FileUtils.validateFileDir(slicesFile, slicesFileDir)) {
            HwLogUtil.e(TAG, "buildBigFileSlicesPath: Directory is invalid.");
            return null;
        }

        if (!FileUtils.isValidName(fileName)) {
            HwLogUtil.e(TAG, "buildBigFileSlicesPath fail, fileName is invalid");
            return null;
        }
        File targetSliceFile = FileUtils.findTheRightIndexFile(fileName, slicesFile);
        boolean isCreateNew = targetSliceFile.createNewFile();

        if (!isCreateNew) {
            HwLogUtil.e(TAG, "downloadFile create new file failed.");
            return null;
        }
        return targetSliceFile;
    }

    /**
     * Builds the merged file's content. The size is the sum of all part sizes, so parts of 100,
     * 200 and 300 give 600. Duration, dimensions and name come from the finished part's map entry.
     * The result replaces the params' file content, and the method is synchronized on this
     * handler.
     */
    private synchronized void updateHugeFilesInfo(String outputBigFilePath,
                                                  MtsMessageParams msgParams, MtsMessageFileContent mtsMediaMap,
                                                  MtsMessageFileContent currentFileContent) {
        List<MessageFileContent> mediaDataList = msgParams.getFileContentList();
        int totalSize = 0;
        for (MessageFileContent fileContent : mediaDataList) {
            totalSize = totalSize + fileContent.getFileSize();
            HwLogUtil.d(TAG, String.format(Locale.ROOT,
                    "updateHugeFilesInfo download process fileSize: %d", totalSize));
        }
        // A null path arrives when the last finished part was the thumbnail of an automatic
        // download.
        currentFileContent.setFilePath(outputBigFilePath);
        currentFileContent.setFileSize(totalSize);
        currentFileContent.setFileDuration(mtsMediaMap.getFileDuration());
        currentFileContent.setFileHeight(mtsMediaMap.getFileHeight());
        currentFileContent.setFileWidth(mtsMediaMap.getFileWidth());

        // Thumbnail URL and path are copied from the params' current file content, which
        // handleNormalResult has just set to the finished resource's map entry.
        MessageFileContent existFileContent = msgParams.getFileContent();
        if (existFileContent != null) {
            currentFileContent.setThumbUrl(existFileContent.getThumbUrl());
            currentFileContent.setThumbPath(existFileContent.getThumbPath());
            HwLogUtil.d(TAG, String.format(Locale.ROOT,
                    "updateHugeFilesInfoexistFileContent: %s, path: %s",
                    MoreStrings.toSafeString(existFileContent.getThumbUrl()),
                    MoreStrings.toSafeString(existFileContent.getThumbPath())));
        }
        currentFileContent.setFileName(mtsMediaMap.getFileName());
        HwLogUtil.d(TAG, String.format(Locale.ROOT,
                "updateHugeFilesInfo download setFileName: %s",
                MoreStrings.toSafeString(currentFileContent.getFileName())));
        msgParams.setFileContent(currentFileContent);
    }

    /**
     * Merges the slices in srcFilePath into a file named targetFileName in the root of the
     * external files directory, and deletes the slice directory after a successful merge. Every
     * failure returns ERROR_PATH, never null, so callers can call equals on the result directly.
     */
    private String getHugeFileByChilrenPath(String srcFilePath, List<MessageFileContent> mediaDataList,
                                            String targetFileName, boolean isFwdType) {
        HwLogUtil.d(TAG, String.format(Locale.ROOT,
                "getHugeFileByChilrenPath srcFilePath: %s", MoreStrings.toSafeString(srcFilePath)));
        String fileDir;
        try {
            fileDir = mRcsContext.getExternalFilesDir(null).getCanonicalPath();
        } catch (IOException e) {
            HwLogUtil.e(TAG, "getHugeFileByChilrenPath getCanonicalPath IOException");
            return ERROR_PATH;
        }

        File fileDirParent = new File(fileDir);
        if (!FileUtils.validateFileDir(fileDirParent, fileDir)) {
            HwLogUtil.e(TAG, "getHugeFileByChilrenPath: Directory is invalid.");
            return ERROR_PATH;
        }

        File dstFileAfterMerge = FileUtils.findTheRightIndexFile(targetFileName, fileDirParent);
        HwLogUtil.d(TAG, String.format(Locale.ROOT,
                "getHugeFileByChilrenPath dstFileAfterMerge :%s",
                MoreStrings.toSafeString(dstFileAfterMerge.getPath())));
        String bigFilePath;
        try {
            bigFilePath = merge(srcFilePath,
                    dstFileAfterMerge.getCanonicalPath(), mediaDataList, isFwdType);
            HwLogUtil.d(TAG, String.format(Locale.ROOT,
                    "getHugeFileByChilrenPath bigFilePath: %s", MoreStrings.toSafeString(bigFilePath)));
        } catch (IOException e) {
            HwLogUtil.e(TAG, "getHugeFileByChilrenPath getCanonicalPath IOException");
            return ERROR_PATH;
        }

        // Slices are deleted only after the merge returns a real path, so a failed merge leaves
        // them in place.
        if (bigFilePath != null && !bigFilePath.equals(ERROR_PATH)) {
            File srcFile = new File(srcFilePath);
            if (srcFile.exists()) {
                FileUtils.deleteRecursive(mRcsContext, srcFile);
            }
            HwLogUtil.d(TAG, String.format(Locale.ROOT,
                    "getHugeFileByChilrenPath, merged successfullyremove, thesrcFilePath: %s",
                    MoreStrings.toSafeString(srcFilePath)));
            return bigFilePath;
        } else {
            HwLogUtil.e(TAG, "getHugeFileByChilrenPath, merge fail path is null");
            return ERROR_PATH;
        }
    }

    /**
     * Sends a status to every progress listener of the message's normalized service type. For RCS
     * messages, the two failure statuses are also raised as a fault event carrying the status
     * ordinal, so reordering FileStatus changes the value reported.
     */
    private void reportDownloadStatus(MtsMessageParams downloadMsgParams, FileStatus status, int statusCode) {
        if (HwRcsMtsUtils.getMessageServiceType(downloadMsgParams.getMsgServiceType()) == 1) {
            switch (status) {
                case STATUS_DOWNLOAD_FAIL:
                case STATUS_DOWNLOAD_FAIL_BY_USER:
                    HwRcsMtsUtils.reportFaultEvent(170, 82,
                            status.ordinal(), "download file failed.");
                    break;
                default:
                    break;
            }
        }

        ArrayList<MtsDownloadProcessListener> listeners =
                mRcsMtsDownloadProcessListenerMap.get(HwRcsMtsUtils.getMessageServiceType(
                        downloadMsgParams.getMsgServiceType()));
        if (listeners != null) {
            for (MtsDownloadProcessListener listener : listeners) {
                listener.onFileDownloadStatus(downloadMsgParams, status, statusCode);
            }
        }
    }

    /**
     * Splits a content index into outer, inner and file-content parts with HwRcsMtsUtils, and
     * returns the file-content list of the forwarded entry they address. Returns null when that
     * entry or its list is missing or an index is out of range.
     */
    private List<MessageFileContent> getFwdFileContentList(int contentIndex, List<ForwardMessageInfo>
            forwardMessageInfoList) {
        HwLogUtil.d(TAG, "getFwdFileContentList ");

        List<MessageFileContent> mediaDataList = null;

        int outerIndex = HwRcsMtsUtils.getOuterIndex(contentIndex);
        int innerIndex = HwRcsMtsUtils.getInnerIndex(contentIndex);
        int fileContentIndex = HwRcsMtsUtils.getFileContentIndex(contentIndex);
        HwLogUtil.d(TAG, String.format(Locale.ROOT,
                "getForwardMessageInfoByContentIndex content Index is: %d, fileContent Index is: %d",
                contentIndex, fileContentIndex));
        HwLogUtil.d(TAG, String.format(Locale.ROOT,
                "getFwdFileContentListouterIndexis: %d, getFwdFileContentListinnerIndexis: %d",
                outerIndex, innerIndex));
        try {
            ForwardMessageInfo forwardMessageInfo = HwRcsMtsUtils.getForwardMessageInfo(forwardMessageInfoList, outerIndex, innerIndex);
            if (forwardMessageInfo == null || forwardMessageInfo.getFileContentList() == null) {
                HwLogUtil.e(TAG, "getFwdFileContentList, Cannot found fileContent." +
                        " forwardMessageInfo or fileContentList == null");
            } else {
                mediaDataList = forwardMessageInfo.getFileContentList();
            }
        } catch (IndexOutOfBoundsException e) {
            HwLogUtil.e(TAG, "index if out of bounds. content Index is: " + contentIndex +
                    "   outer Index is: " + outerIndex
                    + "   inner Index is: " + innerIndex + "   fileContent Index is: " + fileContentIndex
                    + "   ArraySize is: " + forwardMessageInfoList.size());
        }
        return mediaDataList;
    }

    /**
     * The params are flagged as user-started, which later selects onUpdateDbData or
     * onFwdUpdateDbData and skips the automatic failure insert. They are stored under their file
     * key, replacing any earlier entry, so a cancel reaches this request.
     */
    private void handleDownloadByUser(Message message) {
        HwLogUtil.d(TAG, "handleDownloadByUser");
        Object downloadMsgParamsByUser = message.obj;
        if (!(downloadMsgParamsByUser instanceof MtsMessageParams)) {
            HwLogUtil.e(TAG, "handleDownloadByUser, wrong msg type");
            return;
        }
        MtsMessageParams downloadMsgParams = (MtsMessageParams) downloadMsgParamsByUser;
        downloadMsgParams.setIsDownloadByUser(true);
        HwLogUtil.d(TAG, String.format(Locale.ROOT,
                "handleDownloadByUser msgId: %s", downloadMsgParams.getMsgId()));
        String fileKey = HwRcsMtsUtils.getFileKeyByMsgParams(downloadMsgParams);
        if (fileKey == null) {
            HwLogUtil.d(TAG, "handleDownloadByUser fileKey is null");
            return;
        }

        sRcsDownloadFileMap.put(fileKey, downloadMsgParams);
        HwLogUtil.d(TAG, String.format(Locale.ROOT,
                "handleDownloadByUsermDownloadFileMap put fileKey: %s", fileKey));
        // Params with a forward list take the forwarded route, which locates one file by its media
        // id; others download the message's own files.
        boolean isForwardList = downloadMsgParams.getForwardMessageInfoList() != null;
        HwLogUtil.d(TAG, String.format(Locale.ROOT,
                "handleDownloadByUser ok isForwardList: %b", isForwardList));
        if (isForwardList) {
            downloadFwdFilesByUser(downloadMsgParams);
        } else {
            downloadNormalFilesByUser(downloadMsgParams);
        }
    }

    /**
     * Resolves the forwarded file named by getFwdDownloadByUserUrl to a content index and checks
     * that it has file contents before starting URL preparation. Later stages look the content up
     * again from the same media id.
     */
    private void downloadFwdFilesByUser(MtsMessageParams downloadMsgParams) {
        String fwdMediaId = downloadMsgParams.getFwdDownloadByUserUrl();
        HwLogUtil.d(TAG, String.format(Locale.ROOT,
                "downloadFwdFilesByUser msgId: %s, mediaId %s", downloadMsgParams.getMsgId(), fwdMediaId));
        // Passed to getContentIndexByMediaNum. handleFwdResult and mergeFwdBigFileByUser pass the
        // same value, so all three resolve the same index.
        int oneLayer = 0x000003FF;
        int contentIndex = HwRcsMtsUtils.getContentIndexByMediaNum(
                downloadMsgParams.getForwardMessageInfoList(), oneLayer, fwdMediaId);
        if (contentIndex == ERROR_CONTENT_INDEX) {
            HwLogUtil.e(TAG, "downloadFwdFilesByUser contentIndex is error");
            return;
        }

        List<MessageFileContent> fileContentList =
                HwRcsMtsUtils.getFileContentListByContentIndex(downloadMsgParams, contentIndex);
        if (fileContentList == null) {
            HwLogUtil.e(TAG, "downloadFwdFilesByUser is forwardList fileContentList == null");
            return;
        }

        PrepareDownloadUrlTask prepareDownloadUrlTask =
                new PrepareDownloadUrlTask(mRcsContext, downloadMsgParams, new DownloadUrlCallPrepareback());

        mRcsUploadExecutor.execute(prepareDownloadUrlTask);
    }

    /**
     * Makes sure later stages always see a file-content list. A multi-part file keeps its list
     * after its per-message directory is reset. A single file is wrapped in a one-element list,
     * which later stages treat as not multi-part.
     */
    private void downloadNormalFilesByUser(MtsMessageParams downloadMsgParams) {
        HwLogUtil.i(TAG, "downloadNormalFilesByUser");
        List<MessageFileContent> mediaDataList = new ArrayList<>();
        List<MessageFileContent> fileContentsList = downloadMsgParams.getFileContentList();
        boolean isBigFile = fileContentsList != null && fileContentsList.size() > 1;
        HwLogUtil.d(TAG, String.format(Locale.ROOT,
                "downloadNormalFilesByUserisBigFile: %b", isBigFile));
        if (isBigFile) { // big file, handle slice directory
            String fileDir;
            try {
                fileDir = mRcsContext.getExternalFilesDir(null).getCanonicalPath();
            } catch (IOException e) {
                HwLogUtil.e(TAG, "IOException error");
                return;
            }
            File file = new File(fileDir);
            if (!FileUtils.validateFileDir(file, fileDir)) {
                HwLogUtil.e(TAG, "downloadNormalFilesByUser: Directory is invalid.");
                return;
            }
            String bigfileDirPath = fileDir + STRING_SLASH + downloadMsgParams.getGlobalMsgId();
            // Uses the same containment check as createBigFile, before checkBigFilePath deletes
            // anything under the path.
            if (!isPathInsideDir(fileDir, bigfileDirPath)) {
                HwLogUtil.e(TAG, "downloadNormalFilesByUser: Directory is outside the base directory.");
                return;
            }

            HwLogUtil.d(TAG, String.format(Locale.ROOT,
                    "handleDownloadByUser, bigfileDirPath: %s", MoreStrings.toSafeString(bigfileDirPath)));
            if (!checkBigFilePath(bigfileDirPath)) {
                return;
            }
            mediaDataList = fileContentsList;
        } else {
            MessageFileContent fileContent = downloadMsgParams.getFileContent();
            if (fileContent == null) {
                HwLogUtil.e(TAG, "handleDownloadByUser, fileContent is null");
                return;
            }
            mediaDataList.add(fileContent);
        }

        if (mediaDataList.size() == 0) {
            HwLogUtil.e(TAG, "handleDownloadByUser, msgMediaDataList is null");
            return;
        }
        downloadMsgParams.setFileContentList(mediaDataList);
        HwLogUtil.d(TAG, String.format(Locale.ROOT,
                "downloadNormalFilesByUser, ok gMsgId: %s", downloadMsgParams.getGlobalMsgId()));

        PrepareDownloadUrlTask prepareDownloadUrlTask =
                new PrepareDownloadUrlTask(mRcsContext, downloadMsgParams, new DownloadUrlCallPrepareback());
        mRcsUploadExecutor.execute(prepareDownloadUrlTask);
    }

    /**
     * Resets a message's multi-part directory before a new user download. When it exists, it is
     * recreated, and its slicesFile and bigFilePath subdirectories are created if absent or
     * deleted if present. A missing message directory returns true untouched; only a failed
     * recreate returns false.
     */
    private boolean checkBigFilePath(String bigfileDirPath) {
        HwLogUtil.i(TAG, "checkBigFilePath ");
        File recreatefile = new File(bigfileDirPath);
        if (recreatefile.exists()) {
            // recreate the parent dir
            boolean isRecreate = FileUtils.recreateValidDestDirectory(bigfileDirPath);
            if (!isRecreate) {
                HwLogUtil.e(TAG, "checkBigFilePath: Directory is invalid.");
                return false;
            }

            // sliceFiles recreation
            String sliceFilesDis = bigfileDirPath + STRING_SLASH + "slicesFile";
            File sliceFiles = new File(sliceFilesDis);
            if (!sliceFiles.exists()) {
                if (!FileUtils.recreateValidDestDirectory(sliceFilesDis)) {
                    HwLogUtil.e(TAG, "handleDownloadByUser, sliceFiles" +
                            " make file dir fail");
                    return false;
                }
            } else {
                // the dir is exists and dirty, remove the sliceFiles;
                FileUtils.deleteRecursive(mRcsContext, sliceFiles);
                HwLogUtil.w(TAG, "handleDownloadByUser, the dir is dirty, so remove" +
                        " the sliceFiles");
            }

            // originFilesDis recreation
            String originFilesDis = bigfileDirPath + STRING_SLASH + "bigFilePath";
            File originFiles = new File(originFilesDis);
            if (!originFiles.exists()) {
                if (!FileUtils.recreateValidDestDirectory(originFilesDis)) {
                    HwLogUtil.e(TAG, "handleDownloadByUser, originFiles" +
                            " make file dir fail");
                    return false;
                }
            } else {
                // the dir is exists and dirty, remove the bigFilePath;
                FileUtils.deleteRecursive(mRcsContext, originFiles);
                HwLogUtil.w(TAG, "handleDownloadByUser, the dir is dirty, so remove" +
                        " the bigFilePath");
            }
        }
        return true;
    }

    /**
     * Checks that the slice directory holds exactly one file per part, one fewer for forwarded
     * content, then maps each part's sub-index to its recorded path and concatenates them into
     * dstPath. On success, the first list entry receives the merged path. For example, a forwarded
     * list of four entries needs three files and maps entries 1 to 3.
     */
    private static String merge(final String srcFilePath, final String dstPath,
                                List<MessageFileContent> mediaDataList, boolean isFwdType) {
        HwLogUtil.i(TAG, "merge, begin to merge ");
        File srcFilefile = new File(srcFilePath);
        if (!srcFilefile.exists()) {
            HwLogUtil.e(TAG, "merge, file is not exists ");
            return ERROR_PATH;
        }

        // listFiles returns null when the path is not a directory or cannot be read.
        File[] files = srcFilefile.listFiles();
        if (files == null) {
            HwLogUtil.e(TAG, "merge, files is null");
            return ERROR_PATH;
        }

        String path = ERROR_PATH;
        int mediaDataListSize = mediaDataList.size();
        if (isFwdType) {
            // the first entry of a forwarded big file is not a slice
            mediaDataListSize = mediaDataListSize - 1;
        }
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "merge filesSize:%d," +
                " mediaDataList:%d", files.length, mediaDataListSize));

        // A count mismatch, for example while a slice is still missing, returns ERROR_PATH without
        // writing anything.
        if (srcFilefile.exists() && files.length == mediaDataListSize) {
            HashMap<Integer, File> map = new HashMap<>();
            int size = mediaDataList.size();
            for (int j = 0; j < size; j++) {
                // the first entry is not a slice, so skip it
                if (isFwdType && j == 0) {
                    continue;
                }

                MessageFileContent currentFileContent = mediaDataList.get(j);
                String filePath = currentFileContent.getFilePath();
                if (TextUtils.isEmpty(filePath)) {
                    HwLogUtil.e(TAG, "merge, ERROR_PATH");
                    return ERROR_PATH;
                }

                File file = new File(filePath);
                int fileIndex = currentFileContent.getFileSubIndex();
                HwLogUtil.d(TAG, String.format(Locale.ROOT,
                        "mergefileIndex: %d", fileIndex));
                map.put(fileIndex, file);
            }

            // The directory is listed again only for its count; the bytes come from the paths
            // recorded in the file contents, not from these listed files.
            File[] filesChilds = srcFilefile.listFiles();
            if (null != filesChilds) {
                path = mergeSlices(dstPath, filesChilds.length, map);
                if (path.equals(ERROR_PATH)) {
                    HwLogUtil.e(TAG, "merge, getWrite the outputBigFile path is null.");
                    return ERROR_PATH;
                }
                // For forwarded content, the first entry is the one that is not a slice, so the
                // merged file is recorded there.
                mediaDataList.get(0).setFilePath(path);
            } else {
                HwLogUtil.e(TAG, "merge, getWrite the dstFile is null.");
            }
        }
        return path;
    }

    /**
     * Writes the slices for indexes 0 to size minus 1, in order, into dstFile, so sub-indexes must
     * be 0-based and contiguous; an index with no entry is skipped without error. A failing slice
     * turns the result into ERROR_PATH, but the remaining slices are still written. A close
     * failure also yields ERROR_PATH.
     */
    private static String mergeSlices(String dstFile, int size, HashMap<Integer, File> map) {
        HwLogUtil.d(TAG, "merge mergeSlices begin ");
        RandomAccessFile randomAccessFile = null;

        String dstPath = ERROR_PATH;
        try {
            File newOriginFile = new File(dstFile);
            // Mode rw creates the file if needed and starts writing at position 0.
            randomAccessFile = new RandomAccessFile(newOriginFile, "rw");
            for (int i = 0; i < size; i++) {
                HwLogUtil.d(TAG, String.format(Locale.ROOT,
                        "merge mergeSlices index: %d", i));
                if (map != null) {
                    File currentFile = map.get(i);
                    if (currentFile != null) {
                        HwLogUtil.d(TAG, String.format(Locale.ROOT,
                                "merge mergeSlices path: %s", MoreStrings.toSafeString(map.get(i).getPath())));
                        if (!readFile(randomAccessFile, currentFile)) {
                            dstFile = ERROR_PATH;
                        }
                    }
                }
            }
            HwLogUtil.d(TAG, String.format(Locale.ROOT,
                    "merge mergeSlices after for dstFile: %s", MoreStrings.toSafeString(dstFile)));
            dstPath = dstFile;
        } catch (FileNotFoundException e) {
            HwLogUtil.e(TAG, "merge mergeSlices splitFile file not found, dstFile: " +
                    MoreStrings.toSafeString(dstFile));
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    HwLogUtil.e(TAG, "merge mergeSlices, merge method IOException when close.");
                    dstPath = ERROR_PATH;
                }
            }
        }
        return dstPath;
    }

    /**
     * Copies one slice in 1024-byte chunks to the shared output's current position, so a 2500-byte
     * slice is written as 1024, 1024 and 452 bytes. Returns false on open, read or write errors; a
     * close failure is only logged.
     */
    private static boolean readFile(RandomAccessFile randomAccessFile, File currentFile) {
        RandomAccessFile randomSliceAccessFile = null;
        try {
            randomSliceAccessFile = new RandomAccessFile(currentFile, "r");
            byte[] readBytes = new byte[BYTE_SIZE];
            int readlength = randomSliceAccessFile.read(readBytes);

            while (readlength != -1) {
                randomAccessFile.write(readBytes, 0, readlength);
                readlength = randomSliceAccessFile.read(readBytes);
            }
        } catch (FileNotFoundException e) {
            HwLogUtil.e(TAG, "readFile mergeSlices splitFile file not found. FileNotFoundException");
            return false;
        } catch (IOException e) {
            HwLogUtil.e(TAG, "readFile mergeSlices splitFile IOException");
            return false;
        } finally {
            if (randomSliceAccessFile != null) {
                try {
                    randomSliceAccessFile.close();
                } catch (IOException e) {
                    HwLogUtil.e(TAG, "readFile mergeSlices merge method, IOException when close.");
                }
            }
        }
        return true;
    }

    /**
     * Follows the same rule as setDbDataHanleListener: register under the normalized service type,
     * and each duplicate registration is called again.
     */
    public void setMtsDownloadProcessListener(int messageServiceType, MtsDownloadProcessListener listener) {
        ArrayList<MtsDownloadProcessListener> listeners =
                mRcsMtsDownloadProcessListenerMap.get(messageServiceType);
        if (listeners == null) {
            listeners = new ArrayList<>();
            mRcsMtsDownloadProcessListenerMap.put(messageServiceType, listeners);
        }
        listeners.add(listener);
    }

    /**
     * Only the first controller is kept; later calls are ignored until unSetAutoDownloadController
     * clears it.
     */
    public void setAutoDownloadController(AutoDownloadController autoDownloadController) {
        if (mRcsAutoDownloadController == null) {
            mRcsAutoDownloadController = autoDownloadController;
        }
    }

    /**
     * Clears whichever controller is set; the argument is not compared.
     */
    public void unSetAutoDownloadController(AutoDownloadController autoDownloadController) {
        mRcsAutoDownloadController = null;
    }

    /**
     * Progress is reported per message. The file id given to listeners is the params'
     * getFwdDownloadByUserUrl, which the rest of the code treats as null for downloads that are
     * not forwarded user downloads.
     */
    private void reportProcessingStatus(MtsMessageParams downloadMsgParams, String fileId,
                                        int percent) {
        ArrayList<MtsDownloadProcessListener> listeners =
                mRcsMtsDownloadProcessListenerMap.get(HwRcsMtsUtils.getMessageServiceType(
                        downloadMsgParams.getMsgServiceType()));

        if (listeners != null) {
            for (MtsDownloadProcessListener listener : listeners) {
                listener.onDownloadProgress(downloadMsgParams.getMsgId(), fileId, percent);
            }
        }
    }

    /**
     * Walks the forwarded tree after an automatic download and sets transfer statuses. Nested
     * forwards recurse, and a single file content gets 0. In a multi-part list, the first entry
     * gets -1 and the rest get 0, so three entries become -1, 0, 0. The outerIndex argument is
     * only logged.
     */
    private static void updateAllFileTransferStatus(
            List<ForwardMessageInfo> forwardMessageInfoList, int outerIndex) {
        HwLogUtil.d(TAG, String.format(Locale.ROOT,
                "updateAllFileTransferStatus forwardMessageInfoListsize: %d, outerIndex: %d",
                forwardMessageInfoList.size(), outerIndex));
        int forwardMsgCnt = forwardMessageInfoList.size();
        ForwardMessageInfo tmpForwardMsgInfo;
        for (int i = 0; i < forwardMsgCnt; i++) {
            tmpForwardMsgInfo = forwardMessageInfoList.get(i);
            if (HwRcsMtsUtils.isForwardContent(tmpForwardMsgInfo.getMsgContentType())) {
                if (tmpForwardMsgInfo.getForwardMessageInfoList() == null) {
                    HwLogUtil.d(TAG, "updateAllFileTransferStatus getForwardMessageInfoList is null");
                    continue;
                } else {
                    updateAllFileTransferStatus(tmpForwardMsgInfo.getForwardMessageInfoList(), i);
                }
            } else {
                HwLogUtil.d(TAG, "updateAllFileTransferStatus normal Mts");
                List<MessageFileContent> fileContentList = tmpForwardMsgInfo.getFileContentList();
                if (fileContentList == null) {
                    HwLogUtil.d(TAG, "updateAllFileTransferStatus fileContentList is null");
                    continue;
                }
                int fileContentSize = fileContentList.size();
                boolean isBigFile = fileContentSize > 1;
                for (int j = 0; j < fileContentSize; j++) {
                    if (isBigFile && j == 0) {
                        // for big file, the first entry gets transfer status -1,
                        // the others start from the second contentFile.
                        fileContentList.get(j).setFileTransferStatus(-1);
                        HwLogUtil.d(TAG, "updateAllFileTransferStatus Is big file, begin from the second contentFile");
                    } else {
                        fileContentList.get(j).setFileTransferStatus(0);
                    }
                }
            }
        }
    }

    /**
     * Signals a missing Bundle or child Bundle. The text is kept in its own field and is not
     * passed to Exception, so getMessage() returns null; read it with getExceptionInfo().
     */
    private static class BundleNotExistsException extends Exception {
        private String mRcsExceptionInfo;

        BundleNotExistsException(String mRcsExceptionInfo) {
            this.mRcsExceptionInfo = mRcsExceptionInfo;
        }

        public String getExceptionInfo() {
            return mRcsExceptionInfo;
        }
    }

    /**
     * Receives the resources to fetch from PrepareDownloadFileDataTask and fans them out as
     * CMD_DOWNLOAD_TASK messages on this handler.
     */
    public class PrepareDownloadCallBack implements PrepareDownloadFileDataTask.IPrepareDownloadDataCallback {
        @Override
        public void downloadMediaFileApply(List<RichMedia> mediaList,
                                           MtsMessageParams downloadMsgParams,
                                           HashMap<String, MtsMessageFileContent> mediaMap) {
            if (downloadMsgParams == null || mediaList == null) {
                HwLogUtil.e(TAG, "downloadMediaFileApply, input is null");
                return;
            }
            HwLogUtil.d(TAG, String.format(Locale.ROOT,
                    "downloadMediaFileApply, globalMsg: %s", downloadMsgParams.getGlobalMsgId()));
            int fileResNum = mediaList.size();
            if (fileResNum == 0) { // cellular small files no richMedia, insertToDb directly
                onMtsInsertToDb(downloadMsgParams);
                HwLogUtil.d(TAG, "downloadMediaFileApply, is cellular files Insert to Db directly");
                return;
            }

            // The countdown is set to the number of resources before any task is posted, so every
            // completion finds the full count. For example, three slices and one thumbnail set it
            // to 4, and the fourth completion finishes the message.
            String fileKey = HwRcsMtsUtils.getFileKeyByMsgParams(downloadMsgParams);
            sRcsFileDownloadMap.put(fileKey, fileResNum);
            HwLogUtil.d(TAG, String.format(Locale.ROOT,
                    "downloadMediaFileApply,ok download: %d, fileKey: %s", fileResNum, fileKey));

            for (RichMedia richMedia : mediaList) {
                // Each resource gets its own payload list, but all of them share the same params
                // and media map, which the callbacks update.
                ArrayList<Object> objList = new ArrayList<>();
                objList.add(richMedia);
                objList.add(downloadMsgParams);
                objList.add(mediaMap);
                obtainMessage(CMD_DOWNLOAD_TASK, objList).sendToTarget();
            }
        }
    }

    /**
     * Callback for downloadUrl
     */
    public class DownloadUrlCallPrepareback implements PrepareDownloadUrlTask.IPrepareDownloadCallback {
        /**
         * Called by PrepareDownloadUrlTask with the request entity. Starts the URL request through
         * HwRcsMtsApi with the normalized service type and routes the answer to
         * DownloadMediaFileResponseCallback. Null input ends the message here without a status
         * report.
         */
        @Override
        public void downloadUrlApply(DownLoadFileEntity downloadFileEntity,
                                     MtsMessageParams downloadMsgParams) {
            if (downloadFileEntity == null || downloadMsgParams == null) {
                HwLogUtil.e(TAG, "downloadUrlApply, input is null");
                return;
            }
            HwLogUtil.d(TAG, String.format(Locale.ROOT,
                    "downloadUrlApply, globalMsg: %s", downloadMsgParams.getGlobalMsgId()));
            HwRcsMtsApi.getInstance().downloadFile(null, downloadFileEntity,
                    HwRcsMtsUtils.getMessageServiceType(downloadMsgParams.getMsgServiceType()),
                    new DownloadMediaFileResponseCallback(downloadMsgParams));
        }
    }

    /**
     * Callback for downloadMediaFile
     */
    public class DownloadMediaFileResponseCallback implements IRequestCallback<String> {
        /**
         * The params of the message whose URL request this callback answers; they are posted
         * onward or checked for a user cancel.
         */
        private MtsMessageParams rcsMsgParams;

        public DownloadMediaFileResponseCallback(MtsMessageParams downloadMsgParams) {
            rcsMsgParams = downloadMsgParams;
        }

        @Override
        public void onRequestSuccess(int statusCode, String data) {
            HwLogUtil.d(TAG, String.format(Locale.ROOT,
                    "onRequestSuccess globalMsg: %s", rcsMsgParams.getGlobalMsgId()));
            final Gson gson = new Gson();

            // The TypeToken keeps the full generic type, so Gson builds FileResponseEntity objects
            // inside the response instead of plain maps.
            HwRcsMtsResponse<FileResponseEntity> response =
                    gson.fromJson(data, new TypeToken<HwRcsMtsResponse<FileResponseEntity>>() {
                    }.getType());
            ArrayList<Object> objList = new ArrayList<>();
            objList.add(response);
            objList.add(rcsMsgParams);
            objList.add(statusCode);
            // A user cancel that arrived during the URL request ends the message with
            // STATUS_DOWNLOAD_FAIL_BY_USER instead of posting the next step. An interrupt without
            // the cancel flag does not stop here.
            if (rcsMsgParams.isInterrupted() && rcsMsgParams.isCancelledbyUser()) {
                reportDownloadStatus(rcsMsgParams, FileStatus.STATUS_DOWNLOAD_FAIL_BY_USER, statusCode);
                return;
            }
            obtainMessage(CMD_PREPARE_DOWNLOAD_TASK, objList).sendToTarget();
        }

        @Override
        public void onRequestFailure(int statusCode, String data) {
            HwLogUtil.d(TAG, String.format(Locale.ROOT,
                    "onRequestFailure globalMsg: %s, onRequestFailure received statusCode as params: %d",
                    rcsMsgParams.getGlobalMsgId(), statusCode));
            // Automatic downloads are also passed to the database listeners with
            // STATUS_REQUEST_URL_FAIL; user downloads only get the status report below.
            if (!rcsMsgParams.getIsDownloadByUser()) {
                rcsMsgParams.setFileDownloadStatus(FileStatus.STATUS_REQUEST_URL_FAIL);
                onMtsInsertToDb(rcsMsgParams);
                HwLogUtil.d(TAG, "downloadMediaFileResponseCallback onRequestFailure isnot by user so " +
                        "insert to db");
            }
            // The reported code is parsed from the response body by
            // FileUtils.getServerRspStatusCode, not taken from the statusCode argument.
            int responseCode = FileUtils.getServerRspStatusCode(data);
            reportDownloadStatus(rcsMsgParams, FileStatus.STATUS_REQUEST_URL_FAIL, responseCode);
            HwLogUtil.d(TAG, String.format(Locale.ROOT,
                    "downloadMediaFileResponseCallback: onRequestFailure statusCode is: %d, data is: %s",
                    responseCode, MoreStrings.toSafeString(data)));
        }
    }

    /**
     * Receives progress, success and failure for one downloaded resource. It holds that resource's
     * file content, target file and RichMedia, plus the params and media map shared with the
     * message's other resources. It uses the shared countdown to decide whether it is the callback
     * that finishes the message.
     */
    private class DownloadProcessCallback implements IDownloadProcessCallback {
        private MtsMessageFileContent mRcsMtsMessageFileContent;
        private MtsMessageParams mRcsDownloadMsgParams;
        private HashMap<String, MtsMessageFileContent> mediaMap;
        private File file;
        private RichMedia downloadedRichMedia;

        private DownloadProcessCallback(MtsMessageFileContent mRcsMessageFileContent,
                                        File file, MtsMessageParams downloadMsgParams,
                                        HashMap<String, MtsMessageFileContent> mediaMap,
                                        RichMedia richMedia) {
            this.mRcsMtsMessageFileContent = mRcsMessageFileContent;
            this.mRcsDownloadMsgParams = downloadMsgParams;
            this.mediaMap = mediaMap;
            this.file = file;
            this.downloadedRichMedia = richMedia;
        }

        @Override
        public void onProcessFailure(int statusCode) {
            HwLogUtil.d(TAG, String.format(Locale.ROOT,
                    "onProcessFailure globalMsg: %s", mRcsDownloadMsgParams.getGlobalMsgId()));
            // Interrupting the shared params makes later successes of the same message return
            // early in updateMsgParamsResFile, so they are counted down here as failures.
            mRcsDownloadMsgParams.setInterrupted(true);
            int contentIndex = downloadedRichMedia.getContentIndex();
            List<MessageFileContent> mediaDataList;

            // Forwarded content looks up the entry addressed by this resource's content index;
            // other content uses the message's own list. The list size decides whether a directory
            // or a single file is deleted.
            if (HwRcsMtsUtils.isForwardContent(mRcsDownloadMsgParams.getMsgContentType())) {
                mediaDataList = getFwdFileContentList(contentIndex,
                        mRcsDownloadMsgParams.getForwardMessageInfoList());
            } else {
                mediaDataList = mRcsDownloadMsgParams.getFileContentList();
            }
            boolean isBigFile = mediaDataList != null && mediaDataList.size() > 1;

            File parentFile = null;
            // A multi-part resource deletes its whole parent directory, slicesFile or thumbFile,
            // which also drops slices of other parts already written there. A single file deletes
            // only itself.
            if (file != null) {
                parentFile = file.getParentFile();
            }
            if (isBigFile && parentFile != null) {
                FileUtils.deleteRecursive(mRcsContext, parentFile);
                HwLogUtil.i(TAG, "onProcessFailure is big file delete");
            } else {
                deleteSmallFile(file);
            }

            if (mediaMap == null) {
                HwLogUtil.e(TAG, "onProcessFailure mediaMap is null");
                return;
            }
            String mediaMapKey = downloadedRichMedia.getMediaId() + STRING_UNDERLINE +
                    downloadedRichMedia.getContentIndex();
            mediaMap.get(mediaMapKey).setFileTransferStatus(64);

            String fileKey = HwRcsMtsUtils.getFileKeyByMsgParams(mRcsDownloadMsgParams);
            int resFiles;
            // The get and replace happen under the map lock, so two callbacks cannot read the same
            // count. An ERROR_RES_FILES result means the countdown is already gone, and nothing
            // more is reported.
            synchronized (sRcsFileDownloadMap) {
                resFiles = getResFilesFromMap(mRcsDownloadMsgParams, fileKey);
                if (resFiles == ERROR_RES_FILES) {
                    return;
                }
                sRcsFileDownloadMap.replace(fileKey, resFiles - 1);
            }

            // Each file entry counts down the pending-resource counter for its message. The
            // failure outcome is reported only once, when the counter reaches 0, so a failure is
            // not reported twice even if several slices fail.
            // The value written under the lock is used, so only the callback that brings the
            // counter to 0 finishes the message.
            if (resFiles - 1 == 0) {
                HwLogUtil.d(TAG, String.format(Locale.ROOT,
                        "onProcessFailure is called fileKey: %s", fileKey));
                sRcsFileDownloadMap.remove(fileKey);
                // Automatic downloads are also passed to the database listeners with
                // STATUS_DOWNLOAD_FAIL; user downloads only get STATUS_DOWNLOAD_FAIL_BY_USER.
                if (!mRcsDownloadMsgParams.getIsDownloadByUser()) {
                    mRcsDownloadMsgParams.setFileDownloadStatus(FileStatus.STATUS_DOWNLOAD_FAIL);
                    onMtsInsertToDb(mRcsDownloadMsgParams);
                    reportDownloadStatus(mRcsDownloadMsgParams, FileStatus.STATUS_DOWNLOAD_FAIL,
                            statusCode);
                } else {
                    reportDownloadStatus(mRcsDownloadMsgParams,
                            FileStatus.STATUS_DOWNLOAD_FAIL_BY_USER,
                            statusCode);
                }
            }
        }

        /**
         * Deletes the single target file. A null file is ignored, and a failed delete or a
         * SecurityException is only logged.
         */
        private void deleteSmallFile(File file) {
            HwLogUtil.d(TAG, "deleteSmallFile");
            try {
                if (file != null && !file.delete()) {
                    HwLogUtil.d(TAG, "deleteSmallFile failed");
                }
            } catch (SecurityException e) {
                HwLogUtil.e(TAG, "delete file error, SecurityException");
            }
        }

        /**
         * Reads the countdown for a file key. Callers hold the sRcsFileDownloadMap lock so that
         * this read and their replace act as one step.
         */
        private int getResFilesFromMap(MtsMessageParams downloadMsgParams, String fileKey) {
            if (fileKey == null) {
                HwLogUtil.e(TAG, "onProcessFailure fileKey is null");
                return ERROR_RES_FILES;
            }
            Integer resFileInteger = sRcsFileDownloadMap.get(fileKey);
            HwLogUtil.d(TAG, String.format(Locale.ROOT,
                    "fileDownloadMap get fileKey is: %s", fileKey));
            if (resFileInteger == null) {
                HwLogUtil.e(TAG, "onProcessFailure resFileInteger is null process has been finished");
                return ERROR_RES_FILES;
            }

            return resFileInteger;
        }

        /**
         * Records the bytes downloaded for this resource and asks the params for the overall
         * percentage of the file-content list at this content index. It reports only when the
         * value rises above the last reported one, so listeners see a non-decreasing series: 40
         * then 45, never 40 twice.
         */
        @Override
        public void onProcessProgress(int length, int downloadSize, int contenIndex) {
            mRcsMtsMessageFileContent.setFileDownloadSize(downloadSize);
            int oldPercent = mRcsDownloadMsgParams.getLastTotalDownloadPercent();
            int percent = mRcsDownloadMsgParams.getDownloadPercentage(
                    HwRcsMtsUtils.getFileContentListByContentIndex(mRcsDownloadMsgParams,
                            contenIndex));
            if (oldPercent < percent) {
                mRcsDownloadMsgParams.setLastTotalDownloadPercent(percent);
                String fileName = mRcsDownloadMsgParams.getFwdDownloadByUserUrl();
                reportProcessingStatus(mRcsDownloadMsgParams, fileName, percent);
            }
        }

        /**
         * A success must first pass checkDownloadResult and the countdown; if the message was
         * interrupted in the meantime, the success is counted as a failure.
         * STATUS_DOWNLOAD_SUCCESS is reported for each resource that passes the countdown, while
         * the database insert happens only for the last one.
         */
        @Override
        public void onProcessSuccess(int statusCode) {
            HwLogUtil.d(TAG, String.format(Locale.ROOT,
                    "onProcessSuccess gMsgId: %s", mRcsDownloadMsgParams.getGlobalMsgId()));
            // check file download success or failure
            boolean downloadSuccess = checkDownloadResult();
            if (!downloadSuccess) {
                HwLogUtil.e(TAG, "onProcessSuccess checkDownloadResult fasle");
                return;
            }

            String filePath = file.getPath();
            String fileKey = HwRcsMtsUtils.getFileKeyByMsgParams(mRcsDownloadMsgParams);
            HwLogUtil.d(TAG, String.format(Locale.ROOT,
                    "onProcessSuccess: %s, fileKey: %s", MoreStrings.toSafeString(filePath), fileKey));

            boolean isUrlSuccess = updateMsgParamsResFile(fileKey, mRcsDownloadMsgParams);
            if (!isUrlSuccess) {
                if (mRcsDownloadMsgParams.isInterrupted()) {
                    onProcessFailure(statusCode);
                    return;
                }
                // Refusals other than an interrupt, such as a missing countdown entry, only report
                // STATUS_DOWNLOAD_FAIL.
                reportDownloadStatus(mRcsDownloadMsgParams,
                        FileStatus.STATUS_DOWNLOAD_FAIL, statusCode);
                return;
            }

            int msgContentType = mRcsDownloadMsgParams.getMsgContentType();
            HwLogUtil.d(TAG, String.format(Locale.ROOT,
                    "onProcessSuccess MsgContentType is: %d", msgContentType));

            if (HwRcsMtsUtils.isForwardContent(msgContentType)) {
                handleFwdResult(filePath, fileKey);
            } else {
                handleNormalResult(filePath, fileKey);
            }

            reportDownloadStatus(mRcsDownloadMsgParams, FileStatus.STATUS_DOWNLOAD_SUCCESS,
                    statusCode);
        }

        /**
         * Records this resource's local path in the shared media map and sets that entry as the
         * params' file content. After the last completion, the params point at the last finished
         * resource unless the merge replaces the content.
         */
        private void handleNormalResult(String filePath, String fileKey) {
            HwLogUtil.i(TAG, "handleNormalResult");

            List<MessageFileContent> mediaDataList = mRcsDownloadMsgParams.getFileContentList();
            boolean isBigFile = mediaDataList != null && mediaDataList.size() > 1;
            HwLogUtil.d(TAG, String.format(Locale.ROOT,
                    "handleNormalResult isBigFile: %b", isBigFile));
            MtsMessageFileContent currentFileContent = updateFileContentPath(mediaMap, downloadedRichMedia, filePath);

            mRcsDownloadMsgParams.setFileContent(currentFileContent);
            // The message is finalized only by the one callback that removes the counter at 0;
            // earlier callbacks only record their own file path.
            if (sRcsFileDownloadMap.remove(fileKey, 0)) {
                HwLogUtil.d(TAG, "handleNormalResult all files have been downloaded");
                // The merge uses the directory of the resource that finished last;
                // updateAndMergeHugeFiles decides what happens when that resource is a thumbnail.
                if (isBigFile) {
                    updateAndMergeHugeFiles(mRcsDownloadMsgParams, currentFileContent, downloadedRichMedia,
                            filePath);
                }
                String gMsgId = mRcsDownloadMsgParams.getGlobalMsgId();
                HwLogUtil.d(TAG, String.format(Locale.ROOT,
                        "handleNormalResultok gMsgId: %s, fileKey: %s", gMsgId, fileKey));

                insertNormalToDb(mRcsDownloadMsgParams);
            }
        }

        /**
         * Finds which forwarded entry this resource belongs to: a user download resolves it from
         * its media id, and an automatic one uses the resource's own content index. Multi-part
         * entries record their slice directory for the merge that runs once the countdown reaches
         * zero.
         */
        private void handleFwdResult(String filePath, String fileKey) {
            boolean isFwdDownloadByUser = mRcsDownloadMsgParams.getFwdDownloadByUserUrl() != null;
            HwLogUtil.d(TAG, String.format(Locale.ROOT,
                    "handleFwdResult fileKey: %s, isFwdDownloadByUser: %b", fileKey, isFwdDownloadByUser));
            int contentIndex;
            if (isFwdDownloadByUser) {
                int oneLayer = 0x000003FF;
                contentIndex = HwRcsMtsUtils.getContentIndexByMediaNum
                        (mRcsDownloadMsgParams.getForwardMessageInfoList(), oneLayer,
                                mRcsDownloadMsgParams.getFwdDownloadByUserUrl());
            } else {
                // images which download by automatic download
                contentIndex = downloadedRichMedia.getContentIndex();
            }
            if (contentIndex == ERROR_CONTENT_INDEX) {
                HwLogUtil.e(TAG, "handleFwdResult contentIndex error");
                return;
            }

            List<MessageFileContent> mediaDataList = getFwdFileContentList(contentIndex,
                    mRcsDownloadMsgParams.getForwardMessageInfoList());
            boolean isBigFile = mediaDataList != null && mediaDataList.size() > 1;
            if (isBigFile) {
                updateForwardBigFileDownloadPathMap(downloadedRichMedia, mRcsDownloadMsgParams, filePath);
            }
            updateFwdFileContentPath(mediaMap, downloadedRichMedia, filePath, mediaDataList);

            // The merge runs only when some directory is recorded in the shared path map and this
            // resource belongs to a multi-part entry.
            if (sRcsFileDownloadMap.remove(fileKey, 0)) {
                HwLogUtil.i(TAG, "handleFwdResult fileKey all files have been downloaded");
                String currentFileName = getFileNameByPath(filePath);
                if (sRcsForwardBigFileDownloadPathMap != null && sRcsForwardBigFileDownloadPathMap.size() > 0
                        && isBigFile) {
                    updateFwdHugeFiles(currentFileName, isFwdDownloadByUser);
                }
                HwLogUtil.d(TAG, String.format(Locale.ROOT,
                        "handleFwdResult ok fileKey: %s", fileKey));
                insertFwdToDb(mRcsDownloadMsgParams);
            }
        }

        /**
         * /a/b/c.jpg gives c.jpg; an empty path or one without a slash is returned unchanged.
         */
        private String getFileNameByPath(String filePath) {
            String fileName = filePath;
            if (!TextUtils.isEmpty(filePath)) {
                if (filePath.lastIndexOf("/") >= 0) {
                    fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                }
            }
            return fileName;
        }

        /**
         * User downloads merge only the entry keyed by their media id; automatic downloads merge
         * every recorded directory of this global message id.
         */
        private void updateFwdHugeFiles(String currentFileName, boolean isFwdDownloadByUser) {
            HwLogUtil.d(TAG, String.format(Locale.ROOT,
                    "updateFwdHugeFiles isFwdDownload: %b", isFwdDownloadByUser));
            if (isFwdDownloadByUser) {
                mergeFwdBigFileByUser(mRcsDownloadMsgParams, currentFileName);
            } else {
                mergeFwdBigFile(mRcsDownloadMsgParams, currentFileName);
            }
        }

        /**
         * A user download is keyed as msgId_mediaId, and an automatic one as globalMsgId_ plus the
         * content index shifted right by 10, so g1 with content index 2053 gives g1_2. The value
         * is the directory of the finished file, so /x/g1/2/slicesFile/a.bin stores
         * /x/g1/2/slicesFile. Later slices of the same file overwrite it with the same directory.
         */
        private void updateForwardBigFileDownloadPathMap(RichMedia richMedia,
                                                         MtsMessageParams downloadMsgParams, String filePath) {
            HwLogUtil.d(TAG, "updateForwardBigFileDownloadPathMap");
            String bigFileKey;
            boolean isFwdDownloadByUser = downloadMsgParams.getFwdDownloadByUserUrl() != null;

            if (isFwdDownloadByUser) {
                bigFileKey = downloadMsgParams.getMsgId() + STRING_UNDERLINE +
                        downloadMsgParams.getFwdDownloadByUserUrl();
            } else {
                // auto download
                bigFileKey = downloadMsgParams.getGlobalMsgId() + STRING_UNDERLINE +
                        (richMedia.getContentIndex() >> CONTENT_INDEX);
            }
            HwLogUtil.d(TAG, String.format(Locale.ROOT,
                    "updateForwardBigFileDownloadPathMap: %s", bigFileKey));
            String fileDir = getFileDirFromPath(filePath);
            if (!TextUtils.isEmpty(bigFileKey)) {
                sRcsForwardBigFileDownloadPathMap.put(bigFileKey, fileDir);
            }
        }

        /**
         * Cuts at the last slash: /a/b/c.jpg gives /a/b. A path without a slash is returned whole.
         */
        private String getFileDirFromPath(String filePath) {
            String fileDirPath = filePath;
            if (!TextUtils.isEmpty(filePath)) {
                if (filePath.lastIndexOf("/") >= 0) {
                    fileDirPath = filePath.substring(0, filePath.lastIndexOf("/"));
                }
            }
            return fileDirPath;
        }

        /**
         * Writes the finished path into the forwarded content. A thumbnail of a multi-part entry
         * goes on that entry's first file content, and any other thumbnail goes on its own map
         * entry. A full file sets the path and transfer status 0 on its map entry. The lookup key
         * is built from the callback's own RichMedia.
         */
        private void updateFwdFileContentPath(HashMap<String, MtsMessageFileContent> mediaMap,
                                              RichMedia richMedia, String filePath,
                                              List<MessageFileContent> mediaDataList) {
            HwLogUtil.i(TAG, "updateFwdFileContentPath");
            String mediaMapKey = downloadedRichMedia.getMediaId() + STRING_UNDERLINE +
                    downloadedRichMedia.getContentIndex();
            MtsMessageFileContent currentFileContent = mediaMap.get(mediaMapKey);

            boolean isBigFile = mediaDataList != null && mediaDataList.size() > 1;
            boolean isThumb = richMedia.isThumb();
            HwLogUtil.d(TAG, String.format(Locale.ROOT,
                    "updateFwdFileContentPath,isThumb: %b", isThumb));
            if (isThumb) {
                // isBigVideo
                if (isBigFile) {
                    HwLogUtil.i(TAG, "updateFwdFileContentPath, isBigVideo");
                    MessageFileContent fileContent = mediaDataList.get(0);
                    if (!(fileContent instanceof MtsMessageFileContent)) {
                        HwLogUtil.e(TAG, "updateFwdFileContentPath, wrong msg type");
                        return;
                    }
                    ((MtsMessageFileContent) fileContent).setThumbPath(filePath);
                } else { // image or small file
                    currentFileContent.setThumbPath(filePath);
                }
            } else {
                currentFileContent.setFilePath(filePath);
                currentFileContent.setFileTransferStatus(0);
            }
            HwLogUtil.d(TAG, String.format(Locale.ROOT,
                    "updateFwdFileContentPath ok currentFileContent: %s", currentFileContent));
        }

        /**
         * Looks up this resource's map entry and stores either a thumbnail path or, for a full
         * file, the file path with transfer status 0, then returns the updated entry.
         */
        private MtsMessageFileContent updateFileContentPath(HashMap<String, MtsMessageFileContent> mediaMap,
                                                            final RichMedia richMedia, final String filePath) {
            String mediaMapKey = richMedia.getMediaId() + STRING_UNDERLINE + richMedia.getContentIndex();
            final MtsMessageFileContent currentFileContent = mediaMap.get(mediaMapKey);
            HwLogUtil.d(TAG, String.format(Locale.ROOT,
                    "updateFileContentPath, mtsMediaMap.get richMedia mediaMapKey: %s", mediaMapKey));

            if (richMedia.isThumb()) {
                currentFileContent.setThumbPath(filePath);
            } else {
                currentFileContent.setFilePath(filePath);
                currentFileContent.setFileTransferStatus(0);
            }
            HwLogUtil.d(TAG, String.format(Locale.ROOT,
                    "updateFileContentPath, okcurrentFileContent: %s", currentFileContent));
            return currentFileContent;
        }

        /**
         * Counts one success against the countdown. Returns false without counting when the
         * countdown is gone or the message is interrupted; when interrupted, it also marks every
         * started task of the message. A count that would drop below zero is still written, but
         * the method returns false.
         */
        private boolean updateMsgParamsResFile(String fileKey, MtsMessageParams downloadMsgParams) {
            if (sRcsFileDownloadMap.get(fileKey) == null) {
                HwLogUtil.e(TAG, "updateMsgParamsResFile, fileDownloadMap get null return");
                return false;
            }
            boolean isInterrupted = downloadMsgParams.isInterrupted();
            HwLogUtil.d(TAG, String.format(Locale.ROOT,
                    "updateMsgParamsResFile,interrupted: %b", isInterrupted));
            // Once the message is interrupted, for example by a user cancel or another slice
            // failing, every remaining task of the message is stopped and the caller counts this
            // success as a failure.
            if (isInterrupted) {
                List<HttpDownloaderTask> downloaderTasks = downloadMsgParams.getDownloaderTaskList();
                if (downloaderTasks != null) {
                    // Iterates under the same lock that addDownloadTaskToFileEntity holds while
                    // adding, so the list does not change during the loop.
                    synchronized (downloaderTasks) {
                        for (HttpDownloaderTask downloaderTask : downloaderTasks) {
                            HwLogUtil.d(TAG, "updateMsgParamsResFile, downloaderTask is interrupted");
                            downloaderTask.setInterrupted(true);
                        }
                    }
                }
                return false;
            }

            int resFiles;
            synchronized (sRcsFileDownloadMap) {
                resFiles = getResFilesFromMap(downloadMsgParams, fileKey);
                if (resFiles == ERROR_RES_FILES) {
                    HwLogUtil.e(TAG, "updateMsgParamsResFile, get error ERROR_RES_FILES");
                    return false;
                }
                resFiles--;
                sRcsFileDownloadMap.replace(fileKey, resFiles);
            }
            HwLogUtil.d(TAG, String.format(Locale.ROOT,
                    "updateMsgParamsResFile, resFile number: %d", resFiles));
            if (resFiles < 0) {
                HwLogUtil.e(TAG, String.format(Locale.ROOT,
                        "updateMsgParamsResFile, error !!!! so return: %d", resFiles));
                return false;
            }
            return true;
        }

        /**
         * Confirms that the callback has a RichMedia, params, a target file and a media map entry
         * for this resource before any shared state changes. A false result ends onProcessSuccess
         * without touching the countdown.
         */
        private boolean checkDownloadResult() {
            if (downloadedRichMedia == null || mRcsDownloadMsgParams == null) {
                HwLogUtil.e(TAG, "checkDownloadResult, downloadMsgParams is null");
                return false;
            }

            String filePath = file != null ? file.getPath() : null;
            if (filePath == null) {
                HwLogUtil.e(TAG, "checkDownloadResult, filePath is null");
                return false;
            }

            if (mediaMap == null) {
                HwLogUtil.e(TAG, "checkDownloadResult, mediaMap is null");
                return false;
            }

            String mapKey = downloadedRichMedia.getMediaId() + STRING_UNDERLINE +
                    downloadedRichMedia.getContentIndex();
            MtsMessageFileContent mtsMessageFileContent = mediaMap.get(mapKey);
            if (mtsMessageFileContent == null) {
                HwLogUtil.e(TAG, "checkDownloadResult, fileContent is null");
                return false;
            }

            return true;
        }

        /**
         * Runs once per multi-part message, from the resource that finished last. If that resource
         * is the file itself, the slices in its directory are merged and the merged content
         * replaces the params' file content. If it is the thumbnail of an automatic download, only
         * the metadata is rebuilt, without a path. A thumbnail of a user download changes nothing.
         */
        private void updateAndMergeHugeFiles(MtsMessageParams downloadMsgParams,
                                             MtsMessageFileContent mtsMediaMap,
                                             RichMedia richMedia, String filePath) {
            HwLogUtil.d(TAG, "updateAndMergeHugeFiles");
            String fileDir;
            boolean isDownloadByUser = downloadMsgParams.getIsDownloadByUser();
            String currentFileName = getFileNameByPath(filePath);
            MtsMessageFileContent currentFileContent = new MtsMessageFileContent();
            boolean isThumb = richMedia.isThumb();
            HwLogUtil.d(TAG, String.format(Locale.ROOT,
                    "updateAndMergeHugeFilesisThumb: %b", isThumb));
            // The path needs a slash after its first character to yield a parent directory;
            // otherwise only an error is logged.
            if (!TextUtils.isEmpty(filePath) && filePath.lastIndexOf('/') > 0) { // file path is valid
                fileDir = filePath.substring(0, filePath.lastIndexOf('/'));
                if (!isThumb) {
                    // merge big files
                    String outputBigFilePath = getHugeFileByChilrenPath(fileDir,
                            downloadMsgParams.getFileContentList(), currentFileName, false);
                    if (outputBigFilePath.equals(ERROR_PATH)) {
                        HwLogUtil.e(TAG, "updateAndMergeHugeFiles, bigFilePath ERROR_PATH");
                        return;
                    } else {
                        updateHugeFilesInfo(outputBigFilePath, downloadMsgParams, mtsMediaMap,
                                currentFileContent);
                    }
                } else {
                    // thumb only update children down load url or path
                    if (!isDownloadByUser && richMedia.isThumb()) {
                        HwLogUtil.d(TAG, "updateAndMergeHugeFiles, only update thumb and " +
                                "children url");
                        updateHugeFilesInfo(null,
                                downloadMsgParams, mtsMediaMap, currentFileContent);
                    } else {
                        // Isthumb, but not thumb auto download, ignore
                        HwLogUtil.d(TAG, "updateAndMergeHugeFiles, no need to updateHugeFilesInfo");
                    }
                }
                HwLogUtil.d(TAG, String.format(Locale.ROOT,
                        "updateAndMergeHugeFiles,ok gMsgId: %s", downloadMsgParams.getGlobalMsgId()));
            } else {
                HwLogUtil.e(TAG, "updateAndMergeHugeFiles, fileDir is null");
            }
        }

        /**
         * insertFwdToDb
         *
         * @param downloadMsgParams MtsMessageParams
         */
        private void insertFwdToDb(MtsMessageParams downloadMsgParams) {
            HwLogUtil.i(TAG, "insertFwdToDb");
            ArrayList<DbDataHandleListener> listeners =
                    mRcsDbDataHandleListenerMap.get(HwRcsMtsUtils.getMessageServiceType(
                            downloadMsgParams.getMsgServiceType()));
            // With no listener registered for the service type, the downloaded message is not
            // passed on.
            if (listeners == null) {
                HwLogUtil.e(TAG, "insertFwdToDb, mDbDataHandleListener is null so return");
                return;
            }

            // User downloads set STATUS_FWD_DOWNLOAD_BY_USER_SUCCESS and call onFwdUpdateDbData.
            // Automatic ones set STATUS_FWD_AUTO_DOWNLOAD_SUCCESS, reset every transfer status in
            // the tree, then call onReceiveDbData.
            boolean isFwdDownloadByUser = downloadMsgParams.getFwdDownloadByUserUrl() != null;

            List<ForwardMessageInfo> forwardMessageInfoList =
                    downloadMsgParams.getForwardMessageInfoList();

            if (isFwdDownloadByUser) {
                // forward message in different status
                downloadMsgParams.setFileDownloadStatus(
                        FileStatus.STATUS_FWD_DOWNLOAD_BY_USER_SUCCESS);
                HwLogUtil.d(TAG, String.format(Locale.ROOT,
                        "insertFwdToDb, onFwdUpdateDbData gMsgId: %s", downloadMsgParams.getGlobalMsgId()));
                for (DbDataHandleListener listener : listeners) {
                    listener.onFwdUpdateDbData(downloadMsgParams);
                }
            } else {
                downloadMsgParams.setFileDownloadStatus(FileStatus.STATUS_FWD_AUTO_DOWNLOAD_SUCCESS);
                // The value 1023 is only used in the log output of updateAllFileTransferStatus.
                int outerIndex = 1023;
                updateAllFileTransferStatus(forwardMessageInfoList, outerIndex);
                HwLogUtil.d(TAG, String.format(Locale.ROOT,
                        "insertFwdToDb, onReceiveDbData gMsgId: %s", downloadMsgParams.getGlobalMsgId()));
                for (DbDataHandleListener listener : listeners) {
                    listener.onReceiveDbData(downloadMsgParams);
                }
            }
        }

        /**
         * insertNormalToDb
         *
         * @param downloadMsgParams MtsMessageParams
         */
        private void insertNormalToDb(MtsMessageParams downloadMsgParams) {
            HwLogUtil.d(TAG, "insertNormalToDb");
            ArrayList<DbDataHandleListener> listeners =
                    mRcsDbDataHandleListenerMap.get(HwRcsMtsUtils.getMessageServiceType(
                            downloadMsgParams.getMsgServiceType()));

            if (listeners == null) {
                HwLogUtil.e(TAG, "insertNormalToDb, is null so return");
                return;
            }

            // Both branches set STATUS_DOWNLOAD_SUCCESS; only the listener method differs:
            // onUpdateDbData for a user download, onReceiveDbData otherwise.
            boolean isByUser = downloadMsgParams.getIsDownloadByUser();

            if (isByUser) {
                HwLogUtil.d(TAG, String.format(Locale.ROOT,
                        "insertNormalToDb, onUpdateDbData gMsgId: %s", downloadMsgParams.getGlobalMsgId()));
                downloadMsgParams.setFileDownloadStatus(FileStatus.STATUS_DOWNLOAD_SUCCESS);
                for (DbDataHandleListener listener : listeners) {
                    listener.onUpdateDbData(downloadMsgParams);
                }
            } else {
                HwLogUtil.d(TAG, String.format(Locale.ROOT,
                        "insertNormalToDb, onReceiveDbData gMsgId: %s", downloadMsgParams.getGlobalMsgId()));
                downloadMsgParams.setFileDownloadStatus(FileStatus.STATUS_DOWNLOAD_SUCCESS);
                for (DbDataHandleListener listener : listeners) {
                    listener.onReceiveDbData(downloadMsgParams);
                }
            }
        }

        /**
         * mergeFdBigFile
         *
         * @param downloadMsgParams MtsMessageParams
         * @param currentFileName   String
         */
        private void mergeFwdBigFile(MtsMessageParams downloadMsgParams, String currentFileName) {
            HwLogUtil.d(TAG, String.format(Locale.ROOT,
                    "mergeFdBigFile gMsgId: %s", downloadMsgParams.getGlobalMsgId()));
            // Scans every recorded slice directory and merges those belonging to this global
            // message id. Each key is cut at its last underscore before comparing, so g1_2 matches
            // g1. Removing entries during the loop is allowed because ConcurrentHashMap iterators
            // are weakly consistent. Any failure returns at once and leaves later entries
            // unmerged.
            for (Map.Entry<String, String> entry : sRcsForwardBigFileDownloadPathMap.entrySet()) {
                String bigFilesGlobalMsgId = entry.getKey();
                String localGlobalMsgId = downloadMsgParams.getGlobalMsgId();
                // The map key is globalMsgId + "_" + outer index, so the part before the last
                // underscore is compared with the local id.
                if (!TextUtils.isEmpty(bigFilesGlobalMsgId) &&
                        bigFilesGlobalMsgId.lastIndexOf(STRING_UNDERLINE) >= 0) {
                    bigFilesGlobalMsgId = bigFilesGlobalMsgId.substring
                            (0, bigFilesGlobalMsgId.lastIndexOf(STRING_UNDERLINE));
                }
                HwLogUtil.d(TAG, String.format(Locale.ROOT,
                        "mergeFwdBigFile localGlobalMsgId: %s, bigFilesGlobalMsgId: %s",
                        localGlobalMsgId, bigFilesGlobalMsgId));
                if (localGlobalMsgId.equals(bigFilesGlobalMsgId)) {
                    // The last segment of the stored directory is parsed as the outer index and
                    // shifted left by 10 to rebuild a content index, so 2 gives 2048. A
                    // non-numeric segment ends the method.
                    String key = entry.getKey();
                    String value = sRcsForwardBigFileDownloadPathMap.get(key);
                    int lastIndex = value.lastIndexOf(STRING_SLASH);
                    String contentIndexStr = value;
                    if (!TextUtils.isEmpty(value) && lastIndex >= 0) {
                        contentIndexStr = value.substring(lastIndex);
                    }
                    if (!TextUtils.isEmpty(contentIndexStr) &&
                            contentIndexStr.lastIndexOf(STRING_SLASH) >= 0) {
                        contentIndexStr = contentIndexStr.substring
                                (contentIndexStr.lastIndexOf(STRING_SLASH) + 1);
                    }

                    int outerIndex;
                    try {
                        outerIndex = Integer.parseInt(contentIndexStr);
                    } catch (NumberFormatException e) {
                        HwLogUtil.e(TAG, "mergeFwdBigFile NumberFormatException");
                        return;
                    }
                    List<MessageFileContent> fileContentList =
                            getFwdFileContentList(outerIndex << CONTENT_INDEX, downloadMsgParams.getForwardMessageInfoList());
                    if (fileContentList == null) {
                        HwLogUtil.e(TAG, "mergeFwdBigFile contentList is null");
                        return;
                    }
                    String bigFilePath = getHugeFileByChilrenPath(value, fileContentList,
                            currentFileName, true);
                    if (bigFilePath.equals(ERROR_PATH)) {
                        HwLogUtil.e(TAG, "mergeFwdBigFile is ERROR_PATH");
                        return;
                    }
                    sRcsForwardBigFileDownloadPathMap.remove(key);
                } else {
                    HwLogUtil.d(TAG, "mergeFwdBigFile not this file ");
                }
            }
            HwLogUtil.d(TAG, "mergeFwdBigFile is ok");
        }

        private void mergeFwdBigFileByUser(final MtsMessageParams downloadMsgParams,
                                           String currentFileName) {
            HwLogUtil.i(TAG, "mergeFwdBigFileByUser");
            // Merges only the entry whose key is exactly msgId_mediaId of this user download. The
            // merged path and transfer status 0 then go to the first file content of that
            // forwarded entry.
            for (Map.Entry<String, String> entry : sRcsForwardBigFileDownloadPathMap.entrySet()) {
                String key = entry.getKey();
                String bigFileKey = downloadMsgParams.getMsgId() + STRING_UNDERLINE +
                        downloadMsgParams.getFwdDownloadByUserUrl();
                HwLogUtil.d(TAG, String.format(Locale.ROOT,
                        "mergeFwdBigFileByUser bigFileKey: %s, key: %s", bigFileKey, key));
                if (bigFileKey.equals(key)) {
                    String value = sRcsForwardBigFileDownloadPathMap.get(key);
                    HwLogUtil.d(TAG, String.format(Locale.ROOT,
                            "mergeFwdBigFileByUser Key: %s, Value: %s", key, MoreStrings.toSafeString(value)));
                    int oneLayer = 0x000003FF;
                    int contentIndex = HwRcsMtsUtils.getContentIndexByMediaNum
                            (downloadMsgParams.getForwardMessageInfoList(),
                                    oneLayer, downloadMsgParams.getFwdDownloadByUserUrl());
                    if (contentIndex == ERROR_CONTENT_INDEX) {
                        HwLogUtil.e(TAG, "mergeFwdBigFileByUser contentIndex is error");
                        return;
                    }
                    List<MessageFileContent> fileContentList =
                            getFwdFileContentList(contentIndex, downloadMsgParams.getForwardMessageInfoList());
                    if (fileContentList == null) {
                        HwLogUtil.e(TAG, "mergeFwdBigFileByUser contentList is null");
                        return;
                    }
                    String bigFilePath = getHugeFileByChilrenPath(value, fileContentList,
                            currentFileName, true);

                    if (bigFilePath.equals(ERROR_PATH)) {
                        HwLogUtil.e(TAG, "mergeFwdBigFileByUser is ERROR_PATH");
                        return;
                    }
                    fileContentList.get(0).setFilePath(bigFilePath);
                    fileContentList.get(0).setFileTransferStatus(0);
                    HwLogUtil.d(TAG, String.format(Locale.ROOT,
                            "mergeFwdBigFileByUser bigFilePath: %s,currentFileName: %s",
                            MoreStrings.toSafeString(bigFilePath), MoreStrings.toSafeString(currentFileName)));
                    sRcsForwardBigFileDownloadPathMap.remove(key);
                } else {
                    HwLogUtil.d(TAG, "mergeFwdBigFileByUser not this path");
                }
            }
            HwLogUtil.d(TAG, String.format(Locale.ROOT,
                    "mergeFwdBigFileByUser,ok gMsgId: %s", downloadMsgParams.getGlobalMsgId()));
        }

    }

    /**
     * The listener of Download Receive.
     */
    private class ListenNewMtsMsgReceive implements OnNewMessageReceivedListener {
        @Override
        public void onMessageReceived(String sender, Bundle data) {
            // More than one media content builds a multi-part file list; otherwise a single file
            // content is built, and any rejected content drops the whole message. The message is
            // then checked for duplicates. Forwarded content that needs no download is stored at
            // once; anything else is registered and posted as CMD_RECEIVE_DOWNLOAD.
            if (!isValidSenderAndData(sender, data)) {
                HwLogUtil.e(TAG, "sender or data is incorrect");
                return;
            }
            MtsMessageParams downloadMsgParams = new MtsMessageParams();
            int msgContentType = data.getInt("message_content_type");
            int mediaCnt = data.getInt("message_mediacontent_count");
            boolean isForwardMessage = HwRcsMtsUtils.isForwardContent(msgContentType);
            List<MessageFileContent> mediaDataList = new ArrayList<MessageFileContent>();
            MtsMessageFileContent currentFileContent;
            boolean isHuge = mediaCnt > 1;
            HwLogUtil.d(TAG, String.format(Locale.ROOT,
                    "onMessageReceived,isForwardMessage: %b, isHuge: %b", isForwardMessage, isHuge));
            if (isHuge) {
                for (int i = 0; i < mediaCnt; i++) {
                    currentFileContent = creatFileContent(i, data, msgContentType);
                    if (currentFileContent == null) {
                        HwLogUtil.e(TAG, "onMessageReceived, fileContent is null");
                        return;
                    }
                    mediaDataList.add(currentFileContent);
                }
                downloadMsgParams.setFileContentList(mediaDataList);
            } else {
                currentFileContent = creatFileContent(0, data, msgContentType);
                if (currentFileContent == null) {
                    HwLogUtil.e(TAG, "onMessageReceived, file Content is null");
                    return;
                }
                downloadMsgParams.setFileContent(currentFileContent);
            }
            // Called before getFileKeyByMsgParams, so the key is computed from params whose header
            // fields are already filled.
            updateMsgParamsInfo(data, downloadMsgParams, msgContentType, sender);

            String fileKey = HwRcsMtsUtils.getFileKeyByMsgParams(downloadMsgParams);
            // Checked before registering, so a second delivery with the same key is dropped while
            // the first is still stored.
            if (isDuplicateMessage(fileKey)) {
                return;
            }

            if (checkNoNeedToDownload(msgContentType, downloadMsgParams)) {
                downloadMsgParams.setFileDownloadStatus(FileStatus.STATUS_DOWNLOAD_SUCCESS);
                onMtsInsertToDb(downloadMsgParams);
                return;
            }

            // Registered before posting, so a cancel sent right after receipt finds these params.
            sRcsDownloadFileMap.put(fileKey, downloadMsgParams);
            HwLogUtil.d(TAG, String.format(Locale.ROOT,
                    "onMessageReceived mDownloadFileMap put fileKey: %s", fileKey));
            obtainMessage(CMD_RECEIVE_DOWNLOAD, downloadMsgParams).sendToTarget();
        }

        private boolean isValidSenderAndData(String sender, Bundle data) {
            if (sender == null || data == null) {
                HwLogUtil.e(TAG, "param is null");
                return false;
            }
            if (!checkMsgReceivedCondition(data)) {
                HwLogUtil.e(TAG, "checkMsgReceivedCondition is false");
                return false;
            }
            return true;
        }

        /**
         * A null file key counts as a duplicate, so such a message is dropped; a key already
         * present in sRcsDownloadFileMap also counts.
         */
        private boolean isDuplicateMessage(String fileKey) {
            // The message is already handled
            HwLogUtil.i(TAG, "check isDuplicateMessage");
            if (sRcsDownloadFileMap == null) {
                HwLogUtil.e(TAG, "sRcsDownloadFileMap is null");
                return false;
            } else if (fileKey == null) {
                HwLogUtil.e(TAG, "isDuplicateMessage fileKey is null");
                return true;
            } else if (sRcsDownloadFileMap.get(fileKey) != null) {
                HwLogUtil.e(TAG, "Already file key is present");
                return true;
            }
            return false;
        }

        /**
         * True only for forwarded content whose forward list passes
         * onlyForwardLocationFilesAndText; the caller then stores the message as
         * STATUS_DOWNLOAD_SUCCESS without any download.
         */
        private boolean checkNoNeedToDownload(int msgContentType, MtsMessageParams downloadMsgParams) {
            List<ForwardMessageInfo> forwardMessageInfoList =
                    downloadMsgParams.getForwardMessageInfoList();
            if (!HwRcsMtsUtils.isForwardContent(msgContentType) ||
                    !onlyForwardLocationFilesAndText(forwardMessageInfoList)) {
                HwLogUtil.d(TAG, "checkNoNeedToDownload false");
                return false;
            }
            return true;
        }

        /**
         * The service type is checked before the operation type. Missing keys read as 0, which
         * neither check accepts.
         */
        private boolean checkMsgReceivedCondition(Bundle data) {
            if (data == null) {
                HwLogUtil.e(TAG, "checkMsgReceivedCondition, no data");
                return false;
            }
            int msgSeviceType = data.getInt("message_service_type");
            boolean isSupportSeviceType = checkServiceType(msgSeviceType);
            if (!isSupportSeviceType) {
                return false;
            }

            int msgOpType = data.getInt("message_operation_ype");
            boolean isSupportOpType = checkOpType(msgOpType);

            if (!isSupportOpType) {
                return false;
            }
            HwLogUtil.d(TAG, "checkMsgReceivedCondition true");
            return true;
        }

        /**
         * Copies the sender, recipient, account, group, time and id fields from the Bundle.
         * Missing values default to time 0, sequence MSG_ID (-1) and operation type 1; other
         * missing ints read as 0 and missing strings as null.
         */
        private void updateMsgParamsInfo(Bundle data, MtsMessageParams downloadMsgParams,
                                         int messageContentType, String sender) {
            HwLogUtil.d(TAG, "updateMsgParamsInfo");
            if (data == null) {
                HwLogUtil.e(TAG, "updateMsgParamsInfo Bundle data is null");
                return;
            }

            String accountId = data.getString("message_caller_account_id");
            String accountNum = data.getString("message_caller_account_number");
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.setAccountId(accountId);
            accountInfo.setPhoneNumber(accountNum);
            downloadMsgParams.setCallerAccountInfo(accountInfo);
            downloadMsgParams.setDisplayEnable(
                    data.getInt("message_display_enable"));
            downloadMsgParams.setDeliveryEnable(
                    data.getInt("message_delivery_enable"));
            String callerPhoneNumber =
                    data.getString("message_caller_phone_number");
            downloadMsgParams.setSenderPhoneNumber(callerPhoneNumber);
            String recipientPhoneNumber =
                    data.getString("message_callee_phone_number");
            downloadMsgParams.setRecipientPhoneNumber(recipientPhoneNumber);
            downloadMsgParams.setSender(sender);
            downloadMsgParams.setMsgGroupId(
                    data.getString("message_group_id"));
            downloadMsgParams.setMsgTime(
                    data.getLong("message_time", 0L));
            downloadMsgParams.setGlobalMsgId(
                    data.getString("global_message_id"));
            downloadMsgParams.setMsgSeq(
                    data.getLong("message_seq", MSG_ID));
            downloadMsgParams.setMsgOptionType(data.getInt(
                    "message_operation_ype", 1));
            downloadMsgParams.setMsgContentType(messageContentType);
            int msgserviceType = data.getInt("message_service_type");
            downloadMsgParams.setMsgServiceType(msgserviceType);
        }

    }
}
