package com.huawei.caas.messages.engine.mts;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.im.model.AccountInfo;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.engine.common.AdvancedCommonUtils;
import com.huawei.caas.messages.engine.im.FragmentDbHandler;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.MessageDataManager;
import com.huawei.caas.messages.engine.im.MessageSenderContainer;
import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.caas.messages.engine.mts.common.MtsMessageFileContent;
import com.huawei.caas.messages.engine.mts.common.MtsMessageParams;
import com.huawei.caas.messages.engine.mts.common.MtsThreadPool;
import com.huawei.caas.messages.engine.mts.task.MtsLocalProcessTask;
import com.huawei.caas.messages.engine.mts.utils.HwMtsUtils;
import com.huawei.caas.messages.engine.mts.utils.MtsLog;
import com.huawei.caas.messages.engine.plugin.HiTransPlugin;
import com.huawei.caas.messages.engine.provider.MessageData;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.caas.messages.engine.provider.SqlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MtsDataManager {
    private static Context sContext;

    /**
     * Stores a downloaded MTS message from message.obj, which must be an MtsMessageParams; the
     * cast fails on anything else.
     */
    private void sendMtsDownloadInfoToDb(Message message) {
        MtsMessageParams params = (MtsMessageParams) message.obj;
        Log.i("MtsDataManager", "sendMtsDownloadInfoToDb gMsgId " + params.getGlobalMsgId());
        if (params.isP2PContet()) {
            HiTransPlugin.getPlugin().fixP2pFileContent(sContext, params);
        }
        // A null result is turned into an IllegalArgumentException so that it goes through the
        // same catch path as insert failures: ack, clean the file map, reset the key, then return
        // without notifying.
        MessageData messageData = getDownloadMessageItemData(params);
        try {
            if (messageData == null) {
                throw new IllegalArgumentException("getDownloadMessageItemData error");
            }
            // Device chat cards are stored from the other side's point of view, so sender and
            // recipient are swapped and the message is marked unread before it is inserted.
            if (isDeviceChatCard(messageData)) {
                switchAccountAndSetUnread(messageData);
            }
            // P2P content flagged as multi-device (flag 1) skips both table inserts, but the key
            // reset, notification, ack and follow-up steps below still run for it.
            if (!(params.isP2PContet() && params.getMultiDeviceFlag() == 1)) {
                insertMtsToMsgTable(params, messageData);
                // Forwarded messages skip the file table here; only messages without a forward
                // list get file rows.
                if (params.getForwardMessageInfoList() == null) {
                    Log.i("MtsDataManager", "insertMtsToFileTable is not forwardMessage so need to insert file table");
                    insertMtsToFileTable(params, messageData);
                }
            }
        } catch (IllegalArgumentException e) {
            sendAckAndCleanFileMap(params);
            Log.e("MtsDataManager", "sendMtsDownloadInfoToDb IllegalArgumentException " + e.getMessage());
            // The key is reset on the failure path as well, so it is cleared whether or not the
            // inserts succeed.
            resetAesKey(params, messageData);
            return;
        }
        // Order matters on success: the key is reset before the notification is reported and
        // before the ack cleans the file map.
        resetAesKey(params, messageData);
        reportNotification(params, messageData);
        sendAckAndCleanFileMap(params);
        Log.i("MtsDataManager", "Perf_MTS download S8 insertDbSuccess" + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(params));
        // A message assembled from fragments asks the fragment handler (what 1) to deal with its
        // source id, but only after the insert has succeeded.
        if (params.isMsgSplicedFromFrg()) {
            String fragmentMsgId = params.getFragmentSourceMsgId();
            Handler fragmentHandler = FragmentDbHandler.getInstance();
            if (fragmentHandler != null) {
                fragmentHandler.obtainMessage(1, fragmentMsgId).sendToTarget();
            }
        }
        // Offline mode returns before the timeout retry, so thumbnails are never fetched again
        // while offline.
        if (params.isInOfflineMode()) {
            Log.e("MtsDataManager", "sendMtsDownloadInfoToDb is in OfflineMode no need retry");
            return;
        }
        if (params.isMsgTimeout()) {
            downloadTimeoutThumbFiles(params);
        }
    }

    /**
     * Tags every non-null FileTrans with the database message id and one shared transfer status. A
     * null or empty list is left unchanged.
     */
    private void setFileTransListMsgIdAndStatus(MessageData messageData, long msgId, int status) {
        List<MessageData.FileTrans> fileTransList = messageData.getFileTransList();
        if (fileTransList != null && fileTransList.size() != 0) {
            for (MessageData.FileTrans fileTrans : fileTransList) {
                if (fileTrans != null) {
                    fileTrans.setMessageId(msgId);
                    fileTrans.setTransferStatus(status);
                }
            }
        }
    }

    /**
     * Copies addressing, thread and service fields from the stored row onto the outgoing
     * HwMessageData. The multi-device flag is taken from params, not from the row.
     */
    private void setMessageData(MtsMessageParams params, HwMessageData messageData, MessageData msgData) {
        messageData.setSenderPhoneNumber(msgData.getNumber());
        messageData.setRecipientPhoneNumber(msgData.getRecipientNumber());
        messageData.setSenderAccountId(msgData.getAccountId());
        messageData.setRecipientAccountId(msgData.getRecipientAccountId());
        messageData.setSender(msgData.getAddress());
        messageData.setRecipient(msgData.getRecipient());
        messageData.setThreadId(msgData.getThreadId());
        messageData.setThreadMsgCount(msgData.getThreadMsgCount());
        messageData.setMsgServiceType(msgData.getMsgServiceType());
        messageData.setMultiDeviceFlag(params.getMultiDeviceFlag());
    }

    private void startLocalProcessTask(final List<HwMessageData> messageDataList) {
        for (final HwMessageData msgData : messageDataList) {
            // An id of -1 marks an entry with no database row, so it is skipped and no task is
            // queued for it.
            if (msgData != null && msgData.getMsgId() != -1) {
                Log.i("MtsDataManager", MtsLog.getSendMtsLog(msgData.getMsgId(), "Start to send new MTS."));
                MtsMsgSenderHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        MtsMessageParams messageParams = new MtsMessageParams(msgData);
                        MessageSenderContainer.getInstance().addMessageParam(messageParams);
                        Log.i("MtsDataManager", "startLocalProcessTask processId " + messageParams.getProcessId());
                        MtsMsgSenderController.getInstance().addPararmsToQueue(messageParams);
                        MtsMessageParams nextParams = MtsMsgSenderController.getInstance().peekNextMessageParams(
                                msgData.getMsgContentType());
                        if (nextParams != null) {
                            MtsThreadPool.getsInstance().executeNewTask(new MtsLocalProcessTask(nextParams, MtsDataManager.sContext));
                        }
                    }
                });
            }
        }
    }

    /**
     * Swaps address, account id and phone number between the sender and recipient fields, then
     * sets read to 0. The originals are saved first because each setter overwrites a field that is
     * still needed.
     */
    private void switchAccountAndSetUnread(MessageData messageData) {
        String sender = messageData.getAddress();
        String senderAccountId = messageData.getAccountId();
        String senderPhoneNumber = messageData.getNumber();
        messageData.setAddress(messageData.getRecipient());
        messageData.setAccountId(messageData.getRecipientAccountId());
        messageData.setNumber(messageData.getRecipientNumber());
        messageData.setRecipient(sender);
        messageData.setRecipientAccountId(senderAccountId);
        messageData.setRecipientPhoneNumber(senderPhoneNumber);
        messageData.setRead(0);
    }

    /**
     * Rebuilds each forwarded entry's file list as MtsMessageFileContent copies. This recurses
     * into nested forward lists for forward content types.
     */
    private void transferFwdMsgListAsMts(List<ForwardMessageInfo> forwardMessageInfoList) {
        Log.i("MtsDataManager", "transferFwdMsgListAsMts");
        for (ForwardMessageInfo mForwardMessageInfo : forwardMessageInfoList) {
            if (mForwardMessageInfo == null) {
                Log.e("MtsDataManager", "forwardMessageInfo is null");
            } else {
                List<MessageFileContent> mediaList = new ArrayList<>();
                int msgType = mForwardMessageInfo.getMsgContentType();
                if (AdvancedCommonUtils.isMediaContent(msgType, mForwardMessageInfo.getTextContent())) {
                    List<MessageFileContent> fileList = mForwardMessageInfo.getFileContentList();
                    if (fileList != null) {
                        int size = fileList.size();
                        Log.i("MtsDataManager", "transferFwdMsgListAsMts getForwardDownloadMediaIdList size " + size);
                        for (int i = 0; i < size; i++) {
                            MessageFileContent mFileContent = (MessageFileContent) mForwardMessageInfo.getFileContentList().get(i);
                            MessageFileContent mtsMessageFileContent = new MtsMessageFileContent(mFileContent);
                            Log.i("MtsDataManager", "transferFwdMsgListAsMts mtsMessageFileContent getFileAesKey "
                                + MoreStrings.maskPhoneNumber(mtsMessageFileContent.getFileAesKey()));
                            mediaList.add(mtsMessageFileContent);
                        }
                    }
                }
                if (HwMtsUtils.isForwardContent(msgType)) {
                    Log.i("MtsDataManager", "transferFwdMsgListAsMts list of list");
                    transferFwdMsgListAsMts(mForwardMessageInfo.getForwardMessageInfoList());
                }
                // Non-media entries end up with an empty list rather than keeping their original
                // files.
                mForwardMessageInfo.setFileContentList(mediaList);
                Log.i("MtsDataManager", "transferFwdMsgListAsMts setFileContentList");
            }
        }
    }

    private static void updateCommonInfo(MessageData messageData, MtsMessageParams param) {
        // For service type 7 the group id is used as the recipient; otherwise the plain recipient
        // is used.
        String recipient = param.getMsgServiceType() == 7 ? param.getMsgGroupId() : param.getRecipient();
        int msgServiceType = param.getMsgServiceType();
        messageData.setRecipient(recipient);
        // Stored as type 1, which this class uses for incoming rows.
        messageData.setType(1);
        messageData.setAddress(param.getSender());
        messageData.setContentType(param.getMsgContentType());
        messageData.setChatType(param.getChatType());
        messageData.setNotifyControl(param.getNotifyControl());
        messageData.setMsgControl(param.getMsgControl());
        messageData.setMsgServiceType(msgServiceType);
        messageData.setNumber(param.getSenderPhoneNumber());
        messageData.setMsgOpType(param.getMsgOptionType());
        messageData.setId(param.getMsgId());
        messageData.setMsgSeq(param.getMsgSeq());
        messageData.setRead(param.getRead());
        messageData.setDate(param.getMsgTime());
        messageData.setSentDate(param.getMsgTime());
        messageData.setSendType(param.getSendType());
        messageData.setDeviceType(param.getSenderDevType());
        // Any non-zero enable value is stored as 1, so both ack statuses are always 0 or 1. For
        // example, 2 is stored as 1.
        messageData.setDeliveryAckStatus(param.getDeliveryEnable() == 0 ? 0 : 1);
        messageData.setDisplayAckStatus(param.getDisplayEnable() == 0 ? 0 : 1);
        AccountInfo sender = param.getCallerAccountInfo();
        // The caller and callee account info, when present, override the number set from
        // getSenderPhoneNumber above.
        if (sender != null) {
            messageData.setAccountId(sender.getAccountId());
            messageData.setNumber(sender.getPhoneNumber());
        }
        AccountInfo recipientAccountInfo = param.getCalleeAccountInfo();
        if (recipientAccountInfo != null) {
            messageData.setRecipientAccountId(recipientAccountInfo.getAccountId());
            messageData.setRecipientPhoneNumber(recipientAccountInfo.getPhoneNumber());
        }
        messageData.setGroupId(param.getMsgGroupId());
        messageData.setGlobalMsgId(param.getGlobalMsgId());
        messageData.setPubKeySignature(param.getBase64SignatureByCloud());
        messageData.setMsgSignature(param.getBase64MsgSignature());
        messageData.setMsgConfig(param.getMsgConfig());
        messageData.setExtParams(param.getExtParams());
    }

    /**
     * Clears both local paths of one file row by writing empty strings, not null. Returns the
     * number of updated rows, or 0 if the URI cannot be built.
     */
    private int updateFilePathToNull(long fileId) {
        Uri.Builder uri = getUriWithUserIdParam(MessageTable.FileTransfer.CONTENT_URI, HwMtsUtils.getAccountId());
        if (uri == null) {
            Log.i("MtsDataManager", "updateFilePathToNull: get uri builder fail.");
            return 0;
        }
        uri.appendQueryParameter("fileID", String.valueOf(fileId));
        ContentValues contentValues = new ContentValues();
        contentValues.put("file_local_path", "");
        contentValues.put("thumb_local_path", "");
        return SqlUtil.update(sContext, uri.build(), contentValues, null, null);
    }

    private static boolean updateFileTrans(MtsMessageParams param, MessageData msgData) {
        Log.i("MtsDataManager", "updateFileTrans");
        // Split media and normal media use different file-trans update routines.
        if (param.isSplitMedia()) {
            return updateSplitMediaFileTrans(param, msgData);
        }
        return updateNormalMediaFileTrans(param, msgData);
    }

    private void updateFileTransInfo(Message message) {
        Object obj = message.obj;
        if (!(obj instanceof MtsMessageParams)) {
            Log.e("MtsDataManager", "updateFileTransInfo wrong message type");
            return;
        }
        MtsMessageParams params = (MtsMessageParams) obj;
        // File ids are keyed by display index. Entries with no matching id are skipped rather than
        // inserted.
        HashMap<Integer, Long> fileIdMap = queryFileIdMapByMessageId(params.getMsgId());
        List<MessageFileContent> fileContentList = params.getFileContentList();
        if (fileContentList == null) {
            return;
        }
        // Without a single primary file content, every list entry is written back row by row.
        // Otherwise buildWhenHasFileContent handles the list.
        if (params.getFileContent() == null) {
            for (MessageFileContent fileContent : fileContentList) {
                if (fileContent != null) {
                    Uri.Builder uri = getUriWithUserIdParam(MessageTable.FileTransfer.CONTENT_URI, HwMtsUtils.getAccountId());
                    if (uri == null) {
                        Log.i("MtsDataManager", "updateFileTransInfo: get uri builder fail.");
                    } else {
                        Long fileId = fileIdMap.get(fileContent.getFileDisplayIndex());
                        if (fileId == null) {
                            continue;
                        }
                        uri.appendQueryParameter("fileID", String.valueOf(fileId));
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("file_local_path", fileContent.getFilePath());
                        contentValues.put("thumb_local_path", fileContent.getThumbPath());
                        contentValues.put("aes_key", fileContent.getFileAesKey());
                        contentValues.put("file_uri", fileContent.getFileUrl());
                        contentValues.put("thumb_uri", fileContent.getThumbUrl());
                        contentValues.put("thumb_width", Integer.valueOf(fileContent.getThumbWidth()));
                        contentValues.put("thumb_height", Integer.valueOf(fileContent.getThumbHeight()));
                        contentValues.put("file_name", fileContent.getFileName());
                        contentValues.put("file_size", Long.valueOf(fileContent.getFileSize()));
                        // Hash columns are written only when non-empty, so existing stored hashes
                        // are not cleared by blank values.
                        if (!TextUtils.isEmpty(fileContent.getThumbHashCode())) {
                            contentValues.put("thumb_hash_code", fileContent.getThumbHashCode());
                        }
                        if (!TextUtils.isEmpty(fileContent.getCompressedHashCode())) {
                            contentValues.put("compressed_hash_code", fileContent.getCompressedHashCode());
                        }
                        if (!TextUtils.isEmpty(fileContent.getRealSentHash())) {
                            contentValues.put("real_sent_hash", fileContent.getRealSentHash());
                        }
                        SqlUtil.update(sContext, uri.build(), contentValues, null, null);
                        Log.i("MtsDataManager", "updateFileTransInfo processId " + params.getProcessId() + " update Success");
                    }
                }
            }
            return;
        }
        buildWhenHasFileContent(params.getFileContent(), fileContentList, fileIdMap);
    }

    private void updateFileTransStatusByStatusInfo(Message message) {
        Object obj = message.obj;
        if (!(obj instanceof StatusInfo)) {
            return;
        }
        final StatusInfo statusInfo = (StatusInfo) obj;
        long messageId = statusInfo.getMsgData().getId();
        final FileStatus fileStatus = statusInfo.getFileStatus();
        int msgStatus;
        int updateType;
        // Only two outcomes change state: a send error gives message status 64 with update type 4,
        // and MTS success gives status 0 with update type 2. Any other status returns with nothing
        // written.
        if (FileStatus.isFileTransStateSendError(fileStatus)) {
            msgStatus = 64;
            updateType = 4;
        } else if (fileStatus != FileStatus.STATUS_SEND_MTS_MSG_SUCCESS) {
            Log.i("MtsDataManager", "There is no such file status.");
            return;
        } else {
            msgStatus = 0;
            updateType = 2;
        }
        Log.i("MtsDataManager", "Update message " + messageId + " status to " + msgStatus);
        final HwMessageData messageData = new HwMessageData();
        messageData.setMsgId(messageId);
        messageData.setGlobalMsgId(statusInfo.getMsgData().getGlobalMsgId());
        messageData.setMsgTime(statusInfo.getMsgData().getDate());
        messageData.setMsgStatus(msgStatus);
        messageData.setBase64MsgSignature(statusInfo.getMsgData().getMsgSignature());
        messageData.setBase64SignatureByCloud(statusInfo.getMsgData().getPubKeySignature());
        messageData.setMsgContentType(statusInfo.getMsgData().getContentType());
        messageData.setMsgOptionType(statusInfo.getMsgData().getMsgOpType());
        // The file rows and the message table are updated before the listener is told, so the
        // listener sees the stored state.
        updateFileTransStatus(messageId, msgStatus);
        MessageDataManager.updateMessageTable(sContext, messageData, updateType, statusInfo.getStatusCode());
        // The listener is called on the sender handler's thread, not on the caller's thread.
        MtsMsgSenderHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Log.i("MtsDataManager", "Status of sending is  " + statusInfo.getStatusCode());
                MtsMsgSenderHandler.getInstance().getMtsSenderListener().reportProcessingStatus(messageData, fileStatus,
                    statusInfo.getStatusCode());
            }
        });
    }

    private List<ForwardMessageInfo> updateForwardMsgInfoListForCurrentParam(int index, MtsMessageParams smsParam,
        MtsMessageParams currentMtsMessageParams) {
        boolean isWithoutIndex = false;
        // An index of -1 means no particular file, so the forward list of the incoming params is
        // returned unchanged.
        if (index == -1) {
            isWithoutIndex = true;
        }
        if (isWithoutIndex) {
            return smsParam.getForwardMessageInfoList();
        }
        if (currentMtsMessageParams == null) {
            Log.e("MtsDataManager", "updateForwardMsgInfoListForCurrentParam currentMtsMessageParams is null");
            return null;
        }
        // Copies results from smsParam's file at this index onto the matching file of the current
        // params, then returns the current params' forward list. If either file is missing, null
        // is returned.
        MessageFileContent fileContent = HwMtsUtils.getFileContentByContentIndex(currentMtsMessageParams, index);
        MessageFileContent messageFileContentByContentIndex = HwMtsUtils.getFileContentByContentIndex(smsParam, index);
        if (messageFileContentByContentIndex == null || fileContent == null) {
            Log.e("MtsDataManager", "updateForwardMsgInfoListForCurrentParam msgFileContent is null");
            return null;
        }
        boolean isDownloadThumb = smsParam.isRetryDownloadThumb();
        Log.i("MtsDataManager", "updateForwardMsgInfoListForCurrentParam isDownloadThumb " + isDownloadThumb);
        // A thumbnail retry copies only the thumb path, thumb name and status. A full download
        // copies the file path instead.
        if (isDownloadThumb) {
            fileContent.setThumbPath(messageFileContentByContentIndex.getThumbPath());
            fileContent.setThumbName(messageFileContentByContentIndex.getThumbName());
            fileContent.setFileTransferStatus(messageFileContentByContentIndex.getFileTransferStatus());
            StringBuilder sb = new StringBuilder();
            sb.append("updateForwardMsgInfoListForCurrentParam temp ");
            sb.append(fileContent.getThumbPath());
            sb.append(fileContent.getFileTransferStatus());
            Log.i("MtsDataManager", sb.toString());
        } else {
            fileContent.setFilePath(messageFileContentByContentIndex.getFilePath());
            // A failed download update forces transfer status 64, whatever status the source file
            // reports.
            if (smsParam.getFileDownloadStatus() == FileStatus.STATUS_DOWNLOAD_UPDATE_FAIL) {
                fileContent.setFileTransferStatus(64);
                Log.i("MtsDataManager", "updateForwardMsgInfoListForCurrentParam set fail ");
            } else {
                fileContent.setFileTransferStatus(messageFileContentByContentIndex.getFileTransferStatus());
            }
        }
        return currentMtsMessageParams.getForwardMessageInfoList();
    }

    private void updateMessageAndResend(HwMessageData messageData) {
        Log.i("MtsDataManager", MtsLog.getResendMtsLog(messageData.getMsgId(), "Update the previous message and resend."));
        // Before resending, the old row is set to message status 32, its file rows get status 32,
        // and the thread time is refreshed.
        MessageDataManager.getInstance().updateMessageForResend(messageData.getMsgId(), 32, 5);
        MessageDataManager.getInstance().updateTimeInThreadTable(messageData.getThreadId());
        updateFileTransStatus(messageData.getMsgId(), 32);
        refreshFtsOpInfo(messageData);
        // Send type 1 is resent as a forward. The msg id is set to -1 after the forward info is
        // built, so the forward is treated as a new message.
        if (messageData.getSendType() == 1) {
            final HwMessageData forwardMessage = constructFwdMessage(messageData);
            long baseTime = addIndividualForwardParamsToSendMap(messageData);
            constructMtsForwardInfoList(forwardMessage, baseTime);
            Log.i("MtsDataManager", MtsLog.getResendMtsLog(messageData.getMsgId(), "Update the previous and resend. " + baseTime));
            forwardMessage.setMsgId(-1);
            MtsMsgSenderHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    MtsMsgSenderHandler.getInstance().forwardMtsFile(forwardMessage);
                    Log.i("MtsDataManager", "updateMessageAndResend forwardMtsFile processId " + forwardMessage.getProcessId());
                }
            });
            return;
        }
        List<HwMessageData> messageDataList = new ArrayList<>();
        messageDataList.add(messageData);
        // A normal resend marks the file copy and sends what 7 with the list to the sender
        // handler, then starts local processing for the same list.
        HiTransPlugin.getPlugin().checkAndSetPendingMsgId(messageData);
        MtsMsgSenderHandler.getInstance().markContentHasFileCopy(messageDataList);
        MtsMsgSenderHandler.getInstance().obtainMessage(7, messageDataList).sendToTarget();
        startLocalProcessTask(messageDataList);
    }

    private void updateMtsStatusLocal(Message message) {
        // message.obj holds a list of params, status code and message type; the status update is
        // followed by removal of the params from the handler.
        ArrayList<Object> params = (ArrayList) message.obj;
        if (params.size() < 2) {
            return;
        }
        Object msgParams = params.get(0);
        Object statusCode = params.get(1);
        Object messageType = params.get(2);
        if (!(msgParams instanceof MtsMessageParams) && !(statusCode instanceof Integer)
                && !(messageType instanceof Integer)) {
            return;
        }
        MtsMessageParams messageParams = (MtsMessageParams) msgParams;
        updateMtsStatus(messageParams, ((Integer) statusCode).intValue(), ((Integer) messageType).intValue());
        removeMsgParamsByHandler(messageParams);
    }
}
