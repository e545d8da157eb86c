package com.huawei.himsg.media.utils;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * 媒体日期工具: the date titles that group a chat's pictures and videos
 */
public final class MediaDateUtils {
    private MediaDateUtils() {
    }

    /**
     * The title of the group a medium sent at the time belongs to: its month and year, in the
     * user's locale.
     *
     * @param context context
     * @param millis send time
     * @return date title
     */
    public static String getDateTitle(Context context, long millis) {
        return DateUtils.formatDateTime(context, millis,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY);
    }
}
