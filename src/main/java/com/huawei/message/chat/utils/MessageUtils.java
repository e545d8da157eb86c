/*
 * Static helpers for the chat screen. They sort outgoing files against size limits and build the
 * matching toast, read picked media from intent extras, rewrite per-thread JSON config, route drag
 * events into the input bar, and react to headset, Bluetooth and phone-state broadcasts during
 * audio playback. Most helpers take their collaborators (adapter, fragment, views, intents) as
 * arguments and return early on null, so callers need no fixed call order. Shared state lives in
 * singletons (AudioPlayer, MessageFileHelper's group flag) and in one shared-preferences entry
 * holding a pending burning message id. Database queries and emoji lookups run on background
 * executors and return to the UI thread through the fragment's activity before touching views.
 */
package com.huawei.message.chat.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.base.utils.msgthreadpool.MsgThreadExecutor;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.capture.event.VideoAvailableEvent;
import com.huawei.emoticons.emoji.EmojiIconsManager;
import com.huawei.emoticons.entity.EmojiMessageBean;
import com.huawei.hicontacts.utils.ContactsUtils;
import com.huawei.himsg.coordination.ShareInfo;
import com.huawei.himsg.manager.JoinQueryDbHelper;
import com.huawei.himsg.manager.MessageDbHelper;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.MessageQuery;
import com.huawei.himsg.model.ThreadConfigData;
import com.huawei.himsg.selector.bean.SelectorGroup;
import com.huawei.himsg.utils.FileHelper;
import com.huawei.himsg.utils.MessageDeliveryHelper;
import com.huawei.himsg.utils.MsgAndMtUtils;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.util.SelectUtils;
import com.huawei.meetime.location.mapfeature.tool.BrowserNavigator;
import com.huawei.meetime.location.model.MapLocationData;
import com.huawei.meetime.location.tool.MapUtils;
import com.huawei.meetime.platformapi.emoticons.model.AudioEmojiItemBean;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.vendor.widget.MeeTimeEmoticonsEditText;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.adapter.viewholder.ChatTextViewHolder;
import com.huawei.message.chat.manager.ChatAudioEmojiVibratorManager;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.ui.QuickScrollLayoutManager;
import com.huawei.message.chat.ui.audio.AudioPlayView;
import com.huawei.message.chat.ui.inputbar.InputBarWidgetHelper;
import com.huawei.message.officialaccount.common.template.view.OfficialCardFactory;
import com.huawei.preview.DataCache;
import com.huawei.preview.event.MediaQueryEvent;
import com.huawei.preview.event.MediaQueryResultEvent;
import com.huawei.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;
import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.utils.GalleryDbConstants;
import com.huawei.utils.VideoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息工具类
 */
public class MessageUtils {
    public static final int CLICK_TIPS_NONE = 0;

    public static final int CLICK_TIPS_START = 1;

    public static final int CLICK_TIPS_END = 2;

    public static final String THREADID_SESSION_LIST = "threadid_session_list";
    public static final String FIRST_THREE_SESSION_LIST = "first_three_session_list";
    public static final String FIRST_FIVE_SESSION_LIST = "first_five_session_list";
    public static final int MAX_NUMBER_OF_CHATTED_SESSIONS = 5;
    private static final String TAG = "MessageUtils";
    /**
     * Multiplier on the input box's top margin in inputBarContainerOnDrag. The margin is added
     * twice to the edit text height, once for each edge, to widen the vertical drop band.
     */
    private static final int TOP_MARGIN_NUMBER = 2;
    /**
     * Int extra of the ACTION_HEADSET_PLUG broadcast. onHeadsetPlug treats 0, which is also the
     * default when the extra is absent, as unplugged.
     */
    private static final String ACTION_HEADSET_PLUG_STATE = "state";
    /**
     * Package probed by isSupportHwPreview. The only test is whether the package manager returns
     * its PackageInfo.
     */
    private static final String HWPREVIEW_APP_PACKAGE = "com.huawei.hwpreview";
    /**
     * U+2066 and U+2069 are the Unicode bidi controls that open and close a left-to-right isolate.
     * forceLeftToRight puts them around text so digits keep their order inside right-to-left
     * layouts.
     */
    private static final char LEFT_TO_RIGHT_EMBEDDING = '\u2066';
    private static final char POP_DIRECTIONAL_FORMATTING = '\u2069';
    /**
     * Framework dimension looked up by name in the "android" package, because its resource id is
     * not public; see getInternalDimensionSize.
     */
    private static final String STATUS_BAR_HEIGHT_RES_NAME = "status_bar_height";
    /**
     * Fully qualified service class name. isMultiScreenShotServiceRunning compares it with the
     * component class of each running service.
     */
    private static final String MULTI_SCREEN_SHOT_SERVICE =
            "com.huawei.HwMultiScreenShot.MultiScreenShotService";
    /**
     * Package given temporary read access to the FileProvider Uri built in getBmpUriShareToLbs.
     */
    private static final String SMC_SERVICE_PACKAGE = "com.huawei.lbs";

    /**
     * Every member is static, so the private constructor keeps the class from being instantiated.
     */
    private MessageUtils() {
    }

    /**
     * 检测权限回调
     */
    public interface MessageCheckPermissionCallback {
        /**
         * 授权回调
         */
        void onGranted();
    }

    /**
     * Subclass that fixes the generic type List<MediaEntity> so the JSON library can deserialize
     * the "selected media" array in getBmpPathFromInner. The private constructor limits creation
     * to the enclosing class.
     */
    public static class ListTypeToken extends TypeToken<List<MediaEntity>> {
        private ListTypeToken() {
        }
    }

    /**
     * 展示错误码，则不展示错误提示
     *
     * @param messageItems
     *         消息
     * @return Optional<MessageItem>
     */
    public static Optional<MessageItem> checkErrorCode(List<MessageItem> messageItems) {
        // Only the last message in the list decides the result. An error code of 604 or 613 on it
        // returns that item; a null or empty list, a null last item or any other code gives
        // Optional.empty().
        if (messageItems == null || messageItems.size() <= 0) {
            return Optional.empty();
        }
        MessageItem lastMessageItem = messageItems.get(messageItems.size() - 1);
        if (lastMessageItem != null
                && (lastMessageItem.getErrorCode() == 604
                || lastMessageItem.getErrorCode() == 613)) {
            return Optional.of(lastMessageItem);
        }
        return Optional.empty();
    }

    /**
     * 检测预览所需权限，已授权或授权成功后回调
     *
     * @param context
     *         上下文
     * @param callback
     *         授权回调
     */
    public static void checkPermission(Context context, MessageCheckPermissionCallback callback) {
        // A null context or callback returns silently, and the callback is then never called.
        if (context == null || callback == null) {
            return;
        }
        // If every PREVIEW_REQUEST_PERMISSIONS entry is already held, the callback fires
        // synchronously on the caller's thread. Otherwise it fires later from the permission
        // request, and only on grant.
        PermissionManager permissionManager = PermissionManager.getInstance(context);
        List<String> permissions = PermissionContactsUtil.PREVIEW_REQUEST_PERMISSIONS;
        if (!permissionManager.checkRelationPermission(permissions)) {
            PermissionManager.getInstance(context).requestRelatedPermissions(permissions,
                    new CheckPermissionCallback() {
                        @Override
                        public void onDenied(List<String> deniedPermissions) {
                            // Denial ends the flow. The caller's callback is not invoked and
                            // nothing reports the denial back, so any work waiting on the grant
                            // simply does not run.
                            LogUtils.error(TAG, "permission grant fail, do nothing");
                        }

                        @Override
                        public void onGranted() {
                            LogUtils.info(TAG, "onGranted: ");
                            callback.onGranted();
                        }
                    });
        } else {
            callback.onGranted();
        }
    }

    /**
     * 适配曲面屏
     *
     * @param activity
     *         activity
     * @param rootLayout
     *         需要布局
     * @param onSafeInsetsCallback
     *         回调
     */
    public static void adjustCurveScreen(Activity activity, View rootLayout,
            RingUtil.OnSafeInsetsCallback onSafeInsetsCallback) {
        // Runs only on curved-side screens with a non-null layout and activity. RingUtil adjusts
        // the margins of the listed edge-adjacent chat views to the safe insets and receives the
        // optional callback unchanged. An id that is absent from rootLayout adds a null entry to
        // the list.
        if (UiUtils.isCurvedSide() && rootLayout != null && activity != null) {
            List<View> allViews = new ArrayList<>();
            allViews.add(rootLayout.findViewById(R.id.chat_top_header));
            allViews.add(rootLayout.findViewById(R.id.im_chat_new_messages_tips_view));
            allViews.add(rootLayout.findViewById(R.id.chat_edit_mode_bottom));
            allViews.add(rootLayout.findViewById(R.id.animation_layer));
            allViews.add(rootLayout.findViewById(R.id.im_chat_message_hint_cover));
            allViews.add(rootLayout.findViewById(R.id.chat_message_voice_hint));
            allViews.add(rootLayout.findViewById(R.id.chat_message_reply_bottom_view));
            allViews.add(rootLayout.findViewById(R.id.chat_bottom_editview));
            allViews.add(rootLayout.findViewById(R.id.im_stickerlib_view_layout));
            allViews.add(rootLayout.findViewById(R.id.im_chat_function_bt_container));
            allViews.add(rootLayout.findViewById(R.id.im_chat_disable_mask));
            allViews.add(rootLayout.findViewById(R.id.im_chat_full_screen_view_stub));
            allViews.add(rootLayout.findViewById(R.id.chat_bottom_toolbar_list));
            allViews.add(rootLayout.findViewById(R.id.chat_rc_header));
            allViews.add(rootLayout.findViewById(R.id.chat_bottom_voice_view));
            RingUtil.adjustMargin(activity, allViews, onSafeInsetsCallback);
        }
    }

    /**
     * 开始 audio
     *
     * @param adapter
     *         MessageListAdapter
     */
    public static void audioContinuePlay(MessageListAdapter adapter) {
        if (adapter == null) {
            return;
        }
        // Resumes only while the shared AudioPlayer is idle. The player's remembered audio message
        // id is mapped to an adapter position; -1 means that message is not in the list, and then
        // nothing happens.
        if (!AudioPlayer.getInstance().isPlaying()) {
            int position =
                    adapter.getAudioPositionByMessageId(AudioPlayer.getInstance()
                            .getAudioMessageId());
            if (position == -1) {
                return;
            }
            // An empty view result leaves playback stopped and only logs a warning.
            View audioItem = adapter.getMsgItemView(position)
                    .orElse(null);
            if (audioItem != null) {
                AudioPlayView audioView = audioItem.findViewById(R.id.chat_message_audio_play_view);
                if (audioView != null) {
                    // Resuming goes through the row's AudioPlayView rather than through
                    // AudioPlayer directly, so the view that shows the message drives playback.
                    audioView.handleStartPlay(true);
                } else {
                    LogUtils.warn(TAG, "findViewById return null.");
                }
            } else {
                LogUtils.warn(TAG, "getMsgItemView return null.");
            }
        }
    }

    /**
     * 停止消息 audio
     *
     * @param adapter
     *         MessageListAdapter
     */
    public static void audioPausePlay(MessageListAdapter adapter) {
        if (adapter == null) {
            return;
        }
        // Mirror of audioContinuePlay. It acts only while the player is playing, finds the row by
        // the player's audio message id, and pauses by calling handleSingleClick on that row's
        // AudioPlayView. A missing row or view leaves playback running.
        if (AudioPlayer.getInstance().isPlaying()) {
            int position =
                    adapter.getAudioPositionByMessageId(
                            AudioPlayer.getInstance().getAudioMessageId());
            if (position == -1) {
                return;
            }
            adapter.getMsgItemView(position).ifPresent(v -> {
                AudioPlayView audioView = v.findViewById(R.id.chat_message_audio_play_view);
                if (audioView != null) {
                    audioView.handleSingleClick();
                }
            });
        }
    }

    /**
     * 根据 intent 定位消息位置
     *
     * @param intent
     *         intent
     * @param chatFragment
     *         MessageChatFragment
     */
    public static void codeLocate(Intent intent, MessageChatFragment chatFragment) {
        if (intent == null || chatFragment == null) {
            return;
        }
        // Three sources are checked in order, and only the first match acts: a message id when the
        // boolean "id type" extra is set, then a gallery selection list, then a media id. The "id
        // type" branch returns even when "message id" is absent (-1), so the later extras are then
        // ignored.
        if (IntentHelper.getBooleanExtra(intent, "id type", false)) {
            long msgId = IntentHelper.getLongExtra(intent, "message id", -1L);
            LogUtils.info(TAG, "get scroll position msg id:" + msgId);
            if (msgId != -1L) {
                // Scrolling alone sets the send flag to false. The gallery branch below sets it to
                // true because the selected items are handed to handleGallerySelectResult.
                chatFragment.setMsgSendFlag(false);
                chatFragment.scrollToSpecifyPositionView(msgId);
            }
            return;
        }
        ArrayList<String> selectItemList = IntentHelper.getStringArrayListExtra(intent,
                "select-item-list");
        if (selectItemList != null && !selectItemList.isEmpty()) {
            chatFragment.setMsgSendFlag(true);
            chatFragment.handleGallerySelectResult(intent);
            return;
        }
        // An empty media id string is ignored, the same as a missing one.
        IntentHelper.getStringExtra(intent, "media id")
                .ifPresent(mediaId -> {
                    if (!TextUtils.isEmpty(mediaId)) {
                        chatFragment.setMsgSendFlag(false);
                        chatFragment.scrollToSpecifyPositionView(mediaId);
                    }
                });
    }

    /**
     * 遍历文件 type
     *
     * @param msgData
     *         数据
     * @param allSuccessFiles
     *         普通文件数据
     * @param bigFiles
     *         普通文件
     * @param videoBigFiles
     *         视频文件
     * @param gifBigFiles
     *         gif 文件
     */
    public static void convertFiles(List<HwMessageData> msgData,
            List<HwMessageData> allSuccessFiles,
            List<HwMessageData> bigFiles, List<HwMessageData> videoBigFiles,
            List<HwMessageData> gifBigFiles) {
        // Sorts msgData into four caller-owned output lists, which are appended to and never
        // cleared. Any null output list aborts before anything is added. getBigFileToast later
        // turns the three over-limit lists into one message.
        if (msgData == null) {
            LogUtils.warn(TAG, "convertFiles msgData is invalid.");
            return;
        }
        if (allSuccessFiles == null || bigFiles == null || videoBigFiles == null
                || gifBigFiles == null) {
            LogUtils.warn(TAG, "convertFiles params is invalid.");
            return;
        }
        for (HwMessageData messageData : msgData) {
            if (messageData == null) {
                continue;
            }
            // Content type 21 skips all size checks and always counts as sendable.
            if (messageData.getMsgContentType() == 21) {
                allSuccessFiles.add(messageData);
            } else {
                MessageFileContent fileContent = messageData.getFileContent();
                // Type -1 is rewritten in place to 5, so the caller's HwMessageData objects are
                // mutated. These items never reach allSuccessFiles. A GIF larger than 32000000
                // bytes on disk goes to gifBigFiles; everything else, including a null
                // fileContent, goes to bigFiles. Example: a 40000000-byte GIF lands in gifBigFiles
                // and a 1000-byte PNG in bigFiles.
                if (messageData.getMsgContentType() == -1) {
                    messageData.setMsgContentType(5);
                    if (fileContent != null && com.huawei.utils.CommonUtils.isGifFile(
                            fileContent.getFilePath())) {
                        long fileSize = FileUtils.getFileSize(fileContent.getFilePath());
                        if (fileSize > 32000000L) {
                            gifBigFiles.add(messageData);
                            continue;
                        }
                    }
                    bigFiles.add(messageData);
                    continue;
                }

                // For the remaining types, FileHelper.isFileTooBig judges the declared size and
                // duration, with the video flag set only for type 3. Too-big videos go to
                // videoBigFiles and other too-big files to bigFiles. A null fileContent skips the
                // check, and the item counts as sendable.
                boolean isVideo = messageData.getMsgContentType() == 3;
                if (fileContent != null && FileHelper.isFileTooBig(fileContent.getFileSize(),
                        fileContent.getFileDuration(), isVideo)) {
                    if (isVideo) {
                        videoBigFiles.add(messageData);
                    } else {
                        bigFiles.add(messageData);
                    }
                } else {
                    allSuccessFiles.add(messageData);
                }
            }
        }
    }

    /**
     * 消息创建
     *
     * @param contactList
     *         联系人列表
     * @param groupList
     *         group列表
     * @return Optional<MessageItem> 返回 message
     */
    public static Optional<MessageItem> createmessageItem(List<Member> contactList,
            List<SelectorGroup> groupList) {
        // Groups win over contacts. When both lists are non-empty, only groupList.get(0) is used
        // and contacts are ignored; in either case only the first element matters. The isGroup
        // flag on the MessageFileHelper singleton is updated before the item is built. When both
        // lists are empty, the flag keeps its previous value and Optional.empty() is returned.
        Optional<MessageItem> messageItem = Optional.empty();
        if (groupList != null && !groupList.isEmpty()) {
            MessageFileHelper.getInstance().setIsGroup(true);
            messageItem = MessageItemUtil.createNormalMessageForGroup(groupList.get(0));
        } else if (contactList != null && !contactList.isEmpty()) {
            MessageFileHelper.getInstance().setIsGroup(false);
            messageItem = MessageItemUtil.createNormalMessageForContact(contactList.get(0));
        } else {
            LogUtils.error(TAG, "shareToSendMessage members and groups are empty.");
        }
        return messageItem;
    }

    /**
     * 设置消息列表是否允许越界滚动
     *
     * @param listView
     *         界面布局
     * @param isAllow
     *         是否允许
     */
    public static void enableMessageListOverScroll(HwOverScrollLayout listView, boolean isAllow) {
        // Scroll and fling at both the top and bottom edges are switched together with the same
        // value. A null layout is ignored.
        if (listView != null) {
            listView.setBottomOverScrollEnable(isAllow);
            listView.setBottomOverFlingEnable(isAllow);
            listView.setTopOverFlingEnable(isAllow);
            listView.setTopOverScrollEnable(isAllow);
        }
    }

    /***
     * 强制从左到右
     * @param msgContent
     *            消息内容
     * @return String
     */
    public static String forceLeftToRight(String msgContent) {
        // Null and empty strings come back unchanged, so no lone direction marks are produced.
        // Example: "12345" becomes U+2066, then "12345", then U+2069, seven chars in total.
        if (TextUtils.isEmpty(msgContent)) {
            return msgContent;
        }
        return (LEFT_TO_RIGHT_EMBEDDING + msgContent
                + POP_DIRECTIONAL_FORMATTING);
    }

    /**
     * 获取大文件发送的 toast 信息
     *
     * @param context
     *         上下文
     * @param allFailFiles
     *         所有错误文件
     * @param videoFailFiles
     *         视频错误文件
     * @param gifFailFiles
     *         gif 错误文件
     * @return String
     */
    public static String getBigFileToast(Context context, List<HwMessageData> allFailFiles,
            List<HwMessageData> videoFailFiles, List<HwMessageData> gifFailFiles) {
        // Returns an empty string, never null, for invalid input or when all three lists are
        // empty. Callers can therefore test the result with TextUtils.isEmpty before showing a
        // toast.
        if (!ActivityHelper.isValidContext(context) || allFailFiles == null
                || videoFailFiles == null || gifFailFiles == null) {
            LogUtils.warn(TAG, "getBigFileToast params is invalid.");
            return "";
        }
        String toastString = "";
        // A null Resources object also yields the empty string.
        Resources resources = context.getResources();
        if (resources == null) {
            LogUtils.warn(TAG, "getBigFileToast resources is invalid.");
            return toastString;
        }
        // At most one of the seven flags can be true, one for each non-empty combination of the
        // three lists. The all-empty case falls through to the final else. Example: list sizes
        // files 2, video 0, gif 1 make only isFileAndGifExceedTheSizeLimit true.
        boolean isOnlyFileExceedTheSizeLimit = allFailFiles.size() > 0 && videoFailFiles.size() == 0
                && gifFailFiles.size() == 0;
        boolean isOnlyVideoExceedTheSizeLimit = videoFailFiles.size() > 0
                && allFailFiles.size() == 0
                && gifFailFiles.size() == 0;
        boolean isOnlyGifExceedTheSizeLimit = gifFailFiles.size() > 0 && videoFailFiles.size() == 0
                && allFailFiles.size() == 0;
        boolean isFileAndVideoExceedTheSizeLimit =
                allFailFiles.size() > 0 && videoFailFiles.size() > 0 && gifFailFiles.size() == 0;
        boolean isFileAndGifExceedTheSizeLimit =
                allFailFiles.size() > 0 && gifFailFiles.size() > 0 && videoFailFiles.size() == 0;
        boolean isGifAndVideoExceedTheSizeLimit =
                gifFailFiles.size() > 0 && videoFailFiles.size() > 0 && allFailFiles.size() == 0;
        boolean isFileAndGifAndVideoExceedTheSizeLimit =
                allFailFiles.size() > 0 && videoFailFiles.size() > 0 && gifFailFiles.size() > 0;

        // The limits shown in the toast are literal arguments formatted by SelectUtils. They are
        // independent of the checks in convertFiles and FileHelper.isFileTooBig, so the two are
        // kept in step only by hand. Each string resource's placeholders must follow the argument
        // order used in its branch.
        if (isOnlyFileExceedTheSizeLimit) {
            toastString = resources.getString(R.string.msg_toast_largest_file_limit,
                    SelectUtils.formatSize(100L));
        } else if (isOnlyVideoExceedTheSizeLimit) {
            toastString = resources.getString(R.string.msg_toast_largest_video_limit,
                    SelectUtils.formatTime(300000L),
                    SelectUtils.formatSize(100L));
        } else if (isOnlyGifExceedTheSizeLimit) {
            toastString = resources.getString(R.string.msg_toast_largest_gif_limit,
                    SelectUtils.formatSize(32L));
        } else if (isFileAndVideoExceedTheSizeLimit) {
            toastString = resources.getString(R.string.msg_toast_largest_video_and_file_limit,
                    SelectUtils.formatTime(300000L),
                    SelectUtils.formatSize(100L),
                    SelectUtils.formatSize(100L));
        } else if (isFileAndGifExceedTheSizeLimit) {
            toastString = resources.getString(R.string.msg_toast_largest_gif_and_file_limit,
                    SelectUtils.formatSize(100L),
                    SelectUtils.formatSize(32L));
        } else if (isGifAndVideoExceedTheSizeLimit) {
            toastString = resources.getString(R.string.msg_toast_largest_video_and_gif_limit,
                    SelectUtils.formatTime(300000L),
                    SelectUtils.formatSize(100L),
                    SelectUtils.formatSize(32L));
        } else if (isFileAndGifAndVideoExceedTheSizeLimit) {
            toastString = resources.getString(R.string.msg_toast_largest_gif_video_file_limit,
                    SelectUtils.formatTime(300000L),
                    SelectUtils.formatSize(100L),
                    SelectUtils.formatSize(100L),
                    SelectUtils.formatSize(32L));
        } else {
            LogUtils.info(TAG, "showBigFileToast:noting to show.");
        }
        return toastString;
    }

    /**
     * 处理图库返回的图片列表文件
     *
     * @param data
     *         数据
     * @return String
     */
    public static String getBmpPathFromGallery(Intent data) {
        // Takes the path of the first entity from getGalleryData, which always returns a list. An
        // empty selection and a null intent both yield an empty string.
        LogUtils.debug(TAG, "getBmpPathFromGallery");
        if (data == null) {
            LogUtils.error(TAG, "getBmpPathFromGallery: data is null");
            return "";
        }
        List<MediaEntity> mediaEntityList = MessageUtils.getGalleryData(data);
        if (mediaEntityList.isEmpty()) {
            LogUtils.error(TAG, "getBmpPathFromGallery: mediaEntityList is empty");
            return "";
        }

        return mediaEntityList.get(0).getPath();
    }

    /**
     * 处理内置图库返回的图片列表文件
     *
     * @param data
     *         数据
     * @return String
     */
    public static String getBmpPathFromInner(Intent data) {
        LogUtils.debug(TAG, "getBmpPathFromInner");
        if (data == null) {
            LogUtils.error(TAG, "getBmpPathFromInner: data is null");
            return "";
        }
        // The "selected media" extra holds a JSON array of MediaEntity. A missing extra becomes ""
        // and a failed parse becomes an empty list, and both end in an empty path. ListTypeToken
        // supplies the generic List<MediaEntity> type the parser needs.
        List<MediaEntity> mediaEntityList = JsonUtils.fromJson(
                IntentHelper.getStringExtra(data, "selected media").orElse(""),
                new ListTypeToken().getType());
        mediaEntityList = mediaEntityList == null ? new ArrayList<>() : mediaEntityList;

        if (mediaEntityList.isEmpty()) {
            LogUtils.error(TAG, "getBmpPathFromInner: mediaEntityList is empty");
            return "";
        }

        return mediaEntityList.get(0).getPath();
    }

    /**
     * 将截图的 bitmap 文件转换成分享给 LBS 的 Uri
     *
     * @param bmpPath
     *         截图路径
     * @param context
     *         activity
     * @return Uri
     */
    public static Uri getBmpUriShareToLbs(String bmpPath, Context context) {
        // Returns null, not an empty Uri, when the path is empty or the context is null.
        LogUtils.debug(TAG, "getBmpUriShareToLBS");
        if (TextUtils.isEmpty(bmpPath)) {
            LogUtils.error(TAG, "getBmpUriShareToLBS, bmpPath is empty");
            return null;
        }
        if (context == null) {
            LogUtils.error(TAG, "getBmpUriShareToLBS, context is null");
            return null;
        }
        File image = new File(bmpPath);
        // The authority must match a FileProvider declared in the app manifest, and the file must
        // lie under one of its configured paths. Otherwise getUriForFile throws
        // IllegalArgumentException, which this method does not catch.
        Uri imageUri = FileProvider.getUriForFile(context, "com.huawei.meetime.fileprovider",
                image);
        // grant read permission for LBS
        context.grantUriPermission(SMC_SERVICE_PACKAGE, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        LogUtils.debug(TAG, "getBmpUriShareToLBS: grantUriPermission END");
        return imageUri;
    }

    /**
     * Wraps content in left-to-right marks only when ContactsUtils recognises it as a phone number
     * and the default locale lays out right to left. Any other text, or any text in a
     * left-to-right locale, is returned unchanged. Example: "+123456" under an Arabic default
     * locale gains the two isolate marks.
     */
    public static String getConvertContent(String content) {
        boolean isNumber = ContactsUtils.isPhoneNumber(content);
        String result = content;
        Locale locale = Locale.getDefault();
        int direction;
        direction = TextUtils.getLayoutDirectionFromLocale(locale);
        if (isNumber && direction == View.LAYOUT_DIRECTION_RTL) {
            result = forceLeftToRight(result);
        }
        return result;
    }

    /**
     * 处理图库返回的图片列表文件
     *
     * @param data
     *         数据
     * @return List<MediaEntity>
     */
    public static List<MediaEntity> getGalleryData(Intent data) {
        // Prefers "selected-media-item-info", whose entries are JSON MediaItem records converted
        // below. Only when that list is missing or empty does it read "select-item-list", whose
        // entries are already JSON MediaEntity. Entries that do not parse are skipped, and the
        // returned list is always a new, non-null list.
        LogUtils.info(TAG, "getGalleryData");
        List<MediaEntity> mediaEntityList = new ArrayList<>();

        ArrayList<String> mediaItems = IntentHelper.getStringArrayListExtra(data,
                "selected-media-item-info");
        if (mediaItems == null || mediaItems.isEmpty()) {
            ArrayList<String> selectItemList = IntentHelper.getStringArrayListExtra(data,
                    "select-item-list");
            if (selectItemList != null && !selectItemList.isEmpty()) {
                for (int i = 0; i < selectItemList.size(); i++) {
                    CollectionHelper.getValueFromList(selectItemList, i)
                            .ifPresent(selectItem -> {
                                Object value = JsonUtils.fromJson(selectItem, MediaEntity.class);
                                if (value instanceof MediaEntity) {
                                    mediaEntityList.add(((MediaEntity) value));
                                }
                            });
                }
            } else {
                LogUtils.error(TAG, "getGalleryData empty!");
            }
        } else {
            for (int k = 0; k < mediaItems.size(); k++) {
                CollectionHelper.getValueFromList(mediaItems, k)
                        .ifPresent(mItem -> {
                            Object value =
                                    JsonUtils.fromJson(mItem, GalleryDbConstants.MediaItem.class);
                            if (value instanceof GalleryDbConstants.MediaItem) {
                                GalleryDbConstants.MediaItem mditem =
                                        (GalleryDbConstants.MediaItem) value;
                                MediaEntity entity = new MediaEntity
                                        .Builder()
                                        .id(mditem.getId())
                                        .isVideo(mditem.isVideo())
                                        .path(mditem.getFilePath())
                                        .mimeType(mditem.getMimeType())
                                        .duration(mditem.getDuration())
                                        .size(mditem.getLength())
                                        .build();
                                // Media type comes from isVideo alone: 3 for video, 1 otherwise.
                                // The duration set in the builder is then overwritten with the
                                // MediaItem duration times 1000, so 15 becomes 15000.
                                entity.setMediaType(mditem.isVideo() ? 3 : 1);
                                entity.setDuration(mditem.getDuration() * 1000);
                                int degree = mditem.getOrientation();
                                int width = mditem.getWidth();
                                int height = mditem.getHeight();
                                // Width and height are swapped for a 90 or 270 degree orientation,
                                // so the entity carries the displayed dimensions. A 1920 by 1080
                                // item rotated 90 gives width 1080 and height 1920. Other angles,
                                // including 180, keep the stored order.
                                if (degree == 90 || degree == 270) {
                                    int temp = height;
                                    height = width;
                                    width = temp;
                                }
                                entity.setWidth(width);
                                entity.setHeight(height);
                                mediaEntityList.add(entity);
                            }
                        });
            }
        }

        return mediaEntityList;
    }

    /**
     * 获取状态栏高度
     *
     * @return int
     */
    public static int getInternalDimensionSize() {
        // getIdentifier reports a missing resource as 0, hence the > 0 check; the method returns 0
        // in that case. The system Resources are used, so no context is needed.
        int result = 0;
        int resourceId = Resources.getSystem().getIdentifier(STATUS_BAR_HEIGHT_RES_NAME, "dimen",
                "android");
        if (resourceId > 0) {
            result = Resources.getSystem().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /***
     * 获得定位成功后的发送数据
     *
     * @param eventData
     *         数据
     * @param msgFileContent
     *         数据
     * @return List<HwMessageData>
     */
    public static List<HwMessageData> getLocationSendFile(MapLocationData eventData,
            MessageFileContent msgFileContent) {
        // Copies longitude, latitude, note and the location path into msgFileContent, mutating the
        // caller's object. The same path is also used as the file URL, and the file name comes
        // from FileUtils.getFileName of that path. Null arguments leave msgFileContent unchanged.
        LogUtils.info(TAG, "getLocationSendFile");
        List<HwMessageData> messageSendList = new ArrayList<>();
        if (eventData != null && msgFileContent != null) {
            msgFileContent.setLongitude(eventData.getLongitude());
            msgFileContent.setLatitude(eventData.getLatitude());
            msgFileContent.setFileNote(eventData.getFileNote());
            msgFileContent.setFilePath(eventData.getLocationPath());
            msgFileContent.setFileName(FileUtils.getFileName(eventData.getLocationPath()));
            msgFileContent.setFileUrl(eventData.getLocationPath());
        }
        return messageSendList;
    }

    /**
     * 获取引用消息在列表中的位置
     *
     * @param globalMsgId
     *         数据
     * @param messageItemList
     *         数据
     * @return int
     */
    public static int getQuoteGlobalMsgItemPosition(String globalMsgId,
            List<MessageItem> messageItemList) {
        // Linear search that returns the index of the first item with the given global message id.
        // The counter advances before the null check, so null entries still occupy positions: in
        // [A, null, B], B's id returns 2. No match, a null list or an empty list give -1.
        if (messageItemList == null || messageItemList.isEmpty()) {
            return -1;
        }
        int itemPosition = -1;
        for (MessageItem item : messageItemList) {
            itemPosition++;
            if (item != null && TextUtils.equals(item.getGlobalMsgId(), globalMsgId)) {
                return itemPosition;
            }
        }
        return -1;
    }

    /**
     * 获得聊天会话界面输入状态文字
     *
     * @param context
     *         上下文
     * @param receiverStatus
     *         接受状态id
     * @return String
     */
    public static String getRecipientName(Context context, int receiverStatus) {
        // Maps receiverStatus 1 to R.string.im_single_chat_status_typing and 2 to
        // R.string.im_single_chat_status_speaking. Every other value, and a null context, gives an
        // empty string.
        String predictStatus = "";
        if (context == null) {
            return predictStatus;
        }
        if (receiverStatus == 1) {
            predictStatus = context.getString(R.string.im_single_chat_status_typing);
        } else if (receiverStatus == 2) {
            predictStatus = context.getString(R.string.im_single_chat_status_speaking);
        } else {
            LogUtils.info(TAG, "getRecipientName: other condition.");
        }
        return predictStatus;
    }

    /**
     * 获取时间  System.currentTimeMillis
     *
     * @return long
     */
    public static long getTime() {
        // Server time from CaasUtil is preferred; a value of 0 means it is unavailable, and the
        // device clock is used instead.
        return CaasUtil.getCurServerTime() != 0
                ? CaasUtil.getCurServerTime() : System.currentTimeMillis();
    }

    /**
     * threadConfigData 的消除模式设置
     *
     * @param oldThreadConfig
     *         会话配置
     * @param isBurningSwitchOn
     *         消除模式开关
     * @return String
     */
    public static String getUpdatedThreadConfigForBurning(String oldThreadConfig,
            boolean isBurningSwitchOn) {
        // Round-trips the JSON through ThreadConfigData, changing only the burning flag. Null or
        // unparsable input returns an empty string instead of the original config, so a caller
        // that stores the result replaces the old config with "".
        ThreadConfigData threadConfigData =
                JsonUtils.fromJson(oldThreadConfig, ThreadConfigData.class);
        if (threadConfigData == null) {
            LogUtils.warn(TAG, "getUpdatedThreadConfigForBurning:threadConfigData is null.");
            return "";
        }
        threadConfigData.setBurningSwitchOn(isBurningSwitchOn);
        return JsonUtils.toJson(threadConfigData);
    }

    /**
     * 设置悬浮窗位置
     *
     * @param oldThreadConfig
     *         会话配置
     * @param localX
     *         x轴位置
     * @param localY
     *         y轴位置
     * @return String
     */
    public static String getUpdatedThreadConfigForFloatXy(String oldThreadConfig, int localX,
            int localY) {
        // Same round-trip as the burning variant, but it stores the floating window position.
        // Coordinates are stored as given, with no range check.
        ThreadConfigData threadConfigData =
                JsonUtils.fromJson(oldThreadConfig, ThreadConfigData.class);
        if (threadConfigData == null) {
            LogUtils.warn(TAG, "getUpdatedThreadConfigForFloatXy:threadConfigData is null.");
            return "";
        }
        threadConfigData.setLocalX(localX);
        threadConfigData.setLocalY(localY);
        return JsonUtils.toJson(threadConfigData);
    }

    /**
     * 视频保存成功跳转
     *
     * @param eventData
     *         数据
     * @param activity
     *         活动
     * @return Optional<Intent>
     */
    public static Optional<Intent> getVideoMsgResult(VideoAvailableEvent eventData,
            Context activity) {
        // A duration of 0 from VideoUtils counts as a failed recording. A failure toast is posted
        // through toastOnUiThread and no intent is produced, which lets this run off the main
        // thread.
        if (eventData == null || activity == null) {
            return Optional.empty();
        }
        int duration = VideoUtils.getLocalVideoDuration(eventData.getPath());
        LogUtils.info(TAG, "getVideoMsgResult duration : " + duration);
        if (duration == 0) {
            HiToast.toastOnUiThread(activity, R.string.im_message_video_send_failed);
            return Optional.empty();
        }

        // The entity is serialised as a single JSON object under "selected media", the same extra
        // name getBmpPathFromInner reads. The MIME type is fixed to video/mp4 and the media type
        // to 6 whatever the file is, and the size is read from disk at this point.
        MediaEntity mediaEntity = new MediaEntity.Builder().build();
        mediaEntity.setPath(eventData.getPath());
        mediaEntity.setMimeType("video/mp4");
        mediaEntity.setDuration(duration);
        mediaEntity.setMediaType(6);
        long size = FileUtils.getFileSize(eventData.getPath());
        mediaEntity.setSize(size);
        mediaEntity.setAudioWave(eventData.getSoundWave());

        Bundle bundle = new Bundle();
        bundle.putString("selected media", JsonUtils.toJson(mediaEntity));
        Intent resultSelect = new Intent();
        resultSelect.putExtras(bundle);
        return Optional.of(resultSelect);
    }

    /**
     * 处理媒体查询事件
     *
     * @param chatFragment
     *         MessageChatFragment
     * @param eventData
     *         MediaQueryEvent
     */
    public static void handleMediaQueryEvent(MessageChatFragment chatFragment,
            MediaQueryEvent eventData) {
        // Everything, including the null checks, runs on MsgThreadExecutor, so the database query
        // never blocks the caller. The first query uses queryMessageFirst around the current media
        // id; later queries use queryMessageOther with the scroll direction from isScrollToRight.
        MsgThreadExecutor.getInstance().execute(() -> {
            if (eventData == null || chatFragment == null) {
                LogUtils.warn(TAG, "handleMediaQueryEvent params error");
                return;
            }
            List<MessageItem> mediaMsgList;
            if (eventData.isFirstQuery()) {
                mediaMsgList =
                        JoinQueryDbHelper.queryMessageFirst(chatFragment.getThreadId(),
                                chatFragment.getChatType(),
                                eventData.getCurMediaId());
            } else {
                mediaMsgList =
                        JoinQueryDbHelper.queryMessageOther(chatFragment.getThreadId(),
                                chatFragment.getChatType(),
                                eventData.getCurMediaId(), eventData.isScrollToRight());
            }
            if (mediaMsgList == null || mediaMsgList.isEmpty()) {
                LogUtils.info(TAG, "queryMediasInBack : mediaMsgList is null");
                return;
            }
            LogUtils.info(TAG, "queryMediasInBack : mediaMsgList size:" + mediaMsgList.size());
            Activity activity = chatFragment.getActivity();
            if (activity == null) {
                LogUtils.warn(TAG, "handleMediaQueryEvent activity error");
                return;
            }
            // Adapter changes happen on the UI thread. The adapter is looked up only after this
            // switch to the UI thread, and a missing adapter drops the query results.
            activity.runOnUiThread(() -> {
                if (!chatFragment.getMessageListAdapter().isPresent()) {
                    LogUtils.warn(TAG, "handleMediaQueryEvent adapter error");
                    return;
                }
                MessageListAdapter adapter = chatFragment.getMessageListAdapter().get();
                adapter.handleMediaMessageList(mediaMsgList, false);
                List<MediaEntity> mediaEntityList = adapter.getMediaEntityList();
                // Results are published only when something subscribes to MediaQueryResultEvent.
                // The cache gets a shallow copy of the adapter's media list, filled before the
                // event is posted so a subscriber finds the data when it handles the event.
                if (EventBus.getDefault().hasSubscriberForEvent(
                        MediaQueryResultEvent.class)) {
                    DataCache.getInstance()
                            .setData("update media",
                                    new ArrayList<>(mediaEntityList));
                    EventBus.getDefault().post(new MediaQueryResultEvent(
                            eventData.isFirstQuery(), JoinQueryDbHelper.getMediaCount()));
                } else {
                    LogUtils.info(TAG, "queryMediasInBack data updated before next activity display");
                }
            });
        });
    }

    /**
     * 判断类型是否为文本
     *
     * @param event
     *         DragEvent
     * @return boolean
     */
    private static boolean hasTextType(DragEvent event) {
        // True only for clips that advertise text/plain. A drag without a ClipDescription counts
        // as non-text.
        if (event == null) {
            return false;
        }
        return event.getClipDescription() != null && event.getClipDescription()
                .hasMimeType("text/plain");
    }

    /**
     * 输入框容器中添加  InputBarContainerOnDrag() 功能
     * 达到拖拽文字可插入到聊天窗输入栏任意位置
     *
     * @param container
     *         inputBarContainer
     * @param inputBar
     *         InputBarWidgetHelper
     * @param localLayout
     *         mLocalLayout
     * @param event
     *         DragEvent
     * @return boolean
     */
    public static boolean inputBarContainerOnDrag(View container, InputBarWidgetHelper inputBar,
            View localLayout, DragEvent event) {
        // ACTION_DRAG_STARTED returns true before any view lookup, which tells the framework this
        // container wants the rest of the drag events. Non-drop actions that get past the
        // edit-view check also return true.
        if (container == null || inputBar == null || localLayout == null || event == null) {
            return false;
        }
        LogUtils.info(TAG, "mInputBarContainer onDrag action = " + event.getAction());
        if (event.getAction() == DragEvent.ACTION_DRAG_STARTED) {
            return true;
        }
        View editView = container.findViewById(R.id.chat_message_edit_text);
        // If the container holds no edit text of the expected emoticon type, every event after
        // drag start is refused.
        if (!(editView instanceof MeeTimeEmoticonsEditText)) {
            return false;
        }
        if (event.getAction() == DragEvent.ACTION_DROP) {
            MeeTimeEmoticonsEditText editText = (MeeTimeEmoticonsEditText) editView;
            Rect editRect = new Rect();
            editText.getGlobalVisibleRect(editRect);
            // The drop hit box takes its horizontal bounds from the edit text's global rect. Its
            // vertical band runs from the container's top margin to the text height plus twice
            // that margin. Example: margin 10 and height 96 give a band from y 10 to 116.
            int top = 0;
            int bottom = editText.getHeight();
            View layout = container.findViewById(R.id.chat_message_edit_container);
            if (layout == null) {
                return false;
            }
            ViewGroup.LayoutParams editLayoutParms = layout.getLayoutParams();
            if (editLayoutParms instanceof ConstraintLayout.LayoutParams) {
                // 输入框边框有margin，需要把margin算到bottom里
                top = ((ConstraintLayout.LayoutParams) editLayoutParms).topMargin;
                bottom += top * TOP_MARGIN_NUMBER;
            }
            // Comparisons are strict, so a drop exactly on an edge counts as outside. A drop
            // inside the box also needs text input mode to be visible. Text clips go to the input
            // bar helper; anything else is passed to localLayout's own drag dispatch.
            if ((int) event.getX() > editRect.left && (int) event.getX() < editRect.right
                    && (int) event.getY() > top && (int) event.getY() < bottom
                    && isEditTextVisible(container)) {
                if (!hasTextType(event)) {
                    LogUtils.info(TAG, "Drag to edittext is not text type");
                    return localLayout.dispatchDragEvent(event);
                }
                LogUtils.info(TAG, "Drag to edittext is text type");
                return inputBar.onEditTextOnDragEvent(event);
            }
            LogUtils.info(TAG, "Drag not in edittext");
            return localLayout.dispatchDragEvent(event);
        }
        return true;
    }

    /**
     * 判断消息是否支持 转发
     *
     * @param msgOpt
     *         消息类型
     * @param msgItem
     *         MessageItem
     * @return true:支持；false:不支持
     */
    public static boolean isA2pMessageSupportForward(int msgOpt, MessageItem msgItem) {
        // msgOpt 23 can be forwarded only when OfficialCardFactory does not report express support
        // for its body. msgOpt 36 is always forwardable, and every other value is not, even for a
        // non-null item.
        if (msgItem == null) {
            return false;
        }
        if (msgOpt == 23) {
            return !(OfficialCardFactory.getInstance().isSupportExpress(msgOpt, msgItem.getBody()));
        }
        return msgOpt == 36;
    }

    /**
     * 根据 ThreadConfig 判断是否开启 消除模式
     *
     * @param threadConfig
     *         会话配置
     * @return true:开启 false：关闭
     */
    public static boolean isBuringOnFromThreadConfig(String threadConfig) {
        // Null, empty or unparsable config reads as burning off.
        ThreadConfigData threadConfigData = JsonUtils.fromJson(threadConfig, ThreadConfigData.class);
        if (threadConfigData == null) {
            LogUtils.warn(TAG, "isBuringOnFromThreadConfig:threadConfigData is null.");
            return false;
        }
        return threadConfigData.isBurningSwitchOn();
    }

    /**
     * 判断是否为 EditText 内容
     *
     * @param container
     *         view
     * @return true:是EditText内容 false：不是EditText内容
     */
    private static boolean isEditTextVisible(View container) {
        if (container == null) {
            return false;
        }
        // Text input mode means the edit view is VISIBLE while the voice and menu views are both
        // GONE. An INVISIBLE voice or menu view, or any of the three being missing, fails the
        // test.
        View editMode = container.findViewById(R.id.chat_bottom_editview);
        View audioMode = container.findViewById(R.id.chat_bottom_voice_view);
        View menuMode = container.findViewById(R.id.chat_bottom_menu_view);
        return editMode != null && audioMode != null && menuMode != null
                && editMode.getVisibility() == View.VISIBLE
                && audioMode.getVisibility() == View.GONE
                && menuMode.getVisibility() == View.GONE;
    }

    /**
     * 判断多屏截图服务是否正在运行
     *
     * @param chatFragmentActivity
     *         activity
     * @return true:运行 false：没有运行
     */
    public static boolean isMultiScreenShotServiceRunning(Activity chatFragmentActivity) {
        // Scans every running service the ActivityManager reports and matches by class name only,
        // ignoring the package. An inactive activity, a service manager of the wrong type, a null
        // list, or a SecurityException or IndexOutOfBoundsException while reading the list all
        // return false.
        if (!ActivityHelper.isActivityActive(chatFragmentActivity)) {
            return false;
        }
        try {
            Object systemService = chatFragmentActivity.getSystemService(Context.ACTIVITY_SERVICE);
            if (!(systemService instanceof ActivityManager)) {
                return false;
            }
            ActivityManager activityManager = (ActivityManager) systemService;
            List<ActivityManager.RunningServiceInfo> serviceList =
                    activityManager.getRunningServices(Integer.MAX_VALUE);
            if (serviceList == null) {
                return false;
            }
            for (int index = 0; index < serviceList.size(); index++) {
                ActivityManager.RunningServiceInfo serviceInfo = serviceList.get(index);
                if (serviceInfo != null
                        && TextUtils.equals(
                        MULTI_SCREEN_SHOT_SERVICE, serviceInfo.service.getClassName())) {
                    return true;
                }
            }
        } catch (SecurityException securityException) {
            LogUtils.error(TAG, "SecurityException");
        } catch (IndexOutOfBoundsException securityException) {
            LogUtils.error(TAG, "IndexOutOfBoundsException");
        }
        return false;
    }

    /**
     * 判断消息是否为 举报消息
     *
     * @param messageItem
     *         消息
     * @return boolean
     *         true：是举报消息 false： 不是举报消息
     */
    public static boolean isReportedMsgItem(MessageItem messageItem) {
        if (messageItem == null) {
            return false;
        }
        // A message counts as reported only when its option is 13 and its first file item has
        // transfer status -1, 8 or 64. A message without a first file item is never reported.
        if (messageItem.getMsgOpt() != 13) {
            return false;
        }
        MessageFileItem messageFileItem = messageItem.getFirstMessageFileItem();
        if (messageFileItem == null) {
            return false;
        }
        int transferStatus = messageFileItem.getTransferStatus();
        if (transferStatus == -1
                || transferStatus == 8
                || transferStatus == 64) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否安装文件预览功能
     *
     * @param context
     *         activity
     * @return true:支持  false：不支持
     */
    public static boolean isSupportHwPreview(Context context) {
        if (context == null) {
            return false;
        }
        // getPackageInfo throws NameNotFoundException when the package is absent. That is the
        // normal not-installed path, and it is logged at info level.
        try {
            PackageManager manager = context.getPackageManager();
            return manager.getPackageInfo(HWPREVIEW_APP_PACKAGE, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.info(TAG, "hwpreview is not installed.");
        }
        return false;
    }

    /**
     * 判断是否支持手表消息
     *
     * @param shareInfo
     *         共享信息
     * @return true:支持 false：不支持
     */
    public static boolean isSupportWatchMessage(ShareInfo shareInfo) {
        // Requires info type 2 and text that ShareInfo reports as containing no http link. A null
        // shareInfo is unsupported.
        return shareInfo != null && shareInfo.getInfoType() == 2
                && !shareInfo.isTextTypeContainHttp();
    }

    /**
     * 判断是否极长消息发送
     *
     * @param msRecyclerView
     *         界面 view
     * @param msLayoutManager
     *         界面 layoutManager
     * @return boolean true:超长 false:不超长
     */
    public static boolean isVeryLongTextMessageBubbleVisible(HwRecyclerView msRecyclerView,
            QuickScrollLayoutManager msLayoutManager) {
        if (msRecyclerView == null || msLayoutManager == null) {
            return false;
        }
        // Checks only the rows currently attached to the RecyclerView. The first text row whose
        // message view is measured taller than the list turns swiping off on the layout manager
        // and ends the scan. Measured heights are 0 before the first layout pass.
        int childCount = msRecyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (msRecyclerView.getChildViewHolder(msRecyclerView.getChildAt(i))
                    instanceof ChatTextViewHolder) {
                ChatTextViewHolder holder =
                        (ChatTextViewHolder) msRecyclerView
                                .getChildViewHolder(msRecyclerView.getChildAt(i));
                int messageHeight = holder.getMessageTextView().getMeasuredHeight();
                if (messageHeight > msRecyclerView.getMeasuredHeight()) {
                    msLayoutManager.isSwiped(false);
                    return true;
                }
            }
        }
        return false;
    }

    private static void onBluetoothConnectChanged(Intent intent) {
        // A missing extra defaults to 0, the value of STATE_DISCONNECTED, so it is handled as a
        // disconnect. Other states return at once, and nothing changes unless audio is playing.
        int connectState = IntentHelper.getIntExtra(intent,
                BluetoothAdapter.EXTRA_CONNECTION_STATE, 0);
        if (connectState != BluetoothAdapter.STATE_DISCONNECTED) {
            return;
        }
        if (!AudioPlayer.getInstance().isPlaying()) {
            return;
        }

        // With a wired headset still plugged in, the audio route is left as it is.
        if (!AudioPlayer.getInstance().isWiredHeadSetOn()) {
            // 蓝牙断开且无有线耳机时，按设置切换到外放或听筒
            if (AudioVideoUtil.isAudioPlayUseSpeakerphone()) {
                AudioPlayer.getInstance().switchToSpeaker();
            } else {
                AudioPlayer.getInstance().switchToEarpiece();
            }
        }
    }

    private static void onHeadsetPlug(Intent intent) {
        // Headset state 0, also used when the extra is absent, means unplugged. The route switches
        // only while audio is playing and no Bluetooth device is connected, to speaker or earpiece
        // according to AudioVideoUtil's setting.
        if (IntentHelper.getIntExtra(intent, ACTION_HEADSET_PLUG_STATE, 0) == 0) {
            if (AudioPlayer.getInstance().isPlaying() && !AudioVideoUtil.isBluetoothConnected()) {
                if (AudioVideoUtil.isAudioPlayUseSpeakerphone()) {
                    AudioPlayer.getInstance().switchToSpeaker();
                } else {
                    AudioPlayer.getInstance().switchToEarpiece();
                }
            }
        }
    }

    /**
     * 处理耳机、来电和蓝牙连接状态广播
     *
     * @param context
     *         上下文
     * @param intent
     *         意图
     */
    public static void onReceive(Context context, Intent intent) {
        // Dispatches on the action string. Only the phone-state branch uses context, but a null
        // context rejects every broadcast.
        if (intent == null || context == null || intent.getAction() == null) {
            LogUtils.error(TAG, "handleReceivedBroadCast abandon (action == null)");
            return;
        }
        switch (intent.getAction()) {
            case BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED:
                onBluetoothConnectChanged(intent);
                break;
            case Intent.ACTION_HEADSET_PLUG:
                onHeadsetPlug(intent);
                break;
            case TelephonyManager.ACTION_PHONE_STATE_CHANGED:
                TelephonyManager tm = context.getSystemService(TelephonyManager.class);
                if (tm == null) {
                    return;
                }
                // Going off-hook or ringing closes the floating video window if it is shown. An
                // idle call state leaves the window open.
                int stateValue = tm.getCallState();
                if (stateValue == TelephonyManager.CALL_STATE_OFFHOOK
                        || stateValue == TelephonyManager.CALL_STATE_RINGING) {
                    if (FloatVideoPlayManager.getInstance()
                            .isPlayWindowShown()) {
                        FloatVideoPlayManager.getInstance()
                                .closeFloatingWindow();
                    }
                }
                break;
            default:
                LogUtils.info(TAG, "onReceive: other condition.");
                break;
        }
    }

    /***
     * 遍历id，筛选出有的消息集合
     *
     * @param ids
     *         消息id列表
     * @param list
     *         消息列表
     * @param selectedMap
     *         选中状态
     * @param resultIdsList
     *         筛选结果
     */
    public static void parseToListIds(
            List<Long> ids,
            List<MessageItem> list,
            LongSparseArray<Boolean> selectedMap,
            List<MessageItem> resultIdsList) {
        // If selectedMap or resultIdsList is null, nothing is filtered at all; empty ones are
        // filled with the matches. Each id matches at most its first item, and duplicates
        // are not added twice.
        if (CollectionHelper.isEmpty(ids)
                || CollectionHelper.isEmpty(list)
                || selectedMap == null
                || resultIdsList == null) {
            return;
        }
        // In the worst case this makes ids.size() times list.size() comparisons. Each match also
        // sets the id to true in selectedMap, whose existing entries stay. Duplicates are detected
        // through resultIdsList.contains, so they depend on MessageItem.equals.
        for (Long id : ids) {
            if (id == null) {
                continue;
            }
            for (MessageItem messageItem : list) {
                if (messageItem == null) {
                    continue;
                }
                if (id == messageItem.getId()) {
                    selectedMap.put(messageItem.getId(), true);
                    if (!resultIdsList.contains(messageItem)) {
                        resultIdsList.add(messageItem);
                    }
                    break;
                }
            }
        }
    }

    /**
     * 获取是否已经读取到该消息
     *
     * @param messageItem
     *         消息
     * @return 是否已经读取到该消息
     */
    public static boolean checkIsReadedForBurningMsg(@Nullable MessageItem messageItem) {
        // Returns true only when the body is empty and at least one file item has file URL, thumb
        // URL, file path and thumb path all empty. A message with no file items therefore returns
        // false even with an empty body, and null file items are skipped.
        if (messageItem == null) {
            LogUtils.warn(TAG, "checkIsReadedForBurningMsg:messageItem is null.");
            return false;
        }
        boolean isRemoveBodyForDb = TextUtils.isEmpty(messageItem.getBody());
        // The AtomicBoolean serves as a mutable holder the forEach lambda can set, since a lambda
        // cannot assign a local variable.
        AtomicBoolean isRemoveFileForDb = new AtomicBoolean(false);
        Iterable<MessageFileItem> messageFileList = messageItem.getMessageFileItems();
        if (messageFileList != null) {
            messageFileList.forEach(fileItem -> {
                if (fileItem == null) {
                    LogUtils.warn(TAG, "checkIsReadedForBurningMsg:fileItem is null.");
                    return;
                }
                if (TextUtils.isEmpty(fileItem.getFileUrl()) && TextUtils.isEmpty(
                        fileItem.getThumbUrl()) && TextUtils.isEmpty(
                        fileItem.getFileLocalPath()) && TextUtils.isEmpty(
                        fileItem.getThumbLocalPath())) {
                    isRemoveFileForDb.set(true);
                }
            });
        }

        LogUtils.info(TAG, "checkIsReadedForBurningMsg:isRemoveBodyForDb = " + isRemoveBodyForDb
                + ";isRemoveFileForDb = " + isRemoveFileForDb.get());
        return isRemoveBodyForDb && isRemoveFileForDb.get();
    }

    /**
     * Looks up the pending message for the current user. A found message of type 1 whose content
     * is not yet cleared is removed from the database and local storage. The preference entry is
     * reset to empty for any found message. When no message is found, the entry stays, so the next
     * removeStealthMsgLocal call tries again.
     */
    private static void removeBurningMsgRead(String readMsgGlobalId) {
        MessageDbManager.getInstance()
                .queryMessageByMsgId(readMsgGlobalId, MessageDbHelper.getCurrentUserId(), false)
                .ifPresent(messageItem -> {
                    if (messageItem.getType() == 1
                            && !checkIsReadedForBurningMsg(messageItem)) {
                        MsgAndMtUtils.removeBurningDataFromDbAndLocal(
                                messageItem.getGlobalMsgId());
                    }
                    SharedPreferencesHelper.put(AppHolder.getInstance().getContext(),
                            "BURNING_CACHE_MSG_GLOBAL_ID", "");
                });
    }

    /**
     * 焚毁离线消息
     */
    public static void removeStealthMsgLocal() {
        // The pending id is read from shared preferences on the calling thread. The lookup and
        // removal run on ThreadExecutor, so this returns before anything is deleted.
        String readMsgGlobalId = SharedPreferencesHelper.getString(
                AppHolder.getInstance().getContext(),
                "BURNING_CACHE_MSG_GLOBAL_ID", "");
        if (TextUtils.isEmpty(readMsgGlobalId)) {
            LogUtils.error(TAG, "removeStealthMsgLocal readMsgGlobalId is empty.");
            return;
        }
        ThreadExecutor.getInstance().execute(() -> {
            removeBurningMsgRead(readMsgGlobalId);
        });
    }

    /**
     * 设置 hwMessageData
     *
     * @param hwMessageData
     *         HwMessageData
     * @param messageItem
     *         MessageItem
     * @param skipDelCheck
     *         跳过投递设置
     */
    public static void setHwMessageData(HwMessageData hwMessageData, MessageItem messageItem,
            boolean skipDelCheck) {
        // A null messageItem leaves hwMessageData untouched. Otherwise addressing, sender, option,
        // device and chat type are copied. With skipDelCheck false, the delivery flag is set to 1,
        // and the display flag to 1 only when MessageDeliveryHelper allows it. With skipDelCheck
        // true, both flags keep their previous values.
        if (hwMessageData == null) {
            return;
        }
        if (messageItem != null) {
            hwMessageData.setThreadId(messageItem.getThreadId());
            hwMessageData.setRecipient(messageItem.getAddress());
            hwMessageData.setRecipientPhoneNumber(messageItem.getRecipientPhoneNum());
            hwMessageData.setSenderPhoneNumber(messageItem.getSenderPhoneNum());
            hwMessageData.setSenderAccountId(messageItem.getSenderAccountId());
            hwMessageData.setRecipientAccountId(messageItem.getRecipientAccountId());
            hwMessageData.setSender(messageItem.getLocalAddress());
            hwMessageData.setMsgOptionType(messageItem.getMsgOpt());
            hwMessageData.setRecipientDevType(messageItem.getDeviceType());
            hwMessageData.setChatType(messageItem.getChatType());
            if (!skipDelCheck) {
                if (MessageDeliveryHelper.getInstance().isDisplayEnable()) {
                    hwMessageData.setDisplayEnable(1);
                }
                hwMessageData.setDeliveryEnable(1);
            }
        }
    }

    /**
     * 设置查询信息条数
     *
     * @param query
     *         数据查询对象
     * @param chatId
     *         chatId
     * @param msgOpt
     *         消息类型
     */
    public static void setServiceAccountQueryCount(MessageQuery query, String chatId, int msgOpt) {
        if (query == null || TextUtils.isEmpty(chatId)) {
            LogUtils.error(TAG, "setServiceAccountQueryCount, params is null");
            return;
        }
        // The base query count is 16 for msgOpt 0 and 48 for any other value. When chatId matches
        // a stored official account, MessageChatHelper then receives the account data and the
        // query with the same msgOpt.
        if (msgOpt == 0) {
            query.setQueryCount(16);
        } else {
            query.setQueryCount(48);
        }
        Optional<OfficialAccountData> itemOptional =
                OfficialAccountDbManager.queryOfficialAccountById(chatId);
        OfficialAccountData data = itemOptional.orElse(null);
        if (data == null) {
            return;
        }
        MessageChatHelper.setServiceAccountQueryCount(data, query, msgOpt);
    }

    private static void doStartVibrator(MessageItem msgItem, EmojiMessageBean emojiMessageBean,
            Activity activity) {
        // Nothing happens for a null bean or activity, or when the manager yields no audio item.
        // Vibration is started on the UI thread through the activity and is keyed by the message's
        // thread id and message id.
        if (emojiMessageBean != null && activity != null) {
            EmojiIconsManager.getInstance().obtainAudioEmojiItem(new EmojiIconsManager.ObtainAudioEmojiCallback(
                    emojiMessageBean.getType(), emojiMessageBean.getThumbName()) {
                @Override
                public void obtain(AudioEmojiItemBean audioItemBean) {
                    if (audioItemBean != null) {
                        activity.runOnUiThread(() -> {
                            ChatAudioEmojiVibratorManager.getInstance()
                                    .startVibrator(audioItemBean.getVibrator(),
                                            msgItem.getThreadId(), msgItem.getId());
                        });
                    }
                }
            });
        }
    }

    public static void startVibratorForAudioEmoji(MessageListAdapter messageListAdapter,
            Activity activity) {
        if (messageListAdapter == null || messageListAdapter.getLastItemPosition() == -1) {
            LogUtils.error(TAG, "startVibratorForAudioEmoji null");
            return;
        }

        // Only the last item in the adapter is considered; an empty adapter (last position -1) or
        // a null item ends the call.
        MessageItem messageItem =
                messageListAdapter.getPosMessageItem(messageListAdapter.getLastItemPosition());
        if (messageItem == null) {
            return;
        }

        // Messages with option 5 or 6 never vibrate. For the rest, parsing the emoji bean from the
        // body and fetching the audio emoji item happen on MsgThreadExecutor.
        int msgOpt = messageItem.getMsgOpt();
        if (msgOpt == 5
                || msgOpt == 6) {
            LogUtils.info(TAG, "it is a burn or anonymous msg");
            return;
        }

        MsgThreadExecutor.getInstance()
                .execute(() -> doStartVibrator(messageItem,
                        AudioEmojiMessageUtils.obtainEmojiMessageBean(messageItem.getBody()),
                        activity));
    }

    public static void notifyErrorTips(MessageListAdapter messageListAdapter, int itemCount,
            int visibility) {
        if (messageListAdapter == null) {
            return;
        }

        // Asks the adapter for its last message position with argument 2, where -1 means none.
        // That row is re-bound only when its error code is 603, 605 or 606, the given visibility
        // is not VISIBLE, and itemCount exceeds 1.
        int lastTextItemPosition =
                messageListAdapter.getLastMessagePos(2);
        if (lastTextItemPosition != -1) {
            MessageItem lastTextMessageItem =
                    messageListAdapter.getPosMessageItem(lastTextItemPosition);
            if (lastTextMessageItem != null
                    && (lastTextMessageItem.getErrorCode() == 603
                    || lastTextMessageItem.getErrorCode() == 605
                    || lastTextMessageItem.getErrorCode() == 606)) {
                if (visibility != View.VISIBLE && itemCount > 1) {
                    messageListAdapter.notifyItemChanged(lastTextItemPosition);
                }
            }
        }
    }

    /**
     * Whether the package is installed (see MapUtils.checkApkExist).
     */
    public static boolean checkApkExist(Context context, String packageName) {
        return MapUtils.checkApkExist(context, packageName);
    }

    /**
     * The browser to open web pages in, chosen by region and installed browsers (see BrowserNavigator).
     */
    public static String getDefaultBrowserPackageName(Context context) {
        return BrowserNavigator.getDefaultBrowserPackageName(context);
    }

    /**
     * The intent pinned to the given package where the system would otherwise show a chooser (see
     * BrowserNavigator).
     */
    public static Intent getDefaultHuweiPackageIntent(Context context, Intent intent, String pkgName) {
        return BrowserNavigator.getDefaultHuweiPackageIntent(context, intent, pkgName);
    }
}

