package com.huawei.hicontactlib.utils;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Phone number helpers shared by the contacts screens.
 */
public final class CommonContactsUtils {
    private static final String CHINA_COUNTRY_CODE = "+86";

    private CommonContactsUtils() {
    }

    /**
     * The country of the device: the network's, else the SIM's, else the locale's.
     */
    public static String getCurrentCountryIso(Context context) {
        if (context != null) {
            TelephonyManager manager = context.getSystemService(TelephonyManager.class);
            if (manager != null) {
                if (!TextUtils.isEmpty(manager.getNetworkCountryIso())) {
                    return manager.getNetworkCountryIso().toUpperCase(Locale.ROOT);
                }
                if (!TextUtils.isEmpty(manager.getSimCountryIso())) {
                    return manager.getSimCountryIso().toUpperCase(Locale.ROOT);
                }
            }
        }
        return Locale.getDefault().getCountry();
    }

    /** Removes dashes and blanks (spaces, tabs) from a number. */
    public static String removeDashesAndBlanks(String number) {
        if (TextUtils.isEmpty(number)) {
            return number;
        }
        StringBuilder builder = new StringBuilder(number.length());
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (c != '-' && !Character.isWhitespace(c)) {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * Formats a number for display.
     *
     * @param number the number
     * @param normalizedNumber its E.164 form, if known
     * @param countryIso the country to format for
     * @param context unused context of the caller
     */
    public static String formatPhoneNumber(String number, String normalizedNumber, String countryIso, Context context) {
        if (TextUtils.isEmpty(number)) {
            return number;
        }
        String iso = TextUtils.isEmpty(countryIso) ? getCurrentCountryIso(context) : countryIso;
        String formatted = PhoneNumberUtils.formatNumber(number, normalizedNumber, iso);
        return formatted == null ? number : formatted;
    }

    /** A Chinese number in the form "+86 ..." is shown without the country code. */
    public static String getChinaFormatNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return number;
        }
        String trimmed = number.trim();
        if (trimmed.startsWith(CHINA_COUNTRY_CODE)) {
            return trimmed.substring(CHINA_COUNTRY_CODE.length()).trim();
        }
        return number;
    }
}
