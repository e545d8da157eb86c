package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.contacts.dialpadfeature.R;

/**
 * What the device and its carrier can do, for the dialer.
 */
public final class PhoneCapabilityTester {
    /** Mobile country and network codes of China Mobile. */
    private static final String[] CMCC_OPERATORS = {"46000", "46002", "46004", "46007", "46008"};

    /** Mobile country and network codes of China Telecom. */
    private static final String[] CHINA_TELECOM_OPERATORS = {"46003", "46005", "46011", "46012"};

    private static final String FEATURE_SIP_VOIP = "android.software.sip.voip";

    private static final String HARASSMENT_PACKAGE = "com.huawei.systemmanager";

    private PhoneCapabilityTester() {
    }

    /** Whether the device can place phone calls. */
    public static boolean isPhone(Context context) {
        TelephonyManager manager = context == null ? null : context.getSystemService(TelephonyManager.class);
        return manager != null && manager.isVoiceCapable();
    }

    public static boolean isSipPhone(Context context) {
        return context != null && context.getPackageManager().hasSystemFeature(FEATURE_SIP_VOIP) && isPhone(context);
    }

    private static boolean isOperator(Context context, String[] operators) {
        TelephonyManager manager = context == null ? null : context.getSystemService(TelephonyManager.class);
        String operator = manager == null ? null : manager.getSimOperator();
        if (TextUtils.isEmpty(operator)) {
            return false;
        }
        for (String code : operators) {
            if (code.equals(operator)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isCMCCCustomer(Context context) {
        return isOperator(context, CMCC_OPERATORS);
    }

    public static boolean isChinaTelecomCustomer(Context context) {
        return isOperator(context, CHINA_TELECOM_OPERATORS);
    }

    /** The number location (geocoding) of the call log is shown in China. */
    public static boolean isGeoCodeFeatureEnabled() {
        return com.huawei.hicontacts.utils.EmuiFeatureManager.isChinaArea();
    }

    /** Whether the harassment filter (blocked calls) app is installed. */
    public static boolean isHarassmentEnabled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(HARASSMENT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isOnlySyncMyContactsEnabled(Context context) {
        return context != null && context.getResources().getBoolean(R.bool.config_only_sync_mycontacts_enabled);
    }

    /** Speed dial is offered on phones. */
    public static boolean isSpeedDialForPlatformEnabled(Context context) {
        return isPhone(context);
    }
}
