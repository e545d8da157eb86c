/*
 * Stores MTS file-transfer messages in the message content provider and reads them back for
 * sending, receiving, forwarding, resending and downloading. Most public entry points wrap their
 * argument in an android Message and queue it on MtsDbHandler, whose single HandlerThread handles
 * queued work one message at a time in arrival order. The workers write rows in the messages,
 * file-transfer and share tables, and the provider uris they build carry the current account id as
 * a userId parameter. Results go to MtsMsgSenderHandler or MtsMsgReceiveHandler as posted
 * runnables. Call init first: the handler ignores every message while sContext is null.
 */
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
import android.content.ContentUris;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import com.huawei.caas.messages.aidl.common.GlobalMessageIdGenerator;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.fts.mode.FtsConstants;
import com.huawei.caas.messages.aidl.im.model.AccountInfo;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.MtsContentObj;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.caas.messages.aidl.im.model.ShareInfo;
import com.huawei.caas.messages.common.utils.TelephonyUtil;
import com.huawei.caas.messages.engine.common.MeetimeCallBack;
import com.huawei.caas.messages.engine.hitrans.FtsMsgInfo;
import com.huawei.caas.messages.engine.im.FragmentDbHandler;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.caas.messages.engine.mts.common.MtsForwardMessageInfo;
import com.huawei.caas.messages.engine.mts.common.MtsThreadPool;
import com.huawei.caas.messages.engine.mts.task.MtsLocalProcessTask;
import com.huawei.caas.messages.engine.plugin.HiTransPlugin;
import com.huawei.caas.messages.engine.provider.MessageData.FileTrans;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

/**
 * Process-wide manager created through init or getInstance. It pairs queuing methods, which return
 * at once, with private workers that run on the handler thread. A few public query and update
 * methods skip the queue and touch the provider directly on the caller's thread.
 */
public class MtsDataManager {
    private static final String TAG = "MtsDataManager";

    /**
     * Message codes for MtsDbHandler. handleMessage and several senders use the literal numbers
     * rather than these names, so a code change has to be made in the constant, the switch and
     * every literal sender together.
     */
    private static final int CMD_INSERT_MTS_FILE_TO_DB = 1;

    /**
     * Handled by updateFileTransInfo, which writes upload results back into file rows matched by
     * display index.
     */
    private static final int CMD_UPDATE_MTS_FILE_INFO = 2;

    /**
     * Handled by sendMtsDownloadInfoToDb, which stores a newly received message and its file rows.
     */
    private static final int CMD_DOWNLOAD_INSERT_MTS_FILE_TO_DB = 4;

    /**
     * Handled by downloadMtsQueryInfoForDownload. The bundle carries messageId, mediaId and
     * key_priority.
     */
    private static final int CMD_DOWNLOAD_QUERY_MTS_INFO = 5;

    /**
     * Handled by prepareResendMts with an HwMessageData that is to be sent again.
     */
    private static final int CMD_PROCESS_RESEND_MTS = 6;

    /**
     * Handled by handleUpdateForwardMessage. The list holds params and an Integer result code, as
     * built by updateForwardMessageInfo.
     */
    private static final int CMD_UPDATE_FORWARD_MESASGE = 7;

    /**
     * Handled by updateNormalFileToDb, which stores the local path of a finished non-forward
     * download.
     */
    private static final int CMD_DOWNLOAD_INSERT_UPDATE_MTS_FILE_TO_DB = 9;

    /**
     * Handled by handleInsertForwardMessageInfo, which stores one message for each forwarded
     * entry.
     */
    private static final int CMD_INSERT_FORWARD_MESSAGE = 10;

    /**
     * Handled by downloadMtsQueryInfoForCancel. The bundle carries messageId and mediaId.
     */
    private static final int CMD_CANCEL_DOWNLOAD_QUERY_MTS_INFO = 11;

    /**
     * Handled by updateFileTransStatusByStatusInfo with a StatusInfo that describes a send result.
     */
    private static final int CMD_UPDATE_MTS_STATUS_INFO = 12;

    /**
     * Handled by handleUpdateCloudParamToForwardMessage, which rewrites the JSON body of a forward
     * message.
     */
    private static final int CMD_UPDATE_CLOUD_PARAM_TO_FORWARD_MESASGE = 13;

    /**
     * Handled by handleDownloadFiles. It expands a list of media ids into one download query per
     * id.
     */
    private static final int CMD_FILES_DOWNLOAD = 14;

    /**
     * Handled by updateMtsStatusLocal. The list holds params, a status and a result code, as built
     * by updateMtsFileStatusRemote.
     */
    private static final int CMD_UPDATE_MTS_STATUS = 15;

    /**
     * Queued once by the constructor. Records left at status 32 in the file and message tables are
     * moved to 64.
     */
    private static final int CMD_UPDATE_PENDING_MTS_TO_FAIL = 16;

    /**
     * The handler runs updateFileTransInfo and then updateMediaTag on the same params.
     */
    private static final int CMD_UPDATE_COPY_TO_LOCAL_SUCCESS = 17;

    /**
     * Handled by the private deleteFilesByMessageIds with a long[] of message ids.
     */
    private static final int CMD_DELETE_FILE_TABLE_BY_ID = 18;

    /**
     * Handled by the private updateMediaTag, which stores the media flag in column data1.
     */
    private static final int CMD_UPDATE_MEDIA_TAG = 19;

    private static final int LIST_FIRST_ELEMENT = 0;

    private static final int LIST_SIZE_ONE = 1;

    private static final int BUNDLE_FIRST_ELEMENT = 0;

    private static final int BUNDLE_SECOND_ELEMENT = 1;

    private static final int BUNDLE_THIRD_ELEMENT = 2;

    private static final int BUNDLE_SIZE_ONE = 1;

    private static final int BUNDLE_SIZE_TWO = 2;

    private static final int INVALID_MESSAGE_TYPE = -1;

    /**
     * Selects outgoing rows still at status 32 with type 5 whose error code is not 10000001.
     * updateSendingStatusToFail uses the same text as an inline literal, so a change must be made
     * in both places.
     */
    private static final String SELECTTION_SENDING_STATUS_MTS = "status = 32 AND type = 5 AND error_code != 10000001";

    /**
     * Columns read by loadShareInfoFromDb. They match the three columns written by
     * insertShareInfoToDb.
     */
    private static final String[] SHARE_INFO_PROJECTIONS = {"share_title", "share_url", "quick_play_url"};

    /**
     * Set only in init. Every provider call uses it, and MtsDbHandler drops messages while it is
     * null.
     */
    private static Context sContext;

    /**
     * Guards the lazy creation of sInstance in getInstance.
     */
    private static final Object LOCK = new Object();

    private static MtsDataManager sInstance;

    /**
     * Started in the constructor and never stopped, so the instance owns one long-lived background
     * thread.
     */
    private HandlerThread mMtsDbHandlerThread;

    /**
     * Every queued operation goes through this handler, which is what puts the database work in
     * order.
     */
    private MtsDbHandler mMtsDbHandler;

    private static final long EMPTY_THREAD_ID = 0L;

    private static final int DEFAULT_CONTENT_INDEX = -1;

    private static final int INVALID_FILE_ID = -1;

    /**
     * Matches file rows at status 32. updatePendingFileToFail uses the same text as an inline
     * literal.
     */
    private static final String SELECTTION_PENGDING_STATUS_FILE = "transfer_status = 32";

    /**
     * Same key as the literal that handleDownloadFiles reads and the download senders write.
     */
    private static final String BUNDLE_MSG_ID = "message_id";

    /**
     * Same key as the literal used for the media id list in handleDownloadFiles and its senders.
     */
    private static final String BUNDLE_FILE_MEDIA_ID_LIST = "file_display_id_list";

    /**
     * getLooper blocks until the new thread has prepared its looper. It returns null only when
     * that thread is not alive.
     */
    public MtsDataManager() {
        Log.i(TAG, "MtsDataManager init.");
        mMtsDbHandlerThread = new HandlerThread("MtsDbHandlerThread");
        mMtsDbHandlerThread.start();
        Looper looper = mMtsDbHandlerThread.getLooper();
        if (looper != null) {
            mMtsDbHandler = new MtsDbHandler(looper);
        } else {
            // The no-argument Handler binds to the looper of the thread that builds the manager,
            // so this fallback runs the queued work on the caller's thread.
            mMtsDbHandler = new MtsDbHandler();
            Log.i(TAG, "constructor looper is null case");
        }
        // Pending records left from a previous run are marked as failed on startup.
        mMtsDbHandler.obtainMessage(CMD_UPDATE_PENDING_MTS_TO_FAIL).sendToTarget();
    }

    /**
     * Worker for code 19 and the second step of code 17. It writes the media flag of the params
     * into data1 of the messages row whose _id equals the message id. A null message or a
     * non-params payload does nothing.
     */
    private void updateMediaTag(Message msg) {
        if (msg == null || !(msg.obj instanceof MtsMessageParams)) {
            return;
        }
        MessageParams messageParams = (MtsMessageParams) msg.obj;
        // getUriWithUserIdParam returns null when the account id is empty. In that case nothing is
        // written.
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

    /**
     * Rejects null params on the caller's thread, so only valid params reach the handler.
     */
    public void updateMediaTag(MtsMessageParams params) {
        if (params == null) {
            Log.e(TAG, "updateMediaTag invalid params");
            return;
        }
        mMtsDbHandler.obtainMessage(CMD_UPDATE_MEDIA_TAG, params).sendToTarget();
    }

    /**
     * Null or empty arrays are refused here and never queued, so the handler-side worker always
     * receives at least one id.
     */
    public void deleteFilesByMessageIds(long[] messageIds) {
        if (messageIds != null && messageIds.length != 0) {
            mMtsDbHandler.obtainMessage(CMD_DELETE_FILE_TABLE_BY_ID, messageIds).sendToTarget();
            return;
        }
        Log.e(TAG, "deleteFilesByMessageIds invalid messageIds");
    }

    /**
     * Handler-side delete of every file-transfer row that belongs to the given messages.
     */
    private void deleteFilesByMessageIds(Message msg) {
        if (!(msg.obj instanceof long[])) {
            Log.i(TAG, "deleteFilesByMessageIds wrong message type");
            return;
        }
        long[] messageIds = (long[]) msg.obj;
        // Each id must pass RegexUtils.isNonNegitiveNum. One bad id stops the whole delete, so
        // none of the rows are removed, not even those of the valid ids.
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
        // The where clause comes from SqlUtil.getColumnValueIn over message_id and has no
        // selection arguments.
        String whereSection = SqlUtil.getColumnValueIn("message_id", messageIds).toString();
        SqlUtil.delete(sContext, uriWithUserId.build(), whereSection, null);
    }

    /**
     * Runs on the caller's thread and is not queued. updateFileTransValues receives fileId as its
     * first argument and updates every row that queryFileInfoByMessageId returns for that value.
     */
    public void updateFileTransPath(long fileId, String filePath) {
        Log.i(TAG, "updateFileTransPath");
        ContentValues values = new ContentValues();
        values.put("file_local_path", filePath);
        updateFileTransValues(fileId, values);
    }

    /**
     * Queued as code 9, so updateNormalFileToDb later does the write on the handler thread.
     */
    public void updateFileTransPath(MtsMessageParams params) {
        mMtsDbHandler.obtainMessage(CMD_DOWNLOAD_INSERT_UPDATE_MTS_FILE_TO_DB, params).sendToTarget();
    }

    /**
     * Queued as code 12 for updateFileTransStatusByStatusInfo.
     */
    public void updateMtsStatus(StatusInfo statusInfo) {
        mMtsDbHandler.obtainMessage(CMD_UPDATE_MTS_STATUS_INFO, statusInfo).sendToTarget();
    }

    /**
     * Sets the message status and time, then the file row status for non-forward messages, then
     * reports the download state on the receive handler. The file row comes from
     * queryFileIdByMsgIdAndAdditionalInfo keyed on file_uri. With several rows, the download user
     * id must equal one row's file_uri. With one row, that row is used whatever the key is.
     */
    private void updateMtsStatus(MtsMessageParams params, int fileTransStatus, int resultCode) {
        long messageId = params.getMsgId();
        Log.i(TAG, "updateMtsStatus messageId " + messageId + " fileTransStatus " + fileTransStatus);
        long currentTime = System.currentTimeMillis();
        HwMessageData messageData = new HwMessageData();
        messageData.setMsgId(messageId);
        messageData.setMsgTime(currentTime);
        messageData.setMsgStatus(fileTransStatus);
        // The message table update runs first. It is applied even when the file row lookup below
        // fails and the method returns early.
        MessageDataManager.updateMessageTable(sContext, messageData, -1, resultCode);
        String downloadUserId = params.getFwdOrMultiDownloadByUserId();
        // For a forward message the per-file state lives in the JSON body, not in file rows, so no
        // file row is changed here.
        if (params.getForwardMessageInfoList() == null) {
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
            // The provider picks the single row through the fileID query parameter, which is why
            // the selection and its arguments are null.
            uriBuilder.appendQueryParameter("fileID", String.valueOf(fileId));
            Log.i(TAG, "updateMtsStatus fileTransStatus fileId " + fileId);
            ContentValues values = new ContentValues();
            values.put("transfer_status", fileTransStatus);
            sContext.getContentResolver().update(uriBuilder.build(), values, null, null);
        }
        FileStatus fileDownloadStatus = params.getFileDownloadStatus();
        // getDownloadMessageItemData can return null when the params have no usable file list.
        // That value is posted to the reporter as it is.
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
        // Inserts a new outgoing message into the sent uri and then its file and share rows. The
        // result is the new row id, or -1 when the account id is empty, the insert fails or the
        // uri does not end in a number.
        Log.i(TAG, "Add MTS info to message, msgSeq: " + data.getSeq());
        Uri uri = null;
        long id = -1;
        Uri.Builder uriWithUserId = getUriWithUserIdParam(MessageTable.Sent.getContentUri(),
            HwMtsUtils.getAccountId());
        if (uriWithUserId == null) {
            Log.i(TAG, "addFileInfoToOutbox: get uri builder fail.");
            return -1;
        }
        // These values carry status 32, read 0 and the server time as both dates. thread_id is set
        // only when the message already has a non-zero thread id.
        ContentValues values = createAddFileInfoContentValues(data);

        // The thread type and recipient go to the provider as query parameters, next to the row
        // values.
        uriWithUserId.appendQueryParameter("thread_type", String.valueOf(
            MessageDataManager.getThreadType(data.getMsgServiceType(), data.getDeviceType(),
            data.getMsgControl())));
        uriWithUserId.appendQueryParameter("recipient", data.getRecipient());
        long startTime = SystemClock.elapsedRealtime();
        uri = SqlUtil.insert(sContext, uriWithUserId.build(), values);
        long pastTime = SystemClock.elapsedRealtime() - startTime;
        Log.i(TAG, "addFileInfoToOutbox Mts message msgSeq: " + data.getSeq() + ", pastTime is " + pastTime);
        if (uri != null) {
            // The id is the last numeric segment of the returned uri. -1 stops here, before any
            // file or share row is written.
            id = SqlUtil.getLastLongSegmentOfUri(uri, -1);
            if (id == -1) {
                return id;
            }
            // Each file record gets the new message id and status 32 before the bulk insert. The
            // insert then writes each generated file row id back into its FileTrans.
            if (null != data.getFileTrans()) {
                data.setId(id);
                setFileTransListMsgIdAndStatus(data, id, 32);
                insertFileTransBulk(data.getFileTransList());
            }
            // Add share info
            if (AdvancedCommonUtils.isShareMessage(data.getContentType())) {
                // The share row is keyed by the message id just created, so it must come after the
                // message insert.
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
        // -1 means no message row exists, so no file rows are inserted. The FileTrans objects are
        // changed in place and keep their new status after the call.
        long messageId = data.getId();
        if (messageId != -1) {
            Log.i(TAG, "addFileMsgInfoToBox addFileInfoToBox: messageId: " + messageId);
            List<MessageData.FileTrans> listFileTrans = data.getFileTransList();
            if (listFileTrans == null) {
                return;
            }
            // Only a URL request failure or a local download failure counts as failure here. Other
            // FileStatus values fall through to status 0.
            boolean isFailStatus = (status == FileStatus.STATUS_DOWNLOAD_REQUEST_URL_FAIL)
                    || (status == FileStatus.STATUS_LOCAL_DOWNLOAD_FAIL);
            for (MessageData.FileTrans fileTrans : listFileTrans) {
                if (fileTrans == null) {
                    continue;
                }
                fileTrans.setMessageId(messageId);
                // Precedence is pause, then cancel, then failure. Example: messagePause and
                // messageType both true gives 16. messageType true with a failure status gives -1.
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
            // A null entry is skipped in the loop, but it still counts in the list size that
            // insertFileTransBulk checks against the batch result.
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
        MessageParams params = new MtsMessageParams(data);
        // Once registered in the container, the params can be found again through the process id
        // that this method returns.
        MessageSenderContainer.getInstance().addMessageParam(params);

        Log.i(TAG, "addIndividualForwardParamsToSendMap processId " + params.getProcessId());

        return params.getProcessId();
    }

    /**
     * Apply a batch operation on the message provider.
     *
     * @param operations operations to apply
     * @return the results of the batch, or null if it is empty or fails
     */
    private ContentProviderResult[] applyFileBatchOperation(ArrayList<ContentProviderOperation> operations) {
        // An empty batch returns null without calling the provider. insertFileTransBulk treats
        // null the same as a failed batch.
        if (operations.isEmpty()) {
            return null;
        }
        ContentProviderResult[] ret = null;
        try {
            // Both checked exceptions are only logged. The method then returns null and callers
            // cannot tell which one occurred.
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
        // Without an account id nothing is written, and the caller gets no signal.
        Uri.Builder uriWithUserId = getUriWithUserIdParam(MessageTable.FileTransfer.CONTENT_URI,
            HwMtsUtils.getAccountId());
        if (uriWithUserId == null) {
            Log.i(TAG, "updateFileTransInfo: get uri builder fail.");
            return;
        }
        // The row is found by the main content's display index in the map from
        // queryFileIdMapByMessageId. An index with no stored row makes this a no-op.
        Long fileId = fileIdMap.get(fileContent.getFileDisplayIndex());
        if (fileId == null) {
            return;
        }
        uriWithUserId.appendQueryParameter("fileID", String.valueOf(fileId));
        ContentValues values = new ContentValues();
        values.put("file_local_path", fileContent.getFilePath());
        values.put("thumb_local_path", fileContent.getThumbPath());
        values.put("aes_key", fileContent.getFileAesKey());
        // file_uri is blanked to an empty string, and the child contents are stored as a JSON
        // array in children_files on the main row.
        values.put("file_uri", "");
        values.put("children_files", GsonUtils.parseJsonString(childFileContents));
        values.put("file_name", fileContent.getFileName());
        values.put("file_size", Long.valueOf(fileContent.getFileSize()));
        values.put("file_hash_code", fileContent.getFileHashCode());
        values.put("thumb_hash_code", fileContent.getThumbHashCode());
        values.put("compressed_hash_code", fileContent.getCompressedHashCode());
        // real_sent_hash is written only when it is non-empty, so an earlier stored value is not
        // overwritten with blank.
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

    /**
     * Handles a row whose children_files is non-empty as split media. The main content comes from
     * the row and the children from the JSON, and the params get both, plus the row id and split
     * tag 2. It returns true for every such row, even a rejected one, so querySpecificMedia checks
     * getFileContent to tell success from rejection.
     */
    private boolean checkSplitMedia(MtsMessageParams params, Cursor cursor) {
        String childrenFiles = cursor.getString(cursor.getColumnIndex("children_files"));
        if (!TextUtils.isEmpty(childrenFiles)) {
            MtsMessageFileContent mainFileContent = makeNewFileContent(cursor);
            if (mainFileContent == null) {
                Log.e(TAG, "mtsQueryInfo splitMedia is invalid");
                return true;
            }
            List<MessageFileContent> childFileContentList =
                GsonUtils.parseArray(childrenFiles, MessageFileContent.class);
            // A JSON array that does not parse or is empty rejects the row. No field of params is
            // changed in that case.
            if (childFileContentList == null || childFileContentList.isEmpty()) {
                Log.e(TAG, "mtsQueryInfo splitMedia missed");
                return true;
            }
            List<MessageFileContent> fileContentList = new ArrayList<>();
            // Each child is wrapped as an MtsMessageFileContent, so the list holds the MTS form
            // and not the parsed objects.
            for (MessageFileContent messageFileContent : childFileContentList) {
                fileContentList.add(new MtsMessageFileContent(messageFileContent));
            }
            params.setFileContent(mainFileContent);
            params.setFileContentList(fileContentList);
            long id = cursor.getLong(cursor.getColumnIndex("_id"));
            params.setFileId(id);
            params.setSplitMediaTag(2);
            Log.i(TAG, "mtsQueryInfo getSplitMedia"
                    + " messageId " + params.getMsgId()
                    + " fileId " + id);
            return true;
        }
        return false;
    }

    /**
     * Matches the row against cloudFileId, which may equal either file_uri or thumb_uri. An empty
     * id matches any row. It returns false only when the row does not match, so the caller moves
     * on to the next row.
     */
    private boolean checkNormalMedia(MtsMessageParams params, Cursor cursor, String cloudFileId) {
        String fileUri = cursor.getString(cursor.getColumnIndex("file_uri"));
        String thumbUri = cursor.getString(cursor.getColumnIndex("thumb_uri"));

        if (!TextUtils.isEmpty(cloudFileId)
                && !cloudFileId.equals(fileUri) && !cloudFileId.equals(thumbUri)) {
            return false;
        }
        // A matching row whose name fails validation returns true with params untouched.
        // querySpecificMedia then stops on it and returns null because no file list was set.
        MtsMessageFileContent fileContent = makeNewFileContent(cursor);

        if (fileContent == null) {
            Log.e(TAG, "mtsQueryInfo normalMedia is invalid");
            return true;
        }
        List<MessageFileContent> fileContentList = new ArrayList<>();
        fileContentList.add(fileContent);
        long id = cursor.getInt(cursor.getColumnIndex("_id"));

        params.setFileId(id);
        params.setFileContentList(fileContentList);
        // A match on the thumbnail uri sets the retry-thumb flag. Later updates then store the
        // thumb path instead of the file path.
        if (!TextUtils.isEmpty(cloudFileId) && cloudFileId.equals(thumbUri)) {
            params.setRetryDownloadThumb(true);
        }
        return true;
    }

    /**
     * Decides from the target file's stored transfer status whether a download or cancel request
     * should go on. For a download, status 0 stops the query and marks the params interrupted with
     * the stored path, so the caller reports the file as already finished. For a cancel, only
     * status 32 goes on. Any other status makes the cancel a no-op.
     */
    private boolean checkNeedToQuery(FileStatus status, MtsMessageParams params, String userId) {
        MessageFileContent mainContent = getTargetFileContent(params, userId);
        if (mainContent == null) {
            Log.e(TAG, "downloadFileQueryInfo fileContent == null");
            return false;
        }
        // The status comes from the params just loaded from the database, not from any in-memory
        // state of a running download.
        int currentDbStatus = mainContent.getFileTransferStatus();
        Log.i(TAG, "downloadFileQueryInfo currentDbStatus " + currentDbStatus);
        if (status == FileStatus.STATUS_LOCAL_DOWNLOAD_FILE_QUERY) {
            if (currentDbStatus == 0) {
                Log.e(TAG, "downloadFileQueryInfo download file fail, it has been downloaded");
                params.setInterrupted(true);
                params.setDownloadedFilePath(mainContent.getFilePath());
                return false;
            }
        } else {
            if (currentDbStatus != 32) {
                Log.e(TAG, "downloadFileQueryInfo cancel file fail, it is finished");
                return false;
            }
        }
        return  true;
    }

    /**
     * Maps an outgoing file content to a new file-table record at status 32. A missing name is
     * derived from the local path and also written back into the content, so later users of the
     * same content object see the same name.
     */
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
        if (TextUtils.isEmpty(fileContent.getFileName())) {
            fileTrans.setFileName(FileUtils.getFileName(fileContent.getFilePath()));
            fileContent.setFileName(FileUtils.getFileName(fileContent.getFilePath()));
        } else {
            fileTrans.setFileName(fileContent.getFileName());
        }
        fileTrans.setFileAesKey(fileContent.getFileAesKey());
        fileTrans.setFileSize(fileContent.getFileSize());
        // Only the AES key length is logged, never the key itself.
        Log.i(TAG, String.format(Locale.ROOT, "convertToMessageData fileSize = %d, aesKey len = %d",
                Long.valueOf(fileContent.getFileSize()),
                Integer.valueOf(fileContent.getFileAesKey() != null ? fileContent.getFileAesKey().length() : 0)));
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

    /**
     * Wraps an existing message as a forward of itself with content type 11. A single
     * ForwardMessageInfo copies the original's types, time, both accounts, text, share info, file
     * contents and any nested forward list.
     */
    private HwMessageData constructFwdMessage(HwMessageData oriMessage) {
        HwMessageData fwdMessage = new HwMessageData(oriMessage);
        fwdMessage.setMsgContentType(11);
        ForwardMessageInfo forwardMessageInfo = new ForwardMessageInfo();
        forwardMessageInfo.setMsgContentType(oriMessage.getMsgContentType());
        forwardMessageInfo.setMsgServiceType(oriMessage.getMsgServiceType());
        forwardMessageInfo.setMsgTime(oriMessage.getMsgTime());
        // The caller and callee accounts are rebuilt from the original's sender and recipient
        // fields, including device type.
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
        fwdMessage.setHasForwardMtsInfo(oriMessage.getHasForwardMtsInfo());
        return fwdMessage;
    }

    /**
     * Builds a content for resending from a file row. The upload statuses and uploaded sizes are
     * reset to 0, so the upload starts over. The file name is not checked here; executeResendMts
     * checks it first.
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
        // The thumbnail name is derived from the stored thumb path and is not read from a column.
        messageFileContent.setThumbName(FileUtils.getFileName(thumbPath));
        String thumbUri = cursor.getString(cursor.getColumnIndex("thumb_uri"));
        messageFileContent.setThumbUrl(thumbUri);
        int thumbHeight = cursor.getInt(cursor.getColumnIndex("thumb_height"));
        messageFileContent.setThumbHeight(thumbHeight);
        int thumbWidth = cursor.getInt(cursor.getColumnIndex("thumb_width"));
        messageFileContent.setThumbWidth(thumbWidth);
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
     * Replaces each non-null forward entry with an MtsForwardMessageInfo that carries the message
     * id and the value passed as userId. updateMessageAndResend passes the process id there. Null
     * entries are dropped, so the list can get shorter.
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
     * Converts an outgoing HwMessageData into an outbox MessageData of type 5. Media content with
     * neither a main file content nor a list gives null. The delivery and display enable values
     * become 0 or 1. Example: a deliveryEnable of 3 is stored as 1, and 0 stays 0.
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
        message.setDeliveryAckStatus(hwMessage.getDeliveryEnable() == 0 ? 0 : 1);
        message.setDisplayAckStatus(hwMessage.getDisplayEnable() == 0 ? 0 : 1);
        // The body is set here from the text, or from the pipeline-rewritten text for new pipeline
        // MTS content.
        updateNewMtsMsgForInsert(hwMessage, message);
        ShareInfo shareInfo = hwMessage.getShareInfo();
        if (shareInfo != null) {
            message.getShareInfo().setShareTitle(shareInfo.getShareTitle());
            message.getShareInfo().setShareUrl(shareInfo.getShareUrl());
            message.getShareInfo().setQuickPlayUrl(shareInfo.getQuickPlayUrl());
        }
        // Non-media content has no file records, so addFileInfoToOutbox writes only the message
        // row.
        if (!AdvancedCommonUtils.isMediaContent(contentType, hwMessage.getTextContent())) {
            message.setFileTrans(null);
            return message;
        }
        MessageFileContent oneFileContent = hwMessage.getFileContent();
        List<MessageFileContent> fileContentList = hwMessage.getFileContentList();
        List<FileTrans> fileTransList = new ArrayList<>();
        // A main content becomes one record that carries the whole list as children JSON. Without
        // a main content, each non-null list entry becomes its own record. Example: list [A, B]
        // gives two records; main M with list [A, B] gives one record.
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
     * Values for a new outgoing row: status 32, read 0, and the server's current time as both date
     * and date_sent, rather than any time carried by the message.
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
        // A thread id of 0 is left out of the values, so the provider works with the thread_type
        // and recipient query parameters instead.
        if (message.getThreadId() != 0) {
            values.put("thread_id", Long.valueOf(message.getThreadId()));
        }
        return values;
    }

    /**
     * Values for a received or synced row. Status is 0, and the dates and read state come from the
     * message. It also writes sequence, notify control, msg_ctrl, both signatures, config and ext
     * params, which the outgoing variant leaves out.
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
     * Builds one insert for each non-null record, in list order. Null entries produce no
     * operation, so the result count falls below the list size and insertFileTransBulk rejects the
     * batch result.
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
            // The aes_key column gets the key, but the log shows only its length.
            Log.i("MtsDataManager", String.format(Locale.ROOT,
                "createInsertFileTransOperations msgId = %d, aesKey len = %d",
                fileTrans.getMessageId(), fileTrans.getFileAesKey() != null ? fileTrans.getFileAesKey().length() : 0));
        }
        return operations;
    }

    /**
     * Stores one forwarded media entry as its own outbox message and registers its send params. It
     * returns null when the entry has no files, conversion fails or the insert fails. forMessage
     * is changed in place, so the caller's object ends up holding this entry's files, text and the
     * new message id.
     */
    private MtsForwardMessageInfo doMtsForwardMsg(HwMessageData forMessage, ForwardMessageInfo messageInfo) {
        Log.i("MtsDataManager", " doMtsForwardMsg begin.");
        MtsForwardMessageInfo mtsMessageInfo = null;
        forMessage.setForwardMessageInfoList(null);
        List<MessageFileContent> forwardFileContentList = new ArrayList<>();
        List<MessageFileContent> fileContentList = messageInfo.getFileContentList();
        // An entry with no file list is not stored at all, even if it carries text.
        if (fileContentList == null || fileContentList.isEmpty()) {
            return null;
        }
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

        // convertToMessageData sees the main content set just above, so split media becomes one
        // record with children and plain media one record per file.
        MessageData newMessage = convertToMessageData(forMessage);
        if (newMessage == null) {
            Log.e("MtsDataManager", " doMtsForwardMsg messageData is null");
            return null;
        }
        newMessage.setType(5);
        Log.i("MtsDataManager",
            " doMtsForwardMsg messageData recipient = " + MoreStrings.toSafeString(newMessage.getRecipient()));
        // An id of -1 means the outbox insert failed, so nothing is added to the send map.
        long messageId = addFileInfoToOutbox(newMessage);
        if (messageId == -1) {
            return null;
        }
        mtsMessageInfo = new MtsForwardMessageInfo(messageInfo);
        mtsMessageInfo.setMsgId(messageId);
        forMessage.setMsgId(messageId);
        long userId = addIndividualForwardParamsToSendMap(forMessage);
        mtsMessageInfo.setProcessId(userId);
        Log.i("MtsDataManager", " doMtsForwardMsg end. messageId is " + messageId);
        return mtsMessageInfo;
    }

    /**
     * Stores a nested forward entry as one outbox message whose body is the entry's text. Clearing
     * the file record stops addFileInfoToOutbox from writing file rows for it.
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
     * Stores a text-type forward through MessageDataManager.addMessageToOutbox, not
     * addFileInfoToOutbox, so no file rows are involved. A thread id that is not positive is
     * resolved first. If that fails, only a log entry is written and the insert still goes ahead.
     */
    private MtsForwardMessageInfo doTextForwardMsg(HwMessageData forMessage, ForwardMessageInfo messageInfo) {
        Log.i("MtsDataManager", " doTextForwardMsg begin.");
        forMessage.setForwardMessageInfoList(null);
        forMessage.setTextContent(messageInfo.getTextContent());
        forMessage.setShareInfo(messageInfo.getShareInfo());
        int chatType = MessageDataManager.getThreadType(forMessage.getMsgServiceType(),
            forMessage.getRecipientDevType(), forMessage.getMsgControl());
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
        // A null uri means nothing was stored, and the entry is left out of the forward result.
        Uri msgUri = MessageDataManager.getInstance().addMessageToOutbox(sContext, forMessage);
        if (msgUri == null) {
            Log.e("MtsDataManager", "doTextForwardMsg, failed to store new message");
            return null;
        }

        MtsForwardMessageInfo mtsMessageInfo = new MtsForwardMessageInfo(messageInfo);
        long messageId = -1L;
        try {
            // ContentUris.parseId gives -1 for a uri without a last segment and throws for a
            // non-numeric one. Both cases end as -1 here.
            messageId = ContentUris.parseId(msgUri);
        } catch (NumberFormatException e) {
            Log.e("MtsDataManager", "doTextForwardMsg, NumberFormatException");
        }
        // Unlike the media variants, a stored row with an unusable id still returns an info
        // object. That object has no message id and no process id.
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

    /**
     * Loads a message for a download or cancel request and marks it as in progress. mtsQueryInfo
     * runs first; for downloads only, reconstructPipLineMsg is the fallback. A non-empty media id
     * becomes the download user id before checkNeedToQuery looks up the target file.
     */
    private MtsMessageParams downloadMtsQueryInfo(long messageId, String mediaId, FileStatus localFileStatus) {
        Log.i("MtsDataManager", "downloadFileQueryInfo");
        MtsMessageParams msgParams = mtsQueryInfo(messageId, mediaId);
        Log.i("MtsDataManager", "downloadFileQueryInfo messageId " + messageId + " mediaId " + mediaId);
        if (msgParams == null && localFileStatus == FileStatus.STATUS_LOCAL_DOWNLOAD_FILE_QUERY) {
            msgParams = reconstructPipLineMsg(messageId);
        }
        if (msgParams == null) {
            Log.e("MtsDataManager", "downloadFileQueryInfo msgParams is null");
            return null;
        }
        if (!TextUtils.isEmpty(mediaId)) {
            msgParams.setFwdOrMultiDownloadByUserId(mediaId);
        }
        // Multi-picture, share and type 23 messages hold one file row per media, so their transfer
        // status goes straight into the file table.
        int contentType = msgParams.getMsgContentType();
        // multi-picture, share and type 23 messages are queried per media file
        boolean isMultiMedia = HwMtsUtils.isMultiPicContent(contentType)
                || AdvancedCommonUtils.isShareMessage(contentType) || contentType == 23;
        if (!checkNeedToQuery(localFileStatus, msgParams, mediaId)) {
            // Already-downloaded params are returned so that the caller reports the stored path.
            // Every other rejection returns null.
            return msgParams.isInterrupted() ? msgParams : null;
        }
        // Stays -1 for a cancel. A cancel of a normal single file then writes nothing, and only
        // the loaded params are returned.
        int mediaStatus = -1;
        if (localFileStatus == FileStatus.STATUS_LOCAL_DOWNLOAD_FILE_QUERY) {
            Log.i("MtsDataManager", "downloadFileQueryInfo set fileStatus ongoing");
            mediaStatus = 32;
        }
        boolean isFwdMessage = (msgParams.getForwardMessageInfoList() != null);
        // The checks run in order: multi-media first, then forward. A multi-media message that
        // also carries a forward list is updated in the file table.
        if (isMultiMedia) {
            updateQueryMultiMediaInfo(msgParams, mediaId, localFileStatus);
        } else if (isFwdMessage) {
            updateQueryFwdInfo(msgParams, mediaId, localFileStatus);
        } else if (mediaStatus == 32) {
            // updateMtsStatus also posts a status report, so a normal file download both marks its
            // row and notifies listeners here.
            updateMtsStatus(msgParams, 32, -200);
            Log.i("MtsDataManager", "downloadFileQueryInfo ok set ongoing status normalFile msgId " + messageId);
        }
        return msgParams;
    }

    /**
     * Handler side of getCancelDownloadMtsMessageInfo. It reads the messageId and mediaId keys
     * from the bundle and runs the cancel query.
     */
    private void downloadMtsQueryInfoForCancel(Message message) {
        Log.i("MtsDataManager", "downloadMtsQueryInfoForCancel");
        Bundle bundle = getMsgParamsFrom(message);
        if (bundle == null) {
            Log.i("MtsDataManager", "downloadMtsQueryInfoForCancel bundle is null");
            return;
        }
        long messageId = bundle.getLong("messageId");
        String mediaId = bundle.getString("mediaId");
        Log.i("MtsDataManager", "downloadMtsQueryInfoForCancel messageId " + messageId + " mediaId " + mediaId);
        MtsMessageParams queryParams = downloadMtsQueryInfo(
                messageId, mediaId, FileStatus.STATUS_LOCAL_CANCEL_DOWNLOAD_FILE_QUERY);
        if (queryParams != null) {
            // The result may be null. It is posted to onCancelByUserQueryDbSuccess on the receive
            // handler, so the listener sees the outcome on that thread.
            MtsMsgReceiveHandler.getInstance().post(() -> MtsMsgReceiveHandler.getInstance().onCancelByUserQueryDbSuccess(
                    queryParams));
        } else {
            MtsMsgReceiveHandler.getInstance().post(() -> MtsMsgReceiveHandler.getInstance().onCancelByUserQueryDbSuccess(
                    queryParams));
        }
    }

    /**
     * Handler side of getDownloadMtsMessageInfo. The priority defaults to 4 when the bundle has
     * none.
     */
    private void downloadMtsQueryInfoForDownload(Message message) {
        Log.i("MtsDataManager", "downloadMtsQueryInfoForDownload");
        Bundle bundle = getMsgParamsFrom(message);
        if (bundle == null) {
            Log.i("MtsDataManager", "downloadMtsQueryInfoForDownload bundle is null");
            return;
        }
        long messageId = bundle.getLong("messageId");
        String mediaId = bundle.getString("mediaId");
        int priority = bundle.getInt("key_priority", 4);
        Log.i("MtsDataManager",
                "downloadMtsQueryInfoForDownload messageId " + messageId + " mediaId " + mediaId + " priority " + priority);
        MtsMessageParams queryParams = downloadMtsQueryInfo(
                messageId, mediaId, FileStatus.STATUS_LOCAL_DOWNLOAD_FILE_QUERY);
        if (queryParams != null) {
            // An interrupted result means the file is already downloaded. It is reported as
            // finished with the stored path, and no download starts.
            if (queryParams.isInterrupted()) {
                Log.i("MtsDataManager", "downloadMtsQueryInfoForDownload return filepath");
                reportDownloadedFileInfo(queryParams, messageId, mediaId);
            } else {
                // The priority is attached only for a real download, and it reaches
                // onDownloadByUserQueryDbSuccess with the params.
                queryParams.setThreadPriority(priority);
                MtsMsgReceiveHandler.getInstance().post(() -> MtsMsgReceiveHandler.getInstance().onDownloadByUserQueryDbSuccess(
                        queryParams));
            }
        } else {
            // On failure only the ids are reported, because no params could be loaded.
            MtsMsgReceiveHandler.getInstance().post(() -> MtsMsgReceiveHandler.getInstance().onDownloadByUserQueryDbFail(
                    messageId, mediaId));
        }
    }

    /**
     * Chooses which original files to fetch after a receipt and queues them as code 14 at priority
     * 4. Multi-picture takes every file URL. Video is fetched only on Wi-Fi. Content type 12 scans
     * the forward body. Anything else is not fetched. Timed-out or interrupted params queue
     * nothing.
     */
    private void downloadOriFiles(MtsMessageParams msgParams) {
        long msgId = msgParams.getMsgId();
        boolean isWifiCondition = TelephonyUtil.isWifiConnected(sContext);
        Log.i("MtsDataManager", "sendMtsDownloadInfoToDb downloadOriFiles isWifiCondition " + isWifiCondition);
        if (msgParams.isMsgTimeout() || msgParams.isInterrupted()) {
            Log.e("MtsDataManager", "sendMtsDownloadInfoToDb downloadOriFiles error return");
            return;
        }
        int contentType = msgParams.getMsgContentType();
        boolean isMultiMedia = HwMtsUtils.isMultiPicContent(contentType);
        boolean isVideo = HwMtsUtils.isVideoContent(contentType);
        boolean isFwdMessage = contentType == 12;
        ArrayList<String> mediaList = new ArrayList<>();
        List<MessageFileContent> fileContentList = msgParams.getFileContentList();
        if (isMultiMedia) {
            Log.i("MtsDataManager",
                    "sendMtsDownloadInfoToDb downloadOriFiles isMultiMediaMessage ready to download origins");
            if (fileContentList == null) {
                Log.e("MtsDataManager", "sendMtsDownloadInfoToDb isMultiMediaMessage msgFileContentList is null");
                return;
            }
            for (MessageFileContent fileContent : fileContentList) {
                if (fileContent != null) {
                    mediaList.add(fileContent.getFileUrl());
                }
            }
        } else if (isWifiCondition && isVideo) {
            if (fileContentList == null) {
                Log.e("MtsDataManager", "sendMtsDownloadInfoToDb isVideoMediaMessage msgFileContentList is null");
                return;
            }
            // A video with several contents queues one null media id. handleDownloadFiles passes
            // it on unchanged, and querySpecificMedia then matches rows without a media id filter.
            if (fileContentList.size() > 1) {
                mediaList.add(null);
            } else {
                MessageFileContent fileContent = fileContentList.get(0);
                if (fileContent != null) {
                    mediaList.add(fileContent.getFileUrl());
                } else {
                    Log.e("MtsDataManager", "sendMtsDownloadInfoToDb fileContent null");
                }
            }
        } else if (isFwdMessage) {
            // The forward scan uses the Wi-Fi flag itself, so videos inside forwards are also
            // fetched only on Wi-Fi.
            mediaList = queryFileMediaIdByMsgIdInFwd(msgId, false, isWifiCondition);
        } else {
            Log.i("MtsDataManager", "sendMtsDownloadInfoToDb downloadOriFiles cannot download original");
        }
        // An empty or null list queues nothing. A non-empty list becomes a single code 14 message
        // that carries all ids.
        if (mediaList != null && mediaList.size() != 0) {
            sendMessageToDownloadOriFiles(msgId, mediaList);
            return;
        }
        Log.i("MtsDataManager",
                "sendMtsDownloadInfoToDb downloadOriFiles isMultiMediaMessage cannot download origins");
    }

    /**
     * After a timed-out receipt, queues media ids to fetch at priority 2. For types with
     * thumbnails, only rows at transfer status 16 qualify; that is the status addFileMsgInfoToBox
     * gives when the receipt timed out. For content type 12, the forward body is scanned in thumb
     * mode.
     */
    private void downloadTimeoutThumbFiles(MtsMessageParams msgParams) {
        Log.i("MtsDataManager", "downloadTimeoutThumbFiles globalMsgId " + msgParams.getGlobalMsgId());
        long msgId = msgParams.getMsgId();
        int contentType = msgParams.getMsgContentType();
        boolean hasThumb = HwMtsUtils.isFileContentHasThumb(contentType);
        boolean isFwdMessage = contentType == 12;
        Log.i("MtsDataManager", "downloadTimeoutThumbFiles downloadThumbFiles normal hasThumb " + hasThumb);
        ArrayList<String> mediaList;
        if (hasThumb) {
            mediaList = queryFileMediaIdByMessageId(msgId, true);
        } else if (isFwdMessage) {
            mediaList = queryFileMediaIdByMsgIdInFwd(msgId, true, false);
        } else {
            Log.i("MtsDataManager", "sendMtsDownloadInfoToDb downloadOriFiles cannot download original");
            mediaList = null;
        }
        if (mediaList != null && mediaList.size() != 0) {
            Bundle bundle = new Bundle();
            bundle.putLong("message_id", msgId);
            bundle.putStringArrayList("file_display_id_list", mediaList);
            bundle.putInt("key_priority", 2);
            // 14 is the CMD_FILES_DOWNLOAD code, and the bundle keys are those that
            // handleDownloadFiles reads.
            mMtsDbHandler.obtainMessage(14, bundle).sendToTarget();
            return;
        }
        Log.i("MtsDataManager", "downloadTimeoutThumbFiles isMultiMediaMessage cannot download origins");
    }

    /**
     * Builds a record for a received file from its content, with the given file and message ids.
     * Unlike constructFileTrans it sets no transfer status and keeps real_sent_hash. The status is
     * set later by insertMtsToFileTable.
     */
    private static MessageData.FileTrans fillSingleFileTrans(long msgId, int fileId, MessageFileContent fileContent) {
        Log.i("MtsDataManager",
                String.format(Locale.ROOT, "fillSingleFileTrans msgId = %d, aesKey len = %d", Long.valueOf(msgId),
                Integer.valueOf(fileContent.getFileAesKey() != null ? fileContent.getFileAesKey().length() : 0)));
        MessageData.FileTrans fileTrans = new MessageData.FileTrans();
        fileTrans.setFileId(fileId);
        fileTrans.setMessageId(msgId);
        fileTrans.setFileHeight(fileContent.getFileHeight());
        fileTrans.setFileWidth(fileContent.getFileWidth());
        fileTrans.setFileDuration(fileContent.getFileDuration());
        fileTrans.setFileName(fileContent.getFileName());
        fileTrans.setFileSoundWave(fileContent.getFileSoundWave());
        fileTrans.setThumbUri(fileContent.getThumbUrl());
        fileTrans.setThumbWidth(fileContent.getThumbWidth());
        fileTrans.setThumbHeight(fileContent.getThumbHeight());
        fileTrans.setFileUri(fileContent.getFileUrl());
        fileTrans.setFileLocalPath(fileContent.getFilePath());
        fileTrans.setThumbLocalPath(fileContent.getThumbPath());
        fileTrans.setFileSize(fileContent.getFileSize());
        fileTrans.setLatitude(fileContent.getLatitude());
        fileTrans.setLongitude(fileContent.getLongitude());
        fileTrans.setFileNote(fileContent.getFileNote());
        fileTrans.setFileAesKey(fileContent.getFileAesKey());
        fileTrans.setFileDisplayIndex(fileContent.getFileDisplayIndex());
        fileTrans.setShareFileType(fileContent.getShareFileType());
        fileTrans.setFileSourceType(fileContent.getFileSourceType());
        fileTrans.setFileHashCode(fileContent.getFileHashCode());
        fileTrans.setThumbHashCode(fileContent.getThumbHashCode());
        fileTrans.setCompressedHashCode(fileContent.getCompressedHashCode());
        fileTrans.setRealSentHash(fileContent.getRealSentHash());
        return fileTrans;
    }

    /**
     * For each forward entry that is itself a forward, writes its nested list as JSON into its
     * text. The nested list then appears as text when the outer list is serialized. Only one level
     * is filled; deeper entries are left as they are.
     */
    private static void fillTextContent(List<ForwardMessageInfo> fwdMsgList) {
        for (ForwardMessageInfo fwdMsgInfo : fwdMsgList) {
            if (fwdMsgInfo == null) {
                Log.e("MtsDataManager", "fillTextContent fwdMsgInfo is null");
                continue;
            }
            if (HwMtsUtils.isForwardContent(fwdMsgInfo.getMsgContentType())) {
                fwdMsgInfo.setTextContent(GsonUtils.parseJsonString(fwdMsgInfo.getForwardMessageInfoList()));
            }
        }
    }

    /**
     * Build the message data of a downloaded message.
     *
     * @param msgParams msgParams
     * @return message data, or null if the file info could not be filled
     */
    public static synchronized MessageData getDownloadMessageItemData(MtsMessageParams msgParams) {
        MessageData messageData = new MessageData();
        // Null params give an empty MessageData, not null. Only a failed file conversion below
        // returns null.
        if (msgParams == null) {
            Log.e("MtsDataManager", "getMessageItemData msgParams is null return");
            return messageData;
        }
        updateCommonInfo(messageData, msgParams);
        // For a forward the body is the JSON of the list with nested text filled in, and no file
        // records are built. This branch never returns null.
        if (HwMtsUtils.isForwardContent(msgParams.getMsgContentType())) {
            List<ForwardMessageInfo> fwdMsgList = msgParams.getForwardMessageInfoList();
            if (fwdMsgList != null) {
                fillTextContent(fwdMsgList);
                messageData.setBody(GsonUtils.parseJsonString(fwdMsgList));
            }
        } else {
            messageData.setBody(msgParams.getTextContent());
            if (AdvancedCommonUtils.isShareMessage(msgParams.getMsgContentType())) {
                updateShareMsg(messageData, msgParams);
            }
            // For other content the result depends on a usable file list. Without one, the method
            // returns null instead of a message with no files.
            if (!updateFileTrans(msgParams, messageData)) {
                Log.e("MtsDataManager", "getMessageItemData updateFileTrans failed");
                messageData = null;
            }
        }
        return messageData;
    }

    /**
     * Get the single instance.
     *
     * @return instance
     */
    public static synchronized MtsDataManager getInstance() {
        // The first call also starts the handler thread and queues the pending-to-fail cleanup. If
        // sContext is still null when that cleanup is handled, it is dropped, which is why init
        // sets the context before calling this.
        MtsDataManager instance;
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new MtsDataManager();
            }
            instance = sInstance;
        }
        return instance;
    }

    /**
     * Walks a forward list depth-first and appends media ids to mediaList, which it also returns.
     * For video, thumb mode goes to updateVideoUrlForThumbDownload; otherwise only the first
     * file's URL is added, and only on Wi-Fi. Multi-picture adds every file URL in both modes.
     * Nested forwards are walked with the same flags. Other types add nothing.
     */
    private ArrayList<String> getMediaListFromFwdMsgList(List<ForwardMessageInfo> fwdMsgList,
            ArrayList<String> mediaList, boolean isThumb, boolean isWifiCondition) {
        Log.i("MtsDataManager", "getMediaListFromFwdMsgList");
        for (ForwardMessageInfo fwdMsgInfo : fwdMsgList) {
            if (fwdMsgInfo == null) {
                Log.e("MtsDataManager", "getMediaListFromFwdMsgList forwardMessageInfo is null");
                continue;
            }
            int contentType = fwdMsgInfo.getMsgContentType();
            if (HwMtsUtils.isVideoContent(contentType)) {
                Log.i("MtsDataManager", "getMediaListFromFwdMsgList isVideoContent");
                List<MessageFileContent> fileContentList = fwdMsgInfo.getFileContentList();
                if (fileContentList == null) {
                    Log.e("MtsDataManager", "fileContentList is null.");
                    continue;
                }
                if (isThumb) {
                    updateVideoUrlForThumbDownload(fwdMsgInfo, mediaList);
                    continue;
                }
                // Only the first video content is taken, even when the entry holds more than one.
                MessageFileContent fileContent = fileContentList.get(0);
                if (fileContent != null && isWifiCondition) {
                    mediaList.add(fileContent.getFileUrl());
                    Log.i("MtsDataManager", "getMediaListFromFwdMsgList in wifi mediaId " + fileContent.getFileUrl());
                }
                continue;
            }
            if (HwMtsUtils.isMultiPicContent(contentType)) {
                Log.i("MtsDataManager", "getMediaListFromFwdMsgList no multiMedia or isVideoContent for this record");
                List<MessageFileContent> fileContentList = fwdMsgInfo.getFileContentList();
                if (fileContentList == null) {
                    Log.e("MtsDataManager", "fileContentList is null.");
                    continue;
                }
                int size = fileContentList.size();
                for (int index = 0; index < size; index++) {
                    MessageFileContent fileContent = fwdMsgInfo.getFileContentList().get(index);
                    if (fileContent != null) {
                        mediaList.add(fileContent.getFileUrl());
                    }
                }
                continue;
            }
            if (HwMtsUtils.isForwardContent(contentType)) {
                Log.i("MtsDataManager", "getMediaListFromFwdMsgList list of list");
                // The recursion appends to the same list, so ids from nested entries come after
                // those of earlier siblings and before those of later ones.
                getMediaListFromFwdMsgList(fwdMsgInfo.getForwardMessageInfoList(), mediaList, isThumb,
                        isWifiCondition);
                continue;
            }
            Log.e("MtsDataManager", "Do nothing with other content type.");
        }
        Log.i("MtsDataManager", "getMediaListFromFwdMsgList end mediaList size " + mediaList.size());
        return mediaList;
    }

    /**
     * Returns null for a non-bundle payload, so both query handlers can stop before they read any
     * keys.
     */
    private Bundle getMsgParamsFrom(Message message) {
        if (!(message.obj instanceof Bundle)) {
            Log.e("MtsDataManager", "downloadMtsQueryInfo wrong msg type");
            return null;
        }

        return (Bundle) message.obj;
    }

    /**
     * Get the message id from the last path segment of a uri.
     *
     * @param uri uri
     * @return message id, or -1 if it cannot be parsed
     */
    public static long getMssageIdFromUri(Uri uri) {
        // A null last segment makes Long.parseLong throw as well, so it also gives -1. A null uri
        // gives -1 without parsing.
        long messageId = -1L;
        if (uri != null) {
            try {
                messageId = Long.parseLong(uri.getLastPathSegment());
            } catch (NumberFormatException e) {
                Log.e("MtsDataManager", "sendMtsDownloadInfoToDb getMssageIdFromUri NumberFormatException");
                return -1L;
            }
        }
        return messageId;
    }

    /**
     * Device chat cards, meaning content type 29 with op type 14, are stored through the inbox
     * path with server time as both dates, and their file rows are inserted here at status 32.
     * Every other message goes through addFileInfoToOutbox. The result is the new message id, or
     * -1.
     */
    private long getMtsDataMsgId(MessageData data) {
        long msgId;
        if (isDeviceChatCard(data)) {
            long serverCurrentTime = HwMsgManager.getServerCurrentTime();
            data.setDate(serverCurrentTime);
            data.setSentDate(serverCurrentTime);
            Uri uri = addDownloadFileInfoToBox(data, data.getRecipient(), false);
            if (uri == null) {
                Log.e("MtsDataManager", " sendMtsDownloadInfoToDb uri is null");
                return -1L;
            }
            msgId = SqlUtil.getLastLongSegmentOfUri(uri, -1L);
            if (data.getFileTrans() != null) {
                data.setId(msgId);
                setFileTransListMsgIdAndStatus(data, msgId, 32);
                insertFileTransBulk(data.getFileTransList());
            }
        } else {
            msgId = addFileInfoToOutbox(data);
        }
        return msgId;
    }

    /**
     * Picks the file whose stored status decides a query. For a forward, the entry is located by
     * media id through HwMtsUtils, and -999 means no match. Otherwise it is the split-media main
     * content or the first list entry.
     */
    private MessageFileContent getTargetFileContent(MtsMessageParams msgParams, String mediaId) {
        boolean isFwdMsg = msgParams.getForwardMessageInfoList() != null;
        Log.i("MtsDataManager", "getTargetFileStatus isFwdMsg " + isFwdMsg);
        MessageFileContent fileContent;
        if (isFwdMsg) {
            int contentIndex = HwMtsUtils.getContentIndexByMediaNumInFwd(msgParams.getForwardMessageInfoList(),
                    1023, mediaId);
            if (contentIndex == -999) {
                return null;
            }
            fileContent = HwMtsUtils.getFileContentByContentIndex(msgParams, contentIndex);
        } else {
            fileContent = msgParams.isSplitMedia() ? msgParams.getFileContent()
                    : msgParams.getFileContentList().get(0);
        }
        return fileContent;
    }

    /**
     * Adds the account id as the userId query parameter. An empty account id gives null, and
     * callers then skip the provider call.
     */
    private Uri.Builder getUriWithUserIdParam(Uri uri, String userId) {
        Uri.Builder builder;
        if (checkUserId(userId)) {
            builder = uri.buildUpon();
            builder.appendQueryParameter("userId", userId);
        } else {
            builder = null;
        }
        return builder;
    }

    /**
     * Turns a list of media ids into one download query per id. Each is queued again as code 5
     * through getDownloadMtsMessageInfo and runs after what is already waiting on this handler.
     * The priority comes from the bundle and defaults to 4.
     */
    private void handleDownloadFiles(Message message) {
        Log.i("MtsDataManager", "handleDownloadFiles");
        if (!(message.obj instanceof Bundle)) {
            return;
        }
        Bundle bundle = (Bundle) message.obj;
        long messageId = bundle.getLong("message_id");
        ArrayList<String> mediaIdList;
        try {
            mediaIdList = bundle.getStringArrayList("file_display_id_list");
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e("MtsDataManager", "handleDownloadFiles error" + e.getMessage());
            mediaIdList = null;
        }
        int priority = bundle.getInt("key_priority", 4);
        Log.i("MtsDataManager", "handleDownloadFiles " + priority);
        if (mediaIdList != null) {
            for (String mediaId : mediaIdList) {
                Log.i("MtsDataManager", "handleDownloadFiles messageId " + messageId + " fileMediaId " + mediaId);
                getDownloadMtsMessageInfo(messageId, mediaId, priority);
            }
        }
    }

    /**
     * Stores one message per forward entry through insertForwardMsg. Each is a copy of the outer
     * message with the entry's content type, and gets a generated global id when the copy has
     * none. Stored entries are collected. If MeetimeCallBack blocks any entry, nothing is sent.
     * Otherwise the outer message, now carrying the MTS infos, goes to forwardMtsFile.
     */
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
                HwMessageData data = new HwMessageData(msgData);
                data.setRecipient(msgData.getRecipient());
                data.setSender(msgData.getSender());
                int contentType = messageInfo.getMsgContentType();
                data.setMsgContentType(contentType);
                data.setMsgGroupId(msgData.getMsgGroupId());
                // Entries are copies of the outer message, so when the outer message already has a
                // global id, every entry keeps that same id.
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
                // The block check runs after each insert, so rows for blocked entries are still
                // stored before the whole forward is dropped.
                if (MeetimeCallBack.handleSendMessageIsBlock(data.getMessageParams())) {
                    isBlock = true;
                    Log.i("MtsDataManager", "handleInsertForwardMessageInfo isBlock msgId: " + data.getMsgId());
                }
            }
        }
        if (isBlock) {
            Log.i("MtsDataManager", "handleInsertForwardMessageInfo isBlock: " + isBlock);
            return;
        }
        msgData.setForwardMessageInfoList(mtsForwardMessageInfoList);
        // The runnable gets its own copy, so the sender thread does not work on the object built
        // here.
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

    /**
     * Rewrites the stored body of a forward message with the params' list as JSON, after filling
     * in nested text. The row is addressed by appending the message id to the messages uri.
     */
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
        fillTextContent(forwardMessageInfoList);
        try {
            // The userId parameter is added directly here, without the empty-account check of
            // getUriWithUserIdParam.
            Uri.Builder uriBuilder = ContentUris.withAppendedId(MessageTable.Messages.CONTENT_URI, msgId).buildUpon();
            uriBuilder.appendQueryParameter("userId", HwMtsUtils.getAccountId());
            ContentValues values = new ContentValues();
            values.put("body", GsonUtils.parseJsonString(forwardMessageInfoList));
            SqlUtil.update(sContext, uriBuilder.build(), values, null, null);
        } catch (SQLException e) {
            Log.e("MtsDataManager", "update cloud parameters to forward message fail, some error happenning.");
        }
    }

    /**
     * Merges the download result for one media of a forward message into the stored body and
     * reports it. The media is found by the download user id; the current params are loaded again
     * and the incoming file path and status are copied into the stored entry. The body is then
     * rewritten, the status reported, the AES keys cleared and the params removed from the receive
     * map.
     */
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
        int contentIndex = HwMtsUtils.getContentIndexByMediaNumInFwd(forwardMessageInfoList, 1023, selrctUserId);
        if (contentIndex == -1) {
            return;
        }
        long msgId = messageParams.getMsgId();
        Log.i("MtsDataManager", "handleUpdateForwardMessage msgId " + msgId + " contentIndex " + contentIndex);
        Uri.Builder uriBuilder = ContentUris.withAppendedId(MessageTable.Messages.CONTENT_URI, msgId).buildUpon();
        uriBuilder.appendQueryParameter("userId", HwMtsUtils.getAccountId());
        // The body is rebuilt from the database copy rather than the incoming params, so fields
        // that this download did not touch keep their stored values.
        MtsMessageParams messageParamsForUpdate = mtsQueryInfo(msgId, selrctUserId);
        List<ForwardMessageInfo> forwardMessageInfoListCurrent =
                updateForwardMsgInfoListForCurrentParam(contentIndex, messageParams, messageParamsForUpdate);
        if (messageParamsForUpdate == null || forwardMessageInfoListCurrent == null) {
            return;
        }
        messageParamsForUpdate.setForwardMessageInfoList(forwardMessageInfoListCurrent);
        fillTextContent(forwardMessageInfoListCurrent);
        MessageData messageData = getDownloadMessageItemData(messageParamsForUpdate);
        if (messageData != null && messageData.getId() == 0) {
            messageData.setId(messageParamsForUpdate.getMsgId());
            Log.e("MtsDataManager", "handleUpdateForwardMessage getMessageItemData fail");
        }
        try {
            ContentValues values = new ContentValues();
            values.put("body", GsonUtils.parseJsonString(forwardMessageInfoListCurrent));
            SqlUtil.update(sContext, uriBuilder.build(), values, null, null);
        } catch (SQLException e) {
            // A failed body write still goes on to the normal report below, so listeners can get
            // both a failure and the regular status.
            reportMsgStatus(messageData, FileStatus.STATUS_DOWNLOAD_UPDATE_FAIL, -200, selrctUserId);
        }
        if (infos.size() <= 1) {
            Log.e("MtsDataManager", "handleUpdateForwardMessage error second element not exits.");
            return;
        }
        Object fileDownloadStatusObj = infos.get(1);
        FileStatus fileDownloadStatus = messageParams.getFileDownloadStatus();
        int resultCode = -1;
        // The second list element is the status that updateForwardMessageInfo put there. Anything
        // other than an Integer gives result code -1.
        if (fileDownloadStatusObj instanceof Integer) {
            resultCode = ((Integer) fileDownloadStatusObj).intValue();
        }
        reportMsgStatus(messageData, fileDownloadStatus, resultCode, selrctUserId);
        resetAesKey(messageParams, messageData);
        removeMsgParamsByHandler(messageParams);
        Log.i("MtsDataManager", "Perf_MTS download S8 updateFwdSuccess" + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(messageParamsForUpdate));
    }

    /**
     * Must run before any queued work that needs the context. It stores the context used by every
     * provider call and creates the instance, which starts the handler thread.
     */
    public static void init(Context context) {
        sContext = context;
        getInstance();
    }

    /**
     * Inserts all file rows in one batch and writes each generated row id back into its record by
     * position. The result count must equal the list size, or no ids are written back. Example:
     * three records whose result uris end in 41, 42 and 43 get file ids 41, 42 and 43.
     */
    private void insertFileTransBulk(List<MessageData.FileTrans> fileInfo) {
        Log.i("MtsDataManager", "insertFileTransBulk: Inserting file message into db");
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
        if (results == null || results.length != fileInfo.size()) {
            Log.e("MtsDataManager", "insertFileTransBulk failed, invalid applyBatch result");
            return;
        }
        for (int i = 0; i < results.length; i++) {
            MessageData.FileTrans fileTrans = fileInfo.get(i);
            if (fileTrans != null) {
                try {
                    // A non-numeric id segment is logged and skipped. That record keeps its old
                    // file id while the others are still updated.
                    fileTrans.setFileId(Integer.parseInt(results[i].uri.getLastPathSegment()));
                } catch (NumberFormatException e) {
                    Log.e("MtsDataManager", "File id parse fail. id = " + i);
                }
            }
        }
    }

    /**
     * Routes a forward entry by content type. 1 and 19 go the text way, the listed media types the
     * MTS file way, and 11 and 12 the nested forward way. Other types are checked by the two
     * pipeline tests in AdvancedCommonUtils; when neither matches, null is returned.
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

    /**
     * Stores each outgoing message of the list queued by insertMtsInfoToDb, then starts local
     * processing. A failed message gets id -1 and an insert-failure report but stays in the list;
     * startLocalProcessTask skips it by that id. A blocked message is removed from the list, and
     * any other is registered with HiTransPlugin as pending.
     */
    private void insertMessageIntoDb(Message msg) {
        boolean isBlock = false;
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
                // A missing global id is generated before the insert, so the stored row and the
                // later send share one id.
                if (TextUtils.isEmpty(sendFileEntity.getGlobalMsgId())) {
                    sendFileEntity.setGlobalMsgId(GlobalMessageIdGenerator.generateRandomMsgId(32));
                }
                if (!insertSingleMsgData(sendFileEntity)) {
                    Log.e("MtsDataManager", "handleMessageIntoDb: insert message to db fail.");
                    sendFileEntity.setMsgId(-1);
                    MtsMsgSenderHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            MtsMsgSenderHandler.getInstance().getMtsSenderListener()
                                    .reportProcessingStatus(sendFileEntity, FileStatus.STATUS_INSERT_DATABASE_FAIL, -200);
                        }
                    });
                } else {
                    isBlock = MeetimeCallBack.handleSendMessageIsBlock(sendFileEntity.getMessageParams());
                    if (isBlock) {
                        Log.i("MtsDataManager", "insertMessageIntoDb sendMts isBlock sendFileList: " + sendFileEntity.toString());
                        // Removal goes through the iterator, which is what allows the list to
                        // change during the loop. The caller's list object is changed too.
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

    /**
     * Stores a received message row and returns its id from the uri, or -1 for null data or a
     * failed insert. Multi-device flag 1 sends the row to the sent box through
     * addDownloadFileInfoToBox.
     */
    private long insertMtsIntoMessageTable(MtsMessageParams messageParams, MessageData msgData) {
        if (msgData == null) {
            Log.e("MtsDataManager", " sendMtsDownloadInfoToDb msgData is null");
            return -1;
        }
        Uri messageUri = addDownloadFileInfoToBox(msgData, msgData.getRecipient(), messageParams.getMultiDeviceFlag() == 1);
        if (messageUri != null) {
            return getMssageIdFromUri(messageUri);
        }
        Log.e("MtsDataManager", " sendMtsDownloadInfoToDb uri is null");
        return -1;
    }

    /**
     * Writes file rows for a received message that is not a forward. In offline mode every row
     * gets status 8. Multi-picture passes true as the cancel flag, so rows get -1, or 16 when
     * timed out. Other types ask HwMtsUtils.needDownloadOriginal for that flag.
     */
    private void insertMtsToFileTable(MtsMessageParams messageParams, MessageData msgData) throws IllegalArgumentException {
        Log.i("MtsDataManager", "insertMtsToFileTable");
        if (messageParams.isInOfflineMode()) {
            insertOfflineInfoToDb(msgData);
            Log.i("MtsDataManager", "insertMtsToFileTable success return");
            return;
        }
        int msgContentType = messageParams.getMsgContentType();
        boolean isMultiPicContent = HwMtsUtils.isMultiPicContent(msgContentType);
        boolean isMsgTimeout = messageParams.isMsgTimeout();
        FileStatus downloadStatus = messageParams.getFileDownloadStatus();
        if (isMultiPicContent) {
            addFileMsgInfoToBox(msgData, true, isMsgTimeout, downloadStatus);
        } else {
            addFileMsgInfoToBox(msgData,
                    HwMtsUtils.needDownloadOriginal(messageParams.isSplitMedia(), msgContentType, downloadStatus),
                    isMsgTimeout, downloadStatus);
        }
    }

    /**
     * When a row with the same global id exists and its message control is non-zero, that row is
     * deleted and the insert continues. Otherwise this throws, and sendMtsDownloadInfoToDb turns
     * that into an ack and cleanup with no notification.
     */
    private void insertMtsToMsgTable(MtsMessageParams messageParams, MessageData msgData) throws IllegalArgumentException {
        if (MessageDataManager.hasDuplicatedMessage(sContext, messageParams.getGlobalMsgId())) {
            Log.w("MtsDataManager", "insertMtsToMsgTable, duplicated msgSeq " + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(messageParams));
            if (MessageDataManager.queryMsgControl(messageParams.getGlobalMsgId()) != 0) {
                Log.i("MtsDataManager", "handleMessageRecvCommon, old msg is strange need delete " + messageParams.getGlobalMsgId());
                MessageDataManager.getInstance().deleteMessagesByMessageGlobalMsgId(messageParams.getGlobalMsgId());
            } else {
                throw new IllegalArgumentException("insertMtsToMsgTable, duplicated msgSeq");
            }
        }
        // The thread must be known before the insert. MeetimeCallBack then sees a HwMessageData
        // built from the resolved fields.
        if (updateThreadId(messageParams, msgData)) {
            HwMessageData hwMessageData = new HwMessageData();
            setMessageData(messageParams, hwMessageData, msgData);
            MeetimeCallBack.handleRecvMessageShouldInsertByApp(hwMessageData, sContext);
            long messageId = insertMtsIntoMessageTable(messageParams, msgData);
            if (messageId == -1) {
                // A failed insert is reported as a notification failure before throwing. The
                // caller's catch does not report again.
                reportMsgStatus(msgData, FileStatus.STATUS_DOWNLOAD_NOTIFICATION_FAIL, -200, null);
                throw new IllegalArgumentException("insertMtsToMsgTable getThreadId error messageId is null");
            }
            if (AdvancedCommonUtils.isShareMessage(messageParams.getMsgContentType())) {
                insertShareInfoToDb(msgData, messageId);
                Log.i("MtsDataManager", "insertMtsToFileTable isShareMessage");
            }
            // The new id goes into both objects, because the file insert and the notification read
            // it later from different ones.
            msgData.setId(messageId);
            messageParams.setMsgId(messageId);
        } else {
            throw new IllegalArgumentException("insertMtsToMsgTable getThreadId error gMsgId " + messageParams.getGlobalMsgId());
        }
    }

    /**
     * Offline receipts store every file row at status 8. Nothing is written when the message id is
     * -1 or there is no file list.
     */
    private void insertOfflineInfoToDb(MessageData msgData) {
        List<MessageData.FileTrans> fileTransList;
        long messageId = msgData.getId();
        Log.i("MtsDataManager", "insertOfflineInfoToDb seq " + msgData.getSeq());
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

    /**
     * Writes one share row keyed by the message id, holding title, url and quick play url. A
     * failed insert is only logged.
     */
    private void insertShareInfoToDb(MessageData msgData, long messageId) {
        Log.i("MtsDataManager", "insert share info to db, msgSeq: " + msgData.getSeq());
        ContentValues values = new ContentValues();
        values.put("message_id", Long.valueOf(messageId));
        values.put("share_title", msgData.getShareInfo().getShareTitle());
        values.put("share_url", msgData.getShareInfo().getShareUrl());
        values.put("quick_play_url", msgData.getShareInfo().getQuickPlayUrl());
        Uri.Builder uriBuilder = getUriWithUserIdParam(MessageTable.Share.CONTENT_URI, HwMtsUtils.getAccountId());
        long start = SystemClock.elapsedRealtime();
        Uri imageUri = SqlUtil.insert(sContext, uriBuilder.build(), values);
        Log.i("MtsDataManager", "insertShareInfoToDb Mts message msgSeq: " + msgData.getSeq() + ", pastTime is "
                + (SystemClock.elapsedRealtime() - start));
        if (imageUri == null) {
            Log.e("MtsDataManager", "insert share info db fail.");
        }
    }

    /**
     * Prepares and stores one outgoing message. Null recipient number and account id become empty
     * strings before the thread lookup, and service type 11 also gets callee account info. The
     * message is then converted and inserted. On success the new id is written into data; any
     * failure returns false and leaves the id as it was.
     */
    private boolean insertSingleMsgData(HwMessageData data) {
        int serviceType = data.getMsgServiceType();
        int recipientDevType = data.getRecipientDevType();
        int thraedType = MessageDataManager.getThreadType(serviceType, recipientDevType, data.getMsgControl());
        String phoneNumber = data.getRecipientPhoneNumber();
        String userId = data.getRecipientAccountId();
        if (phoneNumber == null) {
            phoneNumber = "";
        }
        if (userId == null) {
            userId = "";
        }
        // For service type 11 the callee account info is built from the same, possibly empty,
        // strings.
        if (serviceType == 11) {
            data.setCalleeAccountInfo(new AccountInfo(userId, phoneNumber));
        }
        try {
            MessageDataManager.ThreadMessage threadMsg = MessageDataManager.getOrCreateThreadMsgCount(sContext,
                    data.getRecipient(), phoneNumber, userId, thraedType, recipientDevType);
            // The thread message count is kept on the message so MeetimeCallBack can see it.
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
        long messageId = getMtsDataMsgId(messageData);
        if (messageId != -1) {
            Log.i("MtsDataManager", "insertMessageIntoDb messageId " + messageId);
            data.setMsgId(messageId);
            return true;
        }
        Log.i("MtsDataManager", "insertMessageIntoDb failed messageId " + messageId);
        return false;
    }

    /**
     * A device chat card is content type 29 with op type 14. Such messages go to the inbox even
     * when they are sent locally.
     */
    private boolean isDeviceChatCard(MessageData messageData) {
        boolean isDeviceChatCard = messageData.getContentType() == 29
                && messageData.getMsgOpType() == 14;
        Log.i("MtsDataManager", "isDeviceChatCard: " + isDeviceChatCard);
        return isDeviceChatCard;
    }

    /**
     * Accepts only a list whose first element is MtsMessageParams and whose second is an Integer,
     * the shape that updateForwardMessageInfo builds.
     */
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
            if (paramObj instanceof MtsMessageParams && isUpdateObj instanceof Integer) {
                return true;
            }
            Log.e("MtsDataManager","isLegalUpdateForwardMessage instanceof false");
        } else {
            Log.e("MtsDataManager","isLegalUpdateForwardMessage message error.");
        }
        return false;
    }

    /**
     * Reads the share row by appending the message id to the share uri. ShareInfo is set only when
     * a row exists, and SQL or security errors leave the message unchanged.
     */
    private void loadShareInfoFromDb(HwMessageData messageData) {
        Uri.Builder builder = ContentUris
                .withAppendedId(MessageTable.Share.CONTENT_URI, messageData.getMsgId())
                .buildUpon();
        builder.appendQueryParameter("userId", HwMtsUtils.getAccountId());
        Cursor cursor = null;
        try {
            cursor = SqlUtil.query(sContext, builder.build(),
                    SHARE_INFO_PROJECTIONS, null, null);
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


    /**
     * Builds a content from a file row, or null when FileUtils.isValidName rejects file_name. A
     * row with a bad name therefore never becomes a content for download or query. Unlike
     * constructMtsFileContentFromDb, it keeps the stored transfer_status and the file source type.
     */
    private MtsMessageFileContent makeNewFileContent(Cursor cursor) {
        String fileName = cursor.getString(cursor.getColumnIndex(
                "file_name"));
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

    /**
     * Reads only the first file row of the message. The cursor is closed even when building the
     * content fails.
     */
    private MessageFileContent makeNewFileContentByMessageId(long messageId) {
        Cursor cursor = queryFileInfoByMessageId(messageId);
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

    /**
     * Only content types 25 and 26 start HiTrans download preparation, and only when the
     * multi-device flag is not 1.
     */
    private void notifyP2pFileDownload(MtsMessageParams param) {
        int msgContentType = param.getMsgContentType();
        if (msgContentType != 25
                && msgContentType != 26) {
            return;
        }
        if (param.getMultiDeviceFlag() != 1) {
            HiTransPlugin.getPlugin().prepareDownload(param);
        }
    }

    /**
     * Never returns null. Every failure returns an empty list, and each non-null entry is wrapped
     * as an MtsMessageFileContent.
     */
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

    /**
     * Worker for code 6. A share message first gets its share row loaded. The message is resent in
     * place when it is its thread's last message or has internal type 2; otherwise it is deleted
     * and stored again. The payload is cast without a type check.
     */
    private void prepareResendMts(Message message) {
        HwMessageData messageData = (HwMessageData) message.obj;
        Log.i("MtsDataManager", MtsLog.getResendMtsLog(messageData.getMsgId(), "Start DB operation."));
        if (AdvancedCommonUtils.isShareMessage(messageData.getMsgContentType())) {
            loadShareInfoFromDb(messageData);
        }
        long lastMessageId = MessageDataManager.getInstance()
                .getLastMessageIdInThread(messageData.getThreadId());
        boolean isLastMsg = (messageData.getMsgId() == lastMessageId)
                || (messageData.getInternalMsgType() == 2);
        Log.d("MtsDataManager", "handleResendMts update ? " + isLastMsg + " media flag " + messageData.getMediaFlag());
        executeResendMts(messageData, isLastMsg);
    }

    /**
     * Maps file_display_index to row id. A later row with the same index replaces an earlier one.
     * Example: rows with id 7 at index 0 and id 8 at index 1 give {0=7, 1=8}.
     */
    private HashMap<Integer, Long> queryFileIdMapByMessageId(long messageId) {
        Log.i("MtsDataManager", "queryFileIdByMessageId messageId " + messageId);
        HashMap<Integer, Long> fileIdMap = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = queryFileInfoByMessageId(messageId);
            while (cursor != null && cursor.moveToNext()) {
                long fileId = cursor.getLong(
                        cursor.getColumnIndex("_id"));
                int fileDisplayIndex = cursor.getInt(
                        cursor.getColumnIndex("file_display_index"));
                fileIdMap.put(fileDisplayIndex, fileId);
            }
            return fileIdMap;
        } finally {
            SqlUtil.closeQuietly(cursor);
        }
    }

    /**
     * Returns every column of the message's file rows. The caller owns the cursor and must close
     * it. The result is null when there is no account id.
     */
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

    /**
     * Fills params from the message's file rows. With several rows an empty media id is refused.
     * Otherwise the loop stops at the first split-media row, or at the first normal row that
     * matches the media id. Example: three rows where the media id equals the second row's
     * thumb_uri use the second row and set the retry-thumb flag.
     */
    private MtsMessageParams querySpecificMedia(MtsMessageParams param,
            long messageId, String mediaId) {
        Cursor cursor = queryFileInfoByMessageId(messageId);
        try {
            if (cursor != null && cursor.getCount() > 1 && TextUtils.isEmpty(mediaId)) {
                Log.e("MtsDataManager", "querySpecificMedia multi media with empty mediaId");
                return null;
            }
            while (cursor != null && cursor.moveToNext()) {
                if (checkSplitMedia(param, cursor)) {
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
            // Null here means no row filled the file list, including the case where no row matched
            // the media id.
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

    /**
     * Rebuilds params for a pipeline MTS message by parsing file contents from its stored body.
     * This is used when mtsQueryInfo found nothing. File rows at status -1 are written only when
     * none exist, and writing them also gives the params a file id.
     */
    private MtsMessageParams reconstructPipLineMsg(long messageId) {
        Log.i("MtsDataManager", "reconstructPipLineMsg messageId:" + messageId);
        HwMessageData dbData = MessageDataManager.getMessageInfo(sContext, messageId, true);
        MtsMessageParams param = new MtsMessageParams(dbData);
        if (!AdvancedCommonUtils.isNewMtsPipelineMsgContentType(dbData.getMsgContentType(),
                dbData.getTextContent())) {
            Log.e("MtsDataManager", "reconstructPipLineMsg not pipeline mts message");
            return null;
        }
        List<MessageFileContent> fileContents = parseFileContentsFromPipeline(
                dbData.getTextContent());
        if (fileContents.isEmpty()) {
            Log.e("MtsDataManager", "reconstructPipLineMsg fileContents empty");
            return null;
        }
        param.setFileContentList(fileContents);
        // When rows already exist the params keep the file id from the loaded message, so rows are
        // not duplicated.
        try (Cursor cursor = queryFileInfoByMessageId(messageId)) {
            if (cursor == null || cursor.getCount() == 0) {
                // no file records stored yet
                writeTransToDb(param);
            }
        }
        return param;
    }

    /**
     * Only P2P content refreshes its HiTrans state before a resend.
     */
    private void refreshFtsOpInfo(HwMessageData messageData) {
        if (messageData.isP2PContet()) {
            HiTransPlugin.getPlugin().updateForResend(sContext, messageData.getMsgId());
        }
    }

    /**
     * Deletes the old row and queues a fresh insert. A forward, send type 1, is wrapped again and
     * goes through the forward path with message id -1. Other messages are marked as having a file
     * copy, sent code 7 on the sender handler and queued again as code 1 here. Either insert runs
     * on this handler after the current message.
     */
    private void regenerateMessageAndResend(HwMessageData hwMessageData) {
        long[] msgIds = {hwMessageData.getMsgId()};
        MessageDataManager.getInstance().deleteMessagesByMessageIds(msgIds);
        Log.i("MtsDataManager", MtsLog.getResendMtsLog(
                hwMessageData.getMsgId(),
                "Delete the previous message and insert a new one, previous send type "
                        + hwMessageData.getSendType()));
        if (hwMessageData.getSendType() == 1) {
            HwMessageData dbForwardMessage = constructFwdMessage(hwMessageData);
            Log.i("MtsDataManager", "regenerateMessageAndResend: forwardMessage id:" + dbForwardMessage.getGlobalMsgId());
            dbForwardMessage.setMsgId(-1L);
            insertForwardMessageInfo(dbForwardMessage);
        } else {
            List<HwMessageData> datas = new ArrayList<>();
            datas.add(hwMessageData);
            Log.i("MtsDataManager", "regenerateMessageAndResend mark processId " + hwMessageData.getProcessId());
            MtsMsgSenderHandler.getInstance().markContentHasFileCopy(datas);
            MtsMsgSenderHandler.getInstance().obtainMessage(
                    7, datas).sendToTarget();
            insertMtsInfoToDb(datas);
        }
    }

    /**
     * The removal runs on the receive handler, so the params map is changed from that handler's
     * thread.
     */
    private void removeMsgParamsByHandler(MtsMessageParams params) {
        MtsMsgReceiveHandler.getInstance().post(() -> {
            MtsMsgReceiveHandler.getInstance().removeMsgParamsInMap(params);
        });
    }

    /**
     * Reports a finished download with a minimal MessageData that holds only id, content type and
     * one record with the stored path. The result code is 200 and the media id is passed along.
     */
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

    /**
     * Posts the report to the receive handler, so it runs later on that thread and sees the data
     * as it is then. The data may be null.
     */
    private void reportMsgStatus(MessageData messageData, FileStatus fileStatus,
            int errorCode, String mediaId) {
        MtsMsgReceiveHandler.getInstance().post(() -> {
            MtsMsgReceiveHandler.getInstance()
                    .reportDownloadStatusOut(messageData, fileStatus, errorCode, mediaId);
        });
    }

    /**
     * Turns the local download outcome into a notification status. Success-like outcomes give
     * NOTIFICATION_SUCCESS and URL or local failures give NOTIFICATION_FAIL, both with 200; other
     * statuses report nothing. In every case with a status, the params then get the stored id and
     * may start P2P preparation.
     */
    private void reportNotification(MtsMessageParams param, MessageData messageData) {
        FileStatus fileStatus = param.getFileDownloadStatus();
        if (fileStatus == null) {
            Log.i("MtsDataManager", "FileStatus is null while report notification.");
            return;
        }
        String mediaId = param.getFwdOrMultiDownloadByUserId();
        Log.i("MtsDataManager", "sendMtsDownloadInfoToDb insert ok gMsgId "
                + messageData.getGlobalMsgId() + " fileStatus " + fileStatus + " mediaId " + mediaId);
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
        param.setMsgId(messageData.getId());
        notifyP2pFileDownload(param);
    }

    /**
     * Sets the AES key to null on each file record of the data, and on the main record when there
     * is one, then resets the keys held by the params. Null data skips everything, the params
     * included.
     */
    private void resetAesKey(MtsMessageParams mtsMessageParam, MessageData dbDataItem) {
        if (dbDataItem == null) {
            return;
        }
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

    /**
     * Acks the received sequence to the lower layer and removes the params.
     * sendMtsDownloadInfoToDb calls it on both success and failure.
     */
    private void sendAckAndCleanFileMap(MtsMessageParams messageParams) {
        long msgSequence = messageParams.getMsgSeq();
        Log.i("MtsDataManager", " sendAckAndCleanFileMap msgSequence is " + msgSequence);
        HwMtsUtils.sendAckToSimpleLayer(msgSequence);
        removeMsgParamsByHandler(messageParams);
    }

    /**
     * Queues the ids as code 14 at priority 4, the same channel that timed-out thumbnails use at
     * priority 2.
     */
    private void sendMessageToDownloadOriFiles(long messageId, ArrayList<String> fileMediaIdList) {
        Log.i("MtsDataManager", "sendMtsDownloadInfoToDb sendMessageToDownloadOriFiles fileMeidaIdList size "
                + fileMediaIdList.size());
        Bundle dataBundle = new Bundle();
        dataBundle.putLong("message_id", messageId);
        dataBundle.putStringArrayList("file_display_id_list", fileMediaIdList);
        dataBundle.putInt("key_priority", 4);
        mMtsDbHandler.obtainMessage(14,
                dataBundle).sendToTarget();
    }

    /**
     * Worker for code 4 that stores a received message. It builds the MessageData, swaps sides for
     * device chat cards, then inserts the message row and, for non-forwards, the file rows. P2P
     * content with multi-device flag 1 inserts nothing. An IllegalArgumentException acks and
     * cleans up without notifying.
     */
    private void sendMtsDownloadInfoToDb(Message message) {
        MtsMessageParams params = (MtsMessageParams) message.obj;
        Log.i("MtsDataManager", "sendMtsDownloadInfoToDb gMsgId " + params.getGlobalMsgId());
        if (params.isP2PContet()) {
            HiTransPlugin.getPlugin().fixP2pFileContent(sContext, params);
        }
        MessageData messageData = getDownloadMessageItemData(params);
        try {
            if (messageData == null) {
                throw new IllegalArgumentException("getDownloadMessageItemData error");
            }
            if (isDeviceChatCard(messageData)) {
                switchAccountAndSetUnread(messageData);
            }
            // P2P content with multi-device flag 1 skips both inserts but is still notified and
            // acked below.
            if (!(params.isP2PContet() && params.getMultiDeviceFlag() == 1)) {
                insertMtsToMsgTable(params, messageData);
                if (params.getForwardMessageInfoList() == null) {
                    Log.i("MtsDataManager", "insertMtsToFileTable is not forwardMessage so need to insert file table");
                    insertMtsToFileTable(params, messageData);
                }
            }
        } catch (IllegalArgumentException e) {
            sendAckAndCleanFileMap(params);
            Log.e("MtsDataManager", "sendMtsDownloadInfoToDb IllegalArgumentException " + e.getMessage());
            resetAesKey(params, messageData);
            return;
        }
        // The keys are cleared before the notification is posted, so the report object no longer
        // holds them when the receive handler reads it.
        resetAesKey(params, messageData);
        reportNotification(params, messageData);
        sendAckAndCleanFileMap(params);
        Log.i("MtsDataManager", "Perf_MTS download S8 insertDbSuccess" + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(params));
        // A message spliced from fragments tells the fragment handler with code 1 and the source
        // id, after this message is stored.
        if (params.isMsgSplicedFromFrg()) {
            String fragmentMsgId = params.getFragmentSourceMsgId();
            Handler fragmentHandler = FragmentDbHandler.getInstance();
            if (fragmentHandler != null) {
                fragmentHandler.obtainMessage(1, fragmentMsgId).sendToTarget();
            }
        }
        // Offline receipts skip the timeout thumbnail retry, because their rows were written at
        // status 8 and not at 16.
        if (params.isInOfflineMode()) {
            Log.e("MtsDataManager", "sendMtsDownloadInfoToDb is in OfflineMode no need retry");
            return;
        }
        if (params.isMsgTimeout()) {
            downloadTimeoutThumbFiles(params);
        }
    }

    /**
     * Gives every non-null record the message id and status. A null or empty list is left as it
     * is.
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
     * Copies the stored side's addresses, thread and service fields into a HwMessageData for
     * MeetimeCallBack. Fields not listed here keep their defaults.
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

    /**
     * For each stored message, meaning one whose id is not -1, posts work to the sender handler.
     * That work wraps it as params, registers them, adds them to the controller queue and starts
     * an MtsLocalProcessTask for whatever the controller peeks next for that content type. The
     * peeked params can belong to a message queued earlier.
     */
    private void startLocalProcessTask(final List<HwMessageData> messageDataList) {
        for (final HwMessageData msgData : messageDataList) {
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
     * Swaps sender and recipient address, account id and number, then marks the message unread.
     * Example: a card from A to B is stored as from B to A.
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
     * Replaces each entry's file list with MtsMessageFileContent copies, and recurses into nested
     * forwards. Entries that are not media end with an empty list, which replaces any list they
     * had.
     */
    private void transferFwdMsgListAsMts(List<ForwardMessageInfo> forwardMessageInfoList) {
        Log.i("MtsDataManager", "transferFwdMsgListAsMts");
        for (ForwardMessageInfo forwardMessageInfo : forwardMessageInfoList) {
            if (forwardMessageInfo == null) {
                Log.e("MtsDataManager", "forwardMessageInfo is null");
            } else {
                List<MessageFileContent> mediaList = new ArrayList<>();
                int msgType = forwardMessageInfo.getMsgContentType();
                if (AdvancedCommonUtils.isMediaContent(msgType, forwardMessageInfo.getTextContent())) {
                    List<MessageFileContent> fileList = forwardMessageInfo.getFileContentList();
                    if (fileList != null) {
                        int size = fileList.size();
                        Log.i("MtsDataManager", "transferFwdMsgListAsMts getForwardDownloadMediaIdList size " + size);
                        for (int i = 0; i < size; i++) {
                            MessageFileContent fileContent = forwardMessageInfo.getFileContentList().get(i);
                            MessageFileContent mtsMessageFileContent = new MtsMessageFileContent(fileContent);
                            Log.i("MtsDataManager", "transferFwdMsgListAsMts mtsMessageFileContent aesKey len "
                                + (mtsMessageFileContent.getFileAesKey() != null ? mtsMessageFileContent.getFileAesKey().length() : 0));
                            mediaList.add(mtsMessageFileContent);
                        }
                    }
                }
                if (HwMtsUtils.isForwardContent(msgType)) {
                    Log.i("MtsDataManager", "transferFwdMsgListAsMts list of list");
                    transferFwdMsgListAsMts(forwardMessageInfo.getForwardMessageInfoList());
                }
                forwardMessageInfo.setFileContentList(mediaList);
                Log.i("MtsDataManager", "transferFwdMsgListAsMts setFileContentList");
            }
        }
    }

    /**
     * Fills a MessageData from received params. It gets type 1, and message time as both date and
     * sent date. The recipient is the group id for service type 7 and the params' recipient
     * otherwise. Caller and callee account info, when present, replace the sender number and set
     * both account ids.
     */
    private static void updateCommonInfo(MessageData messageData, MtsMessageParams param) {
        String recipient = param.getMsgServiceType() == 7 ? param.getMsgGroupId() : param.getRecipient();
        int msgServiceType = param.getMsgServiceType();
        messageData.setRecipient(recipient);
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
        messageData.setDeliveryAckStatus(param.getDeliveryEnable() == 0 ? 0 : 1);
        messageData.setDisplayAckStatus(param.getDisplayEnable() == 0 ? 0 : 1);
        AccountInfo sender = param.getCallerAccountInfo();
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
     * Clears the local file and thumb paths of one row by writing empty strings. It returns the
     * number of updated rows, or 0 without an account id. executeResendMts calls it when the
     * message will be stored again.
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

    /**
     * Split media builds one record with children, and anything else one record per file content.
     */
    private static boolean updateFileTrans(MtsMessageParams param, MessageData msgData) {
        Log.i("MtsDataManager", "updateFileTrans");
        if (param.isSplitMedia()) {
            return updateSplitMediaFileTrans(param, msgData);
        }
        return updateNormalMediaFileTrans(param, msgData);
    }

    /**
     * Worker for code 2, and the first step of 17. It writes upload results back to file rows
     * matched by display index. Without a main content, each list entry updates its own row; the
     * hash columns are written only when non-empty, so stored values are kept. With a main
     * content, buildWhenHasFileContent writes the main row.
     */
    private void updateFileTransInfo(Message message) {
        Object obj = message.obj;
        if (!(obj instanceof MtsMessageParams)) {
            Log.e("MtsDataManager", "updateFileTransInfo wrong message type");
            return;
        }
        MtsMessageParams params = (MtsMessageParams) obj;
        // The map is built before the null-list check, so it is queried even when nothing will be
        // written.
        HashMap<Integer, Long> fileIdMap = queryFileIdMapByMessageId(params.getMsgId());
        List<MessageFileContent> fileContentList = params.getFileContentList();
        if (fileContentList == null) {
            return;
        }
        if (params.getFileContent() == null) {
            for (MessageFileContent fileContent : fileContentList) {
                if (fileContent != null) {
                    Uri.Builder uri = getUriWithUserIdParam(MessageTable.FileTransfer.CONTENT_URI, HwMtsUtils.getAccountId());
                    if (uri == null) {
                        Log.i("MtsDataManager", "updateFileTransInfo: get uri builder fail.");
                    } else {
                        Long fileId = fileIdMap.get(fileContent.getFileDisplayIndex());
                        if (fileId == null) {
                            // An entry whose display index has no stored row is skipped, and the
                            // others are still updated.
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

    /**
     * Worker for code 12. Any send-error state gives message status 64 with update type 4, and
     * success gives 0 with type 2; other states are ignored. File rows are updated first, then the
     * message row, then a report on the sender handler.
     */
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
        // With status 0, updateFileTransStatus can still set -1 on rows that have a remote file or
        // thumbnail but no local copy.
        updateFileTransStatus(messageId, msgStatus);
        MessageDataManager.updateMessageTable(sContext, messageData, updateType, statusInfo.getStatusCode());
        MtsMsgSenderHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Log.i("MtsDataManager", "Status of sending is  " + statusInfo.getStatusCode());
                MtsMsgSenderHandler.getInstance().getMtsSenderListener().reportProcessingStatus(messageData, fileStatus,
                    statusInfo.getStatusCode());
            }
        });
    }

    /**
     * Copies one media's download result from the incoming params into the same index of the
     * stored params and returns the stored forward list. A thumbnail retry copies thumb path, name
     * and status. A file download copies the file path and status, and the status becomes 64 when
     * the download status is an update failure. Index -1 returns the incoming list as it is.
     */
    private List<ForwardMessageInfo> updateForwardMsgInfoListForCurrentParam(int index, MtsMessageParams smsParam,
        MtsMessageParams currentMtsMessageParams) {
        boolean isWithoutIndex = false;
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
        MessageFileContent fileContent = HwMtsUtils.getFileContentByContentIndex(currentMtsMessageParams, index);
        MessageFileContent messageFileContentByContentIndex = HwMtsUtils.getFileContentByContentIndex(smsParam, index);
        if (messageFileContentByContentIndex == null || fileContent == null) {
            Log.e("MtsDataManager", "updateForwardMsgInfoListForCurrentParam msgFileContent is null");
            return null;
        }
        boolean isDownloadThumb = smsParam.isRetryDownloadThumb();
        Log.i("MtsDataManager", "updateForwardMsgInfoListForCurrentParam isDownloadThumb " + isDownloadThumb);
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
            if (smsParam.getFileDownloadStatus() == FileStatus.STATUS_DOWNLOAD_UPDATE_FAIL) {
                fileContent.setFileTransferStatus(64);
                Log.i("MtsDataManager", "updateForwardMsgInfoListForCurrentParam set fail ");
            } else {
                fileContent.setFileTransferStatus(messageFileContentByContentIndex.getFileTransferStatus());
            }
        }
        return currentMtsMessageParams.getForwardMessageInfoList();
    }

    /**
     * Resends in place. The message goes back to status 32 and type 5, the thread time is
     * refreshed, file rows return to 32 and the HiTrans state is refreshed. A forward registers
     * params for the message, reuses that process id for the rebuilt forward list and posts
     * forwardMtsFile with id -1. Other messages are set pending, marked, sent code 7 and handed to
     * local processing.
     */
    private void updateMessageAndResend(HwMessageData messageData) {
        Log.i("MtsDataManager", MtsLog.getResendMtsLog(messageData.getMsgId(), "Update the previous message and resend."));
        MessageDataManager.getInstance().updateMessageForResend(messageData.getMsgId(), 32, 5);
        MessageDataManager.getInstance().updateTimeInThreadTable(messageData.getThreadId());
        updateFileTransStatus(messageData.getMsgId(), 32);
        refreshFtsOpInfo(messageData);
        if (messageData.getSendType() == 1) {
            final HwMessageData forwardMessage = constructFwdMessage(messageData);
            // The process id from this registration is what every rebuilt forward entry carries,
            // which links them to the resent message.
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
        HiTransPlugin.getPlugin().checkAndSetPendingMsgId(messageData);
        MtsMsgSenderHandler.getInstance().markContentHasFileCopy(messageDataList);
        MtsMsgSenderHandler.getInstance().obtainMessage(7, messageDataList).sendToTarget();
        startLocalProcessTask(messageDataList);
    }

    /**
     * Worker for code 15 with the list from updateMtsFileStatusRemote: params, status and result
     * code. It applies updateMtsStatus and then removes the params from the receive map.
     */
    private void updateMtsStatusLocal(Message message) {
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

    /**
     * Outside the pipeline MTS content, the body is the text as it is. For pipeline content it is
     * the text after HwMtsUtils rewrites its file content list with null. An empty result leaves
     * the body unset.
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
     * Builds one record per non-null content. All of them share the params' single file id and
     * message id. Example: two contents with file id 5 give two records with file id 5. An empty
     * list returns false, and getDownloadMessageItemData then returns null.
     */
    private static boolean updateNormalMediaFileTrans(MtsMessageParams messageParams, MessageData messageData) {
        List<MessageData.FileTrans> fileTransList = new ArrayList<>();
        List<MessageFileContent> fileContentList = messageParams.getFileContentList();
        if (fileContentList != null && !fileContentList.isEmpty()) {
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
     * Moves every file row at status 32 to 64 for the current account.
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
     * File rows are updated first, then outgoing messages. Both run in the startup cleanup queued
     * by the constructor.
     */
    private void updatePendingMessageToFail() {
        Log.i(TAG, "updatePendingFileStatusToFail");
        updatePendingFileToFail();
        updateSendingStatusToFail();
    }

    /**
     * Marks the first file of the forward entry matched by media id. The change is stored in the
     * message body through updatefwdFileTransStatus, not in the file table.
     */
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
        if (fileContentList != null && fileContentList.size() > 0) {
            updatefwdFileTransStatus(contentIndex, fileContentList.get(0), messageParams.getMsgId(), fileStatus);
            Log.i(TAG, "updateQueryFwdInfo ok fwd files mediaId " + mediaId + " msgId " + messageParams.getMsgId());
            return;
        }
        Log.e(TAG, "updateQueryFwdInfo fileContentList is null");
    }

    /**
     * Sets the transfer status of the row that the params' file id points to: 32 for a download
     * query and -1 for a cancel. The in-memory content gets the same value, so params and row stay
     * in step.
     */
    private void updateQueryMultiMediaInfo(MtsMessageParams messageParams, String mediaId, FileStatus fileStatus) {
        MessageFileContent fileContent;
        if (messageParams.isSplitMedia()) {
            fileContent = messageParams.getFileContent();
        } else {
            fileContent = messageParams.getFileContentList().get(0);
        }
        if (fileContent == null) {
            Log.e(TAG, "updateQueryMultiMediaInfo fileContent is null");
            return;
        }
        int transferStatus;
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
        builder.appendQueryParameter("fileID", String.valueOf(messageParams.getFileId()));
        ContentValues values = new ContentValues();
        values.put("transfer_status", transferStatus);
        Log.i(TAG, "updateQueryMultiMediaInfo values = " + MoreStrings.toSafeString(values.toString()));
        SqlUtil.update(sContext, builder.build(), values, null, null);
        Log.i(TAG, "updateQueryMultiMediaInfo ok mediaId " + mediaId + " msgId " + messageParams.getMsgId());
    }

    /**
     * Outgoing messages still at status 32 with type 5 become status 64 with type 4. Rows with
     * error code 10000001 are left unchanged.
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
        SqlUtil.update(sContext, builder.build(), values,
                "status = 32 AND type = 5 AND error_code != 10000001", null);
    }

    /**
     * Missing share info is only logged. The message then keeps whatever share fields it already
     * had.
     */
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
     * Builds one record for the main content that holds the list as children JSON. It returns
     * false when the list is empty or the main content is missing.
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
     * Finds the conversation's remote side. With multi-device flag 1, meaning the device's own
     * sent copy, it is the callee and recipient; otherwise the caller and sender. Service type 7
     * uses the group id as the address. The thread is then found or created, and its id and
     * message count are stored. Lookup errors return false.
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

    /**
     * Picks the second content when there is more than one, else the first. Its URL is added only
     * when that content has no thumb path.
     */
    private void updateVideoUrlForThumbDownload(ForwardMessageInfo forwardMessageInfo, ArrayList<String> urlList) {
        Log.i(TAG, "updateVideoUrlForThumbDownload");
        List<MessageFileContent> fileContentList = forwardMessageInfo.getFileContentList();
        if (fileContentList != null && fileContentList.size() >= 1) {
            MessageFileContent fileContent;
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

    /**
     * Loads the stored forward params again. For a download query it sets status 32 on both the
     * passed content and the stored entry at the index, then rewrites the body. For a cancel the
     * body is rewritten with only the nested text filled in.
     */
    private void updatefwdFileTransStatus(int contentIndex, MessageFileContent fileContent, long msgId,
            FileStatus fileStatus) {
        Uri.Builder builder = ContentUris.withAppendedId(MessageTable.Messages.CONTENT_URI, msgId).buildUpon();
        builder.appendQueryParameter("userId", HwMtsUtils.getAccountId());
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
        if (fileStatus == FileStatus.STATUS_LOCAL_DOWNLOAD_FILE_QUERY) {
            Log.i(TAG, "updatefwdFileTransStatus set fileStatus ongoing");
            fileContent.setFileTransferStatus(32);
            currentMsgFileContent.setFileTransferStatus(fileContent.getFileTransferStatus());
        }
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
     * Inserts a file row at status -1 for each non-null content. The params then take the file id
     * generated for the first row.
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
        // When the batch result is rejected, the first record keeps its default file id and that
        // value is still copied into the params.
        if (fileTransList.size() > 0 && fileTransList.get(0) != null) {
            messageParams.setFileId(fileTransList.get(0).getFileId());
            Log.i(TAG, "writeTransToDb fileId:" + messageParams.getFileId());
        }
    }

    /**
     * Inserts a received message row. It goes to the inbox normally and for device chat cards;
     * other multi-device copies go to the sent box with type 2. The result is the provider uri, or
     * null.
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
        // The thread type uses the message's own device type and controls, and the remote id goes
        // along as the recipient parameter.
        builder.appendQueryParameter("thread_type", String.valueOf(MessageDataManager.getThreadType(messageData.getMsgServiceType(), messageData.getDeviceType(), messageData.getMsgControl())));
        builder.appendQueryParameter("recipient", remoteId);
        ContentValues values = createDownloadFileInfoContentValues(messageData);
        long start = SystemClock.elapsedRealtime();
        Uri resultUri = SqlUtil.insert(sContext, builder.build(), values);
        Log.i(TAG, "addDownloadFileInfoToBox Mts message msgSeq: " + messageData.getSeq() + ", pastTime is " + (SystemClock.elapsedRealtime() - start));
        return resultUri;
    }

    /**
     * Rebuilds file contents from the message's rows and resends. It stops when there are no rows,
     * a name is invalid, or a forward (send type 1) has children on more than one row. Each
     * content gets status 1, and a forward's single-row children follow the main content. data's
     * file id ends as the last row's id.
     */
    public void executeResendMts(HwMessageData data, boolean isUpdateMessage) {
        try {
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
                while (cursor.moveToNext()) {
                    long fileId = cursor.getLong(cursor.getColumnIndex("_id"));
                    data.setFileId(fileId);
                    if (!FileUtils.isValidName(cursor.getString(cursor.getColumnIndex("file_name")))) {
                        Log.e(TAG, "handleResendMts msgId is: " + data.getMsgId() + " is invalid name");
                        cursor.close();
                        return;
                    }
                    MessageFileContent fileContent = constructMtsFileContentFromDb(cursor);
                    fileContent.setFileTransferStatus(1);
                    fileContentList.add(fileContent);
                    String childFileInfo = cursor.getString(cursor.getColumnIndex("children_files"));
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
                    // On the regenerate path each row's local paths are cleared as it is read,
                    // before the old message is deleted.
                    if (!isUpdateMessage) {
                        updateFilePathToNull(fileId);
                    }
                }
                data.setFileContentList(fileContentList);
                if (isUpdateMessage) {
                    updateMessageAndResend(data);
                } else {
                    regenerateMessageAndResend(data);
                }
                cursor.close();
            } catch (Throwable throwable) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable closeThrowable) {
                        throwable.addSuppressed(closeThrowable);
                    }
                }
                throw throwable;
            }
        } catch (SQLException e) {
            Log.e(TAG, "handleResendMts sql exception");
        }
    }

    /**
     * Queues code 11 with the keys that downloadMtsQueryInfoForCancel reads.
     */
    public void getCancelDownloadMtsMessageInfo(long messageId, String mediaId) {
        Bundle bundle = new Bundle();
        bundle.putLong("messageId", messageId);
        bundle.putString("mediaId", mediaId);
        this.mMtsDbHandler.obtainMessage(11, bundle).sendToTarget();
    }

    /**
     * Queues code 5. The priority travels in the bundle to the download query and then to the
     * receive handler.
     */
    public void getDownloadMtsMessageInfo(long messageId, String mediaId, int key_priority) {
        Bundle bundle = new Bundle();
        bundle.putLong("messageId", messageId);
        bundle.putString("mediaId", mediaId);
        bundle.putInt("key_priority", key_priority);
        this.mMtsDbHandler.obtainMessage(5, bundle).sendToTarget();
    }

    /**
     * Runs on the caller's thread and reads only the message's first file row.
     */
    public MessageFileContent getFtsFileContentByMsgId(long messageId) {
        return makeNewFileContentByMessageId(messageId);
    }

    /**
     * Runs on the caller's thread. It loads the message and its first file row. When the stored
     * ftsOpInfo parses and holds a recognised P2P status, that status replaces the row's transfer
     * status.
     */
    public HwMessageData getFtsMessageData(long messageId) {
        HwMessageData messageInfo = MessageDataManager.getMessageInfo(sContext, messageId, true);
        try {
            Cursor cursor = queryFileInfoByMessageId(messageId);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        MessageFileContent fileContent = makeNewFileContent(cursor);
                        FtsMsgInfo ftsMsgInfo = GsonUtils.parseObject(messageInfo.getFtsOpInfo(), FtsMsgInfo.class);
                        if (fileContent != null && ftsMsgInfo != null
                                && FtsConstants.isP2pStatus(ftsMsgInfo.getP2pStatus())) {
                            fileContent.setFileTransferStatus(ftsMsgInfo.getP2pStatus());
                        }
                        messageInfo.setFileContent(fileContent);
                    }
                } catch (Throwable throwable) {
                    try {
                        cursor.close();
                    } catch (Throwable closeThrowable) {
                        throwable.addSuppressed(closeThrowable);
                    }
                    throw throwable;
                }
                cursor.close();
            }
        } catch (SQLException e) {
            Log.e(TAG, "getFtsMessageData: SQLException");
        }
        return messageInfo;
    }

    /**
     * Queues code 4, so the received message is stored after earlier queued work.
     */
    public void insertDownloadMtsInfoToDb(MtsMessageParams messageParams) {
        this.mMtsDbHandler.obtainMessage(4, messageParams).sendToTarget();
    }

    /**
     * Queues code 10. The forward entries are stored and sent from the handler thread.
     */
    public void insertForwardMessageInfo(HwMessageData data) {
        this.mMtsDbHandler.obtainMessage(10, data).sendToTarget();
    }

    /**
     * Queues code 1. The handler later removes blocked messages from this same list and sets ids
     * on its items.
     */
    public void insertMtsInfoToDb(List<HwMessageData> dataList) {
        this.mMtsDbHandler.obtainMessage(1, dataList).sendToTarget();
    }

    /**
     * For content type 42 the caller's bundle gets message_read_status 1. Other types leave it
     * unchanged, and the sequence is only logged.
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

    /**
     * Queues code 6, so the resend starts on the handler thread.
     */
    public void resendMtsByMsgData(HwMessageData mtsMessage) {
        this.mMtsDbHandler.obtainMessage(6, mtsMessage).sendToTarget();
    }

    /**
     * Loads a stored message as params. For a forward, the entries' files are rewritten in MTS
     * form and returned. Otherwise querySpecificMedia narrows to one file row, and null means no
     * row fits. paramContent is matched against file_uri or thumb_uri.
     */
    public MtsMessageParams mtsQueryInfo(long msgId, String paramContent) {
        Log.i("MtsDataManager", "mtsQueryInfo messageId " + msgId + " fileMediaId " + paramContent);
        HwMessageData mtsMessage = MessageDataManager.getMessageInfo(sContext, msgId, true);
        MtsMessageParams mtsMessageParams = new MtsMessageParams(mtsMessage);
        List<ForwardMessageInfo> fwdMsgList = mtsMessageParams.getForwardMessageInfoList();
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

    /**
     * Unlike mtsQueryInfo, it detects a forward by parsing the body as a ForwardMessageInfo array,
     * and for other messages loads every file row. A row with an invalid name adds a null entry.
     */
    public MtsMessageParams mtsQueryMsgInfo(long messageId) {
        Log.i("MtsDataManager", "mtsQueryMsgInfo messageId " + messageId);
        HwMessageData mtsMessage = MessageDataManager.getMessageInfo(sContext, messageId, true);
        MtsMessageParams mtsMessageParams = new MtsMessageParams(mtsMessage);
        List<ForwardMessageInfo> fwdMsgList = GsonUtils.parseArray(mtsMessage.getTextContent(), ForwardMessageInfo.class);
        if (fwdMsgList != null) {
            Log.i("MtsDataManager", "mtsQueryMsgInfo setForwardMsgList");
            transferFwdMsgListAsMts(fwdMsgList);
            mtsMessageParams.setForwardMessageInfoList(fwdMsgList);
        } else {
            Log.i("MtsDataManager", "mtsQueryMsgInfo normal");
            List<MessageFileContent> messageFileContents = new ArrayList<>();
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

    /**
     * Returns children_files of the message's first file row, or null when there is no account id,
     * no row, or an SQL or security error.
     */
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

    /**
     * Maps each row's additionalInfo column value to its row id. With more than one distinct value
     * the id for key is returned; with exactly one, that id whatever the key is; otherwise -1.
     * Rows with the same value keep the last id. Example: file_uri values a→5 and b→6 with key b
     * give 6.
     */
    public long queryFileIdByMsgIdAndAdditionalInfo(long msgId, String key, String additionalInfo) {
        Log.i("MtsDataManager", "queryFileIdByMsgIdAndAdditionalInfo messageId " + msgId);
        Map<String, Long> fileInfoMap = new HashMap<>();
        Long fileId = null;
        Cursor fileTransinfos = null;
        try {
            fileTransinfos = queryFileInfoByMessageId(msgId);
            while (fileTransinfos != null && fileTransinfos.moveToNext()) {
                fileInfoMap.put(fileTransinfos.getString(fileTransinfos.getColumnIndex(additionalInfo)), Long.valueOf(fileTransinfos.getLong(fileTransinfos.getColumnIndex("_id"))));
            }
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
        if (fileId == null) {
            return -1;
        }
        return fileId.longValue();
    }

    /**
     * Returns the non-empty file_uri of each row of the message. With isCheckStatus, only rows at
     * transfer status 16 are included.
     */
    public ArrayList<String> queryFileMediaIdByMessageId(long msgId, boolean isCheckStatus) {
        Log.i("MtsDataManager", "queryFileMediaIdByMessageId messageId " + msgId);
        ArrayList<String> fileMediaIdList = new ArrayList<>();
        Cursor fileTransinfos = null;
        try {
            fileTransinfos = queryFileInfoByMessageId(msgId);
            while (fileTransinfos != null && fileTransinfos.moveToNext()) {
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

    /**
     * Reads the message body through the messages uri with an _id selection, parses it as a
     * forward list and collects media ids. It returns null when there is no account id, no row, or
     * an SQL or security error.
     */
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

    /**
     * Runs on the caller's thread and writes transfer_size through updateFileTransValues.
     */
    public void updateFileTransSize(long fileId, long transferSize) {
        Log.i("MtsDataManager", "updateFileTransSize transferSize = " + transferSize);
        ContentValues contentValues = new ContentValues();
        contentValues.put("transfer_size", Long.valueOf(transferSize));
        updateFileTransValues(fileId, contentValues);
    }

    /**
     * Updates every row that queryFileInfoByMessageId returns for the given value, one provider
     * update per row through its fileID parameter. Without an account id it stops at the first
     * row.
     */
    public void updateFileTransValues(long fileId, ContentValues contentValues) {
        Cursor fileTransInfos = queryFileInfoByMessageId(fileId);
        try {
            while (fileTransInfos != null && fileTransInfos.moveToNext()) {
                long currentFileId = fileTransInfos.getLong(fileTransInfos.getColumnIndex("_id"));
                if (currentFileId == -1) {
                    continue;
                }
                Uri.Builder uriBuilder = getUriWithUserIdParam(MessageTable.FileTransfer.CONTENT_URI, HwMtsUtils.getAccountId());
                if (uriBuilder == null) {
                    Log.e("MtsDataManager", "updateFileTransStatus: get uri builder fail.");
                    return;
                }
                uriBuilder.appendQueryParameter("fileID", String.valueOf(currentFileId));
                SqlUtil.update(sContext, uriBuilder.build(), contentValues, null, null);
            }
        } finally {
            SqlUtil.closeQuietly(fileTransInfos);
        }
    }

    /**
     * Sets the status on every file row of a message, on the caller's thread. For status 0, a row
     * with a remote file or thumbnail but no local path gets -1 instead. Example: file_uri set and
     * file_local_path empty gives -1.
     */
    public void updateFileTransStatus(long messageId, int status) {
        Log.i("MtsDataManager", "updateFileTransStatusByStatusInfo transferStatus = " + status);
        Cursor fileTransInfos = queryFileInfoByMessageId(messageId);
        try {
            while (fileTransInfos != null && fileTransInfos.moveToNext()) {
                long fileId = fileTransInfos.getLong(fileTransInfos.getColumnIndex("_id"));
                if (fileId == -1) {
                    continue;
                }
                Uri.Builder uriBuilder = getUriWithUserIdParam(MessageTable.FileTransfer.CONTENT_URI, HwMtsUtils.getAccountId());
                if (uriBuilder == null) {
                    Log.e("MtsDataManager", "updateFileTransStatus: get uri builder fail.");
                    return;
                }
                uriBuilder.appendQueryParameter("fileID", String.valueOf(fileId));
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

    /**
     * Queues code 13, so the body rewrite runs on the handler thread.
     */
    public void updateCloudParamToForwardMessage(MtsMessageParams messageParams) {
        this.mMtsDbHandler.obtainMessage(13, messageParams).sendToTarget();
    }

    /**
     * Queues code 7 with the two-element list that isLegalUpdateForwardMessage expects: params
     * first, then the status.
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

    /**
     * Queues code 17, so the file info and then the media flag are updated on the handler thread.
     */
    public void updateMtsCopyToLocalSuccess(MtsMessageParams messageParams) {
        this.mMtsDbHandler.obtainMessage(17, messageParams).sendToTarget();
    }

    /**
     * Queues code 2 for updateFileTransInfo.
     */
    public void updateMtsFileInfo(MtsMessageParams messageParams) {
        this.mMtsDbHandler.obtainMessage(2, messageParams).sendToTarget();
    }

    /**
     * Queues code 15 with params, status and result code, in the order updateMtsStatusLocal reads
     * them.
     */
    public void updateMtsFileStatusRemote(MtsMessageParams messageParams, int status, int resultCode) {
        if (messageParams == null) {
            return;
        }
        ArrayList<Object> paramList = new ArrayList<>();
        paramList.add(messageParams);
        paramList.add(Integer.valueOf(status));
        paramList.add(Integer.valueOf(resultCode));
        this.mMtsDbHandler.obtainMessage(15, paramList).sendToTarget();
    }

    /**
     * Worker for code 9, and also public. It stores a finished normal download in the row of the
     * first record. The values are file path and status 0, or thumb path and status -1 for a
     * thumbnail retry or P2P content. If building the data fails, updateMtsStatus marks the
     * download as 64. The payload is cast without a type check.
     */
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
        // Every record built for normal media carries the params' file id, so the first one names
        // the row to update.
        MessageData.FileTrans fileTrans = fileTransList.get(0);
        Uri.Builder uriBuilder = getUriWithUserIdParam(MessageTable.FileTransfer.CONTENT_URI, HwMtsUtils.getAccountId());
        if (uriBuilder == null) {
            Log.e("MtsDataManager", "updateNormalFileToDb: get uri builder fail.");
            return;
        }
        uriBuilder.appendQueryParameter("fileID", String.valueOf(fileTrans.getFileId()));
        ContentValues values = new ContentValues();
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
        // Success is reported before the keys are cleared. The posted report runs later, by which
        // time the keys are already null.
        reportMsgStatus(messageData, fileStatus, 200, downloadUserId);
        resetAesKey(messageParams, messageData);
        messageParams.resetAesKey();
    }

    /**
     * Runs each queued code's worker on the looper it was built with.
     */
    public class MtsDbHandler extends Handler {
        public MtsDbHandler() {
        }

        public MtsDbHandler(Looper looper) {
            super(looper);
        }

        @Override // android.os.Handler
        public void handleMessage(Message message) {
            // Until init sets the context, every message, including the startup cleanup, is
            // dropped.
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
                // Code 17 updates the file rows first and the media flag second, with the same
                // params.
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
