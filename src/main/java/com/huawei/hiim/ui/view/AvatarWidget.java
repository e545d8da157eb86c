/*
 * Turns a millisecond timestamp into display text relative to the current time in the default time
 * zone. getTextFormatedDate asks getDateMode for a mode, then gets a label and a DateUtils flag
 * set packed in a Bundle. Modes below FLAG_DATE_WEEK take these from getFormatterFlag and the rest
 * from getFormatterWeekFlag. When a flag set is present, the timestamp is formatted with
 * HwDateUtils.formatChinaDateRange and any label replaces its date part; otherwise the label alone
 * is returned. No state is kept between calls: each call builds fresh Calendar objects and reads
 * the clock again.
 */
package com.huawei.hiim.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.HwDateUtils;
import com.huawei.hiim.R;

import java.util.Calendar;
import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 通用时间Widget
 *
 */

public class AvatarWidget extends RelativeLayout {

    /**
     * 默认时间flag
     */
    public static final int FLAG_DEFAULT = 0;


    /**
     * 只显示日期
     * 格式: 2017/11/11
     */
    public static final int FLAG_ONLY_DATE = 1;

    /**
     * 只显示时间
     * 格式: 17:00
     */
    public static final int FLAG_ONLY_TIME = 2;

    /**
     * 不显示任何信息
     */
    public static final int FLAG_NONE_INFO = 3;

    /**
     * 格式: 2017/11/11 17:00
     */
    public static final int FLAG_DATE_TIME = 4;

    /**
     * 格式:刚刚
     */
    public static final int FLAG_IN_ONE_MINUTE = 5;

    /**
     * 格式:**分钟前
     */
    public static final int FLAG_IN_ONE_HOUR = 6;

    /**
     * 格式:昨天
     */
    public static final int FLAG_YESTERDAY = 7;

    /**
     * 格式: 2017.11
     */
    public static final int FLAG_IN_ONE_YEAR = 8;

    /**
     * 格式: 今天 17:00
     */
    public static final int FLAG_TODAY_TIME = 9;

    /**
     * 格式: 昨天 17:00
     */
    public static final int FLAG_YESTERDAY_TIME = 10;

    /**
     * 格式: 11月11日 17:00
     */
    public static final int FLAG_MONTH_DAY_TIME = 11;

    /**
     * 格式: 周一
     */
    public static final int FLAG_DATE_WEEK = 12;

    /**
     * 格式: 昨天 周一
     */
    public static final int FLAG_YESTERDAY_WEEK = 13;

    /**
     * 格式: 今天 周一
     */
    public static final int FLAG_TODAY_WEEK = 14;

    /**
     * 格式: 11月11日 周一
     */
    public static final int FLAG_MONTH_DAY_WEEK = 15;

    /**
     * 格式: 2017年11月11日 周一 17:00
     */
    public static final int FLAG_DATE_WEEK_TIME = 16;

    /**
     * 格式: 昨天 周一 17:00
     */
    public static final int FLAG_YESTERDAY_WEEK_TIME = 17;

    /**
     * 格式: 今天 周一 17:00
     */
    public static final int FLAG_TODAY_WEEK_TIME = 18;

    /**
     * 格式: 11月11日 周一 17:00
     */
    public static final int FLAG_MONTH_DAY_WEEK_TIME = 19;
    /**
     * Starting capacity of the StringBuilder behind each Formatter; longer output just makes the
     * builder grow.
     */
    protected static final int FORMATTED_DATE_LEN = 50;
    /**
     * Sentinel meaning no DateUtils formatting is wanted, so getTextFormatedDate returns the label
     * text by itself, which may be null.
     */
    private static final int FORMATTER_FLAG_DEFAULT_VALUE = -1;
    /**
     * Bundle keys written by the two flag builders and read back by getTextFormatedDate.
     */
    private static final String BUNDLE_FORMATTER_FLAG = "formatterFlag";
    private static final String BUNDLE_FORMATED_TIME = "formatedTime";
    protected static final int ITEM_TYPE_CONVERSATION = 1;
    protected static final int ITEM_TYPE_INCOMING_MESSAGE = 2;
    protected static final int ITEM_TYPE_INVALID = 0;
    protected static final int ITEM_TYPE_OUTGOING_MESSAGE = 3;
    /**
     * Added to the minute difference when the timestamp lies in the previous hour, as in
     * getFormatedMinuteAgo.
     */
    protected static final int MINUTE_IN_ONE_HOUR = 60;

    public AvatarWidget(Context context) {
        // Each shorter constructor chains down to the four-argument one, passing null attributes
        // and zero styles as needed, so setup happens only there.
        this(context, null);
    }

    public AvatarWidget(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AvatarWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AvatarWidget(@NonNull Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AvatarWidget);
        array.recycle();
    }

    /**
     * 创建Calendar
     * @return 默认时区的Calendar
     */
    public synchronized Calendar getCalendar() {
        // Returns a new Calendar on every call, so callers may set its time freely without
        // affecting one another.
        return Calendar.getInstance(TimeZone.getDefault());
    }

    /**
     * Chooses a display mode for date against now. Without the week style it yields only
     * FLAG_IN_ONE_MINUTE, FLAG_IN_ONE_HOUR or FLAG_ONLY_TIME; with it, one of the today,
     * yesterday, same-year or other-year week modes.
     */
    private int getDateMode(@NonNull Calendar date, boolean isShowAllWeek) {
        int mode;
        Calendar now = getCalendar();
        now.setTimeInMillis(System.currentTimeMillis());
        if (!isShowAllWeek) {
            //当天
            if ((date.get(Calendar.YEAR) == now.get(Calendar.YEAR))
                    && (date.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR))) {
                //1分钟之内
                if (date.get(Calendar.HOUR_OF_DAY) == now.get(Calendar.HOUR_OF_DAY)
                        && date.get(Calendar.MINUTE) == now.get(Calendar.MINUTE)) {
                    mode = FLAG_IN_ONE_MINUTE;
                    //1小时之内
                } else if (date.get(Calendar.HOUR_OF_DAY) == now.get(Calendar.HOUR_OF_DAY)
                        || (date.get(Calendar.HOUR_OF_DAY) == now.get(Calendar.HOUR_OF_DAY) - 1
                        && date.get(Calendar.MINUTE) > now.get(Calendar.MINUTE))) {
                    // Reached for the same hour, or for the previous hour with a later minute. At
                    // 10:05 a 09:50 timestamp qualifies because 50 > 5, but 09:30 does not and
                    // falls to FLAG_ONLY_TIME. At hour 0 the previous hour compares as -1, so only
                    // the same hour can match.
                    mode = FLAG_IN_ONE_HOUR;
                } else {
                    mode = FLAG_ONLY_TIME;
                }
            } else {
                mode = FLAG_ONLY_TIME;
            }
        } else {
            // Yesterday is computed on a clone by subtracting a day, so year boundaries work: on
            // January 1 it lands on December 31 of the previous year, which is why both YEAR and
            // DAY_OF_YEAR are compared.
            Calendar yesterday = (Calendar) now.clone();
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            if ((date.get(Calendar.YEAR) == now.get(Calendar.YEAR))
                    && (date.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR))) {
                mode = FLAG_TODAY_WEEK;
            } else if (date.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                    && date.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
                mode = FLAG_YESTERDAY_WEEK;
            } else if (date.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
                mode = FLAG_MONTH_DAY_WEEK;
            } else {
                mode = FLAG_DATE_WEEK;
            }
        }

        return mode;
    }

    /**
     * Counts the minutes between date and now, assuming getDateMode has placed date in the same or
     * the previous hour. Example: now 10:05 and date 09:50 give 5 - 50 + 60 = 15. That value goes
     * through the plural resource as both the count and the format argument.
     */
    private String getFormatedMinuteAgo(Calendar date) {
        int diff;
        Calendar nowTime = getCalendar();
        nowTime.setTimeInMillis(System.currentTimeMillis());
        if (date.get(Calendar.HOUR_OF_DAY) == nowTime.get(Calendar.HOUR_OF_DAY)) {
            diff = nowTime.get(Calendar.MINUTE) - date.get(Calendar.MINUTE);
        } else {
            diff = nowTime.get(Calendar.MINUTE) - date.get(Calendar.MINUTE) + MINUTE_IN_ONE_HOUR;
        }
        // A zero or negative difference, as for a timestamp later in the current hour, returns an
        // empty string so the caller falls back to clock time.
        if (diff <= 0) {
            return "";
        }
        return getContext().getResources().getQuantityString(
                R.plurals.hiim_time_format_minute_ago, diff, diff);
    }

    /**
     * Maps a non-week mode to a label and a DateUtils flag set. Modes that leave the flag at the
     * sentinel produce label-only output. Modes with both a label and a flag set later have their
     * date part replaced by the label. Unknown modes give a null label and the sentinel.
     */
    private Bundle getFormatterFlag(int dateMode, Calendar date) {
        Context context = getContext();
        String formatedTime = null;
        int formatterFlag = FORMATTER_FLAG_DEFAULT_VALUE;
        switch (dateMode) {
            case FLAG_DEFAULT:
            default:
                formatterFlag = FORMATTER_FLAG_DEFAULT_VALUE;
                break;

            case FLAG_DATE_TIME:
                formatterFlag = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME;
                break;

            case FLAG_IN_ONE_HOUR:
                formatedTime = getFormatedMinuteAgo(date);
                // 没有分钟差时只显示时间
                if (TextUtils.isEmpty(formatedTime)) {
                    formatterFlag = DateUtils.FORMAT_SHOW_TIME;
                }
                break;

            case FLAG_IN_ONE_MINUTE:
                // Label only: the flag stays at the sentinel, so this text is returned as it is.
                formatedTime = context.getResources().getString(
                        R.string.hiim_time_format_just_now);
                break;

            case FLAG_IN_ONE_YEAR:
                formatterFlag = DateUtils.FORMAT_SHOW_DATE;
                break;

            case FLAG_TODAY_TIME:
                // The today label is set, then execution falls through to share the date-and-time
                // flags with FLAG_MONTH_DAY_TIME, whose own label stays null.
                formatedTime = context.getResources().getString(
                        R.string.hiim_time_format_today);
                // fall through
            case FLAG_MONTH_DAY_TIME:
                formatterFlag = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME;
                break;

            case FLAG_YESTERDAY_TIME:
                formatedTime = context.getResources().getString(
                        R.string.hiim_time_format_yesterday);
                formatterFlag = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME;
                break;

            case FLAG_YESTERDAY:
                formatedTime = context.getResources().getString(
                        R.string.hiim_time_format_yesterday);
                break;

            case FLAG_ONLY_TIME:
                formatterFlag = DateUtils.FORMAT_SHOW_TIME;
                break;

            case FLAG_ONLY_DATE:
                formatterFlag = DateUtils.FORMAT_SHOW_YEAR;
                break;

            case FLAG_NONE_INFO:
                // Same value as the sentinel, so with its null label this mode makes
                // getTextFormatedDate return null.
                formatterFlag = -1;
                break;

        }

        Bundle result = new Bundle();
        result.putString(BUNDLE_FORMATED_TIME, formatedTime);
        result.putInt(BUNDLE_FORMATTER_FLAG, formatterFlag);
        return result;
    }

    /**
     * Week counterpart of getFormatterFlag. Every listed mode includes FORMAT_SHOW_WEEKDAY, and
     * the today and yesterday modes also carry a label that later replaces the date part.
     */
    private Bundle getFormatterWeekFlag(int dateMode) {
        Context context = getContext();
        String formatedTime = null;
        int formatterFlag = FORMATTER_FLAG_DEFAULT_VALUE;
        switch (dateMode) {
            case FLAG_DEFAULT:
            default:
                formatterFlag = FORMATTER_FLAG_DEFAULT_VALUE;
                break;
            case FLAG_DATE_WEEK_TIME:
                formatterFlag = DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME;
                break;

            case FLAG_TODAY_WEEK:
                formatedTime = context.getResources().getString(
                        R.string.hiim_time_format_today);
                formatterFlag = DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE;
                break;

            case FLAG_MONTH_DAY_WEEK_TIME:
                formatterFlag = DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_SHOW_TIME;
                break;

            case FLAG_YESTERDAY_WEEK:
                formatedTime = context.getResources().getString(
                        R.string.hiim_time_format_yesterday);
                formatterFlag = DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE;
                break;

            case FLAG_TODAY_WEEK_TIME:
                formatedTime = context.getResources().getString(
                        R.string.hiim_time_format_today);
                formatterFlag = DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_SHOW_TIME;
                break;

            case FLAG_YESTERDAY_WEEK_TIME:
                formatedTime = context.getResources().getString(
                        R.string.hiim_time_format_yesterday);
                formatterFlag = DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_SHOW_TIME;
                break;

            case FLAG_MONTH_DAY_WEEK:
                formatterFlag = DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE;
                break;

            case FLAG_DATE_WEEK:
                formatterFlag = DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_SHOW_YEAR;
                break;
        }

        Bundle result = new Bundle();
        result.putString(BUNDLE_FORMATED_TIME, formatedTime);
        result.putInt(BUNDLE_FORMATTER_FLAG, formatterFlag);
        return result;
    }


    /**
     * 获取格式化时间
     * @param origDate 时间戳
     * @param isShowAllWeek 是否显示所有周
     * @return 格式化后的时间
     */
    public String getTextFormatedDate(long origDate, boolean isShowAllWeek) {
        Context context = getContext();
        Calendar date = getCalendar();
        date.setTimeInMillis(origDate);
        int dateMode = getDateMode(date, isShowAllWeek);
        Bundle formatterTextFlag;
        String formatedTime;
        int formatterFlag;
        // Modes 12 and up, FLAG_DATE_WEEK through FLAG_MONTH_DAY_WEEK_TIME, use the week table;
        // everything below uses the plain table.
        if (dateMode < FLAG_DATE_WEEK) {
            formatterTextFlag = getFormatterFlag(dateMode, date);
        } else {
            formatterTextFlag = getFormatterWeekFlag(dateMode);
        }
        formatedTime = BundleHelper.getString(
                formatterTextFlag, BUNDLE_FORMATED_TIME, null);
        formatterFlag = BundleHelper.getInt(
                formatterTextFlag, BUNDLE_FORMATTER_FLAG, FORMATTER_FLAG_DEFAULT_VALUE);

        StringBuilder sb = new StringBuilder(FORMATTED_DATE_LEN);
        Formatter formatter = new Formatter(sb, Locale.getDefault());
        if (formatterFlag != FORMATTER_FLAG_DEFAULT_VALUE) {
            String result = HwDateUtils.formatChinaDateRange(context, formatter, origDate, origDate, formatterFlag);
            if (!TextUtils.isEmpty(formatedTime)) {
                // 用"今天"/"昨天"替换日期部分
                StringBuilder sb2 = new StringBuilder(FORMATTED_DATE_LEN);
                Formatter formatter2 = new Formatter(sb2, Locale.getDefault());
                // Formats the same instant with FORMAT_SHOW_DATE alone to get the date text on its
                // own, then swaps it for the label. replaceAll treats that text as a regular
                // expression and replaces every match; if it does not occur, the result is
                // unchanged.
                String result2 = HwDateUtils.formatChinaDateRange(context, formatter2, origDate, origDate,
                        DateUtils.FORMAT_SHOW_DATE);
                result = result.replaceAll(result2, formatedTime);
            }
            return result;
        } else {
            // With no flag set, the label is returned alone; it is null for the default, unknown
            // and FLAG_NONE_INFO modes.
            return formatedTime;
        }
    }

    /**
     * 给ListView的item提供时间设置方法
     * @param date 时间戳
     * @param isShowAllWeek 是否显示所有周
     * @return 格式化后的时间
     */
    public CharSequence buildTime(long date, boolean isShowAllWeek) {
        // CharSequence wrapper for list rows. MessageListItem calls it with true for its
        // time-phase header and false for the per-message time.
        return getTextFormatedDate(date, isShowAllWeek);
    }
}
