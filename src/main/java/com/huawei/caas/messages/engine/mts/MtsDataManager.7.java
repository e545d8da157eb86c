package com.huawei.caas.messages.engine.mts;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.fts.mode.FtsConstants;
import com.huawei.caas.messages.aidl.im.model.AccountInfo;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.im.model.ShareInfo;
import com.huawei.caas.messages.engine.common.AdvancedCommonUtils;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.hitrans.FtsMsgInfo;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.MessageDataManager;
import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.caas.messages.engine.mts.common.MtsMessageParams;
import com.huawei.caas.messages.engine.mts.utils.HwMtsUtils;
import com.huawei.caas.messages.engine.provider.MessageData;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.caas.messages.engine.provider.SqlUtil;

import java.util.ArrayList;
import java.util.List;

/*
 * Manages MTS message data: file transfer rows, message rows, resending of
 * MTS messages, and queueing of MTS database work on the handler.
 */
public class MtsDataManager {
    private static final String TAG = "MtsDataManager";

    private static Context sContext;

    private MtsDbHandler mMtsDbHandler;

    /**
     * Only new-pipeline MTS content is rewritten; other content keeps its text as the body. If
     * rewriting gives an empty body, the existing body is left as it was.
     */
    private void updateNewMtsMsgForInsert(HwMessageData hwMessageData, MessageData messageData) {
        String textContent = hwMessageData.getTextContent();
        if (!AdvancedCommonUtils.isNewMtsPipelineMsgContentType(hwMessageData.getMsgContentType(), textContent)) {
            messageData.setBody(textContent);
            return;
        }
        String updatedBody = HwMtsUtils.getBodyAfterUpdateFileContentList(textContent, null);
        if (TextUtils.isEmpty(updatedBody)) {
            return;
        }
        messageData.setBody(updatedBody);
    }

    /**
     * Every non-null file content becomes its own transfer row with the same msgId and fileId.
     * Null entries are skipped. An empty or null list sets nothing and returns false.
     */
    private static boolean updateNormalMediaFileTrans(MtsMessageParams messageParams, MessageData messageData) {
        List<MessageData.FileTrans> fileTransList = new ArrayList<>();
        List<MessageFileContent> fileContentList = messageParams.getFileContentList();
        if (fileContentList != null && !fileContentList.isEmpty()) {
            // The file id is narrowed from long to int before it is stored in each row.
            int fileId = (int) messageParams.getFileId();
            long msgId = messageParams.getMsgId();
            for (MessageFileContent fileContent : fileContentList) {
                if (fileContent != null) {
                    fileTransList.add(fillSingleFileTrans(msgId, fileId, fileContent));
                }
            }
            messageData.setFileTransList(fileTransList);
            return true;
        }
        Log.e(TAG, "updateNormalMediaFileTrans empty fileContentList");
        return false;
    }

    /**
     * Every file transfer row still at status 32 under the current account is set to 64.
     */
    private void updatePendingFileToFail() {
        Uri.Builder builder = getUriWithUserIdParam(MessageTable.FileTransfer.CONTENT_URI,
                HwMtsUtils.getAccountId());
        if (builder == null) {
            Log.e(TAG, "messageBuilder is null when updateSendingStatusToFail");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("transfer_status", 64);
        SqlUtil.update(sContext, builder.build(), values, "transfer_status = 32", null);
    }

    /**
     * File rows are failed before message rows; both updates are independent and each skips itself
     * if no URI builder is available.
     */
    private void updatePendingMessageToFail() {
        Log.i(TAG, "updatePendingFileStatusToFail");
        updatePendingFileToFail();
        updateSendingStatusToFail();
    }

    private void updateQueryFwdInfo(MtsMessageParams messageParams, String mediaId, FileStatus fileStatus) {
        int contentIndex = HwMtsUtils.getContentIndexByMediaNumInFwd(messageParams.getForwardMessageInfoList(),
                1023, mediaId);
        // -999 marks a content index that could not be resolved
        if (contentIndex == -999) {
            Log.e(TAG, "updateQueryFwdInfo contentIndex is error");
            return;
        }
        List<MessageFileContent> fileContentList = HwMtsUtils.getFileContentListByContentIndex(messageParams,
                contentIndex);
        // Only the first entry of the returned list is passed on to the forward status update.
        if (fileContentList != null && fileContentList.size() > 0) {
            updatefwdFileTransStatus(contentIndex, fileContentList.get(0), messageParams.getMsgId(), fileStatus);
            Log.i(TAG, "updateQueryFwdInfo ok fwd files mediaId " + mediaId + " msgId " + messageParams.getMsgId());
            return;
        }
        Log.e(TAG, "updateQueryFwdInfo fileContentList is null");
    }

    private void updateQueryMultiMediaInfo(MtsMessageParams messageParams, String mediaId, FileStatus fileStatus) {
        MessageFileContent fileContent;
        if (messageParams.isSplitMedia()) {
            fileContent = messageParams.getFileContent();
        } else {
            // This path assumes a non-empty list; a null or empty list throws here rather than
            // reaching the null check below.
            fileContent = messageParams.getFileContentList().get(0);
        }
        if (fileContent == null) {
            Log.e(TAG, "updateQueryMultiMediaInfo fileContent is null");
            return;
        }
        int transferStatus;
        // A local download query marks the file as ongoing (32); every other status writes -1.
        if (fileStatus == FileStatus.STATUS_LOCAL_DOWNLOAD_FILE_QUERY) {
            Log.i(TAG, "updateQueryMultiMediaInfo set fileStatus ongoing");
            transferStatus = 32;
        } else {
            transferStatus = -1;
        }
        fileContent.setFileTransferStatus(transferStatus);
        Uri.Builder builder = getUriWithUserIdParam(MessageTable.FileTransfer.CONTENT_URI,
                HwMtsUtils.getAccountId());
        if (builder == null) {
            Log.i(TAG, "updateQueryMultiMediaInfo: get uri builder fail.");
            return;
        }
        // The fileID parameter picks the row to update, and no selection is passed, so the row is
        // chosen by the URI parameters alone.
        builder.appendQueryParameter("fileID", String.valueOf(messageParams.getFileId()));
        ContentValues values = new ContentValues();
        values.put("transfer_status", transferStatus);
        Log.i(TAG, "updateQueryMultiMediaInfo values = " + MoreStrings.toSafeString(values.toString()));
        SqlUtil.update(sContext, builder.build(), values, null, null);
        Log.i(TAG, "updateQueryMultiMediaInfo ok mediaId " + mediaId + " msgId " + messageParams.getMsgId());
    }

    /**
     * Messages at status 32 with type 5 become status 64, type 4. Rows with error code 10000001
     * are left as they are.
     */
    private void updateSendingStatusToFail() {
        Uri.Builder builder = getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI,
                HwMtsUtils.getAccountId());
        if (builder == null) {
            Log.e(TAG, "messageBuilder is null when updateSendingStatusToFail");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("status", 64);
        values.put("type", 4);
        // The selection excludes rows with error code 10000001 from the fail update.
        SqlUtil.update(sContext, builder.build(), values,
                "status = 32 AND type = 5 AND error_code != 10000001", null);
    }

    private static void updateShareMsg(MessageData messageData, MtsMessageParams messageParams) {
        ShareInfo shareInfo = messageParams.getShareInfo();
        if (shareInfo == null) {
            Log.e(TAG, "share content without share info");
        } else {
            messageData.getShareInfo().setShareTitle(shareInfo.getShareTitle());
            messageData.getShareInfo().setShareUrl(shareInfo.getShareUrl());
            messageData.getShareInfo().setQuickPlayUrl(shareInfo.getQuickPlayUrl());
        }
    }

    /**
     * A split media message stores one transfer row for the large file, with the child files kept
     * as JSON on that row. If the large file is missing, nothing is set.
     */
    private static boolean updateSplitMediaFileTrans(MtsMessageParams messageParams, MessageData messageData) {
        List<MessageFileContent> fileContentList = messageParams.getFileContentList();
        if (fileContentList != null && !fileContentList.isEmpty()) {
            MessageFileContent hugeFileContent = messageParams.getFileContent();
            if (hugeFileContent == null) {
                Log.e(TAG, "updateSplitMediaFileTrans, hugeFileContent is null");
                return false;
            }
            int fileId = (int) messageParams.getFileId();
            long msgId = messageParams.getMsgId();
            List<MessageData.FileTrans> fileTransList = new ArrayList<>();
            MessageData.FileTrans fileTrans = fillSingleFileTrans(msgId, fileId, hugeFileContent);
            fileTrans.setChildFiles(GsonUtils.parseJsonString(fileContentList));
            fileTransList.add(fileTrans);
            messageData.setFileTransList(fileTransList);
            return true;
        }
        Log.e(TAG, "updateSplitMediaFileTrans, empty fileContentList");
        return false;
    }

    /**
     * For a multi-device message (flag 1) the remote party is the callee and recipient; otherwise
     * it is the caller and sender. Group service type 7 uses the group id as the remote id in both
     * cases.
     */
    private boolean updateThreadId(MtsMessageParams messageParams, MessageData messageData) {
        int msgServiceType = messageParams.getMsgServiceType();
        boolean isMultiDeviceMsg;
        if (messageParams.getMultiDeviceFlag() == 1) {
            isMultiDeviceMsg = true;
        } else {
            isMultiDeviceMsg = false;
        }
        AccountInfo callerAccountInfo = messageParams.getCallerAccountInfo();
        AccountInfo calleeAccountInfo = messageParams.getCalleeAccountInfo();
        String remoteAccountId = isMultiDeviceMsg
                ? calleeAccountInfo.getAccountId() : callerAccountInfo.getAccountId();
        String remotePhoneNum = isMultiDeviceMsg
                ? calleeAccountInfo.getPhoneNumber() : callerAccountInfo.getPhoneNumber();
        String remoteComId;
        if (msgServiceType == 7) {
            remoteComId = messageParams.getMsgGroupId();
        } else if (isMultiDeviceMsg) {
            remoteComId = messageParams.getRecipient();
        } else {
            remoteComId = messageParams.getSender();
        }
        int remoteDeviceType = isMultiDeviceMsg
                ? messageParams.getRecipientDevType() : messageParams.getSenderDevType();
        int threadType = MessageDataManager.getThreadType(msgServiceType, remoteDeviceType,
                messageParams.getMsgControl());
        Log.i(TAG,
                "updateThreadId, isMultiDeviceMsg: " + isMultiDeviceMsg + " remoteAccountId:"
                + MoreStrings.maskPhoneNumber(remoteAccountId)
                + " remotePhoneNum:" + MoreStrings.maskPhoneNumber(remotePhoneNum) + " remoteComId:"
                + MoreStrings.maskPhoneNumber(remoteComId) + " remoteDeviceType: " + remoteDeviceType);
        try {
            MessageDataManager.ThreadMessage threadMessage = MessageDataManager.getOrCreateThreadMsgCount(sContext,
                    remoteComId, remotePhoneNum, remoteAccountId, threadType, remoteDeviceType);
            messageData.setThreadId(threadMessage.threadId);
            messageData.setThreadMsgCount(threadMessage.msgCount);
            return true;
        } catch (IllegalArgumentException | IllegalStateException e) {
            Log.e(TAG, " sendMtsDownloadInfoToDb failed to get thread id");
            return false;
        }
    }

    private void updateVideoUrlForThumbDownload(ForwardMessageInfo forwardMessageInfo, ArrayList<String> urlList) {
        Log.i(TAG, "updateVideoUrlForThumbDownload");
        List<MessageFileContent> fileContentList = forwardMessageInfo.getFileContentList();
        if (fileContentList != null && fileContentList.size() >= 1) {
            MessageFileContent fileContent;
            // With two or more files the second entry is used as the video, otherwise the first. A
            // URL is added only when no thumbnail path is present.
            if (fileContentList.size() > 1) {
                fileContent = fileContentList.get(1);
            } else {
                fileContent = fileContentList.get(0);
            }
            if (fileContent != null && fileContent.getThumbPath() == null) {
                urlList.add(fileContent.getFileUrl());
                Log.i(TAG, "updateVideoUrlForThumbDownload success");
            }
            return;
        }
        Log.e(TAG, "updateVideoUrlForThumbDownload wrong list");
    }

    private void updatefwdFileTransStatus(int contentIndex, MessageFileContent fileContent, long msgId,
            FileStatus fileStatus) {
        // The row is addressed by msgId appended to the messages URI; no selection is passed, so
        // only that message's body is rewritten.
        Uri.Builder builder = ContentUris.withAppendedId(MessageTable.Messages.CONTENT_URI, msgId).buildUpon();
        builder.appendQueryParameter("userId", HwMtsUtils.getAccountId());
        // The stored message is read back and its forward list is used as the new body, so the
        // fileContent passed in only supplies the status.
        MtsMessageParams currentMtsMessageParams = mtsQueryInfo(msgId, null);
        if (currentMtsMessageParams == null) {
            Log.e(TAG, "currentMtsMessageParams is null");
            return;
        }
        List<ForwardMessageInfo> forwardMessageInfoList = currentMtsMessageParams.getForwardMessageInfoList();
        MessageFileContent currentMsgFileContent = HwMtsUtils.getFileContentByContentIndex(currentMtsMessageParams,
                contentIndex);
        if (currentMsgFileContent == null) {
            Log.e(TAG, "updatefwdFileTransStatus currentMsgFileContent is null");
            return;
        }
        // Only a local download query changes statuses; any other status rewrites the body without
        // changing them.
        if (fileStatus == FileStatus.STATUS_LOCAL_DOWNLOAD_FILE_QUERY) {
            Log.i(TAG, "updatefwdFileTransStatus set fileStatus ongoing");
            fileContent.setFileTransferStatus(32);
            currentMsgFileContent.setFileTransferStatus(fileContent.getFileTransferStatus());
        }
        // The body is rebuilt from the whole forward list as JSON, so every forward entry is
        // written again, not only the one that changed.
        fillTextContent(forwardMessageInfoList);
        try {
            ContentValues values = new ContentValues();
            values.put("body", GsonUtils.parseJsonString(forwardMessageInfoList));
            SqlUtil.update(sContext, builder.build(), values, null, null);
        } catch (SQLException e) {
            Log.e(TAG, "updatefwdFileTransStatus query error");
        }
    }

    /**
     * Rows start with status -1. After the bulk insert, the first row's file id is copied back to
     * messageParams, which assumes insertFileTransBulk fills in the ids.
     */
    private void writeTransToDb(MtsMessageParams messageParams) {
        if (messageParams == null) {
            Log.e(TAG, "writeTransToDb messageParams is null");
            return;
        }
        Log.i(TAG, "writeTransToDb msgId:" + messageParams.getMsgId());
        List<MessageData.FileTrans> fileTransList = new ArrayList<>();
        List<MessageFileContent> fileContents = messageParams.getFileContentList();
        if (fileContents == null || fileContents.isEmpty()) {
            Log.e(TAG, "writeTransToDb fileContents is null");
            return;
        }
        for (MessageFileContent fileContent : fileContents) {
            if (fileContent != null) {
                MessageData.FileTrans fileTrans = constructFileTrans(fileContent);
                fileTrans.setMessageId(messageParams.getMsgId());
                fileTrans.setTransferStatus(-1);
                fileTransList.add(fileTrans);
            }
        }
        insertFileTransBulk(fileTransList);
        if (fileTransList.size() > 0 && fileTransList.get(0) != null) {
            messageParams.setFileId(fileTransList.get(0).getFileId());
            Log.i(TAG, "writeTransToDb fileId:" + messageParams.getFileId());
        }
    }

    /**
     * Received messages go to the inbox. A multi-device message goes to the sent box with type 2,
     * unless it is a device chat card, which still goes to the inbox.
     */
    public Uri addDownloadFileInfoToBox(MessageData messageData, String remoteId, boolean isMultiDevice) {
        Uri insertUri;
        Log.i(TAG, "addDownloadFileInfoToBox, isMultiDevice:" + isMultiDevice + ", msgSeq: " + messageData.getSeq());
        if (!isMultiDevice || isDeviceChatCard(messageData)) {
            insertUri = MessageTable.Inbox.getContentUri();
        } else {
            insertUri = MessageTable.Sent.getContentUri();
            messageData.setType(2);
        }
        Uri.Builder builder = getUriWithUserIdParam(insertUri, HwMtsUtils.getAccountId());
        if (builder == null) {
            Log.i(TAG, "addDownloadFileInfoToBox: get uri builder fail.");
            return null;
        }
        // The thread type is computed from the message's own service type, device type and
        // control, and is passed as a query parameter together with the recipient.
        builder.appendQueryParameter("thread_type", String.valueOf(MessageDataManager.getThreadType(messageData.getMsgServiceType(), messageData.getDeviceType(), messageData.getMsgControl())));
        builder.appendQueryParameter("recipient", remoteId);
        ContentValues values = createDownloadFileInfoContentValues(messageData);
        long start = SystemClock.elapsedRealtime();
        Uri resultUri = SqlUtil.insert(sContext, builder.build(), values);
        Log.i(TAG, "addDownloadFileInfoToBox Mts message msgSeq: " + messageData.getSeq() + ", pastTime is " + (SystemClock.elapsedRealtime() - start));
        return resultUri;
    }

    public void executeResendMts(HwMessageData data, boolean isUpdateMessage) {
        try {
            // Every exit below closes the cursor: each early return closes it first, and the catch
            // closes it before rethrowing, keeping the original throwable and attaching any close
            // failure as suppressed.
            Cursor cursor = queryFileInfoByMessageId(data.getMsgId());
            try {
                if (cursor == null || cursor.getCount() == 0) {
                    Log.e(TAG, "handleResendMts error can not find the msgId " + data.getMsgId());
                    if (cursor != null) {
                        cursor.close();
                    }
                    return;
                }
                List<MessageFileContent> fileContentList = new ArrayList<>();
                Log.i(TAG, "handleResendMts msgId is: " + data.getMsgId());
                // The file id of each row overwrites the previous one, so after the loop data
                // carries the id of the last row returned.
                while (cursor.moveToNext()) {
                    long fileId = cursor.getLong(cursor.getColumnIndex("_id"));
                    data.setFileId(fileId);
                    // A single row with an invalid file name aborts the whole resend, even if the
                    // other rows are valid.
                    if (!FileUtils.isValidName(cursor.getString(cursor.getColumnIndex("file_name")))) {
                        Log.e(TAG, "handleResendMts msgId is: " + data.getMsgId() + " is invalid name");
                        cursor.close();
                        return;
                    }
                    MessageFileContent fileContent = constructMtsFileContentFromDb(cursor);
                    // Each file is marked with transfer status 1 before resending, whatever status
                    // it held in the database.
                    fileContent.setFileTransferStatus(1);
                    fileContentList.add(fileContent);
                    String childFileInfo = cursor.getString(cursor.getColumnIndex("children_files"));
                    // With send type 1 the child files stored on the row are added after the
                    // parent entry. This is only allowed when the message has exactly one file
                    // row; two or more rows with children abort the resend.
                    if (data.getSendType() == 1 && !TextUtils.isEmpty(childFileInfo)) {
                        if (cursor.getCount() == 1) {
                            List<MessageFileContent> childFileContentList = GsonUtils.parseArray(childFileInfo, MessageFileContent.class);
                            if (childFileContentList != null) {
                                fileContentList.addAll(childFileContentList);
                            }
                        } else {
                            Log.e(TAG, "Cannot support more than one big file in one message.");
                            cursor.close();
                            return;
                        }
                    }
                    // File paths are cleared only when the message is regenerated; an update keeps
                    // the stored paths.
                    if (!isUpdateMessage) {
                        updateFilePathToNull(fileId);
                    }
                }
                // The content list is attached only after every row has been read, so the resend
                // sees the full list.
                data.setFileContentList(fileContentList);
                if (isUpdateMessage) {
                    updateMessageAndResend(data);
                } else {
                    regenerateMessageAndResend(data);
                }
                cursor.close();
            } catch (Throwable th) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
        } catch (SQLException e) {
            Log.e(TAG, "handleResendMts sql exception");
        }
    }

    /**
     * Handler message 11 queues a cancel request; the work runs on the DB handler, not on the
     * caller's thread.
     */
    public void getCancelDownloadMtsMessageInfo(long messageId, String mediaId) {
        Bundle bundle = new Bundle();
        bundle.putLong("messageId", messageId);
        bundle.putString("mediaId", mediaId);
        this.mMtsDbHandler.obtainMessage(11, bundle).sendToTarget();
    }

    /**
     * Handler message 5 queues a download request. The priority is stored under the key
     * "key_priority".
     */
    public void getDownloadMtsMessageInfo(long messageId, String mediaId, int key_priority) {
        Bundle bundle = new Bundle();
        bundle.putLong("messageId", messageId);
        bundle.putString("mediaId", mediaId);
        bundle.putInt("key_priority", key_priority);
        this.mMtsDbHandler.obtainMessage(5, bundle).sendToTarget();
    }

    public MessageFileContent getFtsFileContentByMsgId(long messageId) {
        return makeNewFileContentByMessageId(messageId);
    }

    /**
     * The message info is returned even if the file query fails or finds no rows. A valid P2P
     * status from the FTS info replaces the file's transfer status.
     */
    public HwMessageData getFtsMessageData(long messageId) {
        HwMessageData messageInfo = MessageDataManager.getMessageInfo(sContext, messageId, true);
        try {
            Cursor cursor = queryFileInfoByMessageId(messageId);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        MessageFileContent fileContent = makeNewFileContent(cursor);
                        // messageInfo from getMessageInfo is dereferenced here without a null
                        // check.
                        FtsMsgInfo ftsMsgInfo = GsonUtils.parseObject(messageInfo.getFtsOpInfo(), FtsMsgInfo.class);
                        if (fileContent != null && ftsMsgInfo != null
                                && FtsConstants.isP2pStatus(ftsMsgInfo.getP2pStatus())) {
                            fileContent.setFileTransferStatus(ftsMsgInfo.getP2pStatus());
                        }
                        messageInfo.setFileContent(fileContent);
                    }
                } catch (Throwable th) {
                    try {
                        cursor.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
                cursor.close();
            }
        } catch (SQLException e) {
            Log.e(TAG, "getFtsMessageData: SQLException");
        }
        return messageInfo;
    }

    /**
     * Handler codes 4, 10 and 1 each queue their work on the DB handler rather than running it
     * here.
     */
    public void insertDownloadMtsInfoToDb(MtsMessageParams messageParams) {
        this.mMtsDbHandler.obtainMessage(4, messageParams).sendToTarget();
    }

    public void insertForwardMessageInfo(HwMessageData data) {
        this.mMtsDbHandler.obtainMessage(10, data).sendToTarget();
    }

    public void insertMtsInfoToDb(List<HwMessageData> dataList) {
        this.mMtsDbHandler.obtainMessage(1, dataList).sendToTarget();
    }

    /**
     * The bundle is changed in place: content type 42 is marked read (status 1), and any other
     * content type is left untouched.
     */
    public void msgIsHiddenReceive(Bundle bundle) {
        if (bundle == null) {
            Log.e(TAG, "msgIsHiddenReceive data is null");
            return;
        }
        int contentType = bundle.getInt("message_content_type");
        long msgSeq = bundle.getLong("message_seq", -1L);
        if (contentType == 42) {
            Log.i(TAG, "msgIsHiddenReceive hidden AOD file msgSeq:" + msgSeq);
            bundle.putInt("message_read_status", 1);
        }
    }
}
