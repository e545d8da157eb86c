/*
 * Static helpers for the in-call UI: a system-property flag read once at class load, a check on
 * the shape of a number, a test of the top component's package against a whitelist, and a
 * process-wide flag for orientation clicks that callers set and then read.
 */
package com.huawei.hicallmanager.utils;

import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.hicallmanager.CallUtils;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;

import java.util.Arrays;
import java.util.List;

public class CallUtil {
    private static final List<String> NEED_FULL_SCREEN_WHITE_LIST = Arrays.asList("com.huawei.hishow");

    private static final boolean IS_AUTO_DISPLAY_SUPPORTED =
        SystemPropertiesApi.create().getBoolean("ro.config.auto_display_mode", false);

    private static boolean isClickedChangeOrientation = false;

    private CallUtil() {
    }

    public static boolean isAutoDisplaySupported() {
        return IS_AUTO_DISPLAY_SUPPORTED;
    }

    /**
     * True only when the number starts with "887" or "+887" and is 14 or 15 characters long. For
     * example, "+887" plus 11 digits is 15 characters and passes, while the same prefix plus 8
     * digits is 12 characters and fails. Null or empty input gives false.
     */
    public static boolean isCaasVoip(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        int idx1 = number.indexOf("+887");
        int length = number.length();
        int idx2 = number.indexOf("887");

        return (idx1 == 0 || idx2 == 0) && (length == 15 || length == 14);
    }

    public static boolean isNeedInCallUIFullScreen(Context context) {
        ComponentName topComponentName = CallUtils.getTopComponentName(context);
        if (topComponentName == null) {
            return false;
        }
        String packageName = topComponentName.getPackageName();
        return NEED_FULL_SCREEN_WHITE_LIST.contains(packageName);
    }

    public static boolean isClickedChangeOrientation() {
        return isClickedChangeOrientation;
    }

    public static void setClickedChangeOrientation(boolean isClickedChange) {
        isClickedChangeOrientation = isClickedChange;
    }
}
