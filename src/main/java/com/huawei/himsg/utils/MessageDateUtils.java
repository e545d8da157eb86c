/*
 * Turns millisecond timestamps into display text for several list types. getTextFormatTime builds
 * a default-time-zone Calendar, and getTimeMode picks a time mode for the item type, mostly by
 * comparing the date with today and yesterday. getFormatterFlagAndTime or
 * getSecondFormatterFlagAndTime then turn that mode into a formatter flag plus optional fixed
 * text, which HwDateUtils.formatChinaDateRange renders. Modes and flags are drawn from the same
 * FLAG_ constants, so one value can act as a mode in one step and as a formatter flag in the next.
 * Message and thread lists take now from the device clock; missed calls, stories and strong alarms
 * take it from server time.
 */
package com.huawei.himsg.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.HwDateUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.himsg.story.util.StoryTimeUtils;
import com.huawei.meetime.util.CaasUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 消息会话列表时间工具类
 *
 */
public class MessageDateUtils {
    /**
     * FLAG_DEFAULT (0) and FLAG_ONLY_DATE (1) also serve as the indexes of the formatter flag and
     * the fixed text in the two-element lists built below.
     */
    public static final int FLAG_DEFAULT = 0;

    public static final int FLAG_DATE_TIME = 4;

    public static final int FLAG_DATE_WEEK_TIME = 16;

    public static final int FLAG_ONLY_TIME = 2;

    public static final int FLAG_IN_ONE_MINUTE = 5;

    public static final int FLAG_YESTERDAY = 7;

    public static final int FLAG_IN_ONE_YEAR = 8;

    public static final int FLAG_ONLY_DATE = 1;

    public static final int FLAG_YESTERDAY_TIME = 10;

    public static final int FLAG_MONTH_DAY_TIME = 11;

    public static final int FLAG_DATE_WEEK = 12;

    public static final int FLAG_YESTERDAY_WEEK = 13;

    public static final int FLAG_YESTERDAY_WEEK_TIME = 17;

    public static final int FLAG_MONTH_DAY_WEEK = 15;

    public static final int FLAG_ONLY_WEEK = 21;

    public static final int FLAG_MONTH_DAY_WEEK_TIME = 19;

    public static final int FLAG_WEEK_TIME = 20;

    public static final int FLAG_NONE_INFO = 3;

    public static final int FLAG_TODAY_TIME = 22;

    /**
     * 消息会话列表时间
     */
    public static final int ITEM_TYPE_MESSAGE_LIST = 1;

    /**
     * 历史会话列表时间
     */
    public static final int ITEM_TYPE_THREAD_LIST = 2;

    /**
     * 转发会话列表时间
     */
    public static final int ITEM_TYPE_FORWARD_MESSAGE_LIST_ONLY_DATE = 3;

    /**
     * 转发会话详细时间
     */
    public static final int ITEM_TYPE_FORWARD_MESSAGE_LIST_ONLY_TIME = 4;

    /**
     * 报告结束时间
     */
    public static final int ITEM_TYPE_REPORT_END_TIME = 5;

    /**
     * 未接来电列表时间
     */
    public static final int ITEM_TYPE_MISSED_CALL_TIME = 6;

    /**
     * 广场消息列表时间
     */
    public static final int ITEM_TYPE_STORY_LIST = 7;

    /**
     * 强提醒时间
     */
    public static final int ITEM_TYPE_SMC_STRONG_ALARM_TIME = 8;

    /**
     * 不设置时间标志位时的默认值
     */
    private static final int DEFAULT_NEGATIVE = -1;

    private static final String TAG = MessageDateUtils.class.getSimpleName();

    private static final long MILLI_TO_SECOND = 1000L;

    /**
     * Holds 60000, the milliseconds in a minute, and MIN_TO_HOUR below holds 3600000, the
     * milliseconds in an hour; getSmcStrongAlarmDateToString compares both with a millisecond
     * delta.
     */
    private static final long SECOND_TO_MIN = MILLI_TO_SECOND * 60;

    private static final long MIN_TO_HOUR = SECOND_TO_MIN * 60;

    /**
     * These match the Calendar.DAY_OF_WEEK values, which number Sunday 1 through Saturday 7.
     */
    private static final int WEEK_SUNDAY = 1;

    private static final int WEEK_MONDAY = 2;

    private static final int WEEK_TUESDAY = 3;

    private static final int WEEK_WEDNESDAY = 4;

    private static final int WEEK_THURSDAY = 5;

    private static final int WEEK_FRIDAY = 6;

    private static final int WEEK_SATURDAY = 7;

    /**
     * Day-count window for the weekday-only mode in getThreadListTimeMode.
     */
    private static final int WEEK_FACTOR = 7;

    private MessageDateUtils() {
    }

    /**
     * Returns a new Calendar in the default time zone; each caller in this class overwrites its
     * time with setTimeInMillis.
     */
    public static Calendar getCalendar() {
        return Calendar.getInstance(TimeZone.getDefault());
    }

    /**
     * Returns the weekday name from app resources for the calendar's day, or an empty string when
     * context or calendar is null.
     */
    private static String getDayOfWeek(Calendar calendar, Context context) {
        String dayOfWeek = "";
        if (context != null && calendar != null) {
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case WEEK_SUNDAY:
                    dayOfWeek = context.getResources().getString(R.string.basic_week_sunday);
                    break;
                case WEEK_MONDAY:
                    dayOfWeek = context.getResources().getString(R.string.basic_week_monday);
                    break;
                case WEEK_TUESDAY:
                    dayOfWeek = context.getResources().getString(R.string.basic_week_tuesday);
                    break;
                case WEEK_WEDNESDAY:
                    dayOfWeek = context.getResources().getString(R.string.basic_week_wednesday);
                    break;
                case WEEK_THURSDAY:
                    dayOfWeek = context.getResources().getString(R.string.basic_week_thursday);
                    break;
                case WEEK_FRIDAY:
                    dayOfWeek = context.getResources().getString(R.string.basic_week_friday);
                    break;
                case WEEK_SATURDAY:
                    dayOfWeek = context.getResources().getString(R.string.basic_week_saturday);
                    break;
                default:
                    break;
            }
        }
        return dayOfWeek;
    }

    /**
     * 获取日期格式化标志位与时间
     *
     * @param timeMode 设置的时间模式
     * @param context  context
     * @param calendar calendar
     * @return Object
     */
    public static List<Object> getFormatterFlagAndTime(int timeMode, Context context, Calendar calendar) {
        // Returns two elements: at index 0 the Integer formatter flag, or -1 for none, and at
        // index 1 the fixed text, which is empty when the formatter alone renders the date.
        // Context is used without a null check in the cases that read resources.
        List<Object> objects = new ArrayList<>();
        String dateStr = "";
        int formatterFlag;
        switch (timeMode) {
            // For example, a message-list item from today gets mode FLAG_ONLY_TIME (2), which the
            // next case renders with formatter flag 1, while mode FLAG_ONLY_DATE (1) renders with
            // flag 4.
            case MessageDateUtils.FLAG_ONLY_DATE:
                formatterFlag = MessageDateUtils.FLAG_DATE_TIME;
                break;
            case MessageDateUtils.FLAG_ONLY_TIME:
                formatterFlag = MessageDateUtils.FLAG_ONLY_DATE;
                break;
            case MessageDateUtils.FLAG_DATE_TIME:
                formatterFlag = MessageDateUtils.FLAG_ONLY_WEEK;
                break;
            case MessageDateUtils.FLAG_DATE_WEEK:
                formatterFlag = MessageDateUtils.FLAG_TODAY_TIME;
                break;
            case MessageDateUtils.FLAG_IN_ONE_MINUTE:
                // Modes 5 and 7 show only the resource text; flag -1 makes getTextFormatTime skip
                // formatting.
                formatterFlag = DEFAULT_NEGATIVE;
                dateStr = context.getResources().getString(R.string.hiim_time_format_just_now);
                break;
            case MessageDateUtils.FLAG_YESTERDAY:
                formatterFlag = DEFAULT_NEGATIVE;
                dateStr = context.getResources().getString(R.string.hiim_time_format_yesterday);
                break;
            case MessageDateUtils.FLAG_IN_ONE_YEAR:
                formatterFlag = MessageDateUtils.FLAG_DATE_WEEK_TIME;
                break;
            case MessageDateUtils.FLAG_TODAY_TIME:
                // 当前为今天的会话时间，日期使用 「今天」
                dateStr = context.getResources().getString(R.string.hiim_date_format_today);
                formatterFlag = MessageDateUtils.FLAG_YESTERDAY_WEEK_TIME;
                break;
            case MessageDateUtils.FLAG_YESTERDAY_TIME:
                // Text paired with a flag is not shown alone: getTextFormatTime puts it in place
                // of the flag-16 rendering inside the flag-17 output.
                dateStr = context.getResources().getString(R.string.hiim_time_format_yesterday);
                formatterFlag = MessageDateUtils.FLAG_YESTERDAY_WEEK_TIME;
                break;
            case MessageDateUtils.FLAG_MONTH_DAY_TIME:
                formatterFlag = MessageDateUtils.FLAG_YESTERDAY_WEEK_TIME;
                break;
            default:
                // Other modes are delegated, and their list, which already holds both elements, is
                // returned as is, so the isEmpty check below is false.
                objects = getSecondFormatterFlagAndTime(timeMode, context, calendar);
                formatterFlag = (int) objects.get(FLAG_DEFAULT);
                dateStr = (String) objects.get(FLAG_ONLY_DATE);
                break;
        }
        // Local cases reach here with an empty list, and adding the flag and then the text keeps
        // the index order that getTextFormatTime reads.
        if (objects.isEmpty()) {
            objects.add(formatterFlag);
            objects.add(dateStr);
        }
        return objects;
    }

    /**
     * 获取消息列表和活动消息列表的时间模式
     *
     * @param messageListDate 消息列表时间戳日历
     * @return 时间模式
     */
    private static int getMessageListTimeMode(@NonNull Calendar messageListDate) {
        // Now comes from the device clock. Yesterday is found by rolling a clone back one day, so
        // on 1 January it matches 31 December of the prior year. After today and yesterday, a
        // same-year date in the same WEEK_OF_YEAR gets the weekday mode, other same-year dates get
        // month-day-time, and other years get FLAG_DATE_TIME. WEEK_OF_YEAR follows the default
        // locale's first day of week. For example, on a Wednesday a message from that week's
        // Monday gets FLAG_WEEK_TIME (20).
        int timeMode;
        Calendar nowCalendar;
        nowCalendar = getCalendar();
        nowCalendar.setTimeInMillis(System.currentTimeMillis());
        Calendar yesterdayCalendar = (Calendar) nowCalendar.clone();
        yesterdayCalendar.add(Calendar.DAY_OF_YEAR, -1);
        if (messageListDate.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
                && messageListDate.get(Calendar.DAY_OF_YEAR) == nowCalendar.get(Calendar.DAY_OF_YEAR)) {
            timeMode = FLAG_ONLY_TIME;
        } else if (messageListDate.get(Calendar.YEAR) == yesterdayCalendar.get(Calendar.YEAR)
                && messageListDate.get(Calendar.DAY_OF_YEAR) == yesterdayCalendar.get(Calendar.DAY_OF_YEAR)) {
            timeMode = FLAG_YESTERDAY_TIME;
        } else if (messageListDate.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
                && messageListDate.get(Calendar.DAY_OF_YEAR)
                != nowCalendar.get(Calendar.DAY_OF_YEAR) - 1
                && messageListDate.get(Calendar.WEEK_OF_YEAR)
                == nowCalendar.get(Calendar.WEEK_OF_YEAR)) {
            timeMode = FLAG_WEEK_TIME;
        } else if (messageListDate.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
                && messageListDate.get(Calendar.DAY_OF_YEAR)
                != nowCalendar.get(Calendar.DAY_OF_YEAR) - 1
                && messageListDate.get(Calendar.WEEK_OF_YEAR)
                != nowCalendar.get(Calendar.WEEK_OF_YEAR)) {
            timeMode = FLAG_MONTH_DAY_TIME;
        } else {
            timeMode = FLAG_DATE_TIME;
        }
        return timeMode;
    }

    /**
     * 获取未接来电时间模式
     *
     * @param missedCallDate 未接来电时间戳日历
     * @return 时间模式
     */
    private static int getMissedCallTimeMode(@NonNull Calendar missedCallDate) {
        // Now is server time from CaasUtil, and there is no yesterday or weekday mode: today gives
        // time only, any other day this year gives month-day-time, and other years give
        // FLAG_DATE_TIME.
        int timeMode;
        Calendar nowCalendar;
        nowCalendar = getCalendar();
        nowCalendar.setTimeInMillis(CaasUtil.getCurServerTime());
        if (missedCallDate.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
                && missedCallDate.get(Calendar.DAY_OF_YEAR) == nowCalendar.get(Calendar.DAY_OF_YEAR)) {
            timeMode = FLAG_ONLY_TIME;
        } else if (missedCallDate.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
                && missedCallDate.get(Calendar.DAY_OF_YEAR) != nowCalendar.get(Calendar.DAY_OF_YEAR)) {
            timeMode = FLAG_MONTH_DAY_TIME;
        } else {
            timeMode = FLAG_DATE_TIME;
        }
        return timeMode;
    }

    /**
     * 获取跨天的自定义格式的时间
     *
     * @param context 上下文
     * @param time 毫秒值
     * @param preFormat 开始时间的格式
     * @param postFormat 结束时间的格式
     * @return 自定义时间格式
     */
    public static String getSecondFormatTime(Context context, long time, String preFormat,
                                             String postFormat) {
        // A null context or an empty pattern gives an empty string.
        if (context == null || TextUtils.isEmpty(preFormat) || TextUtils.isEmpty(postFormat)) {
            return "";
        }

        Locale locale = Locale.getDefault();
        // The value 4 passed as itemType equals ITEM_TYPE_FORWARD_MESSAGE_LIST_ONLY_TIME, so
        // getTimeMode picks FLAG_ONLY_TIME and the text is rendered with formatter flag 1.
        String messageTime = getTextFormatTime(context, time, MessageDateUtils.FLAG_DATE_TIME);
        SimpleDateFormat sdfContainTime = new SimpleDateFormat(preFormat, locale);
        SimpleDateFormat sdfNotContainTime = new SimpleDateFormat(postFormat, locale);
        // Both patterns format the same instant in the default locale. If the preFormat text
        // occurs in the rendered time, every occurrence is replaced with the postFormat text;
        // otherwise the rendered time is returned unchanged.
        String dateTimeStr = sdfContainTime.format(time);
        String dateStr = sdfNotContainTime.format(time);
        if (messageTime.contains(dateTimeStr)) {
            messageTime = messageTime.replace(dateTimeStr, dateStr);
        }
        return messageTime;
    }

    /**
     * 获取日期格式化标志位与时间
     *
     * @param timeMode 设置的时间模式
     * @param context  上下文
     * @param calendar 日历
     * @return 时间格式化标志与时间
     */
    private static List<Object> getSecondFormatterFlagAndTime(int timeMode, Context context, Calendar calendar) {
        // Always returns exactly two elements; unknown modes give flag -1 and empty text, which
        // getTextFormatTime returns as an empty string.
        List<Object> objects = new ArrayList<>();
        String dateStr = "";
        int formatterFlag;
        switch (timeMode) {
            case MessageDateUtils.FLAG_DATE_WEEK_TIME:
                formatterFlag = 23;
                break;
            case MessageDateUtils.FLAG_YESTERDAY_WEEK:
                formatterFlag = 18;
                dateStr = context.getResources().getString(R.string.hiim_time_format_yesterday);
                break;
            case MessageDateUtils.FLAG_MONTH_DAY_WEEK:
                formatterFlag = 18;
                break;
            case MessageDateUtils.FLAG_ONLY_WEEK:
                formatterFlag = DEFAULT_NEGATIVE;
                // Shows the weekday name alone with no formatter; it is empty if calendar or
                // context is null.
                dateStr = getDayOfWeek(calendar, context);
                break;
            case MessageDateUtils.FLAG_YESTERDAY_WEEK_TIME:
                formatterFlag = MessageDateUtils.FLAG_MONTH_DAY_WEEK_TIME;
                dateStr = context.getResources().getString(R.string.hiim_time_format_yesterday);
                break;
            case MessageDateUtils.FLAG_MONTH_DAY_WEEK_TIME:
                formatterFlag = MessageDateUtils.FLAG_MONTH_DAY_WEEK_TIME;
                break;
            case MessageDateUtils.FLAG_WEEK_TIME:
                formatterFlag = MessageDateUtils.FLAG_YESTERDAY_WEEK_TIME;
                // The weekday name later replaces the flag-16 rendering inside the flag-17 output
                // in getTextFormatTime.
                dateStr = getDayOfWeek(calendar, context);
                break;
            default:
                formatterFlag = DEFAULT_NEGATIVE;
                break;
        }
        objects.add(formatterFlag);
        objects.add(dateStr);
        return objects;
    }

    /**
     * 获取强提醒模式下的时间
     *
     * @param context 上下文
     * @param time    毫秒值
     * @return 强提醒模式下的时间
     */
    public static String getSmcStrongAlarmDateToString(Context context, long time) {
        // A null context gives an empty string. Time is measured against
        // StoryTimeUtils.getCurrentTime; a time in the future makes the delta negative, which also
        // yields the just-now text.
        if (context == null) {
            return "";
        }
        String dateString;
        long curTime = StoryTimeUtils.getCurrentTime();
        long deltaTime = curTime - time;
        if (deltaTime < SECOND_TO_MIN) {
            dateString = context.getResources().getString(com.huawei.base.R.string.basic_time_just);
        } else if (deltaTime < MIN_TO_HOUR) {
            // Integer division truncates, so a delta of 150000 ms gives 2 minutes; the count
            // selects the plural form and fills the format.
            int minutes = (int) (deltaTime / SECOND_TO_MIN);
            dateString = context.getResources()
                    .getQuantityString(com.huawei.base.R.plurals.basic_time_minutes, minutes, minutes);
        } else {
            // Anything an hour or more back falls through to the strong-alarm item type, shown as
            // time, yesterday or date.
            dateString = getTextFormatTime(context, time, MessageDateUtils.ITEM_TYPE_SMC_STRONG_ALARM_TIME);
        }
        return dateString;
    }

    /**
     * 获取强提醒模式时间
     *
     * @param smcStrongAlarmDate 时间戳日期
     * @return 强提醒模式时间
     */
    private static int getSmcStrongAlarmTimeMode(@NonNull Calendar smcStrongAlarmDate) {
        // Now is server time; a non-positive value is replaced by the device clock only when
        // CaasUtil.isChinaArea is true, and is otherwise kept.
        int timeMode;
        Calendar nowCalendar;
        nowCalendar = getCalendar();
        long time = CaasUtil.getCurServerTime();
        if (time <= 0 && CaasUtil.isChinaArea()) {
            time = System.currentTimeMillis();
        }
        nowCalendar.setTimeInMillis(time);
        Calendar yesterdayCalendar = (Calendar) nowCalendar.clone();
        yesterdayCalendar.add(Calendar.DAY_OF_YEAR, -1);
        // The outcomes are today, yesterday, or FLAG_ONLY_DATE for anything else, including later
        // days.
        if (smcStrongAlarmDate.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
                && smcStrongAlarmDate.get(Calendar.DAY_OF_YEAR)
                == nowCalendar.get(Calendar.DAY_OF_YEAR)) {
            timeMode = FLAG_ONLY_TIME;
        } else if (smcStrongAlarmDate.get(Calendar.YEAR) == yesterdayCalendar.get(Calendar.YEAR)
                && smcStrongAlarmDate.get(Calendar.DAY_OF_YEAR)
                == yesterdayCalendar.get(Calendar.DAY_OF_YEAR)) {
            timeMode = FLAG_YESTERDAY;
        } else {
            timeMode = FLAG_ONLY_DATE;
        }
        return timeMode;
    }

    /**
     * 获取广场消息列表时间模式
     *
     * @param storyListDate 广场消息列表时间戳日历
     * @return 广场消息列表时间模式
     */
    private static int getStoryListTimeMode(@NonNull Calendar storyListDate) {
        // Follows the same decision chain as getMessageListTimeMode, but now is server time, and
        // today gets FLAG_TODAY_TIME, which adds the localized today text instead of showing time
        // only.
        int timeMode;
        Calendar nowCalendar;
        nowCalendar = getCalendar();
        nowCalendar.setTimeInMillis(CaasUtil.getCurServerTime());
        Calendar yesterdayCalendar = (Calendar) nowCalendar.clone();
        yesterdayCalendar.add(Calendar.DAY_OF_YEAR, -1);
        if (storyListDate.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
                && storyListDate.get(Calendar.DAY_OF_YEAR) == nowCalendar.get(Calendar.DAY_OF_YEAR)) {
            timeMode = FLAG_TODAY_TIME;
        } else if (storyListDate.get(Calendar.YEAR) == yesterdayCalendar.get(Calendar.YEAR)
                && storyListDate.get(Calendar.DAY_OF_YEAR)
                == yesterdayCalendar.get(Calendar.DAY_OF_YEAR)) {
            timeMode = FLAG_YESTERDAY_TIME;
        } else if (storyListDate.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
                && storyListDate.get(Calendar.DAY_OF_YEAR)
                != nowCalendar.get(Calendar.DAY_OF_YEAR) - 1
                && storyListDate.get(Calendar.WEEK_OF_YEAR)
                == nowCalendar.get(Calendar.WEEK_OF_YEAR)) {
            timeMode = FLAG_WEEK_TIME;
        } else if (storyListDate.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
                && storyListDate.get(Calendar.DAY_OF_YEAR)
                != nowCalendar.get(Calendar.DAY_OF_YEAR) - 1
                && storyListDate.get(Calendar.WEEK_OF_YEAR)
                != nowCalendar.get(Calendar.WEEK_OF_YEAR)) {
            timeMode = FLAG_MONTH_DAY_TIME;
        } else {
            timeMode = FLAG_DATE_TIME;
        }
        return timeMode;
    }

    /**
     * 获取文本格式和时间
     *
     * @param context  上下文
     * @param itemType item类型
     * @param time     毫秒值
     * @return 文本格式和时间
     */
    public static String getTextFormatTime(Context context, long time, int itemType) {
        if (context == null) {
            return "";
        }

        Calendar calendar;
        String dateTime;
        // The timestamp is read in the default time zone, so the same value can fall on different
        // days under different zone settings.
        calendar = getCalendar();
        calendar.setTimeInMillis(time);
        int timeMode = getTimeMode(calendar, itemType);

        LogUtils.info(TAG, "itemType" + itemType + ", timeMode=" + timeMode);

        StringBuilder sb = new StringBuilder();
        Formatter formatter = new Formatter(sb, Locale.getDefault());
        // The list is read through CollectionHelper with type checks, so a missing or non-Integer
        // flag becomes -1 and a missing or non-String text becomes null.
        List<Object> objects = getFormatterFlagAndTime(timeMode, context, calendar);

        Object formatterFlagO = CollectionHelper.getValueFromList(objects, FLAG_DEFAULT).orElse(null);
        int formatterFlag = formatterFlagO instanceof Integer ? (int) formatterFlagO : DEFAULT_NEGATIVE;
        Object dateTimeO = CollectionHelper.getValueFromList(objects, FLAG_ONLY_DATE).orElse(null);
        dateTime = dateTimeO instanceof String ? (String) dateTimeO : null;

        // A flag without text gives the plain formatted date, and flag -1 returns the text as is.
        if (formatterFlag != DEFAULT_NEGATIVE && TextUtils.isEmpty(dateTime)) {
            dateTime = HwDateUtils.formatChinaDateRange(context, formatter, time, time, formatterFlag);
        } else if (formatterFlag != DEFAULT_NEGATIVE) {
            // With both a flag and text, the time is formatted with the flag and again with
            // FLAG_DATE_WEEK_TIME (16) on a separate Formatter, and the flag-16 output inside the
            // first result is replaced by the text; if it does not occur there, the first result
            // comes back unchanged. For example, yesterday in the message list gives flag 17 with
            // the yesterday text.
            String timeContentString = HwDateUtils.formatChinaDateRange(context, formatter, time, time, formatterFlag);
            StringBuilder sbAddTime = new StringBuilder();
            Formatter formatterDateTime = new Formatter(sbAddTime, Locale.getDefault());
            String formatterTime = HwDateUtils.formatChinaDateRange(context, formatterDateTime,
                    time, time, MessageDateUtils.FLAG_DATE_WEEK_TIME);
            // replace matches formatterTime as literal text.
            dateTime = timeContentString.replace(formatterTime, dateTime);
        } else {
            LogUtils.info(TAG, "getTextFormatTime else branch");
        }
        return dateTime;
    }

    /**
     * 获取历史会话列表时间模式
     *
     * @param threadListDate 历史会话列表时间戳日历
     * @return 历史会话列表时间模式
     */
    private static int getThreadListTimeMode(@NonNull Calendar threadListDate) {
        // Now is the device clock. After today and yesterday, a same-year date whose day of year
        // exceeds today's minus 7 shows only the weekday: on day 100, days 94 to 98 qualify, since
        // 99 is yesterday. Other same-year dates get FLAG_IN_ONE_YEAR and other years get
        // FLAG_ONLY_DATE, so the weekday window never crosses into the prior year.
        int timeMode;
        Calendar nowCalendar;
        nowCalendar = getCalendar();
        nowCalendar.setTimeInMillis(System.currentTimeMillis());
        Calendar yesterdayCalendar = (Calendar) nowCalendar.clone();
        yesterdayCalendar.add(Calendar.DAY_OF_YEAR, -1);
        if (threadListDate.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
                && threadListDate.get(Calendar.DAY_OF_YEAR) == nowCalendar.get(Calendar.DAY_OF_YEAR)) {
            timeMode = FLAG_ONLY_TIME;
        } else if (threadListDate.get(Calendar.YEAR) == yesterdayCalendar.get(Calendar.YEAR)
                && threadListDate.get(Calendar.DAY_OF_YEAR) == yesterdayCalendar.get(Calendar.DAY_OF_YEAR)) {
            timeMode = FLAG_YESTERDAY;
        } else if (threadListDate.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
                && threadListDate.get(Calendar.DAY_OF_YEAR)
                > nowCalendar.get(Calendar.DAY_OF_YEAR) - WEEK_FACTOR) {
            timeMode = FLAG_ONLY_WEEK;
        } else if (threadListDate.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)) {
            timeMode = FLAG_IN_ONE_YEAR;
        } else {
            timeMode = FLAG_ONLY_DATE;
        }
        return timeMode;
    }

    /**
     * 获取设置的时间模式
     *
     * @param calendar 时间戳
     * @param itemType item类型
     * @return 时间模式
     */
    public static int getTimeMode(Calendar calendar, int itemType) {
        // Unknown item types keep FLAG_DATE_WEEK_TIME, which getSecondFormatterFlagAndTime maps to
        // formatter flag 23. Forward and report types use fixed modes and ignore the calendar; the
        // rest need a non-null calendar to compare with the current day.
        int timeMode = FLAG_DATE_WEEK_TIME;
        switch (itemType) {
            case MessageDateUtils.ITEM_TYPE_MISSED_CALL_TIME:
                timeMode = getMissedCallTimeMode(calendar);
                break;
            case MessageDateUtils.ITEM_TYPE_MESSAGE_LIST:
                timeMode = getMessageListTimeMode(calendar);
                break;
            case MessageDateUtils.ITEM_TYPE_FORWARD_MESSAGE_LIST_ONLY_DATE:
                timeMode = FLAG_ONLY_DATE;
                break;
            case MessageDateUtils.ITEM_TYPE_THREAD_LIST:
                timeMode = getThreadListTimeMode(calendar);
                break;
            case MessageDateUtils.ITEM_TYPE_FORWARD_MESSAGE_LIST_ONLY_TIME:
                timeMode = FLAG_ONLY_TIME;
                break;
            case MessageDateUtils.ITEM_TYPE_REPORT_END_TIME:
                timeMode = FLAG_DATE_TIME;
                break;
            case MessageDateUtils.ITEM_TYPE_STORY_LIST:
                timeMode = getStoryListTimeMode(calendar);
                break;
            case MessageDateUtils.ITEM_TYPE_SMC_STRONG_ALARM_TIME:
                timeMode = getSmcStrongAlarmTimeMode(calendar);
                break;
            default:
                // do nothing
                break;
        }
        return timeMode;
    }
}
