/*
 * Turns a message timestamp into display text for message lists, conversation lists,
 * forwarded-message views and report end times. getTextFormatTime drives the flow: getTimeMode
 * picks a mode constant from the item type, and for the two list types from the distance to the
 * current server time. getFormatterFlagAndTime, with getSecondFormatterFlagAndTime for the
 * remaining modes, maps that mode to a HwDateUtils.formatChinaDateRange flag plus an optional
 * label such as "yesterday" or a weekday name. The pair decides whether the formatter output is
 * shown as is, shown with a part swapped for the label, or replaced by the label.
 * getSecondFormatTime reworks the time-only text with caller patterns, and deepCopy copies lists
 * by serialization.
 */
package com.huawei.message.chat.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.HwDateUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.message.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 消息时间格式化工具类
 *
 */
public class MessageDateUtils {
    /**
     * 格式化：只有时间
     */
    public static final int FLAG_ONLY_TIME = 2;
    /**
     * 格式化：只有日期
     */
    public static final int FLAG_ONLY_DATE = 1;
    /**
     * 格式化：没有日期没有时间
     */
    public static final int FLAG_NONE_INFO = 3;
    /**
     * 格式化：缩写日期，时间
     */
    public static final int FLAG_DATE_TIME = 4;
    /**
     * 格式化：缩写日期，时间、星期
     */
    public static final int FLAG_DATE_WEEK_TIME = 16;
    /**
     * 格式化：一年以内
     */
    public static final int FLAG_IN_ONE_YEAR = 8;
    /**
     * 格式化：一分钟以内
     */
    public static final int FLAG_IN_ONE_MINUTE = 0x05;
    /**
     * 格式化:  昨天
     */
    public static final int FLAG_YESTERDAY = 0x07;
    /**
     * 格式化：昨天，时间
     */
    public static final int FLAG_YESTERDAY_TIME = 10;
    /**
     * 格式化：缩写日期，星期
     */
    public static final int FLAG_DATE_WEEK = 12;
    /**
     * 格式化：缩写日期，时间
     */
    public static final int FLAG_MONTH_DAY_TIME = 11;
    /**
     * 格式化: 缩写昨天，星期，时间
     */
    public static final int FLAG_YESTERDAY_WEEK_TIME = 17;
    /**
     * 格式化: 缩写昨天，星期
     */
    public static final int FLAG_YESTERDAY_WEEK = 13;
    /**
     * 格式化：这周，时间
     */
    public static final int FLAG_WEEK_TIME = 20;
    /**
     * 格式化：月日，星期，时间
     */
    public static final int FLAG_MONTH_DAY_WEEK_TIME = 19;
    /**
     * 格式化：月日，星期
     */
    public static final int FLAG_MONTH_DAY_WEEK = 15;
    /**
     * 格式化：只有星期
     */
    public static final int FLAG_ONLY_WEEK = 21;
    /**
     * 格式化：默认
     */
    public static final int FLAG_DEFAULT = 0;

    /**
     * Item View 类型：消息列表
     */
    public static final int ITEM_TYPE_MESSAGE_LIST = 1;
    /**
     * Item View 类型：会话列表
     */
    public static final int ITEM_TYPE_THREAD_LIST = 2;
    /**
     * Item View 类型：ITEM_TYPE_FORWARD_MESSAGE_LIST_ONLY_DATE
     */
    public static final int ITEM_TYPE_FORWARD_MESSAGE_LIST_ONLY_DATE = 3;
    /**
     * Item View 类型：ITEM_TYPE_FORWARD_MESSAGE_LIST_ONLY_TIME
     */
    public static final int ITEM_TYPE_FORWARD_MESSAGE_LIST_ONLY_TIME = 4;
    /**
     * Item View 类型： ITEM_TYPE_REPORT_END_TIME格式化日期
     */
    public static final int ITEM_TYPE_REPORT_END_TIME = 5;
    /**
     * 一小时的分钟数
     */
    public static final int MINUTE_IN_ONE_HOUR = 60;
    /**
     * These weekday values equal Calendar.DAY_OF_WEEK values, Sunday being 1 and Saturday 7, so
     * getDayOfWeek can switch on that field directly.
     */
    private static final int WEEK_SUNDAY = 1;
    private static final int WEEK_MONDAY = 2;
    private static final int WEEK_TUESDAY = 3;
    private static final int WEEK_WEDNESDAY = 4;
    private static final int WEEK_THURSDAY = 5;
    private static final int WEEK_FRIDAY = 6;
    private static final int WEEK_SATURDAY = 7;
    /**
     * Size of the conversation-list "this week" window in days of the year, counted back from
     * today.
     */
    private static final int WEEK_FACTOR = 7;
    /**
     * Marks "no formatter flag", meaning the label text alone becomes the result.
     */
    private static final int DEFAULT_NEGATIVE = -1;

    private static final String TAG = MessageDateUtils.class.getSimpleName();


    private MessageDateUtils() {
    }

    /**
     * Forwarded views and report end times get fixed modes, while the two list types depend on the
     * timestamp. Any other item type keeps FLAG_DATE_WEEK_TIME, which later resolves to formatter
     * flag 23. Mode constants and formatter flags are separate value sets even where numbers
     * coincide: mode FLAG_DATE_WEEK_TIME is 16, while mode FLAG_IN_ONE_YEAR maps to formatter flag
     * 16.
     */
    private static int getTimeMode(Calendar calendar, int itemType) {
        int timeMode = FLAG_DATE_WEEK_TIME;
        switch (itemType) {
            case ITEM_TYPE_FORWARD_MESSAGE_LIST_ONLY_DATE:
                timeMode = FLAG_ONLY_DATE;
                break;
            case ITEM_TYPE_FORWARD_MESSAGE_LIST_ONLY_TIME:
                timeMode = FLAG_ONLY_TIME;
                break;
            case ITEM_TYPE_MESSAGE_LIST:
                timeMode = getMessageListTimeMode(calendar);
                break;
            case ITEM_TYPE_THREAD_LIST:
                timeMode = getThreadListTimeMode(calendar);
                break;
            case ITEM_TYPE_REPORT_END_TIME:
                timeMode = FLAG_DATE_TIME;
                break;
            default:
                //nothing to do;
        }
        return timeMode;
    }

    /**
     * Conversation-list mode, checked in order: today, yesterday, the recent-days window of the
     * current year, earlier this year, then any other year. Each later branch only sees timestamps
     * the earlier ones rejected. "Now" is the value of CaasUtil.getCurServerTime().
     */
    private static int getThreadListTimeMode(@NonNull Calendar calendar) {
        Calendar curTimeCalendar = MessageDateUtils.getCalendar();
        curTimeCalendar.setTimeInMillis(CaasUtil.getCurServerTime());
        // Cloned so that moving back one day leaves the current-time calendar untouched for the
        // later comparisons.
        Calendar yesterdayCalendar = (Calendar) curTimeCalendar.clone();
        yesterdayCalendar.add(Calendar.DAY_OF_YEAR, -1);
        // The other checks compare day-of-year only within the same calendar year; yesterday is
        // compared with the day before, so a Dec 31 message viewed on Jan 1 counts as yesterday.
        if (calendar.get(Calendar.YEAR) == curTimeCalendar.get(Calendar.YEAR) && calendar.get(Calendar.DAY_OF_YEAR) ==
            curTimeCalendar.get(Calendar.DAY_OF_YEAR)) { // 今天
            return FLAG_ONLY_TIME;
        } else if (calendar.get(Calendar.YEAR) == yesterdayCalendar.get(Calendar.YEAR) && calendar.get(Calendar.DAY_OF_YEAR)
            == yesterdayCalendar.get(Calendar.DAY_OF_YEAR)) {  // 昨天
            return FLAG_YESTERDAY;
        } else if (calendar.get(Calendar.YEAR) == curTimeCalendar.get(Calendar.YEAR) && calendar.get(Calendar.DAY_OF_YEAR)
            > curTimeCalendar.get(Calendar.DAY_OF_YEAR) - WEEK_FACTOR) { // 本周
            // Example: on day-of-year 100, days 94 to 98 land here because 99 and 100 were matched
            // above, and they show only the weekday name. Day 93 falls through to
            // FLAG_IN_ONE_YEAR. The window never reaches into the previous year because the years
            // must match.
            return FLAG_ONLY_WEEK;
        } else if (calendar.get(Calendar.YEAR) == curTimeCalendar.get(Calendar.YEAR)) { // 一年内
            return FLAG_IN_ONE_YEAR;
        } else { // 其他
            // Any timestamp in a different calendar year ends here and is formatted with flag 4.
            return FLAG_ONLY_DATE;
        }
    }

    /**
     * Message-list mode, with the same order of checks as getThreadListTimeMode but with
     * time-bearing modes. Today gives the time only, and yesterday gives the yesterday label plus
     * time. Other days of this year split on WEEK_OF_YEAR, whose week boundaries follow the
     * default locale's first day of week.
     */
    private static int getMessageListTimeMode(@NonNull Calendar calendar) {
        Calendar curTimeCalendar = MessageDateUtils.getCalendar();
        curTimeCalendar.setTimeInMillis(CaasUtil.getCurServerTime());
        Calendar yesterdayCalendar = (Calendar) curTimeCalendar.clone();
        yesterdayCalendar.add(Calendar.DAY_OF_YEAR, -1);
        if (calendar.get(Calendar.YEAR) == curTimeCalendar.get(Calendar.YEAR) && calendar.get(Calendar.DAY_OF_YEAR) ==
                curTimeCalendar.get(Calendar.DAY_OF_YEAR)) { // 今天
            return FLAG_ONLY_TIME;
        } else if (calendar.get(Calendar.YEAR) == yesterdayCalendar.get(Calendar.YEAR) && calendar.get(Calendar.DAY_OF_YEAR)
                == yesterdayCalendar.get(Calendar.DAY_OF_YEAR)) {  // 昨天
            return FLAG_YESTERDAY_TIME;
        } else if (calendar.get(Calendar.YEAR) == curTimeCalendar.get(Calendar.YEAR) && calendar.get(Calendar.DAY_OF_YEAR)
                != curTimeCalendar.get(Calendar.DAY_OF_YEAR) - 1 && calendar.get(Calendar.WEEK_OF_YEAR) ==
                curTimeCalendar.get(Calendar.WEEK_OF_YEAR)) { // 本周
            // Example: with weeks starting on Sunday, a message from Monday viewed on Thursday of
            // the same week gets FLAG_WEEK_TIME (weekday name plus time). One from the previous
            // Saturday gets FLAG_MONTH_DAY_TIME.
            return FLAG_WEEK_TIME;
        } else if (calendar.get(Calendar.YEAR) == curTimeCalendar.get(Calendar.YEAR) && calendar.get(Calendar.DAY_OF_YEAR)
                != curTimeCalendar.get(Calendar.DAY_OF_YEAR) - 1 && calendar.get(Calendar.WEEK_OF_YEAR) !=
                curTimeCalendar.get(Calendar.WEEK_OF_YEAR)) { // 一年内
            return FLAG_MONTH_DAY_TIME;
        } else { // 其他
            // Reached for any other calendar year, earlier or later, and rendered with formatter
            // flag 21.
            return FLAG_DATE_TIME;
        }
    }

    /**
     * 获取格式化后的时间
     *
     * @param context  context
     * @param time     time
     * @param itemType item类型
     * @return 格式化后的时间
     */
    public static String getTextFormatTime(Context context, long time, int itemType) {
        // A null context yields an empty string because resource lookups below need it.
        if (context == null) {
            return "";
        }
        Calendar messageCalendar = getCalendar();
        messageCalendar.setTimeInMillis(time);
        int flag;
        String today = "";
        int timeMode = getTimeMode(messageCalendar, itemType);
        StringBuilder formatterBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatterBuilder, Locale.getDefault());
        // The helper list holds the formatter flag at index 0 and the label at index 1. The
        // lookups below fall back to DEFAULT_NEGATIVE and null if an entry is absent or of another
        // type.
        List<Object> list = getFormatterFlagAndTime(timeMode, context, messageCalendar);
        Object flagObj = CollectionHelper.<Object>getValueFromList(list, 0).orElse(null);
        flag = (flagObj instanceof Integer ? (Integer)flagObj : DEFAULT_NEGATIVE);
        Object objectToday = CollectionHelper.<Object>getValueFromList(list, 1).orElse(null);
        today = objectToday instanceof String ? (String)objectToday : null;
        String date;
        // Three outcomes: a flag with no label gives the formatter output as is; a flag with a
        // label gives that output with one part swapped for the label; no flag gives the label
        // alone. Example: a message-list item from yesterday yields flag 17 with the yesterday
        // label and takes the middle branch.
        if (flag != DEFAULT_NEGATIVE && TextUtils.isEmpty(today)) {
            date = HwDateUtils.formatChinaDateRange(context, formatter, time, time, flag);
        } else if (flag != DEFAULT_NEGATIVE) {
            String allInfoDate = HwDateUtils.formatChinaDateRange(context, formatter, time, time, flag);
            StringBuilder datePartFormatterBuilder = new StringBuilder();
            Formatter datePartFormatter = new Formatter(datePartFormatterBuilder,
                    Locale.getDefault());
            // the part formatted with flag 16 is replaced by the custom text
            String datePart = HwDateUtils.formatChinaDateRange(
                    context, datePartFormatter, time, time, 16);
            // String.replace swaps every occurrence. If the flag-16 text does not appear inside
            // the full text, the full text comes back unchanged.
            date = allInfoDate.replace(datePart, today);
        } else {
            LogUtils.i(TAG, "getTextFormatTime else branch");
            // Here the result is the label itself: the weekday name for FLAG_ONLY_WEEK, the
            // yesterday string for FLAG_YESTERDAY, and an empty string for an unmatched mode.
            date = today;
        }
        return date;
    }

    /**
     * 获取二次自定义格式化的时间
     *
     * @param context       context
     * @param time          time
     * @param patternFormat 格式化类型
     * @param patternMonth  格式化类型
     * @return 格式化后的时间
     */
    public static String getSecondFormatTime(Context context, long time, String patternFormat, String patternMonth) {
        // Both patterns are required; a missing context or pattern gives an empty string.
        if (context == null || TextUtils.isEmpty(patternFormat) || TextUtils.isEmpty(patternMonth)) {
            return "";
        }
        Locale locale = Locale.getDefault();
        // Starts from the time-only text, which is mode FLAG_ONLY_TIME and formatter flag 1.
        String tmpMonth = getTextFormatTime(context, time, ITEM_TYPE_FORWARD_MESSAGE_LIST_ONLY_TIME);
        SimpleDateFormat sf = new SimpleDateFormat(patternFormat, locale);
        SimpleDateFormat sf1 = new SimpleDateFormat(patternMonth, locale);
        // DateFormat.format accepts a Number and reads it as epoch milliseconds. Example: with
        // patterns "HH" and "H" at 09:05, time1 is "09" and time2 is "9", so every "09" in the
        // time-only text becomes "9". Without a match the text is returned unchanged.
        String time1 = sf.format(time);
        String time2 = sf1.format(time);
        if (tmpMonth.contains(time1)) {
            tmpMonth = tmpMonth.replace(time1, time2);
        }
        return tmpMonth;
    }

    // flag values are format flags for HwDateUtils.formatChinaDateRange
    private static List<Object> getFormatterFlagAndTime(int timeMode, Context context,
                                                        Calendar messageCalendar) {
        // Builds a two-element list of formatter flag and label; the label stays empty for modes
        // that need no custom text. Modes not listed here go to getSecondFormatterFlagAndTime,
        // which returns the same shape.
        List<Object> formatterFlagAndTime = new ArrayList<>();
        int flag;
        String today = "";
        switch (timeMode) {
            case FLAG_ONLY_DATE:
                flag = 4;
                break;
            case FLAG_ONLY_TIME:
                flag = 1;
                break;
            case FLAG_DATE_TIME:
                flag = 21;
                break;
            case FLAG_IN_ONE_MINUTE:
                // These two modes carry no formatter flag, so getTextFormatTime shows only the
                // localized label.
                today = context.getResources().getString(R.string.hiim_time_format_just_now);
                flag = DEFAULT_NEGATIVE;
                break;
            case FLAG_YESTERDAY:
                today = context.getResources().getString(R.string.hiim_time_format_yesterday);
                flag = DEFAULT_NEGATIVE;
                break;
            case FLAG_IN_ONE_YEAR:
                flag = 16;
                break;
            case FLAG_YESTERDAY_TIME:
                // The flag-17 output later has its flag-16 part replaced by this yesterday label.
                today = context.getResources().getString(R.string.hiim_time_format_yesterday);
                flag = 17;
                break;
            case FLAG_MONTH_DAY_TIME:
                flag = 17;
                break;
            case FLAG_DATE_WEEK:
                flag = 22;
                break;
            default:
                // Handles FLAG_YESTERDAY_WEEK, FLAG_MONTH_DAY_WEEK, FLAG_DATE_WEEK_TIME,
                // FLAG_YESTERDAY_WEEK_TIME, FLAG_MONTH_DAY_WEEK_TIME, FLAG_WEEK_TIME,
                // FLAG_ONLY_WEEK and any unknown mode.
                return getSecondFormatterFlagAndTime(timeMode, context, messageCalendar);
        }
        formatterFlagAndTime.add(flag);
        formatterFlagAndTime.add(today);
        return formatterFlagAndTime;
    }

    /**
     * Second half of the mode-to-flag mapping. Unknown modes end with flag DEFAULT_NEGATIVE and an
     * empty label, which getTextFormatTime turns into an empty string.
     */
    private static List<Object> getSecondFormatterFlagAndTime(int timeMode, Context context,
                                                              Calendar messageCalendar) {
        List<Object> formatterFlagAndTime = new ArrayList<>();
        int flag;
        String today = "";
        switch (timeMode) {
            case FLAG_YESTERDAY_WEEK:
                // Falls through so that FLAG_YESTERDAY_WEEK shares flag 18 with
                // FLAG_MONTH_DAY_WEEK but also carries the yesterday label.
                today = context.getResources().getString(R.string.hiim_time_format_yesterday);
                // through case break, do nothing here
            case FLAG_MONTH_DAY_WEEK:
                flag = 18;
                break;
            case FLAG_DATE_WEEK_TIME:
                flag = 23;
                break;
            case FLAG_YESTERDAY_WEEK_TIME:
                today = context.getResources().getString(R.string.hiim_time_format_yesterday);
                flag = 19;
                break;
            case FLAG_MONTH_DAY_WEEK_TIME:
                flag = 19;
                break;
            case FLAG_WEEK_TIME:
                // Messages from this week show the weekday name in place of the flag-16 part of
                // the flag-17 output.
                today = getDayOfWeek(messageCalendar, context);
                flag = 17;
                break;
            case FLAG_ONLY_WEEK:
                // Falls through to the default, so the flag is DEFAULT_NEGATIVE and the weekday
                // name alone is shown.
                today = getDayOfWeek(messageCalendar, context);
                // through case break, do nothing here
            default:
                flag = DEFAULT_NEGATIVE;
                break;
        }
        formatterFlagAndTime.add(flag);
        formatterFlagAndTime.add(today);
        return formatterFlagAndTime;
    }

    /**
     * Maps the calendar's DAY_OF_WEEK, taken in that calendar's own time zone, to a localized
     * weekday name. Null input or a value outside 1 to 7 gives an empty string.
     */
    private static String getDayOfWeek(Calendar time, Context context) {
        String day = "";
        if (context == null || time == null) {
            return day;
        }
        int week = time.get(Calendar.DAY_OF_WEEK);
        switch (week) {
            case WEEK_SUNDAY:
                day = context.getString(R.string.basic_week_sunday);
                break;
            case WEEK_MONDAY:
                day = context.getString(R.string.basic_week_monday);
                break;
            case WEEK_TUESDAY:
                day = context.getString(R.string.basic_week_tuesday);
                break;
            case WEEK_WEDNESDAY:
                day = context.getString(R.string.basic_week_wednesday);
                break;
            case WEEK_THURSDAY:
                day = context.getString(R.string.basic_week_thursday);
                break;
            case WEEK_FRIDAY:
                day = context.getString(R.string.basic_week_friday);
                break;
            case WEEK_SATURDAY:
                day = context.getString(R.string.basic_week_saturday);
                break;
            default:
                break;
        }
        return day;
    }

    /**
     * get the calendar which base on the default time zone
     *
     * @return the calendar which base on the default time zone
     */
    public static Calendar getCalendar() {
        // Returns a new calendar set to the current device time on each call. Callers overwrite
        // that time with setTimeInMillis, and the default time zone sets the day, week and year
        // boundaries used above.
        return Calendar.getInstance(TimeZone.getDefault());
    }

    /**
     * 自定义深拷贝方法
     *
     * @param src src
     * @return List List
     */
    public static List deepCopy(List src) {
        // Copies by serializing the whole list and reading it back, so the list and every element
        // must be Serializable. A null list, like every failure below, returns the shared
        // immutable Collections.emptyList().
        if (src == null) {
            return Collections.emptyList();
        }
        List list = null;
        try (ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
             ObjectOutputStream out = new ObjectOutputStream(byteOut)) {
            // A non-serializable element throws NotSerializableException, an IOException caught
            // below. An ArrayList changed while it is being written raises the
            // ConcurrentModificationException handled below.
            out.writeObject(src);
            try (ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
                 ObjectInputStream in = new ObjectInputStream(byteIn)) {
                Object obj = in.readObject();
                // A read-back object that is not a List yields null rather than an empty list.
                list = obj instanceof List ? (List) obj : null;
            } catch (ClassNotFoundException classNotFoundException) {
                LogUtils.i(TAG, "deepCopy, class error.");
                return Collections.emptyList();
            }
        } catch (IOException ioException) {
            LogUtils.i(TAG, "deepCopy, io error.");
            return Collections.emptyList();
        } catch (ConcurrentModificationException error) {
            LogUtils.i(TAG, "deepCopy, modify error.");
            return Collections.emptyList();
        }
        return list;
    }
}
