package com.huawei.rcs.util;

import android.content.Context;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;

/**
 * Reads the RCS configuration items by name. The values come from the RCS service through the
 * parser utils that the host sets (RcsXmlParserUtilsInterface); an item the service does not
 * have gives the caller's default.
 */
public final class RcsXmlParser {
    private static final String TAG = "RcsXmlParser";

    private static final String KEY_RCS_SWITCHER = "huawei_rcs_switcher";

    private static final String KEY_SUPPORT_DECOUPLING = "rcs_support_decoupling";

    private static volatile Context sContext;

    private static volatile RcsXmlParserUtilsInterface sParserUtils;

    private RcsXmlParser() {
    }

    public static void initParser(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static void setRcsXmlParserUtils(RcsXmlParserUtilsInterface parserUtils) {
        sParserUtils = parserUtils;
    }

    /**
     * The value of an item, or null when no utils are set or the service has none.
     */
    public static String getValueByNameFromXml(String name) {
        RcsXmlParserUtilsInterface parserUtils = sParserUtils;
        if (parserUtils == null || TextUtils.isEmpty(name)) {
            return null;
        }
        return parserUtils.getValueFormService(name);
    }

    public static int getInt(String name, int defaultValue) {
        String value = getValueByNameFromXml(name);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            MLog.e(TAG, "getInt: %{public}s is not a number", name);
            return defaultValue;
        }
    }

    public static boolean getBoolean(String name, boolean defaultValue) {
        String value = getValueByNameFromXml(name);
        if (value == null) {
            return defaultValue;
        }
        String trimmed = value.trim();
        if ("true".equalsIgnoreCase(trimmed) || "1".equals(trimmed)) {
            return true;
        }
        if ("false".equalsIgnoreCase(trimmed) || "0".equals(trimmed)) {
            return false;
        }
        return defaultValue;
    }

    /**
     * The RCS switch as the service reports it: 1 on, 0 off.
     */
    public static int getRcsSwitchStatus() {
        return getInt(KEY_RCS_SWITCHER, 0);
    }

    public static boolean isSupportDecoupling() {
        return getBoolean(KEY_SUPPORT_DECOUPLING, false);
    }

    /**
     * The subscription id of a SIM slot, or SubscriptionManager.INVALID_SUBSCRIPTION_ID.
     */
    public static int getSubIdBySlotId(int slotId) {
        return SubscriptionManager.getSubscriptionId(slotId);
    }

    static Context getContext() {
        return sContext;
    }
}
