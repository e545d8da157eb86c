/*
 * Reads the system property ro.config.small_cover_size once at class load into one boolean per
 * known cover size. At call time it reads the same property again and appends its value to a base
 * name to pick size-specific drawables and layouts. Since every flag compares that one property
 * with a distinct string, at most one cover flag is true, and haveCustCover reports whether any
 * is. The orientation and right-to-left helpers read these flags. The carrier check reads two
 * other properties, and the MCC/MNC matcher compares the SIM operator with a semicolon-separated
 * config string.
 */
package com.huawei.hicallmanager.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.hicallmanager.Log;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;

import java.util.Arrays;
import java.util.Locale;

public class HwCustInCallUtils {
    /**
     * Each IS_COVER_* flag is fixed when the class loads and does not change for the life of the
     * process.
     */
    public static final boolean IS_COVER_1040_741;
    public static final boolean IS_COVER_1048_1912;
    public static final boolean IS_COVER_1080_1346;
    public static final boolean IS_COVER_1080_1920;
    public static final boolean IS_COVER_1440_2560;
    public static final boolean IS_COVER_234_2363;
    public static final boolean IS_COVER_255_644;
    public static final boolean IS_COVER_401_1920;
    public static final boolean IS_COVER_496_1077;
    public static final boolean IS_COVER_500_2560;
    public static final boolean IS_COVER_505_1076;
    public static final boolean IS_COVER_540_2560;
    public static final boolean IS_COVER_570_1251;
    public static final boolean IS_COVER_667_744;
    public static final boolean IS_COVER_747_1920;
    public static final boolean IS_COVER_762_2640;
    private static final int ARRAY_LEN_TWO = 2;
    private static final String COVER_SIZE_1048_1912 = "_1048x1912";
    private static final String COVER_SIZE_1080_1920 = "_1080x1920";
    private static final String COVER_SIZE_401_1920 = "_401x1920";
    private static final String COVER_SIZE_540_2560 = "_540x2560";
    private static final String COVER_SIZE_747_1920 = "_747x1920";
    private static final String COVER_SIZE_762_2640 = "_762x2640";
    public static final boolean IS_COVER_1000_682;
    public static final boolean IS_COVER_1010_678;
    public static final boolean IS_COVER_1020_744;
    public static final boolean IS_COVER_1041_1041;
    public static final boolean IS_COVER_1047_1312;
    public static final boolean IS_COVER_1068_732;
    public static final boolean IS_COVER_983_703;
    private static final boolean IS_VERIZON;
    private static final String LOG_TAG = "HwCustInCallUtils";

    static {
        // Each lookup passes an empty default, so an unset property matches no flag; the property
        // is read again for every flag rather than once.
        IS_COVER_1080_1346 = "_1080x1346".equals(SystemPropertiesApi.create().get("ro.config.small_cover_size", ""));
        IS_COVER_667_744 = "_667x744".equals(SystemPropertiesApi.create().get("ro.config.small_cover_size", ""));
        IS_COVER_505_1076 = "_505x1076".equals(SystemPropertiesApi.create().get("ro.config.small_cover_size", ""));
        IS_COVER_496_1077 = "_496x1077".equals(SystemPropertiesApi.create().get("ro.config.small_cover_size", ""));
        IS_COVER_255_644 = "_255x644".equals(SystemPropertiesApi.create().get("ro.config.small_cover_size", ""));
        IS_COVER_983_703 = "_983x703".equals(SystemPropertiesApi.create().get("ro.config.small_cover_size", ""));
        IS_COVER_1010_678 = "_1010x678".equals(SystemPropertiesApi.create().get("ro.config.small_cover_size", ""));
        IS_COVER_1000_682 = "_1000x682".equals(SystemPropertiesApi.create().get("ro.config.small_cover_size", ""));
        IS_COVER_1020_744 = "_1020x744".equals(SystemPropertiesApi.create().get("ro.config.small_cover_size", ""));
        IS_COVER_1041_1041 = "_1041x1041".equals(SystemPropertiesApi.create().get("ro.config.small_cover_size", ""));
        IS_COVER_1068_732 = "_1068x732".equals(SystemPropertiesApi.create().get("ro.config.small_cover_size", ""));
        IS_COVER_500_2560 = "_500x2560".equals(SystemPropertiesApi.create().get("ro.config.small_cover_size", ""));
        IS_COVER_570_1251 = "_570x1251".equals(SystemPropertiesApi.create().get("ro.config.small_cover_size", ""));
        IS_COVER_1047_1312 = "_1047x1312".equals(SystemPropertiesApi.create().get("ro.config.small_cover_size", ""));
        IS_COVER_1080_1920 = "_1080x1920".equals(SystemPropertiesApi.create().get("ro.config.small_cover_size", ""));
        IS_COVER_401_1920 = "_401x1920".equals(SystemPropertiesApi.create().get("ro.config.small_cover_size", ""));
        IS_COVER_540_2560 = "_540x2560".equals(SystemPropertiesApi.create().get("ro.config.small_cover_size", ""));
        IS_COVER_747_1920 = "_747x1920".equals(SystemPropertiesApi.create().get("ro.config.small_cover_size", ""));
        IS_COVER_1440_2560 = "_1440x2560".equals(SystemPropertiesApi.create().get("ro.config.small_cover_size", ""));
        IS_COVER_1048_1912 = "_1048x1912".equals(SystemPropertiesApi.create().get("ro.config.small_cover_size", ""));
        IS_COVER_1040_741 = "_1040x741".equals(SystemPropertiesApi.create().get("ro.config.small_cover_size", ""));
        IS_COVER_762_2640 = "_762x2640".equals(SystemPropertiesApi.create().get("ro.config.small_cover_size", ""));
        IS_COVER_234_2363 = "_234x2363".equals(SystemPropertiesApi.create().get("ro.config.small_cover_size", ""));
        // Both ro.config.hw_opta and ro.config.hw_optb must equal the given strings; putting the
        // literal first means a null property value gives false instead of an exception.
        IS_VERIZON = "389".equals(SystemPropertiesApi.create().get("ro.config.hw_opta"))
                && "840".equals(SystemPropertiesApi.create().get("ro.config.hw_optb"));
    }

    private HwCustInCallUtils() {
    }

    /**
     * Returns -1 when the property is empty or context is null. Otherwise it returns the drawable
     * id for resourceName with the size suffix appended, e.g. base "bg" on a "_255x644" device
     * looks up drawable "bg_255x644". getIdentifier returns 0 when no such drawable exists.
     */
    public static int getCustDrawableCoverRes(Context context, String resourceName) {
        String coverSize = SystemPropertiesApi.create().get("ro.config.small_cover_size", "");
        int identifier = -1;
        if (coverSize != null && !coverSize.isEmpty() && context != null) {
            String fullName = resourceName + coverSize;
            identifier = context.getResources().getIdentifier(fullName, "drawable", context.getPackageName());
            Log.info(LOG_TAG, "resourceName:" + resourceName + " resId:" + identifier);
        }
        return identifier;
    }

    /**
     * Same lookup for layouts, but three sizes borrow another size's layouts first: _540x2560 uses
     * _401x1920, _1048x1912 uses _1080x1920 and _762x2640 uses _747x1920, so base "card" on a
     * _540x2560 device resolves layout "card_401x1920".
     */
    public static int getCustomCoverLayout(Context context, String layoutName) {
        String coverSize = SystemPropertiesApi.create().get("ro.config.small_cover_size", "");
        // The three checks run in sequence, but no replacement value equals a later source value,
        // so a size is rewritten at most once.
        if (COVER_SIZE_540_2560.equals(coverSize)) {
            coverSize = COVER_SIZE_401_1920;
        }
        if (COVER_SIZE_1048_1912.equals(coverSize)) {
            coverSize = COVER_SIZE_1080_1920;
        }
        if (COVER_SIZE_762_2640.equals(coverSize)) {
            coverSize = COVER_SIZE_747_1920;
        }
        int identifier = -1;
        if (coverSize != null && !coverSize.isEmpty() && context != null) {
            String fullName = layoutName + coverSize;
            identifier = context.getResources().getIdentifier(fullName, "layout", context.getPackageName());
            Log.info(LOG_TAG, "layoutName:" + fullName + " resId:" + identifier);
        }
        return identifier;
    }

    /**
     * True when the property matched any known size; an unknown or unset value gives false.
     */
    public static boolean haveCustCover() {
        return IS_COVER_500_2560 || IS_COVER_1080_1346 || IS_COVER_505_1076
                || IS_COVER_496_1077 || IS_COVER_255_644 || IS_COVER_983_703
                || IS_COVER_1010_678 || IS_COVER_1020_744 || IS_COVER_1041_1041
                || IS_COVER_1068_732 || IS_COVER_667_744 || IS_COVER_1000_682
                || IS_COVER_570_1251 || IS_COVER_1047_1312 || IS_COVER_1080_1920
                || IS_COVER_1040_741 || IS_COVER_401_1920 || IS_COVER_540_2560
                || IS_COVER_747_1920 || IS_COVER_762_2640 || IS_COVER_1048_1912
                || IS_COVER_234_2363 || IS_COVER_1440_2560;
    }

    /**
     * Horizontal unless the cover is 747x1920 or 762x2640; isNeedChangeCoverHor is the exact
     * negation, so the two never return the same value.
     */
    public static boolean isCoverHor() {
        return !IS_COVER_747_1920 && !IS_COVER_762_2640;
    }

    public static boolean isNeedChangeCoverHor() {
        return IS_COVER_747_1920 || IS_COVER_762_2640;
    }

    public static boolean isVerizon() {
        return IS_VERIZON;
    }

    /**
     * True only on the 234x2363 cover when the default locale lays out right to left (direction 1
     * is View.LAYOUT_DIRECTION_RTL).
     */
    public static boolean isWordLandCoverScreenRtlLayout() {
        if (!IS_COVER_234_2363) {
            return false;
        }
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1) {
            return true;
        }
        return false;
    }

    /**
     * True when configValue has an entry whose MCC/MNC equals the SIM operator and whose comma
     * list contains code. For example, with SIM operator "12345", config "12345:7,8;67890:9"
     * matches code 8 but not code 9, because 9 belongs to another operator's entry. A missing
     * TelephonyManager, an empty SIM operator or an empty config gives false.
     */
    public static boolean matchMccmncCodeFromXml(int code, String configValue) {
        String simOperator;
        TelephonyManager telephonyManager = TelephonyManagerUtils.getTelephonyManager();
        if (telephonyManager != null) {
            simOperator = telephonyManager.getSimOperator();
        } else {
            simOperator = null;
        }
        if (TextUtils.isEmpty(configValue) || TextUtils.isEmpty(simOperator)) {
            return false;
        }
        // Format: "mccmnc:code1,code2;mccmnc:code3"
        String[] entries = configValue.trim().split(";");
        for (String entry : entries) {
            String[] parts = entry.trim().split(":");
            // Entries without a colon are skipped and text after a second colon is ignored; codes
            // are not trimmed, so "7, 8" does not match code 8.
            if (parts.length >= 2 && simOperator.equals(parts[0])) {
                if (Arrays.asList(parts[1].split(",")).contains(String.valueOf(code))) {
                    return true;
                }
            }
        }
        return false;
    }
}
