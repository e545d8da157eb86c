package com.huawei.contacts.dialpadfeature.dialpad.hap.roaming;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Roaming checks of the dialer: whether the phone roams, and whether a number needs the roaming
 * treatment (a local number dialed abroad).
 */
public final class IsPhoneNetworkRoamingUtils {
    private static final String CHINA_ISO = "CN";

    private static final String CHINA_COUNTRY_CODE = "+86";

    /** Inmarsat maritime satellite numbers: country codes 870 to 874. */
    private static final String[] MARITIME_PREFIXES = {"870", "871", "872", "873", "874"};

    private IsPhoneNetworkRoamingUtils() {
    }

    public static boolean isPhoneNetworkRoamging(Context context) {
        TelephonyManager manager = context == null ? null : context.getSystemService(TelephonyManager.class);
        return manager != null && manager.isNetworkRoaming();
    }

    /** The number without dashes, blanks and brackets. */
    public static String removeDashesAndBlanksBrackets(String number) {
        if (number == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(number.length());
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (c != '-' && c != '(' && c != ')' && !Character.isWhitespace(c)) {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    public static boolean isMaritimeSatelliteNumber(String number) {
        String stripped = removeDashesAndBlanksBrackets(number);
        if (TextUtils.isEmpty(stripped)) {
            return false;
        }
        String international = stripped.startsWith("+") ? stripped.substring(1)
                : stripped.startsWith("00") ? stripped.substring(2) : null;
        if (international == null) {
            return false;
        }
        for (String prefix : MARITIME_PREFIXES) {
            if (international.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** A call to a Chinese number: a +86 number, or a local number of a Chinese SIM. */
    public static boolean isChinesePhoneCall(String number, String countryIso) {
        String stripped = removeDashesAndBlanksBrackets(number);
        if (TextUtils.isEmpty(stripped)) {
            return false;
        }
        if (stripped.startsWith(CHINA_COUNTRY_CODE) || stripped.startsWith("0086")) {
            return true;
        }
        return !stripped.startsWith("+") && !stripped.startsWith("00")
                && CHINA_ISO.equals(countryIso == null ? null : countryIso.toUpperCase(Locale.ROOT));
    }

    /** While roaming, a number without country code (a home number) needs the roaming dialing. */
    public static boolean isRoamingDealWithNumber(Context context, String number) {
        if (!isPhoneNetworkRoamging(context) || TextUtils.isEmpty(number)) {
            return false;
        }
        String stripped = PhoneNumberUtils.stripSeparators(number);
        return !TextUtils.isEmpty(stripped) && !stripped.startsWith("+") && !stripped.startsWith("00")
                && !isMaritimeSatelliteNumber(stripped);
    }
}
