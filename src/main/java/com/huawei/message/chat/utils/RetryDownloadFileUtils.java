/*
 * Retries downloads of message files whose local copies are missing, with a per-URL failure count
 * kept in shared preferences under the URL as key. Most phone-side retries funnel into
 * downloadFile. It lazily registers one status callback with HwMtsManager, records the URL in a
 * static in-flight set guarded by LOCK, and requests the download. The callback later updates the
 * stored count and removes the URL from the set once the download ends. Watch-chat retries go to
 * ImChatManager instead, so they never touch the in-flight set, the callback or the count.
 */
package com.huawei.message.chat.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.engine.mts.HwMtsManager;
import com.huawei.caas.messages.engine.mts.ProgressInfo;
import com.huawei.caas.messages.engine.mts.StatusInfo;
import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.kidwatch.ImChatManager;
import com.huawei.kidwatch.ImDownloadManager;
import com.huawei.meetime.util.HiSharedPreferencesUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

public class RetryDownloadFileUtils {
    private static final String TAG = RetryDownloadFileUtils.class.getSimpleName();

    /**
     * Cap on counted failures: the counter only grows while below 3, and isDownloadTimesMax
     * refuses once it reaches 3.
     */
    private static final int RETRY_DOWNLOAD_FILE_MAX_TIMES = 3;

    /**
     * Serves both as the in-flight set's initial capacity and as how many recent failed messages
     * retryWhenAppStart loads.
     */
    private static final int RETRY_DOWNLOAD_FILE_COUNT_APP_START = 50;

    /**
     * Guards every read and write of sCurrentDownloadUrl; getLock exposes it so the callback
     * removes URLs under the same monitor.
     */
    private static final Object LOCK = new Object();

    /**
     * URLs with a request outstanding. A URL is added by downloadFile and stays until the callback
     * reports fail, success or request-URL failure for it, so repeat retries in between are
     * dropped.
     */
    private static Set<String> sCurrentDownloadUrl = new HashSet<>(RETRY_DOWNLOAD_FILE_COUNT_APP_START);

    private static DownloadStatusCallback sDownloadCallback;

    /**
     * do we add the download call back
     */
    private static volatile boolean isAddDownloadCallBack = false;

    static {
        // The single callback instance; every registration in setDownloadCallback passes this same
        // object.
        sDownloadCallback = new DownloadStatusCallback();
    }

    /**
     * 文件清理后，下载重试版本
     *
     * @param messageId messageId
     * @param url url
     */
    public static boolean retryWhenFileDisplay(long messageId, String url) {
        // Returns true whenever downloadFile is reached, even if downloadFile then skips a URL
        // already in flight. False means an invalid URL or an exhausted retry count.
        LogUtils.info(TAG, "retryWhenFileDisplay, messageId: " + messageId + ", url: " + LogUtils.toLogSafeId(url));
        if (!MessageFileHelper.checkIsFileUrlValid(url)) {
            LogUtils.info(TAG, "retryWhenFileDisplay url is invalid.");
            return false;
        }
        // 重试次数达到上限则不触发重试
        if (isDownloadTimesMax(AppHolder.getInstance().getContext(), url)) {
            return false;
        }
        downloadFile(messageId, url);
        return true;
    }

    /**
     * 文件清理后，下载重试版本
     *
     * @param messageId messageId
     * @param url url
     * @param isSlice isSlice
     */
    public static boolean retryWhenFileDisplay(long messageId, String url, boolean isSlice) {
        LogUtils.info(TAG,
                "retryWhenFileDisplay, messageId: " + messageId + ", url: " + LogUtils.toLogSafeId(url)
                        + ", isSlice: " + isSlice);
        // Slice downloads bypass both the URL validity check and the retry cap.
        if (isSlice) {
            downloadFile(messageId, url);
            return true;
        }
        return retryWhenFileDisplay(messageId, url);
    }

    /**
     * Counts a failure only while the device reports connectivity, so offline failures don't use
     * up retries. Example: stored 2, failure online → 3, which blocks retryWhenFileDisplay;
     * another failure leaves it at 3. Success clears the count; any other status just logs.
     */
    private static void addOrCleanFileDownloadTimes(@NonNull Context context, StatusInfo statusInfo) {
        if ((statusInfo.getFileStatus() == FileStatus.STATUS_DOWNLOAD_UPDATE_FAIL
                || statusInfo.getFileStatus() == FileStatus.STATUS_DOWNLOAD_REQUEST_URL_FAIL)
                && NetworkUtil.checkConnectivityStatus(context)) {
            String url = statusInfo.getMediaId();
            int retryTimes = HiSharedPreferencesUtils.getInt(context, url);
            if (retryTimes < RETRY_DOWNLOAD_FILE_MAX_TIMES) {
                retryTimes++;
                HiSharedPreferencesUtils.put(context, url, retryTimes);
            }
        } else if (statusInfo.getFileStatus() == FileStatus.STATUS_DOWNLOAD_UPDATE_SUCCESS) {
            cleanFileDownloadTimes(context, statusInfo.getMediaId());
        } else {
            LogUtils.warn(TAG, "file down load statue changes error");
        }
    }

    /**
     * 下载失败文件自动下载
     *
     * @param messageItem messageItem
     */
    public static void autoDownloadFile(MessageItem messageItem) {
        // Skips messages whose content type is not auto-downloaded, whose media date has expired,
        // or that carry a recipient phone number.
        if (messageItem == null) {
            LogUtils.error(TAG, "messageItem is null");
            return;
        }
        if (!MessageDbManager.isAutoDownloadFile(messageItem.getContentType())
                || com.huawei.utils.CommonUtils.isMediaExpire(messageItem.getDate())
                || !TextUtils.isEmpty(messageItem.getRecipientPhoneNum())) {
            return;
        }
        MessageFileItem messageFileItem = messageItem.getFirstMessageFileItem();
        // Returns early only when both URLs are empty. Otherwise the full file and the thumbnail
        // are each retried independently below, each subject to its own URL check and cap.
        if (TextUtils.isEmpty(messageFileItem.getFileUrl()) && TextUtils.isEmpty(messageFileItem.getThumbUrl())) {
            LogUtils.debug(TAG, "messageId-" + messageFileItem.getMessageId() + " " + "url is empty");
            return;
        }
        String thumbImgPath = messageFileItem.getThumbLocalPath();

        if (TextUtils.isEmpty(messageFileItem.getFileLocalPath())) {
            LogUtils.debug(TAG, "messageId: " + messageFileItem.getMessageId() + " retry download fileLocalImage");
            retryWhenFileDisplay(messageFileItem.getMessageId(), messageFileItem.getFileUrl());
        }
        if (TextUtils.isEmpty(thumbImgPath)) {
            LogUtils.debug(TAG, "messageId: " + messageFileItem.getMessageId() + " retry download fileThumbImage");
            retryWhenFileDisplay(messageFileItem.getMessageId(), messageFileItem.getThumbUrl());
        }
    }

    /**
     * 文件下载成功，清理下载次数
     *
     * @param context context
     * @param url url
     */
    public static void cleanFileDownloadTimes(@NonNull Context context, String url) {
        // Resetting the stored count lets isDownloadTimesMax allow retries of this URL again.
        HiSharedPreferencesUtils.clearRetryDownloadTimes(context, url);
    }

    private static void downloadFile(long messageId, String url) {
        // Registers the callback before any request so that terminal statuses can clear the
        // in-flight entry; without it the URL would stay in the set.
        setDownloadCallback();
        synchronized (LOCK) {
            // The membership check, the add and the request happen under one lock, so concurrent
            // callers cannot issue the same URL twice.
            if (sCurrentDownloadUrl.contains(url)) {
                LogUtils.info(TAG, "The file is retrying, don't need download again." + LogUtils.toLogSafeId(url));
                return;
            }
            LogUtils.info(TAG, "Start retry download  " + LogUtils.toLogSafeId(url) + ", msgId = " + messageId);
            sCurrentDownloadUrl.add(url);
            final String scenario = "mt_msg_download_file";
            LogUtils.info(TAG, "scenario is:" + scenario);
            HwMtsManager.downloadFileByUser(messageId, url, scenario);
        }
    }

    /**
     * Content types 21 and 4 map to big-image when forced to the original and to thumbnail
     * otherwise. Every other type downloads as a file.
     */
    private static int getDownloadType(@NonNull MessageFileItem messageFileItem, boolean isForceDownloadOrigin) {
        int msgContentType = messageFileItem.getMsgContentType();
        if (msgContentType == 21 || msgContentType == 4) {
            return isForceDownloadOrigin ? ImDownloadManager.DownloadType.BIG_IMAGE.getDownloadType()
                    : ImDownloadManager.DownloadType.THUMB.getDownloadType();
        }
        return ImDownloadManager.DownloadType.FILE.getDownloadType();
    }

    /**
     * Only type 21 switches to the thumbnail URL when not forced. Type 4 always uses the file URL
     * even though getDownloadType may give THUMB.
     */
    private static String getDownloadUrl(@NonNull MessageFileItem messageFileItem, boolean isForceDownloadOrigin) {
        int msgContentType = messageFileItem.getMsgContentType();
        if (msgContentType == 21) {
            return isForceDownloadOrigin ? messageFileItem.getFileUrl() : messageFileItem.getThumbUrl();
        }
        return messageFileItem.getFileUrl();
    }

    /**
     * Shared with DownloadStatusCallback, which must hold this monitor while editing the in-flight
     * set.
     */
    public static Object getLock() {
        return LOCK;
    }

    /**
     * True once the stored count for this URL has reached the cap of 3.
     */
    private static boolean isDownloadTimesMax(@NonNull Context context, String url) {
        int retryTimes = HiSharedPreferencesUtils.getInt(context, url);
        if (retryTimes >= RETRY_DOWNLOAD_FILE_MAX_TIMES) {
            LogUtils.info(TAG, "retry too many times:" + LogUtils.toLogSafeId(url));
            return true;
        } else {
            return false;
        }
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Returns the live set rather than a copy; callers must synchronize on getLock before touching
     * it.
     */
    public static Set getCurrentDownloadUrl() {
        return sCurrentDownloadUrl;
    }

    /**
     * Public entry used by the callback to apply addOrCleanFileDownloadTimes.
     */
    public static void updateFileDownloadTimes(Context context, StatusInfo statusInfo) {
        addOrCleanFileDownloadTimes(context, statusInfo);
    }

    /**
     * rebind service add download callback
     */
    public static void reAddDownloadCallback() {
        // Clearing the flag forces setDownloadCallback to register again after the service is
        // rebound.
        LogUtils.info(TAG, "bind service add download call back");
        isAddDownloadCallBack = false;
        setDownloadCallback();
    }

    /**
     * Goes through downloadFile, so requests are deduplicated but not capped. Types 3, 4 and 21
     * fetch only the thumbnail. Auto-download types fetch the file and then the thumbnail. Any
     * other type fetches the thumbnail URL or the file URL.
     */
    private static void retryDownloadFile(@NonNull MessageFileItem messageFileItem) {
        LogUtils.info(TAG, "retryDownloadFile, contentType: " + messageFileItem.getMsgContentType());
        if (messageFileItem.getMsgContentType() == 3
                || messageFileItem.getMsgContentType() == 4
                || messageFileItem.getMsgContentType() == 21) {
            downloadFile(messageFileItem.getMessageId(), messageFileItem.getThumbUrl());
        } else if (MessageDbManager.isAutoDownloadFile(messageFileItem.getMsgContentType())) {
            downloadFile(messageFileItem.getMessageId(), messageFileItem.getFileUrl());
            downloadFile(messageFileItem.getMessageId(), messageFileItem.getThumbUrl());
        } else {
            downloadFile(messageFileItem.getMessageId(), messageFileItem.getThumbUrlOrFileUrl());
        }
    }

    /**
     * Sends the request straight to ImChatManager with the type and URL chosen by the two helpers;
     * nothing is added to the in-flight set.
     */
    private static void retryDownloadFileFromWatch(@NonNull MessageFileItem messageFileItem,
            boolean isForceDownloadOrigin, long threadId) {
        int contentType = messageFileItem.getMsgContentType();
        LogUtils.info(TAG,
                "retryDownloadFileFromWatch, contentType: " + contentType + " isBigImage: " + isForceDownloadOrigin);

        long msgId = messageFileItem.getMessageId();

        int downloadType = getDownloadType(messageFileItem, isForceDownloadOrigin);
        String downloadUrl = getDownloadUrl(messageFileItem, isForceDownloadOrigin);
        LogUtils.info(TAG, "Start retry download  " + LogUtils.toLogSafeId(downloadUrl) + ", msgId = " + msgId);
        ImChatManager.getInstance()
                .downloadFile(threadId, msgId, downloadUrl, downloadType, contentType);
    }

    /**
     * 会话重新进入时的下载重试
     *
     * @param threadId threadId
     */
    public static void retryWhenActivityStart(long threadId) {
        // Reloads the thread's download-failed messages. Each file item with no local path gets
        // the count for its thumb-or-file URL cleared and is then retried. Thread type 70 items
        // use the watch path with this threadId.
        List<MessageItem> recentFailedMessages =
                MessageDbManager.getInstance().queryThreadDownloadFailedMessages(threadId);
        recentFailedMessages.stream().filter(Objects::nonNull).forEach(messageItem -> {
            boolean isWatchChat = messageItem.getThreadType() == 70;
            messageItem.getMessageFileItems()
                    .stream()
                    .filter(messageFileItem -> messageFileItem != null
                            && TextUtils.isEmpty(messageFileItem.getFileLocalPath()))
                    .forEach(messageFileItem -> {
                        RetryDownloadFileUtils.cleanFileDownloadTimes(AppHolder.getInstance().getContext(),
                                messageFileItem.getThumbUrlOrFileUrl());
                        if (isWatchChat) {
                            retryDownloadFileFromWatch(messageFileItem, false, threadId);
                            // Leaves only this item's lambda, so the stream continues with the
                            // next file item.
                            return;
                        }
                        retryDownloadFile(messageFileItem);
                    });
        });

        LogUtils.info(TAG, "retryWhenActivityStart " + "thread id = " + threadId
                + ", message size = " + recentFailedMessages.size());
    }

    /**
     * 应用重启时的下载重试
     */
    public static void retryWhenAppStart() {
        // 最近下载失败的50条数据
        List<MessageItem> recentFailedMessages =
                MessageDbManager.getInstance().queryRecentDownloadFailedMessages(RETRY_DOWNLOAD_FILE_COUNT_APP_START);
        // Same per-item handling as retryWhenActivityStart over the 50 most recent failures, but
        // watch retries take each message's own thread id.
        recentFailedMessages.stream().filter(Objects::nonNull).forEach(messageItem -> {
            boolean isWatchChat = messageItem.getThreadType() == 70;
            messageItem.getMessageFileItems()
                    .stream()
                    .filter(messageFileItem -> messageFileItem != null
                            && TextUtils.isEmpty(messageFileItem.getFileLocalPath()))
                    .forEach(messageFileItem -> {
                        RetryDownloadFileUtils.cleanFileDownloadTimes(AppHolder.getInstance().getContext(),
                                messageFileItem.getThumbUrlOrFileUrl());
                        if (isWatchChat) {
                            retryDownloadFileFromWatch(messageFileItem, false, messageItem.getThreadId());
                            return;
                        }
                        retryDownloadFile(messageFileItem);
                    });
        });
        LogUtils.info(TAG, "retryWhenAppStart message size = " + recentFailedMessages.size());
    }

    /**
     * 文件点击失败重试
     *
     * @param messageId messageId
     * @param url url
     */
    public static void retryWhenClick(long messageId, String url) {
        // Unlike retryWhenFileDisplay, a click ignores the retry cap; only URL validity and the
        // in-flight set can stop it.
        LogUtils.info(TAG, "retryWhenClick, messageId: " + messageId + ", url: " + LogUtils.toLogSafeId(url));
        if (!MessageFileHelper.checkIsFileUrlValid(url)) {
            LogUtils.info(TAG, "retryWhenClick url is invalid.");
            return;
        }
        downloadFile(messageId, url);
    }

    /**
     * 手表侧图片，视频文件清理后，下载重试
     *
     * @param messageFileItem messageFileItem
     * @param isForceDownloadOrigin isForceDownloadOrigin
     */
    public static void retryWhenFileDisplayFromWatch(@NonNull MessageFileItem messageFileItem,
            boolean isForceDownloadOrigin, long threadId) {
        // Returns quietly on null even though the parameter is annotated @NonNull.
        if (messageFileItem == null) {
            return;
        }
        LogUtils.info(TAG, "retryWhenFileDisplayFromWatch, messageId: " + messageFileItem.getMessageId()
                + ", isBigImage: " + isForceDownloadOrigin);
        // Validates the same URL that retryDownloadFileFromWatch will request, chosen by the
        // content type and isForceDownloadOrigin.
        if (!MessageFileHelper.checkIsFileUrlValid(getDownloadUrl(messageFileItem, isForceDownloadOrigin))) {
            LogUtils.info(TAG, "retryWhenFileDisplay url is invalid.");
            return;
        }
        retryDownloadFileFromWatch(messageFileItem, isForceDownloadOrigin, threadId);
    }

    /**
     * 聊天记录详情页面关闭时清理下载次数
     *
     * @param url url
     */
    public static void retryWhenMergeForwardActivityDestroy(String url) {
        // The count is cleared on an executor thread, not on the caller's thread.
        ThreadExecutor.getInstance().execute(() -> cleanFileDownloadTimes(AppHolder.getInstance().getContext(), url));
    }

    /**
     * When HwMtsManager.getInstance() yields null, the flag stays false, so the next downloadFile
     * call tries to register again.
     */
    private static void setDownloadCallback() {
        if (isAddDownloadCallBack) {
            return;
        }
        LogUtils.info(TAG, "setDownloadCallback");
        Optional.ofNullable(HwMtsManager.getInstance()).ifPresent(hwMtsManager -> {
            LogUtils.info(TAG, "setDownloadCallback success");
            hwMtsManager.setDownloadStatusCallback(sDownloadCallback);
            isAddDownloadCallBack = true;
        });
    }

    public static class DownloadStatusCallback implements HwMtsManager.DownloadStatusCallback {
        /**
         * Private constructor, so sDownloadCallback is the only instance.
         */
        private DownloadStatusCallback() {
        }

        @Override
        public void onDownloadProgress(ProgressInfo progressInfo) {
            // do nothing
        }

        @Override
        public void onDownloadStatusChange(StatusInfo statusInfo) {
            if (statusInfo == null) {
                return;
            }
            LogUtils.info(getTag(),
                    "onDownloadStatusChange url = " + LogUtils.toLogSafeId(statusInfo.getMediaId())
                            + "file status = " + statusInfo.getFileStatus());
            // The stored count is updated before the URL leaves the in-flight set. The media id
            // serves as the URL key in both places.
            updateFileDownloadTimes(AppHolder.getInstance().getContext(), statusInfo);

            // Only these three statuses end a request; any other status keeps the URL marked in
            // flight.
            if (statusInfo.getFileStatus() == FileStatus.STATUS_DOWNLOAD_UPDATE_FAIL
                    || statusInfo.getFileStatus() == FileStatus.STATUS_DOWNLOAD_UPDATE_SUCCESS
                    || statusInfo.getFileStatus() == FileStatus.STATUS_DOWNLOAD_REQUEST_URL_FAIL) {
                synchronized (getLock()) {
                    LogUtils.info(getTag(), "remove retry download url");
                    getCurrentDownloadUrl().remove(statusInfo.getMediaId());
                }
            }
        }
    }
}
