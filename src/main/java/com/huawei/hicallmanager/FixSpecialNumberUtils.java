package com.huawei.hicallmanager;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.meetime.contacts.PhoneNumberUtil;

/**
 * Number clean-up for the special (yellow page) number lookups.
 */
public final class FixSpecialNumberUtils {
    private static final String[] COUNTRY_PREFIXES = {"+86", "0086"};
    /**
     * Area codes of Beijing (010) and of the 02x cities are three digits long, the others four.
     */
    private static final int SHORT_AREA_CODE_LENGTH = 3;
    private static final int LONG_AREA_CODE_LENGTH = 4;

    private FixSpecialNumberUtils() {
    }

    /**
     * @return the number without spaces and dashes; an empty string for an empty number
     */
    public static String removeDashesAndBlanks(String number) {
        return PhoneNumberUtil.removeDashesAndBlanks(number);
    }

    /**
     * Takes a fixed-line number apart for the yellow page lookup: without the country prefix and
     * the area code, a service number dialed with an area code (021 95555) is the service number.
     *
     * @return the number without country prefix and area code; null when nothing is left
     */
    public static String getParseResult(Context context, String number) {
        String parsed = removeDashesAndBlanks(number);
        for (String prefix : COUNTRY_PREFIXES) {
            if (parsed.startsWith(prefix)) {
                String rest = parsed.substring(prefix.length());
                parsed = rest.startsWith("1") && !rest.startsWith("10") ? rest : "0" + rest;
                break;
            }
        }
        if (!parsed.startsWith("0")) {
            return TextUtils.isEmpty(parsed) ? null : parsed;
        }
        int areaCodeLength = parsed.startsWith("01") || parsed.startsWith("02") ? SHORT_AREA_CODE_LENGTH
                : LONG_AREA_CODE_LENGTH;
        return parsed.length() > areaCodeLength ? parsed.substring(areaCodeLength) : null;
    }
}
