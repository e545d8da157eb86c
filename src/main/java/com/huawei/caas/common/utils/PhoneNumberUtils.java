/*
 * Converts a phone number to E.164 form for the current country. The shared PhoneNumberUtil
 * singleton supplies the country data, and Android's telephony helpers do the conversion and strip
 * separators. formatPhoneNumberWithCountryCode first asks isShouldFormatNumber whether the input
 * may be touched, and returns the input as given whenever conversion is skipped or yields null.
 */
package com.huawei.caas.common.utils;

import android.text.TextUtils;

import com.huawei.caas.common.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

public class PhoneNumberUtils {
    private static final String LOG_TAG = "PhoneNumberUtils";
    private static final String PLUS_PREFIX = "+";

    /**
     * Empty input, input already starting with '+', and input failing the regex check come back
     * unchanged; a null from the E.164 conversion also falls back to the original string.
     */
    public static String formatPhoneNumberWithCountryCode(String number) {
        if (isShouldFormatNumber(number)) {
            String formatNumber = getFormattedNumberWithCountryIso(number);
            if (formatNumber != null) {
                return formatNumber;
            }
        }
        return number;
    }

    public static int getCountryCode() {
        return PhoneNumberUtil.getInstance().getCountryCode();
    }

    public static String getCountryIsoFromNumber(String number) {
        return PhoneNumberUtil.getInstance().getCountryIsoFromNumber(number);
    }

    /**
     * The ISO code is upper-cased with Locale.ROOT so the result does not depend on the device
     * locale. A null ISO is passed straight to formatNumberToE164, and a null result from it is
     * what the caller checks for.
     */
    public static String getFormattedNumberWithCountryIso(String number) {
        String countryIso = PhoneNumberUtil.getInstance().getCountryIso();
        if (countryIso != null) {
            countryIso = countryIso.toUpperCase(Locale.ROOT);
        }
        return android.telephony.PhoneNumberUtils.stripSeparators(android.telephony.PhoneNumberUtils.formatNumberToE164(number, countryIso));
    }

    /**
     * Returns true only for a non-empty number with no leading '+' that passes
     * RegexUtils.isPhoneNumberValid; only the positive case is logged.
     */
    public static boolean isShouldFormatNumber(String number) {
        if (TextUtils.isEmpty(number) || number.startsWith(PLUS_PREFIX) || !RegexUtils.isPhoneNumberValid(number, true)) {
            return false;
        }
        HwLogUtil.d(LOG_TAG, "isShouldFormatNumber true");
        return true;
    }

    public static void setRegisterNumberCountryIso(String countryIso) {
        PhoneNumberUtil.getInstance().setRegisterNumberCountryIso(countryIso);
    }
}
