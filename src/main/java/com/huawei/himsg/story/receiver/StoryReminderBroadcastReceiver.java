/*
 * Handles the broadcast actions for story and moment reminders and for story file cleanup.
 * onReceive reads the reminder switch and the maximum notify count through a StoryTrsConfigHelper
 * for the device account. It then runs the cleanup action, and stops if
 * StoryReminderUtils.isNeedUpdateReminder says so. Otherwise the story and moment reminder actions
 * cancel their alarm once the switch is "off" or the shown count reaches the maximum. If not
 * cancelled, they post a notification through StoryUserListDispatcher unless the stored flags or
 * the user preference block it. The manager action clears the stored reminder flags.
 */
package com.huawei.himsg.story.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.caas.messages.engine.story.HwStoryManager;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.himsg.story.caas.StoryTrsConfigHelper;
import com.huawei.himsg.story.util.StoryReminderUtils;
import com.huawei.himsg.story.util.StoryUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.vendor.constant.Constants;

/**
 * Receives story and moment reminder alarms and story cleanup broadcasts
 */
public class StoryReminderBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION_STORY_REMINDER = "com.huawei.action.STORY_REMINDER";
    public static final String ACTION_STORY_REMINDER_MANAGER =
            "com.huawei.action.STORY_REMINDER_MANAGER";
    public static final String ACTION_STORY_CLEAN_JOURNAL_AND_FILE
            = "com.huawei.action.STORY_CLEAN_JOURNAL_AND_FILE";
    public static final String ACTION_MOMENT_REMINDER = "com.huawei.action.MOMENT_REMINDER";

    private static final String TAG = StoryReminderBroadcastReceiver.class.getSimpleName();

    /**
     * cancelReminderAlarm rebuilds the PendingIntent with these codes. AlarmManager.cancel only
     * matches a PendingIntent with the same request code and an intent that filterEquals the
     * scheduled one.
     */
    private static final int REQUEST_CODE_ALARM_MANAGER = 0;
    private static final int REQUEST_CODE_ALARM_STORY = 1;
    private static final int REQUEST_CODE_ALARM_MOMENT = 2;

    /**
     * ENABLE_VALUE is also the default when the preference key is missing, so reminders count as
     * allowed unless another value is stored.
     */
    private static final int ENABLE_VALUE = 1;
    private static final int DISABLE_VALUE = 0;
    private static final int INVALID_VALUE = -1;


    @Override
    public void onReceive(Context context, Intent intent) {
        // The config is read before the null-intent check, so this work also happens for a null
        // intent.
        ICaasRegisterService serviceBinder =
                CaasServicePoolAdapter.getInstance().getRegisterService();
        String userId = AccountUtils.getDeviceComId(AppHolder.getInstance().getContext());
        StoryTrsConfigHelper storyTrsConfigHelper = new StoryTrsConfigHelper(userId, serviceBinder);
        String storyReminderSwitch = storyTrsConfigHelper.getReminderControlConfig()
                .getStoryNotifyReminderSwitch();
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // Cleanup runs before the update check, so the clean action is handled even when
        // isNeedUpdateReminder ends processing; for every other action it does nothing.
        receiveCleanUpStoryNotification(action);
        boolean isOnReceiveShouldReturn = StoryReminderUtils.isNeedUpdateReminder(context,
                storyTrsConfigHelper, action, true);
        if (isOnReceiveShouldReturn) {
            return;
        }
        if (!TextUtils.isEmpty(action)) {
            beginCreateReminderNotification(context, intent,
                    storyTrsConfigHelper, storyReminderSwitch, action);
        }
    }

    private void beginCreateReminderNotification(Context context, Intent intent,
            StoryTrsConfigHelper storyTrsConfigHelper, String storyReminderSwitch,
            String action) {
        int storyReminderTotalTime;
        int reminderNotifyMaxTimes = storyTrsConfigHelper
                .getReminderControlConfig().getNotifyMaxTimes();
        boolean isResumeSpaceTabToady = HiSharedPreferencesUtils
                .getIsResumedSpaceTab(context);
        LogUtils.info(TAG, "isResumeSpaceTabToady : " + isResumeSpaceTabToady);
        // Any other action, including the clean action, falls to default and does nothing here.
        switch (action) {
            case ACTION_STORY_REMINDER:
                LogUtils.info(TAG, "ACTION_STORY_REMINDER");
                storyReminderTotalTime = HiSharedPreferencesUtils.getStoryReminderTotalTime(context);
                // For example, with a maximum of 3 and a stored total of 3, the alarm is cancelled
                // and nothing is shown. The switch comparison is case-sensitive, and a null switch
                // does not equal "off".
                if (TextUtils.equals(storyReminderSwitch, "off")
                        || storyReminderTotalTime >= reminderNotifyMaxTimes) {
                    LogUtils.info(TAG, "reminder notification times get the max or switch off");
                    cancelReminderAlarm(context, intent, action);
                    return;
                }
                handleStoryReminder(context, action, isResumeSpaceTabToady);
                break;
            case ACTION_STORY_REMINDER_MANAGER:
                LogUtils.info(TAG, "ACTION_STORY_REMINDER_MANAGER");
                // Resets the story reminder, the resumed-tab flag, and the shown flags for both
                // reminder types, so later reminders can appear again.
                StoryReminderUtils.removeReminderStory();
                HiSharedPreferencesUtils.clearIsResumedSpaceTab(context);
                HiSharedPreferencesUtils.clearShowReminder(context, ACTION_STORY_REMINDER);
                HiSharedPreferencesUtils.clearShowReminder(context, ACTION_MOMENT_REMINDER);
                break;
            case ACTION_MOMENT_REMINDER:
                LogUtils.info(TAG, "ACTION_MOMENT_REMINDER");
                int momentReminderTotalTime =
                        HiSharedPreferencesUtils.getMomentReminderTotalTime(context);
                LogUtils.info(TAG, "notifySwitch : "
                        + storyReminderSwitch + ", totalTime ： " + momentReminderTotalTime);
                if (TextUtils.equals(storyReminderSwitch, "off")
                        || momentReminderTotalTime >= reminderNotifyMaxTimes) {
                    LogUtils.info(TAG, "reminder notification times get the max or switch off");
                    cancelReminderAlarm(context, intent, action);
                    return;
                }
                handleMomentReminder(context, action, isResumeSpaceTabToady);
                break;
            default:
                break;
        }
    }

    /**
     * Maps the action to the request code it was scheduled with; any other action, including the
     * manager action, uses REQUEST_CODE_ALARM_MANAGER.
     */
    private void cancelReminderAlarm(Context context, Intent intent, String action) {
        int requestCode;
        switch (action) {
            case ACTION_STORY_REMINDER:
                LogUtils.info(TAG, "cancelStoryReminderAlarm");
                requestCode = REQUEST_CODE_ALARM_STORY;
                break;
            case ACTION_MOMENT_REMINDER:
                LogUtils.info(TAG, "cancelMomentReminderAlarm");
                requestCode = REQUEST_CODE_ALARM_MOMENT;
                break;
            default:
                LogUtils.info(TAG, "cancelManagerReminderAlarm");
                requestCode = REQUEST_CODE_ALARM_MANAGER;
                break;
        }
        // The instanceof test also rejects a null service, in which case nothing is cancelled.
        Object alarmManagerObj = context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManagerObj instanceof AlarmManager) {
            AlarmManager alarmManager = (AlarmManager) alarmManagerObj;
            // The received intent is reused so that it matches the scheduled one; the flags
            // combine Constants.PENDING_INTENT_FLAG with FLAG_IMMUTABLE.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context, requestCode,
                    intent, Constants.PENDING_INTENT_FLAG
                            | PendingIntent.FLAG_IMMUTABLE);
            alarmManager.cancel(pendingIntent);
        }
    }

    private void handleMomentReminder(Context context, String action,
            boolean isResumeSpaceTabToady) {
        int isStoryReminderClosed = SharedPreferencesHelper.getInt(AppHolder.getInstance().getContext(),
                "new_moment_notification_reminder", ENABLE_VALUE);
        boolean isHasShowStory = HiSharedPreferencesUtils.getHasShowReminder(context, action);
        boolean isStoryReminderAllowed = isStoryReminderClosed == ENABLE_VALUE;
        LogUtils.info(TAG, "has show moment today : " + isHasShowStory
                + ", isStoryReminderAllowed : " + isStoryReminderAllowed);
        // If the reminder was already shown, the space tab was resumed, or reminders are disabled,
        // the pending moment reminder is removed instead of a notification being created.
        if (isHasShowStory ||
                isResumeSpaceTabToady || !isStoryReminderAllowed) {
            StoryReminderUtils.removeReminderMoment();
            return;
        }
        StoryUserListDispatcher.getInstance().createReminderNotification(ACTION_MOMENT_REMINDER);
    }

    /**
     * Mirrors handleMomentReminder, but uses the story preference key, clears with
     * removeReminderStory, and creates the notification with ACTION_STORY_REMINDER.
     */
    private void handleStoryReminder(Context context, String action,
            boolean isResumeSpaceTabToady) {
        boolean isHasShowStory = HiSharedPreferencesUtils.getHasShowReminder(context, action);
        int isStoryReminderClosed = SharedPreferencesHelper.getInt(AppHolder.getInstance().getContext(),
                "new_story_notification_reminder", ENABLE_VALUE);
        boolean isStoryReminderAllowed = isStoryReminderClosed == ENABLE_VALUE;
        LogUtils.info(TAG, "has show story today : " + isHasShowStory
                + ", isStoryReminderAllowed : " + isStoryReminderAllowed);
        if (isHasShowStory ||
                isResumeSpaceTabToady || !isStoryReminderAllowed) {
            StoryReminderUtils.removeReminderStory();
            return;
        }
        StoryUserListDispatcher.getInstance().createReminderNotification(ACTION_STORY_REMINDER);
    }

    private void receiveCleanUpStoryNotification(String action) {
        switch (action) {
            case ACTION_STORY_CLEAN_JOURNAL_AND_FILE:
                LogUtils.info(TAG, "ACTION_STORY_CLEAN_JOURNAL_AND_FILE");
                // Cleanup is skipped while the app is in the foreground, and this method makes no
                // retry.
                if (StoryUtils.isAppRunningInForeground()) {
                    LogUtils.info(TAG, "app is running foreground, cancel clean up story file");
                } else {
                    HwStoryManager.cleanUpStoryLruJournalAndFile();
                }
                break;
            default:
                break;
        }
    }
}
