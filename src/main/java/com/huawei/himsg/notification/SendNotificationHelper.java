/*
 * Builds and posts Android notifications for incoming chat messages, plus story and moment
 * reminders, resend progress, group invite notices and risk-control review results. An incoming
 * message goes through sendNewMessageNotification: isNeedMessageHide and isAccountEnable filter
 * it, then isNeedSendMessageNotify decides from read state, switches, mute and the visible screen.
 * handleSendMessageNotify then builds one notification per thread and picks an avatar loader,
 * whose callback ends in syncShowNotification. Static state is shared: getNotificationContent sets
 * sUnreadMessageCount and getRevokeMessageBody consumes it, sIsSendNotification gates story
 * notifications, and NotificationController timestamps throttle sound and vibration.
 */
package com.huawei.himsg.notification;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonObject;
import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.EncryptUtil;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.SystemUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.im.model.HiImConstants;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.caas.messages.aidl.msn.common.NotifyGroupUserAddInfo;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.caas.messages.aidl.story.model.StoryInfoEntity;
import com.huawei.haf.common.os.SystemInfo;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.himsg.R;
import com.huawei.himsg.contacts.avatar.GroupAvatarHelper;
import com.huawei.himsg.device.DeviceInfoCache;
import com.huawei.himsg.device.SmartDevice;
import com.huawei.himsg.device.SmartDeviceUtils;
import com.huawei.himsg.device.utils.DeviceMsgTextUtil;
import com.huawei.himsg.device.utils.DeviceTypeBadgeUtils;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.inf.IMessageManager;
import com.huawei.himsg.jscard.JsMtoCardTemplateData;
import com.huawei.himsg.jscard.JsMtoTeletextCardTemplateData;
import com.huawei.himsg.jscard.JsUniversalCardTemplateData;
import com.huawei.himsg.manager.GroupDbManager;
import com.huawei.himsg.manager.MessageDbHelper;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.manager.OfficialAccountCallback;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.story.AtomicShareContent;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.model.story.StoryUserItem;
import com.huawei.himsg.newfeaturefirstonline.NewFeatureFirstOnlineManager;
import com.huawei.himsg.notification.model.BaseNotification;
import com.huawei.himsg.notification.model.MessageObj;
import com.huawei.himsg.notification.model.NotificationArgs;
import com.huawei.himsg.notification.model.NotificationConstants;
import com.huawei.himsg.official.OfficialForwardTeletextEntity;
import com.huawei.himsg.official.OfficialTeletextContentEntity;
import com.huawei.himsg.official.OfficialTeletextMessageFactory;
import com.huawei.himsg.official.OfficialTeletextUtils;
import com.huawei.himsg.redpacket.RedPktMsgHelper;
import com.huawei.himsg.report.UserRestrictHelper;
import com.huawei.himsg.smcmodel.SmcMapLocationData;
import com.huawei.himsg.story.caas.StoryTrsConfigHelper;
import com.huawei.himsg.story.model.OfficialTemplateModel;
import com.huawei.himsg.story.util.StoryReminderUtils;
import com.huawei.himsg.utils.AccountNameUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.himsg.utils.DeviceBgColorUtils;
import com.huawei.himsg.utils.MessageNotificationHelper;
import com.huawei.himsg.utils.MessageTextUtils;
import com.huawei.himsg.utils.ThirdAppShareUtils;
import com.huawei.himsg.utils.ThreadUtils;
import com.huawei.hiriskcontrollib.report.ReportResult;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.contacts.PhoneNumberUtil;
import com.huawei.meetime.login.RegisterModeUtils;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.platformapi.message.smc.SmcSpHelperApi;
import com.huawei.hicontacts.meetime.casskit.TrsConfigHelper;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.Encryptor;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.util.NotificationHelper;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.constant.Constants;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.user.model.MemberAvatar;
import com.huawei.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

public class SendNotificationHelper {
    /**
     * Delay handed to BaseNotification.showNotification for the resend-result and send-failed
     * notifications, so those two posts are deferred, while resendingMsgNotification posts at
     * once.
     */
    public static final int RESEND_RESULT_DELAY_TIME = 500;

    private static final String TAG = "SendNotificationHelper";

    /**
     * Value of the body's JSON source field that makes a service-account content type 23 message
     * take its text from getNotificationTitle.
     */
    private static final String MTO_MESSAGE = "MTO";

    /**
     * Source value checked by isFromServiceAccount in sendNewMessageNotification; a content type
     * 22 message from a service account with this source skips the review-result fallback.
     */
    private static final String HAG_MESSAGE = "HAG";

    /**
     * JSON key read from message bodies and compared with MTO_MESSAGE or HAG_MESSAGE.
     */
    private static final String MESSAGE_SOURCE = "source";

    /**
     * getQuickHelpTitle keeps an entry only when splitting it on '#' yields exactly this many
     * parts: "a#b" becomes "a:b", while "a" or "a#b#c" is dropped.
     */
    private static final int QUICK_HELP_LENGTH = 2;

    /**
     * getSmcTitle swaps every newline for this, so a two-line title "help" and "now" is shown on
     * one line as "help; now".
     */
    private static final String SEMICOLON_STRING = "; ";

    /**
     * Separator after each of the first two reminder names and after the group announcement tag.
     */
    private static final String SPACE = " ";

    private static final String AT_USER = "@";

    /**
     * Fallback opening thread id when no NotificationController exists;
     * isMessageOfTheCurrentThread only logs on it and still compares.
     */
    private static final int DEFAULT_NEVIGATE = -1;

    /**
     * Holds a colon and a space, placed between a sender name and the message text, for example
     * "A: hello".
     */
    private static final String COMMA = ": ";

    private static final int EXPRESS_BODY_GUIDE_TYPE = 1;

    private static final int NO_EXPRESS_BODY = 0;

    /**
     * Cap on names listed in a reminder title; users beyond it still count toward the number
     * passed to the plural string.
     */
    private static final int MAX_STORY_REMINDER_AT_COUNT = 3;

    /**
     * Wraps the inviter nickname in double quotes in sendRegisterNotification.
     */
    private static final String STR_QUOTE = "\"";

    /**
     * Volatile because setIsSendNotification may run on another thread; when false, new story
     * notifications are posted only while the keyguard is locked.
     */
    private static volatile boolean sIsSendNotification = true;

    /**
     * Built lazily on first use in getStrangerMsgNotificationConfig with the device id read at
     * that moment, then reused for every later call.
     */
    private static TrsConfigHelper sTrsConfigHelper;

    /**
     * Thread unread count written by getNotificationContent and read by getRevokeMessageBody,
     * which resets it to 0; for one message the two must run in that order.
     */
    private static int sUnreadMessageCount;

    /**
     * A latitude or longitude equal to this string means no position, so no location label is
     * added.
     */
    private static final String NO_LOCATION = "0";

    /**
     * Only static members; the class is never instantiated.
     */
    private SendNotificationHelper() {
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Checks whether a notification should be sent for the message.
     *
     * @param messageObj MessageObj
     * @param contexts   Context
     * @return boolean
     */
    private static boolean isNeedSendMessageNotify(Context contexts, MessageObj messageObj) {
        // Passes a null syncFlag, so a main-tab foreground hit in handleForeground plays sound and
        // vibration directly instead of through NotificationSyncHelper.
        return isNeedSendMessageNotify(contexts, messageObj, null);
    }

    public static void notifyByVibrateAndSound(Context contexts) {
        // Vibration stays enabled here; sound and vibration still depend on the interruption
        // filter and the user's switches.
        notifyByVibrateAndSound(contexts, false);
    }

    /**
     * The flag and the end time are written through two different preference helpers.
     */
    private static void saveP2pRestrictInfo(boolean isRestrict, long endTime) {
        SharedPreferencesHelper.put(AppHolder.getInstance().getContext(), "_is_p2p_restrict", isRestrict);
        SharedPreferencesUtils.put(AppHolder.getInstance().getContext(), "_p2p_block_end_time", endTime);
    }

    /**
     * Notify the common messageObj.
     *
     * @param messageObj MessageObj
     */
    public static void sendNewMessageNotification(MessageObj messageObj, String syncFlag) {
        // Delegates with false, which handleSendMessageNotify forwards as isCloseMarkAction, so
        // the mark action is added.
        sendNewMessageNotification(messageObj, false, syncFlag);
    }

    /**
     * Checks stop at the first no: already read, global message switch off, thread muted or
     * missing, SMC feature hidden. A locked keyguard then means notify whatever screen was last
     * open; otherwise handleForeground decides from the visible activity.
     */
    private static boolean isNeedSendMessageNotify(Context contexts, MessageObj messageObj, String syncFlag) {
        if (messageObj.getRead() == 1) {
            return false;
        }
        if (!MessageNotificationHelper.getInstance().isMsgNotificationEnable()) {
            return false;
        }
        if (isMessageMuted(messageObj)) {
            return false;
        }
        if (!checkSmcMsgNeedNotify(messageObj)) {
            LogUtils.info(TAG, "isSmcMsgNeedNotify");
            return false;
        }
        if (SystemUtils.isKeyguardLocked(contexts)) {
            return true;
        } else {
            return handleForeground(contexts, messageObj, syncFlag);
        }
    }

    private static void notifyByVibrateAndSound(Context contexts, boolean isCloseVibrator) {
        if (contexts == null) {
            LogUtils.info(TAG, "context is null");
            return;
        }
        // Without a NotificationManager nothing plays at all.
        NotificationManager notificationManager = contexts.getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            // Any filter other than INTERRUPTION_FILTER_ALL, such as a do-not-disturb priority
            // mode, suppresses both sound and vibration.
            if (notificationManager.getCurrentInterruptionFilter() != NotificationManager.INTERRUPTION_FILTER_ALL) {
                return;
            }
            notifyBySound(contexts, notificationManager);

            // handleForeground passes true for content type 32, so that message gets sound only.
            if (!isCloseVibrator) {
                notifyByVibrate(contexts);
                LogUtils.info(TAG, "vibreate");
            }
        }
    }

    /**
     * Notify the common messageObj.
     *
     * @param messageObj MessageObj
     */
    public static void sendNewMessageNotification(
            final MessageObj messageObj, boolean isCloseVibrator, String syncFlag) {
        // Uses the application context from AppHolder; an invalid context or a null message is
        // dropped before any database access.
        Context contexts = AppHolder.getInstance().getContext();
        if (!ActivityHelper.isValidContext(contexts) || messageObj == null) {
            LogUtils.info(TAG, "invalid context or message");
            return;
        }
        // isNeedMessageHide also performs side effects for revoke, reported and read-sync
        // operations, so it must run even when no notification will follow.
        if (isNeedMessageHide(messageObj)) {
            return;
        }
        // With the account kicked out or calling disabled, nothing is posted and the new-message
        // flag is left untouched.
        if (!isAccountEnable()) {
            return;
        }
        // Must precede building the notification: for service type 8 with content type 23 it
        // initializes the share title that is later read when the body text is built.
        initTeletextMessage(messageObj);
        LogUtils.info(TAG, "notify to be send " + messageObj.getId());
        boolean shouldSendMessageNotify = isNeedSendMessageNotify(
                AppHolder.getInstance().getContext(), messageObj, syncFlag);
        if (shouldSendMessageNotify) {
            // true means the message was fully handled or deliberately dropped, so the new-message
            // flag below is skipped.
            if (handleSendMessageNotify(messageObj, isCloseVibrator, syncFlag, contexts)) {
                return;
            }
        } else if (messageObj.getContentType() == 22
                && !isFromServiceAccount(messageObj, HAG_MESSAGE)) {
            getReportNotificationBody(contexts, messageObj);
        } else {
            LogUtils.error(TAG, "notify do nothing");
        }
        // When message notifications are switched off, a new-message flag is stored in preferences
        // instead.
        if (!MessageNotificationHelper.getInstance().isMsgNotificationEnable()) {
            HiSharedPreferencesUtils.setNewMessageFlag(contexts, true);
        }
    }

    /**
     * Restriction is on only when the capacity list holds a 1, and the end time is kept only then.
     * Example: [0, 1] with end time T stores true and T; [0], null or an empty list stores false
     * and 0.
     */
    private static void saveP2pRestrictInfo(List<Integer> capacityList, long endTime) {
        boolean restrict = false;
        long endTime1 = 0L;

        if (!CollectionHelper.isEmpty(capacityList)) {
            for (Integer integer : capacityList) {
                if (integer != null && integer == 1) {
                    restrict = true;
                    endTime1 = endTime;
                    break;
                }
            }
        }
        saveP2pRestrictInfo(restrict, endTime1);
    }

    /**
     * createOptionalSingleNotification
     *
     * @param contexts context
     * @param msg      MessageObj
     * @return BaseNotification
     */
    public static Optional createOptionalSingleNotification(Context contexts, MessageObj msg, boolean isCloseVibrator) {
        // Returns a raw Optional, so callers must cast as updateA2PNotify does; the boolean
        // reaches createNewSingleNotification as isCloseMarkAction.
        return (createNewSingleNotification(contexts, msg, isCloseVibrator));
    }

    /**
     * loadNotificationA2pAvatar
     *
     * @param contexts     context
     * @param msg          MessageObj
     * @param notification BaseNotification
     */
    public static void loadNotificationA2pAvatar(Context contexts, MessageObj msg, BaseNotification notification,
        String syncFlag) {
        // Public entry to loadA2pAvatar; nothing is posted if the sender's official account is not
        // in the database.
        loadA2pAvatar(contexts, msg, notification, syncFlag);
    }

    /**
     * showSyncedNotification
     *
     * @param notification BaseNotification
     */
    public static void showSyncedNotification(BaseNotification notification, MessageObj messageObj, String syncFlag) {
        // Public entry to syncShowNotification, also used from the Glide callbacks.
        syncShowNotification(notification, messageObj, syncFlag);
    }

    /**
     * Reply is offered unless isShowReply finds that the sender is a cached device accepted by
     * SmartDeviceUtils.isHarmonyDevice. The click intent itself is retargeted, keeping its thread,
     * sender and group extras, and gets request code (int) msg id, so each message has its own
     * reply PendingIntent.
     */
    private static void addActionToNotification(final Context contexts, BaseNotification notification,
                                                MessageObj msg, Intent intent, boolean isCloseMarkAction) {
        if (isShowReply(msg)) {
            intent.setClass(contexts, NotificationIntentActivity.class);
            intent.setAction("com.huawei.himsg.notification.action.REPLY");
            intent.putExtra("notify_action", "reply");
            LogUtils.info(TAG, "ACTION_REPLY");
            PendingIntent replyPendingIntent = PendingIntent.getActivity(
                    contexts, (int) msg.getId(), intent, Constants.PENDING_INTENT_FLAG
                            | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (!isOfficialServiceType(msg)) {
                // service message not add reply action
                String replyText = contexts.getString(R.string.msg_notification_resend_reply);
                notification.getBuilder().addAction(R.drawable.ic_msg_app_icon, replyText, replyPendingIntent);
                LogUtils.info(TAG, "reply text:" + replyText);
            }
        }

        // Operation type 4, which getNotificationContent renders with the revoke text, gets no
        // mark action.
        if (msg.getOperationType() == 4) {
            return;
        }

        // The mark action goes to NotificationIntentService with message and thread ids; the
        // message id as request code keeps different messages' actions apart, while
        // FLAG_UPDATE_CURRENT refreshes extras for the same id.
        if (!isCloseMarkAction) {
            Intent serviceIntent = new Intent(contexts, NotificationIntentService.class);
            serviceIntent.setAction("com.huawei.himsg.notification.action.MARK");
            serviceIntent.putExtra("msg_id", msg.getId());
            serviceIntent.putExtra("thread_id", msg.getThreadId());
            LogUtils.info(TAG, "ACTION_MARK");
            PendingIntent markPendingIntent = PendingIntent.getService(
                    contexts, (int) msg.getId(), serviceIntent, Constants.PENDING_INTENT_FLAG
                            | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            String markText = contexts.getString(R.string.msg_notification_resend_mark);
            notification.getBuilder().addAction(R.drawable.ic_msg_app_icon, markText, markPendingIntent);
            LogUtils.info(TAG, "mark text:" + markText);
        }
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT makes every resend notice share one PendingIntent,
     * so the last msgId passed wins. An ongoing notice is not auto-cancelled when tapped.
     */
    private static void addResendAction(Context contexts, NotificationArgs args, boolean isOnGoing, long msgId) {
        Intent serviceIntent = new Intent(contexts, NotificationIntentService.class);
        serviceIntent.setAction("com.huawei.himsg.notification.action.RESEND_ENTER");
        serviceIntent.putExtra("msg_id", msgId);
        LogUtils.info(TAG, "ACTION_RESEND_ENTER");
        args.setContentPendingIntent(PendingIntent.getService(
                contexts, 0, serviceIntent, Constants.PENDING_INTENT_FLAG | PendingIntent.FLAG_UPDATE_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE));
        args.setAutoCancel(!isOnGoing);
    }

    /**
     * Aborts when the title is empty, that is when no other user has a usable name. Fixed id -1000
     * on the moment reminder channel makes a new reminder replace the previous one, and it is the
     * id removeReminderStoryNotification removes.
     */
    private static void buildMomentReminderNotification(Context context, List<StoryItem> allMomentItem,
        StoryTrsConfigHelper configHelper) {
        NotificationArgs args = new NotificationArgs();
        String tickerText = buildReminderMomentTitle(context, allMomentItem);
        if (TextUtils.isEmpty(tickerText)) {
            return;
        }
        args.setContentTitle(tickerText);
        args.setContentText(context.getString(R.string.st_new_notification_check));
        args.setSmallIconRes(UiUtils.getNotificationRes());
        args.setChannelId("com.huawei.himessage.moment.reminder");
        args.setNotificationId(-1000);

        Intent intent = new Intent();
        intent.setClass(context, NotificationIntentService.class);
        intent.setAction("com.huawei.himsg.notification.action.moment.alarm");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Only a single moment carries topic and user ids, so the tap can target that moment; with
        // several, the service receives the action alone.
        if (allMomentItem.size() == 1) {
            CollectionHelper.getValueFromList(allMomentItem, 0).ifPresent(momentItem -> {
                intent.putExtra("reminder_topic_id", momentItem.getTopicId());
                intent.putExtra("reminder_user_id",
                        momentItem.getUser() != null ? momentItem.getUser().getId() : "");
            });
        }
        LogUtils.info(TAG, "ACTION_MOMENT_ALARM");
        args.setContentPendingIntent(
            PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        // Delete intent fires when the user dismisses the reminder; FLAG_ONE_SHOT lets it be sent
        // once.
        Intent cancelIntent = new Intent();
        cancelIntent.setClass(context, NotificationIntentService.class);
        cancelIntent.setAction("com.huawei.himsg.notification.action.moment.alarm.cancel");
        PendingIntent cancelPendingIntent = PendingIntent.getService(context, 0, cancelIntent,
            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        args.setAutoCancel(true);
        BaseNotification reminder = BaseNotification.newInstance(context, args);
        NotificationCompat.Builder builder = reminder.getBuilder();
        // Remote reminder config controls sound and priority; a sound switch of "off" posts
        // silently.
        if (TextUtils.equals(
            configHelper.getReminderControlConfig().getNotifySoundSwitch(), "off")) {
            builder.setNotificationSilent();
        }
        builder.setPriority(configHelper.getReminderControlConfig().getNotifyPriority());
        builder.setDeleteIntent(cancelPendingIntent);
        reminder.showNotification();
        // Counting and scheduled removal happen only after the reminder has been shown.
        updateReminderNotificationToTal(context, "com.huawei.action.MOMENT_REMINDER", configHelper);
    }

    private static String buildReminderMomentTitle(Context context, List<StoryItem> allStoryItem) {
        StringBuilder users = new StringBuilder();
        int momentUserSize = allStoryItem.size();
        LogUtils.info(TAG, "all moment user item size : " + momentUserSize);
        int maxAlarmUserSize = MAX_STORY_REMINDER_AT_COUNT;
        List<String> alarmUserId = new ArrayList<>(momentUserSize);
        int userCount = 1;
        for (StoryItem userItem : allStoryItem) {
            User user = userItem.getUser();
            if (user == null || alarmUserId.contains(user.getId()) || isOwnerStory(userItem.getUser())) {
                momentUserSize--;
                continue;
            }
            // Display 3 at most
            if (userCount > maxAlarmUserSize) {
                continue;
            }
            String name = user.getName();
            if (!TextUtils.isEmpty(name)) {
                users.append(AT_USER).append(name);
                // No space after the third name; with fewer names the trailing space is trimmed
                // below.
                if (userCount < MAX_STORY_REMINDER_AT_COUNT) {
                    users.append(SPACE);
                }
                alarmUserId.add(user.getId());
                userCount++;
            } else {
                momentUserSize--;
            }
        }

        String reminderTitle = "";
        // Nothing is left to show, so the caller drops the reminder.
        if (momentUserSize == 0) {
            LogUtils.info(TAG, "all moment user can't get name");
            return reminderTitle;
        }
        String userList = users.toString();
        if (!TextUtils.isEmpty(userList) && userList.endsWith(SPACE)) {
            userList = userList.trim();
        }
        // Up to three users use the plain string; more use the plural resource, with the total as
        // both the quantity and an argument.
        if (momentUserSize <= MAX_STORY_REMINDER_AT_COUNT) {
            reminderTitle = (context != null)
                    ? (context.getResources().getString(R.string.st_new_dynamic_notification_less_share, userList))
                    : "";
        } else {
            reminderTitle = (context != null) ? (context.getResources().getQuantityString(
                R.plurals.st_new_dynamic_notification_much_share, momentUserSize, userList, momentUserSize)) : "";
        }
        return reminderTitle;
    }

    /**
     * Same counting as the moment title, except that null items are skipped and duplicate users
     * are not filtered, so a user with two entries counts twice.
     */
    private static String buildReminderStoryTitle(Context context, List<StoryUserItem> allStoryItem) {
        StringBuilder users = new StringBuilder();
        int momentUserSize = allStoryItem.size();
        LogUtils.info(TAG, "all story user item size : " + momentUserSize);
        int maxAlarmUserSize = MAX_STORY_REMINDER_AT_COUNT;
        int userCount = 1;
        for (StoryUserItem userItem : allStoryItem) {
            if (userItem == null || userItem.getUser() == null || isOwnerStory(userItem.getUser())) {
                momentUserSize--;
                continue;
            }
            // Display 3 at most
            if (userCount > maxAlarmUserSize) {
                continue;
            }
            String name = userItem.getUser().getName();
            if (!TextUtils.isEmpty(name)) {
                users.append(AT_USER).append(name);
                if (userCount < MAX_STORY_REMINDER_AT_COUNT) {
                    users.append(SPACE);
                }
                userCount++;
            } else {
                momentUserSize--;
            }
        }

        String reminderTitle = "";
        if (momentUserSize == 0) {
            LogUtils.info(TAG, "all story user can't get name");
            return reminderTitle;
        }
        String userList = users.toString();
        if (!TextUtils.isEmpty(userList) && userList.endsWith(SPACE)) {
            userList = userList.trim();
        }
        if (momentUserSize <= MAX_STORY_REMINDER_AT_COUNT) {
            reminderTitle = (context != null)
                    ? (context.getResources().getString(R.string.st_new_notification_less_share, userList))
                    : "";
        } else {
            reminderTitle = (context != null)
                    ? (context.getResources().getQuantityString(R.plurals.st_new_notification_much_share,
                            momentUserSize, userList,
                            momentUserSize))
                    : "";
        }
        return reminderTitle;
    }

    /**
     * Unlike the moment reminder, the tap intent carries no topic or user ids, and every
     * PendingIntent here includes Constants.PENDING_INTENT_FLAG.
     */
    private static void buildStoryReminderNotification(
            Context context, List<StoryUserItem> allStoryItem, StoryTrsConfigHelper configHelper) {
        NotificationArgs args = new NotificationArgs();
        String tickerText = buildReminderStoryTitle(context, allStoryItem);
        if (TextUtils.isEmpty(tickerText)) {
            return;
        }
        args.setContentTitle(tickerText);
        args.setContentText(context.getString(R.string.st_new_notification_check));
        args.setSmallIconRes(UiUtils.getNotificationRes());
        args.setChannelId("com.huawei.himessage.story.reminder");
        args.setNotificationId(-1000);

        Intent intent = new Intent();
        intent.setClass(context, NotificationIntentService.class);
        intent.setAction("com.huawei.himsg.notification.action.story.alarm");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        LogUtils.info(TAG, "ACTION_STORY_ALARM");

        args.setContentPendingIntent(PendingIntent.getService(
                context, 0, intent, Constants.PENDING_INTENT_FLAG | PendingIntent.FLAG_UPDATE_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE));

        Intent cancelIntent = new Intent();
        cancelIntent.setClass(context, NotificationIntentService.class);
        cancelIntent.setAction("com.huawei.himsg.notification.action.story.alarm.cancel");
        PendingIntent cancelPendingIntent = PendingIntent.getService(context, 0, cancelIntent,
                Constants.PENDING_INTENT_FLAG | PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        args.setAutoCancel(true);
        BaseNotification reminder = BaseNotification.newInstance(context, args);
        NotificationCompat.Builder builder = reminder.getBuilder();
        if (TextUtils.equals(
            configHelper.getReminderControlConfig().getNotifySoundSwitch(), "off")) {
            builder.setNotificationSilent();
        }
        builder.setPriority(configHelper.getReminderControlConfig().getNotifyPriority());
        builder.setDeleteIntent(cancelPendingIntent);
        reminder.showNotification();
        updateReminderNotificationToTal(context, "com.huawei.action.STORY_REMINDER", configHelper);
    }

    /**
     * Null or already-read messages are left alone; otherwise read is set to 1 and status to 4,
     * and the row is written back through updateHideMessageIntoDb.
     */
    private static void changeMsgReadStatus(MessageItem message) {
        if (message == null || 1 == message.getRead()) {
            return;
        }
        message.setRead(1);
        message.setStatus(4);
        MessageDbManager.getInstance().updateHideMessageIntoDb(message);
    }

    /**
     * Only service type 8 messages from the SMC assistant identity are gated by
     * isAllowSmcFeatureDisplay; every other message passes.
     */
    private static boolean checkSmcMsgNeedNotify(MessageObj messageObj) {
        if (messageObj.getServiceType() != 8) {
            return true;
        }
        if (messageObj.getAccountIdentity()
                != OfficialAccountDbManager.OfficialMeeTimeIdentity.TYPE_MEETIME_SMC_ASSISTANTS.getValue()) {
            return true;
        }
        return SmcHelperApi.create().isAllowSmcFeatureDisplay();
    }

    /**
     * Returns empty when the sender name must first be fetched or the thread id does not fit an
     * int; in the first case updateA2PNotify posts later from its callback.
     */
    private static Optional<BaseNotification> createNewSingleNotification(final Context contexts,
                                                                          final MessageObj messageObj,
                                                                          boolean isCloseMarkAction) {
        NotificationArgs args = new NotificationArgs();
        args.setChannelId("com.huawei.himessage.newmsg");
        // Content text must be built before the title: getNotificationContent refreshes the unread
        // count and, for service type 8, the sender name from the thread, and the A2P check and
        // updateSenderName below read the message afterwards.
        args.setContentText(getNotificationContent(contexts, messageObj));

        // get A2P user name failed, update A2P notify
        if (messageObj.getServiceType() == 8
                && isNeedUpdateA2PInfo(messageObj)) {
            LogUtils.error(TAG, "get contact name from db failed, update A2P notify");
            updateA2PNotify(messageObj, contexts);
            return Optional.empty();
        }
        args.setContentTitle(NotificationUtils.updateSenderName(messageObj));
        args.setSmallIconRes(UiUtils.getNotificationRes());
        try {
            // Default avatar until the async loaders set a real one; on OutOfMemoryError the
            // notification simply has no large icon.
            args.setLargeIcon(BitmapFactory.decodeResource(contexts.getResources(),
                    R.drawable.msg_csp_default_avatar));
        } catch (OutOfMemoryError error) {
            LogUtils.error(TAG, "createNewSingleNotification OutOfMemoryError");
        }

        Intent intent = getIntentData(contexts, messageObj);

        long threadId = messageObj.getThreadId();
        // The thread id doubles as notification id and PendingIntent request code, so ids above
        // Integer.MAX_VALUE cannot be represented and the message is not notified.
        if (threadId > Integer.MAX_VALUE) {
            return Optional.empty();
        }
        int notificationId = Math.toIntExact(threadId);
        args.setContentPendingIntent(PendingIntent.getActivity(
                contexts, notificationId, intent, Constants.PENDING_INTENT_FLAG | PendingIntent.FLAG_UPDATE_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE));

        // use the same notification id to replace old notification
        args.setNotificationId(notificationId);
        LogUtils.error(TAG, "single notification intent, to open thread: " + threadId
                + ", msgId: " + messageObj.getId());
        // Actions are added to the builder right after newInstance, before any avatar callback
        // posts it.
        BaseNotification notification = BaseNotification.newInstance(contexts, args);
        addActionToNotification(contexts, notification, messageObj, intent, isCloseMarkAction);
        return Optional.ofNullable(notification);
    }

    /**
     * The name listener runs only when a name arrives and the sender is not a saved contact
     * (contact id 0 or less); it then replaces the title only if the current sender name is just
     * the raw phone number.
     */
    private static void fetchUserAvatarAndNickName(final MessageObj messageObj,
                                                   final BaseNotification notification,
                                                   Context context,
                                                   AvatarLoader.OnAvatarWithIdAvailableListener listener) {
        AvatarLoader.OnNameAvailableListener nameAvailableListener = name -> {
            if (TextUtils.isEmpty(name) || messageObj.getContactId() > 0) {
                return;
            }
            if (!TextUtils.isEmpty(messageObj.getSenderName())
                    && messageObj.getSenderName().equals(messageObj.getSenderPhoneNumber())) {
                boolean isStranger = isMessageFromStranger(messageObj.getSenderAccountId(),
                    messageObj.getSenderPhoneNumber());
                // For strangers the name is combined with the formatted number; in right-to-left
                // locales the number is forced left-to-right so its digits keep their order.
                if (isStranger) {
                    String phoneNumber = PhoneNumberUtil.getFormatNumber(messageObj.getSenderPhoneNumber());
                    if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                        phoneNumber = CaasUtil.forceLeftToRight(phoneNumber);
                    }
                    name = AppHolder.getInstance().getContext().getResources().getString(
                        R.string.msg_chat_thread_stranger_name, phoneNumber, name);
                }
                // Updates both the message and the args title, so a later post shows the fetched
                // name.
                messageObj.setSenderName(name);
                notification.getArgs().setContentTitle(name);
            }
        };
        AvatarLoader.AvatarRequest request = new AvatarLoader.AvatarRequest.Builder()
                .accountId(messageObj.getSenderAccountId())
                .nameListener(nameAvailableListener)
                .idListener(listener).build();
        AvatarLoader.getInstance(context).loadAccountPhoto(request, TAG);
    }

    /**
     * getMessageBody and getUnravelingBody each switch on the type again; a type listed here but
     * missing from the inner switch yields an empty string, as does any type not listed.
     */
    private static String getBody(Context contexts, MessageObj messageObj) {
        switch (messageObj.getContentType()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 12:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 21:
            case 22:
            case 23:
            case 25:
            case 26:
            case 30:
            case 31:
            case 41:
                return getMessageBody(contexts, messageObj);
            case 29:
            case 32:
            case 33:
            case 35:
            case 37:
            case 38:
            case 43:
            case 44:
                return getUnravelingBody(contexts, messageObj);
            default:
                return "";
        }
    }

    /**
     * Needs a body, a sender account id and the sender's official account record; missing any of
     * them yields an empty body. For the first official type the body is a review result whose
     * parsing also runs restriction commands; assistant accounts get a fixed express text.
     */
    private static String getContentTemplateBody(final Context contexts, final MessageObj messageObj) {
        if (TextUtils.isEmpty(messageObj.getBody()) || TextUtils.isEmpty(messageObj.getSenderAccountId())) {
            return "";
        }
        OfficialAccountData officialAccountData = OfficialAccountDbManager
            .queryOfficialAccountById(messageObj.getSenderAccountId()).orElse(null);
        if (officialAccountData == null) {
            return "";
        }
        if (officialAccountData.getOfficialAccountType()
            == OfficialAccountDbManager.OfficialAccountType.TYPE_MEETIME_OFFICIAL_ACCOUNT.getValue()) {
            return getReportNotificationBody(contexts, messageObj).orElse("");
        } else if (officialAccountData.getOfficialAccountType()
                == OfficialAccountDbManager.OfficialAccountType.TYPE_MEETIME_ASSISTANTS_ACCOUNT.getValue()) {
            return AppHolder.getInstance().getContext().getResources()
                    .getString(R.string.im_express_new_notification);
        } else {
            return "";
        }
    }

    /**
     * NEW_TASK with CLEAR_TASK starts NotificationIntentActivity in a fresh task on each tap.
     */
    private static Intent getIntentData(Context contexts, MessageObj messageObj) {
        Intent intent = new Intent();
        intent.setClass(contexts, NotificationIntentActivity.class);
        intent.setAction("com.huawei.himsg.notification.action.CLICK");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("thread_id", messageObj.getThreadId());
        intent.putExtra("recipient_id", messageObj.getSenderComId());
        intent.putExtra("is group", messageObj.getThreadType() == 10);
        intent.putExtra("group ID", messageObj.getGroupId());
        intent.putExtra("recipient_name", messageObj.getSenderName());
        intent.putExtra("user_nick_name", messageObj.getUserNickName());
        intent.putExtra("contact_id", messageObj.getContactId());
        intent.putExtra("photo_id", messageObj.getPhotoId());
        intent.putExtra("group member number", messageObj.getGroupMemberCnt());
        intent.putExtra("account_id", messageObj.getSenderAccountId());
        // Valid group messages carry an empty phone number instead of the sender's.
        intent.putExtra("phone_number", messageObj.getMsgTag() == MessageObj.MessageTag
                .VALID_GROUP_MSG ? "" : messageObj.getSenderPhoneNumber());
        intent.putExtra("unread_message_count", messageObj.getUnReadMsgCount());
        intent.putExtra("device_type", messageObj.getDeviceType());
        intent.putExtra("chat_type", messageObj.getChatType());
        // The thread lookup must come before the service-type block: isNeedAddUrl reads the
        // account_type extra placed here and falls back to the official type when the thread is
        // missing.
        Optional<ThreadItem> threadItem = MessageDbManager.getInstance().queryThreadById(messageObj.getThreadId());
        threadItem.ifPresent(item -> {
            intent.putExtra("account_type", item.getAccountType());
            intent.putExtra("official_account_identity", item.getAccountIdentity());
            putSmcEnable(intent, item);
        });

        // Service type 8 always opens as thread type 40.
        if (messageObj.getServiceType() == 8) {
            intent.putExtra("thread_type", 40);
            // get url from resource for clicking on notification
            if (isNeedAddUrl(messageObj, intent)) {
                OfficialTeletextUtils.addUrl(messageObj, intent);
            }
        }

        // Thread types 50 and 70 put their own type, overriding 40; for message type 2 the
        // recipient becomes the message's recipient com id instead of the sender.
        if (messageObj.getThreadType() == 50
                || messageObj.getThreadType() == 70) {
            intent.putExtra("thread_type", messageObj.getThreadType());
            if (messageObj.getType() == 2) {
                intent.putExtra("recipient_id", messageObj.getRecipientComId());
            }
        }

        // The sender com id is also tried as a group id; a matching group with a name marks the
        // name as not local, and its status is passed along when set.
        Optional<Group> queryGroup = GroupDbManager.getInstance().queryGroupById(messageObj.getSenderComId());
        if (queryGroup.isPresent()) {
            Group group = queryGroup.get();
            if (!TextUtils.isEmpty(group.getName())) {
                intent.putExtra("is_local_name", false);
            }
            if (group.getStatus() != null)  {
                intent.putExtra("group_status", group.getStatus());
            }
        }
        return intent;
    }

    /**
     * Type 1 returns the raw body, which may be null; most others use fixed resource labels. Types
     * 15 to 18 and 30 defer to ThirdAppShareUtils, 19 prefixes the link label, and 22, 23 and 41
     * parse the body.
     */
    private static String getMessageBody(Context contexts, MessageObj messageObj) {
        switch (messageObj.getContentType()) {
            case 1:
                return messageObj.getBody();
            case 2:
                return contexts.getString(R.string.msg_notification_head_audio);
            case 3:
                return contexts.getString(R.string.msg_notification_head_video);
            case 4:
            case 21:
                return contexts.getString(R.string.msg_notification_head_pic);
            case 5:
                return contexts.getString(R.string.msg_notification_head_file);
            case 6:
                return contexts.getString(R.string.msg_notification_head_emotions);
            case 7:
                return contexts.getString(R.string.msg_notification_head,
                        contexts.getString(R.string.im_thread_list_item_content_type_location));
            case 12:
                return contexts.getString(R.string.msg_notification_head_merge_msg);
            case 15:
            case 16:
            case 17:
            case 18:
            case 30:
                return ThirdAppShareUtils.getNotifyContent(contexts, messageObj);
            case 19:
                return contexts.getString(R.string.msg_chat_link) + messageObj.getBody();
            case 22:
                return getContentTemplateBody(contexts, messageObj);
            case 23:
                return getShareMeeTimeBody(messageObj);
            case 25:
            case 26:
                return contexts.getString(R.string.msg_notification_head_p2p);
            case 31:
                return contexts.getString(R.string.msg_notification_head_video_message);
            case 41:
                return AtomicShareContent.getAtomicSnippet(messageObj.getBody());
            default:
                return "";

        }
    }

    /**
     * Later steps override earlier ones: the stranger banner returns at once; operation types 6
     * and 5 replace the type text; an invalid or unsupported type replaces that; finally a
     * forwarded official teletext message replaces everything with its stored title.
     */
    private static String getNotificationBody(MessageObj messageObj) {
        Context contexts = AppHolder.getInstance().getContext();
        if (isDisplayBannerNotifications(messageObj)) {
            return contexts.getResources().getString(R.string.im_message_stranger_message_title);
        }

        String body = getBody(contexts, messageObj);
        if (messageObj.getOperationType() == 6) {
            body = contexts.getString(R.string.msg_notification_head_anonymous);
        } else if (messageObj.getOperationType() == 5) {
            body = contexts.getString(R.string.msg_notification_head_burning_message);
        } else {
            LogUtils.info(TAG, "getNotificationBody:other optType.");
        }
        if (!HiImConstants.isValidMessageType(messageObj.getContentType(), messageObj.getOperationType())
            || P2pNotificationHelper.isUnSupportP2pMessage(messageObj.getContentType())
            || NotificationUtils.isUnSupportMessage(messageObj.getContentType(), messageObj)) {
            body = contexts.getResources().getString(R.string.im_chat_type_is_not_supported);
        }
        // official teletext message forward
        body = getOfficialTeletextBody(messageObj, body);
        return body;
    }

    /**
     * Assembles the text as unread prefix, group sender, announcement tag and body. Example: a
     * group thread with 3 unread messages and sender A sending "hi" gives "[3 unread] A: hi", with
     * the bracketed text taken from the plural resource. A count of 0 or 1 adds no prefix.
     */
    private static String getNotificationContent(Context contexts, MessageObj messageObj) {
        StringBuilder userName = new StringBuilder();
        // Besides the prefix, this lookup records the count in sUnreadMessageCount and on the
        // message, and for service type 8 replaces the sender name with the thread's contact name.
        MessageDbManager.getInstance().queryThreadById(messageObj.getThreadId()).ifPresent(threadItem -> {
            Integer unReadMessageCount = threadItem.getUnreadMessageCount();
            int unReadCount = 0;
            if (unReadMessageCount != null) {
                unReadCount = unReadMessageCount;
            }
            sUnreadMessageCount = unReadCount;
            messageObj.setUnReadMsgCount(unReadCount);

            // queryContact for update notify
            if (messageObj.getServiceType() == 8) {
                messageObj.setSenderName(threadItem.getContactName());
                LogUtils.info(TAG, "get A2P contact name:" + threadItem.getContactName());
            }
            if (unReadMessageCount != null && unReadMessageCount > 1) {
                MessageTextUtils.makeAutoAdaptRtlBuilder(userName).append("[").append(AppHolder.getInstance()
                        .getContext().getResources().getQuantityString(R.plurals.msg_unread_message_count,
                                unReadMessageCount, unReadMessageCount)).append("] ");
            }
        });

        String senderName = "";
        // Sender names are resolved only for group messages; a name equal to the phone number is
        // masked before use.
        if (messageObj.getGroupId() > 0) {
            senderName = AccountNameUtils.getNameByAccountId(AppHolder.getInstance().getContext(),
                    messageObj.getSenderAccountId(), messageObj.getGroupId(), true,
                    messageObj.getSenderPhoneNumber());
        }
        if (!TextUtils.isEmpty(senderName) && senderName.equals(messageObj.getSenderPhoneNumber())) {
            senderName = ChatUtils.getMaskPhoneNumber(senderName);
        }
        // Operation type 4 shows only the prefix and the revoke text; this is where the
        // sUnreadMessageCount set above is consumed.
        if (messageObj.getOperationType() == 4) {
            MessageTextUtils.makeAutoAdaptRtlBuilder(userName).append(getRevokeMessageBody(messageObj, senderName));
            return userName.toString();
        }

        if (messageObj.getGroupId() > 0) {
            if (! TextUtils.isEmpty(senderName)) {
                MessageTextUtils.makeAutoAdaptRtlBuilder(userName).append(senderName).append(COMMA);
            }
            if (messageObj.isUpdateGroupAnnouncement()) {
                MessageTextUtils.makeAutoAdaptRtlBuilder(userName).append(AppHolder.getInstance().getContext()
                        .getString(R.string.im_group_tip_announcement_message)).append(SPACE);
            }
        }
        MessageTextUtils.makeAutoAdaptRtlBuilder(userName).append(getNotificationBody(messageObj));
        return userName.toString();
    }

    /**
     * The body is a JSON card: type 1 nests a JSON string whose notifyTitle is used, and type 0
     * nests teletext content whose title is used; any other type, an unparsable body or an empty
     * body yields empty.
     */
    private static Optional<String> getNotificationTitle(MessageObj messageObj) {
        LogUtils.info(TAG, "parseMTOContentData: getSnippet():" + messageObj.getBody());
        if (TextUtils.isEmpty(messageObj.getBody())) {
            return Optional.empty();
        }

        // check content type,single content or picture text
        JsMtoCardTemplateData jsMtoCardTemplateData = JsonUtils.fromJson(
                messageObj.getBody(), JsMtoCardTemplateData.class);
        LogUtils.info(TAG, "parseMTOTemplateData:" + jsMtoCardTemplateData);
        if (jsMtoCardTemplateData == null) {
            return Optional.empty();
        }
        switch (jsMtoCardTemplateData.getType()) {
            case 1:
                JsMtoCardTemplateData.JsonContent jsonContent = JsonUtils.fromJson(
                        jsMtoCardTemplateData.getContent(), JsMtoCardTemplateData.JsonContent.class);
                if (jsonContent == null || TextUtils.isEmpty(jsonContent.getNotifyTitle())) {
                    return Optional.empty();
                }
                return Optional.ofNullable(jsonContent.getNotifyTitle());
            case 0:
                JsMtoTeletextCardTemplateData jsMtoTeletextCardTemplateData = JsonUtils.fromJson(
                        jsMtoCardTemplateData.getContent(), JsMtoTeletextCardTemplateData.class);
                if (jsMtoTeletextCardTemplateData == null) {
                    return Optional.empty();
                }
                JsMtoTeletextCardTemplateData.JsonContent jsonMTOContent =
                        jsMtoTeletextCardTemplateData.getContent();
                if (jsonMTOContent == null) {
                    return Optional.empty();
                }
                return Optional.ofNullable(jsonMTOContent.getTitle());

            default:
                return Optional.empty();
        }
    }

    /**
     * Returns -1 when the sender has no official account record.
     */
    private static int getOfficialAccountType(MessageObj messageObj) {
        final OfficialAccountData officialAccountData =
                OfficialAccountDbManager.queryOfficialAccountById(messageObj.getSenderAccountId())
                        .orElse(null);
        int officialAccountType = -1;
        if (officialAccountData != null) {
            officialAccountType = officialAccountData.getOfficialAccountType();
        }
        LogUtils.info(TAG, "message account type: " + officialAccountType);
        return officialAccountType;
    }

    /**
     * Applies only when the factory accepts the content type and body as a teletext forward; the
     * stored teletext is looked up by the forwarded entity's body, and without a match the given
     * body is kept.
     */
    private static String getOfficialTeletextBody(MessageObj messageObj, String body) {
        if (OfficialTeletextMessageFactory
            .isSupportTeletextForward(messageObj.getContentType(), messageObj.getBody())) {
            OfficialForwardTeletextEntity officialForwardTeletextEntity = OfficialTeletextMessageFactory
                .getOfficialForwardTeletextEntity(messageObj.getBody());
            if (officialForwardTeletextEntity != null) {
                OfficialTeletextContentEntity contentEntity = MessageDbHelper
                    .getTeletextMessage(officialForwardTeletextEntity.getBody()).orElse(null);
                if (contentEntity != null) {
                    body = contentEntity.getTitle();
                }
            }
        }
        return body;
    }

    /**
     * Appends a space, then each valid "key#value" entry as "key:value", followed by ';' unless it
     * sits at the last array index. Example: ["a#1", "b#2"] appends " a:1;b:2".
     */
    private static void getQuickHelpTitle(SmcMapLocationData smcMapLocationData, StringBuilder msgname) {
        String[] quickHelp = smcMapLocationData.getQuickHelp();
        if (!CollectionHelper.isEmpty(quickHelp)) {
            msgname.append(SPACE);
            for (int i = 0; i < quickHelp.length; i++) {
                String helpMsg = quickHelp[i];
                if (!TextUtils.isEmpty(helpMsg)) {
                    String[] helpMsgs = helpMsg.split("#");
                    if (!CollectionHelper.isEmpty(helpMsgs) && helpMsgs.length == QUICK_HELP_LENGTH) {
                        msgname.append(helpMsgs[0]).append(":").append(helpMsgs[1]);
                        if (!(i == quickHelp.length - 1)) {
                            msgname.append(";");
                        }
                    }
                }
            }
        }
    }

    /**
     * For new-pipeline types 43 and 44 the flag lives inside the nested JSON string mTextContent,
     * otherwise at the top level. Example: type 43 whose mTextContent holds replyFlag 1 gives 1; a
     * missing key or invalid JSON gives 0.
     */
    private static int getReplyFlagFromBody(String body) {
        try {
            JSONObject jsonObject = new JSONObject(body);
            int contentType = jsonObject.optInt("mNewContentType", -1);
            if (contentType == 43 || contentType == 44) {
                String smcDataStr = jsonObject.getString("mTextContent");
                jsonObject = new JSONObject(smcDataStr);
            }
            int replyFlag = jsonObject.getInt("replyFlag");
            LogUtils.info(TAG, "get reply flag from body, reply flag = " + replyFlag);
            return replyFlag;
        } catch (JSONException e) {
            LogUtils.error(TAG, "jsonArray invalid");
            LogUtils.info(TAG, "get reply flag from body fail");
            return 0;
        }
    }

    /**
     * Builds the review result notification text.
     *
     * @param context Context
     * @param messageObj MessageObj
     */
    public static Optional<String> getReportNotificationBody(final Context context, final MessageObj messageObj) {
        // Besides building text, the thread lookup by sender com id overwrites the message's
        // thread id, sender account id and unread count, and getReviewResult may apply restriction
        // commands; sendNewMessageNotification discards the text and keeps only these effects.
        if (context == null || messageObj == null) {
            LogUtils.info(TAG, "getReportNotificationBody params is null.");
            return Optional.empty();
        }

        StringBuilder userName = new StringBuilder();
        MessageDbManager.getInstance().queryThreadByRecipient(messageObj.getSenderComId())
                .ifPresent(threadItem -> {
                    messageObj.setThreadId(threadItem.getId());
                    messageObj.setSenderAccountId(threadItem.getAccountId());
                    Integer unReadMessageCount = threadItem.getUnreadMessageCount();
                    int unReadCount = 0;
                    if (unReadMessageCount != null) {
                        unReadCount = unReadMessageCount;
                    }
                    messageObj.setUnReadMsgCount(unReadCount);
                });

        String senderName = messageObj.getSenderName();
        // An empty sender name falls back to the report notice label, giving "label: result".
        userName.append((TextUtils.isEmpty(senderName) ? context.getString(R.string.rc_report_notice_sign) : senderName))
                .append(COMMA);

        // parse body for review result
        ReportResult reviewResultData = JsonUtils.fromJson(messageObj.getBody(), ReportResult.class);
        if (null == reviewResultData) {
            return Optional.empty();
        }

        // Returns text only when the review result is non-empty; an unknown notify type or review
        // value gives empty even though the name prefix was built.
        Optional<String> result = getReviewResult(context, reviewResultData);
        if (result.isPresent() && !TextUtils.isEmpty(result.get())) {
            userName.append(result.get());
            return Optional.ofNullable(userName.toString());
        }
        return Optional.empty();
    }

    /**
     * Notify type 0 maps review result 0 to the failure text and 1 to the success text, and any
     * other value to empty; type 1 gives a warning and also applies the command; other types give
     * empty.
     */
    private static Optional<String> getReviewResult(Context context, ReportResult reviewResultData) {
        String result = "";
        switch (reviewResultData.getNotifyType()) {
            case 0:
                if (reviewResultData.getReviewResult() == 0) {
                    result = context.getString(R.string.rc_report_reviewed_fail);
                }
                if (reviewResultData.getReviewResult() == 1) {
                    result = context.getString(R.string.rc_report_reviewed_success);
                }
                break;
            case 1:
                result = context.getString(R.string.rc_report_user_warning);
                handlerNotifyCommand(context, reviewResultData);
                break;
            default:
                break;
        }
        return Optional.ofNullable(result);
    }

    /**
     * Single chats use the generic revoke text when more than one message is unread, otherwise the
     * sender's name; valid group messages use the resolved group sender name, which may be empty;
     * other tags give empty text. The static count is reset so it cannot affect the next message.
     */
    private static String getRevokeMessageBody(MessageObj messageObj, String senderName) {
        Context contexts = AppHolder.getInstance().getContext();
        String revokeBody = "";
        if (messageObj.getMsgTag() == MessageObj.MessageTag.SINGLE_MSG) {
            revokeBody = (sUnreadMessageCount > 1) ? contexts.getString(R.string.im_message_user_revoke)
                    : String.format(Locale.ROOT, contexts.getString(R.string.im_message_other_user_revoke),
                    NotificationUtils.updateSenderName(messageObj));
        } else if (messageObj.getMsgTag() == MessageObj.MessageTag.VALID_GROUP_MSG) {
            revokeBody = String.format(Locale.ROOT, contexts.getString(R.string.im_message_other_user_revoke),
                    senderName);
        } else {
            LogUtils.debug(TAG, "getRevokeMessageBody other msg tag.");
        }
        sUnreadMessageCount = 0;
        return revokeBody;
    }

    /**
     * For content type 23. Needs a body, a sender account and its official account record; the
     * first official type shows the thread's newest share title prepared by initTeletextMessage,
     * and service accounts show the card title only when the body's source field is "MTO".
     */
    private static String getShareMeeTimeBody(MessageObj messageObj) {
        if (TextUtils.isEmpty(messageObj.getBody()) || TextUtils.isEmpty(messageObj.getSenderAccountId())) {
            return "";
        }
        OfficialAccountData officialAccountData =
                OfficialAccountDbManager.queryOfficialAccountById(messageObj.getSenderAccountId())
                        .orElse(null);
        if (officialAccountData == null) {
            return "";
        }
        if (officialAccountData.getOfficialAccountType()
            == OfficialAccountDbManager.OfficialAccountType.TYPE_MEETIME_OFFICIAL_ACCOUNT.getValue()) {
            return MessageDbManager.getInstance().getNewestMessageShareTitle(messageObj
                .getThreadId()).orElse("");
        } else if (OfficialAccountDbManager.OfficialAccountType
            .isServiceOfficialAccount(officialAccountData.getOfficialAccountType())) {
            JsonObject jsonObject = GsonUtils.parseObject(messageObj.getBody());
            if (jsonObject != null && jsonObject.get(MESSAGE_SOURCE) != null) {
                if (TextUtils.equals(jsonObject.get(MESSAGE_SOURCE).getAsString(), MTO_MESSAGE)) {
                    return getNotificationTitle(messageObj).orElse("");
                }
            }
        }
        return "";
    }

    /**
     * The SMC data may be wrapped in a pipeline message whose textContent holds the real JSON;
     * when that is absent, the body itself is parsed as SMC data.
     */
    private static String getSmcLocationMsg(Context context, String body, boolean isStrongNotification,
        Integer contentType) {
        if (TextUtils.isEmpty(body)) {
            return "";
        }
        SmcMapLocationData smcMapLocationData;
        NewPipelineMsgContent newPipeBody = JsonUtils.fromJson(body, NewPipelineMsgContent.class);
        if (newPipeBody != null && !TextUtils.isEmpty(newPipeBody.getTextContent())) {
            smcMapLocationData = JsonUtils.fromJson(newPipeBody.getTextContent(), SmcMapLocationData.class);
        } else {
            smcMapLocationData = JsonUtils.fromJson(body, SmcMapLocationData.class);
        }
        if (smcMapLocationData == null) {
            LogUtils.info(TAG, "smcMapLocationData is null.");
            return "";
        }
        // The name falls back step by step: contact name (honoring whether contacts access is
        // granted), then the sender's nickname when that is empty or just the phone, then the
        // phone number itself.
        boolean contactsAccess = SmcSpHelperApi.create().hasContactsAccess();

        String name = AccountNameUtils.getNumberName(
            AppHolder.getInstance().getContext(), smcMapLocationData.getFromActId(),
            smcMapLocationData.getFromPhone(), contactsAccess, false);
        if (TextUtils.isEmpty(name) || TextUtils.equals(name, smcMapLocationData.getFromPhone())) {
            name = smcMapLocationData.getFromNickName();
        }
        if (TextUtils.isEmpty(name)) {
            name = smcMapLocationData.getFromPhone();
        }
        String title = getSmcTitle(smcMapLocationData, isStrongNotification, contentType);
        String location = "";
        // A location label is added only when both coordinates are present and neither equals "0".
        if (!TextUtils.isEmpty(smcMapLocationData.getLatitude()) && !TextUtils.isEmpty(
            smcMapLocationData.getLongitude()) && !TextUtils.equals(smcMapLocationData.getLatitude(), NO_LOCATION)
            && !TextUtils.equals(smcMapLocationData.getLongitude(), NO_LOCATION)) {
            location = context.getString(R.string.msg_notification_head_location);
        }
        // Strong and normal notices use different format strings with the same name, title and
        // location arguments.
        if (isStrongNotification) {
            return context.getString(R.string.im_chat_smc_msg_strong_notice_title, name, title, location);
        } else {
            return context.getString(R.string.im_chat_smc_msg_notice_title, name, title, location);
        }
    }

    /**
     * getSmcTitle
     *
     * @param smcMapLocationData smcMapLocationData
     * @return String
     */
    public static String getSmcTitle(SmcMapLocationData smcMapLocationData, boolean isStrongNotification,
        Integer contentType) {
        // The base title comes from NotificationUtils.getTitle; extra content wins over quick-help
        // entries, which are appended only when extra content is empty.
        if (smcMapLocationData == null) {
            LogUtils.info(TAG, "smcMapLocationData is null.");
            return "";
        }
        StringBuilder msgname = new StringBuilder();
        msgname.append(NotificationUtils.getTitle(smcMapLocationData, isStrongNotification, contentType));
        if (!TextUtils.isEmpty(smcMapLocationData.getExtContent())) {
            msgname.append(smcMapLocationData.getExtContent());
        } else {
            getQuickHelpTitle(smcMapLocationData, msgname);
        }
        return msgname.toString().replaceAll("\n", SEMICOLON_STRING);
    }

    /**
     * Returns true only when the remote stranger switch reads "off"; with no register service it
     * returns false, which isDisplayBannerNotifications treats as the switch not being off.
     */
    private static boolean getStrangerMsgNotificationConfig() {
        ICaasRegisterService caasRegisterService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (caasRegisterService == null) {
            LogUtils.info(TAG, "getStrangerMsgNotificationConfig(), caasRegisterService is null");
            return false;
        }
        String did = SharedPreferencesUtils.getDeviceCommunicationID(AppHolder.getInstance().getContext());
        if (sTrsConfigHelper == null) {
            sTrsConfigHelper = new TrsConfigHelper(did, caasRegisterService);
        }
        String stateSwitch = sTrsConfigHelper.getStrangerHandsupSwitchConfig().getStateSwitch();
        LogUtils.info(TAG, "getStrangerMsgNotificationConfig(), stateSwitch = " + stateSwitch);
        return stateSwitch.equals("off");
    }

    /**
     * getStrongNotificationTitle
     *
     * @param contexts context
     * @param messageObj MessageObj
     * @return String
     */
    public static String getStrongNotificationTitle(Context contexts, MessageObj messageObj) {
        // Same text as the notification body, so it has the same side effects on
        // sUnreadMessageCount and on the message's unread count and sender name.
        if (contexts == null) {
            LogUtils.error(TAG, "getStrongNotificationTitle context is null");
            return "";
        }
        return getNotificationContent(contexts, messageObj);
    }

    /**
     * No top activity is reported while the app is in the background or the message manager is
     * unavailable, which handleForeground turns into notify.
     */
    private static Optional<String> getTopActivity(Context contexts) {
        if (! HiMsgManagerFactory.getMessageInstance().map(IMessageManager::isAppInForeground).orElse(false)) {
            return Optional.empty();
        }
        return ActivityHelper.getComponentName(contexts);
    }

    /**
     * Three nested JSON layers: body, its textContent string, then that content string, whose
     * title is returned; any missing layer gives empty.
     */
    private static String getUniversalCardMsg(String body) {
        if (TextUtils.isEmpty(body)) {
            return "";
        }
        JsUniversalCardTemplateData jsUniversalCardTemplateData =
                JsonUtils.fromJson(body, JsUniversalCardTemplateData.class);
        if (jsUniversalCardTemplateData == null) {
            LogUtils.info(TAG, "jsUniversalCardTemplateData is null.");
            return "";
        }
        JsUniversalCardTemplateData.TextContent textContent =
                JsonUtils.fromJson(jsUniversalCardTemplateData.getTextContent(),
                        JsUniversalCardTemplateData.TextContent.class);
        if (textContent == null) {
            LogUtils.info(TAG, "textContent is null");
            return "";
        }
        JsUniversalCardTemplateData.ContentInfo contentInfo =
                JsonUtils.fromJson(textContent.getContent(), JsUniversalCardTemplateData.ContentInfo.class);
        if (contentInfo == null) {
            LogUtils.info(TAG, "contentInfo is null");
            return "";
        }
        return contentInfo.getTitle();
    }

    /**
     * Content type 37 is passed to getSmcLocationMsg as 43, so both share the same title variant;
     * 44 keeps its own.
     */
    private static String getUnravelingBody(Context contexts, MessageObj messageObj) {
        switch (messageObj.getContentType()) {
            case 29:
            case 33:
                return DeviceMsgTextUtil.getPersonifyMsgNotifyContent(messageObj.getBody(), messageObj.getContentType());
            case 32:
                return contexts.getString(R.string.im_chat_audio_emoji);
            case 35:
                return "[" + contexts.getString(R.string.im_message_red_packet) + "]"
                        + RedPktMsgHelper.getRedPktMsgSnippet(messageObj.getBody());
            case 37:
            case 43:
                return getSmcLocationMsg(contexts, messageObj.getBody(),
                    messageObj.getStrongNotificationFlag(), 43);
            case 38:
                return getUniversalCardMsg(messageObj.getBody());
            case 44:
                return getSmcLocationMsg(contexts, messageObj.getBody(),
                    messageObj.getStrongNotificationFlag(), 44);
            default:
                return "";
        }
    }

    /**
     * Called for every message that passes the detail-display check and before notify control, so
     * suppressed service messages still run it.
     */
    private static void handleAfterNewMsgNotified(MessageObj messageObj) {
        if (messageObj == null) {
            return;
        }
        // A new message marks the satellite feature's first-online state as invalid
        NewFeatureFirstOnlineManager.getInstance().setFeatureFirstOnlineInvalid(
            "is_satellite_feature_first_online", "new msg received",
            messageObj.getDate());
    }

    /**
     * Returns whether to post. Background app: yes. Chat or board screen on this thread: sound and
     * vibration only, no. Main screen on the message tab: sound and vibration, no; other tab: yes.
     * Chat screen on another thread: yes. Packet screens: yes unless same thread. Device entry
     * screen on a sub-entry thread: no. Anything else: yes.
     */
    private static boolean handleForeground(Context contexts, MessageObj messageObj, String syncFlag) {
        return getTopActivity(contexts).map((String topActivity) -> {
            LogUtils.error(TAG, "top activity is: " + topActivity);
            boolean isChatActivityOpen = isInWindow(contexts, topActivity,
                    "com.huawei.message.chat.ui.MessageChatActivity");

            if (isChatActivityOpen || topActivity.contains("com.huawei.message.chat.ui.MessageBoardActivity")) {
                if (isMessageOfTheCurrentThread(messageObj)) {
                    // Content type 32 gets sound without vibration.
                    notifyByVibrateAndSound(contexts, messageObj.getContentType() == 32);
                    return false;
                }
            }
            LogUtils.error(TAG, "chat activity open:" + isChatActivityOpen);
            if (isInWindow(contexts, topActivity,
                    "com.huawei.meetime.MainMenuActivity")) {
                if (NotificationController.getInstance().map(NotificationController::getCurBottomTabIndex)
                        .orElse(-1) == IAppContract.TabsType.MESSAGE.getIndex()) {
                    // Only an alert is played, delayed through NotificationSyncHelper when
                    // syncFlag asks for it.
                    syncNotifyByVibrateAndSound(contexts, messageObj, syncFlag);
                    return false;
                }
                LogUtils.info(TAG, "main activity open");
                return true;
            } else if (isChatActivityOpen) {
                return true;
            }
            if (topActivity.contains("com.huawei.meetime.ViewPktAbility")
                    || topActivity.contains("com.huawei.meetime.OpenVideoPktAbility")) {
                return !isMessageOfTheCurrentThread(messageObj);
            }
            if (topActivity.contains("com.huawei.message.chat.ui.MessageHarmonyDeviceEntryActivity")) {
                Optional<ThreadItem> threadItem = MessageDbManager.getInstance()
                        .queryThreadById(messageObj.getThreadId());
                if (threadItem.isPresent() && ThreadUtils.getSubEntry(threadItem.get().getGroupTag())) {
                    return false;
                }
            }
            return true;
        }).orElse(true);
    }

    /**
     * Returns true to stop the caller before it sets the new-message flag. Nothing is posted here
     * directly: each avatar loader posts from its callback, so a loader without an avatar source
     * (no official account, empty URL, zero group members) leaves the message unposted.
     */
    private static boolean handleSendMessageNotify(MessageObj messageObj, boolean isCloseVibrator, String syncFlag,
        Context contexts) {
        // With message details hidden, no notification is built at all.
        if (!MessageNotificationHelper.getInstance().isMsgDetailDisplayEnable()) {
            LogUtils.info(TAG, "msg detail is not display, notify do nothing");
            return true;
        }
        handleAfterNewMsgNotified(messageObj);
        if (isNotifyControl(messageObj)) {
            LogUtils.info(TAG, "notify is switch off");
            return true;
        }
        BaseNotification notification = createNewSingleNotification(
                contexts, messageObj, isCloseVibrator).orElse(null);
        if (notification == null) {
            return true;
        }
        // A resent notification does not relaunch the strong SMC screen.
        if (!messageObj.getResendNotification()) {
            handleSmcStrongNotification(notification, messageObj);
        }

        // Avatar source by case: thread type 50 uses the device avatar, service type 8 the
        // official account picture, other single chats the user avatar, and every non-single tag
        // the group avatar.
        if (messageObj.getMsgTag() == MessageObj.MessageTag.SINGLE_MSG) {
            if (messageObj.getThreadType() == 50) {
                loadDeviceNameAndAvatar(contexts, messageObj, notification, syncFlag);
            } else if (messageObj.getServiceType() == 8) {
                loadA2pAvatar(contexts, messageObj, notification, syncFlag);
            } else {
                loadUserAvatar(messageObj, notification, contexts, syncFlag);
            }
        } else {
            loadGroupAvatar(contexts, messageObj, notification, syncFlag);
        }
        return false;
    }

    /**
     * Only for content types 37, 43 and 44 with the SMC feature displayed. It silences the regular
     * notification and starts a separate screen; since it reads the content text from the args, it
     * must run after createNewSingleNotification.
     */
    private static void handleSmcStrongNotification(BaseNotification notification, MessageObj messageObj) {
        if (messageObj.getContentType() != 37
            && messageObj.getContentType() != 43
            && messageObj.getContentType() != 44) {
            return;
        }
        if (!SmcHelperApi.create().isAllowSmcFeatureDisplay()) {
            return;
        }
        LogUtils.info(TAG, "handleSmcStrongNotification");
        notification.getBuilder().setNotificationSilent();
        Context context = AppHolder.getInstance().getContext();
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.setClassName(context, "com.huawei.meetime.hismc.message.strongreminder.SmcStrongNotificationActivity");
        intent.putExtra("replyFlag", getReplyFlagFromBody(messageObj.getBody()));
        intent.putExtra("msgDate", messageObj.getDate());
        intent.putExtra("threadId", messageObj.getThreadId());
        // The content text is encrypted before being placed in the intent extra.
        intent.putExtra("contentText", Encryptor.encrypt(notification.getArgs().getContentText().toString()));
        String filePath = "";
        String voicePath = "";
        // A local file path is used for both image and audio; without it only the thumbnail path
        // is sent and the audio path stays empty.
        if (!TextUtils.isEmpty(messageObj.getMsgFileLocalPath())) {
            filePath = messageObj.getMsgFileLocalPath();
            voicePath = messageObj.getMsgFileLocalPath();
        } else if (!TextUtils.isEmpty(messageObj.getMsgImgThumbPath())) {
            filePath = messageObj.getMsgImgThumbPath();
        }
        intent.putExtra("contentImage", filePath);
        intent.putExtra("contentAudio", voicePath);
        intent.putExtra("globalMsgId", messageObj.getGlobalMsgId());
        ActivityHelper.startActivityNotAnimate(context, intent);
    }

    /**
     * Command -1 marks the user closed and, if the app is in front with a FragmentActivity on top,
     * shows the close dialog there; 0 clears the peer restriction; 2 and 3 store message and peer
     * restrictions from the capacity list; other values do nothing.
     */
    private static void handlerNotifyCommand(final Context context, final ReportResult reviewResultData) {
        switch (reviewResultData.getCommand()) {
            case -1:
                SharedPreferencesUtils.setUserClose(context);
                Optional<Activity> top = getTopActivity(context)
                        .filter(topActivity -> !TextUtils.isEmpty(topActivity))
                        .flatMap(topActivity -> HiMsgManagerFactory.getMessageInstance()
                                .map(IMessageManager.class::cast)
                                .flatMap(messageUtil -> messageUtil.getActivityByComponentName(topActivity)));
                top.ifPresent(activity -> {
                    if (activity instanceof FragmentActivity) {
                        GeneralAlertDialogFragment.showUserCloseDialog((FragmentActivity) activity);
                    }
                });
                break;
            case 0:
                saveP2pRestrictInfo(false, 0L);
                break;
            case 2:
            case 3:
                saveMsgRestrictInfo(context, reviewResultData, reviewResultData.getCapacityList());
                saveP2pRestrictInfo(reviewResultData.getCapacityList(), reviewResultData.getEndTime());
                break;
            default:
                break;
        }
    }

    /**
     * Runs on a background thread; it finds the hidden message by the referenced global id and the
     * current user id (empty when no user) and marks it read.
     */
    private static void hideReportedMsg(MessageObj messageObj) {
        LogUtils.warn(TAG, "hideReportedMsg");
        ThreadExecutor.getInstance().execute(() -> Optional.ofNullable(messageObj).ifPresent(obj -> {
            String userId = AccountUtils.getCurrentUser().map(User::getId).orElse("");
            MessageDbManager.getInstance()
                    .queryHideMessageByMsgId(messageObj.getRefGlobalMsgId(), userId)
                    .ifPresent(SendNotificationHelper::changeMsgReadStatus);
        }));
    }

    /**
     * Only service type 8 with content type 23; the result is logged but not acted on.
     */
    private static void initTeletextMessage(MessageObj messageObj) {
        if (messageObj.getServiceType() == 8
            && messageObj.getContentType() == 23) {
            boolean isSuccess = MessageDbManager.getInstance().initNewestMessageShareTitle(messageObj.getId());
            LogUtils.info(TAG, "init teleTextMessage" + isSuccess);
        }
    }

    /**
     * Enabled means the device is not kicked out and calling is switched on in preferences, both
     * read through the app context.
     */
    public static boolean isAccountEnable() {
        boolean isAccountEnable = !RegisterModeUtils.isDeviceInKickout(AppHolder.getInstance().getContext())
                && SharedPreferencesUtils.isHiCallEnable(AppHolder.getInstance().getContext());
        LogUtils.info(TAG, "isAccountEnable:" + isAccountEnable);
        return isAccountEnable;
    }

    /**
     * The body is replaced with a generic stranger title only when all hold: single chat, sender
     * neither a contact nor self, service type 11 or 5, and the stranger switch not "off". The
     * remote switch is read on every call.
     */
    private static boolean isDisplayBannerNotifications(MessageObj messageObj) {
        boolean isMobileMDMEnable = messageObj.getServiceType() == 11
                || messageObj.getServiceType() == 5;
        boolean isSingleChatType =  messageObj.getMsgTag() == MessageObj.MessageTag.SINGLE_MSG;
        boolean isStrangerMessage = isSingleChatType && isMessageFromStranger(messageObj.getSenderAccountId(),
                messageObj.getSenderPhoneNumber());
        boolean isNotSupportStrangerNotification = !getStrangerMsgNotificationConfig();
        boolean isDispaly = isSingleChatType && isStrangerMessage && isMobileMDMEnable
                && isNotSupportStrangerNotification;
        LogUtils.info(TAG, "isDisplayBannerNotifications(), isDispaly = " + isDispaly);
        return isDispaly;
    }

    /**
     * A plain text message (content and operation type 1) with no body is treated as empty and
     * hidden.
     */
    private static boolean isEmptyTextMessage(MessageObj messageObj) {
        if (messageObj.getContentType() == 1
                && messageObj.getOperationType() == 1
                && TextUtils.isEmpty(messageObj.getBody())) {
            LogUtils.info(TAG, "empty text Message, msgId:" + messageObj.getId());
            return true;
        }
        return false;
    }

    /**
     * True only for a non-empty body from a service official account whose JSON source field
     * equals sourceCode; an unparsable body gives false.
     */
    private static boolean isFromServiceAccount(MessageObj messageObj, String sourceCode) {
        if (TextUtils.isEmpty(messageObj.getBody())) {
            return false;
        }
        if (!isOfficialServiceType(messageObj)) {
            LogUtils.info(TAG, "message is not from meetime team");
            return false;
        }
        JsonObject jsonObject = GsonUtils.parseObject(messageObj.getBody());
        if (jsonObject == null || jsonObject.get(MESSAGE_SOURCE) == null) {
            return false;
        }
        return TextUtils.equals(jsonObject.get(MESSAGE_SOURCE).getAsString(), sourceCode);
    }

    private static boolean isInValidGroup(MessageObj messageObj) {
        return messageObj.getMsgTag() == MessageObj.MessageTag.INVALID_GROUP_MSG;
    }

    /**
     * First tries a substring match on the top activity name; failing that, an already created
     * instance of the activity counts if its decor view is visible.
     */
    private static boolean isInWindow(Context context, String topActivity, String activity) {
        if (context == null || TextUtils.isEmpty(activity) || TextUtils.isEmpty(topActivity)) {
            LogUtils.warn(TAG, "error param");
            return false;
        }

        if (topActivity.contains(activity)) {
            return true;
        }

        ComponentName info = new ComponentName(context, activity);
        Activity existedActivity = HiMsgManagerFactory.getMessageInstance()
                .flatMap(inf -> inf.getActivityByComponentName(info.toString())).orElse(null);
        if (existedActivity == null || existedActivity.getWindow() == null
                || existedActivity.getWindow().getDecorView() == null) {
            LogUtils.warn(TAG, "not in window");
            return false;
        }

        return existedActivity.getWindow().getDecorView().getVisibility() == View.VISIBLE;
    }

    /**
     * A story needs both an account id and a topic id, since they form the tap target and the
     * notification id.
     */
    private static boolean isInvalidStoryInfoEntity(StoryInfoEntity storyInfo) {
        return storyInfo == null || TextUtils.isEmpty(storyInfo.getAccountId())
                || TextUtils.isEmpty(storyInfo.getTopicId());
    }

    /**
     * Content is invalid only when both title and description are empty; either one is enough.
     */
    private static boolean isInvalidStoryNotifyContent(OfficialTemplateModel.StoryNotifyContent storyNotifyContent) {
        return storyNotifyContent == null || (TextUtils.isEmpty(storyNotifyContent.getTitle())
                && TextUtils.isEmpty(storyNotifyContent.getDescription()));
    }

    /**
     * True only when the id equals the current user's id from the group manager; an empty id or no
     * current user gives false.
     */
    public static boolean isMessageFromMyDevice(String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return false;
        }
        User mySelf = HiMsgManagerFactory.getGroupInstance()
                .flatMap(IGroupManager::getCurrentUser).orElse(null);
        return mySelf != null && accountId.equals(mySelf.getId());
    }

    /**
     * An empty phone counts as stranger; self (account matches the stored account info or phone
     * matches the own number) does not; otherwise stranger means no matching contact was found.
     */
    public static boolean isMessageFromStranger(String accountId, String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            LogUtils.warn(TAG, "senderPhoneNumber is empty");
            return true;
        }
        String hmsInfo = SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext());
        String myPhoneNumber = SharedPreferencesUtils.getPhoneNumber(AppHolder.getInstance().getContext());
        if (TextUtils.equals(hmsInfo, accountId) || TextUtils.equals(myPhoneNumber, phoneNumber)) {
            LogUtils.info(TAG, "msg from self");
            return false;
        }

        User contact = ChatUtils.getUser(accountId, phoneNumber, false, false).orElse(null);
        return contact == null;
    }

    /**
     * A missing thread or a null group tag counts as muted, so messages for unknown threads never
     * notify.
     */
    private static boolean isMessageMuted(MessageObj messageObj) {
        long threadId = messageObj.getThreadId();

        Optional<ThreadItem> threadOptional = MessageDbManager.getInstance().queryThreadById(threadId);
        ThreadItem threadItem = threadOptional.orElse(null);
        if (threadItem == null || threadItem.getGroupTag() == null) {
            LogUtils.error(TAG, "isMessageMuted threadItem null ");
            return true;
        }
        boolean mute = ThreadUtils.getMute(threadItem.getGroupTag());
        LogUtils.info(TAG, "isMessageMuted tag " + threadItem.getGroupTag() + " isMute " + mute);
        return mute;
    }

    /**
     * A null message never matches; without a controller the opening thread id defaults to -1,
     * which is logged but still compared.
     */
    private static boolean isMessageOfTheCurrentThread(MessageObj messageObj) {
        if (messageObj == null) {
            return false;
        }
        long id = messageObj.getThreadId();
        long openingThreadId = NotificationController.getInstance().map(NotificationController::getOpeningThreadId)
                .orElse(-1L);
        if (openingThreadId == DEFAULT_NEVIGATE) {
            LogUtils.error(TAG, "isMessageOfTheCurrentThread id invalid");
        }
        return id == openingThreadId;
    }

    /**
     * account_type defaults to the official type when the thread lookup added none; then only
     * content types 23 and 38 get a URL.
     */
    private static boolean isNeedAddUrl(MessageObj messageObj, Intent intent) {
        int accountType = IntentHelper.getIntExtra(intent, "account_type",
                OfficialAccountDbManager.OfficialAccountType.TYPE_MEETIME_OFFICIAL_ACCOUNT.getValue());
        return accountType == OfficialAccountDbManager.OfficialAccountType.TYPE_MEETIME_OFFICIAL_ACCOUNT.getValue()
                && (messageObj.getContentType() == 23
                || messageObj.getContentType() == 38);
    }

    /**
     * Returns false, meaning show, only when NotificationUtils allows it, it is not a self-sync
     * and not an empty text. Otherwise operation 13 with content 22 and id -1 hides the reported
     * message, other operation 13 messages may clear the thread notification, and operation 10
     * marks the thread read across devices.
     */
    private static boolean isNeedMessageHide(MessageObj messageObj) {
        if (NotificationUtils.messageNeedNotify(messageObj) && !isSelfSync(messageObj)
            && !isEmptyTextMessage(messageObj)) {
            return false;
        }

        LogUtils.error(TAG, "message id without notify : " + messageObj.getId());
        if (messageObj.getOperationType() == 13) {
            if (messageObj.getContentType() == 22 && messageObj.getId() == -1) {
                hideReportedMsg(messageObj);
                return true;
            }
            removeNotificationForRevoke(messageObj);
        }
        if (messageObj.getOperationType() == 10) {
            updateMessagesReadOnDevices(messageObj);
        }
        return true;
    }

    /**
     * The delay applies only with the screen unlocked; on the lock screen notifications post at
     * once.
     */
    private static boolean isNeedSyncNotification(String syncFlag) {
        return !CaasUtil.isScreenLocked()
                && TextUtils.equals(syncFlag, "NEED_DELAY_TO_SYNC_WITH_UNREAD_NUM_UPDATE");
    }

    /**
     * An empty sender name, or a sender without a valid official account type, needs a refresh.
     */
    private static boolean isNeedUpdateA2PInfo(MessageObj messageObj) {
        if (TextUtils.isEmpty(messageObj.getSenderName())) {
            return true;
        }
        return !isOfficialValidAccountType(messageObj);
    }

    /**
     * Only service type 8. optInt returns 0 for an absent key, so any non-empty JSON object
     * without notifySwitch also suppresses; malformed JSON lets the notification through.
     */
    private static boolean isNotifyControl(MessageObj messageObj) {
        if (messageObj.getServiceType() != 8) {
            return false;
        }
        try {
            String notifyControlJSON = messageObj.getNotifyControlJSON();
            if (notifyControlJSON != null && !TextUtils.isEmpty(notifyControlJSON)) {
                JSONObject notifyControl = new JSONObject(notifyControlJSON);
                if (0 == notifyControl.optInt("notifySwitch")) {
                    LogUtils.info(TAG, "is notify switch is hide notification");
                    return true;
                }
            }
        } catch (JSONException e) {
            LogUtils.error(TAG, "notifyControl catch JSONException.");
            return false;
        }
        return false;
    }

    private static boolean isOfficialServiceType(MessageObj messageObj) {
        int accountType = getOfficialAccountType(messageObj);
        return OfficialAccountDbManager.OfficialAccountType.isValid(accountType)
                && OfficialAccountDbManager.OfficialAccountType.isServiceOfficialAccount(accountType);
    }

    private static boolean isOfficialValidAccountType(MessageObj messageObj) {
        int accountType = getOfficialAccountType(messageObj);
        return OfficialAccountDbManager.OfficialAccountType.isValid(accountType);
    }

    private static boolean isOwnerStory(User user) {
        return user != null
                && TextUtils.equals(user.getId(), MessageDbHelper.getCurrentUserId());
    }

    /**
     * Own messages normally count as self-sync and are hidden, but on thread type 50 own messages
     * of type 1 or content type 29 still notify. Example: own account, thread type 50, type 2,
     * content 1 is hidden; the same with type 1 is shown.
     */
    private static boolean isSelfSync(MessageObj messageObj) {
        Context contexts = AppHolder.getInstance().getContext();
        String selfAccountId = AccountUtils.getAccountId(contexts);
        boolean isEqualWithSelfAccount = Objects.equals(messageObj.getSenderAccountId(), selfAccountId);
        if (!isEqualWithSelfAccount || messageObj.getThreadType() != 50) {
            return isEqualWithSelfAccount;
        }
        if (messageObj.getType() == 1
            || messageObj.getContentType() == 29) {
            return false;
        }
        return isEqualWithSelfAccount;
    }

    /**
     * Reply is hidden only when the sender is a thread type 50 device found in DeviceInfoCache and
     * accepted by SmartDeviceUtils.isHarmonyDevice.
     */
    private static boolean isShowReply(@NonNull MessageObj messageObj) {
        boolean isHarmonyVersionDevice = false;
        if (messageObj.getThreadType() == 50) {
            Optional<SmartDevice> deviceOption =
                    DeviceInfoCache.getInstance().getDeviceByComId(messageObj.getSenderComId());
            // A cache miss before initialization starts initDeviceMap in the background; this
            // message still gets reply, and later ones see the filled cache.
            if (!deviceOption.isPresent() && !DeviceInfoCache.getInstance().isDeviceMapInit()) {
                ThreadExecutor.getInstance().execute(DeviceInfoCache.getInstance()::initDeviceMap);
            }
            if (deviceOption.isPresent() && SmartDeviceUtils.isHarmonyDevice(deviceOption.get().getDeviceType())) {
                isHarmonyVersionDevice = true;
            }
        }
        return !isHarmonyVersionDevice;
    }

    /**
     * Valid content and entity are required; the story is then shown when the keyguard is locked
     * or sIsSendNotification is set.
     */
    private static boolean isShowStoryNotification(OfficialTemplateModel.StoryNotifyContent storyNotifyContent,
            StoryInfoEntity storyInfoEntity, Context context) {
        if (isInvalidStoryNotifyContent(storyNotifyContent) || isInvalidStoryInfoEntity(storyInfoEntity)) {
            return false;
        }

        boolean locked = SystemUtils.isKeyguardLocked(context);
        return locked || sIsSendNotification;
    }

    /**
     * The official account is read from the local database only; without a record nothing is
     * shown.
     */
    private static void loadA2pAvatar(final Context contexts, final MessageObj messageObj,
                                      final BaseNotification notification, String syncFlag) {
        final Optional<OfficialAccountData> officialAccount = OfficialAccountDbManager
                .queryOfficialAccountById(messageObj.getSenderAccountId());

        officialAccount.ifPresent(officialAccountData -> showAvatar(
                contexts, officialAccountData, messageObj, notification, syncFlag));
    }

    /**
     * Glide loads the URL as a circular bitmap. Thread type 50 senders of a supported device type
     * get a badge, and if badging yields nothing the large icon becomes null. Posting happens only
     * in onResourceReady.
     */
    private static void loadAvatar(
            MessageObj message, BaseNotification notify, Context context, String syncFlag, String memberAvatar) {
        Glide.with(context).asBitmap().load(memberAvatar)
                .dontAnimate()
                .transform(new MultiTransformation(new CenterCrop(), new CircleCrop()))
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap,
                                                @Nullable Transition<? super Bitmap> transition) {
                        LogUtils.info(TAG, "get meet time single chat avatar success " + message.getId());
                        if (message.getThreadType() == 50
                                && SmartDeviceUtils.isSupportedDeviceType(message.getDeviceType())) {
                            notify.getArgs().setLargeIcon(DeviceTypeBadgeUtils.addBadgeToIcon(
                                    context, bitmap).orElse(null));
                        } else {
                            notify.getArgs().setLargeIcon(bitmap);
                        }
                        notify.getBuilder().setNumber(1);
                        showSyncedNotification(notify, message, syncFlag);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        LogUtils.info(TAG, "onLoadCleared isPaused:" + Glide.with(context).isPaused());
                    }
                });
    }

    /**
     * The name falls back to the cached member nickname; the lookup id is the contact id when
     * positive, otherwise the account id. The loader's listener sets the icon and posts.
     */
    private static void loadContactAvatar(
            final MessageObj messageObj, final BaseNotification notification, Context contexts, String syncFlag) {
        String name = messageObj.getSenderName();
        if (TextUtils.isEmpty(name)) {
            name = AvatarLoader.getInstance(contexts).getMember(messageObj.getSenderAccountId())
                    .map(MemberAvatar::getMemberNickname)
                    .orElse("");
        }
        AvatarLoader.AvatarRequest request = new AvatarLoader.AvatarRequest.Builder()
                .name(name)
                .id(messageObj.getContactId() <= 0
                        ? messageObj.getSenderAccountId() : String.valueOf(messageObj.getContactId()))
                .contactType(1)
                .photoId(messageObj.getPhotoId())
                .listener(bitmap -> {
                    LogUtils.info(TAG, "have local avatar and get bitmap success");
                    if (messageObj.getThreadType() == 50
                            && SmartDeviceUtils.isSupportedDeviceType(messageObj.getDeviceType())) {
                        notification.getArgs().setLargeIcon(
                                DeviceTypeBadgeUtils.addBadgeToIcon(contexts, bitmap).orElse(null));
                    } else {
                        notification.getArgs().setLargeIcon(bitmap);
                    }
                    notification.getBuilder().setNumber(1);
                    syncShowNotification(notification, messageObj, syncFlag);
                })
                .build();
        AvatarLoader.getInstance(contexts).loadSmall(request);
    }

    /**
     * Only the user's own devices (sender matches the stored account info) get a device avatar and
     * the raw sender name as title; other device senders go through the user path.
     */
    private static void loadDeviceNameAndAvatar(final Context contexts, final MessageObj messageObj,
                                                final BaseNotification notification, String syncFlag) {
        if (!SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext())
                .equals(messageObj.getSenderAccountId())) {
            loadUserAvatar(messageObj, notification, contexts, syncFlag);
            return;
        }
        DeviceBgColorUtils.getNotifyDeviceAvatar(contexts, (int) messageObj.getPhotoId(),
                messageObj.getSenderComId()).ifPresent(bitmap -> notification.getArgs().setLargeIcon(bitmap));
        notification.getBuilder().setContentTitle(messageObj.getSenderName());
        notification.getBuilder().setNumber(1);
        syncShowNotification(notification, messageObj, syncFlag);
    }

    /**
     * The sender photo is loaded synchronously first; a group with 0 members or an unknown id
     * posts nothing. Of the two callbacks, the second passes a null flag, so its bitmap is posted
     * directly; a null bitmap uses the default group avatar.
     */
    private static void loadGroupAvatar(final Context contexts, final MessageObj messageObj,
                                        final BaseNotification notification, String syncFlag) {
        AvatarLoader.getInstance(contexts).syncLoadAccountPhoto(
                Collections.singletonList(messageObj.getSenderAccountId()), null, TAG);
        int groupMemberNum = queryMemberNumber(messageObj.getSenderComId());
        if (groupMemberNum == 0) {
            return;
        }
        GroupAvatarHelper.getInstance().setGroupAvatar(
                null, groupMemberNum, messageObj.getGlobalGroupId(),
                bitmap -> setGroupLargeIcon(notification, messageObj, bitmap, groupMemberNum, syncFlag),
                bitmap -> setGroupLargeIcon(notification, messageObj, bitmap, groupMemberNum, null));
    }

    /**
     * A member avatar that is not a valid image falls back to the local contact avatar; otherwise
     * it is fetched with Glide. The nickname listener may update the title meanwhile.
     */
    private static void loadUserAvatar(final MessageObj messageObj, final BaseNotification notification,
                                       Context context, String syncFlag) {
        fetchUserAvatarAndNickName(messageObj, notification, context,
            (accountId, memberAvatar) -> {
                if (!CommonUtils.isValidImg(memberAvatar)) {
                    loadContactAvatar(messageObj, notification, context, syncFlag);
                } else {
                    loadAvatar(messageObj, notification, context, syncFlag, memberAvatar);
                }
            });
    }

    /**
     * Plays the new-message channel sound at most once per second. The timestamp is updated on
     * every call that gets past the switch and channel checks, even when playback is skipped:
     * calls at 0, 800 and 1600 ms play only at 0, since each gap is under 1000 ms.
     */
    private static void notifyBySound(Context contexts, NotificationManager notificationManager) {
        if (!MessageNotificationHelper.getInstance().isSoundNotificationEnable()) {
            return;
        }
        long time = System.currentTimeMillis();
        Long lastSoundTime = NotificationController.getInstance()
                .map(NotificationController::getLastSoundTime).orElse(0L);
        if ((time - lastSoundTime) > 1000) {
            NotificationChannel notificationChannel =
                notificationManager.getNotificationChannel("com.huawei.himessage.newmsg");
            if (notificationChannel == null || notificationChannel.getSound() == null) {
                return;
            }

            // The notification stream type makes the ringtone follow the notification volume.
            Ringtone rt = RingtoneManager.getRingtone(contexts, notificationChannel.getSound());
            if (rt != null) {
                rt.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(
                        AudioManager.STREAM_NOTIFICATION).build());
                rt.play();
            }
        }
        NotificationController.getInstance().ifPresent(controller -> controller.setLastSoundTime(time));
    }

    /**
     * Same one-second throttle as sound; skipped entirely when vibration is off, there is no
     * AudioManager, or the ringer is silent. The pattern from NotificationConstants plays once
     * (repeat -1).
     */
    private static void notifyByVibrate(Context contexts) {
        if (! MessageNotificationHelper.getInstance().isVibrationNotificationEnabled()) {
            return;
        }

        AudioManager audioManager = contexts.getSystemService(AudioManager.class);
        if (audioManager == null) {
            return;
        }

        int ringerMode = audioManager.getRingerMode();
        if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
            return;
        }

        long time = System.currentTimeMillis();
        Long lastVibrateTime = NotificationController.getInstance()
                .map(NotificationController::getLastVibrateTime).orElse(0L);
        if ((time - lastVibrateTime) > 1000) {
            Vibrator vibrator = contexts.getSystemService(Vibrator.class);
            if (vibrator != null) {
                vibrator.vibrate(NotificationConstants.getVibrateMode().stream().mapToLong(Long::longValue)
                        .toArray(), -1);
            }
        }
        NotificationController.getInstance().ifPresent(controller -> controller.setLastVibrateTime(time));
    }

    /**
     * True when no item holds another user's story; items with null users are ignored, and an
     * empty list gives true.
     */
    private static boolean onlyExistOwnerStory(final List<StoryUserItem> storyUserItemList) {
        boolean isOnlyOwnerStory = true;
        for (StoryUserItem storyUserItem : storyUserItemList) {
            if (storyUserItem.getUser() != null && !isOwnerStory(storyUserItem.getUser())) {
                isOnlyOwnerStory = false;
            }
        }
        return isOnlyOwnerStory;
    }

    /**
     * Satellite threads whose SMC use check fails get an extra marking SMC as disabled; otherwise
     * no extra is set.
     */
    private static void putSmcEnable(Intent intent, ThreadItem item) {
        if (ThreadUtils.isSatelliteThread(item) && !SmcSpHelperApi.create().checkSmcUseStatus(item.getAccountId())) {
            intent.putExtra("smc_enable_or_not_smc_msg", false);
        }
    }

    /**
     * Maps the group id to its database id, then reads that group's member count; an unknown id or
     * an empty result gives 0, which makes loadGroupAvatar skip the notification.
     */
    private static int queryMemberNumber(final String groupId) {
        long dbGroupId = GroupDbManager.getInstance().queryIdByGroupId(groupId);
        if (dbGroupId <= 0) {
            LogUtils.info(TAG, "queryMemberNumber invalid innerGroupId");
            return 0;
        }

        List<Long> groupIds = new ArrayList<>();
        groupIds.add(dbGroupId);
        Map<Long, Integer> map = GroupDbManager.getInstance().queryGroupMembersNumById(groupIds).orElse(null);
        if (CollectionHelper.isEmpty(map)) {
            LogUtils.info(TAG, "queryMemberNumber invalid innerGroupId");
            return 0;
        }

        Integer value = map.get(dbGroupId);
        return value != null ? value : 0;
    }

    /**
     * Remove all of the messages.
     */
    public static void removeAllMsgNotification(String msgType) {
        // NotificationHelper returns the ids it cleared for the type; only those are passed to
        // MsgNotificationManager.
        LogUtils.warn(TAG, "removeAllMsgNotification");
        ArrayList<Integer> removeIds = NotificationHelper.clearNotification(msgType);
        if (!CollectionHelper.isEmpty(removeIds)) {
            MsgNotificationManager.getInstance().removeNotification(msgType, removeIds);
        }
    }

    /**
     * removeAllStoryNotification
     *
     * @param storyType storyType
     */
    public static void removeAllStoryNotification(String storyType) {
        // Same as removeAllMsgNotification, but the ids are passed as a JSON array string.
        LogUtils.warn(TAG, "removeAllStoryNotification");
        ArrayList<Integer> removeIds = NotificationHelper.clearNotification(storyType);
        if (!CollectionHelper.isEmpty(removeIds)) {
            MsgNotificationManager.getInstance().removeStoryNotification(storyType, JsonUtils.toJson(removeIds));
        }
    }

    /**
     * removeNotification
     *
     * @param channalId channalId
     * @param storyType storyType
     */
    public static void removeNotification(String storyType, int channalId) {
        // Id -1000 is shared by reminders and resend notices, so it goes to MsgNotificationManager
        // only and skips NotificationHelper.
        ArrayList<Integer> removeIds = new ArrayList<>();
        removeIds.add(channalId);

        MsgNotificationManager.getInstance().removeNotification(storyType, removeIds);
        if (channalId != -1000) {
            NotificationHelper.removeNotification(storyType, channalId);
        }
    }

    /**
     * Runs in the background; the thread notification is removed only if the thread's newest
     * message has operation 4 or 13, so a newer message of another kind keeps it.
     */
    private static void removeNotificationForRevoke(MessageObj messageObj) {
        LogUtils.warn(TAG, "removeNotificationForRevoke");
        ThreadExecutor.getInstance().execute(() -> MessageDbManager.getInstance()
                .getNewestMessageForThread(messageObj.getThreadId(), null)
                .ifPresent(messageItem -> {
                    if (messageItem.getMsgOpt() == 4
                            || messageItem.getMsgOpt() == 13) {
                        LogUtils.warn(TAG, "removeNotificationForRevoke threadId"
                                + messageObj.getThreadId() + " msgId:" + messageObj.getId());
                        removeNotification("com.huawei.himessage.newmsg", (int) messageObj.getThreadId());
                    }
                }));
    }

    /**
     * Remove all of the messages.
     */
    public static void removeNotifications(String channelId, final int[] chatId) {
        // A null channel or id array does nothing; every id goes to MsgNotificationManager, but
        // -1000 is skipped for NotificationHelper.
        if (channelId == null || chatId == null) {
            LogUtils.error(TAG, "removeNotifications param invalid");
            return;
        }
        ArrayList<Integer> removeIds = Arrays.stream(chatId).boxed().collect(Collectors.toCollection(ArrayList::new));
        if (removeIds == null) {
            LogUtils.warn(TAG, "removeIds null, return");
            return;
        }

        MsgNotificationManager.getInstance().removeNotification(channelId, removeIds);
        removeIds.stream().filter(id ->
                id != -1000)
                .forEach(id -> NotificationHelper.removeNotification(channelId, id));
    }

    /**
     * removeReminderNotification
     *
     * @param reminderType reminderType
     * @param delayTime delayTime
     */
    public static void removeReminderStoryNotification(String reminderType, long delayTime) {
        // Always targets id -1000, used by both reminder kinds; an empty type does nothing.
        // updateReminderNotificationToTal computes the delay as minutes times 60000.
        LogUtils.info(TAG, "removeReminderStoryNotification");
        ArrayList<Integer> removeIds = new ArrayList<>();
        removeIds.add(-1000);
        if (!TextUtils.isEmpty(reminderType)) {
            MsgNotificationManager.getInstance().removeReminderNotification(reminderType, removeIds, delayTime);
        }
    }

    /**
     * removeStoryNotificationIds
     *
     * @param storyType storyType
     * @param chatId chatId
     */
    public static void removeStoryNotificationIds(String storyType, final List<Integer> chatId) {
        LogUtils.warn(TAG, "removeStoryNotificationIds");
        // Empty ids or an empty type do nothing; the ids travel as a JSON string.
        if (CollectionHelper.isEmpty(chatId)
            || TextUtils.isEmpty(storyType)) {
            return;
        }

        MsgNotificationManager.getInstance().removeStoryNotification(storyType, JsonUtils.toJson(chatId));
    }

    /**
     * Show message resend result notification
     *
     * @param contexts Context
     */
    public static void resendMsgResultNotification(Context contexts, int resultSuc, int resultFail, long noteMsgId) {
        // The text shows success and failure counts with plural forms, and a resend action is
        // added only when some failed. Id -1000 replaces the earlier progress notice.
        if (contexts == null) {
            LogUtils.warn(TAG, "resendMsgResultNotification invalid context");
            return;
        }
        NotificationArgs args = new NotificationArgs();
        args.setContentTitle(contexts.getString(R.string.msg_notification_title));
        args.setContentText(contexts.getString(R.string.msg_notification_resend_result,
                contexts.getResources().getQuantityString(R.plurals.msg_notification_msg, resultSuc, resultSuc),
                contexts.getResources().getQuantityString(R.plurals.msg_notification_msg, resultFail, resultFail)));
        args.setSmallIconRes(UiUtils.getNotificationRes());
        args.setChannelId("com.huawei.himessage.newmsg");
        args.setNotificationId(-1000);
        addResendAction(contexts, args, false, noteMsgId);

        BaseNotification baseNotification = BaseNotification.newInstance(contexts, args);
        if (resultFail != 0) {
            Intent serviceIntent = new Intent(contexts, NotificationIntentService.class);
            serviceIntent.setAction("com.huawei.himsg.notification.action.RESEND");
            LogUtils.info(TAG, "ACTION_RESEND resendMsgResultNotification");
            PendingIntent resendPendingIntent = PendingIntent.getService(
                    contexts, 0, serviceIntent, Constants.PENDING_INTENT_FLAG | PendingIntent.FLAG_UPDATE_CURRENT
                            | PendingIntent.FLAG_IMMUTABLE);
            baseNotification.getBuilder().addAction(R.drawable.ic_msg_app_icon,
                    contexts.getString(R.string.msg_notification_resend_action), resendPendingIntent);
        }
        baseNotification.showNotification(RESEND_RESULT_DELAY_TIME);
    }

    /**
     * Show message sending notification
     *
     * @param contexts Context
     */
    public static void resendingMsgNotification(Context contexts, int processed, int total, int failed, long noteMsgId) {
        // Progress notice showing processed of total and the failed count; it is marked ongoing so
        // tapping does not cancel it, and it is posted without delay.
        if (contexts == null) {
            LogUtils.warn(TAG, "resendingMsgNotification invalid context");
            return;
        }
        NotificationArgs args = new NotificationArgs();
        args.setContentTitle(contexts.getString(R.string.msg_notification_title));
        args.setContentText(contexts.getString(R.string.msg_notification_resending, processed, total,
                contexts.getResources().getQuantityString(R.plurals.msg_notification_msg, failed, failed)));
        args.setSmallIconRes(UiUtils.getNotificationRes());
        args.setChannelId("com.huawei.himessage.newmsg");
        args.setNotificationId(-1000);
        addResendAction(contexts, args, true, noteMsgId);
        BaseNotification.newInstance(contexts, args).showNotification();
    }

    /**
     * resetUserInfo For risk control
     *
     * @param context Context
     * @param messageObj MessageObj
     */
    public static void resetUserInfo(final Context context, final MessageObj messageObj) {
        // The work runs in the background. Notify type 2 applies the server nickname only when the
        // encrypted local nickname equals the server's contentSha256 and the new one is non-empty;
        // it is then saved to preferences and the member cache. Type 3 is only logged.
        LogUtils.info(TAG, "Risk control reset user info.");
        if (context == null || messageObj == null) {
            LogUtils.info(TAG, "reset user info invalid msg");
            return;
        }
        ThreadExecutor.getInstance().execute(
                () -> Optional.ofNullable(JsonUtils.fromJson(messageObj.getBody(), ReportResult.class))
                        .ifPresent(reviewResultData -> {
                            switch (reviewResultData.getNotifyType()) {
                                case 2:
                                    String serverCode = reviewResultData.getContentSha256();
                                    String nickName = reviewResultData.getNickName();
                                    String myNickName = EncryptUtil.encrypt(
                                            HiSharedPreferencesUtils.getMtNickName(context));
                                    if (!TextUtils.isEmpty(myNickName)
                                            && myNickName.equals(serverCode)
                                            && !TextUtils.isEmpty(nickName)) {
                                        HiSharedPreferencesUtils.saveMtNickName(context, nickName);
                                        MemberAvatar memberAvatar = new MemberAvatar.Builder()
                                                .accountId(AccountUtils.getAccountId(context))
                                                .nickname(nickName)
                                                .build();
                                        AvatarLoader.getInstance(context)
                                                .saveMembers(Collections.singletonList(memberAvatar));
                                    }
                                    break;
                                case 3:
                                    String avatarVersion = reviewResultData.getVersion();
                                    LogUtils.warn(TAG, "NOTIFY_TYPE_RESET_AVATAR do nothing, version =" + avatarVersion);
                                    break;
                                default:

                                    break;
                            }
                        }));
    }

    /**
     * The first capacity entry equal to 0 stores the restriction flag and end time and notifies
     * UserRestrictHelper, then the loop stops; without such an entry nothing is stored.
     */
    private static void saveMsgRestrictInfo(Context contexts, ReportResult reviewResultData,
                                            List<Integer> capacityList) {
        if (CollectionHelper.isEmpty(capacityList)) {
            return;
        }
        for (Integer restrictData : capacityList) {
            if (restrictData != null && restrictData == 0) {
                SharedPreferencesHelper.put(contexts, "_is_restrict", true);
                SharedPreferencesHelper.put(contexts, "_end_time", reviewResultData.getEndTime());
                UserRestrictHelper.getInstance().onUserRestrict(contexts);
                return;
            }
        }
    }

    /**
     * Show message send failed notification
     *
     * @param contexts Context
     */
    public static void sendMsgSendFailedNotification(Context contexts, long msgId) {
        // The count in the text is the size of NotificationResendManager.getResendMessages(); the
        // resend action is always added here.
        if (contexts == null) {
            LogUtils.warn(TAG, "sendMsgSendFailedNotification invalid context");
            return;
        }
        NotificationArgs args = new NotificationArgs();
        args.setContentTitle(contexts.getString(R.string.msg_notification_title));
        args.setContentText(contexts.getString(R.string.msg_notification_send_failed,
                contexts.getResources().getQuantityString(R.plurals.msg_notification_msg,
                        NotificationResendManager.getInstance().getResendMessages().size(),
                        NotificationResendManager.getInstance().getResendMessages().size())));
        args.setSmallIconRes(UiUtils.getNotificationRes());
        args.setChannelId("com.huawei.himessage.newmsg");
        args.setNotificationId(-1000);
        addResendAction(contexts, args, false, msgId);

        BaseNotification baseNotification = BaseNotification.newInstance(contexts, args);

        Intent serviceIntent = new Intent(contexts, NotificationIntentService.class);
        serviceIntent.setAction("com.huawei.himsg.notification.action.RESEND");
        LogUtils.info(TAG, "ACTION_RESEND sendMsgSendFailedNotification");
        PendingIntent resendPendingIntent = PendingIntent.getService(
                contexts, 0, serviceIntent, Constants.PENDING_INTENT_FLAG | PendingIntent.FLAG_UPDATE_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE);
        baseNotification.getBuilder().addAction(R.drawable.ic_msg_app_icon,
                contexts.getString(R.string.msg_notification_resend_action), resendPendingIntent);
        baseNotification.showNotification(RESEND_RESULT_DELAY_TIME);
    }

    /**
     * sendNewStoryNotification
     *
     * @param storyNotifyContent storyNotifyContent
     * @param storyInfoEntity storyInfoEntity
     */
    public static void sendNewStoryNotification(OfficialTemplateModel.StoryNotifyContent storyNotifyContent,
            StoryInfoEntity storyInfoEntity) {
        // Notification id and PendingIntent request code both come from Objects.hash of the topic
        // id, so a second notification for the same topic replaces the first.
        if (storyNotifyContent == null || storyInfoEntity == null) {
            LogUtils.info(TAG, "storyNotifyContent or storyInfoEntity is null");
            return;
        }
        Context context = AppHolder.getInstance().getContext();
        if (!isShowStoryNotification(storyNotifyContent, storyInfoEntity, context)) {
            LogUtils.warn(TAG, "sendNewStoryNotification invalid");
            return;
        }
        NotificationArgs args = new NotificationArgs();
        args.setContentTitle(storyNotifyContent.getTitle());
        args.setContentText(storyNotifyContent.getDescription());
        args.setSmallIconRes(UiUtils.getNotificationRes());
        args.setChannelId("com.huawei.himessage.story");
        args.setNotificationId(Objects.hash(storyInfoEntity.getTopicId()));

        Intent intent = new Intent();
        intent.setClassName(context, "com.huawei.story.view.ui.StoryViewActivity");
        intent.putExtra("storyViewMode", 101);
        intent.putExtra("storyUserId", storyInfoEntity.getAccountId());
        intent.putExtra("startTopicId", storyInfoEntity.getTopicId());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        args.setContentPendingIntent(PendingIntent.getActivity(
                context, Objects.hash(storyInfoEntity.getTopicId()),
                intent, Constants.PENDING_INTENT_FLAG | PendingIntent.FLAG_IMMUTABLE));

        args.setAutoCancel(true);
        BaseNotification.newInstance(context, args).showNewStoryNotification();
    }

    /**
     * Notify the register messageObj.
     *
     * @param notifyInfo NotifyGroupUserAddInfo
     */
    public static void sendRegisterNotification(NotifyGroupUserAddInfo notifyInfo) {
        // Nothing is shown without an inviter nickname. The id is the hash of the group id, so
        // repeats for one group replace each other; tapping opens the app's splash screen in a
        // fresh task.
        if (notifyInfo == null) {
            LogUtils.warn(TAG, "sendRegisterNotification invalid");
            return;
        }
        NotificationArgs args = new NotificationArgs();
        Context contexts = AppHolder.getInstance().getContext();
        args.setContentTitle(contexts.getString(R.string.im_group_tip_invalid_user_notification));
        String inviterNick = Optional.ofNullable(notifyInfo.getGroupInviterInfo())
                .map(AccountInfoEntity::getUserNickName).orElse("");
        if (TextUtils.isEmpty(inviterNick)) {
            LogUtils.warn(TAG, "sendRegisterNotification invitor invalid");
            return;
        }
        args.setContentText(contexts.getString(R.string.im_group_tip_invalid_user_notification_content,
                new SpannableStringBuilder().append(STR_QUOTE).append(inviterNick).append(STR_QUOTE)));
        args.setSmallIconRes(UiUtils.getNotificationRes());
        args.setChannelId("com.huawei.himessage.newmsg");
        args.setNotificationId(Objects.hash(notifyInfo.getGroupId()));

        Intent intent = new Intent();
        intent.setClassName("com.huawei.meetime", "com.huawei.meetime.SplashActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        args.setContentPendingIntent(PendingIntent.getActivity(
                contexts, 0, intent, Constants.PENDING_INTENT_FLAG | PendingIntent.FLAG_IMMUTABLE));

        args.setAutoCancel(true);
        BaseNotification.newInstance(contexts, args).showRegisterNotification();
    }

    /**
     * sendReminderMomentNotification
     *
     * @param context context
     * @param allMomentItem allMomentItem
     */
    public static void sendReminderMomentNotification(Context context, final List<StoryItem> allMomentItem) {
        // A config helper is built per call from the device com id and register service, then used
        // by the builder for sound, priority and removal timing.
        if (context == null || allMomentItem == null || allMomentItem.size() <= 0) {
            LogUtils.warn(TAG, "sendMsgSendFailedNotification invalid context");
            return;
        }
        ICaasRegisterService cassRegisterService = CaasServicePoolAdapter.getInstance().getRegisterService();
        String did = AccountUtils.getDeviceComId(AppHolder.getInstance().getContext());
        StoryTrsConfigHelper configHelper = new StoryTrsConfigHelper(did, cassRegisterService);
        buildMomentReminderNotification(context, allMomentItem, configHelper);
    }

    /**
     * sendReminderStoryNotification
     *
     * @param context context
     * @param allStoryItem allStoryItem
     */
    public static void sendReminderStoryNotification(Context context, final List<StoryUserItem> allStoryItem) {
        // Also skips when every story belongs to the current user.
        if (context == null || allStoryItem.size() <= 0 || onlyExistOwnerStory(allStoryItem)) {
            LogUtils.warn(TAG, "sendMsgSendFailedNotification invalid context");
            return;
        }
        ICaasRegisterService cassRegisterService = CaasServicePoolAdapter.getInstance().getRegisterService();
        String did = AccountUtils.getDeviceComId(AppHolder.getInstance().getContext());
        StoryTrsConfigHelper configHelper = new StoryTrsConfigHelper(did, cassRegisterService);
        buildStoryReminderNotification(context, allStoryItem, configHelper);
    }

    /**
     * A null bitmap falls back to the default avatar for the member count before posting.
     */
    private static void setGroupLargeIcon(
            BaseNotification notification, MessageObj messageObj, Bitmap bitmap, int groupMemberNum, String syncFlag) {
        Bitmap tempBitmap = bitmap;
        if (tempBitmap == null) {
            LogUtils.info(TAG, "use default group avatar");
            tempBitmap = GroupAvatarHelper.getInstance().getDefaultBitmap(groupMemberNum);
        }
        notification.getArgs().setLargeIcon(tempBitmap);
        syncShowNotification(notification, messageObj, syncFlag);
    }

    /**
     * setIsSendNotification
     *
     * @param isSendNotification isSendNotification
     */
    public static void setIsSendNotification(boolean isSendNotification) {
        // Logs the old and new values; only later story notifications see the change.
        LogUtils.info(TAG, "current value = " + sIsSendNotification
                + "set value = " + isSendNotification);
        sIsSendNotification = isSendNotification;
    }

    /**
     * An empty URL posts nothing. When the new notification style is supported and
     * OfficialAccountDbManager flags the account as its official kind, the large icon is cleared
     * even though the picture loaded.
     */
    private static void showAvatar(Context contexts, final OfficialAccountData officialAccountData,
                                   final MessageObj message,
                                   final BaseNotification notify, String syncFlag) {
        String avatarPath = officialAccountData.getUrl();
        if (TextUtils.isEmpty(avatarPath)) {
            LogUtils.info(TAG, "image path is invalid");
            return;
        }
        Glide.with(contexts).asBitmap()
                .load(avatarPath)
                .dontAnimate()
                .transform(new MultiTransformation(new CenterCrop(), new CircleCrop()))
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(
                        @NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        LogUtils.info(TAG, "get meet time a2p chat avatar success " + message.getId());
                        if (SystemInfo.isNotificationSupportNewStyle()
                            && OfficialAccountDbManager.isMeetimeOfficialAccount(officialAccountData)) {
                            notify.getArgs().setLargeIcon(null);
                        } else {
                            notify.getArgs().setLargeIcon(bitmap);
                        }
                        notify.getBuilder().setNumber(1);
                        showSyncedNotification(notify, message, syncFlag);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        LogUtils.info(TAG, "onLoadCleared isPaused:" + Glide.with(contexts).isPaused());
                    }
                });
    }

    /**
     * With the delay flag the alert is routed through NotificationSyncHelper; otherwise it plays
     * at once.
     */
    private static void syncNotifyByVibrateAndSound(Context contexts, MessageObj messageObj, String syncFlag) {
        if (TextUtils.equals(syncFlag, "NEED_DELAY_TO_SYNC_WITH_UNREAD_NUM_UPDATE")) {
            NotificationSyncHelper.syncNotifyByVibrateAndSound(messageObj);
            return;
        }
        notifyByVibrateAndSound(contexts);
    }

    /**
     * The delayed path hands the notification to NotificationSyncHelper when
     * isNeedSyncNotification holds; otherwise reallyReleaseNotification is called with two
     * Long.MAX_VALUE values and this notification is posted now.
     */
    private static void syncShowNotification(BaseNotification baseNotification, MessageObj messageObj, String syncFlag) {
        if (isNeedSyncNotification(syncFlag)) {
            NotificationSyncHelper.syncNotify(baseNotification, messageObj);
            return;
        }
        NotificationSyncHelper.reallyReleaseNotification(
            new long[]{Long.MAX_VALUE, Long.MAX_VALUE});
        baseNotification.showNotification();
    }

    /**
     * updateA2PNotify
     *
     * @param messageObj messageObj
     * @param contexts context
     */
    public static void updateA2PNotify(MessageObj messageObj, Context contexts) {
        // Repeats the notify decision with a null sync flag, then requests the account info; on
        // success with a name the notification is rebuilt through createNewSingleNotification and
        // posted via the official avatar. Failure only logs.
        if (messageObj == null || contexts == null) {
            LogUtils.info(TAG, "message or contex is null");
            return;
        }

        if (isNeedSendMessageNotify(contexts, messageObj)) {
            OfficialAccountDbManager.requestAccountInfoById(
                    messageObj.getSenderAccountId(), new OfficialAccountCallback() {
                        @Override
                        public void onSuccess(OfficialAccountData officialAccountData) {
                            LogUtils.info(TAG, "request accountInfo by accountId and update db success, accountId: "
                                    + messageObj.getSenderAccountId());
                            if (officialAccountData != null && officialAccountData.getOfficialAccountName() != null) {
                                BaseNotification notification =
                                        (BaseNotification) createOptionalSingleNotification(
                                                contexts, messageObj, false).orElse(null);
                                if (notification == null) {
                                    return;
                                }
                                loadNotificationA2pAvatar(contexts, messageObj, notification, null);
                            } else {
                                LogUtils.error(TAG, "request contact name from microservice is null");
                            }
                        }

                        @Override
                        public void onFailure() {
                            LogUtils.error(TAG, "request accountInfo by accountId fail, accountId: "
                                    + messageObj.getSenderAccountId());
                        }
                    });
        }
    }

    /**
     * Same hide and notify checks as the main path; group info is applied to the message before
     * building, and the group avatar posts with a null sync flag.
     */
    public static void updateGroupInfoAndNotify(MessageObj messageObj) {
        if (messageObj == null) {
            LogUtils.info(TAG, "updateGroupInfoAndNotify invalid msg");
            return;
        }
        if (isNeedMessageHide(messageObj)) {
            return;
        }

        if (isNeedSendMessageNotify(AppHolder.getInstance().getContext(), messageObj)) {
            LogUtils.info(TAG, "getGroupInfo success:" + messageObj.getId());
            NotificationUtils.updateGroupInfo(messageObj);
            BaseNotification notification =
                    createNewSingleNotification(
                            AppHolder.getInstance().getContext(), messageObj,
                            false).orElse(null);
            if (notification == null) {
                return;
            }
            loadGroupAvatar(AppHolder.getInstance().getContext(), messageObj, notification, null);
        }
    }

    /**
     * Calls setThreadAllReadByMsgSeq for the message and the current user id, which is empty when
     * no user is signed in.
     */
    private static void updateMessagesReadOnDevices(MessageObj messageObj) {
        Optional.ofNullable(messageObj).ifPresent(message -> {
                    String userId = AccountUtils.getCurrentUser().map(User::getId).orElse("");
                    MessageDbManager.getInstance()
                        .setThreadAllReadByMsgSeq(messageObj, userId);
                });
    }

    /**
     * Increments the stored reminder total, flags the action in preferences and schedules removal
     * after the configured minutes. Example: a duration of 5 gives 5 * 60000 = 300000; 0 or less
     * schedules no removal.
     */
    private static void updateReminderNotificationToTal(Context context, String actionType,
        StoryTrsConfigHelper configHelper) {
        switch (actionType) {
            case "com.huawei.action.MOMENT_REMINDER":
                // Update the total reminder count
                int momentTotalTime = HiSharedPreferencesUtils.getMomentReminderTotalTime(context);
                HiSharedPreferencesUtils.setMomentReminderTotalTime(context, momentTotalTime + 1);
                HiSharedPreferencesUtils.put(context, actionType, true);

                int moementNotifyDuration = configHelper.getReminderControlConfig().getNotifyDuration();
                LogUtils.info(TAG, "remove moment reminder delay : " + moementNotifyDuration);
                if (moementNotifyDuration > 0) {
                    removeReminderStoryNotification("com.huawei.himessage.moment.reminder",
                        moementNotifyDuration * 60000L);
                }
                break;
            case "com.huawei.action.STORY_REMINDER":
                // Update the total reminder count
                int storyTotalTime = HiSharedPreferencesUtils.getStoryReminderTotalTime(context);
                HiSharedPreferencesUtils.setStoryReminderTotalTime(context, storyTotalTime + 1);
                HiSharedPreferencesUtils.put(context, actionType, true);
                int storyNotifyDuration = configHelper.getReminderControlConfig().getNotifyDuration();
                if (storyNotifyDuration > 0) {
                    removeReminderStoryNotification("com.huawei.himessage.story.reminder",
                        storyNotifyDuration * 60000L);
                }
                break;
            default:
                break;
        }
        // Runs for both reminder kinds and for unknown action types alike.
        StoryReminderUtils.isNeedUpdateReminder(context, configHelper, actionType, false);
    }
}
