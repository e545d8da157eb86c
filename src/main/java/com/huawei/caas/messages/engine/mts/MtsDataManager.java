package com.huawei.caas.messages.engine.mts;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.engine.common.AdvancedCommonUtils;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.MessageDataManager;
import com.huawei.caas.messages.engine.im.MessageSenderContainer;
import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.caas.messages.engine.mts.common.MtsMessageFileContent;
import com.huawei.caas.messages.engine.mts.common.MtsMessageParams;
import com.huawei.caas.messages.engine.mts.utils.HwMtsUtils;
import com.huawei.caas.messages.engine.mts.utils.MtsLog;
import com.huawei.caas.messages.engine.provider.MessageData;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.caas.messages.engine.provider.SqlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MtsDataManager {
    private static final String TAG = "MtsDataManager";

    private static final int CMD_INSERT_MTS_FILE_TO_DB = 1;

    private static final int CMD_UPDATE_MTS_FILE_INFO = 2;

    private static final int CMD_DOWNLOAD_INSERT_MTS_FILE_TO_DB = 4;

    private static final int CMD_DOWNLOAD_QUERY_MTS_INFO = 5;

    private static final int CMD_PROCESS_RESEND_MTS = 6;

    private static final int CMD_UPDATE_FORWARD_MESASGE = 7;

    private static final int CMD_DOWNLOAD_INSERT_UPDATE_MTS_FILE_TO_DB = 9;

    private static final int CMD_INSERT_FORWARD_MESSAGE = 10;

    private static final int CMD_CANCEL_DOWNLOAD_QUERY_MTS_INFO = 11;

    private static final int CMD_UPDATE_MTS_STATUS_INFO = 12;

    private static final int CMD_UPDATE_CLOUD_PARAM_TO_FORWARD_MESASGE = 13;

    private static final int CMD_FILES_DOWNLOAD = 14;

    private static final int CMD_UPDATE_MTS_STATUS = 15;

    private static final int CMD_UPDATE_PENDING_MTS_TO_FAIL = 16;

    private static final int CMD_UPDATE_COPY_TO_LOCAL_SUCCESS = 17;

    private static final int CMD_DELETE_FILE_TABLE_BY_ID = 18;

    private static final int CMD_UPDATE_MEDIA_TAG = 19;

    private static final int LIST_FIRST_ELEMENT = 0;

    private static final int LIST_SIZE_ONE = 1;

    private static final int BUNDLE_FIRST_ELEMENT = 0;

    private static final int BUNDLE_SECOND_ELEMENT = 1;

    private static final int BUNDLE_THIRD_ELEMENT = 2;

    private static final int BUNDLE_SIZE_ONE = 1;

    private static final int BUNDLE_SIZE_TWO = 2;

    private static final int INVALID_MESSAGE_TYPE = -1;

    private static final String SELECTTION_SENDING_STATUS_MTS = "status = 32 AND type = 5 AND error_code != 10000001";

    private static final String[] SHARE_INFO_PROJECTIONS = {"share_title", "share_url", "quick_play_url"};

    /**
     * Set once outside this class and read by every database helper here; nothing in this class
     * assigns it, so a handler command that runs before it is set has no context to work with.
     */
    private static Context sContext;

    private static final Object LOCK = new Object();

    private static MtsDataManager sInstance;

    private HandlerThread mMtsDbHandlerThread;

    private MtsDbHandler mMtsDbHandler;

    private static final long EMPTY_THREAD_ID = 0L;

    private static final int DEFAULT_CONTENT_INDEX = -1;

    private static final int INVALID_FILE_ID = -1;

    private static final String SELECTTION_PENGDING_STATUS_FILE = "transfer_status = 32";

    private static final String BUNDLE_MSG_ID = "message_id";

    private static final String BUNDLE_FILE_MEDIA_ID_LIST = "file_display_id_list";

    public MtsDataManager() {
        Log.i(TAG, "MtsDataManager init.");
        mMtsDbHandlerThread = new HandlerThread("MtsDbHandlerThread");
        mMtsDbHandlerThread.start();
        Looper looper = mMtsDbHandlerThread.getLooper();
        if (looper != null) {
            mMtsDbHandler = new MtsDbHandler(looper);
        } else {
            mMtsDbHandler = new MtsDbHandler();
            Log.i(TAG, "constructor looper is null case");
        }
        // Pending records left from a previous run are marked as failed on startup.
        mMtsDbHandler.obtainMessage(CMD_UPDATE_PENDING_MTS_TO_FAIL).sendToTarget();
    }

    private void updateMediaTag(Message msg) {
        if (msg == null || !(msg.obj instanceof MtsMessageParams)) {
            return;
        }
        // The media flag is stored in the generic data1 column of the message row.
        MessageParams messageParams = (MtsMessageParams) msg.obj;
        Uri.Builder uriWithUserId = getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI,
            HwMtsUtils.getAccountId());
        if (uriWithUserId == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("data1", messageParams.getMediaFlag());
        SqlUtil.update(sContext, uriWithUserId.build(), values,
                "_id = ?",
                new String[] {Long.toString(messageParams.getMsgId())});
    }

    public void updateMediaTag(MtsMessageParams params) {
        if (params == null) {
            Log.e(TAG, "updateMediaTag invalid params");
            return;
        }
        mMtsDbHandler.obtainMessage(CMD_UPDATE_MEDIA_TAG, params).sendToTarget();
    }

    public void deleteFilesByMessageIds(long[] messageIds) {
        // A null or empty array is rejected before posting, so the handler never gets an empty IN
        // clause.
        if (messageIds != null && messageIds.length != 0) {
            mMtsDbHandler.obtainMessage(CMD_DELETE_FILE_TABLE_BY_ID, messageIds).sendToTarget();
            return;
        }
        Log.e(TAG, "deleteFilesByMessageIds invalid messageIds");
    }

    private void deleteFilesByMessageIds(Message msg) {
        if (!(msg.obj instanceof long[])) {
            Log.i(TAG, "deleteFilesByMessageIds wrong message type");
            return;
        }
        long[] messageIds = (long[]) msg.obj;
        // One invalid id rejects the whole batch, so no rows are deleted unless every id passes
        // the check.
        for (long messageId : messageIds) {
            if (!RegexUtils.isNonNegitiveNum(messageId, true)) {
                Log.e(TAG, "deleteFilesByMessageIds invalid params");
                return;
            }
        }
        Uri.Builder uriWithUserId = getUriWithUserIdParam(MessageTable.FileTransfer.CONTENT_URI,
            HwMtsUtils.getAccountId());
        if (uriWithUserId == null) {
            Log.e(TAG, "updateQueryMultiMediaInfo: get uri builder fail.");
            return;
        }
        // All given message ids are deleted in one statement built as an IN clause on message_id.
        String whereSection = SqlUtil.getColumnValueIn("message_id", messageIds).toString();
        SqlUtil.delete(sContext, uriWithUserId.build(), whereSection, null);
    }

    public void updateFileTransPath(long fileId, String filePath) {
        Log.i(TAG, "updateFileTransPath");
        ContentValues values = new ContentValues();
        values.put("file_local_path", filePath);
        updateFileTransValues(fileId, values);
    }

    /**
     * Unlike the overload above, this one is posted to the database thread and is not written at
     * once.
     */
    public void updateFileTransPath(MtsMessageParams params) {
        mMtsDbHandler.obtainMessage(CMD_DOWNLOAD_INSERT_UPDATE_MTS_FILE_TO_DB, params).sendToTarget();
    }

    public void updateMtsStatus(StatusInfo statusInfo) {
        mMtsDbHandler.obtainMessage(CMD_UPDATE_MTS_STATUS_INFO, statusInfo).sendToTarget();
    }

    private void updateMtsStatus(MtsMessageParams params, int fileTransStatus, int resultCode) {
        long messageId = params.getMsgId();
        Log.i(TAG, "updateMtsStatus messageId " + messageId + " fileTransStatus " + fileTransStatus);
        long currentTime = System.currentTimeMillis();
        HwMessageData messageData = new HwMessageData();
        messageData.setMsgId(messageId);
        messageData.setMsgTime(currentTime);
        messageData.setMsgStatus(fileTransStatus);
        // The message row is updated before the file row; an early return below leaves the message
        // status changed but the file row as it was.
        MessageDataManager.updateMessageTable(sContext, messageData, -1, resultCode);
        String downloadUserId = params.getFwdOrMultiDownloadByUserId();
        // Forwarded messages carry a forward info list and have no file row of their own here, so
        // only the message table is updated for them, while the status is still reported.
        if (params.getForwardMessageInfoList() == null) {
            // The file row is looked up by message id, the downloading user and the file_uri
            // column; if none is found, the status is not reported either.
            long fileId = queryFileIdByMsgIdAndAdditionalInfo(messageId, downloadUserId, "file_uri");
            if (fileId == INVALID_FILE_ID) {
                Log.e(TAG, "updateMtsStatus fileTransStatus INVALID_FILE_ID");
                return;
            }
            Uri.Builder uriBuilder = getUriWithUserIdParam(MessageTable.FileTransfer.CONTENT_URI,
                HwMtsUtils.getAccountId());
            if (uriBuilder == null) {
                Log.e(TAG, "updateMtsStatus: get uri builder fail.");
                return;
            }
            uriBuilder.appendQueryParameter("fileID", String.valueOf(fileId));
            Log.i(TAG, "updateMtsStatus fileTransStatus fileId " + fileId);
            ContentValues values = new ContentValues();
            values.put("transfer_status", fileTransStatus);
            sContext.getContentResolver().update(uriBuilder.build(), values, null, null);
        }
        FileStatus fileDownloadStatus = params.getFileDownloadStatus();
        reportMsgStatus(getDownloadMessageItemData(params), fileDownloadStatus, resultCode, downloadUserId);
        Log.i(TAG, "Perf_MTS download S8 updateNormalSuccess" + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(params));
    }

    /**
     * Add file info to message
     *
     * @param data message
     * @return id of the inserted message, or -1 on failure
     */
    private long addFileInfoToOutbox(MessageData data) {
        Log.i(TAG, "Add MTS info to message, msgSeq: " + data.getSeq());
        Uri uri = null;
        long id = -1;
        Uri.Builder uriWithUserId = getUriWithUserIdParam(MessageTable.Sent.getContentUri(),
            HwMtsUtils.getAccountId());
        if (uriWithUserId == null) {
            Log.i(TAG, "addFileInfoToOutbox: get uri builder fail.");
            return -1;
        }
        ContentValues values = createAddFileInfoContentValues(data);

        // The thread type and recipient go in as query parameters so the provider can find or
        // create the conversation thread while it inserts the row.
        uriWithUserId.appendQueryParameter("thread_type", String.valueOf(
            MessageDataManager.getThreadType(data.getMsgServiceType(), data.getDeviceType(),
            data.getMsgControl())));
        uriWithUserId.appendQueryParameter("recipient", data.getRecipient());
        long startTime = SystemClock.elapsedRealtime();
        uri = SqlUtil.insert(sContext, uriWithUserId.build(), values);
        long pastTime = SystemClock.elapsedRealtime() - startTime;
        Log.i(TAG, "addFileInfoToOutbox Mts message msgSeq: " + data.getSeq() + ", pastTime is " + pastTime);
        if (uri != null) {
            id = SqlUtil.getLastLongSegmentOfUri(uri, -1);
            // A uri without a numeric last segment is treated as a failed insert, and no file or
            // share rows are written for it.
            if (id == -1) {
                return id;
            }
            if (null != data.getFileTrans()) {
                data.setId(id);
                // New outgoing file rows start at status 32 (pending), the same status that the
                // startup command later turns into a failure if the send never completes.
                setFileTransListMsgIdAndStatus(data, id, 32);
                insertFileTransBulk(data.getFileTransList());
            }
            // Add share info
            if (AdvancedCommonUtils.isShareMessage(data.getContentType())) {
                insertShareInfoToDb(data, id);
            }
        }
        return id;
    }

    /**
     * Insert the file transfer records of a message, with a transfer status taken from
     * the pause, cancel and failure state.
     *
     * @param data message
     * @param messageType whether the transfer was canceled
     * @param messagePause whether the transfer was paused
     * @param status file status of the transfer
     */
    private void addFileMsgInfoToBox(MessageData data, boolean messageType, boolean messagePause,
        FileStatus status) {
        long messageId = data.getId();
        // A message id of -1 means the message row was never inserted, so no file rows are written
        // for it.
        if (messageId != -1) {
            Log.i(TAG, "addFileMsgInfoToBox addFileInfoToBox: messageId: " + messageId);
            List<MessageData.FileTrans> listFileTrans = data.getFileTransList();
            if (listFileTrans == null) {
                return;
            }
            // Only the two download failures count as failure here; every other FileStatus falls
            // through to status 0.
            boolean isFailStatus = (status == FileStatus.STATUS_DOWNLOAD_REQUEST_URL_FAIL)
                    || (status == FileStatus.STATUS_LOCAL_DOWNLOAD_FAIL);
            for (MessageData.FileTrans fileTrans : listFileTrans) {
                if (fileTrans == null) {
                    continue;
                }
                fileTrans.setMessageId(messageId);
                // Pause takes precedence over cancel, and cancel over failure: a paused and
                // canceled transfer is stored as 16, a canceled one as -1, a failed one as 64, and
                // all others as 0.
                if (messagePause) {
                    fileTrans.setTransferStatus(16);
                } else if (messageType) {
                    fileTrans.setTransferStatus(-1);
                } else if (isFailStatus) {
                    fileTrans.setTransferStatus(64);
                } else {
                    fileTrans.setTransferStatus(0);
                }
                Log.i(TAG, "addFileMsgInfoToBox addFileInfoToBox: fileTrans: " + fileTrans.getTransferStatus());
            }
            insertFileTransBulk(listFileTrans);
        }
    }

    /**
     * Add the parameters needed for sending one forward message.
     *
     * A {@link MessageParams} is created from the {@link HwMessageData} and saved in
     * MessageSenderContainer, from which it can be obtained again by its process id.
     *
     * @param data The parameters for forwarding one message.
     * @return The process id of the {@link MessageParams}.
     */
    private long addIndividualForwardParamsToSendMap(HwMessageData data) {
        // create a MessageParams instance and add it to SenderContainer.
        MessageParams mParams = new MtsMessageParams(data);
        MessageSenderContainer.getInstance().addMessageParam(mParams);

        Log.i(TAG, "addIndividualForwardParamsToSendMap processId " + mParams.getProcessId());

        return mParams.getProcessId();
    }

    /**
     * Apply a batch operation on the message provider.
     *
     * @param operations operations to apply
     * @return the results of the batch, or null if it is empty or fails
     */
    private ContentProviderResult[] applyFileBatchOperation(ArrayList<ContentProviderOperation> operations) {
        // An empty batch returns null without calling the provider, the same result as a failed
        // batch, so callers cannot tell the two apart.
        if (operations.isEmpty()) {
            return null;
        }
        ContentProviderResult[] ret = null;
        try {
            ret = sContext.getContentResolver().applyBatch(MessageTable.getAuthority(), operations);
        } catch (OperationApplicationException e) {
            Log.e(TAG, "applyFileBatchOperation,OperationApplicationException");
        } catch (RemoteException e) {
            Log.e(TAG, "applyFileBatchOperation,RemoteException");
        }
        return ret;
    }

    // Writes the main file content and its children to the file row found by display index.
    private void buildWhenHasFileContent(MessageFileContent fileContent, List<MessageFileContent> childFileContents,
        HashMap<Integer, Long> fileIdMap) {
        Uri.Builder uriWithUserId = getUriWithUserIdParam(MessageTable.FileTransfer.CONTENT_URI,
            HwMtsUtils.getAccountId());
        if (uriWithUserId == null) {
            Log.i(TAG, "updateFileTransInfo: get uri builder fail.");
            return;
        }
        // Only a display index that has a file row in fileIdMap is updated; any other index is
        // silently skipped.
        Long fileId = fileIdMap.get(fileContent.getFileDisplayIndex());
        if (fileId == null) {
            return;
        }
        uriWithUserId.appendQueryParameter("fileID", String.valueOf(fileId));
        ContentValues values = new ContentValues();
        values.put("file_local_path", fileContent.getFilePath());
        values.put("thumb_local_path", fileContent.getThumbPath());
        values.put("aes_key", fileContent.getFileAesKey());
        // The file uri is cleared at the same time the local path and key are written.
        values.put("file_uri", "");
        values.put("children_files", GsonUtils.parseJsonString(childFileContents));
        values.put("file_name", fileContent.getFileName());
        values.put("file_size", Long.valueOf(fileContent.getFileSize()));
        values.put("file_hash_code", fileContent.getFileHashCode());
        values.put("thumb_hash_code", fileContent.getThumbHashCode());
        values.put("compressed_hash_code", fileContent.getCompressedHashCode());
        // real_sent_hash is written only when present, so an empty value never overwrites a stored
        // one.
        if (!TextUtils.isEmpty(fileContent.getRealSentHash())) {
            values.put("real_sent_hash", fileContent.getRealSentHash());
        }
        SqlUtil.update(sContext, uriWithUserId.build(), values, null, null);
    }

    /**
     * Check that the user id is not empty
     *
     * @param userId String userId
     * @return true if the user id is not empty
     */
    private boolean checkUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            Log.e(TAG, "checkUserId: User id is empty.");
            return false;
        }
        return true;
    }

    private boolean checkSplitMedia(MtsMessageParams params, Cursor cursor) {
        String childrenFiles = cursor.getString(cursor.getColumnIndex("children_files"));
        // A row with children_files set is split media; without them it returns false so the
        // caller can try it as normal media.
        if (!TextUtils.isEmpty(childrenFiles)) {
            MtsMessageFileContent mainFileContent = makeNewFileContent(cursor);
            if (mainFileContent == null) {
                Log.e(TAG, "mtsQueryInfo splitMedia is invalid");
                // Invalid split media still returns true, so the row is treated as handled and not
                // retried as normal media.
                return true;
            }
            List<MessageFileContent> childFileContentList =
                GsonUtils.parseArray(childrenFiles, MessageFileContent.class);
            if (childFileContentList == null || childFileContentList.isEmpty()) {
                Log.e(TAG, "mtsQueryInfo splitMedia missed");
                return true;
            }
            List<MessageFileContent> fileContentList = new ArrayList<>();
            for (MessageFileContent messageFileContent : childFileContentList) {
                fileContentList.add(new MtsMessageFileContent(messageFileContent));
            }
            params.setFileContent(mainFileContent);
            params.setFileContentList(fileContentList);
            long id = cursor.getLong(cursor.getColumnIndex("_id"));
            params.setFileId(id);
            // Tag 2 marks the params as split media, with the main content and its children loaded
            // from the same row.
            params.setSplitMediaTag(2);
            Log.i(TAG, "mtsQueryInfo getSplitMedia"
                    + " messageId " + params.getMsgId()
                    + " fileId " + id);
            return true;
        }
        return false;
    }

    private boolean checkNormalMedia(MtsMessageParams params, Cursor cursor, String cloudFileId) {
        String fileUri = cursor.getString(cursor.getColumnIndex("file_uri"));
        String thumbUri = cursor.getString(cursor.getColumnIndex("thumb_uri"));

        // A non-empty cloud file id must match either the file uri or the thumb uri of this row,
        // or the row is skipped by returning false. An empty id accepts the row as is.
        if (!TextUtils.isEmpty(cloudFileId)
                && !cloudFileId.equals(fileUri) && !cloudFileId.equals(thumbUri)) {
            return false;
        }
        MtsMessageFileContent fileContent = makeNewFileContent(cursor);

        // Returning true even when the content cannot be built stops the caller from trying other
        // handling for this row; only the false return means "not this row".
        if (fileContent == null) {
            Log.e(TAG, "mtsQueryInfo normalMedia is invalid");
            return true;
        }
        List<MessageFileContent> fileContentList = new ArrayList<>();
        fileContentList.add(fileContent);
        // The id is read with getInt here but with getLong in checkSplitMedia, so a row id past
        // the int range would be cut down here.
        long id = cursor.getInt(cursor.getColumnIndex("_id"));

        params.setFileId(id);
        params.setFileContentList(fileContentList);
        // Matching the thumb uri rather than the file uri means only the thumbnail needs to be
        // downloaded again.
        if (!TextUtils.isEmpty(cloudFileId) && cloudFileId.equals(thumbUri)) {
            params.setRetryDownloadThumb(true);
        }
        return true;
    }

    private boolean checkNeedToQuery(FileStatus status, MtsMessageParams params, String userId) {
        MessageFileContent mainContent = getTargetFileContent(params, userId);
        if (mainContent == null) {
            Log.e(TAG, "downloadFileQueryInfo fileContent == null");
            return false;
        }
        int currentDbStatus = mainContent.getFileTransferStatus();
        Log.i(TAG, "downloadFileQueryInfo currentDbStatus " + currentDbStatus);
        if (status == FileStatus.STATUS_LOCAL_DOWNLOAD_FILE_QUERY) {
            // For a download query, a database status of 0 means the file is already downloaded:
            // the params are marked interrupted and given the existing local path, so the caller
            // can use the local file instead of downloading again.
            if (currentDbStatus == 0) {
                Log.e(TAG, "downloadFileQueryInfo download file fail, it has been downloaded");
                params.setInterrupted(true);
                params.setDownloadedFilePath(mainContent.getFilePath());
                return false;
            }
        } else {
            // Only a transfer still at status 32 (pending) can be canceled; any other value means
            // it already finished, so the cancel query is skipped.
            if (currentDbStatus != 32) {
                Log.e(TAG, "downloadFileQueryInfo cancel file fail, it is finished");
                return false;
            }
        }
        return  true;
    }

    private MessageData.FileTrans constructFileTrans(MessageFileContent fileContent) {
        MessageData.FileTrans fileTrans = new MessageData.FileTrans();
        fileTrans.setFileLocalPath(fileContent.getFilePath());
        fileTrans.setFileUri(fileContent.getFileUrl());
        fileTrans.setThumbUri(fileContent.getThumbUrl());
        fileTrans.setThumbLocalPath(fileContent.getThumbPath());
        fileTrans.setFileHeight(fileContent.getFileHeight());
        fileTrans.setFileWidth(fileContent.getFileWidth());
        fileTrans.setFileDuration(fileContent.getFileDuration());
        fileTrans.setThumbHeight(fileContent.getThumbHeight());
        fileTrans.setThumbWidth(fileContent.getThumbWidth());
        // When no file name is given, it is taken from the local path and written back to the
        // content too, so later readers see the same name.
        if (TextUtils.isEmpty(fileContent.getFileName())) {
            fileTrans.setFileName(FileUtils.getFileName(fileContent.getFilePath()));
            fileContent.setFileName(FileUtils.getFileName(fileContent.getFilePath()));
        } else {
            fileTrans.setFileName(fileContent.getFileName());
        }
        fileTrans.setFileAesKey(fileContent.getFileAesKey());
        fileTrans.setFileSize(fileContent.getFileSize());
        // Only the key length is logged, never the key.
        Log.i(TAG, String.format(Locale.ROOT, "convertToMessageData fileSize = %d, aesKey len = %d",
                Long.valueOf(fileContent.getFileSize()),
                Integer.valueOf(fileContent.getFileAesKey() != null ? fileContent.getFileAesKey().length() : 0)));
        // Every constructed transfer starts at status 32 (pending).
        fileTrans.setTransferStatus(32);
        fileTrans.setLatitude(fileContent.getLatitude());
        fileTrans.setLongitude(fileContent.getLongitude());
        fileTrans.setFileSoundWave(fileContent.getFileSoundWave());
        fileTrans.setFileNote(fileContent.getFileNote());
        fileTrans.setFileDisplayIndex(fileContent.getFileDisplayIndex());
        fileTrans.setShareFileType(fileContent.getShareFileType());
        fileTrans.setFileSourceType(fileContent.getFileSourceType());
        fileTrans.setFileHashCode(fileContent.getFileHashCode());
        fileTrans.setThumbHashCode(fileContent.getThumbHashCode());
        fileTrans.setCompressedHashCode(fileContent.getCompressedHashCode());
        fileTrans.setFileLocalConfig(fileContent.getFileConfig());
        return fileTrans;
    }

}
