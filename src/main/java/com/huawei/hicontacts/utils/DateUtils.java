/*
 * Parses and formats contact date strings, keeping all shared formats in UTC so that a stored
 * calendar day never shifts with the device time zone. A string is treated as having no year when
 * its parsed year is below NO_YEAR_FLAG; such dates are shown as month and day only, in the
 * locale's order. The parse loops try a fixed list of patterns in order and accept the first one
 * that consumes the whole string. The formats are static, shared instances, so each parse or
 * format step locks on a monitor. The two localized no-year display formats are built lazily and
 * rebuilt by onLocaleChange.
 */
package com.huawei.hicontacts.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.model.dataitem.DataKind;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Utility class for formatting dates
 */
public class DateUtils {
    public static final TimeZone UTC_TIMEZONE = TimeZone.getTimeZone("UTC");
    public static final String NO_YEAR_DATE_FEB29TH = "--02-29";
    public static final int DEFAULT_YEAR_FOR_NO_YEAR = 1904;
    /**
     * Year threshold for no-year detection: any parsed year below 1910, such as 1904, is treated
     * as "no year given", and 1910 or later counts as a real year.
     */
    public static final int NO_YEAR_FLAG = 1910;
    public static final int DATE_AND_TIME_FORMAT_TYPE = 3;
    public static final int FULL_DATE_FORMAT_TYPE = 2;
    public static final int NO_YEAR_DATE_AND_TIME_FORMAT_TYPE = 4;
    public static final int NO_YEAR_DATE_FORMAT_TYPE = 1;
    private static final SimpleDateFormat COMMON_SIMPLE_DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd");
    private static final SimpleDateFormat NO_YEAR_DATE_FORMAT = new SimpleDateFormat(
            "--MM-dd", Locale.US);
    private static final SimpleDateFormat FULL_DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd", Locale.US);
    private static final SimpleDateFormat DATE_AND_TIME_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    private static final SimpleDateFormat NO_YEAR_DATE_AND_TIME_FORMAT = new SimpleDateFormat(
            "--MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    private static final SimpleDateFormat ONLY_YEAR_DATE_FORMAT = new SimpleDateFormat("yyyy");
    private static final Object NO_YEAR_DATE_AND_TIME_FORMAT_LOCK = new Object();
    private static final Object DATE_AND_TIME_FORMAT_LOCK = new Object();
    private static final Object NO_YEAR_DATE_FORMAT_LOCK = new Object();
    private static final Object FULL_DATE_FORMAT_LOCK = new Object();
    /**
     * Guards the two lazily built localized formats below, which stay null until getDateNoYear or
     * onLocaleChange builds them.
     */
    private static final Object LOCK = new Object();
    private static DateFormat FORMAT_WITHOUT_YEAR_MONTH_FIRST;
    private static DateFormat FORMAT_WITHOUT_YEAR_DAY_FIRST;
    private static final Object LOCKER = new Object();

    /**
     * List of date formats that we understand.
     */
    private static final SimpleDateFormat[] DATE_FORMATS = {
            FULL_DATE_FORMAT, DATE_AND_TIME_FORMAT,
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.US),
            new SimpleDateFormat("yyyy/MM/dd", Locale.US), new SimpleDateFormat("yyyyMMdd",
            Locale.US), new SimpleDateFormat("yyyyMMdd'T'HHmmssSSS'Z'", Locale.US),
            new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US),
            new SimpleDateFormat("yyyyMMdd'T'HHmm'Z'", Locale.US)
    };

    /**
     * Tried in this order by parseNoYearDate, and the first pattern that consumes the whole input
     * wins.
     */
    private static final SimpleDateFormat[] NO_YEAR_DATE_FORMATS = {NO_YEAR_DATE_FORMAT,
            NO_YEAR_DATE_AND_TIME_FORMAT, new SimpleDateFormat("-/MM/dd", Locale.US),
            new SimpleDateFormat("MMdd", Locale.US)};

    static {
        // Every format in both arrays is made lenient and switched to UTC before first use. With
        // leniency, an out-of-range field rolls over instead of failing, so "2021-13-01" parses as
        // 2022-01-01.
        COMMON_SIMPLE_DATE_FORMAT.setTimeZone(UTC_TIMEZONE);
        synchronized (DateUtils.class) {
            for (SimpleDateFormat sdf : DATE_FORMATS) {
                synchronized (sdf) {
                    sdf.setLenient(true);
                    sdf.setTimeZone(UTC_TIMEZONE);
                }
            }
        }
        for (SimpleDateFormat sdf: NO_YEAR_DATE_FORMATS) {
            synchronized (sdf) {
                sdf.setLenient(true);
                sdf.setTimeZone(UTC_TIMEZONE);
            }
        }

        synchronized (NO_YEAR_DATE_FORMAT_LOCK) {
            NO_YEAR_DATE_FORMAT.setTimeZone(UTC_TIMEZONE);
        }
        synchronized (NO_YEAR_DATE_AND_TIME_FORMAT_LOCK) {
            NO_YEAR_DATE_AND_TIME_FORMAT.setTimeZone(UTC_TIMEZONE);
        }
    }

    /**
     * Returns "" for a null context or text, and returns the trimmed text unchanged when it is
     * blank or cannot be parsed.
     */
    public static String formatDate(Context context, String inputText) {
        if (null == context || null == inputText) {
            return "";
        }
        String textString = inputText.trim();
        if (textString.length() == 0) {
            return textString;
        }

        // Try parsing the date. If it fails, return the trimmed text unchanged.
        Date date;
        ParsePosition pos = new ParsePosition(0);
        try {
            // Acts as a gate: a ParseException here means the text does not start like yyyy-MM-dd.
            // Trailing text is allowed, so "1990-05-12T10:00Z" passes and yields year 1990.
            date = parseForSimpleDataFormat(textString);
        } catch (ParseException ignored) {
            return textString;
        }
        Calendar newCalc = Calendar.getInstance(UTC_TIMEZONE);
        newCalc.setTime(date);
        // Return no-year date if no year in date string
        if (newCalc.get(Calendar.YEAR) < NO_YEAR_FLAG) {
            return getDateNoYear(context, date);
        }

        // Example: for "1990-05-12T10:00Z", FULL_DATE_FORMAT stops at index 10 and the
        // date-and-time pattern needs seconds, but the third pattern consumes all 17 characters,
        // so that date is rendered in the medium date format. If no pattern matches fully, the
        // trimmed text is returned.
        for (int i = 0; i < DATE_FORMATS.length; i++) {
            SimpleDateFormat inputFormat = DATE_FORMATS[i];
            synchronized (inputFormat) {
                // A successful parse advances the shared position, so it is reset before each
                // attempt. A failed parse returns null and leaves the index at 0.
                pos.setIndex(0);
                Date inputDate = inputFormat.parse(textString, pos);
                if (pos.getIndex() == textString.length() && inputDate != null) {
                    // The format is valid, convert to text to make sure the fields (especially
                    // year) are valid.
                    DateFormat format = android.text.format.DateFormat.getMediumDateFormat(context);
                    format.setTimeZone(UTC_TIMEZONE);
                    return format.format(inputDate);
                }
            }
        }
        return textString;
    }

    /**
     * Get formated date if date string contains only month and day.
     *
     * @param strDate date String with format yyyy-MM-dd
     * @return month date String in MM-dd format or the param
     */
    public static final String formatDateIfNoYear(String strDate) throws ParseException {
        // A null argument parses to the current time, whose year is at least 1910, so the method
        // then returns null unchanged. Text that does not start as yyyy-MM-dd throws.
        final Date date = parseForSimpleDataFormat(strDate);
        final Calendar newCalc = Calendar.getInstance(UTC_TIMEZONE);
        newCalc.setTime(date);
        // Example: "1904-03-07" becomes "03-07", while "1990-03-07" is returned unchanged.
        if (newCalc.get(Calendar.YEAR) < NO_YEAR_FLAG) {
            SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd");
            monthDayFormat.setTimeZone(UTC_TIMEZONE);
            return monthDayFormat.format(date);
        }
        return strDate;
    }

    /**
     * Renders the date as yyyy-MM-dd in UTC, or returns "" for null.
     */
    public static String formatForSimpleDataFormat(Date date) {
        if (date == null) {
            return "";
        }
        synchronized (COMMON_SIMPLE_DATE_FORMAT) {
            return COMMON_SIMPLE_DATE_FORMAT.format(date);
        }
    }

    /**
     * Returns the shared instance that is also used by the parse loops and by
     * setDataKindDateFormat. Any change a caller makes to it is seen by every other user.
     */
    public static SimpleDateFormat getDateAndTimeFormat() {
        synchronized (DATE_AND_TIME_FORMAT_LOCK) {
            return DATE_AND_TIME_FORMAT;
        }
    }

    /**
     * Picks the month-first or day-first cached format by scanning the device's long date pattern.
     * It builds the cached formats first if onLocaleChange has not run yet.
     */
    private static String getDateNoYear(Context context, Date date) {
        String months;
        DateFormat referenceFormat;
        synchronized (LOCK) {
            if (FORMAT_WITHOUT_YEAR_MONTH_FIRST == null) {
                onLocaleChange();
            }
            if (isMonthBeforeDay(context)) {
                referenceFormat = FORMAT_WITHOUT_YEAR_MONTH_FIRST;
            } else {
                referenceFormat = FORMAT_WITHOUT_YEAR_DAY_FIRST;
            }
        }
        synchronized (LOCKER) {
            String language = Locale.getDefault().getLanguage();
            // For every default language other than Chinese, the cached "MMM d" or "d MMM" format
            // is used directly. For Chinese, a numeric pattern is assembled instead, with the
            // month and day resource strings placed after M and d in the locale's order.
            if (!language.equals(Locale.CHINA.getLanguage())) {
                return referenceFormat.format(date);
            }
            if (isMonthBeforeDay(context) || referenceFormat != FORMAT_WITHOUT_YEAR_DAY_FIRST) {
                months = "M" + context.getResources().getString(R.string.chinese_month) + "d"
                        + context.getResources().getString(R.string.chinese_day);
                DateFormat chineseFormat = new SimpleDateFormat(months);
                chineseFormat.setTimeZone(UTC_TIMEZONE);
                return chineseFormat.format(date);
            } else {
                months = "d" + context.getResources().getString(R.string.chinese_day) + "M"
                        + context.getResources().getString(R.string.chinese_month);
                DateFormat chineseFormat = new SimpleDateFormat(months);
                chineseFormat.setTimeZone(UTC_TIMEZONE);
                return chineseFormat.format(date);
            }
        }
    }

    /**
     * Gives the current year as four digits. This format has no time zone set, so the year follows
     * the device default zone rather than UTC.
     */
    public static String getDateOfYear() {
        Date date = new Date();
        synchronized (ONLY_YEAR_DATE_FORMAT) {
            return ONLY_YEAR_DATE_FORMAT.format(date);
        }
    }

    // The int values below are android.text.format.DateUtils format flags.
    public static int getDefaultDateFormat(boolean showYear) {
        return showYear ? 98326 : 65560;
    }

    public static int getDefaultDateTimeFormat() {
        return 231957;
    }

    public static SimpleDateFormat getFullDateFormat() {
        synchronized (FULL_DATE_FORMAT_LOCK) {
            return FULL_DATE_FORMAT;
        }
    }

    public static int getHourTimeFormat() {
        return 2561;
    }

    public static int getMonthDateFormat() {
        return 231936;
    }

    public static SimpleDateFormat getNoYearDateAndTimeFormat() {
        synchronized (NO_YEAR_DATE_AND_TIME_FORMAT_LOCK) {
            return NO_YEAR_DATE_AND_TIME_FORMAT;
        }
    }

    public static SimpleDateFormat getNoYearDateFormat() {
        synchronized (NO_YEAR_DATE_FORMAT_LOCK) {
            return NO_YEAR_DATE_FORMAT;
        }
    }

    public static int getYearTimeFormat() {
        return 231940;
    }

    /**
     * Returns true for null or unparsable input, so only a parsed year below 1910 reports "no
     * year".
     */
    public static final boolean hasYear(String strDate) {
        if (strDate == null) {
            return true;
        }
        try {
            final Date date = parseForSimpleDataFormat(strDate);
            final Calendar newCalc = Calendar.getInstance(UTC_TIMEZONE);
            newCalc.setTime(date);
            return newCalc.get(Calendar.YEAR) >= NO_YEAR_FLAG;
        } catch (ParseException ignored) {
            Log.error("DateUtils", "ParseException for hasYear.");
            return true;
        }
    }

    /**
     * Checks the static field that is assigned during class initialization.
     */
    public static boolean isInitialized() {
        return NO_YEAR_DATE_FORMAT != null;
    }

    /**
     * The order is decided by whichever of 'd' or 'M' appears first in the long date pattern. For
     * example, "MMMM d, yyyy" gives true and "d MMMM yyyy" gives false. A pattern that is not a
     * SimpleDateFormat, or that has neither letter, gives false, which means day-first.
     */
    public static boolean isMonthBeforeDay(Context context) {
        DateFormat format = android.text.format.DateFormat.getLongDateFormat(context);
        if (!(format instanceof SimpleDateFormat)) {
            return false;
        }

        String pattern = ((SimpleDateFormat) format).toPattern();
        int strLen = pattern.length();
        for (int i = 0; i < strLen; i++){
            char c = pattern.charAt(i);
            if (c == 'd') {
                return false;
            } else if (c == 'M') {
                return true;
            }
        }
        return false;
    }

    /**
     * Both formats capture the default locale at the time of the call. Month names therefore stay
     * in the old language until this method runs again after a locale change.
     */
    public static void onLocaleChange() {
        synchronized (LOCK) {
            FORMAT_WITHOUT_YEAR_MONTH_FIRST = new SimpleDateFormat("MMM d",
                    Locale.getDefault());
            FORMAT_WITHOUT_YEAR_MONTH_FIRST.setTimeZone(TimeZone.getTimeZone("UTC"));
            FORMAT_WITHOUT_YEAR_DAY_FIRST = new SimpleDateFormat("d MMM", Locale.getDefault());
            FORMAT_WITHOUT_YEAR_DAY_FIRST.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
    }

    /**
     * Returns null for null or empty text. Unlike formatDate, it does not check for a null result
     * before accepting a full match.
     */
    public static Date parseDate(String inputText) {
        if (TextUtils.isEmpty(inputText)) {
            return null;
        }

        ParsePosition pos = new ParsePosition(0);
        // Holds the result of the last attempted format, returned if none matched fully
        Date inputDate = null;
        for (int i = 0; i < DATE_FORMATS.length; i++) {
            SimpleDateFormat inputFormat = DATE_FORMATS[i];
            synchronized (inputFormat) {
                pos.setIndex(0);
                inputDate = inputFormat.parse(inputText, pos);
                if (pos.getIndex() == inputText.length()) {
                    return inputDate;
                }
            }
        }
        return inputDate;
    }

    /**
     * Parse the date string to the date which match text format(yyyy-MM-dd) specified.
     *
     * @param date date to be parsed.
     * @return The Date object corresponding to the date string.
     * @throws ParseException parse error.
     */
    public static Date parseForSimpleDataFormat(String date) throws ParseException {
        // A null argument yields the current time instead of throwing. Parsing is lenient and may
        // stop before the end of the text.
        if (date == null) {
            return new Date();
        }
        synchronized (COMMON_SIMPLE_DATE_FORMAT) {
            return COMMON_SIMPLE_DATE_FORMAT.parse(date);
        }
    }

    /**
     * Returns null for null input, and otherwise walks the no-year patterns the same way parseDate
     * walks the dated ones.
     */
    public static Date parseNoYearDate(String strDate) {
        if (strDate == null) {
            return null;
        }

        ParsePosition pos = new ParsePosition(0);
        // Holds the result of the last attempted format, returned if none matched fully
        Date inputDate = null;
        for (int i = 0; i < NO_YEAR_DATE_FORMATS.length; i++) {
            SimpleDateFormat inputFormat = NO_YEAR_DATE_FORMATS[i];
            synchronized (inputFormat) {
                pos.setIndex(0);
                inputDate = inputFormat.parse(strDate, pos);
                if (pos.getIndex() == strDate.length()) {
                    return inputDate;
                }
            }
        }
        return inputDate;
    }

    /**
     * Does nothing for a null kind. Otherwise it stores the shared format instances, with
     * time-of-day variants when showTime is set, so every kind configured here formats through the
     * same objects.
     */
    public static void setDataKindDateFormat(DataKind kind, boolean showTime) {
        if (kind == null) {
            return;
        }
        if (showTime) {
            kind.dateFormatWithoutYear = NO_YEAR_DATE_AND_TIME_FORMAT;
            kind.dateFormatWithYear = DATE_AND_TIME_FORMAT;
        } else {
            kind.dateFormatWithoutYear = NO_YEAR_DATE_FORMAT;
            kind.dateFormatWithYear = FULL_DATE_FORMAT;
        }
    }
}
