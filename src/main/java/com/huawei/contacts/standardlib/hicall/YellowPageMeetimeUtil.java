package com.huawei.contacts.standardlib.hicall;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Helpers for yellow-page MeeTime numbers: the MeeTime service numbers of businesses (device type
 * "service"), which are called through MeeTime instead of the phone line.
 */
public class YellowPageMeetimeUtil {
    /** Device type of a MeeTime service (business) number. */
    public static final int DEVICE_TYPE_SERVICE = 15;

    /** Call log feature bit of a call with a MeeTime service number. */
    public static final long FEATURES_DEVICE_TYPE_SERVICE = 1L << 24;

    private YellowPageMeetimeUtil() {
    }

    /**
     * Whether a yellow page entry with this device type and number is a MeeTime service number.
     */
    public static boolean isYellowPageMeetime(boolean isYellowPage, int deviceType, String number) {
        return isYellowPage && deviceType == DEVICE_TYPE_SERVICE && !TextUtils.isEmpty(number);
    }

    /**
     * Whether a call log entry with these call type features was a call with a MeeTime service number.
     */
    public static boolean isYellowPageMeetimeCallLog(long callsTypeFeatures, String number) {
        return (callsTypeFeatures & FEATURES_DEVICE_TYPE_SERVICE) == FEATURES_DEVICE_TYPE_SERVICE
                && !TextUtils.isEmpty(number);
    }

    /**
     * The number as it is dialled: separators and spaces removed, a leading '+' kept.
     */
    public static String formatNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return number;
        }
        StringBuilder builder = new StringBuilder(number.length());
        for (int i = 0; i < number.length(); i++) {
            char ch = number.charAt(i);
            if (Character.isDigit(ch) || (ch == '+' && builder.length() == 0)) {
                builder.append(ch);
            }
        }
        return builder.toString();
    }

    /**
     * Whether the app may read the location that a service call sends along (coarse or fine).
     */
    public static boolean hasLocationPermissions(Context context) {
        if (context == null) {
            return false;
        }
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }
}
