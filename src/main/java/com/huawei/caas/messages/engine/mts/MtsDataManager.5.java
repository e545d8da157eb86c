package com.huawei.caas.messages.engine.mts;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.im.model.MtsContentObj;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.caas.messages.aidl.im.model.ShareInfo;
import com.huawei.caas.messages.engine.common.AdvancedCommonUtils;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.MessageDataManager;
import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.caas.messages.engine.mts.common.MtsMessageFileContent;
import com.huawei.caas.messages.engine.mts.common.MtsMessageParams;
import com.huawei.caas.messages.engine.mts.utils.HwMtsUtils;
import com.huawei.caas.messages.engine.mts.utils.MtsLog;
import com.huawei.caas.messages.engine.plugin.HiTransPlugin;
import com.huawei.caas.messages.engine.provider.MessageData;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.caas.messages.engine.provider.SqlUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MtsDataManager {
    private static Context sContext;
    private static final String[] SHARE_INFO_PROJECTIONS = {
        "share_title", "share_url",
        "quick_play_url"
    };

    private MtsDbHandler mMtsDbHandler;

    private boolean isDeviceChatCard(MessageData messageData) {
        boolean isDeviceChatCard = messageData.getContentType() == 29
                && messageData.getMsgOpType() == 14;
        Log.i("MtsDataManager", "isDeviceChatCard: " + isDeviceChatCard);
        return isDeviceChatCard;
    }

    private boolean isLegalUpdateForwardMessage(Message message) {
        Object obj = message.obj;
        if (obj instanceof ArrayList) {
            ArrayList list = (ArrayList) obj;
            // both the params and the update flag are read below
            if (list.size() <= 1) {
                Log.e("MtsDataManager","isLegalUpdateForwardMessage BUNDLE_SIZE_ONE false");
                return false;
            }
            Object paramObj = list.get(0);
            Object isUpdateObj = list.get(1);
            // Only the types of the two elements are checked here; their values and any extra
            // elements beyond index 1 are not inspected.
            if (paramObj instanceof MtsMessageParams && isUpdateObj instanceof Integer) {
                return true;
            }
            Log.e("MtsDataManager","isLegalUpdateForwardMessage instanceof false");
        } else {
            Log.e("MtsDataManager","isLegalUpdateForwardMessage message error.");
        }
        return false;
    }

    private void loadShareInfoFromDb(HwMessageData messageData) {
        Uri.Builder builder = ContentUris
                .withAppendedId(MessageTable.Share.CONTENT_URI, messageData.getMsgId())
                .buildUpon();
        builder.appendQueryParameter("userId", HwMtsUtils.getAccountId());
        Cursor cursor = null;
        try {
            cursor = SqlUtil.query(sContext, builder.build(),
                    SHARE_INFO_PROJECTIONS, null, null);
            // Only the first row is used, and when no row exists the share info is left unset
            // instead of being cleared.
            if (cursor != null && cursor.moveToFirst()) {
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setShareTitle(cursor.getString(cursor.getColumnIndex(
                        "share_title")));
                shareInfo.setShareUrl(cursor.getString(cursor.getColumnIndex(
                        "share_url")));
                shareInfo.setQuickPlayUrl(cursor.getString(cursor.getColumnIndex(
                        "quick_play_url")));

                Log.i("MtsDataManager", "getMessageInfo, get share info success.");
                messageData.setShareInfo(shareInfo);
            }
        } catch (SQLException exception) {
            Log.e("MtsDataManager", "getMessageInfo, share info SQL Exception");
        } catch (SecurityException exception1) {
            Log.e("MtsDataManager", "getMessageInfo, share info Security Exception");
        } finally {
            SqlUtil.closeQuietly(cursor);
        }
    }


    private MtsMessageFileContent makeNewFileContent(Cursor cursor) {
        String fileName = cursor.getString(cursor.getColumnIndex(
                "file_name"));
        // An invalid name ends the whole conversion, so no partially filled file content is ever
        // returned.
        if (!FileUtils.isValidName(fileName)) {
            Log.e("MtsDataManager", "makeNewFileContent this is invalid name");
            return null;
        }
        MessageFileContent messageFileContent = new MessageFileContent();
        messageFileContent.setFileUrl(cursor.getString(
                cursor.getColumnIndex("file_uri")));
        messageFileContent.setThumbUrl(cursor.getString(
                cursor.getColumnIndex("thumb_uri")));
        messageFileContent.setFileName(fileName);
        messageFileContent.setFileSize(cursor.getLong(
                cursor.getColumnIndex("file_size")));
        messageFileContent.setFileAesKey(cursor.getString(
                cursor.getColumnIndex("aes_key")));
        messageFileContent.setFilePath(cursor.getString(cursor.getColumnIndex(
                "file_local_path")));
        messageFileContent.setFileSoundWave(cursor.getString(cursor.getColumnIndex(
                "file_sound_wave")));
        String thumbPath = cursor.getString(cursor.getColumnIndex(
                "thumb_local_path"));
        messageFileContent.setThumbPath(thumbPath);
        // The thumb name is taken from the local thumb path rather than a stored column, so it
        // follows that path when it changes.
        messageFileContent.setThumbName(FileUtils.getFileName(thumbPath));
        messageFileContent.setFileTransferStatus(cursor.getInt(cursor.getColumnIndex(
                "transfer_status")));
        messageFileContent.setFileDisplayIndex(cursor.getInt(cursor.getColumnIndex(
                "file_display_index")));
        messageFileContent.setFileMediaType(cursor.getInt(cursor.getColumnIndex(
                "file_media_type")));
        messageFileContent.setShareFileType(cursor.getInt(cursor.getColumnIndex(
                "share_file_type")));
        messageFileContent.setFileSourceType(cursor.getInt(cursor.getColumnIndex(
                "file_source_type")));
        messageFileContent.setFileHashCode(cursor.getString(cursor.getColumnIndex(
                "file_hash_code")));
        messageFileContent.setThumbHashCode(cursor.getString(cursor.getColumnIndex(
                "thumb_hash_code")));
        messageFileContent.setCompressedHashCode(cursor.getString(cursor.getColumnIndex(
                "compressed_hash_code")));
        messageFileContent.setRealSentHash(cursor.getString(cursor.getColumnIndex(
                "real_sent_hash")));
        return new MtsMessageFileContent(messageFileContent);
    }

    private MessageFileContent makeNewFileContentByMessageId(long messageId) {
        Cursor cursor = queryFileInfoByMessageId(messageId);
        // makeNewFileContent may still return null for an invalid file name, and only the first
        // row is ever read.
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return makeNewFileContent(cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    private void notifyP2pFileDownload(MtsMessageParams param) {
        int msgContentType = param.getMsgContentType();
        // Only content types 25 and 26 are P2P file transfers; download is prepared just when the
        // multi-device flag is not 1.
        if (msgContentType != 25
                && msgContentType != 26) {
            return;
        }
        if (param.getMultiDeviceFlag() != 1) {
            HiTransPlugin.getPlugin().prepareDownload(param);
        }
    }

    private List<MessageFileContent> parseFileContentsFromPipeline(String newPipText) {
        // to filecontent from newpipeContent
        if (TextUtils.isEmpty(newPipText)) {
            Log.e("MtsDataManager", "parseFileContentsFromPipeline newPipText empty");
            return Collections.emptyList();
        }
        NewPipelineMsgContent newPipObj = GsonUtils.parseObject(newPipText, NewPipelineMsgContent.class);
        if (newPipObj == null || !newPipObj.isMts()) {
            Log.e("MtsDataManager", "parseFileContentsFromPipeline newPipObj null or not mts");
            return Collections.emptyList();
        }
        MtsContentObj contentObj = newPipObj.getMtsContentObj();
        if (contentObj == null) {
            Log.e("MtsDataManager", "parseFileContentsFromPipeline mtsContentObj is null");
            return Collections.emptyList();
        }
        List<MessageFileContent> fileContents = contentObj.getFileContentList();
        if (fileContents == null || fileContents.isEmpty()) {
            Log.e("MtsDataManager", "parseFileContentsFromPipeline fileContentList is null");
            return Collections.emptyList();
        }
        List<MessageFileContent> mtsFileContents = new ArrayList<>();
        for (MessageFileContent fileContent: fileContents) {
            if (fileContent == null) {
                continue;
            }
            MtsMessageFileContent messageFileContent = new MtsMessageFileContent(fileContent);
            mtsFileContents.add(messageFileContent);
        }
        return mtsFileContents;
    }

    private void prepareResendMts(Message message) {
        HwMessageData messageData = (HwMessageData) message.obj;
        Log.i("MtsDataManager", MtsLog.getResendMtsLog(messageData.getMsgId(), "Start DB operation."));
        // Share info is loaded before resending so share messages carry their title and URLs; for
        // other content types it is left untouched.
        if (AdvancedCommonUtils.isShareMessage(messageData.getMsgContentType())) {
            loadShareInfoFromDb(messageData);
        }
        long lastMessageId = MessageDataManager.getInstance()
                .getLastMessageIdInThread(messageData.getThreadId());
        // The message counts as last when it is the newest in its thread or has internal type 2,
        // which makes executeResendMts run in update mode.
        boolean isLastMsg = (messageData.getMsgId() == lastMessageId)
                || (messageData.getInternalMsgType() == 2);
        Log.d("MtsDataManager", "handleResendMts update ? " + isLastMsg + " media flag " + messageData.getMediaFlag());
        executeResendMts(messageData, isLastMsg);
    }

    private HashMap<Integer, Long> queryFileIdMapByMessageId(long messageId) {
        Log.i("MtsDataManager", "queryFileIdByMessageId messageId " + messageId);
        HashMap<Integer, Long> fileIdMap = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = queryFileInfoByMessageId(messageId);
            // The null check sits in the loop condition, so a failed query yields an empty map and
            // the finally block still closes quietly.
            while (cursor != null && cursor.moveToNext()) {
                long fileId = cursor.getLong(
                        cursor.getColumnIndex("_id"));
                int fileDisplayIndex = cursor.getInt(
                        cursor.getColumnIndex("file_display_index"));
                // Keys are display indexes; if two rows share an index, the later row's file id
                // replaces the earlier one.
                fileIdMap.put(fileDisplayIndex, fileId);
            }
            return fileIdMap;
        } finally {
            SqlUtil.closeQuietly(cursor);
        }
    }

    private Cursor queryFileInfoByMessageId(long messageId) {
        Log.i("MtsDataManager", "queryFileInfoByMessageId");
        Uri.Builder builder = getUriWithUserIdParam(
                MessageTable.FileTransfer.CONTENT_URI, HwMtsUtils.getAccountId());
        if (builder == null) {
            Log.i("MtsDataManager", "queryFileInfoByMessageId: get uri builder fail.");
            return null;
        }
        return SqlUtil.query(sContext, builder.build(), null, "message_id = ?",
                new String[]{String.valueOf(messageId)});
    }

    private MtsMessageParams querySpecificMedia(MtsMessageParams param,
            long messageId, String mediaId) {
        Cursor cursor = queryFileInfoByMessageId(messageId);
        try {
            // With several file rows for one message, an empty mediaId cannot pick out a single
            // file, so the query gives up instead of guessing which row is meant.
            if (cursor != null && cursor.getCount() > 1 && TextUtils.isEmpty(mediaId)) {
                Log.e("MtsDataManager", "querySpecificMedia multi media with empty mediaId");
                return null;
            }
            // The loop stops at the first row that either matches as split media or passes
            // checkNormalMedia for mediaId; rows failing the normal check are skipped.
            while (cursor != null && cursor.moveToNext()) {
                if (checkSplitMedia(param, cursor)) {
                    // A row taken as split media must have filled in the single file content; if
                    // it did not, the whole lookup fails rather than trying later rows.
                    if (param.getFileContent() == null) {
                        Log.e("MtsDataManager", "mtsQueryInfo splitMedia is invalid");
                        return null;
                    }
                } else {
                    if (!checkNormalMedia(param, cursor, mediaId)) {
                        continue;
                    }
                }
                break;
            }
            // Returning null here covers both a missing cursor and the case where no row set a
            // file list on param.
            if (param.getFileContentList() == null) {
                Log.e("MtsDataManager", "mtsQueryInfo mediaList is empty");
                return null;
            }
            return param;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private MtsMessageParams reconstructPipLineMsg(long messageId) {
        Log.i("MtsDataManager", "reconstructPipLineMsg messageId:" + messageId);
        HwMessageData dbData = MessageDataManager.getMessageInfo(sContext, messageId, true);
        MtsMessageParams param = new MtsMessageParams(dbData);
        // The pipeline check reads the stored text content, so dbData is assumed non-null here;
        // param is built before the check and is simply discarded on failure.
        if (!AdvancedCommonUtils.isNewMtsPipelineMsgContentType(dbData.getMsgContentType(),
                dbData.getTextContent())) {
            Log.e("MtsDataManager", "reconstructPipLineMsg not pipeline mts message");
            return null;
        }
        List<MessageFileContent> fileContents = parseFileContentsFromPipeline(
                dbData.getTextContent());
        // parseFileContentsFromPipeline returns an empty list, never null, on every failure path,
        // so isEmpty() is enough.
        if (fileContents.isEmpty()) {
            Log.e("MtsDataManager", "reconstructPipLineMsg fileContents empty");
            return null;
        }
        param.setFileContentList(fileContents);
        // Try-with-resources also accepts a null cursor, so a failed query still reaches
        // writeTransToDb without an exception.
        try (Cursor cursor = queryFileInfoByMessageId(messageId)) {
            if (cursor == null || cursor.getCount() == 0) {
                // no file records stored yet
                writeTransToDb(param);
            }
        }
        return param;
    }

    private void refreshFtsOpInfo(HwMessageData messageData) {
        if (messageData.isP2PContet()) {
            HiTransPlugin.getPlugin().updateForResend(sContext, messageData.getMsgId());
        }
    }

    private void regenerateMessageAndResend(HwMessageData hwMessageData) {
        long[] msgIds = {hwMessageData.getMsgId()};
        // The old row is deleted before the new one is inserted, so the resent message gets a
        // fresh position instead of being duplicated in the thread.
        MessageDataManager.getInstance().deleteMessagesByMessageIds(msgIds);
        Log.i("MtsDataManager", MtsLog.getResendMtsLog(
                hwMessageData.getMsgId(),
                "Delete the previous message and insert a new one, previous send type "
                        + hwMessageData.getSendType()));
        if (hwMessageData.getSendType() == 1) {
            HwMessageData dbForwardMessage = constructFwdMessage(hwMessageData);
            Log.i("MtsDataManager", "regenerateMessageAndResend: forwardMessage id:" + dbForwardMessage.getGlobalMsgId());
            // Setting the id to -1 marks the forward copy as not yet stored, so the insert creates
            // a new row rather than reusing the deleted id.
            dbForwardMessage.setMsgId(-1L);
            insertForwardMessageInfo(dbForwardMessage);
        } else {
            List<HwMessageData> datas = new ArrayList<>();
            datas.add(hwMessageData);
            Log.i("MtsDataManager", "regenerateMessageAndResend mark processId " + hwMessageData.getProcessId());
            // Files are marked as already copied before the send request is queued, so the sender
            // handler sees the flag when it processes message 7.
            MtsMsgSenderHandler.getInstance().markContentHasFileCopy(datas);
            MtsMsgSenderHandler.getInstance().obtainMessage(
                    7, datas).sendToTarget();
            // The send request is posted to another handler, so the database insert below may run
            // before or after the send actually starts.
            insertMtsInfoToDb(datas);
        }
    }

    private void removeMsgParamsByHandler(MtsMessageParams params) {
        // Removal is posted to the receive handler so the params map is only changed on that
        // handler's thread.
        MtsMsgReceiveHandler.getInstance().post(() -> {
            MtsMsgReceiveHandler.getInstance().removeMsgParamsInMap(params);
        });
    }

    private void reportDownloadedFileInfo(MtsMessageParams param, long messageId, String mediaId) {
        MessageData messageData = new MessageData();
        messageData.setId(messageId);
        messageData.setContentType(param.getMsgContentType());
        List<MessageData.FileTrans> fileTransList = new ArrayList<>(1);
        MessageData.FileTrans fileTrans = new MessageData.FileTrans();
        fileTrans.setMessageId(messageId);
        fileTrans.setFileLocalPath(param.getDownloadedFilePath());
        fileTransList.add(fileTrans);
        messageData.setFileTransList(fileTransList);
        MtsMsgReceiveHandler.getInstance().post(() -> {
            MtsMsgReceiveHandler.getInstance().reportDownloadStatusOut(
                    messageData, FileStatus.STATUS_DOWNLOAD_HAS_BEEN_FINISHED, 200, mediaId);
        });
    }

    private void reportMsgStatus(MessageData messageData, FileStatus fileStatus,
            int errorCode, String mediaId) {
        MtsMsgReceiveHandler.getInstance().post(() -> {
            MtsMsgReceiveHandler.getInstance()
                    .reportDownloadStatusOut(messageData, fileStatus, errorCode, mediaId);
        });
    }

    private void reportNotification(MtsMessageParams param, MessageData messageData) {
        FileStatus fileStatus = param.getFileDownloadStatus();
        if (fileStatus == null) {
            Log.i("MtsDataManager", "FileStatus is null while report notification.");
            return;
        }
        String mediaId = param.getFwdOrMultiDownloadByUserId();
        Log.i("MtsDataManager", "sendMtsDownloadInfoToDb insert ok gMsgId "
                + messageData.getGlobalMsgId() + " fileStatus " + fileStatus + " mediaId " + mediaId);
        // Only the local success, insert-without-download and offline-download states report
        // success; the two failure states report failure, both with code 200; any other state
        // sends nothing.
        switch (fileStatus) {
            case STATUS_LOCAL_DOWNLOAD_SUCCESS: // FALL THROUGH
            case STATUS_LOCAL_INSERT_DB_WITHOUT_DOWNLOAD: // FALL THROUGH
            case STATUS_LOCAL_OFFLINE_DOWNLOAD:
                reportMsgStatus(messageData, FileStatus.STATUS_DOWNLOAD_NOTIFICATION_SUCCESS, 200, mediaId);
                break;
            case STATUS_LOCAL_DOWNLOAD_FAIL: // FALL THROUGH
            case STATUS_DOWNLOAD_REQUEST_URL_FAIL:
                reportMsgStatus(messageData, FileStatus.STATUS_DOWNLOAD_NOTIFICATION_FAIL, 200, mediaId);
                break;
            default:
                break;
        }
        // The database row id is copied into the params before the P2P check, so prepareDownload
        // sees the stored message id.
        param.setMsgId(messageData.getId());
        notifyP2pFileDownload(param);
    }

    private void resetAesKey(MtsMessageParams mtsMessageParam, MessageData dbDataItem) {
        if (dbDataItem == null) {
            return;
        }
        // Keys are cleared both in the list and in the single file entry, since either may be set,
        // and then also in the params.
        if (dbDataItem.getFileTransList() != null) {
            for (MessageData.FileTrans fileTrans: dbDataItem.getFileTransList()) {
                if (fileTrans != null) {
                    fileTrans.setFileAesKey(null);
                }
            }
        }
        if (dbDataItem.getFileTrans() != null) {
            dbDataItem.getFileTrans().setFileAesKey(null);
        }
        mtsMessageParam.resetAesKey();
    }

    private void sendAckAndCleanFileMap(MtsMessageParams messageParams) {
        long msgSequence = messageParams.getMsgSeq();
        Log.i("MtsDataManager", " sendAckAndCleanFileMap msgSequence is " + msgSequence);
        // The acknowledgement is sent first, and the params are removed from the map afterwards on
        // the receive handler thread.
        HwMtsUtils.sendAckToSimpleLayer(msgSequence);
        removeMsgParamsByHandler(messageParams);
    }

    private void sendMessageToDownloadOriFiles(long messageId, ArrayList<String> fileMediaIdList) {
        Log.i("MtsDataManager", "sendMtsDownloadInfoToDb sendMessageToDownloadOriFiles fileMeidaIdList size "
                + fileMediaIdList.size());
        Bundle dataBundle = new Bundle();
        dataBundle.putLong("message_id", messageId);
        dataBundle.putStringArrayList("file_display_id_list", fileMediaIdList);
        // The bundle is posted as message 14 to the DB handler with priority 4; the caller must
        // pass a non-null list because its size is logged first.
        dataBundle.putInt("key_priority", 4);
        mMtsDbHandler.obtainMessage(14,
                dataBundle).sendToTarget();
    }
}
