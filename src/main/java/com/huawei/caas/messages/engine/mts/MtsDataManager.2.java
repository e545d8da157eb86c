package com.huawei.caas.messages.engine.mts;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.im.model.AccountInfo;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.im.model.ShareInfo;
import com.huawei.caas.messages.engine.common.AdvancedCommonUtils;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.caas.messages.engine.im.MessageDataManager;
import com.huawei.caas.messages.engine.mts.common.MtsForwardMessageInfo;
import com.huawei.caas.messages.engine.mts.common.MtsMessageFileContent;
import com.huawei.caas.messages.engine.mts.utils.HwMtsUtils;
import com.huawei.caas.messages.engine.provider.MessageData;
import com.huawei.caas.messages.engine.provider.MessageData.FileTrans;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

// Builds and stores forwarded MTS messages and their file transfers, and converts and writes
// message records.
public class MtsDataManager {
    private static Context sContext = null;

    /**
     * Wraps a whole existing message as a single forward entry: the copy gets content type 11 and
     * a one-element forward list holding the original's type, service type, time, both account
     * triples, text, share info, single file, file list and nested forward list. The original
     * object is only read.
     */
    private HwMessageData constructFwdMessage(HwMessageData oriMessage) {
        HwMessageData fwdMessage = new HwMessageData(oriMessage);
        fwdMessage.setMsgContentType(11);
        ForwardMessageInfo forwardMessageInfo = new ForwardMessageInfo();
        forwardMessageInfo.setMsgContentType(oriMessage.getMsgContentType());
        forwardMessageInfo.setMsgServiceType(oriMessage.getMsgServiceType());
        forwardMessageInfo.setMsgTime(oriMessage.getMsgTime());
        AccountInfo fromAccount = new AccountInfo(oriMessage.getSenderAccountId(),
            oriMessage.getSenderPhoneNumber(), oriMessage.getSenderDevType());
        AccountInfo toAccount = new AccountInfo(oriMessage.getRecipientAccountId(),
            oriMessage.getRecipientPhoneNumber(), oriMessage.getRecipientDevType());
        forwardMessageInfo.setCallerAccountInfo(fromAccount);
        forwardMessageInfo.setCalleeAccountInfo(toAccount);
        forwardMessageInfo.setTextContent(oriMessage.getTextContent());
        forwardMessageInfo.setShareInfo(oriMessage.getShareInfo());
        forwardMessageInfo.setFileContent(oriMessage.getFileContent());
        forwardMessageInfo.setFileContentList(oriMessage.getFileContentList());
        forwardMessageInfo.setForwardMessageInfoList(oriMessage.getForwardMessageInfoList());
        List<ForwardMessageInfo> messageInfoList = new ArrayList<>();
        messageInfoList.add(forwardMessageInfo);
        fwdMessage.setForwardMessageInfoList(messageInfoList);
        // Copied onto the wrapper itself rather than into the forward entry, so later code that
        // reads the flag from the outer message still sees it.
        fwdMessage.setHasForwardMtsInfo(oriMessage.getHasForwardMtsInfo());
        return fwdMessage;
    }

    /**
     * Reads one file-transfer row into an MtsMessageFileContent. The cursor must already be on a
     * row and every named column must exist; a missing column gives index -1 and the getter
     * throws.
     */
    private MtsMessageFileContent constructMtsFileContentFromDb(Cursor cursor) {
        MtsMessageFileContent messageFileContent = new MtsMessageFileContent();
        String localPath = cursor.getString(cursor.getColumnIndex("file_local_path"));
        messageFileContent.setFilePath(localPath);
        long fileSize = cursor.getLong(cursor.getColumnIndex("file_size"));
        messageFileContent.setFileSize(fileSize);
        String fileSoundWave = cursor.getString(cursor.getColumnIndex("file_sound_wave"));
        messageFileContent.setFileSoundWave(fileSoundWave);
        String fileName = cursor.getString(cursor.getColumnIndex("file_name"));
        messageFileContent.setFileName(fileName);
        int fileDuration = cursor.getInt(cursor.getColumnIndex("file_duration"));
        messageFileContent.setFileDuration(fileDuration);
        String fileUri = cursor.getString(cursor.getColumnIndex("file_uri"));
        messageFileContent.setFileUrl(fileUri);
        int fileHeight = cursor.getInt(cursor.getColumnIndex("file_height"));
        messageFileContent.setFileHeight(fileHeight);
        int fileWidth = cursor.getInt(cursor.getColumnIndex("file_width"));
        messageFileContent.setFileWidth(fileWidth);
        String thumbPath = cursor.getString(cursor.getColumnIndex("thumb_local_path"));
        messageFileContent.setThumbPath(thumbPath);
        // The thumb name is not stored in the row; it is derived from the thumb path on every
        // read.
        messageFileContent.setThumbName(FileUtils.getFileName(thumbPath));
        String thumbUri = cursor.getString(cursor.getColumnIndex("thumb_uri"));
        messageFileContent.setThumbUrl(thumbUri);
        int thumbHeight = cursor.getInt(cursor.getColumnIndex("thumb_height"));
        messageFileContent.setThumbHeight(thumbHeight);
        int thumbWidth = cursor.getInt(cursor.getColumnIndex("thumb_width"));
        messageFileContent.setThumbWidth(thumbWidth);
        // Both upload statuses and upload sizes are reset to zero instead of being read, so the
        // rebuilt content always starts as not yet uploaded, whatever progress the stored row had.
        messageFileContent.setThumbUploadStatus(0);
        messageFileContent.setUploadStatus(0);
        messageFileContent.setFileUploadSize(0L);
        messageFileContent.setThumbFileUploadSize(0L);
        String fileAesKey = cursor.getString(cursor.getColumnIndex("aes_key"));
        messageFileContent.setFileAesKey(fileAesKey);
        double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
        messageFileContent.setLatitude(latitude);
        double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
        messageFileContent.setLongitude(longitude);
        messageFileContent.setFileNote(cursor.getString(cursor.getColumnIndex("file_note")));
        messageFileContent
            .setFileDisplayIndex(cursor.getInt(cursor.getColumnIndex("file_display_index")));
        messageFileContent.setFileMediaType(cursor.getInt(cursor.getColumnIndex("file_media_type")));
        messageFileContent.setShareFileType(cursor.getInt(cursor.getColumnIndex("share_file_type")));
        messageFileContent.setFileHashCode(cursor.getString(cursor.getColumnIndex("file_hash_code")));
        messageFileContent.setThumbHashCode(cursor.getString(cursor.getColumnIndex("thumb_hash_code")));
        messageFileContent
            .setCompressedHashCode(cursor.getString(cursor.getColumnIndex("compressed_hash_code")));
        messageFileContent.setRealSentHash(cursor.getString(cursor.getColumnIndex("real_sent_hash")));
        return messageFileContent;
    }

    /**
     * Replaces every forward entry with an MtsForwardMessageInfo tagged with the message id and
     * the given process id. Null entries are dropped, so the new list can be shorter than the old
     * one. A null list leaves the message unchanged.
     */
    private void constructMtsForwardInfoList(HwMessageData newMessage, long userId) {
        List<ForwardMessageInfo> infos = newMessage.getForwardMessageInfoList();
        if (infos == null) {
            Log.e("MtsDataManager", "constructMtsForwardInfoList: Invalid forward info list.");
            return;
        }
        List<ForwardMessageInfo> newInfos = new ArrayList<>();
        for (ForwardMessageInfo info : infos) {
            if (info == null) {
                Log.e("MtsDataManager", "constructMtsForwardInfoList messageInfo is null");
            } else {
                MtsForwardMessageInfo mtsInfo = new MtsForwardMessageInfo(info);
                mtsInfo.setMsgId(newMessage.getMsgId());
                mtsInfo.setProcessId(userId);
                Log.d("MtsDataManager", "constructMtsForwardInfoList fileId is " + newMessage.getFileId());
                newInfos.add(mtsInfo);
            }
        }
        newMessage.setForwardMessageInfoList(newInfos);
    }

    /**
     * Returns null only when the content counts as media but neither a single file nor a file list
     * is present. Otherwise the record is always built, and its type is fixed at 5 whatever the
     * source message says.
     */
    private MessageData convertToMessageData(HwMessageData hwMessage) {
        Log.i("MtsDataManager", "convertToMessageData");
        int contentType = hwMessage.getMsgContentType();
        if (AdvancedCommonUtils.isMediaContent(contentType, hwMessage.getTextContent())
            && hwMessage.getFileContent() == null && hwMessage.getFileContentList() == null) {
            Log.e("MtsDataManager", "convertToMessageData no fileContent or fileContentList");
            return null;
        }
        MessageData message = new MessageData();
        message.setType(5);
        message.setThreadId(hwMessage.getThreadId());
        message.setAddress(hwMessage.getSender());
        message.setNumber(hwMessage.getSenderPhoneNumber());
        message.setAccountId(HwMtsUtils.getAccountId());
        message.setRecipient(hwMessage.getRecipient());
        message.setRecipientPhoneNumber(hwMessage.getRecipientPhoneNumber());
        message.setRecipientAccountId(hwMessage.getRecipientAccountId());
        message.setContentType(hwMessage.getMsgContentType());
        message.setMsgOpType(hwMessage.getMsgOptionType());
        message.setSendType(hwMessage.getSendType());
        message.setMsgServiceType(hwMessage.getMsgServiceType());
        message.setDeviceType(hwMessage.getRecipientDevType());
        message.setChatType(hwMessage.getChatType());
        message.setMediaFlag(hwMessage.getMediaFlag());
        message.setGlobalMsgId(hwMessage.getGlobalMsgId());
        // Any nonzero enable value becomes 1, so the stored ack statuses are always 0 or 1.
        message.setDeliveryAckStatus(hwMessage.getDeliveryEnable() == 0 ? 0 : 1);
        message.setDisplayAckStatus(hwMessage.getDisplayEnable() == 0 ? 0 : 1);
        // Runs before the share info and file fields are filled in, so anything those later steps
        // set takes precedence over what this call writes.
        updateNewMtsMsgForInsert(hwMessage, message);
        ShareInfo shareInfo = hwMessage.getShareInfo();
        if (shareInfo != null) {
            // Writes into the share info object the record already holds, field by field. A null
            // share info on the source leaves that object's defaults in place.
            message.getShareInfo().setShareTitle(shareInfo.getShareTitle());
            message.getShareInfo().setShareUrl(shareInfo.getShareUrl());
            message.getShareInfo().setQuickPlayUrl(shareInfo.getQuickPlayUrl());
        }
        // Non-media content ends here with no file transfer. Media content goes on to build the
        // transfer list.
        if (!AdvancedCommonUtils.isMediaContent(contentType, hwMessage.getTextContent())) {
            message.setFileTrans(null);
            return message;
        }
        MessageFileContent oneFileContent = hwMessage.getFileContent();
        List<MessageFileContent> fileContentList = hwMessage.getFileContentList();
        List<FileTrans> fileTransList = new ArrayList<>();
        // A single file takes priority: it becomes the only transfer row, and the whole list,
        // serialized to JSON, is stored as its children. The list entries get no rows of their own
        // in that case.
        if (oneFileContent != null) {
            FileTrans fileTrans = constructFileTrans(oneFileContent);
            fileTrans.setChildFiles(GsonUtils.parseJsonString(fileContentList));
            fileTransList.add(fileTrans);
        } else if (fileContentList != null && !fileContentList.isEmpty()) {
            for (MessageFileContent fileContent : fileContentList) {
                if (fileContent == null) {
                    continue;
                }
                FileTrans fileTrans = constructFileTrans(fileContent);
                fileTransList.add(fileTrans);
            }
        } else {
            message.setFileTransList(null);
            return message;
        }
        message.setFileTransList(fileTransList);
        return message;
    }

    /**
     * Values for an outgoing row. Date and sent date both take the same server time read here, not
     * the message's own timestamps. Status is 32 and read is 0.
     */
    private ContentValues createAddFileInfoContentValues(MessageData message) {
        ContentValues values = new ContentValues();
        values.put("address", message.getAddress());
        Log.i("MtsDataManager", "addFileInfoToOutbox com " + MoreStrings.toSafeString(message.getAddress()));
        values.put("number", message.getNumber());
        values.put("account_id", message.getAccountId());
        values.put("recv_address", message.getRecipient());
        values.put("recv_number", message.getRecipientNumber());
        values.put("recv_account_id", message.getRecipientAccountId());
        values.put("type", Integer.valueOf(message.getType()));
        values.put("body", message.getBody());
        long currentTime = HwMsgManager.getServerCurrentTime();
        values.put("date", Long.valueOf(currentTime));
        values.put("date_sent", Long.valueOf(currentTime));
        values.put("content_type", Integer.valueOf(message.getContentType()));
        values.put("status", Integer.valueOf(32));
        values.put("msg_opt", Integer.valueOf(message.getMsgOpType()));
        values.put("read", (Integer) 0);
        values.put("msg_service_type", Integer.valueOf(message.getMsgServiceType()));
        values.put("send_type", Integer.valueOf(message.getSendType()));
        values.put("device_type", Integer.valueOf(message.getDeviceType()));
        values.put("chat_type", Integer.valueOf(message.getChatType()));
        values.put("delivery_ack_status", Integer.valueOf(message.getDeliveryAckStatus()));
        values.put("display_ack_status", Integer.valueOf(message.getDisplayAckStatus()));
        values.put("data1", message.getMediaFlag());
        values.put("global_msg_id", message.getGlobalMsgId());
        // A thread id of 0 is left out, so the provider's default applies instead of storing 0.
        if (message.getThreadId() != 0) {
            values.put("thread_id", Long.valueOf(message.getThreadId()));
        }
        return values;
    }

    /**
     * Values for a received row. Unlike the outbox variant, this keeps the message's own date,
     * sent date, read flag and sequence number, and starts the status at 0.
     */
    private ContentValues createDownloadFileInfoContentValues(MessageData message) {
        ContentValues values = new ContentValues();
        values.put("address", message.getAddress());
        Log.i("MtsDataManager", "addDownloadFileInfoToBox com " + MoreStrings.toSafeString(message.getAddress()));
        values.put("number", message.getNumber());
        values.put("account_id", message.getAccountId());
        values.put("recv_address", message.getRecipient());
        values.put("recv_number", message.getRecipientNumber());
        values.put("recv_account_id", message.getRecipientAccountId());
        values.put("type", Integer.valueOf(message.getType()));
        values.put("body", message.getBody());
        values.put("date", Long.valueOf(message.getDate()));
        values.put("date_sent", Long.valueOf(message.getSentDate()));
        values.put("read", Integer.valueOf(message.getRead()));
        values.put("content_type", Integer.valueOf(message.getContentType()));
        values.put("global_msg_id", message.getGlobalMsgId());
        values.put("status", (Integer) 0);
        values.put("msg_opt", Integer.valueOf(message.getMsgOpType()));
        values.put("device_type", Integer.valueOf(message.getDeviceType()));
        values.put("msg_seq", Long.valueOf(message.getSeq()));
        values.put("msg_service_type", Integer.valueOf(message.getMsgServiceType()));
        values.put("send_type", Integer.valueOf(message.getSendType()));
        values.put("delivery_ack_status", Integer.valueOf(message.getDeliveryAckStatus()));
        values.put("display_ack_status", Integer.valueOf(message.getDisplayAckStatus()));
        values.put("chat_type", Integer.valueOf(message.getChatType()));
        values.put("notify_control", message.getNotifyControl());
        values.put("msg_ctrl", Integer.valueOf(message.getMsgControl()));
        Log.i("MtsDataManager", "addDownloadFileInfoToBox msgOpType: " + message.getMsgOpType());
        // Same rule as the outbox values: a zero thread id is never written.
        if (message.getThreadId() != 0) {
            values.put("thread_id", Long.valueOf(message.getThreadId()));
        }
        values.put("msg_signature", message.getMsgSignature());
        values.put("pub_key_signature", message.getPubKeySignature());
        values.put("msg_config", Integer.valueOf(message.getMsgConfig()));
        values.put("ext_params", message.getExtParams());
        return values;
    }

    /**
     * Builds one insert per non-null transfer, all aimed at the same uri and meant to be applied
     * as a batch. Each row needs its message_id to be set beforehand, because it is copied as is.
     */
    private ArrayList<ContentProviderOperation> createInsertFileTransOperations(Uri uri,
        List<FileTrans> fileTransList) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (FileTrans fileTrans : fileTransList) {
            if (fileTrans == null) {
                continue;
            }
            operations.add(ContentProviderOperation.newInsert(uri)
                .withValue("message_id", fileTrans.getMessageId())
                .withValue("file_local_path", fileTrans.getFileLocalPath())
                .withValue("file_uri", fileTrans.getFileUri())
                .withValue("file_name", fileTrans.getFileName())
                .withValue("file_size", fileTrans.getFileSize())
                .withValue("file_duration", Long.valueOf(fileTrans.getFileDuration()))
                .withValue("thumb_local_path", fileTrans.getThumbLocalPath())
                .withValue("thumb_uri", fileTrans.getThumbUri())
                .withValue("thumb_width", fileTrans.getThumbWidth())
                .withValue("thumb_height", fileTrans.getThumbHeight())
                .withValue("children_files", fileTrans.getChildFiles())
                .withValue("file_width", fileTrans.getFileWidth())
                .withValue("file_height", fileTrans.getFileHeight())
                .withValue("transfer_status", fileTrans.getTransferStatus())
                .withValue("latitude", Double.valueOf(fileTrans.getLatitude()))
                .withValue("longitude", Double.valueOf(fileTrans.getLongitude()))
                .withValue("file_sound_wave", fileTrans.getFileSoundWave())
                .withValue("file_note", fileTrans.getFileNote())
                .withValue("aes_key", fileTrans.getFileAesKey())
                .withValue("file_display_index", fileTrans.getFileDisplayIndex())
                .withValue("file_media_type", fileTrans.getFileMediaType())
                .withValue("share_file_type", fileTrans.getShareFileType())
                .withValue("file_source_type", fileTrans.getFileSourceType())
                .withValue("file_hash_code", fileTrans.getFileHashCode())
                .withValue("thumb_hash_code", fileTrans.getThumbHashCode())
                .withValue("compressed_hash_code", fileTrans.getCompressedHashCode())
                .withValue("real_sent_hash", fileTrans.getRealSentHash())
                .withValue("file_local_config", fileTrans.getFileLocalConfig()).build());
            // Logs only the key length, never the key itself; a null key is logged as length 0.
            Log.i("MtsDataManager", String.format(Locale.ROOT,
                "createInsertFileTransOperations msgId = %d, aesKey len = %d",
                fileTrans.getMessageId(), fileTrans.getFileAesKey() != null ? fileTrans.getFileAesKey().length() : 0));
        }
        return operations;
    }

    /**
     * Forwards an entry that carries files. An entry with a null or empty file list yields null
     * before anything is written. The forward list on forMessage is cleared at the start, even on
     * that early exit.
     */
    private MtsForwardMessageInfo doMtsForwardMsg(HwMessageData forMessage, ForwardMessageInfo messageInfo) {
        Log.i("MtsDataManager", " doMtsForwardMsg begin.");
        MtsForwardMessageInfo mtsMessageInfo = null;
        forMessage.setForwardMessageInfoList(null);
        List<MessageFileContent> forwardFileContentList = new ArrayList<>();
        List<MessageFileContent> fileContentList = messageInfo.getFileContentList();
        if (fileContentList == null || fileContentList.isEmpty()) {
            return null;
        }
        // Copies the list so that removing the first item for split media leaves the entry's own
        // list untouched.
        forwardFileContentList.addAll(fileContentList);
        // For split media the first file becomes the main file content; the rest stay in the list.
        if (messageInfo.isSplitMedia()) {
            MessageFileContent oneFileContent = forwardFileContentList.get(0);
            forMessage.setFileContent(oneFileContent);
            forwardFileContentList.remove(0);
        }
        forMessage.setForwardMessageInfoList(null);
        forMessage.setFileContentList(forwardFileContentList);
        forMessage.setTextContent(messageInfo.getTextContent());
        forMessage.setShareInfo(messageInfo.getShareInfo());

        MessageData newMessage = convertToMessageData(forMessage);
        if (newMessage == null) {
            Log.e("MtsDataManager", " doMtsForwardMsg messageData is null");
            return null;
        }
        newMessage.setType(5);
        Log.i("MtsDataManager",
            " doMtsForwardMsg messageData recipient = " + MoreStrings.toSafeString(newMessage.getRecipient()));
        // This id is used without a check for -1, unlike the nested-forward path.
        long messageId = addFileInfoToOutbox(newMessage);
        mtsMessageInfo = new MtsForwardMessageInfo(messageInfo);
        mtsMessageInfo.setMsgId(messageId);
        forMessage.setMsgId(messageId);
        // The message id must be set on forMessage before this call so the send-map entry is keyed
        // to the stored row.
        long userId = addIndividualForwardParamsToSendMap(forMessage);
        mtsMessageInfo.setProcessId(userId);
        Log.i("MtsDataManager", " doMtsForwardMsg end. messageId is " + messageId);
        return mtsMessageInfo;
    }

    /**
     * Forwards an entry that itself holds nested forwards. Only the body text is stored; the file
     * transfer is cleared, so no file rows are written. It returns null if conversion or the
     * outbox insert fails, and in that case nothing is added to the send map.
     */
    private MtsForwardMessageInfo doRecursionForwardMsg(HwMessageData forMessage, ForwardMessageInfo messageInfo) {
        Log.i("MtsDataManager", " doRecursionForwardMsg begin.");
        forMessage.setForwardMessageInfoList(messageInfo.getForwardMessageInfoList());
        MessageData newMessage = convertToMessageData(forMessage);
        if (newMessage == null) {
            return null;
        }
        newMessage.setBody(messageInfo.getTextContent());
        newMessage.setType(5);
        newMessage.setFileTrans(null);
        long msgId = addFileInfoToOutbox(newMessage);
        if (msgId == -1) {
            return null;
        }
        MtsForwardMessageInfo mtsMessageInfo = new MtsForwardMessageInfo(messageInfo);
        mtsMessageInfo.setMsgId(msgId);
        forMessage.setMsgId(msgId);
        long userId = addIndividualForwardParamsToSendMap(forMessage);
        mtsMessageInfo.setProcessId(userId);
        Log.i("MtsDataManager", " doRecursionForwardMsg end. msgId is " + msgId);
        return mtsMessageInfo;
    }

    /**
     * Forwards a plain text or share entry through the common outbox path instead of the MTS file
     * tables.
     */
    private MtsForwardMessageInfo doTextForwardMsg(HwMessageData forMessage, ForwardMessageInfo messageInfo) {
        Log.i("MtsDataManager", " doTextForwardMsg begin.");
        forMessage.setForwardMessageInfoList(null);
        forMessage.setTextContent(messageInfo.getTextContent());
        forMessage.setShareInfo(messageInfo.getShareInfo());
        int chatType = MessageDataManager.getThreadType(forMessage.getMsgServiceType(),
            forMessage.getRecipientDevType(), forMessage.getMsgControl());
        // Only a missing thread id (zero or below) is resolved. A lookup failure is logged and the
        // insert goes on with the old id.
        if (forMessage.getThreadId() <= 0) {
            try {
                long threadId = MessageDataManager.getOrCreateThreadId(sContext, forMessage.getRecipient(),
                    forMessage.getRecipientPhoneNumber(), forMessage.getRecipientAccountId(), chatType,
                    forMessage.getRecipientDevType());
                forMessage.setThreadId(threadId);
            } catch (IllegalArgumentException | IllegalStateException exp) {
                Log.e("MtsDataManager", "failed to get thread id");
            }
        }
        Uri msgUri = MessageDataManager.getInstance().addMessageToOutbox(sContext, forMessage);
        if (msgUri == null) {
            Log.e("MtsDataManager", "doTextForwardMsg, failed to store new message");
            return null;
        }

        MtsForwardMessageInfo mtsMessageInfo = new MtsForwardMessageInfo(messageInfo);
        // Starts at -1 so that a uri without a numeric id can be told apart below.
        long messageId = -1L;
        try {
            messageId = ContentUris.parseId(msgUri);
        } catch (NumberFormatException e) {
            Log.e("MtsDataManager", "doTextForwardMsg, NumberFormatException");
        }
        // With no usable id, the entry is still returned so the caller keeps it, but it carries no
        // message id or process id and nothing is added to the send map.
        if (messageId == -1) {
            Log.e("MtsDataManager", "doTextForwardMsg, msgId is error");
            return mtsMessageInfo;
        }
        Log.i("MtsDataManager", " doTextForwardMsg end, new messageId " + messageId);
        mtsMessageInfo.setMsgId(messageId);
        forMessage.setMsgId(messageId);
        long userId = addIndividualForwardParamsToSendMap(forMessage);
        mtsMessageInfo.setProcessId(userId);
        return mtsMessageInfo;
    }
}
