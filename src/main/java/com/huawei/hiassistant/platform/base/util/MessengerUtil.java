/*
 * Maps a voice-interaction service action to the deep-link URI prefix of the matching notepad or
 * calendar app.
 */
package com.huawei.hiassistant.platform.base.util;

import android.text.TextUtils;

/**
 * 消息工具类
 *
 */
public class MessengerUtil {
    private static final String TAG = "MessengerUtil";

    private static final String NOTEPAD_DEEPLINK_URI = "hwnotepad://notepad-app.com/notepad/";

    private static final String CALENDAR_DEEPLINK_URI = "hwcalendar://calendar-app.com/calendar/";

    private MessengerUtil() {
    }

    /**
     * 获取第三方应用的applink
     *
     * @param action 第三方应用实现的定制action
     * @return 第三方应用的deep link
     */
    public static String getAppLink(String action) {
        // A null or empty action returns "" rather than null.
        if (TextUtils.isEmpty(action)) {
            return "";
        }

        // Matching ignores case and accepts either of two prefixed forms of each action. Any other
        // action gives "".
        if ("huawei.service.notepad.action.hivoiceinteraction".equalsIgnoreCase(action)
                || "android.service.notepad.action.hivoiceinteraction".equalsIgnoreCase(action)) {
            return NOTEPAD_DEEPLINK_URI;
        }
        if ("huawei.service.calendar.action.hivoiceinteraction".equalsIgnoreCase(action)
                || "android.service.calendar.action.hivoiceinteraction".equalsIgnoreCase(action)) {
            return CALENDAR_DEEPLINK_URI;
        }

        return "";
    }
}
