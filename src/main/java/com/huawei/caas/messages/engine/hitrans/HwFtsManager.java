/*
 * Bridges the message engine and the file-transfer service for peer-to-peer file messages. init
 * builds one shared instance that holds an HwFtsHandler and the task records. The public static
 * entry points do nothing, or return false or 1, while no instance exists. Otherwise they turn
 * each request into a message or runnable on that handler, so work runs in post order on the
 * handler's thread. HiTransInfImpl is registered with HiTransPlugin, forwards plugin calls to the
 * private static helpers, and runs the cloud check that decides whether a file may be sent, with
 * its timeout posted on the same handler.
 */
package com.huawei.caas.messages.engine.hitrans;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.AppStateManager;
import com.huawei.caas.messages.aidl.common.GlobalMessageIdGenerator;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.fts.ICaasFtsService;
import com.huawei.caas.messages.aidl.fts.mode.ChannelStateListener;
import com.huawei.caas.messages.aidl.fts.mode.FileTransStateListener;
import com.huawei.caas.messages.aidl.fts.mode.FtsConstants;
import com.huawei.caas.messages.aidl.im.model.AccountInfo;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.aidl.mts.ICaasMtsService;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.common.CaasProcessIdManager;
import com.huawei.caas.messages.engine.common.EncryptUtil;
import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.hitrans.statistics.StatisticsUtils;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.MessageDataManager;
import com.huawei.caas.messages.engine.mts.HwMtsManager;
import com.huawei.caas.messages.engine.mts.MtsDataManager;
import com.huawei.caas.messages.engine.mts.utils.HwMtsCloudCallback;
import com.huawei.caas.messages.engine.plugin.HiTransPlugin;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.caas.messages.engine.provider.SqlUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HwFtsManager {
    private static final String TAG = HwFtsManager.class.getSimpleName();
    /**
     * Column positions in the projection built by updateFtsMessageData; they must follow the order
     * of that array.
     */
    private static final int FTS_OP_INFO_INDEX = 0;
    private static final int MESSAGE_ID_INDEX = 1;
    private static final int TRANS_STATUS_INDEX = 2;
    private static final String OR = " OR ";
    private static final String EQUALS = "=";
    /**
     * Sort suffix that keeps only the 100 rows with the highest _id.
     */
    private static final String DESC_LIMIT_100 = " DESC LIMIT 100";
    /**
     * Set once by init under the class lock; volatile so static entry points that read it without
     * the lock see the assigned instance.
     */
    private static volatile HwFtsManager sInstance;

    /**
     * Receives every queued request; posting through this one handler keeps requests in arrival
     * order.
     */
    private final HwFtsHandler mHwFtsHandler;
    /**
     * Shared task records, read by hasSendTask.
     */
    private final HwFtsTaskRecords mHwFtsTaskRecords;

    /**
     * Runs once, inside the lock in init. It sets up the service wrapper, statistics and records
     * before registering the login listener and the plugin implementation, so those callbacks can
     * only reach a fully built instance.
     */
    private HwFtsManager(Context context, ICaasFtsService iCaasFtsService) {
        HwFtsApi api = HwFtsApi.init(iCaasFtsService);
        mHwFtsHandler = new HwFtsHandler(context, api);
        StatisticsUtils.init(context);
        mHwFtsTaskRecords = HwFtsTaskRecords.getInstance();
        AppStateManager.addAppStateListener(new FtsStateListener());
        HiTransPlugin.setInterface(new HiTransInfImpl());
    }

    /**
     * Returns null and creates nothing when either argument is null. A later call keeps the
     * existing instance, including the context it was built with, and only swaps in the new
     * service and resets the HiTrans listener on the handler.
     */
    public static HwFtsManager init(Context context, ICaasFtsService iCaasFtsService) {
        if (iCaasFtsService == null || context == null) {
            Log.e(TAG, "create HwFtsManager params error" + iCaasFtsService + " " + context);
            return null;
        }
        Log.i(TAG, "init");
        synchronized (HwFtsManager.class) {
            if (sInstance == null) {
                sInstance = new HwFtsManager(context, iCaasFtsService);
            }
            HwFtsApi.updateService(iCaasFtsService);
            sInstance.mHwFtsHandler.resetHiTransListener();
            return sInstance;
        }
    }

    /**
     * Same service swap as a repeated init, but skipped when no instance has been built yet or the
     * service is null.
     */
    public static void updateService(ICaasFtsService service) {
        if (service == null || sInstance == null) {
            return;
        }
        Log.i(TAG, "updateService");
        HwFtsApi.updateService(service);
        sInstance.mHwFtsHandler.resetHiTransListener();
    }

    public static boolean hasSendTask() {
        if (sInstance == null) {
            return false;
        }
        return sInstance.mHwFtsTaskRecords.hasSendTask();
    }

    /**
     * The rewrite runs on the handler thread, after any messages already queued there.
     */
    public static void refreshAllTask(Context context) {
        if (sInstance == null || context == null) {
            Log.e(TAG, "refresh all task no instance or context is null");
            return;
        }
        sInstance.mHwFtsHandler.post(() -> updateFtsMessageData(context));
    }

    /**
     * Rewrites the target path of the first file of a P2P message so it differs per file size and
     * peer. The directory comes from the current path; when that is empty, it is a download
     * subdirectory for content type 26 or the per-user root otherwise. Nothing changes for non-P2P
     * messages, missing file content, size zero, no directory or an empty file name.
     */
    @SuppressWarnings("squid:S2583")
    private static void fixP2pFileContent(Context context, MessageParams messageParams) {
        if (messageParams == null || context == null || !messageParams.isP2PContet()) {
            return;
        }
        MessageFileContent messageFileContent = messageParams.getFileContent();
        if (messageFileContent == null) {
            List<MessageFileContent> statucFileContentList = messageParams.getFileContentList();
            if (statucFileContentList == null || statucFileContentList.isEmpty()) {
                return;
            }
            messageFileContent = statucFileContentList.get(0);
        }
        if (messageFileContent == null) {
            return;
        }
        long fileSize = messageFileContent.getFileSize();
        if (fileSize == 0) {
            return;
        }
        String currentFileDirectory = FileUtils.getFileDirectory(messageFileContent.getFilePath());
        if (TextUtils.isEmpty(currentFileDirectory)) {
            if (messageParams.getMsgContentType() == 26) {
                currentFileDirectory = FileUtils.createDownloadRootDirWithSubDir(context, "PP");
            } else {
                currentFileDirectory = FileUtils.getRootDirWithUserId(context);
            }
        }
        if (TextUtils.isEmpty(currentFileDirectory)) {
            Log.e(TAG, "fixP2pFileContent fail no directory.");
            return;
        }
        // Inbox messages use the sender as peer, others the recipient; a null peer hashes to 0, so
        // its hex part is "0".
        String contact = messageParams.isInboxMessage() ? messageParams.getSender() : messageParams.getRecipient();
        int hashCode = contact != null ? contact.hashCode() : 0;
        String fileName = messageFileContent.getFileName();
        if (TextUtils.isEmpty(fileName)) {
            Log.e(TAG, "file name is empty, just ignore");
            return;
        }
        // Names longer than 128 characters keep only their last 128, so the suffix at the end
        // survives the cut.
        int safeThreshold = 128;
        if (fileName.length() > safeThreshold) {
            Log.w(TAG, "file name length too long in fix p2p content, cut it into safe string");
            fileName = fileName.substring(fileName.length() - safeThreshold);
        }
        // The new name carries the file size and the peer's hash so each peer's file gets its own path
        String suffix = FileUtils.getFileSuffix(fileName);
        String noSuffixName = FileUtils.getFileNameNoSuffix(fileName);
        // For a file of 4096 bytes and a peer hash of 255, hexSize is "1000" and hexHash is "ff",
        // so base name "photo" becomes "photo_S1000ff" before appendSuffix puts the suffix back. A
        // negative hash yields eight hex digits.
        String hexSize = Long.toHexString(fileSize);
        String hexHash = Integer.toHexString(hashCode);
        String newFileName = FileUtils.appendSuffix(noSuffixName + "_S" + hexSize + hexHash, suffix);
        String filePath = FileUtils.appendPath(currentFileDirectory, newFileName);
        messageFileContent.setFilePath(filePath);
    }

    /**
     * Queues message 14 with the id boxed as the message object.
     */
    public static void waitWifiConnect(long messageId) {
        if (sInstance == null) {
            return;
        }
        sInstance.mHwFtsHandler.obtainMessage(14, Long.valueOf(messageId)).sendToTarget();
    }

    /**
     * Reports the deletion as user choice 6 through message 5; posting it first keeps it behind
     * earlier queued work.
     */
    public static void onMessageDeleted(Context context, HwMessageData messageParams) {
        if (sInstance == null || context == null || messageParams == null) {
            return;
        }
        sInstance.mHwFtsHandler.post(() -> sendMessage(5, 6, 0, messageParams));
    }

    /**
     * The choice methods from here on differ only in the code handed to sendUserChoice: 4 here,
     * then 17, 1, 2, 7, 9, 22 and 23.
     */
    public static void onTimeout(Context context, long messageId) {
        if (sInstance == null || context == null) {
            return;
        }
        sendUserChoice(context, 4, messageId);
    }

    public static void allowCellData(Context context, long messageId) {
        if (sInstance == null || context == null) {
            return;
        }
        sendUserChoice(context, 17, messageId);
    }

    public static void accept(Context context, long messageId) {
        if (sInstance == null || context == null) {
            return;
        }
        sendUserChoice(context, 1, messageId);
    }

    public static void reject(Context context, long messageId) {
        if (sInstance == null || context == null) {
            return;
        }
        sendUserChoice(context, 2, messageId);
    }

    public static void cancel(Context context, long messageId) {
        if (sInstance == null || context == null) {
            return;
        }
        sendUserChoice(context, 7, messageId);
    }

    public static void resend(Context context, long messageId) {
        if (sInstance == null || context == null) {
            return;
        }
        sendUserChoice(context, 9, messageId);
    }

    public static void resendAllowCellular(Context context, long messageId) {
        if (sInstance == null || context == null) {
            return;
        }
        sendUserChoice(context, 22, messageId);
    }

    public static void acceptWithAllowCellular(Context context, long messageId) {
        if (sInstance == null || context == null) {
            return;
        }
        sendUserChoice(context, 23, messageId);
    }

    /**
     * Queued as message 12; FtsStateListener also calls this on a stop or when the login reason is
     * 10.
     */
    public static void onLogout() {
        if (sInstance == null) {
            Log.e(TAG, "log out no instance");
            return;
        }
        sInstance.mHwFtsHandler.obtainMessage(12).sendToTarget();
    }

    /**
     * Old and new state travel in arg1 and arg2 of message 13.
     */
    public static void onLoginStateChange(int oldState, int newState) {
        if (sInstance == null) {
            Log.e(TAG, "login state change no instance");
            return;
        }
        sInstance.mHwFtsHandler.obtainMessage(13, oldState, newState).sendToTarget();
    }

    /**
     * Returns 0 when the listener is handed to the handler, and 1 when there is no instance or the
     * listener is null. The remove method below checks only the instance and passes a null
     * listener on.
     */
    public static int addChannelStateListener(ChannelStateListener listener) {
        if (sInstance == null || listener == null) {
            Log.e(TAG, "addChannelStateListener fail.");
            return 1;
        }
        sInstance.mHwFtsHandler.addChannelStateListener(listener);
        return 0;
    }

    public static int addFileTransStateListener(FileTransStateListener listener) {
        if (sInstance == null || listener == null) {
            Log.e(TAG, "addFileTransStateListener fail.");
            return 1;
        }
        sInstance.mHwFtsHandler.addFileTransStateListener(listener);
        return 0;
    }

    public static int removeFileTransStateListener(FileTransStateListener listener) {
        if (sInstance == null) {
            Log.e(TAG, "removeFileTransStateListener fail.");
            return 1;
        }
        sInstance.mHwFtsHandler.removeFileTransStateListener(listener);
        return 0;
    }

    /**
     * Helpers for the send-check timeout. Without an instance nothing is posted or removed, so the
     * timeout runnable does not run.
     */
    private static void postDelayTask(Runnable runnable, long time) {
        if (sInstance == null || runnable == null) {
            Log.e(TAG, "postDelayTask error");
            return;
        }
        sInstance.mHwFtsHandler.postDelayed(runnable, time);
    }

    private static void cancelDelayTask(Runnable runnable) {
        if (sInstance == null || runnable == null) {
            Log.e(TAG, "postDelayTask error");
            return;
        }
        sInstance.mHwFtsHandler.removeCallbacks(runnable);
    }

    /**
     * Only outgoing P2P messages get a pending send task.
     */
    private static void checkAndSetPendingMsgId(HwMessageData messageparams) {
        if (sInstance == null || messageparams == null || messageparams.isInboxMessage() || !messageparams.isP2PContet()) {
            return;
        }
        sInstance.mHwFtsHandler.createPendingSendTask(messageparams);
    }

    /**
     * Messages 10 here and 11 in prepareDownload carry the params as the message object. Neither
     * method checks the instance itself; sendMessage does.
     */
    private static void prepareSend(MessageParams messageParams) {
        if (messageParams == null) {
            return;
        }
        Log.i(TAG, "prepareSend " + messageParams.getMsgId());
        sendMessage(10, 0, 0, messageParams);
    }

    private static void prepareDownload(MessageParams messageParams) {
        if (messageParams == null) {
            return;
        }
        Log.i(TAG, "prepareDownload " + messageParams.getMsgId());
        sendMessage(11, 0, 0, messageParams);
    }

    /**
     * Ignored for data whose multi-device flag is 1. On the handler thread, it finds the local
     * message by the referenced global id and stops if that id is -1. It then loads the transfer
     * data for that id, copies in the incoming text and the peer (recipient for inbox, sender
     * otherwise), and queues message 6 with the user choice and extend id.
     */
    private static void replyUserChoice(Context context, HwMessageData hwMessageData) {
        if (sInstance == null || hwMessageData == null || hwMessageData.getMultiDeviceFlag() == 1) {
            return;
        }
        if (context == null) {
            return;
        }
        sInstance.mHwFtsHandler.post(() -> {
            MessageParams localMessageParams = MessageDataManager.getMessageInfoByGlobalMsgId(context, hwMessageData.getRefGlobalMsgId());
            if (localMessageParams.getMsgId() == -1) {
                Log.w(TAG, "handleReplyRemoteChoice can't find item");
                return;
            }
            MessageParams statusMessageParams = MtsDataManager.getInstance().getFtsMessageData(localMessageParams.getMsgId());
            Log.i(TAG, "reply user choice " + hwMessageData.getUserChoice() + " msgId " + statusMessageParams.getMsgId());
            statusMessageParams.setTextContent(hwMessageData.getTextContent());
            if (statusMessageParams.isInboxMessage()) {
                statusMessageParams.setRecipient(hwMessageData.getRecipient());
            } else {
                statusMessageParams.setRecipient(hwMessageData.getSender());
            }
            sendMessage(6, hwMessageData.getUserChoice(), hwMessageData.getExtendId(), statusMessageParams);
        });
    }

    /**
     * The transfer data is looked up on the handler thread, so it reflects state left by earlier
     * queued messages. The choice goes in arg1 of message 5.
     */
    public static void sendUserChoice(Context context, int userChoice, long messageId) {
        if (sInstance == null) {
            return;
        }
        sInstance.mHwFtsHandler.post(() -> {
            HwMessageData messageParams = MtsDataManager.getInstance().getFtsMessageData(messageId);
            Log.i(TAG, "send user choice " + userChoice + " msgId " + messageId);
            sendMessage(5, userChoice, 0, messageParams);
        });
    }

    /**
     * Shared path for queuing work; without an instance the request is dropped.
     */
    private static void sendMessage(int what, int arg1, int arg2, Object object) {
        if (sInstance == null) {
            return;
        }
        sInstance.mHwFtsHandler.obtainMessage(what, arg1, arg2, object).sendToTarget();
    }

    /**
     * Linear scan of the working states; true only on an exact match.
     */
    private static boolean checkP2pStatusIsInWork(int status) {
        for (int state : FtsConstants.WORKING_FTS_STATES) {
            if (status == state) {
                return true;
            }
        }
        return false;
    }

    /**
     * Changes the passed object: sets p2p status 1006 and version 2 before serialising it.
     */
    private static String getFtsOpInfoString(FtsMsgInfo ftsMsgInfo) {
        ftsMsgInfo.setP2pStatus(1006);
        ftsMsgInfo.setVersion((byte) 2);
        return GsonUtils.parseJsonString(ftsMsgInfo);
    }

    /**
     * Scans the newest 100 rows (highest _id) with content type 26 or 25 for the current account.
     * For each row whose transfer is still in a working state, it collects a new fts_op_info
     * value, then writes all of them in one batch.
     */
    private static void updateFtsMessageData(Context context) {
        Log.i(TAG, "update fts message start");
        String userId = SharedPreferencesUtils.getAccountId();
        if (TextUtils.isEmpty(userId)) {
            Log.e(TAG, "user id is invalid");
            return;
        }
        Uri uri = MessageTable.Messages.CONTENT_URI;
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("userId", userId);
        String[] projection = new String[] {"fts_op_info", "_id", "transfer_status"};
        ArrayMap<Long, String> updateContent = new ArrayMap<>();
        FtsMsgInfo ftsMsgInfo = new FtsMsgInfo();
        ftsMsgInfo.setP2pStatus(1006);
        // Default JSON for rows without stored info; it sets status 1006 but, unlike
        // getFtsOpInfoString, no version.
        String defaultFtsOpInfo = GsonUtils.parseJsonString(ftsMsgInfo);
        String selection = "content_type" + EQUALS + 26 + OR + "content_type" + EQUALS + 25;
        try (Cursor cursor = context.getContentResolver().query(builder.build(), projection, selection, null,
            "_id" + DESC_LIMIT_100)) {
            // A null or empty cursor returns here, so no batch update is made.
            if (cursor == null || cursor.getCount() == 0) {
                Log.w(TAG, "No p2p file just return");
                return;
            }
            while (cursor.moveToNext()) {
                String statusInfo = cursor.getString(FTS_OP_INFO_INDEX);
                // Rows without stored info are judged by the transfer_status column alone.
                if (TextUtils.isEmpty(statusInfo)) {
                    int p2pStatus = cursor.getInt(TRANS_STATUS_INDEX);
                    if (checkP2pStatusIsInWork(p2pStatus)) {
                        updateContent.put(cursor.getLong(MESSAGE_ID_INDEX), defaultFtsOpInfo);
                    }
                    continue;
                }
                FtsMsgInfo ftsMsgStatus = GsonUtils.parseObject(statusInfo, FtsMsgInfo.class);
                // Info that does not parse leaves the row untouched.
                if (ftsMsgStatus == null) {
                    Log.w(TAG, "invalid fts op info");
                    continue;
                }
                int p2pStatus = ftsMsgStatus.getP2pStatus();
                // When the stored status is not a P2P status, the transfer_status column decides
                // instead.
                if (!FtsConstants.isP2pStatus(p2pStatus)) {
                    p2pStatus = cursor.getInt(TRANS_STATUS_INDEX);
                }
                if (checkP2pStatusIsInWork(p2pStatus)) {
                    updateContent.put(cursor.getLong(MESSAGE_ID_INDEX), getFtsOpInfoString(ftsMsgStatus));
                }
            }
        } catch (SQLException exception) {
            Log.e(TAG, "updateFtsMessageData SQLException");
        } catch (SecurityException exception) {
            Log.e(TAG, "updateFtsMessageData SecurityException");
        }
        // Runs even after a caught query exception, with whatever entries were gathered before it;
        // an empty map gives an empty batch.
        updateFtsOpInfo(context, updateContent, builder.build());
        Log.w(TAG, "updateFtsMessageData end");
    }

    /**
     * Builds one update per entry, selected by _id, all against the same userId-scoped uri, and
     * applies them in a single applyBatch. Failures are only logged.
     */
    private static void updateFtsOpInfo(Context context, ArrayMap<Long, String> updateContent, Uri uri) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        Log.w(TAG, "updateFtsOpInfo size " + updateContent.size());
        for (Map.Entry<Long, String> entry : updateContent.entrySet()) {
            if (entry == null) {
                continue;
            }
            operations.add(ContentProviderOperation.newUpdate(uri)
                .withSelection("_id" + EQUALS + entry.getKey(), null)
                .withValue("fts_op_info", entry.getValue()).build());
        }
        try {
            context.getContentResolver().applyBatch(MessageTable.getAuthority(), operations);
        } catch (OperationApplicationException exception) {
            Log.e(TAG, "updateFtsOpInfo-OAE");
        } catch (RemoteException exception) {
            Log.e(TAG, "updateFtsOpInfo-RE");
        }
    }

    /**
     * Login listener registered by the constructor.
     */
    public static final class FtsStateListener extends AppStateManager.AppStateListener {
        private FtsStateListener() {
        }

        @Override
        public void onLoginStateChange(int oldState, int newState, int reason) {
            // Reason 10 is handled like a logout rather than a state change.
            if (reason == 10) {
                Log.w(TAG, "kick out, just kill all task");
                HwFtsManager.onLogout();
                return;
            }
            HwFtsManager.onLoginStateChange(newState, oldState);
        }

        @Override
        public void onStop(Bundle bundle) {
            HwFtsManager.onLogout();
        }
    }

    /**
     * Plugin implementation registered in the constructor. Most methods forward to the private
     * static helpers of the outer class.
     */
    public static final class HiTransInfImpl implements HiTransPlugin.HiTransInf {
        private static final int CLOUD_FILE_BLOCKED = 20502;
        private static final int CLOUD_USER_BLOCKED = 20501;

        /**
         * 60 * 1000 / 12 * 5 evaluates left to right as 5000 * 5 = 25000 ms, the wait for a cloud
         * reply.
         */
        private static final long TIME_OUT_TIME = 60 * 1000 / 12 * 5;

        private HiTransInfImpl() {
        }

        @Override
        public void checkAndSetPendingMsgId(HwMessageData messageParams) {
            HwFtsManager.checkAndSetPendingMsgId(messageParams);
        }

        /**
         * Clears fts_op_info to an empty string for row msgId, scoped by the userId query
         * parameter; skipped without a context or account id.
         */
        @Override
        public void updateForResend(Context context, long msgId) {
            if (context == null) {
                Log.w(TAG, "context is null do not call update for resend");
                return;
            }
            String userId = SharedPreferencesUtils.getAccountId();
            if (TextUtils.isEmpty(userId)) {
                Log.e(TAG, "user id is invalid");
                return;
            }
            Uri uri = ContentUris.withAppendedId(MessageTable.Messages.CONTENT_URI, msgId);
            Uri.Builder builder = uri.buildUpon();
            builder.appendQueryParameter("userId", userId);
            ContentValues values = new ContentValues();
            values.put("fts_op_info", "");
            SqlUtil.update(context, builder.build(), values, null, null);
        }

        @Override
        public void fixP2pFileContent(Context context, MessageParams messageParams) {
            HwFtsManager.fixP2pFileContent(context, messageParams);
        }

        @Override
        public void prepareSend(MessageParams messageParams) {
            HwFtsManager.prepareSend(messageParams);
        }

        @Override
        public void prepareDownload(MessageParams messageParams) {
            HwFtsManager.prepareDownload(messageParams);
        }

        @Override
        public void replyUserChoice(Context context, HwMessageData hwMessageData) {
            HwFtsManager.replyUserChoice(context, hwMessageData);
        }

        /**
         * Returns the callback id of the started check, or -1. Every -1 path except a null
         * callback also reports 1 to the callback. The file is the single file content, or the
         * first list entry when that is null.
         */
        @Override
        public long checkIfAllowSend(HiTransPlugin.HiTransCallback callback, MessageParams messageParams) {
            if (callback == null) {
                Log.e(TAG, "checkIfAllowSend error call back can't be null");
                return -1;
            } else if (messageParams == null) {
                Log.e(TAG, "checkIfAllowSend error messageParams is null");
                callback.onResult(1);
                return -1;
            } else {
                ICaasMtsService mtsService = HwMtsManager.getMtsService();
                if (mtsService == null) {
                    Log.e(TAG, "checkIfAllowSend error mts service is null");
                    callback.onResult(1);
                    return -1;
                }
                MessageFileContent fileContent = messageParams.getFileContent();
                if (fileContent == null) {
                    List<MessageFileContent> fileContentList = messageParams.getFileContentList();
                    if (fileContentList == null || fileContentList.isEmpty()) {
                        Log.e(TAG, "checkIfAllowSend error file content list is null or empty");
                        callback.onResult(1);
                        return -1;
                    }
                    fileContent = fileContentList.get(0);
                }
                if (fileContent == null) {
                    Log.e(TAG, "checkIfAllowSend error file content is null");
                    callback.onResult(1);
                    return -1;
                }
                return prepareCheck(mtsService, messageParams, fileContent, callback);
            }
        }

        /**
         * Builds the request from the own account id, a fast signature of the file path as file
         * id, the file name and the callee account id, if present. A missing piece makes the
         * entity invalid and reports 1.
         */
        private long prepareCheck(ICaasMtsService mtsService, MessageParams messageParams, MessageFileContent fileContent,
            HiTransPlugin.HiTransCallback callback) {
            String mineAccountId = SharedPreferencesUtils.getAccountId();
            String fileId = EncryptUtil.generateFastFileSignature(fileContent.getFilePath());
            String fileName = fileContent.getFileName();
            AccountInfo accountInfo = messageParams.getCalleeAccountInfo();
            List<String> receiverIds = new ArrayList<>();
            if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getAccountId())) {
                receiverIds.add(accountInfo.getAccountId());
            }
            CheckP2pFileCanBeSentEntity entity = new CheckP2pFileCanBeSentEntity(mineAccountId, fileId, fileName, receiverIds);
            if (!entity.isValid()) {
                Log.e(TAG, "StartCheck error entity is invalid");
                callback.onResult(1);
                return -1;
            }
            return startCheck(mtsService, callback, entity);
        }

        /**
         * Registers a one-off cloud callback under a fresh id, then sends the request. The caller
         * then hears 0 on success, 5 for CLOUD_USER_BLOCKED, 2 for CLOUD_FILE_BLOCKED, 4 for other
         * failures or after 25000 ms without a reply, and 3 if the request throws.
         */
        private long startCheck(ICaasMtsService mtsService, HiTransPlugin.HiTransCallback callback,
            CheckP2pFileCanBeSentEntity entity) {
            long callbackId = CaasProcessIdManager.next();
            // Timeout path: unregisters the callback so a later reply is not delivered through it.
            Runnable runnable = () -> {
                Log.w(TAG, "Time over, do not send p2p");
                HwMtsCloudCallback.getInstance().unregisterLocalCallback(callbackId);
                callback.onResult(4);
            };
            IRequestCallback requestCallback = new IRequestCallback<String>() {
                @Override
                public void onRequestSuccess(int requestType, String json) {
                    callback.onResult(0);
                    // Each reply path unregisters the callback and removes the pending timeout.
                    removeCallbackAndCancelRunnable(callbackId, runnable);
                }

                @Override
                public void onRequestFailure(int statusCode, String statusDescription) {
                    Log.w(TAG, "Check send p2p fail cloud status code " + statusCode);
                    if (statusCode == CLOUD_USER_BLOCKED) {
                        callback.onResult(5);
                    } else if (statusCode == CLOUD_FILE_BLOCKED) {
                        callback.onResult(2);
                    } else {
                        callback.onResult(4);
                    }
                    removeCallbackAndCancelRunnable(callbackId, runnable);
                }
            };
            HwMtsCloudCallback.getInstance().registerLocalCallback(callbackId, requestCallback);
            String param = GsonUtils.parseJsonString(entity);
            try {
                // The timeout is posted before the request is issued so an early reply can cancel
                // it; if requestByJson throws, the catch cancels it.
                postDelayTask(runnable, TIME_OUT_TIME);
                mtsService.requestByJson(callbackId, param, 5);
                return callbackId;
            } catch (RemoteException ex) {
                Log.e(TAG, "Check whether the P2P file can be sent remote exception");
                callback.onResult(3);
                removeCallbackAndCancelRunnable(callbackId, runnable);
                return -1;
            }
        }

        /**
         * True only for a P2P message whose stored info parses to status 1025 or 1024. In that
         * case, a new 32-character global id replaces the old one both on the passed object and in
         * the row's global_msg_id column. It returns false without a context, a P2P message, an
         * account id or stored info.
         */
        @Override
        public boolean checkIsP2pForceResend(Context context, HwMessageData messageParams) {
            boolean forceResend = false;
            if (context == null || messageParams == null || !messageParams.isP2PContet()) {
                return forceResend;
            }
            String userId = SharedPreferencesUtils.getAccountId();
            if (TextUtils.isEmpty(userId)) {
                Log.e(TAG, "user id is invalid");
                return forceResend;
            }
            String ftsOpInfo = messageParams.getFtsOpInfo();
            if (TextUtils.isEmpty(ftsOpInfo)) {
                return forceResend;
            }
            FtsMsgInfo ftsMsgInfo = GsonUtils.parseObject(ftsOpInfo, FtsMsgInfo.class);
            if (ftsMsgInfo != null && (ftsMsgInfo.getP2pStatus() == 1025
                || ftsMsgInfo.getP2pStatus() == 1024)) {
                forceResend = true;
            }
            if (forceResend) {
                String globalMsgId = GlobalMessageIdGenerator.generateRandomMsgId(32);
                messageParams.setGlobalMsgId(globalMsgId);
                Uri uri = ContentUris.withAppendedId(MessageTable.Messages.CONTENT_URI, messageParams.getMsgId());
                Uri.Builder builder = uri.buildUpon();
                builder.appendQueryParameter("userId", userId);
                ContentValues values = new ContentValues();
                values.put("global_msg_id", globalMsgId);
                SqlUtil.update(context, builder.build(), values, null, null);
                Log.i(TAG, "p2p file force resend, create global msg id " + globalMsgId);
            }
            return forceResend;
        }

        /**
         * Shared cleanup after a reply or a failed request; removing a runnable that already ran
         * has no effect on the handler.
         */
        private void removeCallbackAndCancelRunnable(long callbackId, Runnable runnable) {
            HwMtsCloudCallback.getInstance().unregisterLocalCallback(callbackId);
            cancelDelayTask(runnable);
        }
    }

    /**
     * Request body for the send check, turned into JSON by GsonUtils in startCheck.
     */
    public static final class CheckP2pFileCanBeSentEntity {
        private static final int FILE_NAME_MAX_LENGTH = 255;

        private String accountId;
        private String fileId;
        private String fileName;
        private List<String> receiverAccountIds;

        /**
         * Names over 255 characters keep their first 255, unlike the path fix, which keeps the
         * last 128.
         */
        private CheckP2pFileCanBeSentEntity(String accountId, String fileId, String fileName,
            List<String> receiverAccountIds) {
            this.accountId = accountId;
            this.fileId = fileId;
            if (!TextUtils.isEmpty(fileName) && fileName.length() > FILE_NAME_MAX_LENGTH) {
                this.fileName = fileName.substring(0, FILE_NAME_MAX_LENGTH);
            } else {
                this.fileName = fileName;
            }
            this.receiverAccountIds = receiverAccountIds;
        }

        /**
         * Valid only with a non-empty account id, file id and file name and at least one receiver;
         * prepareCheck adds at most one receiver, the callee.
         */
        public boolean isValid() {
            if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(fileId)
                || TextUtils.isEmpty(fileName) || receiverAccountIds == null
                || receiverAccountIds.isEmpty()) {
                return false;
            }
            return true;
        }
    }
}
