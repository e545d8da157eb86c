/*
 * Keeps static, process-wide playback state for voice and audio-video messages in a chat screen
 * and drives the auto-play chain and the speech-to-text button. The chat screen hands over its
 * message lists through setMessageList, setNoPlayedMessageList and setNoPlayedAudioMessageList,
 * and toggles flags such as the background state and the stop-find-next flag. When a track ends,
 * the callback from registerAudioCompletionListener calls findNextAudioAndVideoToPlay. That method
 * marks the next candidate played, posts a database update event and starts it through
 * processAudioVideoMessage, which registers the callback again, so playback chains until no
 * candidate is left. Separately, setAudioConvertPositionFlash collects the visible unplayed voice
 * messages, and getFirstNoPlayedPosition decides which single entry in the convert-data map shows
 * the convert button. Results reach the UI only through EventBus events and delayed adapter
 * notifications.
 */
package com.huawei.message.chat.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.webkit.MimeTypeMap;

import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.MathUtils;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.media.utils.MediaCache;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.ThreadConfigData;
import com.huawei.himsg.model.User;
import com.huawei.himsg.utils.AccountNameUtils;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.hiuikit.audiowave.AudioPlayViewData;
import com.huawei.hiuikit.utils.HiSharedPreferencesUtils;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.bean.UserInfoEntity;
import com.huawei.mediaselector.bean.UserVideoMessage;
import com.huawei.mediaselector.event.UpdateMessageFileDbEvent;
import com.huawei.message.audiotranslate.AsrCloudManager;
import com.huawei.message.audiotranslate.AudioConvertData;
import com.huawei.message.audiotranslate.event.AudioConvertResultEvent;
import com.huawei.message.audiotranslate.event.AudioConvertStatusEvent;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.ui.QuickScrollLayoutManager;
import com.huawei.message.chat.ui.event.NeedKeepScreenOnEvent;
import com.huawei.message.chat.ui.event.UpdateAudioPlayViewEvent;
import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.user.avatar.AvatarLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;

/**
 * 音视频播放功能工具类
 *
 */
public class AudioVideoUtil {

    /**
     * Log tag for every message in this class; it is also exposed through getTag.
     */
    private static final String TAG = "AudioVideoUtil";

    /**
     * Divisor used when checking whether the first visible item has scrolled more than half its
     * height above the top of the list.
     */
    private static final float HALF_TWICE = 2.0f;

    /**
     * Exclusive upper bound, in milliseconds, of the short-clip band that formatAudioVideoDuration
     * rounds up to one second.
     */
    private static final int AUDIO_DURATION_CRITICAL_VALUE = 1000;

    /**
     * Exclusive lower bound of that band: 801–999 ms shows as 1 second, while 800 ms or less falls
     * to integer division and shows 0.
     */
    private static final long AUDIO_DURATION_MIN_MS = 800;

    /**
     * Durations above this show as 60 seconds, so a 59.7 s clip displays 60 rather than 59;
     * exactly 59500 ms still goes through division and shows 59.
     */
    private static final long AUDIO_DURATION_END_MIN_MS = 59500;

    private static final long AUDIO_DURATION_END_MAX_MS = 60000;

    /**
     * First-visible position that setNoPlayedAudioMessageList treats as "no position" and rejects.
     */
    private static final int INVALID_NOPLAYED_POSITION = -1;

    /**
     * Means that no message currently shows the convert button; getFirstNoPlayedPosition resets to
     * it when no pending voice message exists.
     */
    private static final int INVALID_INDEX = -1;

    /**
     * A content-type-31 message whose first file item has this id, or 0, is reported as
     * unsupported by isUnSupportVideoMessage.
     */
    private static final int INVALID_MESSAGE_FAIL_ID = -1;

    /**
     * Shared-preferences key for the play mode. The getters below read it with a default of 0; 0
     * is treated as speaker and 1 as earpiece.
     */
    public static final String AUDIO_PLAY_MODE = "audio_play_mode";

    // 撤回类型为4
    private static final int REVOKED_TYPE = 4;

    /**
     * Holds the caller's own list object, not a copy, so changes to that list show up in
     * updateAudioVideoList. It stays null until setMessageList is called.
     */
    private static List<MessageItem> sMessageList;

    // 待播放的消息列表
    private static List<MessageItem> sNoPlayedMessageList = new ArrayList<>();

    // 待播放的语音消息列表
    private static List<MessageItem> sNoPlayedAudioMessageList = new ArrayList<>();

    // 会话界面是否在后台
    private static boolean sMessageChatInBack = false;

    // 是否已停止语音转文字
    private static boolean isStopedConvertText = false;

    // 是否正在播放语音
    private static boolean isPlayingAudio = false;

    // 是否停止寻找下一个语音
    private static boolean sIsStopFindNext;

    // 是否是群
    private static boolean isGroup = false;

    // group群
    private static Group sGroup;

    // 当前会话显示的语音下标位置
    private static int sCurShowAudioButtonPosition = INVALID_INDEX;

    /**
     * 用于数据转换成列表
     *
     */
    public static class ListTypeToken extends TypeToken<List<Short>> {
        /**
         * Private, so only code inside this class creates instances, as getAudioPlayViewData does
         * to give Gson the List<Short> type.
         */
        private ListTypeToken() {
        }
    }

    /**
     * 清空音频消息列表
     */
    public static void clearAudioMessageList() {
        // The list is null until setMessageList runs, so returning here avoids calling clear on
        // null.
        if (sMessageList == null) {
            return;
        }
        // Empties the very list object that was passed to setMessageList, so any caller still
        // holding that list sees it emptied too.
        sMessageList.clear();
    }

    /**
     * 重置转文字与播放状态，并清理图片加载错误信息
     */
    public static void onDestroyViewAudioVideoPropertyReset() {
        // Puts both flags back to their idle values so the next screen starts with no conversion
        // stop and no playback in progress recorded.
        setIsStopedConvertText(false);
        setIsPlayingAudio(false);
        MediaCache.getInstance().cleanGlideErrorInfo();
    }

    /**
     * 根据用户选择的播放模式刷新语音播放状态
     *
     * @param playState 语音播放状态
     * @return 刷新后的语音播放状态
     */
    public static boolean getAudioPlayFlag(int playState) {
        // 播放器模式:0为扬声器模式，1为听筒模式
        if (playState != 0) {
            // Any nonzero state counts, not only 1: 0 gives false, and 1 or 2 gives true.
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否有蓝牙连接
     *
     * @return boolean
     */
    public static boolean isBluetoothConnected() {
        // Checks only the headset profile's connection state; no other Bluetooth profile is
        // consulted.
        return BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothHeadset.HEADSET)
                == BluetoothHeadset.STATE_CONNECTED;
    }

    /**
     * 从sp中获取用户设置的语音消息播放模式
     *
     * @return 用户设置的播放模式
     */
    public static int getAudioPlayMode() {
        // Returns 0 (speaker) when the key was never written.
        return HiSharedPreferencesUtils.getInt(AppHolder.getInstance().getContext(), AUDIO_PLAY_MODE, 0);
    }

    /**
     * 通过sp中用户设置的语音消息播放模式判断是否为耳机模式
     *
     * @return true 耳机模式，false 扬声器模式
     */
    public static boolean isAudioPlayUseEarpiece() {
        // Only a stored value of exactly 1 counts as earpiece; 0 and any other value return false.
        int playMode = HiSharedPreferencesUtils.getInt(AppHolder.getInstance().getContext(), AUDIO_PLAY_MODE, 0);
        return playMode == 1;
    }

    /**
     * 通过sp中用户设置的语音消息播放模式判断是否为扬声器模式
     *
     * @return true 扬声器模式，false 耳机模式
     */
    public static boolean isAudioPlayUseSpeakerphone() {
        // Only exactly 0 counts as speaker, so a stored value other than 0 or 1 makes both this
        // method and isAudioPlayUseEarpiece return false.
        int playMode = HiSharedPreferencesUtils.getInt(AppHolder.getInstance().getContext(), AUDIO_PLAY_MODE, 0);
        return playMode == 0;
    }

    /**
     * 使用当前传入的消息列表刷新播放列表
     *
     * @param messageList: 当前会话界面收到的消息列表
     * @param isGroupChat 是否是群聊
     */
    public static void setMessageList(List<MessageItem> messageList, boolean isGroupChat, Group group) {
        // Stores the reference, so later additions or removals in the caller's list are visible
        // here without calling this method again.
        sMessageList = messageList;
        isGroup = isGroupChat;
        // A null group leaves sGroup unchanged, so group nicknames keep resolving against the last
        // non-null group passed in.
        if (group != null) {
            sGroup = group;
        }
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * 设置是否停止寻找下一个语音
     *
     * @param isStopFindNext: 是否停止
     */
    public static void onStopFindNextAudio(boolean isStopFindNext) {
        // The flag is read by findNextAudioAndVideoToPlay. While it is true, every candidate is
        // skipped and the chain ends; that method sets it back to false when it stops.
        LogUtils.info(TAG, "onStopFindNextAudio " + isStopFindNext);
        sIsStopFindNext = isStopFindNext;
    }

    /**
     * 是否停止寻找下一个语音
     *
     * @return boolean
     */
    public static boolean getIsStopFindNext() {
        return sIsStopFindNext;
    }

    /**
     * 获取滚动到参数后的音频消息index
     *
     * @return int
     */
    public static int getFirstNoPlayedPosition(List<MessageItem> messageList, boolean audioConverting,
        Map<Long, AudioConvertData> audioConvertMap, long convertAudioId) {
        // Decides which entry in audioConvertMap shows the convert button, writes the flags into
        // those entries, and returns the list index of the chosen entry; the result also stays in
        // sCurShowAudioButtonPosition.
        LogUtils.info(TAG, "getFirstNoPlayedPosition.");
        // With no messages or no convert data, nothing changes and the previously computed
        // position is returned.
        if (CollectionHelper.isEmpty(messageList) || CollectionHelper.isEmpty(audioConvertMap)) {
            return sCurShowAudioButtonPosition;
        }
        // When not converting, or when pending voice messages exist, the whole list is scanned.
        // Otherwise, while converting with no pending messages, only the entry for convertAudioId
        // has its button turned off.
        if (!audioConverting || !CollectionHelper.isEmpty(sNoPlayedAudioMessageList)) {
            long itemId = 0L;
            // The head of sNoPlayedAudioMessageList is the earliest visible unplayed voice
            // message, so it is the one to receive the button.
            if (!CollectionHelper.isEmpty(sNoPlayedAudioMessageList)) {
                itemId = sNoPlayedAudioMessageList.get(0).getId();
            }
            // An id of 0 means no pending message. The position resets to INVALID_INDEX, and in
            // the non-converting scan below every entry then has its button turned off.
            if (itemId == 0L) {
                sCurShowAudioButtonPosition = INVALID_INDEX;
            }
            for (int i = 0; i < messageList.size(); i++) {
                MessageItem messageItem = messageList.get(i);
                if (messageItem == null) {
                    continue;
                }
                if (audioConvertMap.containsKey(messageItem.getId()) && audioConvertMap.get(messageItem.getId())
                    != null) {
                    AudioConvertData audioConvertData = audioConvertMap.get(messageItem.getId());
                    // Not converting: only the message whose id matches the pending head gets the
                    // button, and all other entries are turned off. For example, if the head id is
                    // 42 and it sits at index 7, entry 42 is shown and the position becomes 7.
                    if (!audioConverting) {
                        if (itemId > 0L && messageItem.getId() == itemId) {
                            audioConvertData.setIsNeedShowConvertButton(true);
                            sCurShowAudioButtonPosition = i;
                        } else {
                            audioConvertData.setIsNeedShowConvertButton(false);
                        }
                    } else if (audioConvertData.isNeedShowConvertButton()) {
                        audioConvertData.setIsNeedShowConvertButton(false);
                        sCurShowAudioButtonPosition = i;
                        break;
                    }
                } else {
                    LogUtils.info(TAG, "audioConvertMap without containsKey.");
                }
            }
        } else {
            // Only the message being converted is touched; its button is hidden while the stored
            // position is left as it was.
            if (audioConvertMap.containsKey(convertAudioId) && audioConvertMap.get(convertAudioId) != null) {
                audioConvertMap.get(convertAudioId).setIsNeedShowConvertButton(false);
            } else {
                LogUtils.info(TAG, "audioConvertMap without containsKey messageId.");
            }
        }
        // Returns the static field, so the value is also what getCurShowAudioButtonPosition and
        // later early returns report.
        return sCurShowAudioButtonPosition;
    }

    /**
     * 获取当前需要显示为转文字的idx
     *
     * @return int
     */
    private static int getCurShowAudioButtonPosition() {
        // Read by setAudioConvertPositionFlash; a negative value means no button is shown, so no
        // delayed range refresh is scheduled.
        return sCurShowAudioButtonPosition;
    }

    /**
     * 获取转文字状态
     *
     * @return boolean，true:转文字被中断；false:转文字继续执行；
     */
    public static boolean getIsStopedConvertText() {
        return isStopedConvertText;
    }

    /**
     * 获取等待播放的语音消息列表
     *
     * @return List<MessageItem>
     */
    public static List<MessageItem> getNoPlayedAudioMessageList() {
        // Returns the current list object. setNoPlayedAudioMessageList and
        // updateNoPlayedAudioMessageList replace the field with new lists rather than editing it,
        // so a reference taken earlier does not reflect later removals.
        return sNoPlayedAudioMessageList;
    }

    /**
     * 查询悬浮窗上次退出的位置
     *
     * @param threadId 消息线程Id
     * @return ThreadConfigData
     */
    public static ThreadConfigData queryMediaFloatWindowLocationData(long threadId) {
        // A non-positive thread id skips the database and yields a default ThreadConfigData, so
        // callers never receive null.
        if (threadId <= 0) {
            LogUtils.info(TAG, "queryMediaFloatWindowLocation invalid params");
            return new ThreadConfigData();
        }
        Optional<ThreadConfigData> mediaLocationOptional = MessageDbManager.getInstance()
            .queryThreadConfigByThreadId(threadId);
        // Guards against the manager returning a null Optional as well as an empty one; both cases
        // produce a default object.
        if (mediaLocationOptional != null && mediaLocationOptional.isPresent()) {
            return mediaLocationOptional.get();
        }
        return new ThreadConfigData();
    }

    /**
     * 将悬浮窗退出的位置信息保存到数据库
     *
     * @param threadId 消息线程Id
     * @param floatWindowPosition 悬浮窗位置信息
     */
    public static void saveAndUpdateFloatWindowLocation(long threadId, String floatWindowPosition) {
        // An invalid thread id or an empty position string leaves the stored window position
        // untouched.
        if (threadId <= 0 || TextUtils.isEmpty(floatWindowPosition)) {
            LogUtils.info(TAG, "saveAndUpdateFloatWindowLocation invalid params");
            return;
        }
        MessageDbManager.getInstance().updateThreadConfigByThreadId(threadId, floatWindowPosition);
    }

    /**
     * 根据语音播放时长计时，返回显示的语音时长
     *
     * @param audioDuration 语音时长
     * @return 返回显示的语音时长
     */
    public static int formatAudioVideoDuration(long audioDuration) {
        // Examples: 900 ms falls in the short band and returns 1; 59700 ms returns 60; 45200 ms
        // goes to the last branch.
        if (audioDuration > AUDIO_DURATION_MIN_MS && audioDuration < AUDIO_DURATION_CRITICAL_VALUE) {
            return Math.toIntExact(1);
        } else if (audioDuration > AUDIO_DURATION_END_MIN_MS) {
            return Math.toIntExact(60);
        } else {
            // Truncates to whole seconds, so 45200 ms gives 45 and 500 ms gives 0. Because longer
            // values are caught above, the % 60 never wraps here.
            return Math.toIntExact((audioDuration / 1000) % 60);
        }
    }

    /**
     * Returns false only when sNoPlayedMessageList holds this id with a first file whose play
     * state is not 3. An empty list, or an id not found in it, counts as played.
     */
    private static boolean checkMediaPlayedState(long messageId) {
        if (CollectionHelper.isEmpty(sNoPlayedMessageList)) {
            return true;
        }
        for (MessageItem messageItem : sNoPlayedMessageList) {
            if (messageItem == null) {
                continue;
            }
            if (messageItem.getId() != messageId || messageItem.getFirstMessageFileItem() == null) {
                continue;
            }
            // 播放状态3表示已播放
            if (messageItem.getFirstMessageFileItem().getPlayState() != 3) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取用户名
     *
     * @return String
     */
    private static String getUserNickName(MessageItem messageItem) {
        // The empty string is the fallback on every path that finds no name.
        String userNickName = "";
        // Group chat: the cached nickname is looked up per sender within the stored group; without
        // a stored group no lookup is done.
        if (isGroup) {
            if (sGroup == null) {
                return userNickName;
            }
            userNickName = AccountNameUtils.getCacheNickName(AppHolder.getInstance().getContext(),
                messageItem.getSenderAccountId(), sGroup.getGlobalGroupId(), messageItem.getSenderPhoneNum());
            if (TextUtils.isEmpty(userNickName)) {
                return "";
            }
        } else {
            // Single chat: the contact name is used first, then the account name loaded
            // synchronously by AvatarLoader, then the empty string.
            User userFromSingle = ChatUtils.getUser(messageItem.getSenderAccountId(),
                messageItem.getSenderPhoneNum(), isGroup).orElse(null);
            if (userFromSingle == null || TextUtils.isEmpty(userFromSingle.getName())) {
                String accountName = AvatarLoader.getInstance(
                    AppHolder.getInstance().getContext()).loadAccountNameSync(messageItem.getSenderAccountId());
                if (!TextUtils.isEmpty(accountName)) {
                    return accountName;
                } else {
                    return userNickName;
                }
            }
            userNickName = userFromSingle.getName();
        }
        return userNickName;
    }

    /**
     * 更新当前播放音视频消息列表，剔除已播放的
     */
    private static void updateNoPlayedAudioMessageList(long messageId) {
        // Nothing to remove when the pending list is empty.
        if (CollectionHelper.isEmpty(sNoPlayedAudioMessageList)) {
            return;
        }
        // Builds a new list that leaves out every item with this id and also drops nulls, then
        // swaps it into the field.
        sNoPlayedAudioMessageList = sNoPlayedAudioMessageList.stream()
            .filter(messageItem -> (messageItem != null && messageItem.getId() != messageId))
            .collect(Collectors.toList());
    }

    /**
     * 更新音视频数据列表
     */
    public static UserVideoMessage updateAudioVideoList() {
        // Builds the data for the media viewer from sMessageList. It makes one MediaEntity for
        // each non-null message that MessageFileHelper.isAudioMessage rejects, plus one
        // UserInfoEntity for each distinct sender account.
        List<MediaEntity> audioVideoList = new ArrayList<>();
        ArrayMap<String, UserInfoEntity> userInfoMap = new ArrayMap<>();
        // Before setMessageList has been called, returns an empty UserVideoMessage whose lists are
        // not filled in here.
        if (sMessageList == null) {
            return new UserVideoMessage();
        }
        for (MessageItem messageItem : sMessageList) {
            // Null entries and audio-type messages are left out, so they never appear in the
            // viewer list.
            if (messageItem == null || MessageFileHelper.isAudioMessage(messageItem.getContentType())) {
                continue;
            }
            MessageFileItem file = messageItem.getFirstMessageFileItem();
            MediaEntity mediaEntity = new MediaEntity.Builder().build();
            mediaEntity.setMsgId(messageItem.getId());
            // A message without a file still yields an entity carrying only its id, sender and
            // played flag.
            if (file != null) {
                // Negative stored sizes are clamped to 0.
                mediaEntity.setWidth(MathUtils.max(file.getFileWidth(), 0));
                mediaEntity.setHeight(MathUtils.max(file.getFileHeight(), 0));
                mediaEntity.setPath(file.getFileLocalPath());
                mediaEntity.setThumbPath(file.getThumbLocalPath());
                mediaEntity.setMediaType(MessageMediaHelper.getMediaTypeByContentType(messageItem.getContentType()));
                // Every entity that has a file is marked as video, whatever its media type.
                mediaEntity.setVideo(true);
                mediaEntity.setMediaId(JsonUtils.toJson(file.getMediaKey()));
                mediaEntity.setAudioWave(file.getFileSoundWave());
            }
            mediaEntity.setAccountId(messageItem.getSenderAccountId());
            // The played flag comes from sNoPlayedMessageList through checkMediaPlayedState, not
            // from the message itself.
            mediaEntity.setIsPlayed(checkMediaPlayedState(messageItem.getId()));
            audioVideoList.add(mediaEntity);
            // 收集对应的用户信息
            if (!userInfoMap.containsKey(messageItem.getSenderAccountId())) {
                UserInfoEntity userInfoEntity = new UserInfoEntity();
                // 获取发送人信息
                userInfoEntity.setUserName(AudioVideoUtil.getUserNickName(messageItem));
                AvatarLoader.getInstance(AppHolder.getInstance().getContext())
                    .getMember(messageItem.getSenderAccountId())
                    .ifPresent(info -> {
                        // Prefers the full photo URI and falls back to the thumbnail URI; when no
                        // member is found, the avatar path stays unset.
                        String imgPath = !TextUtils.isEmpty(info.getPhotoUri()) ? info.getPhotoUri()
                            : info.getPhotoThumbUri();
                        userInfoEntity.setUserAvatarPath(imgPath);
                    });
                userInfoMap.put(messageItem.getSenderAccountId(), userInfoEntity);
            }
        }
        UserVideoMessage userVideoMessage = new UserVideoMessage();
        userVideoMessage.setVideoMediaEntityList(audioVideoList);
        userVideoMessage.setUserInfoMap(userInfoMap);
        return userVideoMessage;
    }

    /**
     * 刷新当前播放音视频的状态
     *
     * @param msgId 播放音视频的消息ID
     */
    private static void updateMediaPlayState(long msgId) {
        // Nothing to update before setNoPlayedMessageList has supplied a list.
        if (sNoPlayedMessageList == null) {
            return;
        }
        for (MessageItem messageItem : sNoPlayedMessageList) {
            if (messageItem != null && messageItem.getId() == msgId
                && messageItem.getFirstMessageFileItem() != null) {
                // Changes the shared item in place, so checkMediaPlayedState reports it as played
                // afterwards; only the first matching item is changed.
                messageItem.getFirstMessageFileItem().setPlayState(3);
                break;
            }
        }
    }

    /**
     * 定位下一个需要完整展示的消息位置
     *
     * @param messageItem: 语音消息对应的MessageItem
     * @param firstItemY: 消息的Y轴坐标
     * @param firstItemHeight: 消息的高度
     * @return 消息是否超过2分之一
     */
    private static boolean isFirstAudioItemCoveredHalf(MessageItem messageItem, float firstItemY,
        float firstItemHeight) {
        // A zero Y or zero height, as produced when the view is not laid out, always gives false.
        // Example: Y -60 with height 100 gives 60 > 50, so true; Y -40 gives false.
        return firstItemY != 0.0f
            && firstItemHeight != 0.0f
            && messageItem != null
            && messageItem.getContentType() == 2
            && isNoPlayAudioMessage(messageItem)
            && messageItem.getMsgOpt() != REVOKED_TYPE
            && firstItemY < 0.0f && -firstItemY > (firstItemHeight / HALF_TWICE);
    }

    /**
     * 判断语音消息是否需要播放
     *
     * @param messageItem: 消息对应的MessageItem
     * @return 返回是否是未读消息
     */
    public static boolean isNoPlayAudioMessage(MessageItem messageItem) {
        // A null message is never a playback candidate.
        if (messageItem == null) {
            return false;
        }
        // Only type 1, a msgOpt other than 4 (revoked), 5 and 6, and a first file still in play
        // state 0 qualify.
        return messageItem.getType() == 1
            && messageItem.getMsgOpt() != 6
            && messageItem.getMsgOpt() != 5
            && messageItem.getMsgOpt() != REVOKED_TYPE
            && messageItem.getFirstMessageFileItem() != null
            && messageItem.getFirstMessageFileItem().getPlayState() == 0;
    }

    /**
     * 通知语音转文字状态
     */
    public static void onNoticeAudioConvertStatus(boolean isConverting) {
        // Delivered through the default EventBus to whichever subscribers are registered for
        // AudioConvertStatusEvent.
        EventBus.getDefault().post(new AudioConvertStatusEvent(isConverting));
    }

    /**
     * 通知语音转文字结果
     */
    public static void onNoticeAudioConvertValues(boolean isSuccessConvert, boolean isRefresh) {
        // The two booleans are passed through unchanged in AudioConvertResultEvent.
        EventBus.getDefault().post(new AudioConvertResultEvent(isSuccessConvert, isRefresh));
    }

    /**
     * 批量设置展示文字项
     *
     * @param messageList: 语音转文字消息列表
     * @param audioConvertMap: 语音转文字数据
     */
    private static void flashConvertViewStatus(List<MessageItem> messageList,
        Map<Long, AudioConvertData> audioConvertMap) {
        // Both inputs must have content, or no event is posted and no flag changes.
        if (CollectionHelper.isEmpty(messageList) || CollectionHelper.isEmpty(audioConvertMap)) {
            return;
        }
        // Announces that conversion has stopped and sets the stopped flag before any entry is
        // reset.
        AudioVideoUtil.onNoticeAudioConvertStatus(false);
        AudioVideoUtil.setIsStopedConvertText(true);
        messageList.stream().filter(Objects::nonNull).forEach(messageItem -> {
            if (audioConvertMap.containsKey(messageItem.getId())
                && audioConvertMap.get(messageItem.getId()) != null) {
                AudioConvertData audioConvertData = audioConvertMap.get(messageItem.getId());
                // Only unfinished conversions are reset; completed transcripts stay. Each reset
                // entry gets status 7 on both status fields, has its text cleared on both the data
                // and the message, and shows the convert tab again.
                if (!audioConvertData.isAudioConvertComplete()) {
                    audioConvertData.setConvertStatus(7);
                    audioConvertData.setConvertResultStatus(7);
                    audioConvertData.setAudioMsgText("");
                    audioConvertData.setHideAudioConvert(false);
                    audioConvertData.setIsShowItemConvertView(false);
                    messageItem.setAudioMsgText("");
                    audioConvertData.setIsNeedShowConvertTab(true);
                }
            }
        });
    }

    /**
     * 是否在播放中
     *
     * @return boolean
     */
    public static boolean getIsPlayingAudio() {
        return isPlayingAudio;
    }

    /**
     * 设置在播放中
     *
     * @param isPlayAudio: true表示在播放中，false表示不在播放
     */
    public static void setIsPlayingAudio(boolean isPlayAudio) {
        // Set false by onDestroyViewAudioVideoPropertyReset and releaseAndDestroyView; read by
        // setAudioConvertPositionFlash to decide whether the convert button may move.
        isPlayingAudio = isPlayAudio;
    }

    /**
     * 设置转写中
     *
     * @param isStopedText: true, 停止转写；false: 正在转写中
     */
    public static void setIsStopedConvertText(boolean isStopedText) {
        // Read through getIsStopedConvertText. It becomes true in flashConvertViewStatus and is
        // reset to false when the view is destroyed.
        isStopedConvertText = isStopedText;
    }

    /**
     * 设置会话页面与用户的交互状态
     *
     * @param isInBackground true表示消息界面在后台，false表示在前台
     */
    public static void setMessageChatInBack(boolean isInBackground) {
        // While true, findNextAudioAndVideoToPlay skips messages that
        // MessageFileHelper.isAudioVideoMessage matches, so those are not auto-played in the
        // background.
        sMessageChatInBack = isInBackground;
    }

    /**
     * 设置需要播放的音视频消息列表
     */
    public static void setNoPlayedMessageList(List<MessageItem> messageList) {
        // Keeps the caller's list; updateMediaPlayState and findNextAudioAndVideoToPlay change the
        // play state of its items' files in place.
        sNoPlayedMessageList = messageList;
    }

    /**
     * 设置需要语音转文字的音频列表，只提取当前可见范围内未播放的语音消息
     *
     * @param messageList 消息列表
     * @param position 第一个可见项的位置
     * @param visibleTotalNum 可见项数量
     * @param flag 是否跳过第一个可见项
     */
    public static void setNoPlayedAudioMessageList(List<MessageItem> messageList, int position, int visibleTotalNum,
        boolean flag) {
        // An empty input leaves the previous pending list in place.
        if (CollectionHelper.isEmpty(messageList)) {
            return;
        }
        LogUtils.info(TAG, "setNoPlayedAudioMessageList firstPosition" + position
            + "&& visibleTotalNum" + visibleTotalNum);
        LogUtils.info(TAG, "setNoPlayedAudioMessageList messageList size:" + messageList.size());
        // Rejects the sentinel position, a zero count, or a window past the end. For example, size
        // 10, position 6 and count 5 give 11 > 10, so it returns and the old list is kept.
        if (position == INVALID_NOPLAYED_POSITION || visibleTotalNum == 0
            || position + visibleTotalNum > messageList.size()) {
            return;
        }
        // When flag is true, the first visible item is skipped. For example, position 3, count 4
        // and flag true give subList(4, 7), which is items 4 to 6.
        int realStartPosition = flag ? position + 1 : position;
        List<MessageItem> newList = messageList.subList(realStartPosition, position + visibleTotalNum);
        // With flag true and a count of 1, the range is empty and nothing changes.
        if (CollectionHelper.isEmpty(newList)) {
            LogUtils.info(TAG, "newList is Empty ");
            return;
        }
        List<MessageItem> noPlayedAudioMessageList = newList.stream().filter(messageItem -> {
            if (messageItem == null) {
                return false;
            }
            // 过滤出未播放的语音消息
            return messageItem.getContentType() == 2
                && isNoPlayAudioMessage(messageItem);
        }).collect(Collectors.toList());
        // A window with no unplayed voice message keeps the previous list rather than clearing it.
        if (CollectionHelper.isEmpty(noPlayedAudioMessageList)) {
            LogUtils.info(TAG, "noPlayedAudioMessageList is Empty ");
            return;
        }
        sNoPlayedAudioMessageList = noPlayedAudioMessageList;
    }

    /**
     * 当前语音消息显示转写按钮
     *
     * @param audioMenuBarLayoutManager layoutManager
     * @param captureListView HwRecyclerView
     * @param messageListAdapter messageListAdapter
     * @param firstPosition 第一个可见项的位置
     * @param audioConverting 语音是否转写
     */
    public static void setAudioConvertPositionFlash(QuickScrollLayoutManager audioMenuBarLayoutManager,
        HwRecyclerView captureListView,
        MessageListAdapter messageListAdapter, int firstPosition, boolean audioConverting) {
        // Missing views or a negative position abort before any state is touched.
        if (audioMenuBarLayoutManager == null || captureListView == null || messageListAdapter == null
            || firstPosition < 0) {
            LogUtils.info(TAG, "setAudioConvertPositionFlash layoutManager is null.");
            return;
        }
        // Both Y and height fall back to 0 when the row has no view, which makes
        // isFirstAudioItemCoveredHalf return false.
        float firstItemY = audioMenuBarLayoutManager.findViewByPosition(firstPosition) != null
            ? audioMenuBarLayoutManager.findViewByPosition(firstPosition).getY() : 0;
        float firstItemHeight = audioMenuBarLayoutManager.findViewByPosition(firstPosition) != null
            ? audioMenuBarLayoutManager.findViewByPosition(firstPosition).getMeasuredHeight() : 0;
        // 判断当前可见范围的第一个语音Item是否被遮挡超过2分之一，若超过则从下一个Item开始提取
        boolean isFirstItemCoveredHalf = isFirstAudioItemCoveredHalf(
            messageListAdapter.getPosMessageItem(firstPosition), firstItemY, firstItemHeight);
        LogUtils.info(TAG, "firstItemY :" + firstItemY + "&& firstItemHeight :" + firstItemHeight
            + "&& isFirstItemCoveredHalf :" + false);
        LogUtils.info(TAG, "setAudioConvertPositionFlash isPlayingAudio :"
            + AudioVideoUtil.getIsPlayingAudio() + "&& isAudioConverting :" + audioConverting);
        // The layout manager's child count, meaning its attached views, serves both as the window
        // size for extraction and as the count for the delayed range refresh.
        int lastPosition = audioMenuBarLayoutManager.getChildCount();
        // 当CurShowAudioButtonPosition为INVALID_NOPLAYED_POSITION时无语音需要展示转写
        if (AudioVideoUtil.getCurShowAudioButtonPosition() >= 0) {
            // 延时刷新当前可见范围
            captureListView.postDelayed(() -> messageListAdapter
                .notifyItemRangeChanged(firstPosition, lastPosition), 500);
        }
        // 将正常滚动时当前可见范围的语音消息列表提取出来
        AudioVideoUtil.setNoPlayedAudioMessageList(messageListAdapter.getData(), firstPosition,
            lastPosition, isFirstItemCoveredHalf);
        // The convert button is recomputed only when nothing is playing and no conversion runs;
        // the chosen row alone is refreshed after 500 ms.
        if (!AudioVideoUtil.getIsPlayingAudio() && !audioConverting) {
            int firstNoPlayedAudioPosition = AudioVideoUtil.getFirstNoPlayedPosition(messageListAdapter.getData(),
                false, messageListAdapter.getCacheAudioConvertDatasMap(), 0L);
            if (firstNoPlayedAudioPosition >= 0) {
                captureListView.postDelayed(() -> messageListAdapter.notifyItemChanged(firstNoPlayedAudioPosition),
                    500);
            }
        }
    }

    /**
     * 停止语音转文字的监听,清除数据显示
     *
     * @param messageList List<MessageItem>
     */
    public static void stopAudioConvertListen(List<MessageItem> messageList,
        Map<Long, AudioConvertData> audioConvertMap) {
        // Stopping the speech service and resetting the views are both skipped when either input
        // is empty.
        if (CollectionHelper.isEmpty(messageList) || CollectionHelper.isEmpty(audioConvertMap)) {
            LogUtils.info(TAG, "stopAudioConvertListen ");
            return;
        }
        // The cloud recognizer is stopped, destroyed and quit before the view data is reset to the
        // unconverted state.
        AsrCloudManager.getInstance().stopListen();
        AsrCloudManager.getInstance().destroy();
        AsrCloudManager.getInstance().quitAudioConvert();
        flashConvertViewStatus(messageList, audioConvertMap);
    }

    /**
     * 查找下一个音频消息，调用播放器进行自动播放
     *
     * @param messageId: 消息的Id
     * @param context: 当前会话页面的Activity
     */
    public static void findNextAudioAndVideoToPlay(long messageId, Context context) {
        // Releases keep-screen-on on every call, including the early returns; it is requested
        // again only when a plain audio message starts.
        EventBus.getDefault().post(new NeedKeepScreenOnEvent(false));
        // An id of 0 or an invalid context ends here without the reset steps at the bottom.
        if (messageId == 0 || !ActivityHelper.isValidContext(context)) {
            return;
        }
        LogUtils.info(TAG, "messageId is " + messageId + ", mMessageChatInBack = "
            + sMessageChatInBack);

        // Takes the first item in list order whose id is greater than messageId, so the order of
        // sNoPlayedMessageList decides the playback order.
        if (sNoPlayedMessageList != null) {
            for (MessageItem item : sNoPlayedMessageList) {
                if (item == null || item.getId() <= messageId) {
                    continue;
                }
                // While the chat is in the background, audio-video messages are passed over and
                // the search continues.
                if (sMessageChatInBack && MessageFileHelper.isAudioVideoMessage(item.getContentType())) {
                    continue;
                }
                LogUtils.info(TAG, "next messageId is " + item.getId() + ", " + sIsStopFindNext);
                MessageFileItem fileItem = item.getFirstMessageFileItem();
                // A candidate without a file is skipped. While sIsStopFindNext is true every
                // candidate is skipped, so the loop reaches the reset path below.
                if (fileItem == null || sIsStopFindNext) {
                    continue;
                }
                LogUtils.info(TAG, "begin to start audio player, message id is " + fileItem.getMessageId());
                // A candidate with no local file ends the chain at once: only the floating window
                // is closed, and the reset steps at the bottom are not run.
                if (TextUtils.isEmpty(fileItem.getFileLocalPath())) {
                    FloatVideoPlayManager.getInstance().closeFloatingWindow();
                    return;
                }
                // Marks the file played before starting it, removes it from the pending voice
                // list, and posts a database update with the convert flag set to true.
                fileItem.setPlayState(3);
                AudioVideoUtil.updateNoPlayedAudioMessageList(fileItem.getMessageId());
                EventBus.getDefault().post(new UpdateMessageFileDbEvent(
                    fileItem.getMessageId(), fileItem.getPlayState(), true));
                // Plain audio closes any floating video window and keeps the screen on;
                // audio-video starts directly. A candidate matching neither type has already been
                // marked played above, and the loop moves on.
                if (MessageFileHelper.isAudioMessage(item.getContentType())) {
                    LogUtils.info(TAG, "audio, message id is " + fileItem.getMessageId());
                    FloatVideoPlayManager.getInstance().completePlayCloseWindow();
                    EventBus.getDefault().post(new NeedKeepScreenOnEvent(true));
                    processAudioVideoMessage(context, fileItem);
                    return;
                } else if (MessageFileHelper.isAudioVideoMessage(item.getContentType())) {
                    LogUtils.info(TAG, "audio video, message id is " + fileItem.getMessageId());
                    processAudioVideoMessage(context, fileItem);
                    return;
                }
            }
        }
        // 停止播放后重置
        sIsStopFindNext = false;
        AudioPlayer.getInstance().clearAudioPlayData();
        AudioPlayer.getInstance().abandonAudioFocus();
        FloatVideoPlayManager.getInstance().closeFloatingWindow();
        MessageProximitySensor messageProximitySensor = AudioPlayer.getInstance().getMessageProximitySensor();
        // The proximity sensor is unregistered only while nothing is near it.
        if (messageProximitySensor != null && !messageProximitySensor.getIsNear()) {
            // 解注册距离传感器
            messageProximitySensor.unRegisterListener();
        }
    }

    /**
     * Starts one file and links the completion callback so the next message follows when it ends.
     */
    private static void processAudioVideoMessage(Context context, MessageFileItem fileItem) {
        String path = fileItem.getFileLocalPath();
        long msgId = fileItem.getMessageId();
        AudioPlayer.getInstance().clearAudioPlayData();
        // A video path without floating-window permission releases the player and returns before
        // any callback is registered, so the auto-play chain stops there.
        if (isVideoMsgPath(path) && !FloatWindowHelper.isHaveFloatWindowPermission(context)) {
            AudioPlayer.getInstance().releaseAudioPlayer();
            LogUtils.warn(TAG, "no float window permission");
            return;
        }
        // Playback starts before the callback is registered; that callback calls
        // findNextAudioAndVideoToPlay, which closes the auto-play loop.
        AudioPlayer.getInstance().startAudioPlayer(path, msgId);
        // 注册播放器完成监听器，触发播放下一个语音
        AudioVideoUtil.registerAudioCompletionListener(msgId, context);
        EventBus.getDefault().post(new UpdateAudioPlayViewEvent(fileItem.getMessageId()));
    }

    /**
     * 销毁View并释放资源
     *
     * @param messageListAdapter 消息列表Adapter
     */
    public static void releaseAndDestroyView(MessageListAdapter messageListAdapter) {
        // A null adapter means nothing is torn down and the playing flag keeps its value.
        if (messageListAdapter == null) {
            LogUtils.info(TAG, "releaseAndDestroyView messageListAdapter is null");
            return;
        }
        messageListAdapter.onDestroyMapView();
        messageListAdapter.onDestroyJsCard();
        messageListAdapter.onDestroyMediaCard();
        messageListAdapter.onDestroySharedVideoView();
        messageListAdapter.onDestroyImageView();
        messageListAdapter.unregisterEventBus();
        // Cleared after the adapter has released its views and EventBus registration.
        setIsPlayingAudio(false);
    }

    /**
     * 注册音频播放器的音频播放完成监听器
     *
     * @param messageId 消息ID
     * @param context 当前会话界面的Activity
     */
    private static void registerAudioCompletionListener(long messageId, Context context) {
        // A new callback is registered each time a track starts. The callback reads the player's
        // current message id rather than the messageId captured here.
        AudioPlayer.getInstance().registerCallBack(new AudioPlayer.AudioPlayerCallBack() {
            @Override
            public void onCompletionListener() {
                long msgId = AudioPlayer.getInstance().getAudioMessageId();
                LogUtils.info(
                    TAG, "registerAudioCompletionListener : audio play is completed, message id is " + msgId);
                // A player id of 0 means no message is recorded, so no view refresh is posted and
                // no next message is searched.
                if (msgId == 0) {
                    return;
                }
                // 刷新播放控件
                EventBus.getDefault().post(new UpdateAudioPlayViewEvent(msgId));
                AudioVideoUtil.findNextAudioAndVideoToPlay(msgId, context);
            }
        });
    }

    /**
     * 根据文件后缀名判断是否为音频文件
     *
     * @param path 音频文件路径
     * @return ture or false
     */
    public static boolean isAudioMsgPath(String path) {
        if (TextUtils.isEmpty(path)) {
            LogUtils.warn(TAG, "isAudioMsgPath path is empty");
            return false;
        }
        // The suffix is lowercased. A path with no suffix falls back to
        // OpenFilesHelper.getFileType, while a known suffix is mapped through Android's
        // MimeTypeMap.
        String suffix = FileUtils.getSuffixWithOutDot(path).toLowerCase(Locale.ENGLISH);
        String mimeType = TextUtils.isEmpty(suffix) ? OpenFilesHelper.getFileType(path)
            : MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix.toLowerCase(Locale.ROOT));
        if (mimeType == null) {
            return false;
        }
        // A substring test, so "audio/mpeg" gives true and an unknown extension, which yields
        // null, gives false.
        return mimeType.contains("audio/");
    }

    /**
     * 根据文件后缀名判断是否为视频文件
     *
     * @param path 视频文件路径
     * @return ture or false
     */
    public static boolean isVideoMsgPath(String path) {
        if (TextUtils.isEmpty(path)) {
            LogUtils.warn(TAG, "path is empty");
            return false;
        }
        String suffix = FileUtils.getSuffixWithOutDot(path).toLowerCase(Locale.ENGLISH);
        String mimeType = TextUtils.isEmpty(suffix) ? OpenFilesHelper.getFileType(path)
            : MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix.toLowerCase(Locale.ROOT));
        LogUtils.info(TAG, "suffix: " + (TextUtils.isEmpty(suffix) ? "suffix is empty" : suffix)
            + " mimeType: " + (TextUtils.isEmpty(mimeType) ? "mimeType is empty" : mimeType));
        if (mimeType == null) {
            return false;
        }
        // Same test for video: "video/mp4" gives true, and a null MIME type returns false above.
        return mimeType.contains("video/");
    }

    /**
     * 排除不支持的视频消息
     *
     * @param messageItem 消息
     * @return ture or false
     */
    public static boolean isUnSupportVideoMessage(MessageItem messageItem) {
        if (messageItem == null || messageItem.getFirstMessageFileItem() == null) {
            return false;
        }
        boolean isUnSupport = false;
        // The first file item's id, compared against -1 and 0 below.
        long messageFailId = messageItem.getFirstMessageFileItem().getId();
        // Only content type 31 can be unsupported, and only when that id is -1 or 0 and the
        // message is not revoked.
        if (messageItem.getContentType() == 31
            && (messageFailId == INVALID_MESSAGE_FAIL_ID || messageFailId == 0)
            && messageItem.getMsgOpt() != REVOKED_TYPE) {
            isUnSupport = true;
        }
        if (isUnSupport) {
            LogUtils.info(TAG, "Message id " + messageItem.getId() + " cannot display video msg.");
        }
        return isUnSupport;
    }

    /**
     * 更新语音播放状态
     *
     * @param messageFileItem 音频文件列表
     * @param isConvertStatusUpdate isConvertStatusUpdate
     */
    public static void onUpdateAudioPlayState(MessageFileItem messageFileItem, boolean isConvertStatusUpdate) {
        if (messageFileItem == null) {
            return;
        }
        LogUtils.info(TAG, "onUpdateAudioPlayState: message id is " + messageFileItem.getMessageId());
        // 当前音视频列表去除播放完成的播放任务
        AudioVideoUtil.updateNoPlayedAudioMessageList(messageFileItem.getMessageId());
        // 更新播放状态
        EventBus.getDefault().post(new UpdateMessageFileDbEvent(
            messageFileItem.getMessageId(), messageFileItem.getPlayState(), isConvertStatusUpdate));
        AudioVideoUtil.updateMediaPlayState(messageFileItem.getMessageId());
    }

    /**
     * 获取音频页面数据
     *
     * @param messageItem 消息
     * @param isVideo true, video，false, audio
     * @return AudioPlayViewData
     */
    public static Optional<AudioPlayViewData> getAudioPlayViewData(MessageItem messageItem, boolean isVideo) {
        if (messageItem == null || messageItem.getFirstMessageFileItem() == null) {
            return Optional.empty();
        }
        // Starts as an empty list with capacity 28; it is replaced by the parsed list when the
        // file carries a sound-wave string.
        List<Short> soundShortList = new ArrayList<>(28);
        MessageFileItem fileItem = messageItem.getFirstMessageFileItem();
        String soundWaveStr = fileItem.getFileSoundWave();
        if (!TextUtils.isEmpty(soundWaveStr)) {
            // Parses the stored JSON array of shorts with the List<Short> type from ListTypeToken.
            soundShortList = JsonUtils.fromJson(soundWaveStr, new ListTypeToken().getType());
        }
        // Audio type 5 for video and 4 for audio.
        int audioType = isVideo ? 5 : 4;
        AudioPlayViewData audioPlayViewData = new AudioPlayViewData();
        audioPlayViewData.setAudioType(audioType);
        // Shown in rounded seconds through formatAudioVideoDuration; for example, 59700 ms
        // displays as 60.
        audioPlayViewData.setAudioDuration(formatAudioVideoDuration(fileItem.getFileDuration()));
        audioPlayViewData.setAudioWaveDataList(soundShortList);
        audioPlayViewData.setAudioPath(fileItem.getFileLocalPath());
        return Optional.of(audioPlayViewData);
    }

    /**
     * 获取音频Type
     *
     * @param messageItem 消息
     * @return int
     */
    public static int getAudioViewType(MessageItem messageItem) {
        // -1 signals that the message gets no audio view type.
        if (messageItem == null) {
            return -1;
        }
        // Only content types 2 and 44 get a view type; all others return -1.
        if (messageItem.getContentType() != 2
            && messageItem.getContentType() != 44) {
            return -1;
        }
        LogUtils.info(TAG, "getAudioViewType : ContentType is " + messageItem.getContentType());
        // msgOpt 6 maps to 3 and msgOpt 5 maps to 10; otherwise a type other than 1 maps to 1. For
        // example, type 1 with msgOpt 0 keeps the default of 2.
        int audioType = 2;
        if (messageItem.getMsgOpt() == 6) {
            audioType = 3;
        } else if (messageItem.getMsgOpt() == 5) {
            audioType = 10;
        } else if (messageItem.getType() != 1) {
            audioType = 1;
        }
        LogUtils.info(TAG, "getAudioViewType : audioViewType is " + audioType);
        return audioType;
    }
}
