/*
 * Static helpers for the chat screens. User lookups choose between the contact cache's
 * account-keyed and phone-keyed maps, and when filtering is on they keep only users whose isMsg()
 * holds. Device lookups work the same way through the device cache, using isContactMsgAbility(). A
 * lock-guarded static set records revoked message ids, and checkAndSendRevokeMsg turns a revoked
 * message into EventBus events carrying a display name that getMaskPhoneNumber may mask. The
 * remaining helpers build preview action maps, pick the gallery package, start voice calls, create
 * location APIs that may come back null, and reset list item translations.
 */
package com.huawei.himsg.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.utils.CallUtil;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.himsg.R;
import com.huawei.himsg.cache.ContactCache;
import com.huawei.himsg.cache.DeviceCache;
import com.huawei.himsg.device.utils.DeviceChatMsgUtils;
import com.huawei.himsg.events.CancelDownloadMediaEvent;
import com.huawei.himsg.events.RevokeMsgEvent;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.User;
import com.huawei.himsg.notification.model.MessageObj;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.contacts.PhoneNumberUtil;
import com.huawei.meetime.location.map.SdkFactoryApi;
import com.huawei.meetime.location.tool.LocationPrivacyCheckApi;
import com.huawei.meetime.login.RegisterModeUtils;
import com.huawei.preview.action.Action;
import com.huawei.preview.action.SaveAction;
import com.huawei.preview.action.SendToFriendsAction;
import com.huawei.preview.event.DeleteRevokeMediaEvent;
import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.utils.CommonUtils;
import com.huawei.utils.PreviewUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import kotlin.NotImplementedError;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class ChatUtils {
    public static final String IS_STEALTH_MODE = "is_stealth_mode"; // 保密模式标识

    private static final String TAG = ChatUtils.class.getSimpleName();

    /**
     * Masking bounds read by getMaskPhoneNumber: MIN_HIDE is the first starred index for inputs of
     * 10 or more characters, PREFIX_MIN_SHOW is the first starred index for 7 to 9 characters, and
     * SUFFIX_MAX_SHOW and SUFFIX_MIN_SHOW are how many trailing characters stay visible in those
     * two cases.
     */
    private static final int MIN_SHOW = 3;
    private static final int MAX_SHOW = 6;
    private static final int MIN_HIDE = 4;
    private static final int PREFIX_MIN_SHOW = 2;
    private static final int PREFIX_MAX_SHOW = 4;
    private static final int SUFFIX_MIN_SHOW = 1;
    private static final int SUFFIX_MAX_SHOW = 2;

    private static final char STAR = '*'; // 脱敏字符
    private static final int INVALID_ID = -1; // 无效id

    /**
     * LOCK guards every read and write of sRevokeMsgIds, so callers on any thread see one
     * consistent set until clearRevokeMsgInfo empties it.
     */
    private static final Object LOCK = new Object();
    private static Set<Long> sRevokeMsgIds = new HashSet<>();
    /**
     * Activity class name handed to each SendToFriendsAction built by getSendToFriendsAction.
     */
    private static final String MESSAGE_FORWARD_SELECT_ACTIVITY =
            "com.huawei.message.chat.ui.forward.MessageForwardSelectActivity";

    // old gallery
    private static final String GALLERY_OLD_PACKAGE_NAME = "com.android.gallery3d";

    // new gallery
    private static final String GALLERY_NEW_PACKAGE_NAME = "com.huawei.photos";

    private ChatUtils() {
    }

    /**
     * The log tag of a class: its simple name.
     *
     * @param clazz class
     * @return tag
     */
    public static String getTag(Class<?> clazz) {
        return clazz.getSimpleName();
    }

    /**
     * Cache lookup with filtering on; isAccount decides whether accountId or phoneNumber is the
     * key, and the other argument is ignored.
     */
    public static Optional<User> getCacheUser(String accountId, String phoneNumber, boolean isAccount) {
        return getCacheUser(accountId, phoneNumber, isAccount, true);
    }

    /**
     * Same key choice as getCacheUser, but through the synchronous cache reads below, with
     * filtering on.
     */
    public static Optional<User> getUser(String accountId, String phoneNumber, boolean isAccount) {
        return getUser(accountId, phoneNumber, isAccount, true);
    }

    /**
     * needFilter is passed straight to ContactCache; this method does no filtering of its own.
     */
    public static Optional<User> getCacheUser(String accountId, String phoneNumber, boolean isAccount,
                                              boolean needFilter) {
        if (isAccount) {
            return ContactCache.getInstance().getUser(accountId, needFilter);
        } else {
            return ContactCache.getInstance().getPhoneUser(phoneNumber, needFilter);
        }
    }

    /**
     * For accounts it fetches a one-entry map for accountId and looks the id up in it; for phone
     * numbers userMap stays null because getSingleUser fetches its own map, so accountId goes
     * unused.
     */
    public static Optional<User> getUser(String accountId, String phoneNumber, boolean isAccount, boolean needFilter) {
        Map<String, User> userMap = null;
        if (isAccount) {
            userMap = ContactCache.getInstance().getSyncAllUser(Collections.singletonList(accountId), needFilter)
                    .orElse(null);
        }
        return getUser(accountId, phoneNumber, userMap, isAccount, needFilter);
    }

    public static Optional<User> getUser(String accountId, String phoneNumber, Map<String, User> userMap,
                                         boolean isAccount) {
        return getUser(accountId, phoneNumber, userMap, isAccount, true);
    }

    /**
     * Dispatch point for all getUser overloads: accounts are read from the supplied userMap, while
     * phone numbers trigger a fresh synchronous fetch and ignore userMap.
     */
    public static Optional<User> getUser(String accountId, String phoneNumber, Map<String, User> userMap,
                                         boolean isAccount, boolean needFilter) {
        Optional<User> userOpt;
        if (isAccount) {
            userOpt = getMapUser(accountId, userMap, needFilter);
        } else {
            userOpt = getSingleUser(phoneNumber, needFilter);
        }
        return userOpt;
    }

    @NotNull
    public static Optional<User> getSingleUser(String phoneNumber, boolean needFilter) {
        // An empty phone number returns empty before the cache is touched.
        if (TextUtils.isEmpty(phoneNumber)) {
            // phoneNumber非法，直接返回
            LogUtils.error(TAG, "getUser: invalid phoneNumber for single chat");
            return Optional.empty();
        }
        Map<String, User> userMap = ContactCache.getInstance()
                .getSyncPhoneUser(Collections.singletonList(phoneNumber), needFilter).orElse(null);
        return getMapUser(phoneNumber, userMap, needFilter);
    }

    private static Optional<User> getMapUser(String keyString, Map<String, User> userMap, boolean needFilter) {
        if (TextUtils.isEmpty(keyString)) {
            // keyString非法，直接返回
            LogUtils.error(TAG, "getUser: invalid keyString");
            return Optional.empty();
        }
        // A null or empty map, a missing key, or, with needFilter, a user whose isMsg() is false
        // all give empty; with needFilter false, whatever the map holds is returned.
        User user = Optional.ofNullable(CollectionHelper.isEmpty(userMap) ? null : userMap.get(keyString))
                .filter(mapUser -> !needFilter || mapUser.isMsg())
                .orElse(null);
        return Optional.ofNullable(user);
    }

    /**
     * 隐藏键盘
     *
     * @param view     当前被点击的view
     * @param ev       点击事件
     * @param activity activity对象
     */
    public static void hideKeyboard(View view, MotionEvent ev, Activity activity) {
        if (view == null || ev == null || activity == null) {
            LogUtils.error(TAG, "hideKeyboard view, event or activity is null");
            return;
        }
        // Whether to hide is decided by KeyboardHelper; this method only screens out null
        // arguments first.
        if (KeyboardHelper.isShouldHideInput(view, ev)) {
            KeyboardHelper.hideKeyboard(activity);
        }
    }

    /**
     * Duplicates are absorbed by the set, and ids stay recorded until clearRevokeMsgInfo runs.
     */
    public static void addRevokeMsg(long msgId) {
        synchronized (LOCK) {
            sRevokeMsgIds.add(msgId);
        }
    }

    public static boolean isRevokeMsg(long msgId) {
        synchronized (LOCK) {
            return sRevokeMsgIds.contains(msgId);
        }
    }

    /**
     * Removes every recorded id at once, so isRevokeMsg returns false for all of them afterwards.
     */
    public static void clearRevokeMsgInfo() {
        synchronized (LOCK) {
            sRevokeMsgIds.clear();
        }
    }

    /**
     * 判断撤回消息并发送事件通知UI显示撤回消息
     *
     * @param message 待判断的消息
     */
    public static void checkAndSendRevokeMsg(MessageObj message) {
        if (message == null) {
            LogUtils.info(TAG, "msg is null");
            return;
        }
        long msgId = message.getId();
        int contentType = message.getContentType();
        String name = message.getSenderName();
        // For group messages (positive group id), the sender name is replaced with the name
        // AccountNameUtils resolves for that account in the group.
        if (message.getGroupId() > 0) {
            name = AccountNameUtils.getNameByAccountId(AppHolder.getInstance().getContext(),
                    message.getSenderAccountId(), message.getGroupId(), true, message.getSenderPhoneNumber());
        }
        LogUtils.info(TAG, "checkAndSendRevokeMsg msgId:" + msgId + ", contentType:" + contentType + ", name:"
                + LogUtils.toLogSafeName(name) + ", groupId:" + message.getGroupId());
        // Name fallback order: an empty name is loaded synchronously from AvatarLoader by account
        // id; a name equal to the sender phone number is masked so the notice shows the masked
        // form; any other name is used as is.
        if (TextUtils.isEmpty(name)) {
            LogUtils.info(TAG, "stranger user accountId:" + LogUtils.toLogSafePhoneNumber(message.getSenderAccountId()));
            name = AvatarLoader.getInstance(AppHolder.getInstance().getContext())
                    .loadAccountNameSync(message.getSenderAccountId(), false);
        } else if (name.equals(message.getSenderPhoneNumber())) {
            name = getMaskPhoneNumber(name);
        } else {
            LogUtils.info(TAG, "name:" + LogUtils.toLogSafeName(name));
        }
        // Posted for every non-null message before the content-type check, so pending media
        // downloads are cancelled even for types that get no revoke notice.
        EventBus.getDefault().post(new CancelDownloadMediaEvent(msgId));
        // Types 2 and 32 get a RevokeMsgEvent. Types 3, 4, 6, 12, 21, 26 and 31, plus 33 when
        // DeviceChatMsgUtils.isSendRevokeMsg approves, get a DeleteRevokeMediaEvent with formatted
        // text. Every other type gets neither event.
        switch (contentType) {
            case 2:
            case 32:
                EventBus.getDefault().post(new RevokeMsgEvent(msgId));
                break;
            case 33:
                if (!DeviceChatMsgUtils.isSendRevokeMsg(message)) {
                    break;
                }
                // 没有break，继续走下面的逻辑
            case 3:
            case 4:
            case 6:
            case 12:
            case 21:
            case 26:
            case 31:
                // Locale.ROOT keeps formatting independent of the device locale; the resource
                // string supplies the wording and name fills its placeholder.
                String messageContent = String.format(Locale.ROOT,
                        AppHolder.getInstance().getContext().getString(R.string.im_message_other_user_revoke), name);
                EventBus.getDefault().post(new DeleteRevokeMediaEvent(getMessageId(msgId), messageContent));
                break;
            default:
                // 其他类型不发送撤回通知
                break;
        }
    }

    /**
     * Builds a JSON-style field fragment, for example id 42 gives "mMessageId":42, which is passed
     * as the identifier in DeleteRevokeMediaEvent.
     */
    private static String getMessageId(long messageId) {
        return "\"mMessageId\":" + messageId;
    }

    /**
     * 是否可以预览,当手机文件选择分享功能
     * @param mediaEntity 媒体文件
     * @return 能预览true, 不能预览false
     */
    private static boolean isCanPreview(MediaEntity mediaEntity) {
        // Media counts as not previewable only when it is expired or already downloaded and its
        // path is no longer a valid local path; a valid local copy keeps it previewable.
        if (PreviewUtils.isExpireOrHasDownloaded(mediaEntity)
            && !CommonUtils.isValidLocalPath(mediaEntity.getPath())) {
            LogUtils.info(TAG, "getActions this file has expired or been deleted.");
            return false;
        }
        return true;
    }

    /**
     * 手机文件选择分享功能，查看位置等入口;
     * @param context  上下文
     * @param mediaEntity 选择的文件
     * @return 返回其他应用选择文件列表
     */
    public static Map<String, Action> getActionsNoLocate(Context context, MediaEntity mediaEntity) {
        // A null context or non-previewable media gives an immutable empty map.
        if (context == null || !isCanPreview(mediaEntity)) {
            return Collections.emptyMap();
        }
        // LinkedHashMap keeps insertion order, so the send-to-others entry comes before the save
        // entry.
        Map<String, Action> actions = new LinkedHashMap<>();
        actions.put(context.getResources().getString(R.string.im_preview_send_to_others), getSendToFriendsAction());
        actions.put("", new SaveAction());
        return actions;
    }

    public static SendToFriendsAction getSendToFriendsAction() {
        return new SendToFriendsAction(MESSAGE_FORWARD_SELECT_ACTIVITY, "msg", "");
    }

    /**
     * gallery预览入口
     * @return gallery apk
     */
    public static String getGalleryApkPackageName() {
        PackageManager packageManager = AppHolder.getInstance().getContext().getPackageManager();
        if (packageManager != null) {
            try {
                // MATCH_UNINSTALLED_PACKAGES also finds the new gallery when it was uninstalled
                // with its data kept; only a NameNotFoundException or a null PackageManager falls
                // back to the old package name.
                packageManager.getApplicationInfo(GALLERY_NEW_PACKAGE_NAME,
                    PackageManager.MATCH_UNINSTALLED_PACKAGES);
                return GALLERY_NEW_PACKAGE_NAME;
            } catch (PackageManager.NameNotFoundException nameNotFoundException) {
                LogUtils.error(TAG, "checkRelatedAppExist nameNotFoundException");
            }
        }
        LogUtils.warn(TAG, "checkRelatedAppExist com.huawei.photos is not found");
        return GALLERY_OLD_PACKAGE_NAME;
    }

    /**
     * actions for preview watch file.
     * @param context context
     * @return actions
     */
    public static Map<String, Action> getWatchDeviceActions(Context context) {
        if (context == null) {
            return Collections.emptyMap();
        }
        // Holds only a save action, in the same map shape as getActionsNoLocate.
        Map<String, Action> actions = new LinkedHashMap<>();
        actions.put("", new SaveAction());
        return actions;
    }

    /**
     * find device by comId.
     * @param comId comId
     * @param needFilter 是否过滤不具备消息能力的设备
     * @return device member
     */
    public static Optional<Member> getDevice(String comId, boolean needFilter) {
        // Mirrors getSingleUser for devices: an empty comId returns empty without a cache read.
        if (TextUtils.isEmpty(comId)) {
            LogUtils.error(TAG, "getDevice: invalid comId for device chat");
            return Optional.empty();
        }
        Map<String, Member> deviceMap = DeviceCache.getInstance()
                .getSyncDeviceMembers(Collections.singletonList(comId), needFilter)
                .orElse(null);
        return getMapDevice(comId, deviceMap, needFilter);
    }

    private static Optional<Member> getMapDevice(String keyString, Map<String, Member> deviceMap, boolean needFilter) {
        if (TextUtils.isEmpty(keyString)) {
            // keyString非法，直接返回
            LogUtils.error(TAG, "getMapDevice: invalid keyString");
            return Optional.empty();
        }
        // With needFilter, a device without isContactMsgAbility() is dropped; an empty map or a
        // missing comId also gives empty.
        Member device = Optional.ofNullable(CollectionHelper.isEmpty(deviceMap) ? null : deviceMap.get(keyString))
                .filter(mapUser -> !needFilter || mapUser.isContactMsgAbility())
                .orElse(null);
        return Optional.ofNullable(device);
    }

    /**
     * 获取uimode
     * @return uimode code
     */
    public static int getUiMode(Context context) {
        // -1 marks an unavailable configuration. Otherwise only the night bits are kept, so the
        // result is Configuration.UI_MODE_NIGHT_YES, _NO or _UNDEFINED and the UI-type bits are
        // dropped.
        if (context == null || context.getResources() == null || context.getResources().getConfiguration() == null) {
            return -1;
        }
        return context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    /**
     * 是否是与自己的聊天
     * @param number 聊天对象号码
     * @param context 上下文
     * @return true 是与自己的聊天， false 不是与自己的聊天
     */
    public static boolean isSelfChatting(String number, Context context) {
        if (context == null || TextUtils.isEmpty(number)) {
            return false;
        }
        // A null list and an empty list both end in false.
        List<String> list = RegisterModeUtils.getContactNumberList(context);
        if (list == null) {
            return false;
        }

        for (String hwNumber : list) {
            // Each registered number is formatted before an exact string comparison, so number
            // must already be in the formatHwAccountNumber form to match.
            String formatCurrentNumber = PhoneNumberUtil.formatHwAccountNumber(context, hwNumber);
            if (TextUtils.equals(number, formatCurrentNumber)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 批量拨打语音电话
     *
     * @param numbers 电话号码list
     * @param comIds 设备ID list
     * @param sourceNumber 拨出号码
     */
    public static void makeCall(Context context, List<String> numbers, List<String> comIds,
        String sourceNumber, boolean isCallOut) {
        // Only context, numbers and sourceNumber are checked; comIds goes to DeviceParam as given.
        if (context == null || CollectionHelper.isEmpty(numbers) || TextUtils.isEmpty(sourceNumber)) {
            LogUtils.error(TAG, "makeCall fail");
            return;
        }

        // The handset device type is the only difference from makeWatchCall; both build the intent
        // with the same -1L first argument.
        HiCallUtils.DeviceParam deviceParam = new HiCallUtils.DeviceParam(
            numbers, comIds, DeviceTypeEnum.HANDSET.value(), isCallOut);
        deviceParam.setOutgoingNum(sourceNumber);
        CallUtil.makeCall(context,
            HiCallUtils.Companion.getHiCallIntent(-1L, deviceParam, context));
    }

    /**
     * make watch call
     * @param numbers 电话号码list
     * @param comIds 设备ID list
     * @param sourceNumber 拨出号码
     */
    public static void makeWatchCall(Context context, List<String> numbers, List<String> comIds,
        String sourceNumber, boolean isCallOut) {
        if (context == null || CollectionHelper.isEmpty(numbers) || TextUtils.isEmpty(sourceNumber)) {
            LogUtils.error(TAG, "makeWatchCall fail.");
            return;
        }

        // Same flow as makeCall, with the watch device type.
        HiCallUtils.DeviceParam deviceParam = new HiCallUtils.DeviceParam(
            numbers, comIds, DeviceTypeEnum.WATCH.value(), isCallOut);
        deviceParam.setOutgoingNum(sourceNumber);
        CallUtil.makeCall(context,
            HiCallUtils.Companion.getHiCallIntent(-1L, deviceParam, context));
    }

    /**
     * 获取SdkFactoryApi
     *
     * @return SdkFactoryApi
     */
    public static SdkFactoryApi getSdkFactory() {
        // NotImplementedError is Kotlin's error for unimplemented bodies; it is turned into null
        // here, so callers must null-check the result.
        try {
            return SdkFactoryApi.create();
        } catch (NotImplementedError e) {
            LogUtils.error(TAG, "getSdkFactory api create failed.");
            return null;
        }
    }

    /**
     * 获取LocationPrivacyCheck对象
     *
     * @return LocationPrivacyCheckApi
     */
    public static LocationPrivacyCheckApi getLocationPrivacyCheck() {
        // Same null-on-NotImplementedError contract as getSdkFactory.
        try {
            return LocationPrivacyCheckApi.create();
        } catch (NotImplementedError e) {
            LogUtils.error(TAG, "LocationPrivacyCheckApi api create failed.");
            return null;
        }
    }

    /**
     * 获取脱敏电话号码
     *
     * @return 脱敏后的电话号码
     */
    public static String getMaskPhoneNumber(String phoneNumber) {
        // Null or empty input is returned unchanged.
        if (TextUtils.isEmpty(phoneNumber)) {
            LogUtils.warn(TAG, "getMaskPhoneNumber, phoneNumber is empty");
            return phoneNumber;
        }

        StringBuilder secretBuilder = new StringBuilder(phoneNumber);
        int remainderLength = phoneNumber.length();
        // 10位以上(包括10位)：第4~len-3位脱敏(隐藏)
        if (remainderLength >= 10) {
            for (int i = MIN_HIDE; i < remainderLength - SUFFIX_MAX_SHOW; i++) {
                secretBuilder.setCharAt(i, STAR);
            }
        } else if (remainderLength >= 7) {
            // 7-9位：第2～len-2位脱敏
            for (int i = PREFIX_MIN_SHOW; i < remainderLength - SUFFIX_MIN_SHOW; i++) {
                secretBuilder.setCharAt(i, STAR);
            }
        } else {
            // Inputs of 1 to 6 characters are only logged and come back unmasked.
            LogUtils.error(TAG, "getInsensitivePhoneNumber: phone number is too short!");
        }
        return secretBuilder.toString();
    }

    /**
     * recycler view动画归位
     *
     * @param view recycler view
     */
    public static void resetTranslation(HwRecyclerView view) {
        if (view == null) {
            return;
        }
        // Only children currently attached to the view are reset, because getChildCount counts
        // attached views, not adapter items.
        int count = view.getChildCount();
        for (int index = 0; index < count; ++index) {
            View child = view.getChildAt(index);
            if (child != null) {
                child.setTranslationY(0);
                child.setTranslationX(0);
            }
        }
    }
}
