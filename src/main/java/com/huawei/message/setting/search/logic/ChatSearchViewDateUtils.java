/*
 * Turns a message timestamp into a coarse heading relative to the current time: today, this week,
 * this month, or year and month. Each check compares Calendar fields in the default time zone, and
 * the narrower comparisons build on the wider ones, day on month and month on year.
 */
package com.huawei.message.setting.search.logic;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.message.R;

import java.util.Calendar;

/**
 * Utils class for chat search time display.
 */
public class ChatSearchViewDateUtils {
    private static final String TAG = "ChatSearchViewDateUtils";

    private ChatSearchViewDateUtils() {
    }

    /**
     * Calendar months are zero-based, hence the +1, and there is no padding, so September gives
     * the year followed by -9.
     */
    private static String formatStringToDate(Calendar createTime) {
        LogUtils.info(TAG, "formatStringToDate entry " + createTime.get(Calendar.YEAR));
        return createTime.get(Calendar.YEAR) + "-" + (createTime.get(Calendar.MONTH)
            + 1);
    }

    /**
     * Weeks are compared by WEEK_OF_YEAR, whose boundaries follow the default locale's first day
     * of the week.
     */
    private static boolean isInSameWeek(Calendar messageTime, Calendar currentTime) {
        return isInSameYear(messageTime, currentTime)
            && messageTime.get(Calendar.WEEK_OF_YEAR) == currentTime.get(Calendar.WEEK_OF_YEAR);
    }

    private static boolean isInSameMonth(Calendar messageTime, Calendar currentTime) {
        return isInSameYear(messageTime, currentTime)
            && messageTime.get(Calendar.MONTH) == currentTime.get(Calendar.MONTH);
    }

    private static boolean isInSameYear(Calendar messageTime, Calendar currentTime) {
        return messageTime.get(Calendar.YEAR) == currentTime.get(Calendar.YEAR);
    }

    private static boolean isOnSameDay(Calendar messageTime, Calendar currentTime) {
        return isInSameMonth(messageTime, currentTime)
            && messageTime.get(Calendar.DAY_OF_MONTH) == currentTime.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Get date title according to timestamp.
     * @param context Context instance
     * @param currentTime long timestamp
     * @return String time format date string
     */
    public static String getDateTitle(@NonNull Context context, long currentTime) {
        LogUtils.info(TAG, "getDateTitle entry " + currentTime);
        Calendar createTime = Calendar.getInstance();
        createTime.setTimeInMillis(currentTime);
        Calendar nowDate = Calendar.getInstance();
        nowDate.setTimeInMillis(System.currentTimeMillis());
        String timeString;
        // The order of tests matters. A message from earlier this week that falls in the previous
        // month is titled this week, because the week test runs before the month test. The helpers
        // are symmetric, so passing the current time first does not change the result.
        if (isOnSameDay(nowDate, createTime)) {
            timeString = context.getResources().getString(R.string.im_chat_search_dateutil_today);
        } else if (isInSameWeek(nowDate, createTime)) {
            timeString = context.getResources().getString(R.string.im_chat_search_dateutil_this_week);
        } else if (isInSameMonth(nowDate, createTime)) {
            timeString = context.getResources().getString(R.string.im_chat_search_dateutil_this_month);
        } else {
            timeString = formatStringToDate(createTime);
        }
        return timeString;
    }
}
