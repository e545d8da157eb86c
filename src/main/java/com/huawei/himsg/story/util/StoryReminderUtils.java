/*
 * Schedules the background reminder alarm service and restarts it when the reminder window
 * changes. It also posts and removes story and moment reminder notifications. It turns lock-screen
 * display of a notification channel on or off through the system manager's notification provider
 * and announces that change by broadcast. Finally, it explains with toasts why a reminder's target
 * can no longer be seen. `initStoryReminderAlarm` and `isNeedUpdateReminder` both end by starting
 * `StoryReminderAlarmRunningService`. `setLockCfgChannelEnable` sends the `notifyCfgChangeCenter`
 * broadcast only after a provider row has changed. `showReminderInvisibleToast` reads extras from
 * the activity's launching intent, checks them on a worker thread, and posts any toast back to the
 * UI thread.
 */
package com.huawei.himsg.story.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ServiceHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.himsg.R;
import com.huawei.himsg.manager.StoryDbManager;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.model.story.StoryUserItem;
import com.huawei.himsg.notification.SendNotificationHelper;
import com.huawei.himsg.story.caas.StoryTrsConfigHelper;
import com.huawei.himsg.story.receiver.StoryUserListDispatcher;
import com.huawei.himsg.story.service.StoryReminderAlarmRunningService;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.MessageDateUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.model.BlackMemberEntity;
import com.huawei.meetime.platformapi.blackprovider.BlacklistApi;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 提醒逻辑工具类
 */
public class StoryReminderUtils {
    /**
     * Preference keys read by `isNeedUpdateReminder` as the last stored start and end hours of the
     * moment and story reminder windows.
     */
    public static final String ACTION_MOMENT_REMINDER_MIN = "action_moment_reminder_min";
    public static final String ACTION_MOMENT_REMINDER_MAX = "action_moment_reminder_max";
    public static final String ACTION_STORY_REMINDER_MIN = "action_story_reminder_min";
    public static final String ACTION_STORY_REMINDER_MAX = "action_story_reminder_max";
    /**
     * Intent extra keys read from the activity's intent. The topic id drives the deleted-story
     * toast and the user id drives the blocked-user toast.
     */
    public static final String REMINDER_TOPIC_ID = "reminder_topic_id";
    public static final String REMINDER_USER_ID = "reminder_user_id";
    private static final String TAG = StoryReminderUtils.class.getSimpleName();
    /**
     * Start value for both window bounds when the action name matches neither case. `isVaildTime`
     * rejects -1, because `isLimitOneDay` requires a value above zero.
     */
    private static final int INVALID_VALUE = -1;
    private static final int DISABLE_VALUE = 0;
    private static final int ENABLE_VALUE = 1;
    /**
     * A window bound must lie strictly between 0 and this value, so only hours 1 to 23 are
     * accepted.
     */
    private static final int TIME_HOUR_ONE_DAY = 24;
    /**
     * Passed as `cfgValue` to `notifyCfgChangeCenter` after a lock-screen row has been updated.
     */
    private static final int NOTIFICATION_CHANGE_CHANNEL_POS = 4;
    private static final String SYSTEM_MANAGER_PKG = "com.huawei.systemmanager";
    private static final String SYSTEM_MANAGER_PERMISSION =
            "com.huawei.systemmanager.permission.ACCESS_INTERFACE";
    private static final String STORY_REMINDER_ALARM_SERVICE =
            "com.huawei.himsg.story.service.StoryReminderAlarmRunningService";
    /**
     * Broadcast action and extra keys used by `notifyCfgChangeCenter`.
     */
    private static final String CFG_CHANGE_BACKGROUND_INTENT =
            "app_cfg_info_change_background_intent";
    private static final String CFG_CHANGE_VALUE = "app_cfg_info_change_value";
    private static final String CFG_CHANGE_PACKAGE_NAME = "packageName";
    private static final String CFG_CHANGE_CHANNEL_ID = "channelid";
    private static final String NOTIFICATION_DB_COLUMN_PKG = "packageName";
    private static final String NOTIFICATION_DB_COLUMN_CHANNEL_ID = "channelid";
    private static final String NOTIFICATION_DB_COLUMN_LOCKSCREEN = "lockscreencfg";
    /**
     * Table of the system manager's notification provider that holds per-channel lock-screen
     * settings.
     */
    private static final Uri URI_NOTIFICATION_CFG = Uri.withAppendedPath(Uri.parse(
            "content://com.huawei.systemmanager.NotificationDBProvider"), "notificationCfg");

    // 防止工具类被实例化
    private StoryReminderUtils() {
        // Do nothing.
    }

    /**
     * 初始化缓存地振提醒闹钟
     */
    public static void initStoryReminderAlarm() {
        // `SecurityException` (for example from `getRunningServices` or the service start) and
        // `IndexOutOfBoundsException` are only logged, so a failure here never reaches the caller.
        try {

            Context context = AppHolder.getInstance().getContext();
            // caas通道检查开关
            ICaasRegisterService iCaasRegisterService =
                    CaasServicePoolAdapter.getInstance().getRegisterService();
            // The send-count cap is checked only when the CaaS register service is available.
            // Without it, the method goes straight to the running-service check and may still
            // start the alarm service.
            if (iCaasRegisterService != null) {
                String appId = AccountUtils.getDeviceComId(context);
                StoryTrsConfigHelper storyTrsFeatureTrsHelper =
                        new StoryTrsConfigHelper(appId, iCaasRegisterService);

                int storyReminderTotalTime = HiSharedPreferencesUtils.getStoryReminderTotalTime(context);
                int momentReminderTotalTime = HiSharedPreferencesUtils.getMomentReminderTotalTime(context);
                int notifyMaxTimes = storyTrsFeatureTrsHelper.getReminderControlConfig().getNotifyMaxTimes();
                // The method stops only when both counters have reached the configured maximum.
                // For example, with a maximum of 3, story count 3 and moment count 1, it goes on
                // to start the service.
                if (storyReminderTotalTime >= notifyMaxTimes && momentReminderTotalTime >= notifyMaxTimes) {
                    return;
                }
            }

            Object serviceObj = context.getSystemService(Context.ACTIVITY_SERVICE);
            // 强制类型转换ActivityManager
            if (!(serviceObj instanceof ActivityManager)) {
                return;
            }
            // `Integer.MAX_VALUE` asks for as many running services as the system will report.
            // Each one is matched by class name against `STORY_REMINDER_ALARM_SERVICE`.
            List<ActivityManager.RunningServiceInfo> serviceList =
                    ((ActivityManager) serviceObj).getRunningServices(Integer.MAX_VALUE);
            if (serviceList == null) {
                return;
            }
            boolean isRunning = false;
            for (int i = 0; i < serviceList.size(); i++) {
                ActivityManager.RunningServiceInfo tmp = serviceList.get(i);
                // 如果存在相同的服务，则直接返回时钟
                if (tmp != null && TextUtils.equals(STORY_REMINDER_ALARM_SERVICE,
                        tmp.service.getClassName())) {
                    isRunning = true;
                    break;
                }
            }
            // A matching service is already running, so no second start request is sent.
            if (isRunning) {
                return;
            }
            Intent intent = new Intent(context, StoryReminderAlarmRunningService.class);
            LogUtils.info(TAG, "start story reminder alarm Service");
            ServiceHelper.startService(context, intent);
        } catch (SecurityException e) {
            LogUtils.error(TAG, "SecurityException");
        } catch (IndexOutOfBoundsException e) {
            LogUtils.error(TAG, "IndexOutOfBoundsException");
        }
    }

    private static boolean isLimitOneDay(int time) {
        return time > 0 && time < TIME_HOUR_ONE_DAY;
    }

    /**
     * 检查是否需要开启精准提醒
     *
     * @param context    context
     * @param trsHelper  trsHelper
     * @param intentName intentName
     * @param isAdd      是否用于增加提醒
     * @return 提醒时间是否有修改
     */
    public static boolean isNeedUpdateReminder(final Context context,
            final StoryTrsConfigHelper trsHelper, String intentName, boolean isAdd) {
        // An inactive context, an empty action or a missing config helper means no update is made,
        // and false is returned.
        if (!ActivityHelper.isContextActive(context) || TextUtils.isEmpty(intentName) ||
                trsHelper == null) {
            LogUtils.warn(TAG, "fail to get reminder action");
            return false;
        }
        // For an action name that matches neither case, both bounds stay -1 and `needUpdate` stays
        // false. `isUpdateReminderTime` therefore returns false.
        int notifyPushFrom = INVALID_VALUE;
        int notifyPushTo = INVALID_VALUE;
        boolean needUpdate = false;
        StoryTrsConfigHelper.ReminderControlConfig momentReminder = trsHelper
                .getReminderControlConfig();
        switch (intentName) {
            case "com.huawei.action.STORY_REMINDER":
                notifyPushFrom = momentReminder.getStoryNotifyPushFrom();
                notifyPushTo = momentReminder.getStoryNotifyPushTo();
                int oldMinime = HiSharedPreferencesUtils
                        .getInt(context, ACTION_STORY_REMINDER_MIN);
                int oldMaxime = HiSharedPreferencesUtils
                        .getInt(context, ACTION_STORY_REMINDER_MAX);
                // True if either configured bound differs from the stored one. For example, a
                // configured window of 8–20 against a stored 8–21 gives true.
                needUpdate = notifyPushFrom != oldMinime || notifyPushTo != oldMaxime;
                break;
            case "com.huawei.action.MOMENT_REMINDER":
                notifyPushFrom = momentReminder.getMomentNotifyPushFrom();
                notifyPushTo = momentReminder.getMomentNotifyPushTo();
                int oldMinimeMoment = HiSharedPreferencesUtils
                        .getInt(context, ACTION_MOMENT_REMINDER_MIN);
                int oldMaximeMoment = HiSharedPreferencesUtils
                        .getInt(context, ACTION_MOMENT_REMINDER_MAX);
                needUpdate = notifyPushFrom != oldMinimeMoment || notifyPushTo != oldMaximeMoment;
                break;
            default:
                // do nothing
                break;
        }
        if (isUpdateReminderTime(context, isAdd, notifyPushFrom,
                notifyPushTo, needUpdate)) {
            return true;
        }

        return false;
    }

    /**
     * Restarts the alarm service only for a valid window. In add mode it restarts only when the
     * current hour is still before the window start. Otherwise it restarts only when `needUpdate`
     * says the window changed. It returns whether a restart was requested.
     */
    private static boolean isUpdateReminderTime(final Context context, boolean isAdd,
            int pushFrom, int pushTo, boolean needUpdate) {
        if (isVaildTime(pushFrom, pushTo)) {
            if (isAdd) {
                // 读取当前时间，如果时间小于开始时间则直接增加
                long millis = System.currentTimeMillis();
                Calendar calendar = MessageDateUtils.getCalendar();
                calendar.setTimeInMillis(millis);
                // `HOUR_OF_DAY` runs 0–23. With `pushFrom` 9, a time of 07:30 gives 7 < 9 and
                // triggers a restart. Any time from 09:00 on falls through and returns false.
                if (calendar.get(Calendar.HOUR_OF_DAY) < pushFrom) {
                    Intent newIntent = new Intent(context, StoryReminderAlarmRunningService.class);
                    // 增加提醒任务，更新提醒任务
                    LogUtils.info(TAG, "reset story reminder alarm time next time");
                    ServiceHelper.startService(context, newIntent);
                    return true;
                }
            } else if (needUpdate) {
                Intent newIntent = new Intent(context, StoryReminderAlarmRunningService.class);
                // 删除提醒任务，更新提醒任务
                LogUtils.info(TAG, "reset story reminder alarm time next time now");
                ServiceHelper.startService(context, newIntent);
                return true;
            }
        }
        return false;
    }

    /**
     * 检查时间是否有效
     *
     * @param pushFrom pushFrom
     * @param pushTo   pushTo
     * @return 时间是否有效
     */
    public static boolean isVaildTime(int pushFrom, int pushTo) {
        // 该值无效
        if (pushFrom == 0 && pushTo == 0) {
            return false;
        }
        // End must be after start, and both must be in 1..23. For example, 8,20 is valid; 20,8 is
        // not; 0,12 fails the start check; 12,24 fails the end check.
        return pushTo > pushFrom && isLimitOneDay(pushFrom) && isLimitOneDay(pushTo);
    }

    /**
     * 通知配置到配置中心
     *
     * @param context   context
     * @param cfgValue  cfgValue
     * @param packgName packgName
     * @param channelId channelId
     */
    public static void notifyCfgChangeCenter(Context context, int cfgValue,
            String packgName, String channelId) {
        if (context == null) {
            LogUtils.error(TAG, "notifyCfgChangeCenter params error.");
            return;
        }
        // The intent is limited to the system manager package, and `sendBroadcast` delivers it
        // only to receivers holding `SYSTEM_MANAGER_PERMISSION`.
        Intent intent = new Intent(CFG_CHANGE_BACKGROUND_INTENT);
        intent.putExtra(CFG_CHANGE_VALUE, cfgValue);
        intent.putExtra(CFG_CHANGE_PACKAGE_NAME, packgName);
        intent.putExtra(CFG_CHANGE_CHANNEL_ID, channelId);
        intent.setPackage(SYSTEM_MANAGER_PKG);
        context.sendBroadcast(intent, SYSTEM_MANAGER_PERMISSION);
    }

    /**
     * removeReminderMoment
     */
    public static void removeReminderMoment() {
        // Removal runs on the shared executor, so this call returns before the notification is
        // cleared.
        ThreadExecutor.getInstance().execute(() ->
                SendNotificationHelper.removeReminderStoryNotification(
                        "com.huawei.himessage.moment.reminder", 0L));
    }

    /**
     * removeReminderStory
     */
    public static void removeReminderStory() {
        // Same as the moment removal, but with the story reminder tag.
        ThreadExecutor.getInstance().execute(() ->
                SendNotificationHelper.removeReminderStoryNotification(
                        "com.huawei.himessage.story.reminder", 0L));
    }

    /**
     * 发送动态提醒通知
     */
    public static void sendReminderMomentNotification() {
        ThreadExecutor.getInstance().execute(() -> {
            // Topic ids are read as a JSON string array from preferences. If no list results,
            // nothing is sent.
            List<String> sourceList = JsonUtils.fromJsonArray(SharedPreferencesUtils.getString(
                    AppHolder.getInstance().getContext(), "new_story_topic_list"), String.class);
            if (sourceList != null) {
                // The `HashSet` collapses duplicate topic ids before the database query.
                Set<String> idSet = new HashSet<>(sourceList);
                // An empty `Optional` from the query becomes a null list, which is still handed to
                // the notification sender.
                List<StoryItem> storyItemList = StoryDbManager.getInstance()
                        .getStoryListByTopicId(
                                idSet, true)
                        .orElse(null);

                SendNotificationHelper.sendReminderMomentNotification(
                        AppHolder.getInstance().getContext(), storyItemList);
            }
        });
    }

    /**
     * sendReminderStoryNotification
     *
     * @param dispatcher dispatcher
     */
    public static void sendReminderStoryNotification(
            StoryUserListDispatcher dispatcher) {
        // Unlike the moment variant, this runs on the caller's thread. A null dispatcher is logged
        // and nothing is sent.
        if (dispatcher == null) {
            LogUtils.error(TAG, "sendReminderStoryNotification params error.");
            return;
        }
        // 获取所有的地缩消息
        List<StoryUserItem> storyUserItemList = dispatcher.getAllContactsStoryItems();
        SendNotificationHelper.sendReminderStoryNotification(
                AppHolder.getInstance().getContext(), storyUserItemList);
    }

    /**
     * 设置是否在锁屏界面显示
     *
     * @param context   context
     * @param channelId channelId
     * @param enable    enable
     */
    public static void setLockCfgChannelEnable(Context context, String channelId,
            boolean enable) {
        if (context == null || TextUtils.isEmpty(channelId)) {
            return;
        }
        int value;
        try {
            ContentResolver resolver = context.getContentResolver();
            if (resolver == null) {
                return;
            }
            ContentValues values = new ContentValues();
            // Writes 1 to the lock-screen column to enable display and 0 to disable it.
            value = enable ? ENABLE_VALUE : DISABLE_VALUE;
            values.put(NOTIFICATION_DB_COLUMN_LOCKSCREEN, value);
            // The where clause selects the row for this app's fixed package name and the given
            // channel.
            String[] args = {"com.huawei.meetime", channelId};
            String whereClause = NOTIFICATION_DB_COLUMN_PKG + " = ? "
                    + " AND " + NOTIFICATION_DB_COLUMN_CHANNEL_ID + " = ? ";

            int count = resolver.update(URI_NOTIFICATION_CFG, values, whereClause, args);
            // The config-change broadcast goes out only when at least one provider row was
            // actually updated.
            if (count != 0) {
                StoryReminderUtils.notifyCfgChangeCenter(context, NOTIFICATION_CHANGE_CHANNEL_POS,
                        "com.huawei.meetime", channelId);
            }
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "SQLException | IllegalArgumentException | SecurityException");
        }
    }

    /**
     * Runs only when the intent carries a user id extra. On a worker thread it loads the block
     * list and compares each blocked account id with that extra. The first match posts one toast
     * on the UI thread and stops the loop.
     */
    private static void showBlockReminderToast(Activity activity, Intent intent) {
        IntentHelper.getStringExtra(intent, REMINDER_USER_ID).ifPresent(id ->
                ThreadExecutor.getInstance().execute(() -> {
                    List<BlackMemberEntity> blackList =
                            BlacklistApi.queryBlackList(SharedPreferencesUtils.getHmsInfo(
                                    AppHolder.getInstance().getContext()));
                    BlackMemberEntity blackMemberEntity;
                    for (BlackMemberEntity valueEntity : blackList) {
                        blackMemberEntity = valueEntity;
                        if (TextUtils.equals(blackMemberEntity.getBlockedAccountId(), id)) {
                            LogUtils.info(TAG, "show toast reminder block");
                            activity.runOnUiThread(() -> {
                                Toast hiToast = HiToast.makeHiText(activity,
                                        activity.getString(R.string.st_new_dynamic_block),
                                        0);
                                hiToast.show();
                            });
                            break;
                        }
                    }
                }));
    }

    /**
     * Runs only when the intent carries a topic id extra. On a worker thread it looks up the
     * story, and if no story is found for that topic it posts a toast on the UI thread.
     */
    private static void showDeleteReminderToast(Activity activity, Intent intent) {
        IntentHelper.getStringExtra(intent, REMINDER_TOPIC_ID).ifPresent(id ->
                ThreadExecutor.getInstance().execute(() -> {
                    StoryItem storyItem = StoryDbManager.getInstance().getStoryItemByTopicId(
                            id).orElse(null);
                    if (storyItem == null) {
                        LogUtils.info(TAG, "show toast reminder delete");
                        activity.runOnUiThread(() -> {
                            Toast hiToast = HiToast.makeHiText(activity,
                                    activity.getString(R.string.st_new_dynamic_deleted),
                                    0);
                            hiToast.show();
                        });
                    }
                }));
    }

    /**
     * 显示错误提示信息
     *
     * @param activity activity
     */
    public static void showReminderInvisibleToast(Activity activity) {
        // An inactive activity gets no toasts.
        if (!ActivityHelper.isActivityActive(activity)) {
            return;
        }
        Intent intent = activity.getIntent();

        // The two checks are independent and asynchronous, so both toasts can appear, in either
        // order.
        showBlockReminderToast(activity, intent);
        showDeleteReminderToast(activity, intent);

    }
}
