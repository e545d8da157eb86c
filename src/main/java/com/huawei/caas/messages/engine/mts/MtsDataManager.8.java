package com.huawei.caas.messages.engine.mts;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.MessageDataManager;
import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.caas.messages.engine.mts.common.MtsMessageParams;
import com.huawei.caas.messages.engine.mts.utils.HwMtsUtils;
import com.huawei.caas.messages.engine.mts.utils.MtsLog;
import com.huawei.caas.messages.engine.provider.MessageData;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.caas.messages.engine.provider.SqlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MtsDataManager {
    private static Context sContext;
    private MtsDbHandler mMtsDbHandler;

    /**
     * The write methods below only post a message to mMtsDbHandler. The database work then runs on
     * the handler's looper, after this call returns.
     */
    public void resendMtsByMsgData(HwMessageData mtsMessage) {
        this.mMtsDbHandler.obtainMessage(6, mtsMessage).sendToTarget();
    }

    public MtsMessageParams mtsQueryInfo(long msgId, String paramContent) {
        Log.i("MtsDataManager", "mtsQueryInfo messageId " + msgId + " fileMediaId " + paramContent);
        HwMessageData mtsMessage = MessageDataManager.getMessageInfo(sContext, msgId, true);
        MtsMessageParams mtsMessageParams = new MtsMessageParams(mtsMessage);
        List<ForwardMessageInfo> fwdMsgList = mtsMessageParams.getForwardMessageInfoList();
        // Forward messages carry their own list and are converted in place. Other messages go
        // through querySpecificMedia, and a null result from it makes this method return null.
        if (fwdMsgList != null) {
            Log.i("MtsDataManager", "mtsQueryInfo setForwardMsgList");
            transferFwdMsgListAsMts(fwdMsgList);
        } else {
            mtsMessageParams = querySpecificMedia(mtsMessageParams, msgId, paramContent);
            if (mtsMessageParams == null) {
                return null;
            }
        }
        Log.i("MtsDataManager", "mtsQueryInfo ok globalMsgId " + mtsMessageParams.getGlobalMsgId() + " msgid " + msgId);
        return mtsMessageParams;
    }

    public MtsMessageParams mtsQueryMsgInfo(long messageId) {
        Log.i("MtsDataManager", "mtsQueryMsgInfo messageId " + messageId);
        HwMessageData mtsMessage = MessageDataManager.getMessageInfo(sContext, messageId, true);
        MtsMessageParams mtsMessageParams = new MtsMessageParams(mtsMessage);
        // A text body that parses as a forward-message list marks this as a forward message.
        // Otherwise the file-transfer rows are read into the file content list.
        List<ForwardMessageInfo> fwdMsgList = GsonUtils.parseArray(mtsMessage.getTextContent(), ForwardMessageInfo.class);
        if (fwdMsgList != null) {
            Log.i("MtsDataManager", "mtsQueryMsgInfo setForwardMsgList");
            transferFwdMsgListAsMts(fwdMsgList);
            mtsMessageParams.setForwardMessageInfoList(fwdMsgList);
        } else {
            Log.i("MtsDataManager", "mtsQueryMsgInfo normal");
            List<MtsMessageFileContent> messageFileContents = new ArrayList<>();
            // try-with-resources closes the cursor. A null cursor leaves an empty list, which is
            // still set on the params.
            try (Cursor fileTransinfos = queryFileInfoByMessageId(messageId)) {
                while (fileTransinfos != null && fileTransinfos.moveToNext()) {
                    messageFileContents.add(makeNewFileContent(fileTransinfos));
                }
                mtsMessageParams.setFileContentList(messageFileContents);
            }
            Log.i("MtsDataManager", "mtsQueryMsgInfo revoke size " + messageFileContents.size());
        }
        Log.i("MtsDataManager", "mtsQueryMsgInfo ok " + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(mtsMessageParams));
        return mtsMessageParams;
    }

    public String queryChildrenInfoByMessageId(long messageId) {
        Log.i("MtsDataManager", "queryChildrenInfoByMessageId messageId " + messageId);
        Uri.Builder uriBuilder = getUriWithUserIdParam(MessageTable.FileTransfer.CONTENT_URI, HwMtsUtils.getAccountId());
        if (uriBuilder == null) {
            Log.i("MtsDataManager", "queryChildrenInfoByMessageId: get uri builder fail.");
            return null;
        }
        String childrenFiles = null;
        Cursor cursor = null;
        try {
            cursor = SqlUtil.query(sContext, uriBuilder.build(), null, "message_id = ?", new String[]{String.valueOf(messageId)});
            if (cursor == null) {
                Log.e("MtsDataManager", "queryChildrenInfoByMessageId cursor is null");
                return null;
            }
            // Only the first row's children_files is returned when several rows share the message
            // id.
            if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                childrenFiles = cursor.getString(cursor.getColumnIndex("children_files"));
            } else {
                Log.i("MtsDataManager", "queryChildrenInfoByMessageId fail, count: " + cursor.getCount());
            }
        } catch (SQLException e) {
            Log.e("MtsDataManager", "queryChildrenInfoByMessageId, SQLException");
        } catch (SecurityException e) {
            Log.e("MtsDataManager", "queryChildrenInfoByMessageId, SecurityException");
        } finally {
            SqlUtil.closeQuietly(cursor);
        }
        Log.i("MtsDataManager", "queryChildrenInfoByMessageId childrenFiles is " + MoreStrings.toSafeString(childrenFiles));
        return childrenFiles;
    }

    public long queryFileIdByMsgIdAndAdditionalInfo(long msgId, String key, String additionalInfo) {
        Log.i("MtsDataManager", "queryFileIdByMsgIdAndAdditionalInfo messageId " + msgId);
        Map<String, Long> fileInfoMap = new HashMap<>();
        Long fileId = null;
        Cursor fileTransinfos = null;
        try {
            fileTransinfos = queryFileInfoByMessageId(msgId);
            while (fileTransinfos != null && fileTransinfos.moveToNext()) {
                // The column named by additionalInfo becomes the map key, so it must exist in the
                // file-transfer rows. A missing column makes getColumnIndex return -1 and the read
                // fails.
                fileInfoMap.put(fileTransinfos.getString(fileTransinfos.getColumnIndex(additionalInfo)), Long.valueOf(fileTransinfos.getLong(fileTransinfos.getColumnIndex("_id"))));
            }
            // With several files the caller's key picks one row by the given column's value. With
            // exactly one file that file's id is used whatever the key is. Rows sharing a column
            // value collapse into one map entry, the later row winning.
            if (fileInfoMap.size() > 1) {
                fileId = fileInfoMap.get(key);
            } else {
                for (Map.Entry<String, Long> entry : fileInfoMap.entrySet()) {
                    fileId = entry.getValue();
                }
            }
        } finally {
            SqlUtil.closeQuietly(fileTransinfos);
        }
        // -1 means no matching file: no rows, or several rows and none keyed by the key.
        if (fileId == null) {
            return -1;
        }
        return fileId.longValue();
    }

    public ArrayList<String> queryFileMediaIdByMessageId(long msgId, boolean isCheckStatus) {
        Log.i("MtsDataManager", "queryFileMediaIdByMessageId messageId " + msgId);
        ArrayList<String> fileMediaIdList = new ArrayList<>();
        Cursor fileTransinfos = null;
        try {
            fileTransinfos = queryFileInfoByMessageId(msgId);
            while (fileTransinfos != null && fileTransinfos.moveToNext()) {
                // With isCheckStatus set, only rows whose transfer_status is 16 contribute their
                // file_uri. Empty file_uri values are never added.
                if (!isCheckStatus || fileTransinfos.getInt(fileTransinfos.getColumnIndex("transfer_status")) == 16) {
                    String fileMediaId = fileTransinfos.getString(fileTransinfos.getColumnIndex("file_uri"));
                    if (!TextUtils.isEmpty(fileMediaId)) {
                        fileMediaIdList.add(fileMediaId);
                    }
                } else {
                    Log.i("MtsDataManager", "queryFileMediaIdByMessageId status msgId  " + msgId);
                }
            }
            return fileMediaIdList;
        } finally {
            SqlUtil.closeQuietly(fileTransinfos);
        }
    }

    public ArrayList<String> queryFileMediaIdByMsgIdInFwd(long msgId, boolean isDownloadThumb, boolean isDownload) {
        Log.i("MtsDataManager", "queryFileMediaIdByMsgIdInFwd messageId " + msgId + " isDownloadThumb " + isDownloadThumb);
        ContentUris.withAppendedId(MessageTable.Messages.MESSAGE_INFO_URI, msgId).buildUpon().appendQueryParameter("userId", HwMtsUtils.getAccountId());
        ArrayList<String> mediaList = null;
        Cursor message = null;
        try {
            Uri.Builder uriBuilder = getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, HwMtsUtils.getAccountId());
            if (uriBuilder == null) {
                Log.i("MtsDataManager", "queryFileMediaIdByMsgIdInFwd: get uri builder fail.");
                return null;
            }
            message = SqlUtil.query(sContext, uriBuilder.build(), null, "_id = ?", new String[]{String.valueOf(msgId)});
            if (message != null && message.moveToFirst()) {
                // The message body is parsed as a forward-message list. The null result of a
                // missing row or a query failure is returned as is.
                List<ForwardMessageInfo> fwdMsgList = GsonUtils.parseArray(message.getString(message.getColumnIndex("body")), ForwardMessageInfo.class);
                mediaList = getMediaListFromFwdMsgList(fwdMsgList, new ArrayList<>(), isDownloadThumb, isDownload);
            }
        } catch (SQLException e) {
            Log.e("MtsDataManager", "getMessageInfo, message SQLException");
        } catch (SecurityException e) {
            Log.e("MtsDataManager", "getMessageInfo, message SecurityException");
        } finally {
            SqlUtil.closeQuietly(message);
        }
        return mediaList;
    }

    public void updateFileTransSize(long fileId, long transferSize) {
        Log.i("MtsDataManager", "updateFileTransSize transferSize = " + transferSize);
        ContentValues contentValues = new ContentValues();
        contentValues.put("transfer_size", Long.valueOf(transferSize));
        updateFileTransValues(fileId, contentValues);
    }

    public void updateFileTransValues(long fileId, ContentValues contentValues) {
        Cursor fileTransInfos = queryFileInfoByMessageId(fileId);
        try {
            while (fileTransInfos != null && fileTransInfos.moveToNext()) {
                long currentFileId = fileTransInfos.getLong(fileTransInfos.getColumnIndex("_id"));
                if (currentFileId == -1) {
                    continue;
                }
                Uri.Builder uriBuilder = getUriWithUserIdParam(MessageTable.FileTransfer.CONTENT_URI, HwMtsUtils.getAccountId());
                // A failed builder stops the loop, so later rows are left without the new values.
                if (uriBuilder == null) {
                    Log.e("MtsDataManager", "updateFileTransStatus: get uri builder fail.");
                    return;
                }
                // The target row is named by the fileID query parameter rather than a selection,
                // so the update passes no where clause.
                uriBuilder.appendQueryParameter("fileID", String.valueOf(currentFileId));
                SqlUtil.update(sContext, uriBuilder.build(), contentValues, null, null);
            }
        } finally {
            SqlUtil.closeQuietly(fileTransInfos);
        }
    }

    public void updateFileTransStatus(long messageId, int status) {
        Log.i("MtsDataManager", "updateFileTransStatusByStatusInfo transferStatus = " + status);
        Cursor fileTransInfos = queryFileInfoByMessageId(messageId);
        try {
            while (fileTransInfos != null && fileTransInfos.moveToNext()) {
                long fileId = fileTransInfos.getLong(fileTransInfos.getColumnIndex("_id"));
                // A row id of -1 is skipped and never written to.
                if (fileId == -1) {
                    continue;
                }
                Uri.Builder uriBuilder = getUriWithUserIdParam(MessageTable.FileTransfer.CONTENT_URI, HwMtsUtils.getAccountId());
                // A failed builder ends the whole loop, so rows after this one keep their old
                // status.
                if (uriBuilder == null) {
                    Log.e("MtsDataManager", "updateFileTransStatus: get uri builder fail.");
                    return;
                }
                uriBuilder.appendQueryParameter("fileID", String.valueOf(fileId));
                // A requested status of 0 is kept only if every remote part also has a local path.
                // Otherwise the row gets -1 instead.
                int transferStatus = status;
                if (status == 0) {
                    String filePath = fileTransInfos.getString(fileTransInfos.getColumnIndex("file_local_path"));
                    String mediaId = fileTransInfos.getString(fileTransInfos.getColumnIndex("file_uri"));
                    String thumbPath = fileTransInfos.getString(fileTransInfos.getColumnIndex("thumb_local_path"));
                    String thumbUriExtra = fileTransInfos.getString(fileTransInfos.getColumnIndex("thumb_uri"));
                    // A remote file or thumbnail without a local copy is not complete yet.
                    if (!TextUtils.isEmpty(mediaId) && TextUtils.isEmpty(filePath)) {
                        transferStatus = -1;
                    }
                    // This check runs after the file check, so either a missing file or a missing
                    // thumbnail alone is enough to set -1.
                    if (!TextUtils.isEmpty(thumbUriExtra) && TextUtils.isEmpty(thumbPath)) {
                        transferStatus = -1;
                    }
                }
                ContentValues values = new ContentValues();
                values.put("transfer_status", Integer.valueOf(transferStatus));
                SqlUtil.update(sContext, uriBuilder.build(), values, null, null);
            }
        } finally {
            SqlUtil.closeQuietly(fileTransInfos);
        }
    }

    public void updateCloudParamToForwardMessage(MtsMessageParams messageParams) {
        this.mMtsDbHandler.obtainMessage(13, messageParams).sendToTarget();
    }

    /**
     * Status travels beside the params in a list. The handler reads the params first and the
     * status second, so the order must stay.
     */
    public void updateForwardMessageInfo(MtsMessageParams messageParams, int status) {
        if (messageParams == null) {
            Log.e("MtsDataManager", "updateForwardMessageInfo messageParams is null");
            return;
        }
        ArrayList<Object> paramList = new ArrayList<>();
        paramList.add(messageParams);
        paramList.add(Integer.valueOf(status));
        this.mMtsDbHandler.obtainMessage(7, paramList).sendToTarget();
    }

    public void updateMtsCopyToLocalSuccess(MtsMessageParams messageParams) {
        this.mMtsDbHandler.obtainMessage(17, messageParams).sendToTarget();
    }

    public void updateMtsFileInfo(MtsMessageParams messageParams) {
        this.mMtsDbHandler.obtainMessage(2, messageParams).sendToTarget();
    }

    public void updateMtsFileStatusRemote(MtsMessageParams messageParams, int status, int resultCode) {
        if (messageParams == null) {
            return;
        }
        // The order of the list matters to the reader: params, status, result code.
        ArrayList<Object> paramList = new ArrayList<>();
        paramList.add(messageParams);
        paramList.add(Integer.valueOf(status));
        paramList.add(Integer.valueOf(resultCode));
        this.mMtsDbHandler.obtainMessage(15, paramList).sendToTarget();
    }

    public void updateNormalFileToDb(Message message) {
        Log.i("MtsDataManager", "updateNormalFileToDb");
        if (message == null) {
            Log.e("MtsDataManager", "message is null when update original file.");
            return;
        }
        MtsMessageParams messageParams = (MtsMessageParams) message.obj;
        boolean isDownloadThumb = messageParams.isRetryDownloadThumb();
        Log.i("MtsDataManager", "updateNormalFileToDb gMsgId " + messageParams.getGlobalMsgId() + " isDownloadThumb " + isDownloadThumb);
        String downloadUserId = messageParams.getFwdOrMultiDownloadByUserId();
        MessageData messageData = getDownloadMessageItemData(messageParams);
        // A missing message row is reported as status 64 with result -200 before returning.
        if (messageData == null) {
            new MessageData().setId(messageParams.getMsgId());
            updateMtsStatus(messageParams, 64, -200);
            Log.e("MtsDataManager", "updateNormalFileToDb getMessageItemData fail");
            return;
        }
        List<MessageData.FileTrans> fileTransList = messageData.getFileTransList();
        if (fileTransList == null) {
            Log.e("MtsDataManager", "updateNormalFileToDb: fileTransList fail.");
            return;
        }
        // Only the first file-transfer entry of the message is updated. An empty list would throw
        // here, since only null is checked.
        MessageData.FileTrans fileTrans = fileTransList.get(0);
        Uri.Builder uriBuilder = getUriWithUserIdParam(MessageTable.FileTransfer.CONTENT_URI, HwMtsUtils.getAccountId());
        if (uriBuilder == null) {
            Log.e("MtsDataManager", "updateNormalFileToDb: get uri builder fail.");
            return;
        }
        uriBuilder.appendQueryParameter("fileID", String.valueOf(fileTrans.getFileId()));
        ContentValues values = new ContentValues();
        // Only a non-P2P original-file download sets the local file path and status 0. Thumbnail
        // retries and P2P content store the thumbnail path and status -1.
        if (!isDownloadThumb && !messageParams.isP2PContet()) {
            values.put("file_local_path", fileTrans.getFileLocalPath());
            values.put("transfer_status", Integer.valueOf(0));
        } else {
            values.put("thumb_local_path", fileTrans.getThumbLocalPath());
            values.put("transfer_status", Integer.valueOf(-1));
        }
        FileStatus fileStatus = FileStatus.STATUS_DOWNLOAD_UPDATE_SUCCESS;
        SqlUtil.update(sContext, uriBuilder.build(), values, null, null);
        Log.i("MtsDataManager", "updateNormalFileToDb ok");
        // The success report is sent only after the database update, so listeners see the stored
        // path.
        reportMsgStatus(messageData, fileStatus, 200, downloadUserId);
        // Both the stored copy and the in-memory params drop the AES key once the file is saved.
        resetAesKey(messageParams, messageData);
        messageParams.resetAesKey();
    }

    /**
     * Runs the posted database operations one at a time on its looper. The message codes must
     * match the what values posted by the callers above.
     */
    public class MtsDbHandler extends Handler {
        public MtsDbHandler() {
        }

        public MtsDbHandler(Looper looper) {
            super(looper);
        }

        @Override // android.os.Handler
        public void handleMessage(Message message) {
            // Every operation needs the shared context, so messages that arrive before it is set
            // are dropped.
            if (MtsDataManager.sContext == null) {
                Log.e("MtsDataManager", " context is null");
                return;
            }
            Log.i("MtsDataManager", "getMessageInfo " + message.what);
            switch (message.what) {
                case 1:
                    MtsDataManager.this.insertMessageIntoDb(message);
                    return;
                case 2:
                    MtsDataManager.this.updateFileTransInfo(message);
                    return;
                case 4:
                    MtsDataManager.this.sendMtsDownloadInfoToDb(message);
                    return;
                case 5:
                    MtsDataManager.this.downloadMtsQueryInfoForDownload(message);
                    return;
                case 6:
                    MtsDataManager.this.prepareResendMts(message);
                    return;
                case 7:
                    MtsDataManager.this.handleUpdateForwardMessage(message);
                    return;
                case 9:
                    MtsDataManager.this.updateNormalFileToDb(message);
                    return;
                case 10:
                    MtsDataManager.this.handleInsertForwardMessageInfo(message);
                    return;
                case 11:
                    MtsDataManager.this.downloadMtsQueryInfoForCancel(message);
                    return;
                case 12:
                    MtsDataManager.this.updateFileTransStatusByStatusInfo(message);
                    return;
                case 13:
                    MtsDataManager.this.handleUpdateCloudParamToForwardMessage(message);
                    return;
                case 14:
                    MtsDataManager.this.handleDownloadFiles(message);
                    return;
                case 15:
                    MtsDataManager.this.updateMtsStatusLocal(message);
                    return;
                case 16:
                    MtsDataManager.this.updatePendingMessageToFail();
                    return;
                // Copy-to-local success first updates the file-transfer info, then the media tag,
                // in that order.
                case 17:
                    MtsDataManager.this.updateFileTransInfo(message);
                    MtsDataManager.this.updateMediaTag(message);
                    return;
                case 18:
                    MtsDataManager.this.deleteFilesByMessageIds(message);
                    return;
                case 19:
                    MtsDataManager.this.updateMediaTag(message);
                    return;
                default:
                    Log.e("MtsDataManager", "Wrong message type.");
                    return;
            }
        }
    }
}
