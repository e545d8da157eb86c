/*
 * After a file upload, this task tells the cloud which uploaded media ids belong to a message,
 * then lets the message itself go out. notifyMtsFile deletes the encrypted temporary copies and
 * collects media ids for the files to report. The updateNotifyFileEntityInfo and constructNotify
 * helpers build the request entity and its JSON file logs, and SendRequestUtil sends it.
 * NotifyMtsFileResponseCallback then posts either the message send or a failure status to
 * MtsMsgSenderHandler. run works synchronously on whatever thread executes the task.
 */
package com.huawei.caas.messages.engine.mts.task;

import android.content.Context;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.mts.model.NotifyFileEntity;
import com.huawei.caas.messages.aidl.urlhttp.model.MediaIdEntity;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.common.medialab.MediaUtils;
import com.huawei.caas.messages.engine.mts.MtsMsgSenderHandler;
import com.huawei.caas.messages.engine.mts.MtsMsgSenderListener;
import com.huawei.caas.messages.engine.mts.common.FileResponseEntity;
import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.caas.messages.engine.mts.common.HwMstResponse;
import com.huawei.caas.messages.engine.mts.common.MtsMessageFileContent;
import com.huawei.caas.messages.engine.mts.common.MtsMessageParams;
import com.huawei.caas.messages.engine.mts.common.NotifyFileLog;
import com.huawei.caas.messages.engine.mts.common.NotifyFileSegmentLog;
import com.huawei.caas.messages.engine.mts.utils.HwMtsUtils;
import com.huawei.caas.messages.engine.mts.utils.MtsLog;
import com.huawei.caas.messages.engine.mts.utils.SendRequestUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Send notify command task
 *
 */
public class MtsNotifyTask extends MtsBaseTask {

    private static final String TAG = "MtsNotifyTask";

    private static final int SIMULATION_PROCESSING_TIME = 100;

    private Context mContext;

    /**
     * Always overwritten by the constructor. It picks mediaTag 1 or 2 and decides whether the
     * message is still sent when no file needs notifying.
     */
    private boolean mIsUploadSuccess = true;

    private MtsMessageParams mSendFile;

    public MtsNotifyTask(Context context, MtsMessageParams sendFile, boolean isSuccess) {
        mIsUploadSuccess = isSuccess;
        mContext = context;
        mSendFile = sendFile;
    }

    @Override
    public void run() {
        runInBackground();
    }

    @Override
    public void runInBackground() {
        notifyMtsFile();
    }

    private void notifyMtsFile() {
        Log.d(TAG, "Notify the new file enter, isSuccess " + mIsUploadSuccess);

        List<MediaIdEntity> mediaIdEntities = new ArrayList<>();
        List<MessageFileContent> mediaDataList = mSendFile.getFileContentList();
        // With no content list the task stops: no notify request, no message send and no status
        // update.
        if (mediaDataList == null) {
            Log.e(TAG, "Media data list is null.");
            return;
        }
        // Keeps only the key of the last entry added to the list. If entries A and B both qualify,
        // B's key is sent.
        String notifyAesKey = null;
        int size = mediaDataList.size();
        for (int index = 0; index < size; index++) {
            MessageFileContent mediaData = mediaDataList.get(index);
            // Entries that are not MtsMessageFileContent add no media id, delete no files and do
            // not affect the key.
            if (!(mediaData instanceof MtsMessageFileContent)) {
                continue;
            }
            MtsMessageFileContent mtsFileContent = (MtsMessageFileContent) mediaData;
            Log.d(TAG, "setMediaData, isUploadSuccess=" + mtsFileContent.getIsUploadSuccess() + "   uploadSize = "
                    + mtsFileContent.getFileUploadSize());
            // Delete the encrypted files
            FileUtils.delete(mtsFileContent.getEncryptFilePath());
            // The deletions run for every Mts entry before the skip checks, so skipped entries
            // also lose their encrypted copies.
            FileUtils.delete(mtsFileContent.getEncryptThumbPath());

            // Only notify files that were uploaded successfully, or any file of P2P content
            if (!mtsFileContent.getIsUploadSuccess() && !mSendFile.isP2PContet()) {
                continue;
            }
            MediaIdEntity mediaIdEntity = new MediaIdEntity();

            // A non-zero upload size reports the file URL with the thumb URL. A zero upload size
            // is reported only for P2P content whose thumbnail was uploaded, and then the thumb
            // URL takes the origin slot with no thumb id. For example, a P2P entry with upload
            // size 0 and thumb size 2048 is sent as origin = thumb URL.
            if (mtsFileContent.getFileUploadSize() != 0) {
                mediaIdEntity.setOriginId(mtsFileContent.getFileUrl());
                mediaIdEntity.setThumbId(mtsFileContent.getThumbUrl());
            } else if (!mSendFile.isP2PContet() || mtsFileContent.getThumbFileUploadSize() == 0) {
                continue;
            } else {
                mediaIdEntity.setOriginId(mtsFileContent.getThumbUrl());
            }
            mediaIdEntities.add(mediaIdEntity);
            notifyAesKey = mtsFileContent.getFileAesKey();

        }

        // With nothing to notify, a successful upload sends the message directly on the sender
        // handler. A failed upload just returns, and no failure status is written.
        if (mediaIdEntities.size() == 0) {
            Log.i(TAG, MtsLog.getSendMtsLog(mSendFile.getMsgId(), "Files sent are all previously sent."));
            if (mIsUploadSuccess) {
                Log.d(TAG, "No file to notify, send mts message to cloud.");
                MtsMsgSenderHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, MtsLog.getSendMtsLog(mSendFile.getMsgId(), "Send MTS message."));
                        MtsMsgSenderHandler.getInstance().sendMtsMessageToRemote(mSendFile);
                    }
                });
            }
            return;
        }
        // The callback receives this tag and forwards the message only on tag 1. A tag 2 request
        // still reports the collected ids.
        int mediaTag;
        if (mIsUploadSuccess) {
            mediaTag = 1;
        } else {
            mediaTag = 2;
        }
        NotifyFileEntity notifyMtsFileEntity = updateNotifyFileEntityInfo(notifyAesKey, mediaIdEntities, mediaTag);
        Log.i(TAG, MtsLog.getSendMtsLog(mSendFile.getMsgId(), "Call fileNotify interface now."));
        // A false result means the request was not dispatched. The notify-failure status is then
        // written on the handler with -1 as the code.
        if (!SendRequestUtil.sendRequest(1,
                new NotifyMtsFileResponseCallback(mSendFile, mediaTag), notifyMtsFileEntity, mSendFile.getMsgId(),
                mSendFile.getScenario())) {
            MtsMsgSenderHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    MtsMsgSenderHandler.getInstance().updateDbWhenStatusChange(mSendFile.getMsgId(),
                            FileStatus.STATUS_NOTIFY_MTS_FAIL, -1);
                }
            });
        }
    }

    /**
     * Process the notify file entity
     *
     * @param notifyAesKey notify file aes key
     * @param mediaIdEntities media id list
     * @param mediaTag media tag
     * @return notify file entity
     */
    private NotifyFileEntity updateNotifyFileEntityInfo(String notifyAesKey, List<MediaIdEntity> mediaIdEntities,
            int mediaTag) {
        // Combines identity fields from HwMtsUtils and SharedPreferencesUtils with the collected
        // ids, the last key and the JSON logs. The notify type is fixed at 1.
        NotifyFileEntity notifyMtsFileEntity = new NotifyFileEntity();
        notifyMtsFileEntity.setAccountId(HwMtsUtils.getAccountId());
        notifyMtsFileEntity.setDeviceId(SharedPreferencesUtils.getDeviceId());
        notifyMtsFileEntity.setDeviceType(SharedPreferencesUtils.getDeviceType());
        notifyMtsFileEntity.setNotifyAesKey(notifyAesKey);
        notifyMtsFileEntity.setNotifyType(1);
        notifyMtsFileEntity.setMediaIdList(mediaIdEntities);
        List<String> notifyFileLogList = constructNotifyFileLog(mSendFile);
        notifyMtsFileEntity.setFileLogList(notifyFileLogList);
        notifyMtsFileEntity.setMediaTag(mediaTag);

        return notifyMtsFileEntity;
    }

    /**
     * Only the single content from getFileContent decides the layout. If it is missing or not a
     * big file, every uploaded entry gets its own log; otherwise all segments share one log.
     */
    private List<String> constructNotifyFileLog(MtsMessageParams fileMessageParams) {
        // A big file is reported as one log with segments
        MessageFileContent mediaData = fileMessageParams.getFileContent();
        if (mediaData == null || !HwMtsUtils.isBigFile(mContext, mediaData.getFilePath())) {
            return constructNotifyMtsFileLog(fileMessageParams);
        } else {
            return constructNotifyFileLogOfBigFile(fileMessageParams);
        }
    }

    /**
     * Construct notify big file log
     *
     * @param fileMessageParams send file message params
     * @return notify file log
     */
    private List<String> constructNotifyFileLogOfBigFile(MtsMessageParams fileMessageParams) {
        // Builds one log whose media type, MIME type and suffix come from the main content, with
        // one segment per successfully uploaded entry of non-zero size. Thumb logs are added as
        // they are met and the main log last. For example, three segments with one thumbnail give
        // [thumbLog, mainLog], and mainLog holds 3 segments.
        List<MessageFileContent> mediaDataList = fileMessageParams.getFileContentList();
        if (mediaDataList == null) {
            Log.e(TAG, "Media data list is null.");
            return null;
        }

        // Not null here when reached through constructNotifyFileLog, which routes a null content
        // to the other builder.
        MessageFileContent mediaData = fileMessageParams.getFileContent();
        List<String> notifyFileLogsOfJson = new ArrayList<>();
        NotifyFileLog notifyFileLog = new NotifyFileLog();
        notifyFileLog.setMediaType(getMediaTypeOfCloud(fileMessageParams.getMsgContentType()));
        notifyFileLog.setContentType(MediaUtils.getMimeType(mediaData.getFilePath()));
        notifyFileLog.setContentSuffix(FileUtils.getSuffix(mediaData.getFileName()));
        List<NotifyFileSegmentLog> notifyFileSegmentLogs = new ArrayList<>();
        int size = mediaDataList.size();
        for (int index = 0; index < size; index++) {
            MessageFileContent iMediaData = mediaDataList.get(index);
            if (!(iMediaData instanceof MtsMessageFileContent)) {
                continue;
            }
            MtsMessageFileContent mtsFileData = (MtsMessageFileContent) iMediaData;

            // If the file upload fails, the upload segment information is not added
            if (!mtsFileData.getIsUploadSuccess()) {
                continue;
            }
            if (mtsFileData.getFileUploadSize() != 0) {
                NotifyFileSegmentLog notifyFileSegmentLog = new NotifyFileSegmentLog();
                notifyFileSegmentLog.setMediaId(mtsFileData.getFileUrl());
                notifyFileSegmentLog.setContentLength(mtsFileData.getFileSize());
                // The timing is made up rather than measured. Two separate clock reads mean end
                // minus start can be a little over the fixed 100 ms duration.
                notifyFileSegmentLog.setStartTimeStamp(System.currentTimeMillis() - SIMULATION_PROCESSING_TIME);
                notifyFileSegmentLog.setEndTimeStamp(System.currentTimeMillis());
                notifyFileSegmentLog.setDurationTime(SIMULATION_PROCESSING_TIME);
                notifyFileSegmentLog.setFileSegmentExtInfo("default");

                if (mtsFileData.getThumbUrl() != null) {
                    NotifyFileLog notifyThumbLog = constructThumbNotifyFileLog(mtsFileData);
                    notifyFileLogsOfJson.add(GsonUtils.parseJsonString(notifyThumbLog));
                }
                notifyFileSegmentLogs.add(notifyFileSegmentLog);
            }
        }
        // If no entry qualified, the main log still goes out with an empty segment list.
        notifyFileLog.setFileSegmentLogList(notifyFileSegmentLogs);
        notifyFileLog.setClientExtInfo("default");
        notifyFileLogsOfJson.add(GsonUtils.parseJsonString(notifyFileLog));
        return notifyFileLogsOfJson;
    }

    /**
     * Construct notify file log of normal length
     *
     * @param fileMessageParams file message params
     * @return notify file logs in json format
     */
    private List<String> constructNotifyMtsFileLog(MtsMessageParams fileMessageParams) {
        // Produces one log per successfully uploaded entry of non-zero size, each with a single
        // segment, and puts each thumb log just before its file log. For example, two files where
        // only the first has a thumbnail give [thumb1, file1, file2].
        List<MessageFileContent> mediaDataList = fileMessageParams.getFileContentList();
        if (mediaDataList == null) {
            Log.e(TAG, "Media data list is null.");
            return null;
        }
        List<String> notifyFileLogsOfJson = new ArrayList<>();

        int size = mediaDataList.size();
        for (int index = 0; index < size; index++) {
            MessageFileContent iMediaData = mediaDataList.get(index);
            if (!(iMediaData instanceof MtsMessageFileContent)) {
                continue;
            }
            MtsMessageFileContent mtsFileData = (MtsMessageFileContent) iMediaData;

            // When the file upload fails, the upload information is not added
            if (!mtsFileData.getIsUploadSuccess()) {
                continue;
            }
            if (mtsFileData.getFileUploadSize() != 0) {
                NotifyFileLog notifyFileLog = new NotifyFileLog();
                // The media type comes from the message content type, so every file log of one
                // message carries the same value.
                notifyFileLog.setMediaType(getMediaTypeOfCloud(fileMessageParams.getMsgContentType()));
                notifyFileLog.setContentType(MediaUtils.getMimeType(mtsFileData.getFilePath()));
                notifyFileLog.setContentSuffix(FileUtils.getSuffix(mtsFileData.getFileName()));

                NotifyFileSegmentLog notifyFileSegmentLog = new NotifyFileSegmentLog();
                notifyFileSegmentLog.setMediaId(mtsFileData.getFileUrl());
                notifyFileSegmentLog.setContentLength(mtsFileData.getFileSize());
                notifyFileSegmentLog.setStartTimeStamp(System.currentTimeMillis() - SIMULATION_PROCESSING_TIME);
                notifyFileSegmentLog.setEndTimeStamp(System.currentTimeMillis());
                notifyFileSegmentLog.setDurationTime(SIMULATION_PROCESSING_TIME);
                notifyFileSegmentLog.setFileSegmentExtInfo("default");

                if (mtsFileData.getThumbUrl() != null) {
                    NotifyFileLog notifyThumbLog = constructThumbNotifyFileLog(mtsFileData);
                    notifyFileLogsOfJson.add(GsonUtils.parseJsonString(notifyThumbLog));
                }

                List<NotifyFileSegmentLog> notifyFileSegmentLogs = new ArrayList<>();
                notifyFileSegmentLogs.add(notifyFileSegmentLog);
                notifyFileLog.setFileSegmentLogList(notifyFileSegmentLogs);
                notifyFileLog.setClientExtInfo("default");
                notifyFileLogsOfJson.add(GsonUtils.parseJsonString(notifyFileLog));
            }
        }
        return notifyFileLogsOfJson;
    }

    /**
     * Notify thumb file info for cloud
     *
     * @param mediaData media data
     * @return notify log
     */
    private NotifyFileLog constructThumbNotifyFileLog(MessageFileContent mediaData) {
        NotifyFileLog notifyThumbLog = new NotifyFileLog();
        // Unlike file logs, the thumb log maps the entry's own file media type, reads its length
        // from the thumbnail file on disk, and sets no client extra info.
        notifyThumbLog.setMediaType(getMediaTypeOfCloud(mediaData.getFileMediaType()));
        notifyThumbLog.setContentType(MediaUtils.getMimeType(mediaData.getThumbPath()));
        notifyThumbLog.setContentSuffix(FileUtils.getSuffix(mediaData.getThumbPath()));

        NotifyFileSegmentLog notifyThumbSegment = new NotifyFileSegmentLog();
        notifyThumbSegment.setMediaId(mediaData.getThumbUrl());
        notifyThumbSegment.setContentLength(FileUtils.getFileSize(mediaData.getThumbPath()));
        notifyThumbSegment.setStartTimeStamp(System.currentTimeMillis() - SIMULATION_PROCESSING_TIME);
        notifyThumbSegment.setEndTimeStamp(System.currentTimeMillis());
        notifyThumbSegment.setDurationTime(SIMULATION_PROCESSING_TIME);
        notifyThumbSegment.setFileSegmentExtInfo("default");
        List<NotifyFileSegmentLog> notifyFileSegmentLogs = new ArrayList<>();
        notifyFileSegmentLogs.add(notifyThumbSegment);
        notifyThumbLog.setFileSegmentLogList(notifyFileSegmentLogs);
        return notifyThumbLog;
    }

    // Maps a message content type to the media type the cloud expects
    private int getMediaTypeOfCloud(int mediaType) {
        // Several input codes collapse into one cloud code. For example, 31 maps to 3, 21 maps to
        // 4, 13 maps to 5, and any unlisted value such as 1 or 11 falls through to 6.
        switch (mediaType) {
            case 2:
                return 2;
            case 3:
            case 31:
                return 3;
            case 4:
            case 6:
            case 7:
            case 21:
                return 4;
            case 5:
            case 13:
                return 5;
            default:
                return 6;
        }
    }

    /**
     * Notify mts file callback
     */
    public static class NotifyMtsFileResponseCallback implements IRequestCallback<String> {
        /**
         * The params and tag are captured when the request is built, so the reply acts on that
         * same message and upload outcome.
         */
        private MtsMessageParams messageParams;

        private int mediaTag;

        public NotifyMtsFileResponseCallback(MtsMessageParams params, int tag) {
            messageParams = params;
            mediaTag = tag;
        }

        @Override
        public void onRequestSuccess(int statusCode, String response) {
            // This is logged before the body is checked, so a later failure log can follow it for
            // the same message.
            Log.i(TAG, MtsLog.getSendMtsLog(messageParams.getMsgId(), "Notify response ok."));

            // A null body is logged and handled as a failure with the same status code.
            if (response == null) {
                Log.e(TAG, "Cloud side return response null");
                onRequestFailure(statusCode, response);
                return;
            }

            // Judge whether the return value content is correct
            HwMstResponse<FileResponseEntity> fileResponseEntityHwMstResponse = HwMtsUtils.parseResponse(response);
            // A body that does not parse is handled as a failure with the original status code.
            // The failure path parses it again only to add error detail to the log.
            if (fileResponseEntityHwMstResponse == null) {
                onRequestFailure(statusCode, response);
                return;
            }

            // Only a tag-1 reply sends the message, and content type 11 takes the forward path
            // instead of the normal send. A successful tag-2 reply ends here with no status
            // change.
            if (mediaTag == 1) {
                if(messageParams.getMsgContentType() == 11) {
                    // one by one forward message
                    Log.d(TAG, "send one by one forward message");
                    MtsMsgSenderHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            MtsMsgSenderHandler.getInstance().sendOneByOneForwardMessage(messageParams);
                        }
                    });
                } else {
                    MtsMsgSenderHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(TAG, MtsLog.getSendMtsLog(messageParams.getMsgId(), "Send MTS message."));
                            MtsMsgSenderHandler.getInstance().sendMtsMessageToRemote(messageParams);
                        }
                    });
                }
            }

        }

        @Override
        public void onRequestFailure(final int statusCode, String response) {
            // The response can be null when this is reached from onRequestSuccess. Without a
            // parsed result, only the generic text is logged.
            HwMstResponse<FileResponseEntity> fileResponseEntityHwMstResponse = HwMtsUtils.parseResponse(response);
            StringBuilder stringBuilder = new StringBuilder(128);
            stringBuilder.append("Call fileNotify fail. ");
            if (fileResponseEntityHwMstResponse != null) {
                stringBuilder.append(" the result with ERR[ ");
                stringBuilder.append(fileResponseEntityHwMstResponse.getCode());
                stringBuilder.append(" ");
                stringBuilder.append(fileResponseEntityHwMstResponse.getDesc());
                stringBuilder.append("].");
            }
            Log.i(TAG, MtsLog.getSendMtsLog(messageParams.getMsgId(), stringBuilder.toString()));
            // The status write and listener report run on the sender handler using the server's
            // status code. The listener is skipped when none is registered.
            MtsMsgSenderHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    MtsMsgSenderHandler.getInstance().updateDbWhenStatusChange(messageParams.getMsgId(),
                            FileStatus.STATUS_NOTIFY_MTS_FAIL, statusCode);
                    MtsMsgSenderListener senderListener = MtsMsgSenderHandler.getInstance().getMtsSenderListener();
                    if (senderListener != null) {
                        senderListener.reportProcessingStatus(messageParams, FileStatus.STATUS_NOTIFY_MTS_FAIL,
                                statusCode);
                    }
                }
            });
        }
    }

}
