/*
 * Schedules four daily repeating RTC_WAKEUP alarms that broadcast to
 * StoryReminderBroadcastReceiver, then stops itself. On each start, a background task loads the
 * reminder control config for the device's country. If the story reminder switch is "off", the
 * service stops without scheduling anything. Story and moment reminders get a random time inside
 * an hour window, taken from the server config when valid and otherwise 17 to 23. The
 * journal-clean and manager actions get a random time before 05:00. Each alarm first fires today
 * if its time is still ahead, otherwise tomorrow.
 */
package com.huawei.himsg.story.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.himsg.story.caas.StoryTrsConfigHelper;
import com.huawei.himsg.story.receiver.StoryReminderBroadcastReceiver;
import com.huawei.himsg.story.util.StoryReminderUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.MessageDateUtils;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.vendor.constant.Constants;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Random;

/**
 * story reminder alarm service
 */
public class StoryReminderAlarmRunningService extends Service {
    private static final String TAG = "StoryReminderAlarmRunningService";

    private static final int MAX_ALARM_TIME_MINUTE = 60;
    private static final int MAX_ALARM_TIME_SECOND = 60;
    /**
     * Hour bounds for reminders are mutable statics; a valid server range overwrites them for the
     * rest of the process. Because story and moment share them, the story range stays in effect
     * for moments when the moment range fails validation.
     */
    private static int MIN_ALARM_TIME_HOUR = 17;
    private static int MAX_ALARM_TIME_HOUR = 23;
    private static int MIN_CLEAN_ALARM_TIME_HOUR = 0;
    /**
     *  clean time range
     */
    private static int MAX_CLEAN_ALARM_TIME_HOUR = 5;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.info(TAG, "onStartCommand");
        super.onStartCommand(intent, flags, startId);
        // Config lookup and alarm setup run on ThreadExecutor, off the main thread that calls
        // onStartCommand.
        ThreadExecutor.getInstance().execute(() -> {
            // 初期化タイマー
            initReminderAlarm();
        });
        // START_NOT_STICKY means the system does not recreate the service after it is killed; the
        // service stops itself once its work is done.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info(TAG, "onDestroy");
    }

    /**
     * init Reminder Alarm
     */
    private void initReminderAlarm() {
        ICaasRegisterService registerService = CaasServicePoolAdapter.getInstance().getRegisterService();
        String currCountryCode = AccountUtils.getDeviceComId(AppHolder.getInstance().getContext());
        StoryTrsConfigHelper trsConfigHelper = new StoryTrsConfigHelper(currCountryCode, registerService);
        StoryTrsConfigHelper.ReminderControlConfig reminderControlConfig = trsConfigHelper.getReminderControlConfig();
        // The story switch alone decides whether any alarm is scheduled, including the moment and
        // maintenance ones.
        if (TextUtils.equals(reminderControlConfig.getStoryNotifyReminderSwitch(), "off")) {
            stopSelf();
            return;
        }

        createReminderAlarm("com.huawei.action.STORY_REMINDER", trsConfigHelper);
        createReminderAlarm("com.huawei.action.MOMENT_REMINDER", trsConfigHelper);
        createStoryReminderAlarmManager("com.huawei.action.STORY_REMINDER_MANAGER");
        createStoryReminderAlarmManager("com.huawei.action.STORY_CLEAN_JOURNAL_AND_FILE");
        // Stops only after all four alarms are registered, on the background thread.
        stopSelf();
    }

    private void createReminderAlarm(String action, StoryTrsConfigHelper trsConfigHelper) {
        Intent intent = new Intent(this, StoryReminderBroadcastReceiver.class);
        intent.setAction(action);
        // Moment uses request code 2 and story uses 1. The maintenance alarms use 0 but differ by
        // action, so all four PendingIntents stay distinct.
        int requestCode = TextUtils.equals(action, "com.huawei.action.MOMENT_REMINDER") ? 0x2 : 0x1;

        long systemTime = System.currentTimeMillis();
        Calendar currentTime = MessageDateUtils.getCalendar();
        currentTime.setTimeInMillis(systemTime);
        AlarmTimeInfo triggerAlarm = getRandomStoryAlarmTime(action, trsConfigHelper);

        currentTime.set(Calendar.MINUTE, triggerAlarm.minute);
        currentTime.set(Calendar.HOUR_OF_DAY, triggerAlarm.hour);
        currentTime.set(Calendar.SECOND, triggerAlarm.second);
        currentTime.set(Calendar.MILLISECOND, 0);

        long selectTime = currentTime.getTimeInMillis();
        // Rolls to the next day when today's time has passed. For example, at 20:30 a pick of
        // 18:12:05 becomes 18:12:05 tomorrow, while a pick of 21:40:00 fires tonight.
        if (systemTime > selectTime) {
            currentTime.add(Calendar.DATE, 1);
            selectTime = currentTime.getTimeInMillis();
        }
        LogUtils.info(TAG, "createAlarm : " + action + " at time : " + selectTime);

        Object object = getSystemService(Context.ALARM_SERVICE);
        PendingIntent sender = PendingIntent.getBroadcast(this, requestCode, intent,
                Constants.PENDING_INTENT_FLAG | PendingIntent.FLAG_IMMUTABLE);
        if (object instanceof AlarmManager) {
            AlarmManager alarmManager = (AlarmManager) object;
            // Registering again with a matching PendingIntent replaces the earlier alarm, so
            // restarts reschedule rather than stack reminders.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, selectTime,
                    AlarmManager.INTERVAL_DAY, sender);
        }
    }

    /**
     * create StoryReminderAlarm Manager
     *
     * @param action action
     */
    private void createStoryReminderAlarmManager(String action) {
        Intent intent = new Intent(this, StoryReminderBroadcastReceiver.class);
        intent.setAction(action);

        long systemTime = System.currentTimeMillis();
        Calendar currentTime = MessageDateUtils.getCalendar();
        currentTime.setTimeInMillis(systemTime);
        // Random maintenance time with the same today-or-tomorrow rule. For example, at 03:00 a
        // pick of 01:20:10 moves to tomorrow.
        AlarmTimeInfo triggerAlarm = getRandomCleanAlarmTime();
        currentTime.set(Calendar.MINUTE, triggerAlarm.minute);
        currentTime.set(Calendar.HOUR_OF_DAY, triggerAlarm.hour);
        currentTime.set(Calendar.SECOND, triggerAlarm.second);
        currentTime.set(Calendar.MILLISECOND, 0);

        long selectTime = currentTime.getTimeInMillis();
        if (systemTime > selectTime) {
            currentTime.add(Calendar.DATE, 1);
            selectTime = currentTime.getTimeInMillis();
        }
        LogUtils.info(TAG, "createStoryAlarmManager : " + selectTime);

        Object object = getSystemService(Context.ALARM_SERVICE);
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent,
                Constants.PENDING_INTENT_FLAG | PendingIntent.FLAG_IMMUTABLE);
        if (object instanceof AlarmManager) {
            AlarmManager alarmManager = (AlarmManager) object;
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, selectTime,
                    AlarmManager.INTERVAL_DAY, sender);
        }
    }

    private AlarmTimeInfo getRandomCleanAlarmTime() {
        Random random = new SecureRandom();
        // nextInt(5) + 0 yields hours 0 to 4.
        int hour = random.nextInt(MAX_CLEAN_ALARM_TIME_HOUR - MIN_CLEAN_ALARM_TIME_HOUR) + MIN_CLEAN_ALARM_TIME_HOUR;
        int minute = random.nextInt(MAX_ALARM_TIME_MINUTE);
        int second = random.nextInt(MAX_ALARM_TIME_SECOND);
        return new AlarmTimeInfo(second, minute, hour);
    }

    private AlarmTimeInfo getRandomStoryAlarmTime(String action, StoryTrsConfigHelper trsConfigHelper) {
        StoryTrsConfigHelper.ReminderControlConfig reminderControlConfig = trsConfigHelper.getReminderControlConfig();
        int serverRtsMinAlarmTime;
        int serverRtsMaxAlarmTime;
        switch (action) {
            case "com.huawei.action.STORY_REMINDER":
                serverRtsMinAlarmTime = reminderControlConfig.getStoryNotifyPushFrom();
                serverRtsMaxAlarmTime = reminderControlConfig.getStoryNotifyPushTo();
                // The server range is saved under action-specific keys before validation, so
                // invalid values are stored too.
                HiSharedPreferencesUtils.put(StoryReminderAlarmRunningService.this,
                        "action_story_reminder_min",
                        serverRtsMinAlarmTime);
                HiSharedPreferencesUtils.put(StoryReminderAlarmRunningService.this,
                        "action_story_reminder_max",
                        serverRtsMaxAlarmTime);
                break;
            case "com.huawei.action.MOMENT_REMINDER":
                serverRtsMinAlarmTime = reminderControlConfig.getMomentNotifyPushFrom();
                serverRtsMaxAlarmTime = reminderControlConfig.getMomentNotifyPushTo();
                HiSharedPreferencesUtils.put(StoryReminderAlarmRunningService.this,
                        "action_moment_reminder_min",
                        serverRtsMinAlarmTime);
                HiSharedPreferencesUtils.put(StoryReminderAlarmRunningService.this,
                        "action_moment_reminder_max",
                        serverRtsMaxAlarmTime);
                break;
            default:
                // Any other action leaves 0 and 0, and the current static bounds are used.
                serverRtsMinAlarmTime = 0;
                serverRtsMaxAlarmTime = 0;
                break;
        }
        if (StoryReminderUtils.isVaildTime(serverRtsMinAlarmTime, serverRtsMaxAlarmTime)) {
            LogUtils.info(TAG, "change alarm time with serverRtsMinTime : "
                    + serverRtsMinAlarmTime + ",serverRtsMaxTime : " + serverRtsMaxAlarmTime);
            MIN_ALARM_TIME_HOUR = serverRtsMinAlarmTime;
            MAX_ALARM_TIME_HOUR = serverRtsMaxAlarmTime;
        }
        Random random = new SecureRandom();
        // The window needs MAX greater than MIN, because nextInt throws for a bound of zero or
        // less. With the defaults, nextInt(6) + 17 gives hours 17 to 22, so 23 itself is never
        // picked.
        int hour = random.nextInt(MAX_ALARM_TIME_HOUR - MIN_ALARM_TIME_HOUR) + MIN_ALARM_TIME_HOUR;
        int minute = random.nextInt(MAX_ALARM_TIME_MINUTE);
        int second = random.nextInt(MAX_ALARM_TIME_SECOND);
        return new AlarmTimeInfo(second, minute, hour);
    }

    /**
     * Holds one picked time of day; note the constructor takes second, minute, hour in that order.
     */
    public static class AlarmTimeInfo {
        int second;
        int minute;
        int hour;

        public AlarmTimeInfo(int second, int minute, int hour) {
            this.second = second;
            this.minute = minute;
            this.hour = hour;
        }
    }
}
