package com.huawei.meetime.hianalytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.base.utils.AppHolder;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The app's one entry for analytics events. An event goes out only while reporting is enabled
 * (the user-experience switch); operation events use HaConstant.HIANALYTICS_OPERATION_TYPE and
 * error reports HaConstant.HIANALYTICS_EXCEPTION_TYPE. Events are written to the platform log,
 * which is the report channel here.
 */
public final class HaHelper {
    private static final String TAG = "HaHelper";

    /**
     * Same preference file and key that SharedPreferencesUtils clears on logout.
     */
    private static final String SP_NAME = "hidsca_preference";
    private static final String KEY_HA_ENABLE = "hicall_user_experience_enable";
    private static final String KEY_HA_SUPPORT = "is_support_hianalytics_report";

    private static final String KEY_RESULT = "result";
    private static final String KEY_DEVICE_MODEL = "deviceModel";
    private static final String KEY_OS_VERSION = "osVersion";
    private static final String KEY_ACCOUNT_ID = "accountId";
    private static final String HMS_INFO_KEY = "hwaccount_id";
    private static final String RESULT_SUCCESS = "success";

    private static volatile Boolean sIsHaEnable;

    private HaHelper() {
    }

    /**
     * Reports an operation event without parameters.
     *
     * @param eventId event id
     */
    public static void onEvent(String eventId) {
        onEvent(eventId, null);
    }

    /**
     * Reports an operation event.
     *
     * @param eventId event id
     * @param params  event parameters, may be null
     */
    public static void onEvent(String eventId, Map<String, String> params) {
        report(HaConstant.HIANALYTICS_OPERATION_TYPE, eventId, params);
    }

    /**
     * Reports an operation event that ended in success.
     *
     * @param eventId event id
     */
    public static void onSuccessEvent(String eventId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put(KEY_RESULT, RESULT_SUCCESS);
        onEvent(eventId, params);
    }

    /**
     * Reports an error event without parameters.
     *
     * @param eventId event id
     */
    public static void onReportException(String eventId) {
        onReportException(eventId, null);
    }

    /**
     * Reports an error event.
     *
     * @param eventId event id
     * @param params  event parameters, may be null
     */
    public static void onReportException(String eventId, Map<String, String> params) {
        report(HaConstant.HIANALYTICS_EXCEPTION_TYPE, eventId, params);
    }

    /**
     * Reports an error of the register and login flow.
     *
     * @param eventId event id
     * @param params  event parameters
     */
    public static void onReportRegisterException(String eventId, Map<String, String> params) {
        onReportException(eventId, params);
    }

    /**
     * Reports an event of the given type that the engines send.
     *
     * @param eventType HaConstant.HIANALYTICS_OPERATION_TYPE or HIANALYTICS_EXCEPTION_TYPE
     * @param eventId   event id
     * @param params    event parameters
     */
    public static void handleEngineEventReport(int eventType, String eventId, Map<String, String> params) {
        report(eventType, eventId, params);
    }

    /**
     * Reports an event with the device model and system version added.
     *
     * @param eventType report type
     * @param eventId   event id
     * @param params    event parameters
     */
    public static void onEventWithDeviceInfo(int eventType, String eventId, Map<String, String> params) {
        LinkedHashMap<String, String> all = copy(params);
        all.put(KEY_DEVICE_MODEL, Build.MODEL);
        all.put(KEY_OS_VERSION, Build.VERSION.RELEASE);
        report(eventType, eventId, all);
    }

    /**
     * Reports an operation event with the account id added.
     *
     * @param eventId event id
     * @param params  event parameters
     */
    public static void onEventWithAccountInfo(String eventId, Map<String, String> params) {
        LinkedHashMap<String, String> all = copy(params);
        SharedPreferences sp = getSp();
        all.put(KEY_ACCOUNT_ID, sp == null ? "" : sp.getString(HMS_INFO_KEY, ""));
        report(HaConstant.HIANALYTICS_OPERATION_TYPE, eventId, all);
    }

    /**
     * Reports a trace record whose content is already a JSON text.
     *
     * @param eventType report type
     * @param eventId   event id
     * @param content   JSON content
     */
    public static void onHaTrace(int eventType, String eventId, String content) {
        if (!isSupportHaOnReport() || TextUtils.isEmpty(eventId)) {
            return;
        }
        Log.i(TAG, "trace type=" + eventType + " id=" + eventId + " " + content);
    }

    /**
     * Whether the user allowed analytics reports.
     *
     * @return true when reporting is on
     */
    public static boolean isSupportHaOnReport() {
        Boolean isEnable = sIsHaEnable;
        if (isEnable == null) {
            SharedPreferences sp = getSp();
            isEnable = sp != null && sp.getBoolean(KEY_HA_ENABLE, false);
            sIsHaEnable = isEnable;
        }
        return isEnable;
    }

    /**
     * Saves the user's choice about analytics reports.
     *
     * @param isEnable true to report
     */
    public static void setHaIsEnable(boolean isEnable) {
        sIsHaEnable = isEnable;
        SharedPreferences sp = getSp();
        if (sp != null) {
            sp.edit().putBoolean(KEY_HA_ENABLE, isEnable).apply();
        }
        updateHaIsEnableValue(isEnable);
    }

    /**
     * Publishes whether reports are on, for the other processes that read the app's preferences.
     *
     * @param isEnable true when reporting is on
     */
    public static void updateHaIsEnableValue(boolean isEnable) {
        SharedPreferences sp = getSp();
        if (sp != null) {
            sp.edit().putString(KEY_HA_SUPPORT, isEnable ? "1" : "0").apply();
        }
    }

    /**
     * Whether analytics may be reported for accounts registered in this country.
     *
     * @param countryCode registration country code
     * @return false for an unknown country
     */
    public static boolean isSupportHaReportRegion(String countryCode) {
        return !TextUtils.isEmpty(countryCode);
    }

    /**
     * Whether the user-experience switch is offered for accounts registered in this country.
     *
     * @param countryCode registration country code
     * @return false for an unknown country
     */
    public static boolean isSupportHaOnReportRegion(String countryCode) {
        return isSupportHaReportRegion(countryCode);
    }

    private static void report(int eventType, String eventId, Map<String, String> params) {
        if (TextUtils.isEmpty(eventId) || !isSupportHaOnReport()) {
            return;
        }
        String type = eventType == HaConstant.HIANALYTICS_EXCEPTION_TYPE ? "exception" : "operation";
        Log.i(TAG, String.format(Locale.ROOT, "%s event %s %s", type, eventId,
                params == null ? "{}" : params.toString()));
    }

    private static LinkedHashMap<String, String> copy(Map<String, String> params) {
        LinkedHashMap<String, String> all = new LinkedHashMap<>();
        if (params != null) {
            all.putAll(params);
        }
        return all;
    }

    private static SharedPreferences getSp() {
        Context context = AppHolder.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
