/*
 * Downloads one file of a chat message into the account's watch folder and records the outcome in
 * the message file-transfer table. Each instance is bound to one thread id and message id, which
 * every database write uses. download builds a target path and a FileProvider URI and hands it to
 * the HMS ChatManager. Its callback routes success into handleDownloadInfo with status 0, and
 * failure through handleDownloadFailResult, which may delete the message or request a token before
 * also recording status 64. handleDownloadInfo runs on ThreadExecutor; it fills a MessageFileData
 * and then either inserts a new row or updates the existing ones.
 */
package com.huawei.kidwatch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Size;

import androidx.core.content.FileProvider;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.hms.support.api.im.api.ChatManager;
import com.huawei.hms.support.api.im.entity.im.DownloadCallback;
import com.huawei.hms.support.api.im.entity.im.DownloadFileParam;
import com.huawei.hms.support.api.im.exception.IMException;
import com.huawei.kidwatch.model.MessageFileData;
import com.huawei.kidwatch.utils.ImMessageDbManager;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.utils.CaptureUtils;
import com.huawei.utils.VideoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * ImDownload class caas release the download api
 *
 */
public class ImDownloadManager {
    private static final String TAG = "ImDownloadManager_kidwatch";

    /**
     * Root under which downloads are stored; download appends the account id and WATCH_FOLDER to
     * it.
     */
    private static final String MEETIME_DATA_DIR = "/data/data/com.huawei.meetime/files";

    /**
     * Package given read and write access to each target URI, so that the download can be written
     * into this app's file.
     */
    private static final String HWID_PACKAGE = "com.huawei.hwid";

    private static final String WATCH_FOLDER = "watch";

    private static final String AMR_SUFFX = ".amr";

    private static final String JPG_SUFFX = ".jpg";

    private static final String MP4_SUFFX = ".mp4";

    private static final int DEFAULT_FILE_SOURCE_TYPE = 1;

    private static final int DEFAULT_FILE_DISPLAY_INDEX = -1;

    /**
     * Divisor for the audio duration, whose integer quotient sizes the default sound-wave list.
     */
    private static final int MILLI_SECONDS = 1000;

    /**
     * Message id set only in the constructor; it keys the inserts, updates and deletions of every
     * download this instance reports.
     */
    private long mMsgId;

    /**
     * Thread id, used only when a risk-control failure removes the message from the message
     * database.
     */
    private long mThreadId;

    /**
     * IM download type
     */
    public enum DownloadType {
        /**
         * 0.Download file
         */
        FILE(0),
        /**
         * 1.Download file cover image
         */
        THUMB(1),
        /**
         * 2.Download big image of pictures
         */
        BIG_IMAGE(2),
        /**
         * 3:Download original picture file
         */
        FULL_IMAGE(3);

        /**
         * Compared as a plain int with the photoType argument, so callers pass getDownloadType()
         * values (0 to 3) rather than the enum itself.
         */
        private int mType;

        DownloadType(int type) {
            this.mType = type;
        }

        /**
         * Get the download type
         *
         * @return download type
         */
        public int getDownloadType() {
            return this.mType;
        }
    }

    /**
     * ImDownload some information
     *
     * @param threadId thread id
     * @param msgId    message id
     */
    public ImDownloadManager(long threadId, long msgId) {
        this.mMsgId = msgId;
        this.mThreadId = threadId;
    }

    /**
     * Returns the local file suffix for the given content type.
     */
    private String getFileSuffx(int contentType) {
        // Type 21 gets .jpg and type 3 gets .mp4; any other type, including unknown ones, falls
        // back to .amr.
        if (contentType == 21) {
            return JPG_SUFFX;
        } else if (contentType == 3) {
            return MP4_SUFFX;
        } else {
            return AMR_SUFFX;
        }
    }

    private boolean isValidPath(String filePath) {
        File file = new File(filePath);
        // Succeeds if the directory already exists or mkdirs manages to create it along with any
        // missing parents; false means the download is abandoned.
        return file.exists() || file.mkdirs();
    }

    /**
     * download
     *
     * @param manager     HiMessage ChatManager
     * @param fileUri     file Uri
     * @param photoType   downloadType
     * @param contentType file type
     */
    public void download(ChatManager manager, String fileUri, int photoType, int contentType) {
        // Returns without any database record when the manager or URL is missing.
        if (manager == null || TextUtils.isEmpty(fileUri)) {
            LogUtils.warn(TAG, "download params is null.");
            return;
        }
        long startDownloadTime = System.currentTimeMillis();
        LogUtils.info(TAG, "download download photoType:" + photoType + " contentType:"
                + contentType + " startDownloadTime:" + startDownloadTime);

        Context context = AppHolder.getInstance().getContext();
        // Layout is data dir / account id / watch, so each account keeps its own downloads.
        String downloadFilePath = MEETIME_DATA_DIR + File.separator
                + AccountUtils.getAccountId(context) + File.separator + WATCH_FOLDER;
        if (!isValidPath(downloadFilePath)) {
            LogUtils.warn(TAG, "downloadFilePath is inValid.");
            return;
        }

        try {
            // The name is the current server time plus a type suffix, so two downloads started
            // within the same time unit for the same suffix would share a path.
            String downloadFileFullPath = downloadFilePath + File.separator
                    + CaasUtil.getCurServerTime() + getFileSuffx(contentType);
            // The authority string must match a FileProvider declared for this app, otherwise
            // getUriForFile throws and the download never starts.
            Uri contentUri = FileProvider.getUriForFile(context,
                    "com.huawei.meetime.fileprovider", new File(downloadFileFullPath));
            context.grantUriPermission(HWID_PACKAGE, contentUri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            DownloadFileParam.Builder builder = new DownloadFileParam.Builder();

            // The content URI, not the raw path, is passed as the target, because the writer works
            // through the granted permission.
            final DownloadFileParam param = builder.filePath(contentUri.toString())
                    .photoType(photoType).url(fileUri).build();
            manager.downloadFile(param, new DownloadCallback() {
                @Override
                public void onProgress(int progress) {
                    LogUtils.info(TAG, "download progress = " + progress
                            + " startDownloadTime:" + startDownloadTime);
                }

                @Override
                public void onSuccess(String downloadPath) {
                    // The callbacks capture downloadFileFullPath, so the recorded local path is
                    // the one built here rather than the downloadPath argument.
                    LogUtils.info(TAG, "download success"
                            + " startDownloadTime:" + startDownloadTime);
                    // status 0: transfer completed
                    reportDownloadInfo(ImDownloadManager.this,
                            0, contentType, photoType,
                            downloadFileFullPath, fileUri);
                }

                @Override
                public void onFailed(int errCode, String errDesPara) {
                    LogUtils.info(TAG, "download failed errorCode = " + errCode
                            + ";errorContent = " + errDesPara
                            + " startDownloadTime:" + startDownloadTime);
                    // Failure goes through the static wrapper into handleDownloadFailResult, which
                    // always ends in a status-64 record.
                    reportDownloadFailure(ImDownloadManager.this, errCode, contentType, photoType,
                            downloadFileFullPath, fileUri);
                }
            });
        } catch (IMException imException) {
            // Only IMException is caught; in that case nothing is written to the database.
            LogUtils.error(TAG, "download exception = " + imException.getMessage()
                    + " startDownloadTime:" + startDownloadTime);
        }
    }

    private void handleDownloadFailResult(int errorCode, int contentType, int photoType,
                                          String filePath, String fileUri) {
        // status 64: transfer failed
        if (errorCode == ImConstants.ERR_INVALID_URL || errorCode == ImConstants.ERR_INVALID_GROUP_ID
                || errorCode == ImConstants.ERR_INVALID_RESOURCE || errorCode == ImConstants.ERR_EXPIRE_RESOURCE) {
            // For these four codes the URI is recorded as empty, which makes handleDownloadInfo
            // delete the file rows of this message before it inserts or updates.
            reportDownloadInfo(ImDownloadManager.this, 64,
                    contentType, photoType, filePath, "");
            return;
        }
        // The token refresh does not return early, so execution continues to the status-64 record
        // below with the original URI.
        if (errorCode == ImConstants.ERR_INVALID_TOKEN) {
            ImChatManager.getInstance().requestAccessToken(AppHolder.getInstance().getContext());
        }
        // Both risk-control codes delete the whole message from the message database; the transfer
        // table is still updated afterwards.
        if (errorCode == ImConstants.FILE_RISK_CONTROL_STATUS_CONTROLLED
                || errorCode == ImConstants.FILE_RISK_CONTROL_STATUS_DOUBTED) {
            List<Long> msgIds = new ArrayList<>();
            msgIds.add(mMsgId);
            LogUtils.info(TAG, "deleteMessagesFromDb for risk control "
                    + "mThreadId: " + mThreadId + " msgIds: " + msgIds.toString());
            MessageDbManager.getInstance().deleteMessagesFromDb(msgIds, Collections.emptySet(),
                    mThreadId);
        }
        // Reached for the token code, the risk-control codes and any other code not handled above,
        // keeping the original URI.
        reportDownloadInfo(ImDownloadManager.this, 64,
                contentType, photoType, filePath, fileUri);
    }

    /**
     * report download failed
     *
     * @param imDownload message download
     * @param errorCode  error code
     * @param contentType message type
     * @param photoType picture type
     * @param filePath downloaded file path
     * @param fileUri downloaded file url
     */
    public static void reportDownloadFailure(ImDownloadManager imDownload, int errorCode,
                                             int contentType, int photoType, String filePath,
                                             String fileUri) {
        // Exists so that the anonymous callback can reach the private handler; imDownload must not
        // be null.
        imDownload.handleDownloadFailResult(errorCode, contentType, photoType, filePath, fileUri);
    }

    /**
     * report download info
     *
     * @param imDownload message download
     * @param status     message status
     * @param contentType message type
     * @param photoType picture type
     * @param filePath  downloaded file path
     * @param fileUri   downloaded file url
     */
    public static void reportDownloadInfo(ImDownloadManager imDownload, int status,
                                          int contentType, int photoType, String filePath,
                                          String fileUri) {
        // Also called from the callback with status 0 on success; imDownload must not be null.
        imDownload.handleDownloadInfo(status, contentType, photoType, filePath, fileUri);
    }

    private void handleDownloadInfo(int status, int contentType, int photoType,
                                    String filePath, String fileUri) {
        (ThreadExecutor.getInstance()).execute(() -> {
            // Built on the executor thread, so the database work never runs on the caller's
            // thread.
            MessageFileData messageFileData = new MessageFileData();
            messageFileData.setFileDisplayIndex(DEFAULT_FILE_DISPLAY_INDEX);
            messageFileData.setFileSourceType(DEFAULT_FILE_SOURCE_TYPE);
            messageFileData.setMessageId(mMsgId);
            messageFileData.setThumbUri(fileUri);
            messageFileData.setFileUri(fileUri);
            // A thumbnail download leaves the transfer status unset, so only full-file downloads
            // change the recorded status.
            if (photoType != DownloadType.THUMB.getDownloadType()) {
                messageFileData.setFileUri(fileUri);
                messageFileData.setTransferStatus(status);
            }
            // Size, duration and path metadata are read from the local file only when the transfer
            // succeeded.
            if (status == 0) {
                constructMessageFileDataByType(contentType, messageFileData, photoType, filePath);
            }
            // An empty URI comes from the invalid-URL family of failures; the existing file rows
            // for the message are removed.
            if (TextUtils.isEmpty(fileUri)) {
                LogUtils.info(TAG, "msg error");
                ArrayList<Long> msgIds = new ArrayList<>(Arrays.asList(mMsgId));
                ImMessageDbManager.getInstance().deleteFileMessageById(msgIds);
            }

            // The count is taken after any deletion above, so the insert branch runs when no file
            // row remains for this message.
            if (ImMessageDbManager.getInstance().queryFileCountByMsgId(mMsgId) == 0) {
                ImMessageDbManager.getInstance().getMtsContentValues(messageFileData).ifPresent(
                        cv -> ImMessageDbManager.getInstance().insertSingleMsgToDb(
                                MessageTable.FileTransfer.CONTENT_URI, cv));
            } else {
                ImMessageDbManager.getInstance().updateMessageFileData(status, messageFileData,
                        photoType, contentType);
            }
        });
    }

    private void constructMessageFileDataByType(int contentType, MessageFileData messageFileData,
                                                int photoType, String filePath) {
        // Applies to every content type, including the default branch.
        long fileSize = FileUtils.getFileSize(filePath);
        messageFileData.setFileSize(fileSize);
        // Case 3 falls through into case 21, so a type-3 download also takes the thumbnail or
        // local-path handling below.
        switch (contentType) {
            case 3:
                int videoDuration = VideoUtils.getLocalVideoDuration(filePath);
                messageFileData.setFileDuration(videoDuration);
                Size videoSize = VideoUtils.getVideoSize(filePath);
                messageFileData.setFileWidth(videoSize.getWidth());
                messageFileData.setFileHeight(videoSize.getHeight());
                VideoUtils.getThumbNailFromVideo(filePath).flatMap(CaptureUtils
                                ::getImageFromBitmapForStory)
                        .ifPresent(saveImagePath -> {
                            messageFileData.setThumbLocalPath(saveImagePath);
                            Size storyImageSize = CaptureUtils.getImageSize(saveImagePath);
                            messageFileData.setThumbHeight(storyImageSize.getHeight());
                            messageFileData.setThumbWidth(storyImageSize.getWidth());
                        });
                // video also records its image data below
            case 21:
                // For a type-3 thumbnail download this replaces the thumbnail fields extracted
                // from the file with those of the downloaded image.
                if (photoType == DownloadType.THUMB.getDownloadType()) {
                    messageFileData.setThumbLocalPath(filePath);
                    Size thumbImageSize = CaptureUtils.getImageSize(filePath);
                    messageFileData.setThumbHeight(thumbImageSize.getHeight());
                    messageFileData.setThumbWidth(thumbImageSize.getWidth());
                } else {
                    messageFileData.setFileLocalPath(filePath);
                    messageFileData.setFileName(FileUtils.getFileName(filePath));
                    // Only type 21 takes its dimensions from the image; type 3 keeps the width and
                    // height read from the file above.
                    if (contentType == 21) {
                        Size storyImageSize = CaptureUtils.getImageSize(filePath);
                        messageFileData.setFileHeight(storyImageSize.getHeight());
                        messageFileData.setFileWidth(storyImageSize.getWidth());
                    }
                }
                break;
            case 2:
                messageFileData.setFileLocalPath(filePath);
                messageFileData.setFileName(FileUtils.getFileName(filePath));
                int audioDuration = VideoUtils.getLocalVideoDuration(filePath);
                messageFileData.setFileDuration(audioDuration);
                // Duration is divided by 1000 with integer division, so 4500 yields 4 before
                // calculateDefaultVolume builds the default wave.
                List<Short> audioVolume = ImChatUtils.calculateDefaultVolume(audioDuration
                        / MILLI_SECONDS);
                // Stored as the list's toString text, for example "[1, 2]".
                messageFileData.setFileSoundWave(audioVolume.toString());
                break;
            // Unknown types still record the local path and name, with no duration or dimensions.
            default:
                LogUtils.warn(TAG, "handleDownloadResult, invalid imContentType.");
                messageFileData.setFileLocalPath(filePath);
                messageFileData.setFileName(FileUtils.getFileName(filePath));
        }
    }
}
