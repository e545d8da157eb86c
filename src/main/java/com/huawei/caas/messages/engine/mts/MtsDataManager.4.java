package com.huawei.caas.messages.engine.mts;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.net.Uri;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.GlobalMessageIdGenerator;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.im.model.AccountInfo;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.engine.common.AdvancedCommonUtils;
import com.huawei.caas.messages.engine.common.MeetimeCallBack;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.MessageDataManager;
import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.caas.messages.engine.mts.common.MtsForwardMessageInfo;
import com.huawei.caas.messages.engine.mts.common.MtsMessageParams;
import com.huawei.caas.messages.engine.mts.utils.HwMtsUtils;
import com.huawei.caas.messages.engine.mts.utils.MtsLog;
import com.huawei.caas.messages.engine.plugin.HiTransPlugin;
import com.huawei.caas.messages.engine.provider.MessageData;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.caas.messages.engine.provider.SqlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MtsDataManager {
    private static Context sContext;

    private void handleInsertForwardMessageInfo(Message msg) {
        Object obj = msg.obj;
        if (!(obj instanceof HwMessageData)) {
            return;
        }
        HwMessageData msgData = (HwMessageData) obj;
        Log.i("MtsDataManager", MtsLog.getForwardMtsLog(msgData.getMsgId(), "start forward mts message db operation."));
        List<ForwardMessageInfo> messageInfoList = msgData.getForwardMessageInfoList();
        if (messageInfoList == null) {
            Log.e("MtsDataManager", " Invalid forward info list.");
            return;
        }
        List<ForwardMessageInfo> mtsForwardMessageInfoList = new ArrayList<>();
        boolean isBlock = false;
        for (ForwardMessageInfo messageInfo : messageInfoList) {
            if (messageInfo == null) {
                Log.e("MtsDataManager", "handleInsertForwardMessageInfo messageInfo is null");
            } else {
                // Each entry gets its own copy of the parent message, so the content type set
                // below applies only to this entry.
                HwMessageData data = new HwMessageData(msgData);
                data.setRecipient(msgData.getRecipient());
                data.setSender(msgData.getSender());
                int contentType = messageInfo.getMsgContentType();
                data.setMsgContentType(contentType);
                data.setMsgGroupId(msgData.getMsgGroupId());
                // A 32-character global id is generated only when the copy has none, so an id that
                // already exists is kept.
                if (TextUtils.isEmpty(data.getGlobalMsgId())) {
                    data.setGlobalMsgId(GlobalMessageIdGenerator.generateRandomMsgId(32));
                }
                MtsForwardMessageInfo mtsForwardMessageInfo = insertForwardMsg(data, messageInfo);
                Log.i("MtsDataManager", new StringBuilder(128).append(" handleInsertForwardMessageInfo recipient = ")
                        .append(MoreStrings.toSafeString(data.getRecipient())).append(" sender = ")
                        .append(MoreStrings.toSafeString(data.getSender())).append(" contentType = ")
                        .append(contentType).append(" msgId = ").append(data.getMsgId()).toString());
                if (mtsForwardMessageInfo != null) {
                    mtsForwardMessageInfoList.add(mtsForwardMessageInfo);
                }
                if (MeetimeCallBack.handleSendMessageIsBlock(data.getMessageParams())) {
                    isBlock = true;
                    Log.i("MtsDataManager", "handleInsertForwardMessageInfo isBlock msgId: " + data.getMsgId());
                }
            }
        }
        // One blocked entry stops the whole batch from being sent, although every entry, blocked
        // or not, has already gone through insertForwardMsg.
        if (isBlock) {
            Log.i("MtsDataManager", "handleInsertForwardMessageInfo isBlock: " + isBlock);
            return;
        }
        // Entries for which insertForwardMsg returned null are left out, so the list written back
        // can be shorter than the input list.
        msgData.setForwardMessageInfoList(mtsForwardMessageInfoList);
        // The copy is taken before posting, so later changes to msgData do not reach the runnable
        // on the sender handler.
        HwMessageData sendMtsForwardMessageInfo = new HwMessageData(msgData);
        MtsMsgSenderHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                MtsMsgSenderHandler.getInstance().forwardMtsFile(sendMtsForwardMessageInfo);
                Log.i("MtsDataManager",
                        "handleInsertForwardMessageInfo forwardMtsFile processId " + sendMtsForwardMessageInfo.getProcessId());
            }
        });
    }

    private void handleUpdateCloudParamToForwardMessage(Message msg) {
        Log.i("MtsDataManager", "Update the parameters get from cloud to the forward message now.");
        Object obj = msg.obj;
        if (!(obj instanceof MtsMessageParams)) {
            Log.e("MtsDataManager", "update cloud parameters to forward message fail.");
            return;
        }
        MessageParams messageParams = (MtsMessageParams) obj;
        long msgId = messageParams.getMsgId();
        List<ForwardMessageInfo> forwardMessageInfoList = messageParams.getForwardMessageInfoList();
        if (forwardMessageInfoList == null) {
            Log.e("MtsDataManager",
                    "update cloud parameters to forward message fail, get forward message info list from messageParams fail.");
            return;
        }
        // Text content is filled before serializing, so the stored body JSON includes it.
        fillTextContent(forwardMessageInfoList);
        try {
            // The account id is added as the userId query parameter so the update targets the
            // current account's row with this msgId.
            Uri.Builder uriBuilder = ContentUris.withAppendedId(MessageTable.Messages.CONTENT_URI, msgId).buildUpon();
            uriBuilder.appendQueryParameter("userId", HwMtsUtils.getAccountId());
            ContentValues values = new ContentValues();
            values.put("body", GsonUtils.parseJsonString(forwardMessageInfoList));
            SqlUtil.update(sContext, uriBuilder.build(), values, null, null);
        } catch (SQLException e) {
            Log.e("MtsDataManager", "update cloud parameters to forward message fail, some error happenning.");
        }
    }

    private void handleUpdateForwardMessage(Message msg) {
        if (!isLegalUpdateForwardMessage(msg)) {
            return;
        }
        Object obj = msg.obj;
        if (!(obj instanceof ArrayList)) {
            Log.e("MtsDataManager", "handleUpdateForwardMessage message error.");
            return;
        }
        ArrayList infos = (ArrayList) obj;
        if (infos.size() <= 0) {
            Log.e("MtsDataManager", "handleUpdateForwardMessage first element is null.");
            return;
        }
        MtsMessageParams messageParams = (MtsMessageParams) infos.get(0);
        String selrctUserId = messageParams.getFwdOrMultiDownloadByUserId();
        List<ForwardMessageInfo> forwardMessageInfoList = messageParams.getForwardMessageInfoList();
        // The first element of msg.obj is always cast to MtsMessageParams; a list whose head is
        // another type throws ClassCastException here. A result of -1 means no entry in the
        // forward list matches, and the method stops before touching the database.
        int contentIndex = HwMtsUtils.getContentIndexByMediaNumInFwd(forwardMessageInfoList, 1023, selrctUserId);
        if (contentIndex == -1) {
            return;
        }
        long msgId = messageParams.getMsgId();
        Log.i("MtsDataManager", "handleUpdateForwardMessage msgId " + msgId + " contentIndex " + contentIndex);
        Uri.Builder uriBuilder = ContentUris.withAppendedId(MessageTable.Messages.CONTENT_URI, msgId).buildUpon();
        uriBuilder.appendQueryParameter("userId", HwMtsUtils.getAccountId());
        // The stored params for this msgId and user are merged with the incoming entry at
        // contentIndex. If either the stored params or the merged list is null, nothing is
        // written.
        MtsMessageParams messageParamsForUpdate = mtsQueryInfo(msgId, selrctUserId);
        List<ForwardMessageInfo> forwardMessageInfoListCurrent =
                updateForwardMsgInfoListForCurrentParam(contentIndex, messageParams, messageParamsForUpdate);
        if (messageParamsForUpdate == null || forwardMessageInfoListCurrent == null) {
            return;
        }
        messageParamsForUpdate.setForwardMessageInfoList(forwardMessageInfoListCurrent);
        fillTextContent(forwardMessageInfoListCurrent);
        MessageData messageData = getDownloadMessageItemData(messageParamsForUpdate);
        // An id of 0 is replaced with the id from the queried params, so any status report after
        // this points at the right message row.
        if (messageData != null && messageData.getId() == 0) {
            messageData.setId(messageParamsForUpdate.getMsgId());
            Log.e("MtsDataManager", "handleUpdateForwardMessage getMessageItemData fail");
        }
        try {
            ContentValues values = new ContentValues();
            values.put("body", GsonUtils.parseJsonString(forwardMessageInfoListCurrent));
            SqlUtil.update(sContext, uriBuilder.build(), values, null, null);
        } catch (SQLException e) {
            // On a failed body update the download-update failure is reported with -200, but the
            // method goes on to report the file status as well.
            reportMsgStatus(messageData, FileStatus.STATUS_DOWNLOAD_UPDATE_FAIL, -200, selrctUserId);
        }
        // The body update above has already run when the second element is missing, so a
        // one-element list still rewrites the row but skips the status report, AES key reset and
        // handler cleanup.
        if (infos.size() <= 1) {
            Log.e("MtsDataManager", "handleUpdateForwardMessage error second element not exits.");
            return;
        }
        Object fileDownloadStatusObj = infos.get(1);
        FileStatus fileDownloadStatus = messageParams.getFileDownloadStatus();
        // Stays -1 when the second element is absent as an Integer, so the reported status then
        // carries -1 as its result code.
        int resultCode = -1;
        if (fileDownloadStatusObj instanceof Integer) {
            resultCode = ((Integer) fileDownloadStatusObj).intValue();
        }
        reportMsgStatus(messageData, fileDownloadStatus, resultCode, selrctUserId);
        // The AES key is reset and the params are removed only after the status is reported, so
        // the report still sees them.
        resetAesKey(messageParams, messageData);
        removeMsgParamsByHandler(messageParams);
        Log.i("MtsDataManager", "Perf_MTS download S8 updateFwdSuccess" + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(messageParamsForUpdate));
    }

    /**
     * The context is stored statically before getInstance(), because the insert and update paths
     * read sContext.
     */
    public static void init(Context context) {
        sContext = context;
        getInstance();
    }

    private void insertFileTransBulk(List<MessageData.FileTrans> fileInfo) {
        Log.i("MtsDataManager", "insertFileTransBulk: Inserting file message into db");
        // An empty or null list returns before any uri is built or any batch is applied.
        if (fileInfo == null || fileInfo.size() == 0) {
            return;
        }
        Uri.Builder uriBuilder = getUriWithUserIdParam(MessageTable.FileTransfer.CONTENT_URI, HwMtsUtils.getAccountId());
        if (uriBuilder == null) {
            Log.i("MtsDataManager", "insertFileTransBulk: get uri builder fail.");
            return;
        }
        ArrayList<ContentProviderOperation> createInsertFilePendingOperations =
                createInsertFileTransOperations(uriBuilder.build(), fileInfo);
        ContentProviderResult[] results = applyFileBatchOperation(createInsertFilePendingOperations);
        // The fileId write-back pairs results[i] with fileInfo.get(i) by index, so it is skipped
        // entirely unless there is exactly one result per input entry.
        if (results == null || results.length != fileInfo.size()) {
            Log.e("MtsDataManager", "insertFileTransBulk failed, invalid applyBatch result");
            return;
        }
        for (int i = 0; i < results.length; i++) {
            MessageData.FileTrans fileTrans = fileInfo.get(i);
            if (fileTrans != null) {
                try {
                    // The new row id is the last path segment of the returned uri. An id that does
                    // not parse is logged and leaves that entry's fileId unset.
                    fileTrans.setFileId(Integer.parseInt(results[i].uri.getLastPathSegment()));
                } catch (NumberFormatException e) {
                    Log.e("MtsDataManager", "File id parse fail. id = " + i);
                }
            }
        }
    }

    /**
     * Returns null for content types the routing below does not recognise.
     * handleInsertForwardMessageInfo drops those entries from the forwarded list.
     */
    private MtsForwardMessageInfo insertForwardMsg(HwMessageData data, ForwardMessageInfo messageInfo) {
        MtsForwardMessageInfo mtsForwardMessageInfo;
        int msgContentType = messageInfo.getMsgContentType();
        switch (msgContentType) {
            case 1:
            case 19:
                mtsForwardMessageInfo = doTextForwardMsg(data, messageInfo);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 13:
            case 15:
            case 16:
            case 17:
            case 18:
            case 21:
            case 29:
            case 30:
            case 31:
                mtsForwardMessageInfo = doMtsForwardMsg(data, messageInfo);
                break;
            case 11:
            case 12:
                mtsForwardMessageInfo = doRecursionForwardMsg(data, messageInfo);
                break;
            // Unlisted types are checked against the new MTS pipeline before the new IM pipeline,
            // so a type that matches both is routed to the MTS path.
            default:
                String textContent = messageInfo.getTextContent();
                if (AdvancedCommonUtils.isNewMtsPipelineMsgContentType(msgContentType, textContent)) {
                    mtsForwardMessageInfo = doMtsForwardMsg(data, messageInfo);
                    break;
                } else if (AdvancedCommonUtils.isImNewPipelineMsgContentType(msgContentType, textContent)) {
                    mtsForwardMessageInfo = doTextForwardMsg(data, messageInfo);
                    break;
                } else {
                    Log.e("MtsDataManager", "Invalid content type");
                    mtsForwardMessageInfo = null;
                    break;
                }
        }
        return mtsForwardMessageInfo;
    }

    private void insertMessageIntoDb(Message msg) {
        boolean isBlock = false;
        // Unchecked cast: msg.obj must be a mutable List of HwMessageData, because blocked entries
        // are removed from it in place.
        List<HwMessageData> sendFileList = (List) msg.obj;
        Iterator<HwMessageData> it = sendFileList.iterator();
        while (it.hasNext()) {
            HwMessageData sendFileEntity = it.next();
            if (sendFileEntity != null) {
                Log.i("MtsDataManager", "handleMessageIntoDb senderPhoneNum: "
                        + MoreStrings.maskPhoneNumber(sendFileEntity.getSenderPhoneNumber())
                        + "  recepientNum: " + MoreStrings.maskPhoneNumber(sendFileEntity.getRecipientPhoneNumber())
                        + "   address:" + MoreStrings.toSafeString(sendFileEntity.getSender())
                        + "  mRecipient" + MoreStrings.toSafeString(sendFileEntity.getRecipient()));
                if (TextUtils.isEmpty(sendFileEntity.getGlobalMsgId())) {
                    sendFileEntity.setGlobalMsgId(GlobalMessageIdGenerator.generateRandomMsgId(32));
                }
                if (!insertSingleMsgData(sendFileEntity)) {
                    Log.e("MtsDataManager", "handleMessageIntoDb: insert message to db fail.");
                    // A msgId of -1 marks the entry as not stored. It stays in the list and is
                    // still passed to startLocalProcessTask after the failure is posted.
                    sendFileEntity.setMsgId(-1);
                    MtsMsgSenderHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            MtsMsgSenderHandler.getInstance().getMtsSenderListener()
                                    .reportProcessingStatus(sendFileEntity, FileStatus.STATUS_INSERT_DATABASE_FAIL, -200);
                        }
                    });
                } else {
                    // isBlock is overwritten for each entry, so only the current entry's result
                    // matters. Blocked entries are taken out through the iterator so they are not
                    // handed to startLocalProcessTask.
                    isBlock = MeetimeCallBack.handleSendMessageIsBlock(sendFileEntity.getMessageParams());
                    if (isBlock) {
                        Log.i("MtsDataManager", "insertMessageIntoDb sendMts isBlock sendFileList: " + sendFileEntity.toString());
                        it.remove();
                    } else {
                        HiTransPlugin.getPlugin().checkAndSetPendingMsgId(sendFileEntity);
                    }
                }
            }
        }
        startLocalProcessTask(sendFileList);
        Log.d("MtsDataManager", "handleMessageIntoDb: TimeNow " + System.currentTimeMillis());
    }

    private long insertMtsIntoMessageTable(MtsMessageParams messageParams, MessageData msgData) {
        if (msgData == null) {
            Log.e("MtsDataManager", " sendMtsDownloadInfoToDb msgData is null");
            return -1;
        }
        // A multi-device flag of exactly 1 selects the multi-device path of
        // addDownloadFileInfoToBox.
        Uri messageUri = addDownloadFileInfoToBox(msgData, msgData.getRecipient(), messageParams.getMultiDeviceFlag() == 1);
        if (messageUri != null) {
            return getMssageIdFromUri(messageUri);
        }
        Log.e("MtsDataManager", " sendMtsDownloadInfoToDb uri is null");
        return -1;
    }

    private void insertMtsToFileTable(MtsMessageParams messageParams, MessageData msgData) throws IllegalArgumentException {
        Log.i("MtsDataManager", "insertMtsToFileTable");
        // In offline mode only FileTrans rows are written, with status 8, and the download and
        // original-file decisions below are skipped.
        if (messageParams.isInOfflineMode()) {
            insertOfflineInfoToDb(msgData);
            Log.i("MtsDataManager", "insertMtsToFileTable success return");
            return;
        }
        int msgContentType = messageParams.getMsgContentType();
        boolean isMultiPicContent = HwMtsUtils.isMultiPicContent(msgContentType);
        boolean isMsgTimeout = messageParams.isMsgTimeout();
        FileStatus downloadStatus = messageParams.getFileDownloadStatus();
        // Multi-picture content always passes true. Other content asks needDownloadOriginal, based
        // on split media, content type and status.
        if (isMultiPicContent) {
            addFileMsgInfoToBox(msgData, true, isMsgTimeout, downloadStatus);
        } else {
            addFileMsgInfoToBox(msgData,
                    HwMtsUtils.needDownloadOriginal(messageParams.isSplitMedia(), msgContentType, downloadStatus),
                    isMsgTimeout, downloadStatus);
        }
    }

    private void insertMtsToMsgTable(MtsMessageParams messageParams, MessageData msgData) throws IllegalArgumentException {
        // For a duplicate global id, the old rows are deleted and insertion goes on when its
        // msgControl is nonzero. Otherwise the receive is rejected with IllegalArgumentException.
        if (MessageDataManager.hasDuplicatedMessage(sContext, messageParams.getGlobalMsgId())) {
            Log.w("MtsDataManager", "insertMtsToMsgTable, duplicated msgSeq " + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(messageParams));
            if (MessageDataManager.queryMsgControl(messageParams.getGlobalMsgId()) != 0) {
                Log.i("MtsDataManager", "handleMessageRecvCommon, old msg is strange need delete " + messageParams.getGlobalMsgId());
                MessageDataManager.getInstance().deleteMessagesByMessageGlobalMsgId(messageParams.getGlobalMsgId());
            } else {
                throw new IllegalArgumentException("insertMtsToMsgTable, duplicated msgSeq");
            }
        }
        // A false result from updateThreadId aborts the insert with an exception, and no row is
        // written.
        if (updateThreadId(messageParams, msgData)) {
            HwMessageData hwMessageData = new HwMessageData();
            setMessageData(messageParams, hwMessageData, msgData);
            MeetimeCallBack.handleRecvMessageShouldInsertByApp(hwMessageData, sContext);
            long messageId = insertMtsIntoMessageTable(messageParams, msgData);
            // -1 is the failure value from insertMtsIntoMessageTable. The failure is reported
            // before throwing, because the caller only sees the exception.
            if (messageId == -1) {
                reportMsgStatus(msgData, FileStatus.STATUS_DOWNLOAD_NOTIFICATION_FAIL, -200, null);
                throw new IllegalArgumentException("insertMtsToMsgTable getThreadId error messageId is null");
            }
            if (AdvancedCommonUtils.isShareMessage(messageParams.getMsgContentType())) {
                insertShareInfoToDb(msgData, messageId);
                Log.i("MtsDataManager", "insertMtsToFileTable isShareMessage");
            }
            // msgData and messageParams get the new id only after the share row is written.
            // insertShareInfoToDb takes the id as an argument for this reason.
            msgData.setId(messageId);
            messageParams.setMsgId(messageId);
        } else {
            throw new IllegalArgumentException("insertMtsToMsgTable getThreadId error gMsgId " + messageParams.getGlobalMsgId());
        }
    }

    private void insertOfflineInfoToDb(MessageData msgData) {
        List<MessageData.FileTrans> fileTransList;
        long messageId = msgData.getId();
        Log.i("MtsDataManager", "insertOfflineInfoToDb seq " + msgData.getSeq());
        // Nothing is inserted when the message id is -1 (not stored) or the FileTrans list is
        // null. Each non-null entry is linked to the message before the bulk insert.
        if (messageId != -1 && (fileTransList = msgData.getFileTransList()) != null) {
            for (MessageData.FileTrans fileTrans : fileTransList) {
                if (fileTrans != null) {
                    fileTrans.setMessageId(messageId);
                    fileTrans.setTransferStatus(8);
                    Log.i("MtsDataManager", "insertOfflineInfoToDb fileTrans: " + fileTrans.getTransferStatus());
                }
            }
            insertFileTransBulk(fileTransList);
        }
    }

    private void insertShareInfoToDb(MessageData msgData, long messageId) {
        Log.i("MtsDataManager", "insert share info to db, msgSeq: " + msgData.getSeq());
        ContentValues values = new ContentValues();
        values.put("message_id", Long.valueOf(messageId));
        // getShareInfo() is dereferenced without a check, so callers must only pass share messages
        // that carry share info.
        values.put("share_title", msgData.getShareInfo().getShareTitle());
        values.put("share_url", msgData.getShareInfo().getShareUrl());
        values.put("quick_play_url", msgData.getShareInfo().getQuickPlayUrl());
        Uri.Builder uriBuilder = getUriWithUserIdParam(MessageTable.Share.CONTENT_URI, HwMtsUtils.getAccountId());
        long start = SystemClock.elapsedRealtime();
        Uri imageUri = SqlUtil.insert(sContext, uriBuilder.build(), values);
        Log.i("MtsDataManager", "insertShareInfoToDb Mts message msgSeq: " + msgData.getSeq() + ", pastTime is "
                + (SystemClock.elapsedRealtime() - start));
        // A failed share insert is only logged; the message row inserted before it stays.
        if (imageUri == null) {
            Log.e("MtsDataManager", "insert share info db fail.");
        }
    }

    private boolean insertSingleMsgData(HwMessageData data) {
        int serviceType = data.getMsgServiceType();
        int recipientDevType = data.getRecipientDevType();
        int thraedType = MessageDataManager.getThreadType(serviceType, recipientDevType, data.getMsgControl());
        String phoneNumber = data.getRecipientPhoneNumber();
        String userId = data.getRecipientAccountId();
        // Missing phone numbers and account ids become empty strings, so the thread lookup and
        // AccountInfo never get null.
        if (phoneNumber == null) {
            phoneNumber = "";
        }
        if (userId == null) {
            userId = "";
        }
        // Only service type 11 records the callee account info on the message.
        if (serviceType == 11) {
            data.setCalleeAccountInfo(new AccountInfo(userId, phoneNumber));
        }
        try {
            MessageDataManager.ThreadMessage threadMsg = MessageDataManager.getOrCreateThreadMsgCount(sContext,
                    data.getRecipient(), phoneNumber, userId, thraedType, recipientDevType);
            data.setThreadId(threadMsg.threadId);
            data.setThreadMsgCount(threadMsg.msgCount);
            Log.d("MtsDataManager", "insertSingleMsgData mstsend msgCount:" + threadMsg.msgCount);
        } catch (IllegalArgumentException | IllegalStateException e) {
            Log.e("MtsDataManager", "insertSingleMsgData getOrCreateThreadId failed");
            return false;
        }
        MeetimeCallBack.handleSendMessageShouldInsertByApp(data, sContext);
        MessageData messageData = convertToMessageData(data);
        if (messageData == null) {
            Log.e("MtsDataManager", "get MessageData fail.");
            return false;
        }
        Log.i("MtsDataManager", "insertSingleMsgData recipient " + MoreStrings.toSafeString(messageData.getRecipient()));
        // -1 from getMtsDataMsgId means the row was not created. data keeps its old msgId in that
        // case.
        long messageId = getMtsDataMsgId(messageData);
        if (messageId != -1) {
            Log.i("MtsDataManager", "insertMessageIntoDb messageId " + messageId);
            data.setMsgId(messageId);
            return true;
        }
        Log.i("MtsDataManager", "insertMessageIntoDb failed messageId " + messageId);
        return false;
    }
}
