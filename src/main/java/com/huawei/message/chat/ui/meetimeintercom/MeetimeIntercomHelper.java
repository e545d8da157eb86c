/*
 * Static helpers for the intercom screens that sit between the UI, the presenter and platform
 * services. They check whether the intercom can stay open, filter device lists and choose device
 * icons, size the layout and backgrounds for tablet and foldable screens, and report analytics
 * events. They also wrap registration with file-transfer and group-message services. The register
 * and unregister helpers come in pairs that must get the same callbacks or receiver key, and the
 * audio helpers take and then release audio focus and the shared PCM player. Group-member
 * notifications go from notifyIntercomDevicesChange into the presenter's contract, which updates
 * the device list passed in.
 */
package com.huawei.message.chat.ui.meetimeintercom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AudioFocusManager;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.msn.common.NotifyDeleteMemberGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyDismissGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyInviteGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyQuitGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.caas.messages.engine.mts.HwMtsManager;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.model.AudioEntity;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.User;
import com.huawei.himsg.notification.model.IntercomMessage;
import com.huawei.himsg.receiver.CaasKitMsgDispatcher;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.HiSharedPreferencesUtils;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.message.R;
import com.huawei.message.chat.ui.meetimeintercom.bean.IntercomInfoItem;
import com.huawei.message.chat.ui.meetimeintercom.bean.IntercomVoiceViewData;
import com.huawei.message.chat.ui.meetimeintercom.intercomaudio.IntercomVoiceView;
import com.huawei.message.chat.ui.meetimeintercom.presenter.IntercomPresenter;
import com.huawei.message.chat.utils.MessageFileHelper;
import com.huawei.message.chat.utils.PcmPlayer;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 火花对讲 操作工具
 *
 */
public class MeetimeIntercomHelper {
    /**
     * Log tag shared by every helper in this class.
     */
    private static final String TAG = "MeetimeIntercomHelper";

    /**
     * 只有这几种情况才不会退出，其余情况都应该退出正在进行对讲的页面
     *
     * @param deviceDatas deviceDatas
     * @param comId       comId
     * @return boolean
     */
    public static boolean checkIsSupportIntercom(List<IntercomInfoItem> deviceDatas, String comId) {
        // A null or empty list or comId means the page cannot stay, so the method returns false
        // before scanning.
        if (CollectionHelper.isEmpty(deviceDatas) || TextUtils.isEmpty(comId)) {
            LogUtils.info(TAG, "checkIsNeedExitCurPage results or ownComId is empty");
            return false;
        }
        // The two flags are gathered independently over the whole list, so they may come from
        // different items. For example, items {comId "a", type 2} and {comId "b", type 4} with
        // comId "a" give true.
        boolean isComId = false;
        boolean isIntercomAudio = false;
        for (IntercomInfoItem deviceInfo : deviceDatas) {
            // Null entries are skipped rather than failing the check.
            if (deviceInfo == null) {
                continue;
            }
            if (TextUtils.equals(deviceInfo.getComId(), comId)) {
                isComId = true;
            }
            if (deviceInfo.getDeviceType() == 4) {
                isIntercomAudio = true;
            }
        }
        return isIntercomAudio && isComId;
    }

    /**
     * 网络是否可用
     */
    public static void checkNetworkAvailable(Fragment fragment) {
        // Does nothing when there is no fragment, because the dialog needs its fragment manager.
        if (fragment == null) {
            return;
        }
        if (!isNetworkAvailable()) {
            showNetworkDialog(fragment);
        }
    }

    /**
     * Builds an outgoing group message with an empty body for the audio hand-off. Sender fields
     * come from the current user of the group manager. Without a user, the sender phone number is
     * "" and the account id and local address are left unset.
     */
    private static MessageItem createMessageObj(String content, long threadId, String address) {
        MessageItem messageItem = new MessageItem();
        messageItem.setThreadId(threadId);
        User user =
                HiMsgManagerFactory.getGroupInstance().flatMap(IGroupManager::getCurrentUser).orElse(null);
        String mdn = "";
        if (user != null) {
            messageItem.setSenderAccountId(user.getId());
            messageItem.setLocalAddress(user.getComId());
            mdn = user.getNormalNum();
        }
        messageItem.setSenderPhoneNum(mdn);
        messageItem.setAddress(address);
        messageItem.setContentType(2);
        messageItem.setType(2);
        messageItem.setBody(content);
        messageItem.setMsgOpt(20);
        return messageItem;
    }

    public static void exitCurActivity(Activity activity) {
        // Runs the finish animation first and then onBackPressed to close the page. A null
        // activity is ignored.
        Optional.ofNullable(activity).ifPresent(pageActivity -> {
            ActivityHelper.finishActivityAnimation(pageActivity);
            pageActivity.onBackPressed();
        });
    }

    /**
     * get List data from intent
     *
     * @param bundle bundle
     * @param intent intent
     */
    public static void getIntentFromInternal(Bundle bundle, Intent intent) {
        // Copies the audio list, the play flag and the from-notification flag from the intent into
        // the bundle under the same keys. Missing booleans default to false.
        if (bundle == null || intent == null) {
            LogUtils.info(TAG, "getIntentFromInternal: invalid intercom");
            return;
        }
        ArrayList<IntercomVoiceViewData> audioList =
                IntentHelper.getParcelableArrayListExtra(intent, "intercom_extra_audio_list");
        bundle.putParcelableArrayList("intercom_extra_audio_list", audioList);
        bundle.putBoolean("intercom_extra_play",
                IntentHelper.getBooleanExtra(intent, "intercom_extra_play", false));

        boolean isFromNotification =
                IntentHelper.getBooleanExtra(intent, "intercom_extra_from_notification", false);
        bundle.putBoolean("intercom_extra_from_notification", isFromNotification);
    }

    /**
     * getIntercomDevicesList
     */
    public static void getIntercomDevicesListDatas(IntercomPresenter presenter) {
        // The fetch runs on the shared executor, so the presenter is dereferenced off the caller's
        // thread and the result reaches the UI only through the contract.
        ThreadExecutor.getInstance().execute(() -> presenter.getContract().getIntercomListDatas());
    }

    public static String getIntercomGroupDeviceType(List<IntercomInfoItem> intercomInfoList) {
        // Returns the device types joined by commas, for example types 2, 4, 9 give "2,4,9". Null
        // items are dropped first, and an empty or null list gives "".
        if (CollectionHelper.isEmpty(intercomInfoList)) {
            return "";
        }
        return listToString(
                intercomInfoList.stream().filter(Objects::nonNull).map(IntercomInfoItem::getDeviceType).collect(
                Collectors.toList()));
    }

    /**
     * get the width
     *
     * @param context context
     * @return int
     */
    public static int getMsgForwardPreviewSelectFaMaxWidth(Context context) {
        // Computes a width from the column system. With 8 columns it takes the width of 4 columns.
        // With 4 columns it takes the screen width without the side area, minus 48. Any other
        // count leaves 0.
        if (context == null) {
            return 0;
        }
        int activitySplitRatioWith = 0;
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        int totalColumnCount = columnSystem.getTotalColumnCount();
        switch (totalColumnCount) {
            case 8:
                activitySplitRatioWith = (int) columnSystem.getColumnWidth(4);
                break;
            case 4:
                activitySplitRatioWith = UiUtils.getScreenWidthWithoutSideWidthForMagic(context) - 48;
                break;
            default:
                LogUtils.info(TAG, "totalColumnCount:" + totalColumnCount);
        }
        // On curved-side screens the left and right safe insets are subtracted. For example, 1080
        // - 48 = 1032 with insets of 30 and 30 gives 972.
        if (UiUtils.isCurvedSide()) {
            Rect rect = RingUtil.getSafeInsets();
            if (rect != null) {
                activitySplitRatioWith -= rect.left + rect.right;
            }
        }
        return activitySplitRatioWith;
    }

    /**
     * Wraps the MTS singleton so that callers can skip work when no instance is available.
     */
    private static Optional<HwMtsManager> getMtsManagerInstance() {
        return Optional.ofNullable(HwMtsManager.getInstance());
    }

    /**
     * 去除本机设备，为了预览显示
     *
     * @param iconDatas   iconDatas
     * @param selfComId   selfComId
     * @return 不包括本机设备的集合
     */
    public static List<IntercomInfoItem> getNeedDisplayIntercomDevicesList(
            List<IntercomInfoItem> iconDatas, String selfComId) {
        // An empty or null input gives a new empty list rather than the input.
        List<IntercomInfoItem> needDisplayDevicesList = new ArrayList<>();
        if (CollectionHelper.isEmpty(iconDatas)) {
            return needDisplayDevicesList;
        }
        // Without a self comId nothing can be filtered, so the input list itself is returned,
        // nulls included.
        if (TextUtils.isEmpty(selfComId)) {
            return iconDatas;
        }
        needDisplayDevicesList.addAll(
                iconDatas.stream()
                        .filter(Objects::nonNull)
                        .filter(intercomInfoItem -> !TextUtils.equals(intercomInfoItem.getComId(), selfComId))
                        .collect(Collectors.toList()));
        // If removing the own device would leave nothing, the method returns the whole input list
        // instead, so the preview never goes blank. A list holding only the own device therefore
        // returns that device.
        if (CollectionHelper.isEmpty(needDisplayDevicesList)) {
            return iconDatas;
        }
        return needDisplayDevicesList;
    }

    public static String getReceivedIntercomAudioDeviceType(List<IntercomVoiceViewData> receivedIntercomAudioList) {
        // Joins each audio entry's device type with commas, skipping null entries. An empty or
        // null list gives "".
        if (CollectionHelper.isEmpty(receivedIntercomAudioList)) {
            return "";
        }
        return listToString(
                receivedIntercomAudioList.stream().filter(Objects::nonNull).map(IntercomMessage::getDeviceType).collect(
                Collectors.toList()));
    }

    /**
     * Joins audio durations, comma-separated in list order.
     */
    public static String getReceivedIntercomAudioDuration(List<IntercomVoiceViewData> receivedIntercomAudioList) {
        if (CollectionHelper.isEmpty(receivedIntercomAudioList)) {
            return "";
        }
        // Nulls are filtered before mapping, which is the same filter the device-type join uses.
        // This keeps the two strings position-aligned when reported together.
        return listToString(
                receivedIntercomAudioList.stream().filter(Objects::nonNull).map(IntercomVoiceViewData::getAudioDuration).collect(
                Collectors.toList()));
    }

    /**
     * handleMessageAudioResult
     *
     * @param audioEntity   audioEntity
     * @param threadId      threadId
     * @param intercomGroup intercomGroup
     */
    public static void handleMessageAudioResultImpl(
            AudioEntity audioEntity, long threadId, String intercomGroup) {
        // Nothing is sent or reported without audio or a target group.
        if (audioEntity == null || TextUtils.isEmpty(intercomGroup)) {
            return;
        }
        // LinkedHashMap keeps the key order for the analytics event, which records the local
        // device type and the audio duration.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("LOCAL_DEVICE_TYPE", String.valueOf(AccountUtils.getDeviceType()));
        map.put("duration", String.valueOf(audioEntity.getAudioDuration()));
        HaHelper.onEvent("1480", map);
        // MessageFileHelper is a shared instance, so the message item and group flag are set on it
        // just before handleAudioResult is called.
        MessageFileHelper messageFileHelper = MessageFileHelper.getInstance();
        messageFileHelper.setMessageItem(createMessageObj("", threadId, intercomGroup));
        messageFileHelper.setIsGroup(true);
        messageFileHelper.handleAudioResult(audioEntity, "1");
    }

    public static boolean hasPermission(Context context) {
        LogUtils.info(TAG, "isPermission");
        // True only when the audio permission set used by the contacts utilities is granted.
        return PermissionManager.getInstance(context)
                .checkRelationPermission(PermissionContactsUtil.AUDIO_REQUEST_PERMISSIONS);
    }

    public static boolean isNetworkAvailable() {
        return NetworkStatusManager.getInstance().isNetworkAvailable();
    }

    /**
     * Turns each element into text with String.valueOf and joins with commas, so [2, 4] becomes
     * "2,4". An empty list or an empty joined result gives "".
     */
    private static String listToString(List<?> IntercomInfoList) {
        if (CollectionHelper.isEmpty(IntercomInfoList)) {
            return "";
        }
        String deviceTypes = IntercomInfoList.stream().map(String::valueOf).collect(Collectors.joining(","));
        if (TextUtils.isEmpty(deviceTypes)) {
            return "";
        }
        return deviceTypes;
    }

    /**
     * 处理对讲组成员变化的系统通知
     *
     * @param notifyMsg   notifyMsg
     * @param activity    activity
     * @param presenter   presenter
     * @param deviceItems deviceItems
     */
    public static void notifyIntercomDevicesChange(
            Message notifyMsg, android.app.Activity activity, IntercomPresenter presenter,
            List<IntercomInfoItem> deviceItems) {
        // Every argument is required. An empty device list also stops the handling, even for a
        // dismiss notice.
        if (notifyMsg == null || activity == null || presenter == null || CollectionHelper.isEmpty(deviceItems)) {
            LogUtils.info(TAG, "notifyIntercomDevicesChange is null");
            return;
        }
        // The action is chosen by the runtime type of the message payload. Payloads of other types
        // are only logged.
        Object msgBean = notifyMsg.obj;
        if (msgBean instanceof NotifyDismissGroupEntity) {
            LogUtils.info(TAG, "handleIntercomGroupSysInfo GRP_DISMISS");
            // A dismissed group closes the intercom page.
            exitCurActivity(activity);
        } else if (msgBean instanceof NotifyDeleteMemberGroupEntity) {
            LogUtils.info(TAG, "handleIntercomGroupSysInfo GRP_USER_DELETE");
            // The instanceof test guarantees a non-null payload, so Optional.of never throws here
            // and ifPresent always runs.
            Optional.of((NotifyDeleteMemberGroupEntity) msgBean).ifPresent(delMemberEntity ->
                    presenter.getContract().decreaseIntercomDeviceList(deviceItems,
                            delMemberEntity.getGroupMemberInfo()));
        } else if (msgBean instanceof NotifyQuitGroupEntity) {
            LogUtils.info(TAG, "handleIntercomGroupSysInfo GROUP_USER_QUIT");
            // A quitting member is passed to the contract as a single account, while delete and
            // invite pass the entity's member info.
            Optional.of((NotifyQuitGroupEntity) msgBean).ifPresent(quitMemberEntitiy -> {
                AccountInfoEntity account = quitMemberEntitiy.getGroupMemberInfo();
                presenter.getContract().quitIntercomDeviceList(deviceItems, account);
            });
        } else if (msgBean instanceof NotifyInviteGroupEntity) {
            LogUtils.info(TAG, "handleIntercomGroupSysInfo GROUP_USER_INVITE");
            Optional.of((NotifyInviteGroupEntity) msgBean).ifPresent(addMemberEntitiy ->
                    presenter.getContract().increaseIntercomDeviceList(deviceItems,
                            addMemberEntitiy.getGroupMemberInfo()));
        } else {
            LogUtils.info(TAG, "handleIntercomGroupSysInfo other.");
        }
    }

    public static Optional<List<IntercomInfoItem>> processDelMemberSysNotify(List<AccountInfoEntity> removeMemberList) {
        // Null or empty input gives Optional.empty(). A list holding only nulls gives an Optional
        // of an empty list.
        if (CollectionHelper.isEmpty(removeMemberList)) {
            LogUtils.info(TAG, "removeMemberList is null");
            return Optional.empty();
        }
        List<IntercomInfoItem> list = new ArrayList<>();
        for (AccountInfoEntity groupMemberInfo : removeMemberList) {
            if (groupMemberInfo == null) {
                continue;
            }
            String comId = groupMemberInfo.getComId();
            int deviceType = groupMemberInfo.getDeviceType();
            IntercomInfoItem item = new IntercomInfoItem();
            // An empty comId is not copied, so the item keeps its default comId. The device type
            // is always copied.
            if (!TextUtils.isEmpty(comId)) {
                item.setComId(comId);
            }
            item.setDeviceType(deviceType);
            list.add(item);
        }
        return Optional.of(list);
    }

    public static Optional<List<IntercomInfoItem>> processInviteMemberSysNotify(List<AccountInfoEntity> groupMemberInfos) {
        // Builds items the same way as the delete conversion: null members are skipped and empty
        // comIds are not copied.
        if (CollectionHelper.isEmpty(groupMemberInfos)) {
            LogUtils.info(TAG, "groupMemberInfos is null");
            return Optional.empty();
        }
        List<IntercomInfoItem> list = new ArrayList<>();
        for (AccountInfoEntity groupMemberInfo : groupMemberInfos) {
            if (groupMemberInfo == null) {
                continue;
            }
            String comId = groupMemberInfo.getComId();
            int deviceType = groupMemberInfo.getDeviceType();
            IntercomInfoItem item = new IntercomInfoItem();
            if (!TextUtils.isEmpty(comId)) {
                item.setComId(comId);
            }
            item.setDeviceType(deviceType);
            list.add(item);
        }
        return Optional.of(list);
    }

    public static Optional<IntercomInfoItem> processQuitMemberSysNotify(AccountInfoEntity quitMember) {
        // Returns a single item rather than a list, with the same rule that an empty comId is not
        // copied.
        if (quitMember == null) {
            LogUtils.info(TAG, "quitMemberList is null");
            return Optional.empty();
        }
        IntercomInfoItem item = new IntercomInfoItem();
        String comId = quitMember.getComId();
        int deviceType = quitMember.getDeviceType();
        if (!TextUtils.isEmpty(comId)) {
            item.setComId(comId);
        }
        item.setDeviceType(deviceType);
        return Optional.of(item);
    }

    /**
     * 首次进入时记录对讲提示的显示状态
     *
     * @param context        context
     * @param bundle         bundle
     * @param isFromInternal isFromInternal
     */
    public static void receiveIntercomIntentData(Context context, Bundle bundle, boolean isFromInternal) {
        // The bundle is only checked for null and is not read.
        if (context == null || bundle == null) {
            return;
        }
        LogUtils.info(TAG, "isShowIntercomTips isFromNotification :" + isFromInternal);
        // A stored counter marks the first entry. Only when it is 0 does the method write 1 and
        // set the tips-shown flag, so later calls change nothing.
        int setTipsTimes = HiSharedPreferencesUtils.getInt(
                context, "intercom_first_from_notification", 0);
        if (setTipsTimes == 0) {
            HiSharedPreferencesUtils.putInt(context, "intercom_first_from_notification", setTipsTimes + 1);
            // On first entry, the tips-shown flag is set to isFromInternal, true when arriving
            // internally and false otherwise.
            if (isFromInternal) {
                LogUtils.info(TAG, "isShowIntercomTips receiveIntercomIntentData");
                HiSharedPreferencesUtils.putBoolean(
                        context, "guide_tips_intercom_shown", true);
            } else {
                HiSharedPreferencesUtils.putBoolean(
                        context, "guide_tips_intercom_shown", false);
            }
        }
    }

    /**
     * registerFileListener
     */
    public static void registerFileListener(
            HwMtsManager.SendStatusCallback sendStatus,
            HwMtsManager.DownloadStatusCallback downloadStatus) {
        LogUtils.info(TAG, "add listener to caaskit");
        // Both callbacks are required. If either is null, neither is registered.
        if (sendStatus == null || downloadStatus == null) {
            return;
        }
        // Both callbacks are set on the same MTS instance. unRegisterFileListener must get these
        // same objects to remove them.
        getMtsManagerInstance().ifPresent(mtsManager -> {
            mtsManager.setSendStatusCallback(sendStatus);
            mtsManager.setDownloadStatusCallback(downloadStatus);
        });
    }

    /**
     * 添加接收对讲组的消息注册
     *
     * @param handler 消息处理
     */
    public static void registerGroupMessageObserver(Handler handler) {
        // The receiver key must match the one used in unRegisterGroupMessageObserver. A null
        // handler is not registered.
        if (handler != null) {
            CaasKitMsgDispatcher.getInstance().registerReceiver(
                    "receiver_intercom_group_message", handler);
        }
    }

    /**
     * 释放音频焦点等操作
     *
     * @param context context
     */
    public static void releaseIntercomAudio(Context context) {
        if (context == null) {
            return;
        }
        // Audio focus is released before its manager instance is dropped. The shared PCM player is
        // stopped before it is released.
        AudioFocusManager.releaseAudioFocus(context);
        AudioFocusManager.releaseInstance();
        PcmPlayer.getInstance().stopPcmPlayer();
        PcmPlayer.getInstance().releasePcmPlayer();
    }

    public static void resumePlayIntercomAudio(Context context, IntercomVoiceView audioView, String audioPath,
                                                  int audioDuration) {
        // Playback needs a context, a view and a non-empty path. Otherwise neither focus nor
        // playback is requested.
        if (context == null || audioView == null || TextUtils.isEmpty(audioPath)) {
            return;
        }
        // Audio focus is taken before the view starts playing the file.
        AudioFocusManager.setAudioFocus(context);
        audioView.handleStartPlay(audioPath, audioDuration, false);
    }

    /**
     * setDeviceIcon
     *
     * @param deviceIcon deviceIcon
     * @param deviceType deviceType
     */
    public static void setDeviceAvatar(ImageView deviceIcon, int deviceType) {
        if (deviceIcon == null) {
            return;
        }
        // Maps type 9, 2 and 4 to the pad, phone and speaker drawables. Any other type leaves the
        // current image and only logs.
        switch (deviceType) {
            case 9:
                deviceIcon.setImageResource(R.drawable.intercom_pad);
                break;
            case 2:
                deviceIcon.setImageResource(R.drawable.intercom_phone);
                break;
            case 4:
                deviceIcon.setImageResource(R.drawable.intercom_speaker);
                break;
            default:
                LogUtils.info(TAG, "without such device");
                break;
        }
    }

    public static void setEnablePlayAudioIcons(boolean isEnable, View voiceButtonLeft) {
        if (voiceButtonLeft == null) {
            return;
        }
        // When enabled the default drawable is used, otherwise the pressed drawable.
        if (isEnable) {
            voiceButtonLeft.setBackgroundResource(R.drawable.ic_voice_button_default);
        } else {
            voiceButtonLeft.setBackgroundResource(R.drawable.ic_voice_button_press);
        }
    }

    /**
     * setLayoutParams
     *
     * @param context context
     * @param view    view
     */
    public static void setIntercomAudioScreenMatch(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // The width is changed only on tablets or foldables in the unfolded state. The instanceof
        // test also rules out null layout params.
        if (MessageColumnUtils.IS_TABLET || UiUtils.isFoldScreen(context) && UiUtils.isUnfoldedState(context)) {
            if (view.getLayoutParams() instanceof ViewGroup.LayoutParams) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = MeetimeIntercomHelper.getMsgForwardPreviewSelectFaMaxWidth(context);
                view.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 适配 平板、折叠展开态、其他设备 背景
     *
     * @param context context
     * @param appbar  appbar
     */
    public static void setIntercomBackgroundImage(Context context, ImageView appbar) {
        if (context == null || appbar == null) {
            return;
        }
        // Tablet takes priority over the foldable check, and every other device gets the phone
        // background.
        if (MessageColumnUtils.IS_TABLET) {
            appbar.setBackground(context.getDrawable(R.drawable.pad_intercom_bg));
        } else if (UiUtils.isFoldScreen(context) && UiUtils.isUnfoldedState(context)) {
            appbar.setBackground(context.getDrawable(R.drawable.teton_intercom_bg));
        } else {
            appbar.setBackground(context.getDrawable(R.drawable.phone_intercom_bg));
        }
    }

    public static void setIntercomDeviceBackground(ImageView iconIntercom, IntercomInfoItem item) {
        if (iconIntercom != null && item != null) {
            setDeviceAvatar(iconIntercom, item.getDeviceType());
        }
    }

    /**
     * set View Visibility
     *
     * @param messageListV            messageListV
     * @param messageAddNum           messageAddNum
     * @param messageMore             messageMore
     * @param messageIcon             messageIcon
     * @param hasMeetimeIntercomGroup hasMeetimeIntercomGroup
     */
    public static void setIntercomViewIsVisible(
            View messageListV, View messageAddNum, View messageMore, View messageIcon, boolean hasMeetimeIntercomGroup) {
        // If any of the four views is null, no visibility changes, so the two groups never end up
        // half-toggled.
        if (messageListV == null || messageAddNum == null || messageMore == null || messageIcon == null) {
            return;
        }
        // With an intercom group, the list view and add-number view hide while the more view and
        // icon show. Without one, it is the reverse.
        if (hasMeetimeIntercomGroup) {
            messageListV.setVisibility(View.GONE);
            messageAddNum.setVisibility(View.GONE);
            messageMore.setVisibility(View.VISIBLE);
            messageIcon.setVisibility(View.VISIBLE);
        } else {
            messageListV.setVisibility(View.VISIBLE);
            messageAddNum.setVisibility(View.VISIBLE);
            messageMore.setVisibility(View.GONE);
            messageIcon.setVisibility(View.GONE);
        }
    }

    /**
     * setMarkDotReceivedAudio
     *
     * @param receivedIntercomAudioList receivedIntercomAudioList
     */
    public static void setMarkDotReceivedAudio(List<IntercomVoiceViewData> receivedIntercomAudioList) {
        if (CollectionHelper.isEmpty(receivedIntercomAudioList)) {
            return;
        }
        // Reports the local type together with the peer device types and durations as two comma
        // lists, position-aligned because both skip the same null entries.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("LOCAL_DEVICE_TYPE", String.valueOf(AccountUtils.getDeviceType()));
        map.put("PEER_DEVICE_TYPE_LIST", getReceivedIntercomAudioDeviceType(receivedIntercomAudioList));
        map.put("INTERCOM_AUDIO_DURATION_LIST", getReceivedIntercomAudioDuration(receivedIntercomAudioList));
        HaHelper.onEvent("1481", map);
    }

    /**
     * showDeviceIcon
     *
     * @param iconIntercom      iconIntercom
     * @param position          position
     * @param intercomDeviceNum intercomDeviceNum
     * @param intercomInfoDatas intercomInfoDatas
     */
    public static void showDeviceAvatar(
            ImageView iconIntercom, int position, int intercomDeviceNum, List<IntercomInfoItem> intercomInfoDatas) {
        if (iconIntercom == null || CollectionHelper.isEmpty(intercomInfoDatas)) {
            LogUtils.info(TAG, "showDeviceAvatar is null");
            return;
        }
        LogUtils.info(TAG, "showDeviceAvatar intercomInfoDatas size :" + intercomInfoDatas.size());
        // Only the entry at position is drawn. An out-of-range position draws nothing.
        for (int i = 0; i < intercomInfoDatas.size(); i++) {
            IntercomInfoItem deviceItem = intercomInfoDatas.get(i);
            if (i != position || deviceItem == null) {
                continue;
            }
            // With more than 4 devices, slot 3 shows the "more" icon instead of a device. For
            // example, with 6 devices, position 3 gets the more icon and position 2 gets its
            // device icon.
            if (intercomDeviceNum > 4 && i == 3) {
                LogUtils.info(TAG, "showDeviceAvatar i equal 3");
                iconIntercom.setImageResource(R.drawable.intercom_more);
            } else {
                LogUtils.info(TAG, "showDeviceAvatar i less 3 or deciceNum less 4");
                setIntercomDeviceBackground(iconIntercom, deviceItem);
            }
        }
    }

    /**
     * 网络断开弹窗
     */
    public static void showNetworkDialog(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        // Shows the network-disabled dialog through the fragment's manager under the tag
        // "IntercomDialog".
        IntercomDialog intercomDialog = IntercomDialog.newInstance("NetWorkDisableNormal");
        CommonUtilMethods.showFragment(fragment.getFragmentManager(), intercomDialog, "IntercomDialog");
    }

    /**
     * unRegisterFileListener
     */
    public static void unRegisterFileListener(
            HwMtsManager.SendStatusCallback sendStatus,
            HwMtsManager.DownloadStatusCallback downloadStatus) {
        LogUtils.info(TAG, "remove listener from caaskit");
        // Both callbacks are required, mirroring registerFileListener. Passing different objects
        // than were registered leaves those in place.
        if (sendStatus == null || downloadStatus == null) {
            return;
        }
        getMtsManagerInstance().ifPresent(mtsManager -> {
            mtsManager.removeSendStatusCallback(sendStatus);
            mtsManager.removeDownloadStatusCallback(downloadStatus);
        });
    }

    /**
     * 取消注册接收对讲组的消息
     */
    public static void unRegisterGroupMessageObserver() {
        // Uses the same receiver key as registerGroupMessageObserver.
        CaasKitMsgDispatcher.getInstance().unregisterReceiver(
                "receiver_intercom_group_message");
    }
}
