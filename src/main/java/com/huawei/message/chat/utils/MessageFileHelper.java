/*
 * Builds outgoing file messages from share intents, URIs, media picker results, audio, location
 * and third-party share data, and saves received files to public folders. URI-based paths resolve
 * each item through getSendParam into a MessageFileSendParam, buildMessageFileContent turns that
 * into a MessageFileContent, and buildSendFileEntity wraps one or more contents into HwMessageData
 * using the current mMessageItem, isGroup and a service type. sendFileMessage then tries to log in
 * and hands the list to the MTS manager. Images are batched into messages of at most nine, and
 * oversized files are split out or given peer-to-peer content types. Conversation state lives in
 * instance fields shared by users of getInstance, so setMessageItem and setIsGroup must be called
 * before the send methods that read them.
 */
package com.huawei.message.chat.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Size;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.MimeTypeFilter;

import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.MathUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.caas.messages.engine.mts.HwMtsManager;
import com.huawei.himsg.coordination.ShareInfo;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.inf.IMessageManager;
import com.huawei.himsg.manager.MessageDbHelper;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.AudioEntity;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.ThirdAppShareInfo;
import com.huawei.himsg.model.User;
import com.huawei.himsg.official.OfficialMenuSearchInfo;
import com.huawei.himsg.selector.bean.SelectorGroup;
import com.huawei.himsg.utils.FileHelper;
import com.huawei.himsg.utils.FileUtil;
import com.huawei.himsg.utils.MessageDeliveryHelper;
import com.huawei.himsg.utils.MsgAndMtUtils;
import com.huawei.himsg.utils.ThirdAppShareUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.util.SelectUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.location.model.MapLocationData;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageQueryObserver;
import com.huawei.message.chat.model.ForwardMessage;
import com.huawei.message.personification.utils.PersonificationUtil;
import com.huawei.message.utils.AudioMessageSenderEntity;
import com.huawei.utils.BroadcastUtils;
import com.huawei.utils.CaptureUtils;
import com.huawei.utils.VideoUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * 消息文件帮助类
 *
 */
public final class MessageFileHelper {
    /**
     * tag
     */
    private static final String TAG = "MessageFileHelper";

    /**
     * 一周的毫秒数
     */
    private static final long ONE_WEEK_TO_MILLIS = 7 * 24 * 60 * 60 * 1000L;

    /**
     * 分享评论服务action
     */
    public static final String SHARE_COMMENT_ACTION = "com.huawei.share.CaasShareService";

    /**
     * 分享图片类型
     */
    public static final String MIME_TYPE_IMAGE_FILTER = "image/*";

    /**
     * 分享音频类型
     */
    public static final String MIME_TYPE_AUDIO_FILTER = "audio/*";

    /**
     * 分享视频类型
     */
    public static final String MIME_TYPE_VIDEO_FILTER = "video/*";

    /**
     * 分享文本类型
     */
    public static final String MIME_TYPE_TXT_FILTER = "text/*";

    /**
     * 纯文本类型
     */
    public static final String MIME_TYPE_TXT = "text/plain";

    /**
     * 分享消息类型前缀
     */
    public static final String MIME_TYPE_SHARE_FILTER_PREFIX = "share/";

    /**
     * 分享消息类型
     */
    public static final String MIME_TYPE_SHARE_FILTER = "share/*";

    /**
     * 分享商品类型的消息
     */
    public static final String MIME_TYPE_SHARE_PRODUCT = "share/product";

    /**
     * 网页分享卡片
     */
    public static final String MIME_TYPE_SHARE_WEB = "share/web";

    /**
     * 第三方音乐分享
     */
    public static final String MIME_TYPE_SHARE_MUSIC = "share/music";

    /**
     * 第三方长视频卡片分享
     */
    public static final String MIME_TYPE_SHARE_LONGVIDEO = "share/longvideo";

    /**
     * 第三方快视频卡片分享
     */
    public static final String MIME_TYPE_SHARE_QUICK_VIDEO = "share/quickvideo";

    /**
     * file属于文件
     */
    private static final int FILE_TYPE = 0;

    /**
     * file属于图片
     */
    private static final int IMAGE_TYPE = 1;

    /**
     * file属于视频
     */
    private static final int VIDEO_TYPE = 3;

    /**
     * 图集第一张图的index
     */
    private static final int FIRST_IMAGE_INDEX = 1;

    /**
     * 图集一张图
     */
    private static final int CHOOSE_ONE = 1;

    /**
     * 长图大小限制 32000 * 1024
     */
    private static final long PICTURE_SIZE_LIMIT = 32768000L;

    /**
     * Per-image limit in decimal megabytes: sizes are divided by 1,000,000 before the comparison,
     * so 32 means any image above 32,000,000 bytes counts as oversized when several images are
     * shared together.
     */
    private static final int SELECT_LIMIT_SIZE = 32;

    /**
     * 无效的文件url
     */
    private static final String INVALID_URL = "tempUrl";

    /**
     * The literal text "null" is treated as a missing URL by checkIsFileUrlValid, alongside
     * INVALID_URL and empty strings.
     */
    private static final String NULL_URL = "null";

    /**
     * Replacement for each run of characters parseName strips, and the separator between the
     * duplicate count and the name in getNotRepeatFileName.
     */
    private static final String UNDERSCORE = "_";

    /**
     * 单人消息
     */
    private static final int MESSAGE_SERVICE_TYPE_SIGNAL_MULTIPLE = 5;

    /**
     * 群聊消息
     */
    private static final int MESSAGE_SERVICE_TYPE_GROUP = 7;

    /**
     * Item count at which setOneImagePath treats the last gathered image message as a single-image
     * share.
     */
    private static final int MESSAGE_WITH_ONE_IMAGE = 1;

    /**
     * Created on first use by getInstance; its instance fields carry conversation state from one
     * call to the next.
     */
    private static MessageFileHelper messageFileHelper;

    /**
     * 消息对象
     */
    private MessageItem mMessageItem;

    /**
     * 聊天类型
     */
    private int mChatType = 0;

    /**
     * 是否是群聊
     */
    private boolean isGroup;

    /**
     * Media kind of the file last resolved by getSendParam or getShareBigFileSize; getSendParam
     * resets it to FILE_TYPE on each call and its callers read it right afterwards, so the value
     * only describes the most recent resolution.
     */
    private int fileType = FILE_TYPE;

    /**
     * Per-group message templates rebuilt by shareToSendMessage(String, ...) and
     * shareToMultipleRecipients; each template yields one HwMessageData with the group service
     * type.
     */
    private List<MessageItem> mGroupMessageItemList;

    /**
     * Per-contact message templates rebuilt alongside the group list; each yields one
     * HwMessageData with the one-to-one service type 5.
     */
    private List<MessageItem> mContactMessageItemList;

    /**
     * get instance
     *
     * @return MessageFileHelper
     */
    public static synchronized MessageFileHelper getInstance() {
        // The check and creation run under the class lock taken by synchronized, so concurrent
        // first calls receive the same object.
        if (messageFileHelper == null) {
            messageFileHelper = new MessageFileHelper();
        }
        return messageFileHelper;
    }

    /**
     * 是否属于过期消息
     *
     * @param msgTime 消息时间参数
     * @return true or false
     */
    public static boolean isExpire(long msgTime) {
        // Non-positive timestamps are treated as unknown and never count as expired.
        if (msgTime <= 0) {
            return false;
        }
        // Age is measured against server time rather than the device clock; a message sent 8 days
        // ago is 691,200,000 ms old, above the 604,800,000 ms week, so it is expired, while one
        // sent 6 days ago is not.
        if (CaasUtil.getCurServerTime() - msgTime > ONE_WEEK_TO_MILLIS) {
            return true;
        }
        return false;
    }

    /**
     * 是否是burning message
     *
     * @param msgType 消息类型
     * @return true or false
     */
    public static boolean isBurningMessage(int msgType) {
        // True only for service type 5, the same value getServiceTypeByGroupType returns for chats
        // that are not groups.
        return msgType == MESSAGE_SERVICE_TYPE_SIGNAL_MULTIPLE;
    }

    /**
     * 是否是通常文件
     *
     * @param msgType 消息类型
     * @return true or false
     */
    public static boolean isFileMessage(int msgType) {
        return msgType == MESSAGE_SERVICE_TYPE_SIGNAL_MULTIPLE;
    }

    /**
     * Exposes TAG so the inner send-param classes can log under the same tag through getTag().
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * 是否是视频和图片
     *
     * @param contentType 消息类型
     * @param messageItem 消息信息
     * @return true or false
     */
    public static boolean isVideoOrImageMessage(int contentType, MessageItem messageItem) {
        // Content types 3, 4, 6, 21 and 26 always count as visual media; type 33 defers to
        // PersonificationUtil, which inspects the message item itself; every other type returns
        // false.
        switch (contentType) {
            case 3:
            case 4:
            case 6:
            case 21:
            case 26:
                return true;
            case 33:
                return PersonificationUtil.isVideoOrImageMessage(messageItem);
            default:
                return false;
        }
    }

    /**
     * 是否是视频消息
     *
     * @param messageType 消息类型
     * @return true or false
     */
    public static boolean isVideoMessage(int messageType) {
        return messageType == 31;
    }

    /**
     * 是否为音频消息
     *
     * @param messageType 消息类型
     * @return true or false
     */
    public static boolean isAudioMessage(int messageType) {
        return messageType == 2;
    }

    /**
     * 是否为音视频消息
     *
     * @param messageType 消息类型
     * @return true or false
     */
    public static boolean isAudioVideoMessage(int messageType) {
        return messageType == 31;
    }

    /**
     * 是否卡片消息
     *
     * @param messageType msgContentType
     * @return true or false
     */
    public static boolean isCardMessage(int messageType) {
        return messageType == 29;
    }

    public static boolean isLongVideoShareCardMessage(int messageType) {
        return messageType == 30;
    }

    public static boolean isMergeForwardMessage(int messageType) {
        return messageType == 12;
    }

    /**
     * 是否stealth消息
     *
     * @param messageType 消息类型
     * @return true or false
     */
    public static boolean isStealthMessage(int messageType) {
        return messageType == 6;
    }

    /**
     * 检查消息FileUrl是否有效
     *
     * @param fileUrl 文件url
     * @return true or false
     */
    public static boolean checkIsFileUrlValid(String fileUrl) {
        // Empty strings, the INVALID_URL placeholder and the literal "null" all count as missing;
        // TextUtils.isEmpty also covers a null argument, so null returns false.
        if (TextUtils.isEmpty(fileUrl) || TextUtils.equals(fileUrl, INVALID_URL) || TextUtils.equals(
                fileUrl, NULL_URL)) {
            return false;
        }
        return true;
    }

    /**
     * Wraps the factory lookup; an empty Optional makes sendFileMessage stop before sending
     * anything.
     */
    private static Optional<IMessageManager> getMessageManager() {
        return HiMsgManagerFactory.getMessageInstance();
    }

    /**
     * 解析文件名
     *
     * @param fileName 文件名参数
     * @return file name
     */
    public static String parseName(String fileName) {
        // Null or empty names are returned unchanged so callers can pass missing names straight
        // through.
        if (TextUtils.isEmpty(fileName)) {
            return fileName;
        }
        // Each run of characters from the set * | : \ < > / ? CR LF collapses into one underscore,
        // so "a/b??c.txt" becomes "a_b_c.txt".
        String pattern = "[*|:\\\\<>/?\r\n]+";
        Pattern pat = Pattern.compile(pattern);
        Matcher mat = pat.matcher(fileName);
        fileName = mat.replaceAll(UNDERSCORE);
        return fileName;
    }

    /**
     * Renames the file on disk when its name contains characters parseName strips, then updates
     * the info's path and name; when renameTo returns false the info keeps its old values, so
     * later steps still point at the file that exists.
     */
    private static void parseName(FileHelper.FileInfoFromUri fileInfo) {
        if (fileInfo == null || TextUtils.isEmpty(fileInfo.getName()) || TextUtils.isEmpty(
                fileInfo.getFilePath())) {
            return;
        }
        String fileName = fileInfo.getName();
        String newName = parseName(fileName);
        if (newName != null && !newName.equals(fileName)) {
            File oldFile = new File(fileInfo.getFilePath());
            File newFile = new File(oldFile.getParent(), newName);
            try {
                if (oldFile.renameTo(newFile)) {
                    // getCanonicalPath can throw IOException, which is only logged; the info's
                    // path and name are then left as they were.
                    fileInfo.setFilePath(newFile.getCanonicalPath());
                    fileInfo.setName(newName);
                }
            } catch (IOException e) {
                LogUtils.error(TAG, "parseName error");
            }
        }
    }

    /**
     * Produces a name that does not clash with stored files: the sanitised name gets a count
     * prefix from the database, so when the database reports 2 files named "report.pdf" the result
     * is "2_report.pdf", and with 0 the name stays as is.
     */
    private String getNotRepeatFileName(String srcPath) {
        if (TextUtils.isEmpty(srcPath)) {
            LogUtils.warn(TAG, "getNotRepeatFileName:filePath is null.");
            return "";
        }

        String filename = parseName(FileUtils.getFileName(srcPath));
        int fileCount = MessageDbHelper.getSameFileNameCount(filename);
        if (fileCount > 0) {
            filename = fileCount + UNDERSCORE + filename;
        }
        return filename;
    }

    /**
     * Treats a file as already saved when its path contains the public audio or documents save
     * folder, picked by isAudio; this is a substring test on the path, not a check that the file
     * exists.
     */
    private static boolean isFielHasDownload(String path, boolean isAudio) {
        String savePath;
        if (isAudio) {
            savePath = FileHelper.AUDIO_SAVA_RELATIVE_PATH;
        } else {
            savePath = FileHelper.DOCUMENTS_SAVE_RELATIVE_PATH;
        }
        boolean isFileExist = path.contains(savePath);
        LogUtils.info(TAG, "isFielHasDownload:" + isFileExist);
        return isFileExist;
    }

    /**
     * Chooses the toast text from the save result: success shows the relative folder plus the new
     * name, SAVE_FILE_FAIL and any unlisted result share the generic failure text, and a missing
     * source gets its own not-exist text.
     */
    public static void showSaveFileToast(@NonNull Context context, boolean isAudio,
            FileHelper.FileSaveResult saveResult, String newFileName) {
        String displayName = "";
        if (saveResult == FileHelper.FileSaveResult.SAVE_FILE_SUCCESS) {
            if (isAudio) {
                displayName =
                        File.separator + FileHelper.AUDIO_SAVA_RELATIVE_PATH + File.separator
                            + newFileName;
            } else {
                displayName =
                        File.separator + FileHelper.DOCUMENTS_SAVE_RELATIVE_PATH + File.separator
                            + newFileName;
            }
            displayName = context.getString(com.huawei.himsg.R.string.ms_toast_save_to_local_success,
                    displayName);
        } else if (saveResult == FileHelper.FileSaveResult.SAVE_FILE_FAIL) {
            displayName = context.getString(com.huawei.himsg.R.string.ms_toast_save_failed);
        } else if (saveResult == FileHelper.FileSaveResult.SRC_FILE_NOT_EXIST) {
            displayName = context.getString(com.huawei.himsg.R.string.msg_file_not_exist);
        } else {
            displayName = context.getString(com.huawei.himsg.R.string.ms_toast_save_failed);
        }
        final String finalDisplayName = displayName;
        // Without an Activity there is no runOnUiThread to post to, so the text is computed but
        // nothing is shown.
        if (!(context instanceof Activity)) {
            return;
        }
        ((Activity) context).runOnUiThread(() -> {
            // The toast is built with the application context from AppHolder rather than the
            // activity that posted it.
            HiToast.makeHiText(AppHolder.getInstance().getContext(), finalDisplayName,
                    Toast.LENGTH_LONG).show();
        });
    }

    /**
     * 保存文件到sd卡中
     *
     * @param context context
     * @param fileItem message file item
     * @param callback 回调
     */
    public static void saveMessageFile(@NonNull Context context, @Nullable MessageFileItem fileItem,
            @NonNull SaveMessageFileCallback callback) {
        // A null item is only logged; the callback is not invoked in that case.
        if (fileItem == null) {
            LogUtils.warn(TAG, "saveMessageFile:fileItem is null.");
            return;
        }
        // Delegates with the item's id, local path and name, so after a successful save the stored
        // message is pointed at the new path by that id.
        saveMessageFile(context, fileItem.getMessageId(), fileItem.getFileLocalPath(),
                fileItem.getFileName(), callback);
    }

    /**
     * 独立保存文件到sd卡中
     *
     * @param context   context
     * @param messageId 消息id
     * @param filePath  源文件路径
     * @param fileName  源文件名称
     * @param callback  回调
     */
    public static void saveMessageFile(@NonNull Context context, long messageId,
            @Nullable String filePath, @Nullable String fileName,
            @NonNull SaveMessageFileCallback callback) {
        // Returns before any work is scheduled, so neither callback method fires for a missing
        // path or name.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) {
            LogUtils.warn(TAG, "saveMessageFile:fileLocalPath or fileName is null.");
            return;
        }
        // Mime detection, copying and the database update are handed to ThreadExecutor; the
        // callbacks are invoked from that task, and toasts are posted back through runOnUiThread.
        ThreadExecutor.getInstance().execute(() -> {
            // Audio files go to the audio save folder and everything else to documents; when no
            // mime type can be found the file is treated as non-audio.
            boolean isAudio = OpenFilesHelper.getMimeType(fileName, filePath).map(
                            OpenFilesHelper::isAudioMimeType)
                    .orElse(Boolean.FALSE);

            // A source already inside the save folder is not copied again: if it still exists the
            // client is told through onFileExist, otherwise a short not-exist toast is shown and
            // no callback runs.
            if (MessageFileHelper.isFielHasDownload(filePath, isAudio)) {
                //文件已存在
                if (new File(filePath).exists()) {
                    LogUtils.info(TAG, "saveMessageFile:the file already exists. new");
                    callback.onFileExist(filePath, fileName);
                } else {
                    //文件已被删除
                    if (context instanceof Activity) {
                        ((Activity) context).runOnUiThread(() -> {
                            HiToast.makeHiText(AppHolder.getInstance().getContext(),
                                    context.getString(com.huawei.himsg.R.string.msg_file_not_exist),
                                    Toast.LENGTH_SHORT).show();
                        });
                    }
                }
                return;
            }
            String savePath;
            if (isAudio) {
                savePath = FileHelper.getAudioSavePath();
            } else {
                savePath = FileHelper.getDocumentSavePath();
            }
            // constructDestFile builds the target path inside the chosen folder; an empty result
            // ends the task without toast or callback.
            final String newFileLocalPath = FileHelper.constructDestFile(savePath, fileName);
            if (TextUtils.isEmpty(newFileLocalPath)) {
                LogUtils.warn(TAG, "saveMessageFile:newFileLocalPath is null.");
                return;
            }
            FileHelper.FileSaveResult saveResult = FileHelper.saveFileToLocal(filePath, newFileLocalPath);
            // Only on success is onSaveSuccess called, the message row updated to the new path and
            // a media broadcast sent for it; the toast after this block is shown for every result.
            if (saveResult == FileHelper.FileSaveResult.SAVE_FILE_SUCCESS) {
                callback.onSaveSuccess(newFileLocalPath, fileName);
                MessageDbManager.getInstance().updateFileLocalPathByMsgId(messageId, newFileLocalPath);
                BroadcastUtils.broadcastFile(context, newFileLocalPath);
            }
            // The toast uses the name taken from the destination path rather than fileName, so it
            // shows the name the file was actually written under.
            MessageFileHelper.showSaveFileToast(context, isAudio, saveResult, FileUtils.getFileName(newFileLocalPath));
        });
    }

    /**
     * 注销去掉消息文件观察者
     *
     * @param context  context
     * @param observer 需要注销的ContentObserver
     */
    public static void unregisterMessageFileViewObserver(Context context,
            MessageQueryObserver observer) {
        // A null context or observer is tolerated so callers can unregister unconditionally during
        // teardown.
        if (context == null || observer == null) {
            LogUtils.info(TAG, "unregisterMessageFileViewObserver context is null");
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.unregisterContentObserver(observer);
    }

    /**
     * Looks up, and updates, the thread for the sample's recipient and stamps that id on every
     * message in the list; a result of 0 leaves all messages untouched. sendFileMessage runs it
     * through ThreadExecutor before sending.
     */
    public static void updateThreadId(List<HwMessageData> msgDataList, HwMessageData sampleData) {
        if (CollectionHelper.isEmpty(msgDataList) || sampleData == null) {
            return;
        }
        long threadId = MessageDbHelper.queryAndUpdateThreadType(sampleData.getRecipientPhoneNumber(), 0);
        if (threadId == 0) {
            return;
        }
        // Null entries are skipped; every other entry also gets the file-upload scenario tag.
        for (HwMessageData msgData : msgDataList) {
            if (msgData == null) {
                continue;
            }
            msgData.setThreadId(threadId);
            LogUtils.info(TAG, "scenario is:mt_msg_fileUpload");
            msgData.setScenario("mt_msg_fileUpload");
        }
    }

    /**
     * 创建分享预览消息
     *
     * @param context  上下文内容
     * @param forwardMessage 转发消息
     */
    public void createSharePreviewMessage(Context context, ForwardMessage forwardMessage) {
        // Share info is required because every branch of the builder reads its mime types and
        // URIs.
        if (context == null || forwardMessage == null || forwardMessage.getShareInfo() == null) {
            LogUtils.info(TAG, "createSharePreviewMessage null");
            return;
        }
        // The sender id comes from the group manager's current user; an empty string is used when
        // there is no manager or no user.
        String senderAccountId = HiMsgManagerFactory.getGroupInstance()
                .flatMap(IGroupManager::getCurrentUser)
                .map(User::getId)
                .orElse("");
        createSharePreviewMessage(context, forwardMessage, senderAccountId);
    }

    /**
     * Walks the share's mime types in order and appends MessageItems to forwardMessage: text,
     * share cards, videos and plain files each get their own item, while images are packed into
     * shared items of up to nine. Atomic shares are handed to MessageAtomicShareUtils and skip the
     * loop entirely.
     */
    private void createSharePreviewMessage(Context context, ForwardMessage forwardMessage,
            String senderAccountId) {
        ShareInfo shareInfo = forwardMessage.getShareInfo();
        if (MessageAtomicShareUtils.isAtomicShare(shareInfo.getInfoType())) {
            MessageAtomicShareUtils.addAtomicShareMessage(forwardMessage, senderAccountId, shareInfo);
            return;
        }
        Uri currentUri = null;
        List<String> typeList = shareInfo.getMimeTypeList();
        List<Uri> uriList = shareInfo.getUriList();
        // The mime type list drives the loop; when uriList is null or shorter, the URI for that
        // index is null and the branches handle the missing URI themselves.
        int size = typeList.size();
        MessageItem curMessageItem = null;
        for (int i = 0; i < size; i++) {
            String mineType = matchShareType(typeList.get(i));
            Uri uri = (CollectionHelper.isEmpty(uriList) || uriList.size() <= i) ? null : uriList.get(i);
            switch (mineType) {
                case MIME_TYPE_TXT_FILTER:
                    addTextMessage(context, forwardMessage, senderAccountId, shareInfo, i);
                    break;
                case MIME_TYPE_SHARE_FILTER:
                    addShareMessage(forwardMessage, shareInfo, senderAccountId);
                    break;
                case MIME_TYPE_IMAGE_FILTER:
                    // A new image item starts whenever the overall index is a non-zero multiple of
                    // 9, so indices 0 to 8 share one item and index 9 opens the next; because the
                    // overall index is used, non-image entries in between shift where batches
                    // break.
                    if (i > 0 && i % 9 == 0) {
                        curMessageItem = null;
                    }
                    // Items are created lazily, so a share with no image entries adds no empty
                    // image message.
                    if (curMessageItem == null) {
                        curMessageItem = getMessageItem(senderAccountId);
                        forwardMessage.getMessageItem().add(curMessageItem);
                    }
                    // currentUri remembers the last image URI seen, which setOneImagePath needs
                    // after the loop.
                    if (uri != null) {
                        currentUri = uri;
                        addToMessageFileItem(context, forwardMessage, curMessageItem, i);
                    }
                    // When shareInfo carries a file path it is written over the first file item's
                    // local path of the current image message on every image entry.
                    Optional.ofNullable(shareInfo.getFilePath()).ifPresent(curMessageItem.getFirstMessageFileItem()::setFileLocalPath);
                    break;
                case MIME_TYPE_VIDEO_FILTER:
                    addVideoMessage(context, forwardMessage, i, senderAccountId);
                    break;
                default:
                    addFileMessage(context, forwardMessage, i, senderAccountId);
                    break;
            }
        }
        // Runs once after the loop with the last image message built; it only acts when that
        // message ended up with exactly one file item.
        setOneImagePath(context, shareInfo, curMessageItem, currentUri);
    }

    private String matchShareType(String mimeType) {
        // coreldraw文件按普通文件处理
        if (TextUtils.equals(mimeType, "image/x-coreldraw")) {
            return mimeType;
        }
        return Optional.ofNullable(MimeTypeFilter.matches(mimeType,
                new String[]{MIME_TYPE_IMAGE_FILTER, MIME_TYPE_VIDEO_FILTER, MIME_TYPE_TXT_FILTER,
                    MIME_TYPE_SHARE_FILTER})).orElse("");
    }

    /**
     * A text entry becomes a text message when the share has text or has no URI list at all;
     * otherwise the text mime entry is backed by a file URI and is sent as a file.
     */
    private void addTextMessage(Context context, ForwardMessage forwardMessage, String senderAccountId,
            ShareInfo shareInfo, int imagePosition) {
        if (!TextUtils.isEmpty(shareInfo.getText()) || shareInfo.getUriList() == null) {
            addTextMessage(forwardMessage, shareInfo, senderAccountId);
            return;
        }
        addFileMessage(context, forwardMessage, imagePosition, senderAccountId);
    }

    private void addTextMessage(ForwardMessage forwardMessage, ShareInfo shareInfo, String senderAccountId) {
        String shareText = shareInfo.getText();
        MessageItem messageItem = new MessageItem();
        messageItem.setContentType(1);
        messageItem.setSenderAccountId(senderAccountId);
        messageItem.setBody(shareText);
        messageItem.setSentDate(MessageUtils.getTime());
        messageItem.setMsgOpt(1);
        String pattern = "http";
        if (!TextUtils.isEmpty(shareText) && shareText.contains(pattern)) {
            String shareTitle = shareText.substring(0, shareText.indexOf(pattern));
            // 链接前有标题时按网页卡片分享处理
            if (!TextUtils.isEmpty(shareTitle.trim())) {
                String shareUrl = shareText.substring(shareText.indexOf(pattern));
                messageItem.setShareUrl(shareUrl);
                messageItem.setShareTitle(shareTitle);
                messageItem.setBody(shareTitle);
                messageItem.setContentType(19);
            }
        }
        forwardMessage.getMessageItem().add(messageItem);
    }

    /**
     * Plain file message (content type 5) with a single file item whose name and size setFileItem
     * fills for this share index.
     */
    private void addFileMessage(Context context, ForwardMessage forwardMessage, int imagePosition,
            String senderAccountId) {
        MessageItem messageItem = new MessageItem();
        messageItem.setContentType(5);
        messageItem.setSenderAccountId(senderAccountId);
        messageItem.setSentDate(MessageUtils.getTime());
        messageItem.setMsgOpt(1);
        MessageFileItem messageFileItem = messageItem.getFirstMessageFileItem();
        setFileItem(context, forwardMessage, messageFileItem, imagePosition);
        forwardMessage.getMessageItem().add(messageItem);
    }

    /**
     * Video message (content type 3): the URI string becomes the local path and the duration is
     * read from the URI before setFileItem fills name and size; an index past the URI list leaves
     * path and duration unset.
     */
    private void addVideoMessage(Context context, ForwardMessage forwardMessage, int messageIndex,
            String senderAccountId) {
        ShareInfo shareInfo = forwardMessage.getShareInfo();
        if (shareInfo == null) {
            return;
        }
        MessageItem messageItem = new MessageItem();
        messageItem.setSentDate(MessageUtils.getTime());
        messageItem.setContentType(3);
        messageItem.setSenderAccountId(senderAccountId);
        messageItem.setMsgOpt(1);
        MessageFileItem messageFileItem = messageItem.getFirstMessageFileItem();
        CollectionHelper.getValueFromList(shareInfo.getUriList(), messageIndex).ifPresent(uri -> {
            messageFileItem.setFileLocalPath(uri.toString());
            messageFileItem.setFileDuration(FileHelper.getVideoDuration(context, uri));
        });
        messageFileItem.setMsgContentType(3);
        setFileItem(context, forwardMessage, messageFileItem, messageIndex);
        forwardMessage.getMessageItem().add(messageItem);
    }

    /**
     * Adds one file item to an existing image message for the URI at this index; an index past the
     * URI list adds nothing.
     */
    private void addToMessageFileItem(Context context, ForwardMessage forwardMessage, MessageItem messageItem,
            int messageIndex) {
        if (messageItem == null || forwardMessage.getShareInfo() == null) {
            return;
        }
        CollectionHelper.getValueFromList(forwardMessage.getShareInfo().getUriList(), messageIndex).ifPresent(value -> {
            MessageFileItem messageFileItem = new MessageFileItem();
            messageFileItem.setFileLocalPath(value.toString());
            setFileItem(context, forwardMessage, messageFileItem, messageIndex);
            messageItem.getMessageFileItems().add(messageFileItem);
        });
    }

    /**
     * Creates an empty image-group message (content type 21) that addToMessageFileItem fills one
     * item at a time.
     */
    private MessageItem getMessageItem(String senderAccountId) {
        MessageItem messageItem = new MessageItem();
        messageItem.setSentDate(MessageUtils.getTime());
        messageItem.setContentType(21);
        messageItem.setSenderAccountId(senderAccountId);
        messageItem.setMsgOpt(1);
        return messageItem;
    }

    /**
     * Maps the share's info type to a card content type and drops the share when it maps to 0 or
     * carries no third-party info; type 30 builds a long-video card from a file path, every other
     * card type a generic card.
     */
    private void addShareMessage(ForwardMessage forwardMessage, ShareInfo shareInfo, String senderAccountId) {
        int messageType = convertShareToContentType(shareInfo.getInfoType());
        LogUtils.info(TAG, "addShareMessage contentType = " + messageType);
        if (messageType == 0) {
            return;
        }
        ThirdAppShareInfo thirdAppShareInfo = shareInfo.get3rdAppShareInfo();
        if (thirdAppShareInfo == null) {
            LogUtils.error(TAG, "addShareMessage thirdAppShareInfo is null");
            return;
        }
        MessageItem shareMessage = messageType == 30 ?
                constructLongVideoShareMsgItem(messageType, shareInfo, senderAccountId) :
                constructCommShareMsgItem(messageType, shareInfo, senderAccountId);
        forwardMessage.getMessageItem().add(shareMessage);
    }

    /**
     * Generic share card: the item carries title, URL and quick URL, followed by two file items in
     * fixed order, share file type 1 holding description and thumbnail and share file type 2
     * holding app name and icon; a missing thumbnail or icon leaves that image data unset.
     */
    private MessageItem constructCommShareMsgItem(int messageType, ShareInfo shareInfo,
            String senderAccountId) {
        MessageItem messageItem = new MessageItem();
        messageItem.setContentType(messageType);
        messageItem.setSenderAccountId(senderAccountId);
        // ---- 卡片的title和url ----
        ThirdAppShareInfo thirdAppShareInfo = shareInfo.get3rdAppShareInfo();
        if (thirdAppShareInfo == null) {
            LogUtils.error(TAG, "constructCommShareMsgItem get 3rd shareinfo is null");
            return messageItem;
        }
        messageItem.setShareTitle(thirdAppShareInfo.getShareTitle());
        messageItem.setShareUrl(thirdAppShareInfo.getShareUrl());
        messageItem.setShareQuickUrl(thirdAppShareInfo.getShareQuickUrl());
        messageItem.setSentDate(MessageUtils.getTime());
        messageItem.setMsgOpt(1);
        // ---- 卡片的文本描述和封面图片 ----
        MessageFileItem shareContentFileItem = new MessageFileItem();
        shareContentFileItem.setFileNote(thirdAppShareInfo.getShareDescription());
        Optional<byte[]> shareThumbData = thirdAppShareInfo.getShareThumbData();
        if (shareThumbData.isPresent()) {
            shareContentFileItem.setImageData(shareThumbData.get());
        }
        shareContentFileItem.setShareFileType(1);
        messageItem.addMessageFileItem(shareContentFileItem);
        // ---- 卡片的分享应用名称和logo ----
        MessageFileItem shareAppItem = new MessageFileItem();
        shareAppItem.setFileNote(thirdAppShareInfo.getShareAppName());
        Optional<byte[]> shareAppIcon = thirdAppShareInfo.getShareAppIcon();
        if (shareAppIcon.isPresent()) {
            shareAppItem.setImageData(shareAppIcon.get());
        }
        shareAppItem.setShareFileType(2);
        messageItem.addMessageFileItem(shareAppItem);
        return messageItem;
    }

    /**
     * Long-video card: the card data lives in the file at shareInfo's file path, and the single
     * file item gets a timestamped name ending in "_card_data.txt".
     */
    private MessageItem constructLongVideoShareMsgItem(int messageType, ShareInfo shareInfo,
            String senderAccountId) {
        LogUtils.info(TAG, "constructHwVideoShareMsgItem");
        MessageItem messageItem = new MessageItem();
        messageItem.setContentType(messageType);
        messageItem.setSenderAccountId(senderAccountId);
        messageItem.setContentType(30);
        messageItem.setSentDate(MessageUtils.getTime());
        final String shareCardContentFileName = System.currentTimeMillis() + "_card_data.txt";
        final String filePath = shareInfo.getFilePath();
        if (!TextUtils.isEmpty(filePath)) {
            // The share's URI list is changed in place, so anything reading shareInfo.getUriList()
            // afterwards sees the extra entry.
            shareInfo.getUriList().add(Uri.parse(filePath));
        }
        MessageFileItem messageFileItem = new MessageFileItem();
        messageFileItem.setFileLocalPath(filePath);
        messageFileItem.setFileName(shareCardContentFileName);
        List<MessageFileItem> fileItemList = new ArrayList<>();
        fileItemList.add(messageFileItem);
        messageItem.setMessageFileItems(fileItemList);
        return messageItem;
    }

    /**
     * 分享多文件消息
     *
     * @param shareInfo 分享信息
     * @param members 联系人列表
     * @param groupViewItemList 群组列表
     * @param context 上下文
     */
    public void shareToSendMessage(final ShareInfo shareInfo, final List<Member> members,
            final List<SelectorGroup> groupViewItemList, Context context) {
        // Builds one message item from the chosen members or groups, stores it as the current
        // item, then converts and sends every URI; getHwMessageDataFromUri reads mMessageItem and
        // isGroup through getSendFileEntity, so setMessageItem has to run first.
        LogUtils.info(TAG, "shareToSendMessage");
        if (shareInfo == null || shareInfo.getUriList() == null || shareInfo.getUriList().isEmpty()) {
            LogUtils.info(TAG, "shareToSendMessage uri is null.");
            return;
        }
        Optional<MessageItem> messageItem = MessageUtils.createmessageItem(members, groupViewItemList);
        if (!messageItem.isPresent()) {
            LogUtils.error(TAG, "shareToSendMessage: invalid messageItem");
            return;
        }
        setMessageItem(messageItem.get());
        List<HwMessageData> msgDataList = getHwMessageDataFromUri(shareInfo.getUriList(),
                shareInfo.getPathList(), shareInfo.getFileNameList(), context);
        sendFileMessage(msgDataList);
    }

    /**
     * Every entity built through this path uses the current mMessageItem and the service type
     * derived from isGroup.
     */
    private HwMessageData getSendFileEntity(List<MessageFileContent> messageFileContentList,
            int messageType) {
        return buildSendFileEntity(mMessageItem, messageFileContentList, messageType,
                getServiceTypeByGroupType());
    }

    /**
     * @param uriList 源文件uri列表
     * @param pathList 源文件列表
     * @param fileNameList fileNameList
     * @param context context
     * @return List of Hwmessgedata
     */
    private List<HwMessageData> getHwMessageDataFromUri(List<Uri> uriList, List<String> pathList,
            List<String> fileNameList, Context context) {
        List<HwMessageData> messageDataList = new ArrayList<>();
        List<MessageFileContent> thumbnailList = new ArrayList<>();
        // count is the 1-based display index within the current image batch, and
        // thumbnailListMessage is the batch message still accepting images, null when a new batch
        // must start.
        int count = 1;
        HwMessageData thumbnailListMessage = null;
        for (int i = 0; i < uriList.size(); i++) {
            Uri uri = uriList.get(i);
            if (uri == null || TextUtils.isEmpty(uri.toString())) {
                continue;
            }
            // Path entries are optional; a given path whose file has size 0 is discarded so
            // getSendParam resolves the file from the URI instead.
            String path = (!CollectionHelper.isEmpty(pathList) && pathList.size() > i) ? pathList.get(i) : "";
            if (!TextUtils.isEmpty(path) && FileUtils.getFileSize(path) == 0L) {
                path = "";
            }
            MessageFileSendParam sendParam = getSendParam(uri,
                    CollectionHelper.getValueFromList(fileNameList, i).orElse(""), path, context).orElse(null);
            if (sendParam == null) {
                continue;
            }
            // fileType was just set by getSendParam; non-images each become a message of their own
            // through fillSendList.
            if (fileType != IMAGE_TYPE) {
                fillSendList(messageDataList, sendParam);
                continue;
            }
            // GIF images above 32,000,000 bytes stay out of image batches: with peer-to-peer
            // support in a chat that is not a group they become one peer-to-peer message,
            // otherwise they are left out of the result.
            if (com.huawei.utils.CommonUtils.isGifFile(sendParam.getPath())
                    && sendParam.getSize() > 32000000L) {
                if (AppConfig.getInstance().isSupportP2pTransfer() && !isGroup) {
                    int messageContentType = getP2pContentTypeByMediaType(sendParam.getMediaType());
                    messageDataList.add(getSendFileEntity(buildMessageFileContent(sendParam), messageContentType));
                }
                continue;
            }
            MessageFileContent fileContent = buildMessageFileContent(sendParam);

            fileContent.setFileDisplayIndex(count++);
            thumbnailList.add(fileContent);
            // The batch message is created with the first image and bound to the live
            // thumbnailList, so later additions to that list grow the same message.
            if (thumbnailListMessage == null) {
                thumbnailListMessage = getSendFileEntity(fileContent, 21);
                thumbnailListMessage.setFileContentList(thumbnailList);
                messageDataList.add(thumbnailListMessage);
            }
            // The ninth image closes the batch: 11 images yield one message with display indices 1
            // to 9 and a second with 1 and 2.
            if (thumbnailList.size() > 0 && thumbnailList.size() % 9 == 0) {
                thumbnailList = new ArrayList<>();
                count = 1;
                thumbnailListMessage = null;
            }
        }
        return messageDataList;
    }

    /**
     * For a share whose last image message holds one image, replaces its local path with a real
     * file path resolved from the URI and records that path and the one-image flag on shareInfo;
     * an unresolvable URI or any other count changes nothing.
     */
    private void setOneImagePath(Context context, ShareInfo shareInfo, MessageItem curMessageItem, Uri uri) {
        if (uri == null) {
            return;
        }
        if (curMessageItem != null
                && curMessageItem.getMessageFileItems() != null
                && curMessageItem.getMessageFileItems().size() == MESSAGE_WITH_ONE_IMAGE) {
            String filePath = FileHelper.getFilePathFromUri(context, uri);
            if (!TextUtils.isEmpty(filePath)) {
                curMessageItem.getMessageFileItems().get(0).setFileLocalPath(filePath);
                shareInfo.setFilePath(filePath);
                shareInfo.setHasOneImage(true);
            }
        }
    }

    /**
     * Fills name and size for one share entry: with a known path the size is read from disk;
     * otherwise the URI is queried, its file renamed if the name holds stripped characters, and
     * any cached copy path saved on shareInfo. The name always comes from fileNameList and is
     * empty when absent.
     */
    private void setFileItem(Context context, ForwardMessage forwardMessage, MessageFileItem fileItem,
            int messageIndex) {
        if (context == null
                || forwardMessage == null
                || forwardMessage.getShareInfo() == null
                || fileItem == null) {
            return;
        }
        ShareInfo shareInfo = forwardMessage.getShareInfo();
        List<Uri> uriList = shareInfo.getUriList();
        List<String> pathList = shareInfo.getPathList();
        List<String> fileNameList = shareInfo.getFileNameList();
        String path = CollectionHelper.getValueFromList(pathList, messageIndex).orElse("");
        String fileName = CollectionHelper.getValueFromList(fileNameList, messageIndex).orElse("");
        // AtomicLong lets the lambda write the size; it stays 0 when the index has no path and no
        // URI.
        AtomicLong fileSize = new AtomicLong();
        if (TextUtils.isEmpty(path)) {
            CollectionHelper.getValueFromList(uriList, messageIndex).ifPresent(value -> {
                FileHelper.FileInfoFromUri fileInfoFromUri = FileHelper.getFileInfoFromUri(context, value);
                parseName(fileInfoFromUri);
                fileSize.set(fileInfoFromUri.getSize());
                String cacheFilePath = fileInfoFromUri.getFilePath();
                if (!TextUtils.isEmpty(cacheFilePath)) {
                    forwardMessage.getShareInfo().setCacheFilePath(cacheFilePath);
                }
            });
        } else {
            fileSize.set(FileUtils.getFileSize(path));
        }
        fileItem.setFileName(fileName);
        fileItem.setFileSize(fileSize.get());
    }

    private HwMessageData getSendFileEntity(MessageFileContent messageFileContent, int messageType) {
        return getSendFileEntity(Collections.singletonList(messageFileContent), messageType);
    }

    /**
     * Location messages: MessageUtils starts the list and fills the shared MessageFileContent from
     * the map data, then a content type 7 entity built from that content is appended last.
     */
    private List<HwMessageData> getLocationSendFile(MapLocationData mapLocationData) {
        MessageFileContent messageFileContent = new MessageFileContent();
        List<HwMessageData> sendFileList = MessageUtils.getLocationSendFile(mapLocationData,
                messageFileContent);
        sendFileList.add(getSendFileEntity(messageFileContent, 7));
        return sendFileList;
    }

    /**
     * 处理语音贴纸
     *
     * @param hwMessageItem 消息
     */
    public void handleAudioEmojiResult(NewPipelineMsgContent hwMessageItem) {
        // Requires a prior setMessageItem; the shared current item is switched to content type 32
        // before conversion, so its content type stays changed after this call.
        if (mMessageItem == null) {
            LogUtils.warn(TAG, "handleAudioEmojiResult: send failed, messageItem is null");
            return;
        }
        mMessageItem.setContentType(32);
        // Service type 8 on the current item is passed to the conversion as isOfficialAccount.
        boolean isOfficialAccount = mMessageItem.getServiceType() == 8;
        HwMessageData hwMessageData = MessageItemUtil.convertToMessageData(mMessageItem,
                isGroup, false, isOfficialAccount);
        hwMessageData.setNewPipelineMsgContent(hwMessageItem);
        // Chats that are not groups always get the delivery flag, and the display flag only when
        // MessageDeliveryHelper reports it enabled; group messages get neither.
        if (!isGroup) {
            if (MessageDeliveryHelper.getInstance().isDisplayEnable()) {
                hwMessageData.setDisplayEnable(1);
            }
            hwMessageData.setDeliveryEnable(1);
        }
        // A message that converted without a recipient is dropped without notice.
        if (TextUtils.isEmpty(hwMessageData.getRecipient())) {
            return;
        }
        HiMsgManagerFactory.getMessageInstance().ifPresent(hwMsgManager -> {
            // 自动登录
            if (hwMsgManager.tryLoginBeforeSendingMessage()) {
                sendMessage(hwMessageData);
            }
        });
    }

    public void handleLocationResult(Intent data) {
        LogUtils.info(TAG, "handleLocationResult");
        // Reads note, path and coordinates from the location picker result; both strings are
        // required, while missing coordinates default to 0.0.
        if (data == null) {
            return;
        }
        Optional<String> fileNote = IntentHelper.getStringExtra(data, "file_note");
        Optional<String> locationPath = IntentHelper.getStringExtra(data, "location_path");
        if (!fileNote.isPresent() || !locationPath.isPresent()) {
            LogUtils.info(TAG, "handleLocationResult: the data is invalid.");
            return;
        }
        double longitude = IntentHelper.getDoubleExtra(data, "longitude", 0.0);
        double latitude = IntentHelper.getDoubleExtra(data, "latitude", 0.0);
        MapLocationData mapLocationData = new MapLocationData();
        mapLocationData.setFileNote(fileNote.get());
        mapLocationData.setLocationPath(locationPath.get());
        mapLocationData.setLongitude(longitude);
        mapLocationData.setLatitude(latitude);
        sendFileMessage(getLocationSendFile(mapLocationData));
    }

    public void handleEmoticonImgResult(MediaEntity emoticonFileData) {
        if (emoticonFileData == null) {
            return;
        }
        // Wraps the single emoticon in a list to reuse the emoticon builder, which only emits
        // entries for image media.
        List<MediaEntity> mediaEntityList = new ArrayList<>();
        mediaEntityList.add(emoticonFileData);
        List<HwMessageData> sendFileList = constructSendEmoticonsData(mediaEntityList);
        sendFileMessage(sendFileList);
    }

    public void handleVideoMsgResult(MediaEntity videoMediaEntity) {
        if (videoMediaEntity == null) {
            return;
        }
        LogUtils.info(TAG, "handle video msg result");
        sendFileMessage(constructSendFileData(Collections.singletonList(videoMediaEntity)));
    }

    /**
     * send file message
     *
     * @param sendList message list
     */
    public void sendFileMessage(List<HwMessageData> sendList) {
        // The first entry serves as the sample for logging and for the thread check; with an empty
        // list the sample is null and the list goes straight to the MTS manager after login.
        LogUtils.info(TAG, "sendFileMessage");
        HwMessageData sampleData = CollectionHelper.getValueFromList(sendList, 0).orElse(null);
        MessageCommonUtils.printSendDataInfo(sampleData, TAG);
        LogUtils.info(TAG, "scenario is:mt_msg_fileUpload");
        // The scenario is updated before the login check, so entries carry it even when sending is
        // abandoned.
        MessageCommonUtils.updateScenario(sendList);
        if (!getMessageManager().map(IMessageManager::tryLoginBeforeSendingMessage).orElse(Boolean.FALSE)) {
            return;
        }
        Optional.ofNullable(HwMtsManager.getInstance()).ifPresent(mtsManager -> {
            // When the sample has no thread yet and service type 11 or 5, the thread lookup and
            // sendFile are handed to ThreadExecutor together so the id is set before the files go
            // out; every other case sends on the calling thread.
            if (sampleData != null && (sampleData.getThreadId() == 0L)
                    && (sampleData.getMsgServiceType() == 11
                        || sampleData.getMsgServiceType() == 5)) {
                ThreadExecutor.getInstance().execute(() -> {
                    updateThreadId(sendList, sampleData);
                    mtsManager.sendFile(sendList);
                });
            } else {
                mtsManager.sendFile(sendList);
            }
        });
    }

    /**
     * 根据文件后缀获取分享文件类型
     *
     * @param filePath 文件路径
     * @return 文件类型
     */
    private int getShareFileType(String filePath) {
        // Suffix type 5 maps to video and 10 to image; every other suffix type is treated as a
        // plain file.
        int suffixType = FileHelper.MimeType.getFileSuffixType(FileUtils.getFileName(filePath));
        if (suffixType == 5) {
            return VIDEO_TYPE;
        }
        if (suffixType == 10) {
            return IMAGE_TYPE;
        }
        return FILE_TYPE;
    }

    /**
     * 把分享信息按文件大小拆分成大文件分享信息和小文件分享信息
     *
     * @param shareInfo 源分享信息
     * @param bigShareInfo 大文件分享信息
     * @param smallShareInfo 小文件分享信息
     * @param context context
     */
    public void convertShareInfoToBigAndSmallShareInfo(ShareInfo shareInfo, ShareInfo bigShareInfo,
            ShareInfo smallShareInfo, Context context) {
        // Null arguments or info type 0 leave both targets untouched.
        if (isParamInvalid(shareInfo, bigShareInfo, smallShareInfo)) {
            return;
        }
        List<Uri> uriList = shareInfo.getUriList();
        List<String> pathList = shareInfo.getPathList();
        List<Uri> bigFileUriList = new ArrayList<>();
        List<String> bigFilePathList = new ArrayList<>();
        List<String> bigFileNameList = new ArrayList<>();
        List<Uri> smallFileUriList = new ArrayList<>();
        List<String> smallFilePathList = new ArrayList<>();
        List<String> smallFileNameList = new ArrayList<>();
        List<String> fileNameList = new ArrayList<>();
        // Splits the URIs into oversized and normal sets by size, duration and type; each file
        // gets a de-duplicated name, and the names of all kept URIs are written back to shareInfo
        // in URI order.
        if (uriList != null) {
            for (int i = 0; i < uriList.size(); i++) {
                Uri uri = uriList.get(i);
                if (uri == null || TextUtils.isEmpty(uri.toString())) {
                    continue;
                }
                // Without a given path the URI is resolved to a file path, which may come back
                // empty and then fails the size checks below.
                String path = (!CollectionHelper.isEmpty(pathList) && pathList.size() > i) ?
                        pathList.get(i) :
                        FileHelper.getFilePathFromUri(context, uri);
                int fileShareType = getShareFileType(path);
                long duration = fileShareType == VIDEO_TYPE ? FileHelper.getVideoDuration(context, uri) : 0;
                String fileName = getNotRepeatFileName(path);
                // Non-images go to the big set when FileHelper.isFileTooBig says so, with duration
                // counted for videos; images go there only as GIFs above 32,000,000 bytes. &&
                // binds tighter than ||, so the two halves are alternatives.
                if (fileShareType != IMAGE_TYPE && FileHelper.isFileTooBig(FileUtils.getFileSize(path), duration, fileShareType == VIDEO_TYPE) ||
                        fileShareType == IMAGE_TYPE && com.huawei.utils.CommonUtils.isGifFile(path) &&
                                FileUtils.getFileSize(path) > 32000000L) {
                    bigFileUriList.add(uri);
                    bigFilePathList.add(path);
                    bigFileNameList.add(fileName);
                } else {
                    smallFileUriList.add(uri);
                    smallFilePathList.add(path);
                    smallFileNameList.add(fileName);
                }
                // Every kept URI adds one name, big or small; URIs skipped as null or empty add
                // none, so the name list then holds fewer entries than uriList.
                fileNameList.add(fileName);
            }
            shareInfo.setFileNameList(fileNameList);
        }
        // Both targets are filled even when uriList is null, then receiving empty lists plus the
        // copied share fields.
        convertCommonShareInfo(shareInfo, bigShareInfo, bigFileUriList, bigFilePathList, bigFileNameList);
        convertCommonShareInfo(shareInfo, smallShareInfo, smallFileUriList, smallFilePathList, smallFileNameList);
    }

    /**
     * 异步把uri列表转换成消息数据列表
     *
     * @param context context
     * @param uriList uri列表
     * @param pathList 文件路径列表
     * @param fileNameList 文件名列表
     * @param listener get file listener
     */
    public void getHwMessageDataFromUri(Context context, final List<Uri> uriList, final List<String> pathList,
            final List<String> fileNameList, GetMsgDataListListener listener) {
        // Empty input or a missing listener returns without calling back; otherwise the conversion
        // runs through ThreadExecutor and the listener is called from that task.
        if (CollectionHelper.isEmpty(uriList) || listener == null) {
            LogUtils.error(TAG, "getHwMessageDataFromUri: invalid input");
            return;
        }
        ThreadExecutor.getInstance().execute(() -> {
            List<HwMessageData> msgFiles = getHwMessageDataFromUri(uriList, pathList, fileNameList, context);
            listener.onGetMsgDataList(msgFiles);
        });
    }

    /**
     * 分享toast信息
     *
     * @param context context
     * @param dataList dataList
     * @param cacheList cacheList
     * @param normalList normalList
     * @return 返回文件信息toast数据
     */
    public String getBigFileToast(Context context, List<HwMessageData> dataList,
            List<HwMessageData> cacheList, List<HwMessageData> normalList) {
        return MessageUtils.getBigFileToast(context, dataList, cacheList, normalList);
    }

    /**
     * 校验分享的文件，超过27个或文件组合不合法时进行toast
     *
     * @param context 上下文
     * @param uriList 分享的uri列表
     * @param mimeTypeList 用于收集各uri的mime type，可为空
     * @param singleShare 是否为拖拽分享
     * @return 输入是否有效
     */
    public boolean isValidInput(Context context, List<Uri> uriList,
            List<String> mimeTypeList, boolean singleShare) {
        // Null context or no URIs fails at once; more than 27 URIs fails with a plural toast and,
        // unless it is a drag share, finishes the activity.
        if (CollectionHelper.isEmpty(uriList) || context == null) {
            LogUtils.info(TAG, "isValidInput: empty list or invalid context");
            return false;
        }
        if (uriList.size() > 27) {
            LogUtils.info(TAG, "isValidInput: size is larger than 27");
            this.showToastMore(context);
            if (!singleShare) {
                ActivityHelper.finishActivity(context);
            }
            return false;
        }
        long bigImageSize = 0L;
        int videoCount = 0;
        int count = 0;
        int imageCount = 0;
        // Each URI is classed as image, video or other by the type the content resolver reports;
        // mimeTypeList, when given, receives each raw type in URI order, null included.
        String[] mimeTypes = new String[]{MIME_TYPE_IMAGE_FILTER, MIME_TYPE_VIDEO_FILTER};
        for (Uri uri : uriList) {
            // File info is queried for every URI, but only its size is used, and only for images.
            FileHelper.FileInfoFromUri info = FileHelper.getFileInfoFromUri(context, uri);
            String type = context.getContentResolver().getType(uri);
            String matchType = Optional.ofNullable(MimeTypeFilter.matches(type, mimeTypes)).orElse("");
            if (matchType.equals(MIME_TYPE_IMAGE_FILTER)) {
                // Drag shares into a group run an extra photo check per image and fail on the
                // first rejected image, before later URIs are looked at.
                if (singleShare && isGroup && !MsgAndMtUtils.checkMsgPhoto(context, uri, "", true)) {
                    return false;
                }
                imageCount++;
                // Size is compared in decimal megabytes: 40,000,000 bytes gives 40.0, above 32, so
                // that size is remembered; only the last oversized image's size is kept, and any
                // non-zero value marks the share as holding an oversized image.
                if (info.getSize() / (1000.0 * 1000) > SELECT_LIMIT_SIZE) {
                    bigImageSize = info.getSize();
                }
            } else if (matchType.equals(MIME_TYPE_VIDEO_FILTER)) {
                videoCount++;
            } else {
                count++;
            }
            Optional.ofNullable(mimeTypeList).ifPresent(list -> list.add(type));
        }
        // Drag shares only check the oversized-image rule; any mix of images, videos and files
        // passes.
        if (singleShare) {
            return !isDragInValidNumber(imageCount, bigImageSize, context);
        }
        if (isInValidNumber(videoCount, count, imageCount, bigImageSize, context)) {
            return false;
        }
        // uriList was already checked as non-empty, so this returns true once the count rules
        // pass.
        return !CollectionHelper.isEmpty(uriList);
    }

    /**
     * Fails when more than one image is shared and at least one is oversized, such as 2 images
     * with one of 40,000,000 bytes; a single large image on its own passes.
     */
    private boolean isDragInValidNumber(int imageCount, long bigImageSize, Context context) {
        if (imageCount > CHOOSE_ONE && bigImageSize != 0L) {
            LogUtils.info(TAG,
                "isInValidNumber: Files larger than %s need to be sent individually. imageNumber = "
                + imageCount + ", bigImageSize more than limit = "
                + (bigImageSize / 1E6 > SELECT_LIMIT_SIZE));
            SelectUtils.show(context, R.string.ms_toast_single_size_cannot_exceed,
                SelectUtils.formatSize(SELECT_LIMIT_SIZE));
            return true;
        }
        return false;
    }

    /**
     * Also logs the start of the split, since this check is the first step of
     * convertShareInfoToBigAndSmallShareInfo.
     */
    private boolean isParamInvalid(ShareInfo shareInfo, ShareInfo bigShareInfo, ShareInfo smallShareInfo) {
        LogUtils.info(TAG, "convertShareInfoToBigAndSmallShareInfo");
        if (shareInfo == null || bigShareInfo == null || smallShareInfo == null) {
            LogUtils.warn(TAG, "convertShareInfoToBigAndSmallShareInfo params in null.");
            return true;
        }
        if (shareInfo.getInfoType() == 0) {
            LogUtils.warn(TAG, "convertShareInfoToBigAndSmallShareInfo shareType is unknow.");
            return true;
        }
        return false;
    }

    /**
     * 分享的文件数量或组合不合法时，toast提醒
     *
     * @param videoCount 视频数量
     * @param fileCount 其他文件数量
     * @param imageCount 图片数量
     * @param overSizeForChat 超过大小限制的图片大小，0表示没有
     * @param context 上下文内容
     * @return true or false
     */
    private boolean isInValidNumber(int videoCount, int fileCount, int imageCount,
            long overSizeForChat, Context context) {
        // Rejects mixing: other files are allowed only when no image or video is present, so 1
        // image with 1 PDF fails here while 3 images pass this step.
        if (!((videoCount == 0 && imageCount == 0) || fileCount == 0)) {
            goToToast(R.string.im_chat_message_image_and_video_with_other_format_files, context);
            return true;
        }
        // At most one non-media file may be shared at a time.
        if (fileCount > CHOOSE_ONE) {
            goToToast(R.string.im_chat_message_multiple_file_sharing, context);
            return true;
        }
        // Several images where one is oversized fail, the same rule isDragInValidNumber applies to
        // drag shares.
        if (imageCount > CHOOSE_ONE && overSizeForChat != 0L) {
            SelectUtils.show(context, R.string.ms_toast_single_size_cannot_exceed,
                    SelectUtils.formatSize(SELECT_LIMIT_SIZE));
            return true;
        }
        return false;
    }

    /**
     * Toasts are skipped for non-activity contexts and finishing activities, and otherwise posted
     * to the UI thread, so callers may invoke this from worker threads.
     */
    private void goToToast(int stringId, Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                activity.runOnUiThread(() -> HiToast.makeHiText(context, stringId,
                        Toast.LENGTH_SHORT).show());
            }
        }
    }

    private void goToToast(String content, Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                activity.runOnUiThread(() -> HiToast.makeHiText(context, content,
                        Toast.LENGTH_SHORT).show());
            }
        }
    }

    /**
     * 转换文件，按大小，类型分开
     *
     * @param src 源文件
     * @param smallFiles 小文件列表
     * @param bigFiles 大文件列表
     * @param thumbnails 缩略图片列表
     * @param otherFiles 其他文件列表
     */
    public void convertFiles(List<HwMessageData> src, List<HwMessageData> smallFiles,
            List<HwMessageData> bigFiles, List<HwMessageData> thumbnails,
            List<HwMessageData> otherFiles) {
        MessageUtils.convertFiles(src, smallFiles, bigFiles, thumbnails, otherFiles);
    }

    /**
     * 文件列表转成大文件列表和小文件列表
     *
     * @param files 源文件列表
     * @param smallFiles 小文件列表
     * @param bigFiles 大文件列表
     */
    public void convertFileListToBigListAndSmallList(List<HwMessageData> files,
            List<HwMessageData> smallFiles, List<HwMessageData> bigFiles) {
        LogUtils.info(TAG, "convertFileListToBigListAndSmallList");
        // Sorts ready entities: image groups (21) always go to small, entities marked -1 are
        // retyped to plain file (5) and go to big, and the rest go to big when
        // FileHelper.isFileTooBig says so, with duration counted for video (3). Null entries are
        // skipped; entities without file content land in small.
        if (files == null || files.size() == 0 || smallFiles == null || bigFiles == null) {
            return;
        }
        for (HwMessageData fileEntity : files) {
            if (fileEntity == null) {
                continue;
            }
            if (fileEntity.getMsgContentType() == 21) {
                smallFiles.add(fileEntity);
                continue;
            }
            if (fileEntity.getMsgContentType() == -1) {
                fileEntity.setMsgContentType(5);
                bigFiles.add(fileEntity);
                continue;
            }
            MessageFileContent contentFileItem = fileEntity.getFileContent();
            boolean fileTooBig = contentFileItem != null
                    && FileHelper.isFileTooBig(contentFileItem.getFileSize(),
                    contentFileItem.getFileDuration(),
                    fileEntity.getMsgContentType() == 3);
            if (fileTooBig) {
                bigFiles.add(fileEntity);
            } else {
                smallFiles.add(fileEntity);
            }
        }
    }

    private void convertCommonShareInfo(ShareInfo src, ShareInfo target, List<Uri> uriList,
            List<String> pathList, List<String> fileNameList) {
        // Copies every share field except the three lists from src, which the caller supplies
        // already split; the mime type list and text are passed to both targets whole.
        LogUtils.info(TAG, "convertCommonShareInfo");
        if (src == null || target == null) {
            LogUtils.warn(TAG, "convertCommonShareInfo params in null.");
            return;
        }
        target.setUriList(uriList);
        target.setPathList(pathList);
        target.setFileNameList(fileNameList);
        target.setInfoType(src.getInfoType());
        target.setImageOrVideo(src.isImageOrVideo());
        target.set3rdAppShareInfo(src.get3rdAppShareInfo());
        target.setCacheFilePath(src.getCacheFilePath());
        target.setFilePath(src.getFilePath());
        target.setHasOneImage(src.isHasOneImage());
        target.setMimeTypeList(src.getMimeTypeList());
        target.setText(src.getText());
    }

    /**
     * Maps share info types 4 to 8 onto card content types 15, 17, 18, 16 and 30 in that order;
     * any other type yields 0, which addShareMessage treats as unsupported.
     */
    private int convertShareToContentType(int shareType) {
        if (shareType == 4) {
            return 15;
        } else if (shareType == 5) {
            return 17;
        } else if (shareType == 6) {
            return 18;
        } else if (shareType == 7) {
            return 16;
        } else if (shareType == 8) {
            return 30;
        }
        return 0;
    }

    /**
     * 展示toast分享多条内容
     *
     * @param context 上下文
     */
    private void showToastMore(Context context) {
        // The quantity passed is 27, so the plural form and the shown number match the limit
        // isValidInput enforces.
        HiToast.toastOnUiThread(context, context.getResources().getQuantityString(
            R.plurals.im_share_chat_media_max,
            27, 27));
    }

    /**
     * Each non-null param becomes its own entity: an image GIF over 32,000,000 bytes gets type -1,
     * which convertFileListToBigListAndSmallList later retypes to 5 and files as big, other images
     * get 21, and the rest take the type for their media kind.
     */
    private List<HwMessageData> buildSendFileData(List<MessageFileSendParam> sendParams) {
        List<HwMessageData> sendFileList = new ArrayList<>();
        if (CollectionHelper.isEmpty(sendParams)) {
            return sendFileList;
        }
        for (MessageFileSendParam param : sendParams) {
            if (param == null) {
                continue;
            }
            int messageContentType;
            if (param.getMediaType() == IMAGE_TYPE) {
                if (com.huawei.utils.CommonUtils.isGifFile(param.getPath()) && param.getSize() > 32000000L) {
                    messageContentType = -1;
                } else {
                    messageContentType = 21;
                }
            } else {
                messageContentType = getContentTypeByMediaType(param.getMediaType());
            }
            sendFileList.add(getSendFileEntity(buildMessageFileContent(param), messageContentType));
        }
        return sendFileList;
    }

    /**
     * 构建发送消息体，并设置多文件上传状态
     *
     * @param messageItem 消息
     * @param messageFileContentList MessageFileContent
     * @param messageType 消息类型
     * @param serviceType serviceType
     * @return HwMessageData
     */
    private HwMessageData buildSendFileEntity(MessageItem messageItem, List<MessageFileContent> messageFileContentList,
            int messageType, int serviceType) {
        HwMessageData messageEntity = new HwMessageData();
        // Common fields come from the message item through MessageUtils; items with service type 8
        // keep that service type and carry the device id and a locale as JSON extra, language "en"
        // with country "US" giving "en_us".
        MessageUtils.setHwMessageData(messageEntity, messageItem, isGroup);
        if (messageItem != null && messageItem.getServiceType() == 8) {
            messageEntity.setMsgServiceType(messageItem.getServiceType());
            OfficialMenuSearchInfo officialMenuSearchInfo = new OfficialMenuSearchInfo();
            officialMenuSearchInfo.setDeviceId(TelephonyUtil.getDeviceId());
            officialMenuSearchInfo.setLocale(
                    Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry().toLowerCase());
            messageEntity.setExtraMsg(JsonUtils.toJson(officialMenuSearchInfo));
        } else {
            messageEntity.setMsgServiceType(serviceType);
        }
        messageEntity.setMsgContentType(messageType);
        // Only image groups (21) take the whole content list; every other type takes just the
        // first content, or none when the list is empty.
        if (messageType == 21) {
            messageEntity.setFileContentList(messageFileContentList);
        } else {
            CollectionHelper.getValueFromList(messageFileContentList, 0).ifPresent(
                    fileItem -> messageEntity.setFileContent(fileItem));
        }
        // Types 2 and 7 have the copy-media flag cleared explicitly; other types keep whatever
        // MessageUtils set.
        if (messageType == 2 || messageType == 7) {
            messageEntity.setIsCopyMedia(false);
        }
        return messageEntity;
    }

    private HwMessageData buildSendFileEntity(MessageItem messageItem, MessageFileContent messageFileContent,
            int messageType, int serviceType) {
        return buildSendFileEntity(messageItem, Collections.singletonList(messageFileContent), messageType,
                serviceType);
    }

    /**
     * Copies path, name, size, dimensions and duration from the param; duration is narrowed from
     * long to int.
     */
    private MessageFileContent buildMessageFileContent(MessageFileSendParam sendParam) {
        MessageFileContent fileContent = new MessageFileContent();
        LogUtils.info(TAG, "buildMessageFileContent path = " + LogUtils.toLogSafeString(sendParam.getPath()));
        fileContent.setFilePath(sendParam.getPath());
        fileContent.setFileDuration((int) sendParam.getDuration());
        fileContent.setFileWidth(sendParam.getWidth());
        fileContent.setFileHeight(sendParam.getHeight());
        fileContent.setFileSize(sendParam.getSize());
        fileContent.setFileName(sendParam.getName());
        return fileContent;
    }

    /**
     * 获取文件参数
     *
     * @param uri uri
     * @param fileName fileName
     * @param path path
     * @param context context
     * @return param
     */
    private Optional<MessageFileHelper.MessageFileSendParam> getSendParam(Uri uri, String fileName,
            String path, Context context) {
        // Resolves a URI to a sendable local file and classifies it, setting fileType as a side
        // effect; URIs failing the user check yield empty, and an unresolvable path or a zero-byte
        // file yields empty with a toast.
        if (uri == null || !FileUtil.checkUserId(uri)) {
            LogUtils.warn(TAG, "getSendParam uri is null or not current user");
            return Optional.empty();
        }
        if (TextUtils.isEmpty(path)) {
            path = FileHelper.getFilePathFromUri(context, uri);
        }
        // Reset before the remaining early returns, so a failed resolution leaves fileType as
        // FILE_TYPE.
        fileType = FILE_TYPE;
        if (TextUtils.isEmpty(path)) {
            goToToast(R.string.msg_file_not_exist, context);
            return Optional.empty();
        }
        // Paths FileHelper rejects are copied from the URI into the documents folder first, and
        // that copy is what gets sized and sent.
        if (!FileHelper.isVaildPath(path)) {
            String targetFilePath = FileHelper.constructDestFile(FileHelper.getDocumentSavePath(),
                    FileUtils.getFileName(path));
            FileHelper.saveFileToLocalFromUri(context, targetFilePath, uri);
            path = targetFilePath;
        }
        String finalFilePath = path;
        long fileSize = FileUtils.getFileSize(finalFilePath);
        if (fileSize == 0) {
            if (context != null) {
                goToToast(context.getString(R.string.im_chat_file_unsupport_zero_size, 0), context);
            }
            return Optional.empty();
        }
        long duration = 0;
        int fileSuffixType = FileHelper.MimeType.getFileSuffixType(FileUtils.getFileName(finalFilePath));
        // Video duration is read from the URI first, falling back to reading the local file when
        // that gives 0.
        if (fileSuffixType == 5) {
            fileType = VIDEO_TYPE;
            duration = FileHelper.getVideoDuration(context, uri);
            if (duration == 0) {
                duration = VideoUtils.getLocalVideoDuration(finalFilePath);
            }
        } else if (fileSuffixType == 10) {
            fileType = IMAGE_TYPE;
        } else {
            LogUtils.info(TAG, "This file is not image and video");
        }
        // An empty caller-supplied name is replaced by the resolved file's own name.
        if (TextUtils.isEmpty(fileName)) {
            fileName = FileUtils.getFileName(finalFilePath);
        }
        // Videos get a VideoMsgFileSendParam carrying the duration; images and plain files get a
        // common param whose media type is fileType.
        return fileType == VIDEO_TYPE ? Optional.of(new VideoMsgFileSendParam(finalFilePath, fileName, fileSize, duration)):
                Optional.of(new CommonMsgFileSendParam(finalFilePath, fileName, fileSize, fileType));
    }

    /**
     * Images are never reported too big here; callers check the GIF size rule for images on their
     * own.
     */
    private static boolean isFileTooBig(MessageFileSendParam fileSendParam) {
        if (fileSendParam == null) {
            return false;
        }
        if (fileSendParam.getMediaType() == IMAGE_TYPE) {
            return false;
        }
        return FileHelper.isFileTooBig(fileSendParam.getSize(), fileSendParam.getDuration(), fileSendParam.getMediaType() == VIDEO_TYPE);
    }

    /**
     * 分享数据列表
     *
     * @param data Intent对象
     * @param mContext  上下文内容
     * @param isHasClipData 是否从ClipData中读取uri
     * @return list hwmessgedata
     */
    public List<HwMessageData> getSendFileDataList(Intent data, Context mContext, boolean isHasClipData) {
        if (data == null) {
            LogUtils.warn(TAG, "getSendFileDataList intent is null.");
            return Collections.emptyList();
        }
        // With clip data, every clip item that has a URI is gathered and converted as one batch;
        // otherwise only the intent's data URI is converted. Missing clip data gives an empty
        // list.
        if (isHasClipData) {
            ClipData chipData = data.getClipData();
            if (chipData == null) {
                LogUtils.warn(TAG, "getSendFileDataList chipData is null.");
                return Collections.emptyList();
            }
            List<Uri> uriList = new ArrayList<>();
            for (int i = 0; i < chipData.getItemCount(); i++) {
                ClipData.Item itemAt = chipData.getItemAt(i);
                if (itemAt != null && itemAt.getUri() != null) {
                    uriList.add(itemAt.getUri());
                }
            }
            return constructSendFilesData(uriList, mContext);
        }
        return getSendFileDataList(data.getData(), mContext);
    }

    /**
     * Entities are keyed by MultipleChoiceSort, so the TreeMap returns images first, then videos,
     * then files, each in selection order; counts and sizes are reported before the values are
     * copied into the result list.
     */
    private List<HwMessageData> constructSendFilesData(@NonNull List<Uri> uriList, Context mContext) {
        Map<MultipleChoiceSort, HwMessageData> constructMessageMap = new TreeMap<>();
        List<MessageFileContent> mediaListForImage = new ArrayList<>();
        int count = 0;
        int lastImageIndex = 0;
        for (int i = 0; i < uriList.size(); i++) {
            Optional<MessageFileSendParam> sendParam = getSendParam(uriList.get(i), "", "", mContext);
            if (sendParam.isPresent()) {
                MessageFileSendParam fileSendParam = sendParam.get();
                MessageFileContent fileContent = buildMessageFileContent(fileSendParam);
                int mediaType = fileSendParam.getMediaType();
                if (mediaType == IMAGE_TYPE) {
                    if (com.huawei.utils.CommonUtils.isGifFile(fileSendParam.getPath())
                            && fileSendParam.getSize() > 32000000L) {
                        // Display index -1 marks a content that is not part of an image batch.
                        fileContent.setFileDisplayIndex(-1);
                        HwMessageData bigGifMessage = getSendFileEntity(fileContent,
                                getContentTypeByMediaType(mediaType));
                        bigGifMessage.setMsgContentType(-1);
                        // Keyed in the picture group at its own index, so it sorts among the image
                        // batches by position.
                        constructMessageMap.put(new MultipleChoiceSort(MultipleChoiceSort.FIRST_PICTURE, i),
                                bigGifMessage);
                    } else {
                        count++;
                        fileContent.setFileDisplayIndex(count);
                        mediaListForImage.add(fileContent);
                        // The ninth image closes the batch, which is keyed by the index of that
                        // closing image; images at indices 0 to 8 form a batch keyed at 8.
                        if (mediaListForImage.size() % 9 == 0) {
                            addImageToSendFileList(constructMessageMap, mediaListForImage,
                                    new MultipleChoiceSort(MultipleChoiceSort.FIRST_PICTURE, i));
                            mediaListForImage = new ArrayList<>();
                            count = 0;
                        }
                        lastImageIndex = i;
                    }
                } else {
                    fileContent.setFileDisplayIndex(-1);
                    int sortType = mediaType == VIDEO_TYPE
                            ? MultipleChoiceSort.SECOND_VIDEO : MultipleChoiceSort.THREE_FILE;
                    constructMessageMap.put(new MultipleChoiceSort(sortType, i),
                            getSendFileEntity(fileContent, getContentTypeByMediaType(mediaType)));
                }
            }
            // On the last URI any partial batch is flushed, keyed by the last image index; this
            // runs even when the last URI itself failed to resolve.
            if (mediaListForImage.size() > 0 && i == uriList.size() - 1) {
                addImageToSendFileList(constructMessageMap, mediaListForImage,
                        new MultipleChoiceSort(MultipleChoiceSort.FIRST_PICTURE, lastImageIndex));
            }
        }
        sendHaInfo(constructMessageMap);
        return new ArrayList<>(constructMessageMap.values());
    }

    /**
     * Batches built from picked URIs are always sent with compression on.
     */
    private void addImageToSendFileList(Map<MultipleChoiceSort, HwMessageData> sendList,
            List<MessageFileContent> mediaListForImage, MultipleChoiceSort sort) {
        HwMessageData filesMessage = getSendFileEntity(mediaListForImage, 21);
        filesMessage.setFileContentList(mediaListForImage);
        filesMessage.setIsCompressMedia(true);
        sendList.put(sort, filesMessage);
    }

    /**
     * 上报所选图片、视频、文件的数量和大小
     *
     * @param constructMessageMap 待发送的消息
     */
    private void sendHaInfo(Map<MultipleChoiceSort, HwMessageData> constructMessageMap) {
        // Atomic counters let the lambdas accumulate totals; only entities with a non-empty
        // content list are counted, and each content is classed by the group of its map key rather
        // than by its own type.
        AtomicLong imageSize = new AtomicLong(0L);
        AtomicLong videoSize = new AtomicLong(0L);
        AtomicLong otherFileSize = new AtomicLong(0L);
        AtomicInteger imageNum = new AtomicInteger();
        AtomicInteger videoNum = new AtomicInteger();
        AtomicInteger otherFileNum = new AtomicInteger();
        constructMessageMap.forEach((sort, messageData) -> {
            List<MessageFileContent> fileContentList = messageData.getFileContentList();
            if (CollectionHelper.isEmpty(fileContentList)) {
                return;
            }
            fileContentList.forEach(fileContent -> {
                if (fileContent == null) {
                    return;
                }
                long size = fileContent.getFileSize();
                int sortType = sort.getFileType();
                if (sortType == MultipleChoiceSort.FIRST_PICTURE) {
                    imageNum.getAndIncrement();
                    imageSize.addAndGet(size);
                } else if (sortType == MultipleChoiceSort.SECOND_VIDEO) {
                    videoNum.getAndIncrement();
                    videoSize.addAndGet(size);
                } else {
                    otherFileNum.getAndIncrement();
                    otherFileSize.addAndGet(size);
                }
            });
        });
        LinkedHashMap<String, String> eventMap = new LinkedHashMap<>();
        eventMap.put("eventImageNum", String.valueOf(imageNum.get()));
        eventMap.put("eventVideoNum", String.valueOf(videoNum.get()));
        eventMap.put("eventFileNum", String.valueOf(otherFileNum.get()));
        eventMap.put("eventFileTotalNum", String.valueOf(imageNum.get() + videoNum.get() + otherFileNum.get()));
        eventMap.put("eventImageSize", String.valueOf(imageSize.get()));
        eventMap.put("eventVideoSize", String.valueOf(videoSize.get()));
        eventMap.put("eventFileSize", String.valueOf(otherFileSize.get()));
        eventMap.put("eventFileTotalSize", String.valueOf(imageSize.get() + videoSize.get() + otherFileSize.get()));
        HaHelper.onEvent("1041", eventMap);
    }

    public List<HwMessageData> getSendFileDataList(Uri uri, Context mContext) {
        return getSendFileDataList(uri, "", mContext);
    }

    public List<HwMessageData> getSendFileDataList(Uri uri, String fileName, Context context) {
        // A URI that cannot be resolved yields an empty mutable list.
        Optional<MessageFileHelper.MessageFileSendParam> sendParam = getSendParam(uri, fileName, "", context);
        if (!sendParam.isPresent()) {
            return new ArrayList<>();
        }
        MessageFileHelper.MessageFileSendParam fileSendParam = sendParam.get();
        List<MessageFileHelper.MessageFileSendParam> sendParamList = new ArrayList<>();
        sendParamList.add(fileSendParam);
        return buildSendFileData(sendParamList);
    }

    public List<HwMessageData> getSendFileDataList(String path, String fileName, int mediaType) {
        // Builds one type-21 entity per stored contact template (service 5) and per group template
        // (service 7) for the same file; a null template list contributes nothing, and each entity
        // gets its own content built from the same values.
        long fileSize = FileUtils.getFileSize(path);
        List<HwMessageData> sendList = new ArrayList<>();
        Optional.ofNullable(mContactMessageItemList)
            .ifPresent(contactItemList -> {
                sendList.addAll(contactItemList.stream()
                    .map(item -> buildSendFileEntity(item,
                        buildMessageFileContent(new CommonMsgFileSendParam(path, fileName, fileSize, mediaType)),
                        21, MESSAGE_SERVICE_TYPE_SIGNAL_MULTIPLE))
                    .collect(Collectors.toList()));
                });
        Optional.ofNullable(mGroupMessageItemList)
            .ifPresent(groupItemList -> {
                sendList.addAll(groupItemList.stream()
                    .map(item -> buildSendFileEntity(item,
                        buildMessageFileContent(new CommonMsgFileSendParam(path, fileName, fileSize, mediaType)),
                        21, MESSAGE_SERVICE_TYPE_GROUP))
                    .collect(Collectors.toList()));
                });
        return sendList;
    }

    /**
     * 获取媒体信息列表
     *
     * @param data 媒体数据
     * @return 媒体数据
     */
    public List<MediaEntity> getMediaData(Intent data) {
        LogUtils.info(TAG, "getMediaData");
        // Parses the picker's JSON list stored under the key "selected media"; a null parse result
        // is replaced by an empty list.
        List<MediaEntity> mediaEntityList = JsonUtils.fromJson(
                IntentHelper.getStringExtra(data, "selected media").orElse(""),
                new ListTypeToken().getType());
        if (mediaEntityList == null) {
            mediaEntityList = new ArrayList<>();
        }
        LogUtils.info(TAG, "mediaEntityList " + mediaEntityList.size());
        return mediaEntityList;
    }

    /**
     * 发送拟人化卡片消息
     *
     * @param fileMessagePath 文件路径
     * @param messageItem     消息信息
     */
    public void sendPersonificationCard(final String fileMessagePath, @NonNull MessageItem messageItem) {
        // Sends the file as one content type 29 entity carrying the item's body, device type and
        // chat type and marked read; an empty path or a zero-byte file sends nothing.
        if (TextUtils.isEmpty(fileMessagePath)) {
            LogUtils.info(TAG, "filePath is empty.");
            return;
        }
        long fileSize = FileUtils.getFileSize(fileMessagePath);
        // fileType in this log is whatever the last resolution left behind, not the kind of this
        // file.
        LogUtils.info(TAG, "getSendFileDataList, type:" + fileType + ", size:" + fileSize);
        if (fileSize == 0) {
            LogUtils.error(TAG, "file size is zero");
            return;
        }
        CommonMsgFileSendParam sendParam = new CommonMsgFileSendParam(
                fileMessagePath, FileUtils.getFileName(fileMessagePath), fileSize, FILE_TYPE);
        List<MessageFileSendParam> sendParams = new ArrayList<>();
        sendParams.add(sendParam);
        List<HwMessageData> sendList = new ArrayList<>();
        for (MessageFileSendParam fileParam : sendParams) {
            int messageContentType = 29;
            HwMessageData messageParams = getSendFileEntity(buildMessageFileContent(fileParam), messageContentType);
            messageParams.setTextContent(messageItem.getBody());
            messageParams.setRecipientDevType(messageItem.getDeviceType());
            messageParams.setChatType(messageItem.getChatType());
            messageParams.setRead(1);
            sendList.add(messageParams);
        }
        sendFileMessage(sendList);
    }

    public void sendRedPktMsg(NewPipelineMsgContent newPipelineMsgContent, List<MessageFileContent> fileContentList) {
        // Requires a prior setMessageItem; the shared current item is switched to content type 35
        // and msgOpt 19 before conversion, so both stay changed afterwards.
        if (mMessageItem == null) {
            LogUtils.warn(TAG, "handleAudioEmojiResult: send failed, messageItem is null");
            return;
        }
        mMessageItem.setContentType(35);
        boolean isOfficialAccount = mMessageItem.getServiceType() == 8;
        mMessageItem.setMsgOpt(19);
        HwMessageData hwMessageData = MessageItemUtil.convertToMessageData(mMessageItem, isGroup, false, isOfficialAccount);
        hwMessageData.setNewPipelineMsgContent(newPipelineMsgContent);
        if (!isGroup) {
            hwMessageData.setDeliveryEnable(1);
        }
        if (TextUtils.isEmpty(hwMessageData.getRecipient())) {
            return;
        }
        HiMsgManagerFactory.getMessageInstance().ifPresent(hwMsgManager -> {
            // 自动登录
            if (hwMsgManager.tryLoginBeforeSendingMessage()) {
                // When the message has no thread and service type 11 or 5, the thread lookup and
                // send run together through ThreadExecutor, and a lookup result of 0 is not
                // written onto the message.
                if (hwMessageData.getThreadId() == 0L
                        && (hwMessageData.getMsgServiceType() == 11
                        || hwMessageData.getMsgServiceType() == 5)) {
                    ThreadExecutor.getInstance().execute(() -> {
                        long threadId = MessageDbHelper.queryAndUpdateThreadType(hwMessageData.getRecipientPhoneNumber(), 0);
                        if (threadId != 0) {
                            hwMessageData.setThreadId(threadId);
                        }
                        sendRedPkt(newPipelineMsgContent, fileContentList, hwMessageData);
                    });
                } else {
                    sendRedPkt(newPipelineMsgContent, fileContentList, hwMessageData);
                }
            }
        });
    }

    /**
     * 把图片分享给多个联系人和群组
     *
     * @param filePath     文件路径
     * @param receivers 接收者列表
     * @param selectedGroupItems 分组条目
     */
    public void shareToSendMessage(final String filePath, final List<Member> receivers,
            final List<SelectorGroup> selectedGroupItems) {
        // Shares one image file to several chats: the group and contact templates are rebuilt from
        // the selections, one entity per recipient is created, and entities go out in one list.
        LogUtils.info(TAG, "shareToSendMessage");
        if (!com.huawei.utils.CommonUtils.isValidImg(filePath)) {
            LogUtils.info(TAG, "shareToSendMessage filePath is null.");
            return;
        }
        mGroupMessageItemList = new ArrayList<>();
        mContactMessageItemList = new ArrayList<>();
        if (selectedGroupItems != null && !selectedGroupItems.isEmpty()) {
            selectedGroupItems.forEach(group -> {
                Optional<MessageItem> groupItemOptional = MessageItemUtil.createNormalMessageForGroup(group);
                groupItemOptional.ifPresent(mGroupMessageItemList::add);
            });
        }
        if (receivers != null && !receivers.isEmpty()) {
            receivers.forEach(item -> {
                Optional<MessageItem> contactItemOptional = MessageItemUtil.createNormalMessageForContact(item);
                contactItemOptional.ifPresent(mContactMessageItemList::add);
            });
        }
        List<HwMessageData> sendList = getSendFileDataList(filePath, FileUtils.getFileName(filePath), IMAGE_TYPE);
        if (!sendList.isEmpty()) {
            sendList.forEach(shareMsgData -> shareMsgData.setIsCopyMedia(true));
            // Every entity is flagged to copy media except the first, which keeps the flag
            // cleared.
            sendList.get(0).setIsCopyMedia(false);
        }
        sendFileMessage(sendList);
    }

    /**
     * 分享长视频卡片消息
     *
     * @param shareInfo       第三方信息
     * @param receivers 联系人
     * @param selectedGroupItems 所需组别信息集合
     */
    public void shareToSendLongVideoMessage(final ShareInfo shareInfo, final List<Member> receivers,
            final List<SelectorGroup> selectedGroupItems) {
        LogUtils.info(TAG, "shareToSendLongVideoMessage");
        // Requires a non-empty URI list and a valid local card file at shareInfo's file path.
        if (shareInfo == null || shareInfo.getUriList() == null || shareInfo.getUriList().isEmpty()) {
            LogUtils.info(TAG, "shareToSendMessage uri is null.");
            return;
        }
        String localPath = shareInfo.getFilePath();
        if (!com.huawei.utils.CommonUtils.isValidLocalPath(localPath)) {
            LogUtils.error(TAG, "invalid file path: " + localPath);
            return;
        }
        long fileSize = FileUtils.getFileSize(localPath);
        List<HwMessageData> sendList = new ArrayList<>();
        // createmessageItem returns at most one item, which becomes the current item and yields
        // one type-30 entity titled from the third-party share title.
        MessageUtils.createmessageItem(receivers, selectedGroupItems).ifPresent(item -> {
            setMessageItem(item);
            HwMessageData messageData =
                    getSendFileEntity(buildMessageFileContent(new CommonMsgFileSendParam(
                                    localPath, FileUtils.getFileName(localPath), fileSize)),
                            30);
            // The third-party info is read without a null check, so shares taking this path must
            // carry it.
            messageData.setTextContent(shareInfo.get3rdAppShareInfo().getShareTitle());
            messageData.setRecipientDevType(item.getDeviceType());
            messageData.setChatType(item.getChatType());
            sendList.add(messageData);
        });
        // An empty list still reaches sendFileMessage when no item could be built, so login is
        // attempted regardless.
        sendFileMessage(sendList);
    }

    /**
     * 多文件消息发送
     *
     * @param shareInfo    包括的数据
     * @param receivers member条目
     * @param selectedGroupItems 群消息条目
     * @param context context
     */
    public void shareToMultipleRecipients(final ShareInfo shareInfo, final List<Member> receivers,
            final List<SelectorGroup> selectedGroupItems, Context context) {
        // Works like the single-image share but for any URIs: each resolved file is fanned out to
        // every recipient template, and every entity is flagged to copy media.
        LogUtils.info(TAG, "shareToMultipleRecipients");
        if (shareInfo == null || shareInfo.getUriList() == null || shareInfo.getUriList().isEmpty()) {
            LogUtils.info(TAG, "shareToMultipleRecipients uri is null.");
            return;
        }
        mGroupMessageItemList = new ArrayList<>();
        mContactMessageItemList = new ArrayList<>();
        if (selectedGroupItems != null && !selectedGroupItems.isEmpty()) {
            selectedGroupItems.forEach(group -> {
                Optional<MessageItem> groupItemOptional = MessageItemUtil.createNormalMessageForGroup(group);
                groupItemOptional.ifPresent(mGroupMessageItemList::add);
            });
        }
        if (receivers != null && !receivers.isEmpty()) {
            receivers.forEach(item -> {
                Optional<MessageItem> contactItemOptional = MessageItemUtil.createNormalMessageForContact(item);
                contactItemOptional.ifPresent(mContactMessageItemList::add);
            });
        }
        List<HwMessageData> sendList = getHwMessageDataListFromUri(shareInfo.getUriList(),
                shareInfo.getPathList(), shareInfo.getFileNameList(), context);
        if (!sendList.isEmpty()) {
            sendList.forEach(shareMsgData -> shareMsgData.setIsCopyMedia(true));
        }
        sendFileMessage(sendList);
    }

    /**
     * Per URI, resolves the file and picks a content type: images get 21 unless a GIF over
     * 32,000,000 bytes can go peer-to-peer, and other files switch to the peer-to-peer type when
     * too big, both only with P2P support outside groups. Images are not batched here; each file
     * becomes one entity per recipient.
     */
    private List<HwMessageData> getHwMessageDataListFromUri(List<Uri> uriList, List<String> pathList,
            List<String> fileNameList, Context context) {
        List<HwMessageData> shareMsgDataList = new ArrayList<>();
        for (int i = 0; i < uriList.size(); i++) {
            Uri uri = uriList.get(i);
            if (uri == null || TextUtils.isEmpty(uri.toString())) {
                continue;
            }
            String path = (!CollectionHelper.isEmpty(pathList) && pathList.size() > i) ? pathList.get(i) : "";
            if (!TextUtils.isEmpty(path) && FileUtils.getFileSize(path) == 0L) {
                path = "";
            }
            MessageFileSendParam sendParam = getSendParam(uri,
                    CollectionHelper.getValueFromList(fileNameList, i).orElse(""), path, context).orElse(null);
            if (sendParam == null) {
                continue;
            }
            int messageContentType;
            if (fileType == IMAGE_TYPE) {
                if (com.huawei.utils.CommonUtils.isGifFile(sendParam.getPath()) && sendParam.getSize() > 32000000L
                        && AppConfig.getInstance().isSupportP2pTransfer() && !isGroup) {
                    messageContentType = getP2pContentTypeByMediaType(sendParam.getMediaType());
                } else {
                    messageContentType = 21;
                }
            } else {
                if (AppConfig.getInstance().isSupportP2pTransfer() && !isGroup && isFileTooBig(sendParam)) {
                    messageContentType = getP2pContentTypeByMediaType(sendParam.getMediaType());
                } else {
                    messageContentType = getContentTypeByMediaType(sendParam.getMediaType());
                }
            }
            shareMsgDataList.addAll(getSendFileEntities(buildMessageFileContent(sendParam), messageContentType));
        }
        return shareMsgDataList;
    }

    /**
     * Builds one entity per contact template with service 5, then one per group template with
     * service 7; all of them hold the same fileContent object, so a later change to it shows up in
     * every entity.
     */
    private List<HwMessageData> getSendFileEntities(MessageFileContent fileContent, int messageContentType) {
        List<HwMessageData> shareMsgDataList = new ArrayList<>();
        Optional.ofNullable(mContactMessageItemList).ifPresent(contactItemList -> {
            shareMsgDataList.addAll(contactItemList.stream()
                    .map(item -> buildSendFileEntity(item, fileContent, messageContentType,
                            MESSAGE_SERVICE_TYPE_SIGNAL_MULTIPLE))
                    .collect(Collectors.toList()));
        });
        Optional.ofNullable(mGroupMessageItemList).ifPresent(groupItemList -> {
            shareMsgDataList.addAll(groupItemList.stream()
                    .map(item -> buildSendFileEntity(item, fileContent, messageContentType,
                            MESSAGE_SERVICE_TYPE_GROUP))
                    .collect(Collectors.toList()));
        });
        return shareMsgDataList;
    }

    /**
     * 获取分享文件大小
     *
     * @param filePathList filePathList
     * @return 返回分享文件大小
     */
    public long getShareBigFileSize(List<String> filePathList) {
        LogUtils.info(TAG, "getShareBigFileSize");
        // An empty or null list returns -1, which sets "no input" apart from a real total of 0;
        // empty paths inside the list add nothing.
        if (CollectionHelper.isEmpty(filePathList)) {
            LogUtils.info(TAG, "getShareBigFileSize uriList is null.");
            return -1L;
        }
        long bigFileSize = 0L;
        for (int i = 0; i < filePathList.size(); i++) {
            String filePath = filePathList.get(i);
            if (!TextUtils.isEmpty(filePath)) {
                bigFileSize += FileUtils.getFileSize(filePath);
            }
        }
        return bigFileSize;
    }

    public long getShareBigFileSize(final ShareInfo shareInfo, Context context) {
        LogUtils.info(TAG, "getShareBigFileSize");
        // Resolves each URI, replacing it in shareInfo's list with the URI FileHelper reports, and
        // rebuilds shareInfo's path list in step; the return value is the summed size of files
        // FileHelper deems too big, or -1 when there are no URIs.
        if (shareInfo == null || shareInfo.getUriList() == null || shareInfo.getUriList().isEmpty()) {
            LogUtils.info(TAG, "getShareBigFileSize uri is null.");
            return -1;
        }
        List<Uri> uriList = shareInfo.getUriList();
        List<String> pathList = new ArrayList<>();
        // The first check already guarantees a non-empty list, so this branch does not trigger
        // after it.
        if (CollectionHelper.isEmpty(uriList)) {
            LogUtils.info(TAG, "getShareBigFileSize uriList is null.");
            return -1;
        }
        long bigFileSize = 0L;
        for (int i = 0; i < uriList.size(); i++) {
            Uri uri = uriList.get(i);
            if (uri == null || TextUtils.isEmpty(uri.toString())) {
                pathList.add("");
                continue;
            }
            FileHelper.FileInfoFromUri fileInfo = FileHelper.getFileInfoFromUri(context, uri);

            String uriString = fileInfo.getUri();
            if (!TextUtils.isEmpty(uriString)) {
                uri = Uri.parse(uriString);
                uriList.set(i, uri);
            }

            String fileName = FileUtils.getFileName(fileInfo.getName());
            int fileSuffixType = FileHelper.MimeType.getFileSuffixType(fileName);
            // Only video is detected here; images are sized as plain files, and fileType is left
            // holding the last file's kind.
            fileType = FILE_TYPE;
            long duration = 0;
            if (fileSuffixType == 5) {
                fileType = VIDEO_TYPE;
                duration = FileHelper.getVideoDuration(context, uri);
            }

            String path = !TextUtils.isEmpty(fileInfo.getFilePath()) ? fileInfo.getFilePath() : FileHelper.getFilePathFromUri(context, uri);
            // Keeps indexes aligned: every URI adds exactly one path entry, "" when there is no
            // usable non-empty file.
            if (!TextUtils.isEmpty(path) && FileUtils.getFileSize(path) != 0) {
                pathList.add(path);
            } else {
                pathList.add("");
            }
            final int finalFileType = fileType;
            final long finalDuration = duration;
            if (FileHelper.isFileTooBig(fileInfo.getSize(), finalDuration, finalFileType == VIDEO_TYPE)) {
                bigFileSize += fileInfo.getSize();
            }
        }
        shareInfo.setPathList(pathList);
        return bigFileSize;
    }

    /**
     * Peer-to-peer content type: 26 for video and 25 for every other media kind.
     */
    private static int getP2pContentTypeByMediaType(int mediaType) {
        return mediaType == VIDEO_TYPE ? 26 : 25;
    }

    private void fillSendList(List<HwMessageData> sendFileList, MessageFileSendParam sendParam) {
        if (sendFileList == null || sendParam == null) {
            return;
        }
        // Uses the peer-to-peer content type when P2P is supported, the chat is not a group and
        // the file is too big; otherwise the normal type for its media kind.
        if (AppConfig.getInstance().isSupportP2pTransfer() && !isGroup && isFileTooBig(sendParam)) {
            int messageContentType = getP2pContentTypeByMediaType(sendParam.getMediaType());
            sendFileList.add(getSendFileEntity(buildMessageFileContent(sendParam), messageContentType));
        } else {
            sendFileList.add(getSendFileEntity(buildMessageFileContent(sendParam),
                    getContentTypeByMediaType(sendParam.getMediaType())));
        }
    }

    /**
     * Media kind to content type: -1 gives -1, 6 gives 31, file (0) gives 5, image (1) gives 4, 2
     * gives 2, video (3) gives 3, and any other value falls back to 5.
     */
    private static int getContentTypeByMediaType(int mediaType) {
        switch (mediaType) {
            case -1:
                return -1;
            case 6:
                return 31;
            case FILE_TYPE:
                return 5;
            case IMAGE_TYPE:
                return 4;
            case 2:
                return 2;
            case VIDEO_TYPE:
                return 3;
            default:
                return 5;
        }
    }

    /**
     * Wraps a recording as a single media entity of media type 2 with path, duration and waveform,
     * which getContentTypeByMediaType turns into content type 2.
     */
    private List<MediaEntity> getAudioData(AudioEntity audioEntity) {
        LogUtils.info(TAG, "getAudioData");
        MediaEntity mediaEntity = new MediaEntity.Builder().build();
        mediaEntity.setPath(audioEntity.getAudioPath());
        mediaEntity.setDuration(audioEntity.getAudioDuration());
        mediaEntity.setMediaType(2);
        mediaEntity.setAudioWave(audioEntity.getAudioWave());
        List<MediaEntity> mediaEntityList = new ArrayList<>();
        mediaEntityList.add(mediaEntity);
        return mediaEntityList;
    }

    /**
     * 构建表情文件的发送数据
     *
     * @param mediaEntityList 媒体文件列表
     * @return 获取表情文件数据列表
     */
    private List<HwMessageData> constructSendEmoticonsData(List<MediaEntity> mediaEntityList) {
        // Only the first image becomes a message, with content type 6; further images are logged
        // and skipped, and non-image entries are ignored.
        List<HwMessageData> constructMessageList = new ArrayList<>();
        HwMessageData fileMessage = null;
        int count = 1;
        for (MediaEntity mediaEntity : mediaEntityList) {
            if (mediaEntity == null) {
                continue;
            }
            int mediaType = mediaEntity.getMediaType();
            if (mediaType == IMAGE_TYPE) {
                MessageFileContent fileData = getFileMediaData(mediaEntity, count++);
                if (fileMessage == null) {
                    fileMessage = getSendFileEntity(fileData, 6);
                    constructMessageList.add(fileMessage);
                    continue;
                }
                LogUtils.error(TAG, "unsupport type: " + mediaType);
            }
        }
        return constructMessageList;
    }

    /**
     * 获取媒资信息
     *
     * @param mediaEntity 媒资信息
     * @param fileIndex 文件索引
     * @return 媒资信息
     */
    private MessageFileContent getFileMediaData(MediaEntity mediaEntity, int fileIndex) {
        // For videos, dimensions are read from the file and written back onto the entity; if width
        // or height is still 0, the size is measured and the larger of measured and stored value
        // kept, so stored 0x720 with measured 1280x720 gives 1280x720.
        MessageFileContent fileData = new MessageFileContent();
        fileData.setFilePath(mediaEntity.getPath());
        fileData.setFileName(FileUtils.getFileName(mediaEntity.getPath()));
        fileData.setFileDuration((int) mediaEntity.getDuration());
        if (mediaEntity.isVideo()) {
            Size videoSize = VideoUtils.getVideoSize(mediaEntity.getPath());
            if (videoSize.getWidth() > 0 && videoSize.getHeight() > 0) {
                mediaEntity.setWidth(videoSize.getWidth());
                mediaEntity.setHeight(videoSize.getHeight());
            }
        }
        if (!TextUtils.isEmpty(mediaEntity.getPath())
                && (mediaEntity.getWidth() == 0 || mediaEntity.getHeight() == 0)) {
            Size srcImageSize = mediaEntity.isVideo()
                    ? VideoUtils.getVideoSize(mediaEntity.getPath())
                    : CaptureUtils.getImageSize(mediaEntity.getPath());
            mediaEntity.setWidth(MathUtils.max(srcImageSize.getWidth(), mediaEntity.getWidth()));
            mediaEntity.setHeight(MathUtils.max(srcImageSize.getHeight(), mediaEntity.getHeight()));
        }
        fileData.setFileWidth(mediaEntity.getWidth());
        fileData.setFileHeight(mediaEntity.getHeight());
        fileData.setThumbPath(mediaEntity.getThumbPath());
        fileData.setThumbName(FileUtils.getFileName(mediaEntity.getThumbPath()));
        fileData.setFileSize(mediaEntity.getSize());
        fileData.setFileDisplayIndex(fileIndex);
        return fileData;
    }

    /**
     * 构建媒资文件的发送数据
     *
     * @param mediaEntityList 媒资文件列表
     * @param isSendOriginMedia 是否发送原图
     * @return 媒资数据列表
     */
    public List<HwMessageData> constructSendFilesData(List<MediaEntity> mediaEntityList,
            boolean isSendOriginMedia) {
        // Builds entities for picked images and videos keyed by list position in a TreeMap, so
        // output follows selection order with each image batch placed at its first image's index.
        // Images batch in nines; media type -1 and videos each become single entities, and other
        // media types are skipped.
        List<MessageFileContent> mediaListForImage = new ArrayList<>();
        List<HwMessageData> constructMessageList;
        Map<Integer, HwMessageData> constructMessageMap = new TreeMap<>();
        if (CollectionHelper.isEmpty(mediaEntityList)) {
            return new ArrayList<>();
        }
        //构建视频和图片的发送数据
        int count = 1;
        int startImageIndex = 0;
        for (int i = 0; i < mediaEntityList.size(); i++) {
            MediaEntity mediaEntity = mediaEntityList.get(i);
            if (mediaEntity == null) {
                continue;
            }
            int mediaType = mediaEntity.getMediaType();
            switch (mediaType) {
                case IMAGE_TYPE:
                    // PICTURE_SIZE_LIMIT is 32,768,000 bytes; in a multi-item pick a larger image
                    // is sent alone as a one-item batch, while a single picked image always joins
                    // the normal path whatever its size.
                    if (mediaEntityList.size() > 1 && mediaEntity.getSize() > PICTURE_SIZE_LIMIT) {
                        constructSendOver32PicData(mediaEntity, constructMessageMap, i,
                                isSendOriginMedia);
                    } else {
                        MessageFileContent fileData = getFileMediaData(mediaEntity, count++);
                        // count is 2 right after the first image of a batch is added, so
                        // startImageIndex records where the batch begins; a batch of images at
                        // positions 3, 4 and 5 is keyed at 3.
                        if (count == 2) {
                            startImageIndex = i;
                        }
                        setShareFileType(mediaEntity, isSendOriginMedia, fileData);
                        mediaListForImage.add(fileData);
                    }
                    // A full batch of nine is emitted and numbering restarts at 1 for the next
                    // batch.
                    if (mediaListForImage.size() > 0 && mediaListForImage.size() % 9 == 0) {
                        addImageToSendFileList(constructMessageMap, mediaListForImage, isSendOriginMedia,
                                startImageIndex, 21);
                        mediaListForImage = new ArrayList<>();
                        count = 1;
                    }
                    break;
                case -1:
                    constructSendBigPicData(i, constructMessageMap, mediaEntity);
                    break;
                case VIDEO_TYPE:
                    constructSendVideoData(constructMessageMap, i, mediaEntity);
                    break;
                default:
                    break;
            }
            // A partial batch is flushed on the last entry, even when that entry was a video or
            // was skipped.
            if (mediaListForImage.size() > 0 && i == mediaEntityList.size() - 1) {
                addImageToSendFileList(constructMessageMap, mediaListForImage, isSendOriginMedia,
                        startImageIndex, 21);
            }
        }
        constructMessageList = new ArrayList<>(constructMessageMap.values());
        return constructMessageList;
    }

    private void setShareFileType(MediaEntity mediaEntity, boolean isSendOriginMedia,
            MessageFileContent fileData) {
        // Non-GIF images get share file type 3 when originals are sent; GIFs and compressed sends
        // keep the default.
        if (mediaEntity != null && fileData != null && isSendOriginMedia && !com.huawei.utils.CommonUtils.isGifFile(mediaEntity, false)) {
            fileData.setShareFileType(3);
        }
    }

    private void addImageToSendFileList(Map<Integer, HwMessageData> sendList,
            List<MessageFileContent> mediaListForImage, boolean isSendOriginMedia, int imageIndex,
            int msgType) {
        // Batches are compressed unless originals were requested, and each is stored under the
        // given position.
        HwMessageData filesMessage = getSendFileEntity(mediaListForImage, msgType);
        filesMessage.setFileContentList(mediaListForImage);
        filesMessage.setIsCompressMedia(!isSendOriginMedia);
        sendList.put(imageIndex, filesMessage);
    }

    private void constructSendBigPicData(int myOrder, Map<Integer, HwMessageData> constructMessageMap,
            MediaEntity mediaEntity) {
        if (mediaEntity == null) {
            return;
        }
        // Media type -1 becomes a single entity of content type -1 with display index -1.
        constructMessageMap.put(myOrder, getSendFileEntity(getFileMediaData(mediaEntity, -1),
                getContentTypeByMediaType(-1)));
    }

    private void constructSendOver32PicData(MediaEntity mediaEntity,
            Map<Integer, HwMessageData> constructMessageMap, int imageIndex,
            boolean isSendOriginMedia) {
        if (mediaEntity == null) {
            return;
        }
        // An oversized image in a multi-item pick goes out as a one-item batch of type 21 at its
        // own position.
        List<MessageFileContent> mediaData = new ArrayList<>();
        mediaData.add(getFileMediaData(mediaEntity, -1));
        addImageToSendFileList(constructMessageMap, mediaData, isSendOriginMedia, imageIndex, 21);
    }

    private void constructSendVideoData(Map<Integer, HwMessageData> constructMessageMap,
            int myOrder, MediaEntity mediaEntity) {
        if (mediaEntity == null) {
            return;
        }
        HwMessageData videoMessageData = getSendFileEntity(getFileMediaData(mediaEntity, -1),
                getContentTypeByMediaType(mediaEntity.getMediaType()));
        constructMessageMap.put(myOrder, videoMessageData);
    }

    private void sendMessage(HwMessageData hwMessageData) {
        // A missing thread id is filled for service types 11 and 5 through ThreadExecutor before
        // sending; here the looked-up id is written even when it is 0.
        if (hwMessageData.getThreadId() == 0L
                && (hwMessageData.getMsgServiceType() == 11 || hwMessageData.getMsgServiceType() == 5)) {
            ThreadExecutor.getInstance().execute(() -> {
                hwMessageData.setThreadId(
                        MessageDbHelper.queryAndUpdateThreadType(hwMessageData.getRecipientPhoneNumber(), 0));
                HwMsgManager.sendMessage(hwMessageData);
            });
        } else {
            HwMsgManager.sendMessage(hwMessageData);
        }
    }

    private void sendRedPkt(NewPipelineMsgContent newPipelineMsgContent, List<MessageFileContent> fileContentList,
            HwMessageData hwMessageData) {
        // MTS red packets with file contents attach the list and go through the MTS file sender;
        // every other case goes through sendMessage with its thread handling.
        if (newPipelineMsgContent.isMts() && fileContentList != null) {
            hwMessageData.setFileContentList(fileContentList);
            HwMtsManager.getInstance().sendFile(Arrays.asList(hwMessageData));
        } else {
            sendMessage(hwMessageData);
        }
    }

    /**
     * 多选文件的排序键，先按类型再按选择顺序
     */
    public static class MultipleChoiceSort implements Comparable<MultipleChoiceSort> {
        /**
         * 图片
         */
        public static final int FIRST_PICTURE = 1;

        /**
         * 视频
         */
        public static final int SECOND_VIDEO = FIRST_PICTURE + 1;

        /**
         * 其他文件
         */
        public static final int THREE_FILE = FIRST_PICTURE + 2;

        /**
         * 文件类型
         */
        private int mFileType;

        /**
         * 文件索引
         */
        private int mFileIndex;

        @Override
        public int compareTo(@NonNull MultipleChoiceSort sortItem) {
            // Orders by group first and index second, so (2, 0) sorts after (1, 8); within one
            // group earlier selections come first.
            if (mFileType == sortItem.mFileType) {
                return mFileIndex - sortItem.mFileIndex;
            } else {
                return mFileType - sortItem.mFileType;
            }
        }

        public MultipleChoiceSort(int mFileType, int mFileIndex) {
            this.mFileType = mFileType;
            this.mFileIndex = mFileIndex;
        }

        public int getFileType() {
            return mFileType;
        }

        public int getFileIndex() {
            return mFileIndex;
        }

        @Override
        public boolean equals(Object obj) {
            // Equality uses the same two fields as compareTo and hashCode, so keys that compare
            // equal are also equal and hash alike.
            if (this == obj) {
                return true;
            }
            if (obj instanceof MultipleChoiceSort) {
                MultipleChoiceSort sort = (MultipleChoiceSort) obj;
                return mFileType == sort.mFileType
                        && mFileIndex == sort.mFileIndex;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Objects.hash(mFileType, mFileIndex);
        }
    }

    /**
     * 媒体列表的json类型
     */
    public static class ListTypeToken extends TypeToken<List<MediaEntity>> {
        /**
         * Private constructor; only code inside this class creates instances, as getMediaData does
         * to pass the list type to the JSON parser.
         */
        private ListTypeToken() {
        }
    }

    /**
     * get file listener
     */
    public interface GetBigFileListener {
        /**
         * 是否大文件
         *
         * @param isBigFile true or false
         */
        void onGetBigFile(boolean isBigFile);
    }

    /**
     * get msg data list listener
     */
    public interface GetMsgDataListListener {
        /**
         * get message data list
         *
         * @param msgDataList list of HwMessageData
         */
        void onGetMsgDataList(List<HwMessageData> msgDataList);
    }

    /**
     * 保存文件结果回调
     */
    public interface SaveMessageFileCallback {
        /**
         * in case file exists in save directory, notify client
         *
         * @param newFileLocalPath file path
         * @param newFileName file name
         */
        void onFileExist(@NonNull String newFileLocalPath, @NonNull String newFileName);

        /**
         * in case move file successfully, notify client to display
         *
         * @param newFileLocalPath file path
         * @param newFileName file name
         */
        void onSaveSuccess(@NonNull String newFileLocalPath, @NonNull String newFileName);
    }

    /**
     * Source-independent description of a file to send; the defaults return empty or zero so
     * implementations override only what they know.
     */
    public interface MessageFileSendParam {
        /**
         * get media type
         *
         * @return media type
         */
        int getMediaType();

        /**
         * get path
         *
         * @return path
         */
        default String getPath() {
            return "";
        }

        /**
         * get name
         *
         * @return name
         */
        default String getName() {
            return "";
        }

        /**
         * get width
         *
         * @return width
         */
        default int getWidth() {
            return 0;
        }

        /**
         * get height
         *
         * @return height
         */
        default int getHeight() {
            return 0;
        }

        /**
         * get duration
         *
         * @return duration
         */
        default long getDuration() {
            return 0;
        }

        /**
         * get file size
         *
         * @return size
         */
        default long getSize() {
            return 0;
        }
    }

    /**
     * Inner (non-static) class, so each instance belongs to a MessageFileHelper; dimensions are
     * looked up once in the constructor.
     */
    public class CommonMsgFileSendParam implements MessageFileSendParam {
        private int mediaType;
        private String path;
        private String name;
        private int width;
        private int height;
        private long size;

        public CommonMsgFileSendParam(String path, String name, long size) {
            this(path, name, size, FILE_TYPE);
        }

        public CommonMsgFileSendParam(String path, String name, long size, int mediaType) {
            this.path = path;
            this.name = name;
            this.size = size;
            this.mediaType = mediaType;
            initValues();
        }

        /**
         * Measures image or video dimensions only for valid local paths; other paths are parsed as
         * URIs and leave width and height at 0, as does any other media kind.
         */
        private void initValues() {
            if (TextUtils.isEmpty(path)) {
                return;
            }
            Size fileSize = null;
            boolean isValidLocalPath = com.huawei.utils.CommonUtils.isValidLocalPath(path);

            Uri uri = null;
            if (!isValidLocalPath) {
                uri = Uri.parse(path);
            }

            if (mediaType == IMAGE_TYPE && uri == null) {
                fileSize = CaptureUtils.getImageSize(path);
            }
            if (mediaType == VIDEO_TYPE && uri == null) {
                fileSize = VideoUtils.getVideoSize(path);
            }
            if (fileSize != null) {
                width = fileSize.getWidth();
                height = fileSize.getHeight();
                LogUtils.info(getTag(), "initValues width:" + width + ", height:" + height);
            }
        }

        @Override
        public int getMediaType() {
            return mediaType;
        }

        @Override
        public String getPath() {
            return path;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getSize() {
            return size;
        }
    }

    /**
     * Adds the duration that the common param reports as 0; getSendParam creates it for files with
     * a video suffix.
     */
    public class VideoMsgFileSendParam extends CommonMsgFileSendParam {
        private long duration;

        public VideoMsgFileSendParam(String path, String name, long size, long duration) {
            super(path, name, size, VIDEO_TYPE);
            this.duration = duration;
        }

        @Override
        public long getDuration() {
            return duration;
        }
    }

    /**
     * 发送第三方应用分享消息
     *
     * @param shareInfo 第三方分享信息
     * @param receiver 接收者
     * @param selectedViewItems 所需组别信息集合
     */
    public void share3rdAppMessageToSend(final ShareInfo shareInfo, final List<Member> receiver,
            final List<SelectorGroup> selectedViewItems) {
        // Builds the current message item from the recipients, then lets ThirdAppShareUtils create
        // one entity for the share's info type; a missing item or entity ends the call without
        // sending.
        if (shareInfo == null) {
            LogUtils.error(TAG, "share3rdAppMessageToSend shareInfo is null.");
            return;
        }
        LogUtils.info(TAG, "share3rdAppMessageToSend: " + shareInfo.getInfoType());
        Optional<MessageItem> messageItem = MessageUtils.createmessageItem(receiver, selectedViewItems);
        if (!messageItem.isPresent()) {
            return;
        }
        setMessageItem(messageItem.get());
        Optional<HwMessageData> dataOptional =
                ThirdAppShareUtils.buildSendMessageData(
                        messageItem.get(), shareInfo.get3rdAppShareInfo(),
                        shareInfo.getInfoType(), getServiceTypeByGroupType());
        if (!dataOptional.isPresent()) {
            LogUtils.error(TAG, "get message data null");
            return;
        }
        List<HwMessageData> sendMessageData = new ArrayList<>();
        sendMessageData.add(dataOptional.get());
        sendFileMessage(sendMessageData);
    }

    /**
     * Group chats use service type 7, all others service type 5.
     */
    private int getServiceTypeByGroupType() {
        if (isGroup) {
            return MESSAGE_SERVICE_TYPE_GROUP;
        } else {
            return MESSAGE_SERVICE_TYPE_SIGNAL_MULTIPLE;
        }
    }

    /**
     * 处理语音result
     *
     * @param audioEntity AudioEntity
     * @param audioMessageSource 音频来源
     */
    public void handleAudioResult(AudioEntity audioEntity, String audioMessageSource) {
        // Sends a recorded audio file as one content type 2 entity; source "0" adds a JSON text
        // payload with the from-glasses flag set on that first entity.
        if (audioEntity == null) {
            return;
        }
        LogUtils.info(TAG, "handleAudioResult");
        List<HwMessageData> sendFileList;
        List<MediaEntity> mediaEntity = getAudioData(audioEntity);
        sendFileList = constructSendFileData(mediaEntity);
        boolean isFromSmartGlass = "0".equals(audioMessageSource);
        if (isFromSmartGlass) {
            AudioMessageSenderEntity audioMessageSenderEntity = new AudioMessageSenderEntity();
            audioMessageSenderEntity.setmIsFromGlasses(true);
            String jsonContent = JsonUtils.toJson(audioMessageSenderEntity);
            sendFileList.get(0).setTextContent(jsonContent);
        }
        sendFileMessage(sendFileList);
    }

    /**
     * One entity per media entity, with no batching and the content type from its media kind;
     * entries must be non-null because each is read directly.
     */
    private List<HwMessageData> constructSendFileData(List<MediaEntity> mediaEntityList) {
        List<HwMessageData> constructMessageList = new ArrayList<>();
        if (CollectionHelper.isEmpty(mediaEntityList)) {
            return constructMessageList;
        }
        HwMessageData filesMessage = null;
        for (int i = 0; i < mediaEntityList.size(); i++) {
            MediaEntity mediaEntity = mediaEntityList.get(i);
            MessageFileContent fileData = new MessageFileContent();
            fileData.setFilePath(mediaEntity.getPath());
            fileData.setFileName(FileUtils.getFileName(mediaEntity.getPath()));
            fileData.setFileDuration((int) mediaEntity.getDuration());
            fileData.setFileWidth(mediaEntity.getWidth());
            fileData.setFileHeight(mediaEntity.getHeight());
            fileData.setThumbPath(mediaEntity.getThumbPath());
            fileData.setThumbName(FileUtils.getFileName(mediaEntity.getThumbPath()));
            fileData.setFileSize(mediaEntity.getSize());
            fileData.setFileSoundWave(mediaEntity.getAudioWave());
            filesMessage = getSendFileEntity(fileData,
                    getContentTypeByMediaType(mediaEntity.getMediaType()));
            constructMessageList.add(filesMessage);
        }
        return constructMessageList;
    }

    public void setChatType(int chatType) {
        mChatType = chatType;
    }

    /**
     * 设置是否是group
     *
     * @param isGroup true or false
     */
    public void setIsGroup(boolean isGroup) {
        // Must be set before entities are built, since it decides the service type, the delivery
        // flags and peer-to-peer eligibility.
        LogUtils.info(TAG, "setIsGroup");
        this.isGroup = isGroup;
    }

    /**
     * 设置消息体信息
     *
     * @param messageItem 消息
     */
    public void setMessageItem(MessageItem messageItem) {
        LogUtils.info(TAG, "setMessageItem");
        // Replaces the shared current item that every getSendFileEntity call and the audio-emoji
        // and red-packet senders read; null is accepted and makes those senders return early.
        mMessageItem = messageItem;
        Optional.ofNullable(mMessageItem).ifPresent(item -> {
            LogUtils.info(TAG, "setMessageItem : MsgOpt " + item.getMsgOpt());
            LogUtils.info(TAG, "setMessageItem : ThreadId " + item.getThreadId());
        });
    }
}
