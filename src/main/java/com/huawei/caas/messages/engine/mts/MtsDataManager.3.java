package com.huawei.caas.messages.engine.mts;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.common.utils.TelephonyUtil;
import com.huawei.caas.messages.engine.common.AdvancedCommonUtils;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.caas.messages.engine.mts.common.MtsMessageParams;
import com.huawei.caas.messages.engine.mts.utils.HwMtsUtils;
import com.huawei.caas.messages.engine.provider.MessageData;
import com.huawei.caas.messages.engine.provider.SqlUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Provide data handling interface.
 *
 */
public class MtsDataManager {
    private static final Object LOCK = new Object();

    private static Context sContext;

    private static MtsDataManager sInstance = null;

    /**
     *  Database handler for MTS data events.
     */
    private MtsDbHandler mMtsDbHandler = null;

    private MtsMessageParams downloadMtsQueryInfo(long messageId, String mediaId, FileStatus localFileStatus) {
        Log.i("MtsDataManager", "downloadFileQueryInfo");
        MtsMessageParams msgParams = mtsQueryInfo(messageId, mediaId);
        Log.i("MtsDataManager", "downloadFileQueryInfo messageId " + messageId + " mediaId " + mediaId);
        // Only a download query falls back to rebuilding the params from the message id; a cancel
        // query with no stored params returns null.
        if (msgParams == null && localFileStatus == FileStatus.STATUS_LOCAL_DOWNLOAD_FILE_QUERY) {
            msgParams = reconstructPipLineMsg(messageId);
        }
        if (msgParams == null) {
            Log.e("MtsDataManager", "downloadFileQueryInfo msgParams is null");
            return null;
        }
        // A non-empty media id marks this as a per-user download of one forwarded or multi-part
        // file.
        if (!TextUtils.isEmpty(mediaId)) {
            msgParams.setFwdOrMultiDownloadByUserId(mediaId);
        }
        int contentType = msgParams.getMsgContentType();
        // multi-picture, share and type 23 messages are queried per media file
        boolean isMultiMedia = HwMtsUtils.isMultiPicContent(contentType)
                || AdvancedCommonUtils.isShareMessage(contentType) || contentType == 23;
        if (!checkNeedToQuery(localFileStatus, msgParams, mediaId)) {
            // When no query is needed, interrupted params are still returned so the caller can
            // report the already downloaded file; otherwise null ends the request.
            return msgParams.isInterrupted() ? msgParams : null;
        }
        // -1 means no status change; only a download query moves the file to status 32 before work
        // starts.
        int mediaStatus = -1;
        if (localFileStatus == FileStatus.STATUS_LOCAL_DOWNLOAD_FILE_QUERY) {
            Log.i("MtsDataManager", "downloadFileQueryInfo set fileStatus ongoing");
            mediaStatus = 32;
        }
        boolean isFwdMessage = (msgParams.getForwardMessageInfoList() != null);
        // Multi-media wins over forwarded, and a plain single file only gets its status written
        // when the status is 32.
        if (isMultiMedia) {
            updateQueryMultiMediaInfo(msgParams, mediaId, localFileStatus);
        } else if (isFwdMessage) {
            updateQueryFwdInfo(msgParams, mediaId, localFileStatus);
        } else if (mediaStatus == 32) {
            updateMtsStatus(msgParams, 32, -200);
            Log.i("MtsDataManager", "downloadFileQueryInfo ok set ongoing status normalFile msgId " + messageId);
        }
        return msgParams;
    }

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
            MtsMsgReceiveHandler.getInstance().post(() -> MtsManager.getInstance().cancelDownloadForIndex(
                    queryParams, AdvancedCommonUtils.parseLong(mediaId, -1L)));
        } else {
            // Both branches post the same cancel call, so the cancel handler always runs and may
            // receive null params when the query found nothing.
            MtsMsgReceiveHandler.getInstance().post(() -> MtsManager.getInstance().cancelDownloadForIndex(
                    queryParams, AdvancedCommonUtils.parseLong(mediaId, -1L)));
        }
    }

    private void downloadMtsQueryInfoForDownload(Message message) {
        Log.i("MtsDataManager", "downloadMtsQueryInfoForDownload");
        Bundle bundle = getMsgParamsFrom(message);
        if (bundle == null) {
            Log.i("MtsDataManager", "downloadMtsQueryInfoForDownload bundle is null");
            return;
        }
        long messageId = bundle.getLong("messageId");
        String mediaId = bundle.getString("mediaId");
        // Priority defaults to 4 when the sender did not set one.
        int priority = bundle.getInt("key_priority", 4);
        Log.i("MtsDataManager",
                "downloadMtsQueryInfoForDownload messageId " + messageId + " mediaId " + mediaId + " priority " + priority);
        MtsMessageParams queryParams = downloadMtsQueryInfo(
                messageId, mediaId, FileStatus.STATUS_LOCAL_DOWNLOAD_FILE_QUERY);
        // Interrupted params mean the file is already present, so its path is reported instead of
        // starting a new download.
        if (queryParams != null) {
            if (queryParams.isInterrupted()) {
                Log.i("MtsDataManager", "downloadMtsQueryInfoForDownload return filepath");
                reportDownloadedFileInfo(queryParams, messageId, mediaId);
            } else {
                queryParams.setThreadPriority(priority);
                MtsMsgReceiveHandler.getInstance().post(() -> MtsManager.getInstance().downloadForIndex(
                        queryParams, AdvancedCommonUtils.parseLong(mediaId, -1L)));
            }
        } else {
            // A failed query is reported as a download failure on the receive handler thread
            // rather than silently dropped.
            MtsMsgReceiveHandler.getInstance().post(() -> MtsManager.getInstance().notifyDownloadFailed(
                    messageId, mediaId));
        }
    }

    private void downloadOriFiles(MtsMessageParams msgParams) {
        long msgId = msgParams.getMsgId();
        boolean isWifiCondition = TelephonyUtil.isWifiConnected(sContext);
        Log.i("MtsDataManager", "sendMtsDownloadInfoToDb downloadOriFiles isWifiCondition " + isWifiCondition);
        // A timed-out or interrupted message never triggers an original-file download.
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
            // With more than one entry a single null media id is queued instead of a url; with an
            // empty list, get(0) throws.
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
            mediaList = queryFileMediaIdByMsgIdInFwd(msgId, false, isWifiCondition);
        } else {
            Log.i("MtsDataManager", "sendMtsDownloadInfoToDb downloadOriFiles cannot download original");
        }
        // An empty or null list means there is nothing to fetch, so no download message is sent.
        if (mediaList != null && mediaList.size() != 0) {
            sendMessageToDownloadOriFiles(msgId, mediaList);
            return;
        }
        Log.i("MtsDataManager",
                "sendMtsDownloadInfoToDb downloadOriFiles isMultiMediaMessage cannot download origins");
    }

    private void downloadTimeoutThumbFiles(MtsMessageParams msgParams) {
        Log.i("MtsDataManager", "downloadTimeoutThumbFiles globalMsgId " + msgParams.getGlobalMsgId());
        long msgId = msgParams.getMsgId();
        int contentType = msgParams.getMsgContentType();
        boolean hasThumb = HwMtsUtils.isFileContentHasThumb(contentType);
        boolean isFwdMessage = contentType == 12;
        Log.i("MtsDataManager", "downloadTimeoutThumbFiles downloadThumbFiles normal hasThumb " + hasThumb);
        ArrayList<String> mediaList;
        // Files with thumbnails are looked up by message id, forwarded messages by walking the
        // forward tree; other types queue nothing.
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
            // Timed-out thumbnails are queued with priority 2, unlike the default of 4 used
            // elsewhere.
            bundle.putInt("key_priority", 2);
            // What 14 means is handled by the database handler; the bundle keys match the ones
            // read in handleDownloadFiles.
            mMtsDbHandler.obtainMessage(14, bundle).sendToTarget();
            return;
        }
        Log.i("MtsDataManager", "downloadTimeoutThumbFiles isMultiMediaMessage cannot download origins");
    }

    /**
     * Copies every file field into a new FileTrans row tied to the given message id and file id;
     * fileContent must not be null.
     */
    private static MessageData.FileTrans fillSingleFileTrans(long msgId, int fileId, MessageFileContent fileContent) {
        // Only the length of the AES key is logged, never the key itself; a null key logs length
        // 0.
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

    private static void fillTextContent(List<ForwardMessageInfo> fwdMsgList) {
        for (ForwardMessageInfo fwdMsgInfo : fwdMsgList) {
            if (fwdMsgInfo == null) {
                Log.e("MtsDataManager", "fillTextContent fwdMsgInfo is null");
                continue;
            }
            // Nested forwards get their text content set to the JSON of their inner list so the
            // body keeps the full tree.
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
        // A null input returns an empty MessageData rather than null, so null is returned only
        // when updateFileTrans fails.
        if (msgParams == null) {
            Log.e("MtsDataManager", "getMessageItemData msgParams is null return");
            return messageData;
        }
        updateCommonInfo(messageData, msgParams);
        // Forwarded content stores the serialized forward list as the body and skips file info.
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
        MtsDataManager instance;
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new MtsDataManager();
            }
            instance = sInstance;
        }
        return instance;
    }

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
                // For thumbnails the video url is added by updateVideoUrlForThumbDownload,
                // regardless of Wi-Fi.
                if (isThumb) {
                    updateVideoUrlForThumbDownload(fwdMsgInfo, mediaList);
                    continue;
                }
                // Only the first file of a video entry is queued, and only on Wi-Fi; an empty list
                // throws here.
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
            // Nested forwards recurse into the same mediaList, so urls from every level end up in
            // one list.
            if (HwMtsUtils.isForwardContent(contentType)) {
                Log.i("MtsDataManager", "getMediaListFromFwdMsgList list of list");
                getMediaListFromFwdMsgList(fwdMsgInfo.getForwardMessageInfoList(), mediaList, isThumb,
                        isWifiCondition);
                continue;
            }
            Log.e("MtsDataManager", "Do nothing with other content type.");
        }
        Log.i("MtsDataManager", "getMediaListFromFwdMsgList end mediaList size " + mediaList.size());
        return mediaList;
    }

    private Bundle getMsgParamsFrom(Message message) {
        // Any message whose obj is not a Bundle is ignored by returning null.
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
        long messageId = -1L;
        if (uri != null) {
            try {
                // A missing last segment or a non-numeric one both give -1.
                messageId = Long.parseLong(uri.getLastPathSegment());
            } catch (NumberFormatException e) {
                Log.e("MtsDataManager", "sendMtsDownloadInfoToDb getMssageIdFromUri NumberFormatException");
                return -1L;
            }
        }
        return messageId;
    }

    private long getMtsDataMsgId(MessageData data) {
        long msgId;
        // Device chat cards are stamped with server time and written to the box directly; other
        // data goes through the outbox.
        if (isDeviceChatCard(data)) {
            long serverCurrentTime = HwMsgManager.getServerCurrentTime();
            data.setDate(serverCurrentTime);
            data.setSentDate(serverCurrentTime);
            Uri uri = addDownloadFileInfoToBox(data, data.getRecipient(), false);
            // -1 signals that the insert failed.
            if (uri == null) {
                Log.e("MtsDataManager", " sendMtsDownloadInfoToDb uri is null");
                return -1L;
            }
            msgId = SqlUtil.getLastLongSegmentOfUri(uri, -1L);
            if (data.getFileTrans() != null) {
                data.setId(msgId);
                // File rows are linked to the new message id with status 32 before being bulk
                // inserted.
                setFileTransListMsgIdAndStatus(data, msgId, 32);
                insertFileTransBulk(data.getFileTransList());
            }
        } else {
            msgId = addFileInfoToOutbox(data);
        }
        return msgId;
    }

    private MessageFileContent getTargetFileContent(MtsMessageParams msgParams, String mediaId) {
        boolean isFwdMsg = msgParams.getForwardMessageInfoList() != null;
        Log.i("MtsDataManager", "getTargetFileStatus isFwdMsg " + isFwdMsg);
        MessageFileContent fileContent;
        if (isFwdMsg) {
            // -999 means the media id was not found in the forward tree.
            int contentIndex = HwMtsUtils.getContentIndexByMediaNumInFwd(msgParams.getForwardMessageInfoList(),
                    1023, mediaId);
            if (contentIndex == -999) {
                return null;
            }
            fileContent = HwMtsUtils.getFileContentByContentIndex(msgParams, contentIndex);
        } else {
            // Split media carries one file directly; otherwise the first entry of the list is used
            // and the list must not be empty.
            fileContent = msgParams.isSplitMedia() ? msgParams.getFileContent()
                    : msgParams.getFileContentList().get(0);
        }
        return fileContent;
    }

    private Uri.Builder getUriWithUserIdParam(Uri uri, String userId) {
        Uri.Builder builder;
        // Returns null when the user id does not pass checkUserId, so callers must check the
        // builder.
        if (checkUserId(userId)) {
            builder = uri.buildUpon();
            builder.appendQueryParameter("userId", userId);
        } else {
            builder = null;
        }
        return builder;
    }

    private void handleDownloadFiles(Message message) {
        Log.i("MtsDataManager", "handleDownloadFiles");
        if (!(message.obj instanceof Bundle)) {
            return;
        }
        Bundle bundle = (Bundle) message.obj;
        long messageId = bundle.getLong("message_id");
        ArrayList<String> mediaIdList;
        // A malformed stored list can throw while being read, so it is treated as having no media
        // ids.
        try {
            mediaIdList = bundle.getStringArrayList("file_display_id_list");
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e("MtsDataManager", "handleDownloadFiles error" + e.getMessage());
            mediaIdList = null;
        }
        int priority = bundle.getInt("key_priority", 4);
        Log.i("MtsDataManager", "handleDownloadFiles " + priority);
        if (mediaIdList != null) {
            // Each media id is queried and downloaded separately with the same priority.
            for (String mediaId : mediaIdList) {
                Log.i("MtsDataManager", "handleDownloadFiles messageId " + messageId + " fileMediaId " + mediaId);
                getDownloadMtsMessageInfo(messageId, mediaId, priority);
            }
        }
    }
}
