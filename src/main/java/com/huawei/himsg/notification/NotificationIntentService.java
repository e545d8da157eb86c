/*
 * Handles the actions behind notification buttons in the background. Those actions resend failed
 * messages, mark a thread as read, open the chat of a failed message, drive P2P transfer choices,
 * open or turn off story and moment reminders, and open or clear intercom. onHandleIntent records
 * an analytics event and passes every intent through handleIntent. handleIntent runs each action
 * check in turn instead of using an else-if chain, so each handler decides for itself whether the
 * action is its own. Resend data comes from NotificationResendManager when the service is built.
 * The static lastClickTime is shared by all instances to debounce resend taps. After handling, a
 * privacy screen opens when consent is missing and the action is one of enterActions.
 */
package com.huawei.himsg.notification;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LocationFeatureInstallUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.device.DeviceInfoCache;
import com.huawei.himsg.device.DeviceUtil;
import com.huawei.himsg.device.SmartDevice;
import com.huawei.himsg.device.SmartDeviceUtils;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.manager.GroupDbManager;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.model.User;
import com.huawei.himsg.notification.model.ResendMessageItem;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.himsg.utils.StoryReminderNotificationHelper;
import com.huawei.himsg.utils.ThreadUtils;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.user.avatar.AvatarLoader;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;

public class NotificationIntentService extends IntentService {
    /**
     * Public actions are matched by the handlers below; all seven of these action names are also
     * listed in enterActions, so they can trigger the privacy screen.
     */
    public static final String ACTION_ALLOWCELLDATA = "com.huawei.himsg.notification.action.allowcelldata.p2p";

    public static final String ACTION_MOMENT_ALARM = "com.huawei.himsg.notification.action.moment.alarm";

    public static final String ACTION_MOMENT_ALARM_CANCEL = "com.huawei.himsg.notification.action.moment.alarm.cancel";

    public static final String ACTION_INTERCOM = "com.huawei.himsg.notification.action.intercom";

    public static final String ACTION_INTERCOM_CLEAR = "com.huawei.himsg.notification.action.intercom_clear";

    public static final String ACTION_PAUSE_CANCEL = "com.huawei.himsg.notification.action.pause.cancel.p2p";

    public static final String ACTION_STORY_ALARM = "com.huawei.himsg.notification.action.story.alarm";

    public static final String ACTION_STORY_ALARM_CANCEL = "com.huawei.himsg.notification.action.story.alarm.cancel";

    public static final String ACTION_WAITWLAN = "com.huawei.himsg.notification.action.waitwlan.p2p";

    private static final String TAG = NotificationIntentService.class.getSimpleName();

    /**
     * Joined with SORTED_SPACE to build the ordering string "date DESC" that queryMessage passes
     * to the message query.
     */
    private static final String SORTED_DESC = "DESC";

    private static final String SORTED_SPACE = " ";

    // 重发
    static final String ACTION_RESEND = "com.huawei.himsg.notification.action.RESEND";

    // 全部已读
    static final String ACTION_MARK = "com.huawei.himsg.notification.action.MARK";

    /**
     * Opens the chat of the failed message when exactly one resend item exists; otherwise the main
     * message tab is shown.
     */
    static final String ACTION_RESEND_ENTER = "com.huawei.himsg.notification.action.RESEND_ENTER";

    public static final String ACTION_KNOW = "com.huawei.himsg.notification.action.KNOW";

    private static final int ERROR_CODE = -1;

    /**
     * Used as the default for long intent extras, as the group id fallback and as the lower bound
     * of the double-click interval.
     */
    private static final long DEFAULT_VALUE = 0;

    /**
     * Reference taken from NotificationResendManager once per service instance;
     * handleEnterResendChat opens its thread directly only when it holds exactly one item.
     */
    private List<ResendMessageItem> resendMessages;

    /**
     * Actions that open a screen; onHandleIntent shows the privacy check after them when consent
     * has not been given.
     */
    private List<String> enterActions;

    /**
     * Static so the debounce outlives each IntentService instance; it starts at 0, so the first
     * tap always gives a large interval and is accepted.
     */
    private static long lastClickTime;

    /**
     * 构造方法
     */
    public NotificationIntentService() {
        super("NotificationIntentService");
        resendMessages = NotificationResendManager.getInstance().getResendMessages();
        enterActions = Arrays.asList(ACTION_INTERCOM, ACTION_STORY_ALARM,
                ACTION_MOMENT_ALARM, ACTION_KNOW, ACTION_ALLOWCELLDATA, ACTION_WAITWLAN, ACTION_PAUSE_CANCEL);
    }

    /**
     * 清除会话通知栏消息
     *
     * @param context 上下文对象
     * @param threadId 会话id
     */
    private void clearNotificationByThreadId(Context context, int threadId) {
        if (context == null) {
            LogUtils.warn(TAG, "context is invalid");
            return;
        }
        // The notification is found by this tag together with the thread id, which the caller has
        // already narrowed to int.
        SendNotificationHelper.removeNotification("com.huawei.himessage.newmsg", threadId);
    }

    private void clearP2pStatusNotificationByMsgId(Context context, int msgId) {
        if (context == null) {
            LogUtils.warn(TAG, "context is invalid");
            return;
        }
        // P2P status notifications use the message id as their notification id under this tag.
        NotificationManagerCompat.from(context).cancel("com.huawei.himessage.p2p.status", msgId);
    }

    private void handleEnterResendChat(Intent intent, long msgId) {
        // A missing url extra becomes "", so the analytics event fires only when a url was sent.
        String url = IntentHelper.getStringExtra(intent, "url").orElse("");
        if (!TextUtils.isEmpty(url)) {
            HaHelper.onEvent("1387");
        }
        // Falls back to the main message tab unless there is exactly one resend item and the
        // contacts-related permission is granted.
        if (resendMessages == null || resendMessages.size() != 1
                || !PermissionManager.getInstance(this).checkRelationPermission(
                        PermissionContactsUtil.CONTRACT_REQUEST_PERMISSIONS)) {
            MainPageUtils
                    .goToMainActivity(AppHolder.getInstance().getContext(),
                            IAppContract.TabsType.MESSAGE.getIndex());
            return;
        }
        long threadId = resendMessages.get(0).getThreadId();
        LogUtils.info(TAG, "resend one thread:" + threadId);
        // When the query returns an empty Optional, nothing happens at all and no screen is
        // opened.
        MessageDbManager.getInstance().queryThreadById(threadId)
            .ifPresent(threadItem -> {
                if (threadItem == null || threadItem.getType() == null) {
                    LogUtils.info(TAG, "invalid thread");
                    MainPageUtils
                            .goToMainActivity(AppHolder.getInstance().getContext(),
                                    IAppContract.TabsType.MESSAGE.getIndex());
                    return;
                }
                startMessageChatActivity(msgId, threadItem);
            });
    }

    private void handleIntent(@NonNull Intent intent, @NonNull Context context) {
        // These are separate ifs, not else-ifs, so one intent reaches every check and each check
        // ignores actions that aren't its own.
        if (ACTION_RESEND.equals(intent.getAction())) {
            handleMsgResend();
        }
        if (ACTION_MARK.equals(intent.getAction())) {
            // Missing extras default to thread 0 and device type 0.
            long threadId = IntentHelper.getLongExtra(intent, "thread_id", DEFAULT_VALUE);
            int deviceType = IntentHelper.getIntExtra(intent, "device_type", 0);
            MessageDbManager.getInstance().markAllUnreadMessagesAsRead(threadId, deviceType);
            MessageDbManager.getInstance().markMessageReadForDisplayStatus(threadId);
            // The long thread id is cast to int to match the notification id used when the
            // notification was posted.
            clearNotificationByThreadId(context, (int) threadId);
        }
        if (ACTION_RESEND_ENTER.equals(intent.getAction())) {
            long msgId = IntentHelper.getLongExtra(intent, "msg_id", DEFAULT_VALUE);
            handleEnterResendChat(intent, msgId);
        }
        // These three handlers read the action themselves and do nothing for actions they don't
        // handle.
        onP2pHandleIntent(context, intent);
        onStoryAlarmHandleIntent(context, intent);
        onIntercomHandleIntent(context, intent);
    }

    private void handleMsgResend() {
        // Drops a resend tap that comes within 500 ms of the last accepted one, so all messages
        // are not resent twice.
        if (isFastDoubleClick()) {
            LogUtils.info(TAG, "double click for resend, ignore");
            return;
        }
        NotificationResendManager.getInstance().resendAllMessage();
    }

    /**
     * Example: after an accepted tap at 1000 ms, a tap at 1300 gives 300 and is ignored without
     * updating lastClickTime; a tap at 1600 gives 600 and is accepted. An interval of 0 or below
     * (same millisecond, clock moved back) counts as a new tap.
     */
    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (DEFAULT_VALUE < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    private void onIntercomHandleIntent(Context context, Intent intent) {
        final String action = intent.getAction();
        if (TextUtils.equals(action, ACTION_INTERCOM)) {
            // The incoming intent is reused, so its extras reach the intercom activity unchanged.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setClassName(context,
                    "com.huawei.message.chat.ui.meetimeintercom.MeetimeIntercomActivity");
            //对讲上报
            HaHelper.onEvent("1483");
            ActivityHelper.startActivity(context, intent);
        }
        if(TextUtils.equals(action, ACTION_INTERCOM_CLEAR)) {
            IntercomNotificationHelper.clearNotification();
        }
    }

    private void onP2pHandleIntent(Context context, Intent intent) {
        final String action = intent.getAction();
        // 开始P2P会话
        if (TextUtils.equals(action, ACTION_KNOW) || TextUtils.equals(action, ACTION_ALLOWCELLDATA)
                || TextUtils.equals(action, ACTION_WAITWLAN)
                || TextUtils.equals(action, ACTION_PAUSE_CANCEL)) {
            // Without the contacts-related permission the chat can't open, so the user is sent to
            // the main chat tab instead.
            boolean isMsgGrant = PermissionManager.getInstance(this).checkRelationPermission(
                    PermissionContactsUtil.CONTRACT_REQUEST_PERMISSIONS);
            if (!isMsgGrant) {
                LogUtils.info(TAG, "check permission is not grant, return to home page");
                MainPageUtils.goToMainChatTab(this, true);
                return;
            }
            // msg_id is read as a long and cast to int, because the status notification was posted
            // with an int id.
            int msgId = (int) IntentHelper.getLongExtra(intent, "msg_id", DEFAULT_VALUE);
            clearP2pStatusNotificationByMsgId(context, msgId);
            // Collapses the status bar so the chat activity is visible after the tap.
            NotificationUtils.collapseStatusBar(context);
            // Each action adds its own flag extra; the enter flag below is added for all four
            // actions.
            if (TextUtils.equals(action, ACTION_PAUSE_CANCEL)) {
                intent.putExtra("p2p_action_cancel", true);
            }
            if (TextUtils.equals(action, ACTION_ALLOWCELLDATA)) {
                intent.putExtra("p2p_action_allow_cell_data", true);
            }
            if (TextUtils.equals(action, ACTION_WAITWLAN)) {
                intent.putExtra("p2p_action_wait_wlan", true);
            }
            intent.putExtra("p2p_action_enter_p2p_chat", true);
            intent.setClassName(context, "com.huawei.message.chat.ui.MessageChatActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Started through LocationFeatureInstallUtils rather than ActivityHelper, unlike the
            // other handlers.
            LocationFeatureInstallUtils.startActivity(context, intent);
        }
    }

    private void onStoryAlarmHandleIntent(Context context, Intent intent) {
        final String action = intent.getAction();
        // A switch on a null String throws NullPointerException, so null or empty actions return
        // here first.
        if (TextUtils.isEmpty(action)) {
            LogUtils.warn(TAG, "onStoryAlarmHandleIntent get empty action");
            return;
        }
        switch (action) {
            case ACTION_STORY_ALARM:
            case ACTION_MOMENT_ALARM:
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                // Falls back to a fixed package name when no context is given.
                intent.setClassName(context == null ? "com.huawei.meetime"
                                : context.getPackageName(),
                        "com.huawei.meetime.MainMenuActivity");
                intent.putExtra("tab_index", IAppContract.TabsType.STORY.getIndex());
                ActivityHelper.startActivity(context, intent);
                break;
            case ACTION_STORY_ALARM_CANCEL:
                LogUtils.info(TAG, "cancel story alarm and switch off");
                StoryReminderNotificationHelper.getInstance().setStoryReminderNotificationEnable(false);
                // LinkedHashMap keeps the event parameters in insertion order.
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                map.put("selectType", "off");
                HaHelper.onEvent("7138", map);
                break;
            case ACTION_MOMENT_ALARM_CANCEL:
                LogUtils.info(TAG, "cancel dynamic alarm and switch off");
                StoryReminderNotificationHelper.getInstance().setMomentReminderNotificationEnable(false);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the first row of a list sorted by date, newest first, or empty when the query yields
     * nothing.
     */
    private Optional<MessageItem> queryMessage(long msgId) {
        List<MessageItem> messages = MessageDbManager.getInstance()
                .queryMessageByMsgId(msgId, "date" + SORTED_SPACE + SORTED_DESC)
                .orElse(Collections.emptyList());
        if (messages.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(messages.get(0));
    }

    /**
     * Changes the given thread in place and returns the same object: contact and photo ids become
     * -1, and the official account name replaces the contact name only when it is non-empty.
     */
    private ThreadItem setA2pProperty(ThreadItem threadItem) {
        LogUtils.info(TAG, "setA2pPropert with threadId: " + threadItem.getId());
        threadItem.setContactId(-1L);
        threadItem.setStranger(false);
        OfficialAccountData data = OfficialAccountDbManager
                .queryOfficialAccountById(threadItem.getAccountId()).orElse(null);
        String officialAccountName = data != null ? data.getOfficialAccountName() : "";
        if (!TextUtils.isEmpty(officialAccountName)) {
            threadItem.setContactName(officialAccountName);
        }
        threadItem.setPhotoId(-1);
        return threadItem;
    }

    /**
     * Fills in missing thread details from the cached device for the recipient. The device photo
     * is used only when its id is positive, the device type only when the thread's is UNKNOWN, and
     * the nickname only when no name is set. With no cached device the thread is only marked as
     * not a stranger.
     */
    private ThreadItem setDeviceProperty(ThreadItem threadItem, long msgId) {
        LogUtils.info(TAG, "setDeviceProperty: threadId: " + threadItem.getId());
        SmartDevice smartDevice = DeviceInfoCache.getInstance()
                .getDeviceByComId(threadItem.getRecipientId()).orElse(null);
        if (smartDevice != null) {
            int id = DeviceUtil.getPhotoId(smartDevice.getDeviceType());
            if (id > 0) {
                threadItem.setPhotoId(id);
            }
            if (threadItem.getDeviceType() == DeviceTypeEnum.UNKNOWN.value()) {
                threadItem.setDeviceType(smartDevice.getDeviceType());
            }
            if (threadItem.getContactName() == null) {
                threadItem.setContactName(smartDevice.getDeviceNickName());
            }
            MessageItem messageItem = queryMessage(msgId).orElse(null);
            if (messageItem != null) {
                LogUtils.info(TAG, "setDeviceProperty: chatType: "
                        + messageItem.getChatType());
                // Chat type becomes 1 only when the newest message's chat type isn't 2 and the
                // device supports a message board.
                if (messageItem.getChatType() != 2
                        && SmartDeviceUtils.isSupportMessageBoard(smartDevice)) {
                    threadItem.setChatType(1);
                }
            }
        } else {
            LogUtils.info(TAG, "The device not existed, comId: " +
                    LogUtils.toLogSafeId(threadItem.getRecipientId()));
            threadItem.setStranger(false);
        }
        // The type is always set to 50, whether or not a device was found.
        threadItem.setType(50);
        return threadItem;
    }

    /**
     * Fills in thread details by thread type (0, 10, 50, 40) before opening the chat. Any other
     * type is only logged and still opens the chat. Only type 40 can return early: on the hidden
     * SMC assistant case, or when the BeiDou authorization screen opens instead.
     */
    private void startMessageChatActivity(long msgId, ThreadItem threadItem) {
        LogUtils.info(TAG, "resend thread type" + threadItem.getType());
        if (threadItem.getType() == 0) {
            // 一对一会话 重发需要取联系人，try get name and id
            User user = HiMsgManagerFactory.getGroupInstance()
                    .map(instance -> instance.getUserByComId(threadItem.getRecipientId())
                            .orElse(null))
                    .orElse(null);
            if (user != null) {
                threadItem.setContactName(user.getName());
                threadItem.setPhotoId(user.getPhotoId());
                threadItem.setContactId(user.getContactId());
            } else {
                // 未找到联系人，按账号id加载账号名称
                String name = AvatarLoader.getInstance(AppHolder.getInstance().getContext())
                        .loadAccountNameSync(threadItem.getAccountId());
                if (!TextUtils.isEmpty(name)) {
                    threadItem.setContactName(name);
                }
            }
        } else if (threadItem.getType() == 10) {
            // 群聊 重发群信息
            Group group = GroupDbManager.getInstance().queryGroupById(threadItem.getRecipientId()).orElse(null);
            if (group != null) {
                // Uses the local name when the group name is empty and records that choice with
                // setLocalName.
                String name = TextUtils.isEmpty(group.getName()) ? group.getLocalName() : group.getName();
                threadItem.setContactName(name);
                threadItem.setLocalName(TextUtils.isEmpty(group.getName()));
                // A null group id becomes 0 and a null status becomes 0.
                threadItem.setGroupId(group.getId() == null ? DEFAULT_VALUE : group.getId());
                threadItem.setGroupMembers(group.getGroupMembers());
                threadItem.setGroupStatus(group.getStatus() == null ? 0 : group.getStatus());
            }
        } else if (threadItem.getType() == 50) {
            setDeviceProperty(threadItem, msgId);
        } else if (threadItem.getType() == 40) {
            setA2pProperty(threadItem);
            // SMC assistant threads go to the main message tab when the SMC feature may not be
            // shown.
            if (threadItem.getAccountIdentity()
                    == OfficialAccountDbManager.OfficialMeeTimeIdentity.TYPE_MEETIME_SMC_ASSISTANTS.getValue()
                && !SmcHelperApi.create().isAllowSmcFeatureDisplay()) {
                LogUtils.info(TAG, "isAllowSmcFeatureDisplay");
                MainPageUtils
                        .goToMainActivity(AppHolder.getInstance().getContext(),
                                IAppContract.TabsType.MESSAGE.getIndex());
                return;
            }

            if(ThreadUtils.isSatelliteThread(threadItem)){
                // When the first authorization screen for BeiDou is loading, it takes the place of
                // the chat.
                if(ActivityStartUtils.isLoadingBeiDouFirstAuthorizationActivity(AppHolder.getInstance().getContext(), threadItem)){
                    return;
                }
            }
        } else {
            LogUtils.info(TAG, "invalid thread type");
        }
        // 跳转会话详情
        ActivityStartUtils.startMessageChatActivity(AppHolder.getInstance().getContext(), threadItem);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // The event is recorded before the null check, so it counts null intents too.
        HaHelper.onEvent("1384");
        Context context = AppHolder.getInstance().getContext();
        if (intent != null) {
            boolean isAgreePipl = SharedPreferencesUtils.getPiplStatus(context);
            LogUtils.info(TAG, "handle intent service:" + intent.getAction() + ", isAgreePipl:"
                    + isAgreePipl);
            handleIntent(intent, context);
            // Runs after handleIntent, so the privacy screen starts after the action's own
            // activity and lands on top of it.
            if (!isAgreePipl && enterActions.contains(intent.getAction())) {
                Intent piplIntent = new Intent();
                piplIntent.setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                piplIntent.setClassName(context,
                        "com.huawei.meetime.privacy.VoipCheckPrivacyActivity");
                ActivityHelper.startActivityWithoutAnim(context, piplIntent);
            }
        } else {
            LogUtils.warn(TAG, "invalid intent");
        }
    }
}
