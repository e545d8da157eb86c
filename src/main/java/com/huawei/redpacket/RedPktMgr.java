/*
 * Coordinates red-packet handling for the messaging app. A main-thread Handler receives red-packet
 * and system-notice messages, checks whether a received packet belongs to the current call, and
 * then opens or updates the in-call FA page; for a failed send it asks the server for the packet's
 * status. It also downloads emoticon files into a shared FA resource directory and reports each
 * outcome to an FA page. Message-bound files go through the media service, others through a
 * fetched URL and an HTTP task. Red-packet limit settings and their last update time are kept in
 * memory and in the device config table, and refreshed from the cloud at most once a day. The
 * single instance, reached through getInstance, holds the call context (group id, thread id or
 * phone number), the lucky-message list and the opening-packet list that callers set and read.
 */
package com.huawei.redpacket;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.caas.messages.engine.mts.HwMtsManager;
import com.huawei.caas.messages.engine.mts.ProgressInfo;
import com.huawei.caas.messages.engine.mts.StatusInfo;
import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.caas.messages.engine.provider.MessageData;
import com.huawei.caas.messages.engine.urlhttp.HttpDownloaderTask;
import com.huawei.caas.messages.engine.urlhttp.IDownloadProcessCallback;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.himsg.manager.DeviceMessageDbManager;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.notification.model.MessageObj;
import com.huawei.himsg.receiver.CaasKitMsgDispatcher;
import com.huawei.himsg.redpacket.RedPktMsgHelper;
import com.huawei.himsg.redpacket.model.SendRedPacketReq;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.meetime.platformapi.hicallmanager.HiCallHelperApi;
import com.huawei.meetime.platformapi.message.redpacket.RedPktHelperApi;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.meetime.util.ThreadsDbHelper;
import com.huawei.redpacket.bean.EmoticonDownloadInfo;
import com.huawei.redpacket.bean.RedPacketSettings;
import com.huawei.redpacket.bean.RedPktData;
import com.huawei.redpacket.model.FileDownloadReq;
import com.huawei.redpacket.model.FileDownloadResp;
import com.huawei.redpacket.utils.JsonHelper;
import com.huawei.redpacket.utils.RedPktUtil;
import com.huawei.redpacket.utils.StandardEmoticonsUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPktMgr {
    private static final String TAG = RedPktMgr.class.getSimpleName();

    private static final String RED_PKT_LIMIT_SETTING = "redPktSetting";

    private static final String EVENT_TYPE = "eventType";

    private static final String LAST_UPDATE_SETTING = "rPSettingLastUpdateTime";

    private static final long ONE_DAY = 24 * 60 * 60 * 1000L;

    /**
     * Pending non-message downloads, keyed by media id. Each value holds the emoticon id and then
     * the value passed as groupId, which notifyFaEmoticons uses as the target FA page name. An
     * entry lives from the request until success or failure is reported.
     */
    private Map<String, String[]> mDownloadNonMsgResMap = new ConcurrentHashMap<>();

    /**
     * Pending message-bound downloads with the same value layout; the download status callback
     * acts only on media ids found here and unregisters itself once the map is empty.
     */
    private Map<String, String[]> mDownloadMsgResMap = new ConcurrentHashMap<>();

    /**
     * Message ids of red packets currently being opened; addOpeningRedPkt keeps them free of
     * duplicates.
     */
    private List<Long> mOpeningRedPktList = new ArrayList<>();

    private RedPktHelperApi.RefreshLuckyListener refreshLuckyListener;

    private Context mAppContext;

    private String mFaResDir;

    private String mCurFaPageName;

    private WeakReference<Context> mActivityContext;

    /**
     * Last settings update in milliseconds: -1 means not yet read from the config table, 0 means
     * no valid stored value was found.
     */
    private long mRpSettingLastUpdateTime = -1;

    private RedPacketSettings mRedPktLimitSettings;

    /**
     * Set by updateRedPktSettingIfNeeded and cleared by setRedPktLimitSettings, so the FA page
     * hears about new cloud settings once, with isInGroupFa choosing the group variant.
     */
    private boolean isNeedNotifyFa = false;

    private boolean isInGroupFa = false;

    private boolean inCall = false;

    /**
     * When false, handleStartOrOpenPage returns without showing anything, though the received
     * message still joins the lucky list.
     */
    private boolean mCanPopUpFaPage;

    /**
     * Ids of red-packet messages received during the current call; getLuckyRedPktNum reports its
     * size as the lucky count.
     */
    private List<Long> callingRedMsgList = new ArrayList<>();

    /**
     * Call target: either a group id or a thread id, the latter resolved lazily from
     * mCallingPhoneNumber; setGroupId and setCallingPhoneNumber each reset the other side.
     */
    private long mThreadId = 0;

    private String mGroupId = "";

    private String mCallingPhoneNumber;

    /**
     * Message ids already handled by handleReceivedRedPktMsg, so a repeated notice for the same
     * message is ignored.
     */
    private List<Long> mRedPktList = new ArrayList<>();

    /**
     * Bound to the main looper, so messages registered through setSupportRedPkt arrive on the UI
     * thread; the database and network work they start is moved to ThreadExecutor.
     */
    private final Handler mSystemNotifyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // A what of 1004 carries a MessageObj whose JSON body either has an eventType, routed
            // to the notice handler, or has none and is treated as a received red packet; 1002
            // goes to the send-failure handler.
            if (msg.what == 1004) {
                if (msg.obj instanceof MessageObj) {
                    MessageObj messageObj = (MessageObj) msg.obj;
                    String eventType = JsonHelper.getString(messageObj.getBody(), EVENT_TYPE);
                    if (!TextUtils.isEmpty(eventType)) {
                        RedPktUtil.handleIfRedPktNotify(eventType, messageObj);
                    } else {
                        handleReceivedRedPktMsg(messageObj);
                    }
                }
            } else if (msg.what == 1002) {
                if (msg.obj instanceof MessageObj) {
                    MessageObj sendFailedObj = (MessageObj) msg.obj;
                    handleSendRedPktFailed(sendFailedObj);
                }
            } else {
                LogUtils.warn(TAG, "invalid msg type: " + msg.what);
            }
        }
    };

    /**
     * Reports media-service download results for message-bound emoticons. It is registered by
     * downloadAndUpdateEmoticonsForMsg and ignores any media id not in mDownloadMsgResMap, such as
     * downloads started elsewhere.
     */
    private HwMtsManager.DownloadStatusCallback mDownloadStatusCallback = new HwMtsManager.DownloadStatusCallback() {
        @Override
        public void onDownloadStatusChange(StatusInfo statusInfo) {
            if (statusInfo == null) {
                LogUtils.error(TAG, "statusInfo is null");
                return;
            }
            if (TextUtils.isEmpty(statusInfo.getMediaId())) {
                return;
            }
            if (!mDownloadMsgResMap.containsKey(statusInfo.getMediaId())) {
                return;
            }
            if (statusInfo.getMsgData() == null || statusInfo.getFileStatus() == null) {
                return;
            }
            LogUtils.info(TAG, "onDownloadStatusChange, " + statusInfo.getFileStatus()
                + " for " + statusInfo.getMediaId());
            // A fresh success and an already finished download are treated alike: each transferred
            // file is copied if needed before the page is notified and the entry dropped.
            if (statusInfo.getFileStatus() == FileStatus.STATUS_DOWNLOAD_UPDATE_SUCCESS
                || statusInfo.getFileStatus() == FileStatus.STATUS_DOWNLOAD_HAS_BEEN_FINISHED) {
                List<MessageData.FileTrans> fileTransList = statusInfo.getMsgData().getFileTransList();
                if (fileTransList == null || fileTransList.size() == 0) {
                    LogUtils.warn(TAG, "msg data of status info is invalid.");
                    return;
                }
                LogUtils.info(TAG, "fileTransList size = " + fileTransList.size());
                for (MessageData.FileTrans fileTrans : fileTransList) {
                    String oldLocalPath = fileTrans.getFileLocalPath();
                    RedPktUtil.copyFileIfNeeded(oldLocalPath, statusInfo.getMediaId());
                    notifyFaEmoticons(true, statusInfo.getMsgData().getId(), statusInfo.getMediaId(), null);
                    mDownloadMsgResMap.remove(statusInfo.getMediaId());
                    // Once no message download is pending the callback removes itself; the next
                    // downloadAndUpdateEmoticonsForMsg registers it again.
                    if (mDownloadMsgResMap.size() == 0) {
                        HwMtsManager.getInstance().removeDownloadStatusCallback(mDownloadStatusCallback);
                        break;
                    }
                }
            } else if (statusInfo.getFileStatus() == FileStatus.STATUS_DOWNLOAD_REQUEST_URL_FAIL
                || statusInfo.getFileStatus() == FileStatus.STATUS_DOWNLOAD_UPDATE_FAIL) {
                // A failed URL request or failed update reports failure with an empty emoticon,
                // and the entry is dropped the same way as on success.
                notifyFaEmoticons(false, statusInfo.getMsgData().getId(), statusInfo.getMediaId(), null);
                mDownloadMsgResMap.remove(statusInfo.getMediaId());
                if (mDownloadMsgResMap.size() == 0) {
                    HwMtsManager.getInstance().removeDownloadStatusCallback(mDownloadStatusCallback);
                }
            } else {
                LogUtils.info(TAG, "onDownloadStatusChange, do nothing for status " + statusInfo.getFileStatus());
            }
        }

        @Override
        public void onDownloadProgress(ProgressInfo progressInfo) {
        }
    };

    /**
     * The JVM creates INSTANCE when this holder class is first initialised, so the instance is
     * built lazily on the first getInstance call, and class initialisation makes that thread-safe.
     */
    public static class RedPktMgrSingleton {
        private static final RedPktMgr INSTANCE = new RedPktMgr();

        private RedPktMgrSingleton() {
        }

        public static RedPktMgr getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Takes the application context, initialises the FA message processor and, when the call
     * helper is available, registers a call listener. Receivers and settings are set up later by
     * initRedPacketConfig and setSupportRedPkt.
     */
    private RedPktMgr() {
        mAppContext = AppHolder.getInstance().getContext();
        FaMsgProcessor.getInstance().init();
        if (HiCallHelperApi.create() != null) {
            HiCallHelperApi.create().addHiCallListener(new RedPktHiCallListener());
        }
    }

    /**
     * Skips ids that messageIsExist already finds, so each message is counted once in the lucky
     * count.
     */
    private void addLuckyMsg(long m) {
        if (!messageIsExist(m)) {
            callingRedMsgList.add(m);
        }
    }

    /**
     * The request body holds account id, device id and device type, plus a one-entry media list
     * whose content index is 0 and whose origin media id is the requested id.
     */
    private String buildEmoticonsReqData(String mediaId) {
        String accountId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
        String terminalID = TelephonyUtil.getDeviceId();
        Integer deviceType = AccountUtils.getDeviceType();

        FileDownloadReq req = new FileDownloadReq();
        req.setAccountId(accountId);
        req.setDeviceId(terminalID);
        req.setDeviceType(deviceType);

        List<FileDownloadReq.MediaIdList> mediaIdList = new ArrayList<>();
        mediaIdList.add(new FileDownloadReq.MediaIdList());
        mediaIdList.get(0).setContentIndex(0);
        mediaIdList.get(0).setOriginMediaId(mediaId);
        req.setMediaIdList(mediaIdList);

        return JsonUtils.toJson(req);
    }

    /**
     * Downloads one emoticon on ThreadExecutor, and the given callback reports the outcome. Empty
     * ids only log and return, leaving the pending entry in place.
     */
    private void downloadEmoticons(String url, String mediaId, String mediaKey,
                                   IDownloadProcessCallback processCallback) {
        if (TextUtils.isEmpty(mediaId) || TextUtils.isEmpty(mediaKey)) {
            LogUtils.error(TAG, "downloadUserResource, param invalid.");
            return;
        }

        // A file already present in the FA resource directory is not downloaded again. Success is
        // notified at once and the pending map entry is removed.
        if (RedPktUtil.isFaResFileExists(mediaId)) {
            notifyFaEmoticons(true, -1, mediaId, mediaKey);
            mDownloadNonMsgResMap.remove(mediaId);
            return;
        }

        // For example, media id "abc" is saved as <external files dir>/fa_resource/abc, the same
        // file that notifyFaEmoticons later reports to the page as fa_resource/abc.
        String fileSavePath = getFaResDir() + File.separator + mediaId;
        HttpDownloaderTask downloaderTask =
            new HttpDownloaderTask(url, mediaKey, 0, fileSavePath, mAppContext, processCallback);
        ThreadExecutor.getInstance().execute(downloaderTask);
    }

    /**
     * Asks the register service for the real download URL of a non-message emoticon, then
     * downloads from the first returned URL. A failed request, an unusable result and a
     * RemoteException all report failure and remove the pending entry, so a later request for the
     * same media id is not refused as already downloading.
     */
    private void getMtsEmoticonsRealUrl(String reqData, String mediaId, String mediaKey) {
        ICaasRegisterService caasRegisterService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (caasRegisterService == null) {
            LogUtils.warn(TAG, "getMtsEmoticonsRealUrl, but null caasRegisterService");
            return;
        }

        String sessionKey = "URL_FILE_DOWNLOAD";
        try {
            // The request is asynchronous. The callback runs later with a return code; 0 with a
            // non-null bundle counts as success, and the JSON answer is read from the bundle key
            // result.
            caasRegisterService.userCommonRequest("/dsc-mts-service/v1/fileDownload", reqData,
                sessionKey, new IHwResponseCallback.Stub() {
                    @Override public void onRequestCallback(int retCode, String desp, Bundle bundle) {
                        LogUtils.info(TAG, "get emoticons url, retCode: " + retCode + ", desp:" + desp);
                        if (retCode != 0 || bundle == null) {
                            notifyFaEmoticons(false, -1, mediaId, mediaKey);
                            mDownloadNonMsgResMap.remove(mediaId);
                            return;
                        }

                        String respData = bundle.getString("result");
                        FileDownloadResp resp = JsonUtils.fromJson(respData, FileDownloadResp.class);
                        LogUtils.info(TAG, "getMtsEmoticonsRealUrl.");
                        // Only the first output entry is used. A missing or empty result is treated
                        // as a failure.
                        if (resp == null || resp.getOutputFileInfoList() == null
                            || resp.getOutputFileInfoList().isEmpty()
                            || resp.getOutputFileInfoList().get(0) == null) {
                            notifyFaEmoticons(false, -1, mediaId, mediaKey);
                            mDownloadNonMsgResMap.remove(mediaId);
                            return;
                        }

                        LogUtils.info(TAG, "getMtsEmoticonsRealUrl. good result");
                        downloadEmoticons(resp.getOutputFileInfoList().get(0).getUrl(), mediaId, mediaKey,
                            new IDownloadProcessCallback() {
                                // Both success and failure of the HTTP download end the pending
                                // entry, so downloadAndUpdateEmoticonsForNonMsg accepts the same
                                // media id again afterwards.
                                @Override public void onProcessSuccess(int i) {
                                    LogUtils.info(TAG, "onProcessSuccess : " + i);
                                    notifyFaEmoticons(true, -1, mediaId, mediaKey);
                                    mDownloadNonMsgResMap.remove(mediaId);
                                }

                                @Override public void onProcessProgress(long sum, long part, int i) {
                                    LogUtils.info(TAG, "onProcess:" + "sum=" + sum +
                                        ",part=" + part + ",i=" + i);
                                }

                                @Override public void onProcessFailure(int i) {
                                    LogUtils.info(TAG, "onProcessFailure: " + i);
                                    notifyFaEmoticons(false, -1, mediaId, mediaKey);
                                    mDownloadNonMsgResMap.remove(mediaId);
                                }
                            });
                    }
                });
        } catch (RemoteException e) {
            LogUtils.error("downloadAndUpdateEmoticons-->getMtsEmoticonsRealUrl, userCommonRequest failed");
            notifyFaEmoticons(false, -1, mediaId, mediaKey);
            mDownloadNonMsgResMap.remove(mediaId);
        }
    }

    /**
     * Acts only when the red-packet module exists and a call is active. The rest runs on a worker
     * thread: it matches the message to the current call, drops repeats, loads the stored message
     * and opens or updates the FA page.
     */
    private void handleReceivedRedPktMsg(@NonNull MessageObj obj) {
        if (RedPktHelperApi.create() == null) {
            LogUtils.info(TAG, "RedPktMode no init");
            return;
        }
        if (!inCall) {
            LogUtils.info(TAG, "Not inCall");
            return;
        }
        ThreadExecutor.getInstance().execute(() -> {

            // The thread lookup runs only for a one-to-one call with no group id and no thread id
            // yet, using the calling number; a found id is cached in mThreadId for later messages.
            if (TextUtils.isEmpty(mGroupId) && (mThreadId <= 0 && !TextUtils.isEmpty(mCallingPhoneNumber))) {
                ThreadsDbHelper.ThreadItem item =
                    ThreadsDbHelper.getInstance().queryThreadByRecipientPhoneNumber(mCallingPhoneNumber, mAppContext);
                if (item != null && item.getId() != null) {
                    mThreadId = item.getId();
                    LogUtils.info(TAG, "  ThreadId  " + item.getId());
                }
            }
            LogUtils.info(TAG, "mGroupId" + mGroupId + "  msgGroupId " + obj.getGlobalGroupId());
            // By Java precedence the message is dropped when both its thread id and its group id
            // differ from the call's, or when its type is not 1. For example, thread 7 in a call
            // on thread 7 with type 1 passes, while the same message with type 2 is dropped.
            if (obj.getThreadId() != mThreadId && !TextUtils.equals(mGroupId, obj.getGlobalGroupId() + "") ||
                obj.getType() != 1) {
                LogUtils.info(TAG, "null obj or invalid thread id: " + obj.getThreadId() + ", " +
                    "call threadId = " + mThreadId);
                return;
            }
            LogUtils.info(TAG, "handleReceivedRedPktMsg, msgId = " + obj.getId());
            // mLong is unboxed for the comparison with the long id, so values are compared, not
            // references.
            for (Long mLong : mRedPktList) {
                if (mLong == obj.getId()) {
                    LogUtils.info(TAG, "Repeated notice " + mLong);
                    return;
                }
            }
            // The id is recorded before the database lookup, so a message that cannot be loaded is
            // not retried on a repeated notice.
            mRedPktList.add(obj.getId());
            LogUtils.info(TAG, "mRedPktList.size() :" + mRedPktList.size());
            Optional<List<MessageItem>> opt = MessageDbManager.getInstance().queryMessageByMsgId(obj.getId(), null);
            if (!opt.isPresent() || opt.get().size() == 0) {
                LogUtils.error(TAG, "get null message item.");
                return;
            }

            handleStartOrOpenPage(opt.get().get(0), obj);
            // Added even when handleStartOrOpenPage declines to pop up the page, so the lucky
            // count still includes the packet.
            addLuckyMsg(obj.getId());
        });
    }

    /**
     * On a worker thread it loads the failed message, parses the send request from its pipeline
     * body and reports the failure with the time since sending. It then asks the server for the
     * packet status; a true redPacketStatus sets the stored message status to 2.
     */
    private void handleSendRedPktFailed(@NonNull MessageObj msgObj) {
        ThreadExecutor.getInstance().execute(new Runnable() {
            @Override public void run() {
                Optional<List<MessageItem>> opt = MessageDbManager.getInstance()
                    .queryMessageByMsgId(msgObj.getId(), null);
                if (!opt.isPresent() || opt.get().size() == 0) {
                    LogUtils.warn(TAG, "handleSendRedPktFailed, querey msg fail");
                    return;
                }
                MessageItem item = opt.get().get(0);
                NewPipelineMsgContent msgContent = JsonUtils.fromJson(item.getBody(), NewPipelineMsgContent.class);
                if (msgContent == null) {
                    LogUtils.warn(TAG, "parse msg body failed.");
                    return;
                }

                Optional<SendRedPacketReq> sendReq = RedPktMsgHelper.parseSendRedPktReqFromPipMsg(msgContent);
                sendReq.ifPresent(req -> {
                    RedPktUtil.haReportExcpWithRedPktId("1479",
                        item.getErrorCode(), "", req.getRedPacketId(), CaasUtil.getCurServerTime() - item.getSentDate());
                    RedPktRequestMgr.querySendRedPacketStatus(mAppContext, req.getRedPacketId(),
                        new RedPktHelperNet.RequestCallback() {
                            @Override
                            public void onQueried(int resultCode, String result) {
                                LogUtils.info(TAG, "querySendRedPacketStatus result: " + result);
                                try {
                                    JSONObject jsonObj = new JSONObject(result);
                                    final String emptyStatusKey = "redPacketStatus";
                                    // getBoolean throws JSONException when the key is missing or
                                    // not a boolean; the catch then only logs and the message
                                    // status stays unchanged.
                                    boolean status = jsonObj.getBoolean(emptyStatusKey);
                                    if (status) {
                                        final int redPacketStatusSuccess = 2;
                                        int ret = MessageDbManager.getInstance().updateMessageStatus(
                                            item.getId(), 1, redPacketStatusSuccess);
                                        LogUtils.info(TAG, "updateMessageStatus ret = " + ret);
                                    }
                                } catch (JSONException e) {
                                    LogUtils.error(TAG, "parse send red pkt status exception.");
                                }
                            }
                        });
                });
            }
        });
    }

    /**
     * Builds a one-element RedPktData list for the received message, with status 0, filled and
     * requested through RedPktUtil. It either starts the open page with the list as paJson, or
     * sends the list as netData with code 108 to the in-call video open page.
     */
    private void handleStartOrOpenPage(MessageItem messageItem, MessageObj obj) {
        if (!mCanPopUpFaPage) {
            LogUtils.info(TAG, "Not in calling page,The redPkt can't pop");
            return;
        }
        RedPktData redPktData = new RedPktData();
        redPktData.setRpStatus(0);
        redPktData.setMessageId(messageItem.getId());
        LogUtils.info("sendAccountId:" + LogUtils.toLogSafeId(messageItem.getSenderAccountId()));
        RedPktUtil.fillAndRequestRedPktInfo(redPktData, messageItem, true);

        List<RedPktData> redPktDataList = new ArrayList<>();
        redPktDataList.add(redPktData);
        Bundle bundle = new Bundle();
        bundle.putInt("redPacketType", 1);
        bundle.putBoolean("openPaForInCall", mCanPopUpFaPage);
        // When the in-call video open page is already current, the data goes to that page instead
        // of starting the open page again.
        if (!TextUtils.equals(mCurFaPageName, "pages/open_pkt/open_pkt_video")) {
            bundle.putString("paJson", GsonUtils.parseJsonString(redPktDataList));
            RedPktUtil.startRedPktOpenPage(bundle, true);
        } else {
            bundle.putString("netData", GsonUtils.parseJsonString(redPktDataList));
            RedPktUtil.sendDataToFa(108, "pages/open_pkt/open_pkt_video", bundle);
        }
    }

    /**
     * Reports one download result to the FA page stored with the pending entry. A null mediaKey
     * selects the message map and a non-null one the non-message map; with no entry it only logs.
     * Success sends the relative path fa_resource/<mediaId>. Failure sends an empty emoticon plus
     * the download info as JSON.
     */
    private void notifyFaEmoticons(boolean isSuccess, long msgId, String mediaId, String mediaKey) {
        String[] params = (mediaKey == null ? mDownloadMsgResMap : mDownloadNonMsgResMap).get(mediaId);
        if (params == null) {
            LogUtils.warn(TAG, "notifyFaEmoticons, but null params");
            return;
        }
        // The first stored value, passed as emoticonId by the entry points, goes into the download
        // info together with msgId, which the non-message path gives as -1.
        EmoticonDownloadInfo info = RedPktUtil.buildEmoticonDownloadInfo(msgId, params[0], mediaId, mediaKey);
        String pageName = params[1];
        Bundle bundle = new Bundle();
        if (isSuccess) {
            bundle.putString("emoticon", "fa_resource" + File.separator + info.getMediaId());
        } else {
            bundle.putString("emoticon", "");
            info.setMediaId(info.getMediaId());
            info.setRedPacketId(info.getRedPacketId());
            bundle.putString("emoticonDownloadInfo", JsonUtils.toJson(info));
        }
        bundle.putString("redPacketId", info.getRedPacketId());
        RedPktUtil.sendDataToFa(118, pageName, bundle);
    }

    /**
     * contains boxes the long, so a value already present is not added twice.
     */
    public void addOpeningRedPkt(long msgId) {
        if (!mOpeningRedPktList.contains(msgId)) {
            mOpeningRedPktList.add(msgId);
        }
    }

    public void clearLuckyMsg() {
        LogUtils.info(TAG, "clearLuckyMsg");
        callingRedMsgList.clear();
    }

    /**
     * Records the pending entry, registers the status callback and starts the media-service
     * download. With delayTime 0 it starts at once with the red-packet scenario; otherwise it
     * starts after delayTime ms on the main-thread handler, without a scenario. A repeated call
     * for the same media id replaces the stored values.
     */
    public void downloadAndUpdateEmoticonsForMsg(long msgId, String mediaId, String groupId, String emoticonId,
                                                 long delayTime) {
        mDownloadMsgResMap.put(mediaId, new String[] {emoticonId, groupId});
        LogUtils.info(TAG, "downloadAndUpdateEmoticonsForMsg, try download");
        HwMtsManager.getInstance().setDownloadStatusCallback(mDownloadStatusCallback);
        if (delayTime == 0) {
            String scenario = "mt_msg_download_redpkt";
            LogUtils.info(TAG, "scenario is:" + scenario);
            HwMtsManager.downloadFileByUser(msgId, mediaId, scenario);
            return;
        }
        mSystemNotifyHandler.postDelayed(new Runnable() {
            public void run() {
                HwMtsManager.downloadFileByUser(msgId, mediaId);
            }
        }, delayTime);
    }

    /**
     * A media id that is already pending is refused, so the same file is not fetched twice. The
     * entry is added before the URL request, so later calls see it at once.
     */
    public void downloadAndUpdateEmoticonsForNonMsg(String groupId, String mediaId, String mediaKey, String emoticonId) {
        if (mDownloadNonMsgResMap.containsKey(mediaId)) {
            LogUtils.info(TAG, "downloadAndUpdateEmoticonsForNonMsg, file is already in downloading: " +
                LogUtils.toLogSafeString(mediaId));
            return;
        }
        mDownloadNonMsgResMap.put(mediaId, new String[] {emoticonId, groupId});
        String reqData = buildEmoticonsReqData(mediaId);
        getMtsEmoticonsRealUrl(reqData, mediaId, mediaKey);
    }

    public String getCurrentFaPageName() {
        return mCurFaPageName;
    }

    /**
     * Builds and caches <external files dir>/fa_resource on first use, creating the directory if
     * missing. A failed mkdirs only logs; the path is still cached and returned.
     */
    public String getFaResDir() {
        if (!TextUtils.isEmpty(mFaResDir)) {
            return mFaResDir;
        }

        mFaResDir = mAppContext.getExternalFilesDir(null) + File.separator + "fa_resource";
        File faResFile = new File(mFaResDir);
        if (!faResFile.exists() && !faResFile.mkdirs()) {
            LogUtils.warn(TAG, "mkdirs fail");
        }

        return mFaResDir;
    }

    public static RedPktMgr getInstance() {
        return RedPktMgrSingleton.getInstance();
    }

    /**
     * Returns the list itself, not a copy, so callers read and change the live lucky list.
     */
    public List<Long> getLuckyMsgList() {
        return callingRedMsgList;
    }

    public int getLuckyRedPktNum() {
        return callingRedMsgList.size();
    }

    /**
     * True only for ids added by addOpeningRedPkt and not yet removed.
     */
    public boolean getOpenStatue(long reduPktID) {
        LogUtils.info(TAG, "getOpenStatue msgId:" + reduPktID + " " + mOpeningRedPktList.contains(reduPktID));
        return mOpeningRedPktList.contains(reduPktID);
    }

    /**
     * Never returns null: without loaded settings a new default RedPacketSettings is returned on
     * each call and not stored.
     */
    public RedPacketSettings getRedPktLimitSettings() {
        if (mRedPktLimitSettings == null) {
            return new RedPacketSettings();
        }
        return mRedPktLimitSettings;
    }

    /**
     * Empty when no context was set, it was removed, or the weak reference was cleared by garbage
     * collection.
     */
    public Optional<Context> getStartFaContext() {
        if (mActivityContext == null) {
            return Optional.empty();
        } else {
            return Optional.ofNullable(mActivityContext.get());
        }
    }

    /**
     * On a worker thread it starts the config refresh. Only on the first run, while the time is
     * still -1, it restores the last update time and the limit settings from the config table.
     * Every run then clears the files under fa_resource/photo.
     */
    public void initRedPacketConfig() {
        LogUtils.info(TAG, "initRedPacket");
        ThreadExecutor.getInstance().execute(() -> {
            requestConfigSetInfo();
            if (mRpSettingLastUpdateTime < 0) {
                //尝试读取上一次获取rp setting配置的时间
                String strLastTime = DeviceMessageDbManager.getInstance().queryConfigTable(LAST_UPDATE_SETTING);
                try {
                    // Long.parseLong throws NumberFormatException for null or non-numeric text, so
                    // a missing or corrupt row is deleted and the time set to 0, which lets
                    // updateRedPktSettingIfNeeded fetch from the cloud.
                    mRpSettingLastUpdateTime = Long.parseLong(strLastTime);
                } catch (NumberFormatException e) {
                    LogUtils.error(TAG, "parse time string exception.");
                    DeviceMessageDbManager.getInstance().deleteConfigTable(LAST_UPDATE_SETTING);
                    mRpSettingLastUpdateTime = 0;
                }

                //尝试读取上一次rp setting配置
                String redPktLimitSettingJson = DeviceMessageDbManager.getInstance()
                    .queryConfigTable(RED_PKT_LIMIT_SETTING);
                mRedPktLimitSettings = JsonUtils.fromJson(redPktLimitSettingJson, RedPacketSettings.class);
                // Stored JSON that fails to parse is deleted; an empty value leaves nothing to
                // delete, and the settings stay null.
                if (mRedPktLimitSettings == null && !TextUtils.isEmpty(redPktLimitSettingJson)) {
                    DeviceMessageDbManager.getInstance().deleteConfigTable(RED_PKT_LIMIT_SETTING);
                }
                LogUtils.info(TAG, "rp setting last update time = " + mRpSettingLastUpdateTime +
                    ", null setting ? " + (mRedPktLimitSettings == null));
            }
            String path = getInstance().getFaResDir() + File.separator + "photo";
            FileUtils.deleteFiles(new File(path), null);
        });
    }

    /**
     * Linear search of the lucky list; redMsgId is unboxed, so values are compared.
     */
    public boolean messageIsExist(long id) {
        for (Long redMsgId : callingRedMsgList) {
            if (id == redMsgId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Passes the current lucky count and the call flag to the listener, if one is set.
     */
    public void refreshLucky(boolean isCalling) {
        if (refreshLuckyListener != null) {
            LogUtils.info(TAG, "refreshLucky");
            refreshLuckyListener.refreshLuckyNum(getLuckyRedPktNum(), isCalling);
        } else {
            LogUtils.info(TAG, "refreshLuckyListener is null");
        }
    }

    /**
     * Removes every occurrence of the id from the lucky list.
     */
    public void removeLuckyMsg(long templateId) {
        callingRedMsgList.removeIf(id -> id == templateId);
    }

    /**
     * The long is boxed, so List.remove(Object) is chosen and the value itself is removed, not the
     * element at that index.
     */
    public void removeOpeningRedPkt(long msgId) {
        if (mOpeningRedPktList.contains(msgId)) {
            mOpeningRedPktList.remove(msgId);
        }
    }

    public void removeRefreshLuckyListener() {
        refreshLuckyListener = null;
    }

    /**
     * A null argument clears the reference unconditionally. Otherwise it is cleared only while it
     * still points at this same context, so an older context cannot clear one that
     * setStartFaContext has since stored.
     */
    public void removeStartFaContext(@Nullable Context currentContext) {
        if (currentContext == null) {
            LogUtils.info(TAG, "set to fa Context null");
            mActivityContext = null;
        } else if (mActivityContext != null && mActivityContext.get() == currentContext) {
            LogUtils.info(TAG, "remove current faContext null");
            mActivityContext = null;
        } else {
            LogUtils.info(TAG, "can't set remove current context");
        }
    }

    /**
     * On a worker thread it reads the locally stored capability config for this device's
     * communication id and copies the red-packet switch, payment switch, retry count and interval
     * into AppConfig. It then registers or unregisters the message receivers according to
     * AppConfig's red-packet flag.
     */
    public void requestConfigSetInfo() {
        LogUtils.info(TAG, "requestConfigSetInfo");
        ThreadExecutor.getInstance().execute(() -> {
            String comId = SharedPreferencesUtils.getDeviceCommunicationID(AppHolder.getInstance().getContext());
            if (TextUtils.isEmpty(comId)) {
                LogUtils.warn(TAG, "requestConfigSetInfo, comId is empty ");
                return;
            }

            Optional<Bundle> bundle = RedPktRequestMgr.getLocalConfigSetInfo(comId);
            bundle.ifPresent(rpmsBundle -> {
                String str = BundleHelper.getString(rpmsBundle, "capabilitySetSwitch", "");
                if (TextUtils.isEmpty(str)) {
                    LogUtils.warn(TAG, "empty capabilitySetSwitch");
                    return;
                }

                String rpmsConfig = JsonHelper.getString(str, "rpmsConfig");
                if (!TextUtils.isEmpty(rpmsConfig)) {
                    boolean isRedPckConfig = JsonHelper.getBoolean(rpmsConfig, "switch");
                    boolean isHwPayConfig = JsonHelper.getBoolean(rpmsConfig, "hwPaySwitch");
                    int redPktRetryTimes = JsonHelper.getInt(rpmsConfig, "retryTimes");
                    long redPktTimeInterval = JsonHelper.getLong(rpmsConfig, "timeInterval");
                    LogUtils.info(TAG, "requestConfigSetInfo, isSupportRedPkt = " + isRedPckConfig +
                        ", isSupportHwPay = " + isHwPayConfig + ", redPktRetryTimes = " + redPktRetryTimes +
                        ", redPktTimeInterval = " + redPktTimeInterval);
                    AppConfig.getInstance().setSupportHwPay(isHwPayConfig);
                    AppConfig.getInstance().setSupportRedPkt(isRedPckConfig);
                    AppConfig.getInstance().setRedPktRetryTimes(redPktRetryTimes);
                    AppConfig.getInstance().setRedPktTimeIntreval(redPktTimeInterval);
                }
                // Runs even when rpmsConfig is missing, in which case the flag AppConfig already
                // held is used.
                setSupportRedPkt(AppConfig.getInstance().getSupportRedPkt());
            });
        });
    }

    public void setCallingPhoneNumber(String callingPhoneNumber) {
        mCallingPhoneNumber = callingPhoneNumber;
        mGroupId = "";
    }

    public void setCanPopUpFaPage(boolean canPopUp) {
        LogUtils.info(TAG, "setCanPopUpFaPage = " + canPopUp);
        mCanPopUpFaPage = canPopUp;
    }

    public void setCurrentFaPageName(String name) {
        LogUtils.info(TAG, "setCurrentPage " + name);
        mCurFaPageName = name;
    }

    /**
     * Clearing the thread id and phone number keeps handleReceivedRedPktMsg from looking up a
     * one-to-one thread while this group call is current.
     */
    public void setGroupId(String groupId) {
        this.mGroupId = groupId;
        mThreadId = 0;
        mCallingPhoneNumber = null;
        LogUtils.info(TAG, "setGroupId:" + this.mGroupId);
    }

    public void setInCall(boolean inCall) {
        this.inCall = inCall;
    }

    /**
     * Stores the settings, inserting the config row when none was loaded in memory and updating it
     * otherwise. It notifies the FA page once if a refresh was pending, then stamps the update
     * time as the start of the current local day.
     */
    public void setRedPktLimitSettings(@NonNull RedPacketSettings setting) {
        LogUtils.info(TAG, "setRedPktLimitSettings");
        if (mRedPktLimitSettings == null) {
            DeviceMessageDbManager.getInstance().insertConfigTable(RED_PKT_LIMIT_SETTING, JsonUtils.toJson(setting));
        } else {
            DeviceMessageDbManager.getInstance().updateConfigTable(RED_PKT_LIMIT_SETTING, JsonUtils.toJson(setting));
        }

        mRedPktLimitSettings = setting;
        if (isNeedNotifyFa) {
            RedPktUtil.notifyFaCloudSetting(isInGroupFa);
            isNeedNotifyFa = false;
            isInGroupFa = false;
        }

        // Calendar field 11 is HOUR_OF_DAY, so with minute and second also zeroed the stamp falls
        // on 00:00:00 of today. For example, settings saved at 15:30 are stamped at midnight, and
        // updateRedPktSettingIfNeeded allows the next refresh once a day has passed from that
        // midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        final int ZERO = 0;
        final int HOURS_TIME = 11;
        calendar.set(HOURS_TIME, ZERO);
        calendar.set(Calendar.MINUTE, ZERO);
        calendar.set(Calendar.SECOND, ZERO);
        // Insert when no stored time existed yet (-1 or 0); otherwise the existing row is updated.
        if (mRpSettingLastUpdateTime <= 0) {
            mRpSettingLastUpdateTime = calendar.getTime().getTime();
            DeviceMessageDbManager.getInstance().insertConfigTable(LAST_UPDATE_SETTING,
                String.valueOf(mRpSettingLastUpdateTime));
        } else {
            mRpSettingLastUpdateTime = calendar.getTime().getTime();
            DeviceMessageDbManager.getInstance().updateConfigTable(LAST_UPDATE_SETTING,
                String.valueOf(mRpSettingLastUpdateTime));
        }
    }

    public void setRefreshLuckyListener(RedPktHelperApi.RefreshLuckyListener refreshLuckyListener) {
        this.refreshLuckyListener = refreshLuckyListener;
    }

    /**
     * Held weakly, so this long-lived instance does not keep the activity alive after it finishes.
     */
    public void setStartFaContext(Context currentContext) {
        mActivityContext = new WeakReference<>(currentContext);
    }

    /**
     * When enabled, both red-packet message kinds are delivered to mSystemNotifyHandler; when
     * disabled, both receivers are removed. The emoticon resource check runs in either case.
     */
    public void setSupportRedPkt(boolean isHasRedPkt) {
        LogUtils.info(TAG, "setSupportRedPkt： " + isHasRedPkt);
        if (isHasRedPkt) {
            CaasKitMsgDispatcher.getInstance().registerReceiver("red_pkt_system_msg",
                mSystemNotifyHandler);
            CaasKitMsgDispatcher.getInstance().registerReceiver("red_pkt_msg",
                mSystemNotifyHandler);
        } else {
            CaasKitMsgDispatcher.getInstance().unregisterReceiver(
                "red_pkt_system_msg");
            CaasKitMsgDispatcher.getInstance().unregisterReceiver("red_pkt_msg");
        }
        StandardEmoticonsUtil.checkIfCopyResEmoticons(isHasRedPkt);
    }

    /**
     * Returns early when less than one day (86,400,000 ms) has passed since the last update. With
     * -1 or 0 the difference is at least the current server time, so the first call reaches the
     * cloud. Otherwise it marks the FA notification as pending and sends the request on a worker
     * thread.
     */
    public void updateRedPktSettingIfNeeded(boolean isInGroupFa) {
        LogUtils.info(TAG, "updateRedPktSettingIfNeeded");
        //读取上次更新时间
        if ((CaasUtil.getCurServerTime() - mRpSettingLastUpdateTime) < ONE_DAY) {
            return;
        }

        if (isNeedNotifyFa) {
            LogUtils.warn(TAG, "updateRedPktSettingIfNeeded is busy, please check code logic.");
        }

        LogUtils.info(TAG, "updateRedPktSettingIfNeeded call cloud.");
        // setRedPktLimitSettings reads and clears these flags, so the page is notified once, with
        // the group variant chosen here.
        isNeedNotifyFa = true;
        this.isInGroupFa = isInGroupFa;
        ThreadExecutor.getInstance().execute(() -> {
            //向服务器获取配置信息
            String comId = SharedPreferencesUtils.getDeviceCommunicationID(AppHolder.getInstance().getContext());
            if (TextUtils.isEmpty(comId)) {
                LogUtils.warn(TAG, "requestConfigSetInfo, comId is empty ");
                return;
            }
            RedPktRequestMgr.requestConfigSetInfo(comId);
        });
    }
}
