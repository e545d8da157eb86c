/*
 * Uploads voice and image files as chat messages through the IM message builder and keeps the
 * local message database in step with the result. uploadAudio and uploadImage expose the local
 * file through a content URI and attach it to a builder from createBaseMessageBuilder, whose
 * shared callback handles every outcome. On success the message row is completed and updated;
 * images then go through a delayed status poll on the main-thread handler before they are sent,
 * and other items are sent at once. On failure the message is either queued for resend behind a
 * new access token or marked failed and reported to the message dispatcher.
 */
package com.huawei.kidwatch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.util.Size;

import androidx.core.content.FileProvider;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.receiver.CaasKitMsgDispatcher;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.hms.support.api.im.entity.im.AudioParam;
import com.huawei.hms.support.api.im.entity.im.ImageMessageItem;
import com.huawei.hms.support.api.im.entity.im.ImageParam;
import com.huawei.hms.support.api.im.entity.im.MessageBuilder;
import com.huawei.hms.support.api.im.entity.im.MessageItem;
import com.huawei.hms.support.api.im.entity.im.UploadCallback;
import com.huawei.hms.support.api.im.exception.IMException;
import com.huawei.kidwatch.compress.CompressUtils;
import com.huawei.kidwatch.compress.ImageCompressTask;
import com.huawei.kidwatch.model.MessageData;
import com.huawei.kidwatch.model.MessageFileData;
import com.huawei.kidwatch.utils.ImMessageDbManager;
import com.huawei.kidwatch.utils.MessageDataUtils;
import com.huawei.message.R;
import com.huawei.utils.CaptureUtils;

import java.io.File;
import java.util.Collections;

public class ImUploadManager {
    private static final String TAG = "ImUploadManager_kidwatch";

    private static final String MODULE_NAME = "KidGuard";

    /**
     * Upper bound in bytes, counted in decimal units: 25,000,000 bytes, not 25 × 1024 × 1024; a
     * file of exactly this size still passes checkImageinValid.
     */
    private static final int IMAGE_MAX_SIZE = 25000000;

    private static final int ONE_MB = 1000000;

    /**
     * Delay in milliseconds between two file status queries in handleMessage.
     */
    private static final int QUERY_DELAY = 2000;

    /**
     * Limit on re-polls: in one poll run starting from queryCount 0, the status is queried at most
     * five times, so a file that stays pending is waited on for about 4 × 2000 = 8000 ms.
     */
    private static final int MAX_QUERY_TIMES = 4;

    private static final int SECOND_TO_MILLISECOND = 1000;

    /**
     * Bound to the main looper, so the polling Runnable and its reposts run on the main thread,
     * while the status query itself is handed to ThreadExecutor.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Used for the size toast and the access token request; the toast is skipped when it is null.
     */
    private Context mContext;

    /**
     * Re-poll counter shared by every handleMessage run on this instance; it is reset to 0
     * whenever a run ends with a send or a blocked status.
     */
    private int queryCount = 0;

    /**
     * Last status returned by queryFileStatus; its starting value is the same one handleMessage
     * treats as still in progress and keeps polling on.
     */
    private int fileStatus = 907134416;

    public ImUploadManager(Context context) {
        mContext = context;
    }

    /**
     * check whether image file is invalid.
     *
     * @param localPath local path
     * @return true if the file is empty or too large
     */
    private boolean checkImageinValid(String localPath) {
        long size = FileUtils.getFileSize(localPath);
        // A zero-length file is rejected as well as an oversized one: 30,000,000 bytes returns
        // true, 2,000,000 returns false.
        return size == 0 || size > IMAGE_MAX_SIZE;
    }

    /**
     * Every upload shares this setup: chat type 1, the fixed module name, the peer uid as
     * receiver, and a callback that writes the server result back into messageData.
     */
    private MessageBuilder createBaseMessageBuilder(MessageData messageData, MessageFileData messageFileData) {
        return new MessageBuilder().chatType(1)
                .moduleName(MODULE_NAME)
                .receiverId(messageData.getPeerUid())
                .uploadCallback(new UploadCallback() {
                    @Override
                    public void onSuccess(MessageItem messageItem) {
                        LogUtils.info(TAG, "upload success");
                        if (messageItem == null) {
                            LogUtils.warn(TAG, "upload success, messageItem is inValid.");
                            return;
                        }
                        // Image items only need a non-negative update result before polling
                        // starts, while other items below need at least one updated row before
                        // they are sent.
                        if (messageItem instanceof ImageMessageItem) {
                            MessageDataUtils.completeMessageData(messageData, messageItem);
                            int result = ImMessageDbManager.getInstance().updateSentMtsMessage(messageData);
                            if (result < 0) {
                                LogUtils.info(TAG, "updateSentMtsMessage error: " + result);
                                return;
                            }
                            // Sending is left to the status poll instead of happening here.
                            handleMessage(messageData, messageItem);
                            return;
                        }
                        // Non-image items, such as audio from uploadAudio, are sent at once when
                        // the update touches a row.
                        MessageDataUtils.completeMessageData(messageData, messageItem);
                        if (ImMessageDbManager.getInstance().updateSentMtsMessage(messageData) > 0) {
                            ImChatManager.getInstance().sendImMessage(messageItem);
                        }
                    }

                    @Override
                    public void onFailed(int failCode, String failContent) {
                        LogUtils.info(TAG, "upload failCode = " + failCode + ";failContent = " + failContent);
                        if (failCode == 907134449) { // 重新获取accesstoken后重发
                            // The message is added to the resend list before the token request is
                            // issued; any other fail code marks the message failed instead.
                            ImChatManager.getInstance().appendResendList(messageData);
                            ImChatManager.getInstance().requestAccessToken(mContext);
                        } else {
                            handleUploadFail(messageData);
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                        LogUtils.info(TAG, "upload progress = " + progress);
                    }
                });
    }

    /**
     * Builds a content URI for the file under the file provider authority and grants read and
     * write access on it to the package named in the call, so that package can open the file. The
     * path must lie under a directory the provider is configured for, or getUriForFile throws
     * IllegalArgumentException.
     */
    private Uri getFileProviderUri(String fileLocalPath) {
        Uri fileProviderUri = FileProvider.getUriForFile(AppHolder.getInstance().getContext(),
                "com.huawei.meetime.fileprovider", new File(fileLocalPath));
        Context context = AppHolder.getInstance().getContext();
        context.grantUriPermission("com.huawei.hwid", fileProviderUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return fileProviderUri;
    }

    private void handleMessage(MessageData messageData, MessageItem messageItem) {
        // Polls the server status of an uploaded image: the Runnable is posted with no delay,
        // hands each query to ThreadExecutor, and reposts itself every 2000 ms while the status
        // still equals the starting value and fewer than MAX_QUERY_TIMES re-polls have run.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Keeps a reference to the outer Runnable, because this inside the lambda would
                // not refer to it, so the task can repost and remove itself.
                Runnable runnable = this;
                ThreadExecutor.getInstance().execute(() -> {
                    if (!(messageItem instanceof ImageMessageItem)) {
                        LogUtils.info(TAG, "messageItem is error");
                        return;
                    }
                    fileStatus = ImChatManager.getInstance().queryFileStatus(((ImageMessageItem) messageItem).getMid());
                    LogUtils.info(TAG, "fileStatus: " + fileStatus + " queryCount: " + queryCount);
                    // Trace from queryCount 0 with a status that never leaves the pending value:
                    // reposts at counts 0, 1, 2 and 3, then the fifth query sees 4 and falls to
                    // the send branch, since the pending value differs from the blocked one.
                    if (queryCount < MAX_QUERY_TIMES && fileStatus == 907134416) {
                        queryCount++;
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, QUERY_DELAY);
                    } else if (fileStatus != 907134417) {
                        ImChatManager.getInstance().sendImMessage(messageItem);
                        queryCount = 0;
                        handler.removeCallbacks(runnable);
                    } else {
                        // The blocked branch does not send; it stores type 2 and status 0 on the
                        // row instead.
                        queryCount = 0;
                        handler.removeCallbacks(runnable);
                        messageData.setType(2);
                        messageData.setStatus(0);
                        ImMessageDbManager.getInstance().updateSentMtsMessage(messageData);
                        LogUtils.info(TAG, "imMessageData is control by server.");
                    }
                });
            }
        }, 0);
    }

    private void handleUploadFail(MessageData messageData) {
        // Completes the message with no server item and writes it back; the failure is reported to
        // CaasKitMsgDispatcher only when a row was actually updated.
        if (messageData == null) {
            LogUtils.error(TAG, "imMessageData is null");
            return;
        }
        MessageDataUtils.completeMessageData(messageData, null);
        int result = ImMessageDbManager.getInstance().updateSentMtsMessage(messageData);
        if (result > 0) {
            long msgId = messageData.getMsgId();
            Bundle sendInfo = new Bundle();
            sendInfo.putLong("threadId", messageData.getThreadId());
            sendInfo.putString("global_msgid", messageData.getGlobalMsgId());
            sendInfo.putInt("message_content_type", messageData.getContentType());
            sendInfo.putString("sender", messageData.getSenderComId());
            sendInfo.putString("recipient", messageData.getRecipientComId());
            sendInfo.putInt("message_operation_ype", messageData.getMsgOpt());
            sendInfo.putInt("device_type", 5);
            CaasKitMsgDispatcher.getInstance().onSendFailed(msgId, 0, sendInfo);
        }
    }

    /**
     * 上传语音
     *
     * @param messageData     messageData
     * @param messageFileData messageFileData
     */
    public void uploadAudio(MessageData messageData, MessageFileData messageFileData) {
        // Nothing is uploaded and no failure is recorded when either argument is null;
        // createAudioMessage starts the upload and its outcome arrives through the shared
        // callback.
        LogUtils.info(TAG, "enter uploadAudio");
        if (messageData == null || messageFileData == null) {
            LogUtils.warn(TAG, "uploadAudio parsms is null.");
            return;
        }

        AudioParam audioParam = new AudioParam();
        Uri uri = getFileProviderUri(messageFileData.getFileLocalPath());
        audioParam.setAudioUri(uri.toString());
        // The stored duration is divided by 1000 before it is passed on, so 4000 becomes 4.
        audioParam.setDuration(messageFileData.getFileDuration() / SECOND_TO_MILLISECOND);
        try {
            createBaseMessageBuilder(messageData, messageFileData)
                    .audioParam(audioParam)
                    .createAudioMessage();
        } catch (IMException e) {
            // An IMException thrown while building marks the message failed right away.
            LogUtils.e(TAG, "upload audio Exception: " + e.getMessage());
            handleUploadFail(messageData);
        }
    }

    /**
     * 上传图片
     *
     * @param messageData     messageData
     * @param messageFileData messageFileData
     * @param isCompression   isCompression
     */
    public void uploadImage(MessageData messageData, MessageFileData messageFileData, boolean isCompression) {
        LogUtils.info(TAG, "enter uploadImage");
        if (messageData == null || messageFileData == null) {
            LogUtils.warn(TAG, "uploadImage parsms is null.");
            return;
        }

        // When isCompression is set, the compress callback replaces the path and refreshes height,
        // width, name and size from the compressed file.
        if (isCompression) {
            CompressUtils.startCompressTask(messageFileData, new ImageCompressTask.CompressCallback() {
                @Override
                public void handleCompressResult(String path) {
                    messageFileData.setFileLocalPath(path);
                    Size size = CaptureUtils.getImageSize(path);
                    messageFileData.setFileHeight(size.getHeight());
                    messageFileData.setFileWidth(size.getWidth());
                    messageFileData.setFileName(FileUtils.getFileName(path));
                    messageFileData.setFileSize(FileUtils.getFileSize(path));
                    LogUtils.info(TAG, "startCompressTask end");
                }
            });
        }

        LogUtils.info(TAG, "info start check result");
        boolean result = checkImageinValid(messageFileData.getFileLocalPath());
        // An empty or oversized image is not uploaded: a toast names the limit, formatted by
        // Formatter.formatShortFileSize, and the message row is deleted from its thread instead of
        // being marked failed.
        if (result) {
            if (mContext != null) {
                String text = mContext.getString(R.string.kc_toast_photo_cannot_exceed_size, Formatter.formatShortFileSize(mContext, IMAGE_MAX_SIZE));
                HiToast.toastOnUiThread(mContext, text);
            }
            LogUtils.info(TAG, "The image is greater than 25MB.");
            ImMessageDbManager.getInstance().deleteMessagesById(Collections.singletonList(messageData.getMsgId()), messageData.getThreadId());
            return;
        }

        ImageParam imageParam = new ImageParam();
        Uri uri = getFileProviderUri(messageFileData.getFileLocalPath());
        imageParam.setUri(uri.toString());
        // Requests the original image, with width and height passed as decimal strings from the
        // stored dimensions.
        imageParam.setOrigin(true);
        imageParam.setWidth(String.valueOf(messageFileData.getFileWidth()));
        imageParam.setHeight(String.valueOf(messageFileData.getFileHeight()));

        try {
            createBaseMessageBuilder(messageData, messageFileData)
                    .imageParam(imageParam)
                    .createImageMessage();
        } catch (IMException e) {
            LogUtils.e(TAG, "upload image Exception: " + e.getMessage());
            handleUploadFail(messageData);
        }
    }
}
