package com.huawei.hicontacts.missedcall;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.core.app.JobIntentService;

import com.huawei.hicontacts.R;
import com.huawei.hicontacts.log.HwLog;
import com.huawei.hicontacts.meetime.casskit.DeviceTypeEnum;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Optional;
import java.util.TimeZone;

/**
 * Helpers of the MeeTime missed call log: the query window, the periodic query alarm, times and
 * the names shown for devices.
 */
public final class MissedCallUtil {
    /** Starts a query of the missed calls; the reason is logged. */
    public static final String EXTRA_QUERY_REASON = "query_reason";

    private static final String TAG = "MissedCallUtil";

    private static final int JOB_ID_GET_MISSED_CALL = 10001;

    private static final long QUERY_WINDOW_MILLIS = 7L * DateUtils.DAY_IN_MILLIS;

    private static final long ALARM_INTERVAL_MILLIS = AlarmManager.INTERVAL_HALF_HOUR;

    private static final int ALARM_REQUEST_CODE = 0;

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static volatile boolean sIsAlarmValid;

    private MissedCallUtil() {
    }

    /** The missed calls of the last seven days are queried when no earlier query is known. */
    public static long getDefaultStartTimeOfQueryMissedCall() {
        return System.currentTimeMillis() - QUERY_WINDOW_MILLIS;
    }

    /** Midnight of the current day, local time. */
    public static long getStartTimeStampOfCurrentDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** The time as the missed call server takes it (UTC, "yyyy-MM-dd HH:mm:ss"). */
    public static String transTimeStampToTime(long timeStamp) {
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(timeStamp));
    }

    public static String transTimeStampToTime(Long timeStamp) {
        return transTimeStampToTime(timeStamp == null ? 0L : timeStamp.longValue());
    }

    /** The long value of the column as text; empty when the column is missing or null. */
    public static Optional<String> transLongToStringSafely(Cursor cursor, int columnIndex) {
        if (cursor == null || columnIndex < 0 || cursor.isNull(columnIndex)) {
            return Optional.empty();
        }
        return Optional.of(String.valueOf(cursor.getLong(columnIndex)));
    }

    /** "5 minutes ago", "yesterday" and the like. */
    public static String getCallInRelativeTime(Context context, long timeStamp) {
        return DateUtils.getRelativeTimeSpanString(timeStamp, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * The mark shown for an unknown caller: the caller's own remark text.
     *
     * @param remarkClassify the class of the mark
     * @param remark the remark text
     */
    public static Optional<String> getMarkInfo(Context context, String remarkClassify, String remark) {
        return TextUtils.isEmpty(remark) ? Optional.empty() : Optional.of(remark);
    }

    /**
     * The name shown for a device: the contact's name, or for the user's own device (or an
     * unnamed one) the kind of device.
     */
    public static String getDeviceName(Context context, boolean isMyDevice, int deviceType, String name) {
        if (!isMyDevice && !TextUtils.isEmpty(name)) {
            return name;
        }
        if (context == null) {
            return name == null ? "" : name;
        }
        return context.getString(myDeviceLabel(deviceType));
    }

    private static int myDeviceLabel(int deviceType) {
        if (deviceType == DeviceTypeEnum.PAD.value() || deviceType == DeviceTypeEnum.LEARNING_PAD.value()) {
            return R.string.hicall_device_my_pad;
        }
        if (deviceType == DeviceTypeEnum.WATCH.value() || deviceType == DeviceTypeEnum.WATCH_APP.value()
                || deviceType == DeviceTypeEnum.SMART_WATCH.value()) {
            return R.string.hicall_device_my_watch;
        }
        if (deviceType == DeviceTypeEnum.SPEAKER.value() || deviceType == DeviceTypeEnum.SPEAKER_APP.value()) {
            return R.string.hicall_device_my_speaker;
        }
        if (deviceType == DeviceTypeEnum.TV.value() || deviceType == DeviceTypeEnum.TV_APP.value()) {
            return R.string.hicall_device_my_tv;
        }
        if (deviceType == DeviceTypeEnum.PC.value()) {
            return R.string.hicall_device_my_pc;
        }
        return R.string.hicall_device_my_phone;
    }

    /** Starts the query of the MeeTime missed calls. */
    public static void startGetMissedCallService(Context context, String reason) {
        if (context == null) {
            return;
        }
        HwLog.i(TAG, "startGetMissedCallService reason: " + reason);
        Intent intent = new Intent(context, HiCallGetMissedCallService.class);
        intent.putExtra(EXTRA_QUERY_REASON, reason);
        JobIntentService.enqueueWork(context, HiCallGetMissedCallService.class, JOB_ID_GET_MISSED_CALL, intent);
    }

    /** Starts the query of the MeeTime missed calls, and sets its alarm again when it is gone. */
    public static void checkAndStartGetMissedCallService(Context context, String reason) {
        if (!sIsAlarmValid) {
            setMissedCallLogAlarm(context);
        }
        startGetMissedCallService(context, reason);
    }

    private static PendingIntent alarmIntent(Context context) {
        Intent intent = new Intent(MissedCallLogReceiver.ACTION_TIMER);
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, ALARM_REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Queries the missed calls again every half hour while logged in. */
    public static void setMissedCallLogAlarm(Context context) {
        if (context == null) {
            return;
        }
        AlarmManager manager = context.getSystemService(AlarmManager.class);
        if (manager == null) {
            return;
        }
        manager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + ALARM_INTERVAL_MILLIS,
                ALARM_INTERVAL_MILLIS, alarmIntent(context));
        sIsAlarmValid = true;
    }

    public static void cancelMissedCallLogAlarm(Context context) {
        if (context == null) {
            return;
        }
        AlarmManager manager = context.getSystemService(AlarmManager.class);
        if (manager != null) {
            manager.cancel(alarmIntent(context));
        }
        sIsAlarmValid = false;
    }

    /** Marks the alarm as gone (the system dropped it, for example after a reboot). */
    public static void setAlarmInvalid() {
        sIsAlarmValid = false;
    }
}
