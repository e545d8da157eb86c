package com.huawei.contacts.standardlib.util;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.huawei.base.utils.SystemPropertiesF;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.meetime.vendor.api.telephony.CallerInfoApi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormatExtendCnNumber {
    private static final String CHINESE_NUMBER_PREFIX = "+86";
    private static final int CHINESE_NUMBER_NUM = 11;
    public static final String CHINA_COUNTRY_ISO = "CN";
    private static final String TAG = "FormatExtendCnNumber";
    private static final String DEFAULT_STRING = "";
    /**
     * Read once at class load, so a region change takes effect only after the process restarts.
     */
    private static final boolean IS_CHINA_AREA =
            CHINA_COUNTRY_ISO.equalsIgnoreCase(SystemPropertiesF.get("ro.product.locale.region", DEFAULT_STRING));

    private FormatExtendCnNumber() {
    }

    /**
     * Gets the country ISO from the database number.
     *
     * @param dbNumber the database number
     * @return the country ISO from the database number, or an empty string if not found
     */
    public static String getCountryIsoFromDbNumberHw(String dbNumber) {
        if (TextUtils.isEmpty(dbNumber)) {
            return DEFAULT_STRING;
        }
        String countryIso = CallerInfoApi.create().getCountryIsoFromDbNumber(dbNumber);
        if (countryIso != null) {
            return countryIso;
        }
        return DEFAULT_STRING;
    }

    /**
     * Convert a number to a number with +86.
     *
     * @param number phone number
     * @param hasCC whether include the country code
     * @return the number with +86
     */
    public static String getExpandFormatNumberForCn(String number, boolean hasCC) {
        // Outside the China region every number yields an empty string, even one that would match
        // the pattern.
        if (TextUtils.isEmpty(number) || !IS_CHINA_AREA) {
            Log.info(TAG, "getExpandFormatNumberForCn : number is empty or is not ChinaArea");
            return DEFAULT_STRING;
        }
        // formatNumber may insert spaces or dashes; stripping them lets the strict regex match the
        // bare digits.
        String cnNumber = removeDashesAndBlanks(PhoneNumberUtils.formatNumber(number, CHINA_COUNTRY_ISO));
        if (!isExpandCnNumber(cnNumber, hasCC)) {
            Log.info(TAG, "getExpandFormatNumberForCn : is not cn number");
            return DEFAULT_STRING;
        }

        String formatNumber;
        if (hasCC) {
            // A "0086" number does not start with "+86", so its last 11 digits are kept and "+86"
            // is prefixed, e.g. "008613812345678" becomes "+8613812345678".
            formatNumber = cnNumber.startsWith(CHINESE_NUMBER_PREFIX) ?
                    cnNumber : CHINESE_NUMBER_PREFIX + cnNumber.substring(cnNumber.length() - 11);
        } else {
            // The regex already required exactly 11 digits starting with 1, e.g. "13812345678"
            // becomes "+8613812345678".
            formatNumber = CHINESE_NUMBER_PREFIX + cnNumber;
        }

        return formatNumber;
    }

    /**
     * Verify that it is a China number.
     *
     * @param number phone number
     * @param withCC whether the number includes the country code
     * @return whether is a China number
     */
    private static boolean isExpandCnNumber(String number, boolean withCC) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        // withCC accepts only "+86" or "0086" followed by an 11-digit number starting with 1;
        // without it, only the bare 11 digits match.
        String regex = withCC ? "((\\+86)|(0086))1\\d{10}" : "1\\d{10}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(number);
        return matcher.matches();
    }

    /**
     * Remove Dashes And Blanks phone number if each char is "-" or " ".
     *
     * @param src phone number
     * @return new phone number
     */
    public static String removeDashesAndBlanks(String src) {
        // Returns an empty string, never null, so callers can chain string calls on the result.
        if (TextUtils.isEmpty(src)) {
            return DEFAULT_STRING;
        }

        StringBuilder stripped = new StringBuilder();
        int len = src.length();
        char c;
        for (int i = 0; i < len; i++) {
            c = src.charAt(i);
            // Only ASCII space and hyphen are removed; other separators such as dots or
            // parentheses are kept.
            if (c != ' ' && c != '-') {
                stripped.append(c);
            }
        }
        String result = stripped.toString();
        return result;
    }
}
