/*
 * Wraps TelephonyManager queries used by the call UI: call state, SIM operator and state, SIM card
 * presence, roaming and per-subscription service state, plus a country ISO lookup. The manager is
 * fetched lazily from the application context and cached in one static field that every query
 * shares. Once it is cached, the same instance is reused whatever context is passed later. When no
 * manager can be obtained, each query returns a fixed fallback: idle, unknown, an empty string or
 * false.
 */
package com.huawei.hicallmanager.utils;

import android.content.Context;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.Log;
import com.huawei.meetime.vendor.api.location.CountryDetectorApi;
import com.huawei.meetime.vendor.api.telephony.ServiceStateApi;
import com.huawei.meetime.vendor.api.telephony.SubscriptionManagerApi;
import com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi;

import java.util.Locale;
import java.util.Optional;

/**
 * TelephonyManagerUtils
 *
 */
public class TelephonyManagerUtils {
    private static final String LOG_TAG = TelephonyManagerUtils.class.getSimpleName();

    /**
     * Set by the first successful lookup and never cleared; volatile so that other threads see the
     * cached instance.
     */
    private static volatile TelephonyManager sTelephonyManager = null;

    private TelephonyManagerUtils() {
        // can not to be instantiated
    }

    /**
     * 获取TelephonyManager
     *
     * @return TelephonyManager
     */
    public static TelephonyManager getTelephonyManager() {
        TelephonyManager telephonyManager = Optional.ofNullable(InCallApp.getContext())
            .flatMap(context -> Optional.ofNullable(getTelephonyManager(context)))
            .orElse(null);
        return telephonyManager;
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        // The lookup runs only while nothing is cached, so the context matters only on the first
        // successful call.
        if (sTelephonyManager == null && context != null) {
            sTelephonyManager = context.getApplicationContext().getSystemService(TelephonyManager.class);
        }
        return sTelephonyManager;
    }

    /**
     * 获取通话状态
     *
     * @return int
     */
    public static int getCallState() {
        // Idle is returned when no manager is available.
        int callState = TelephonyManager.CALL_STATE_IDLE;
        TelephonyManager telephonyManager = getTelephonyManager();
        if (telephonyManager != null) {
            callState = telephonyManager.getCallState();
        }
        return callState;
    }

    /**
     * 获取ISO字符串
     *
     * @param context context
     * @param loc loc
     * @return String
     */
    public static String getCurrentCountryIso(Context context, Locale loc) {
        // The detector's code is upper-cased with the English locale. When the detector returns
        // null, the locale's country is used; if the locale is also null, the result is null.
        String countryIso = CountryDetectorApi.create().getCountryIso(context);
        if (countryIso != null) {
            countryIso = countryIso.toUpperCase(Locale.ENGLISH);
        } else if (loc != null) {
            countryIso = loc.getCountry();
            Log.warn(LOG_TAG, "No CountryDetector; falling back to countryIso based on locale: " + countryIso);
        }
        return countryIso;
    }

    /**
     * 获取网络运营商代码
     *
     * @return String
     */
    public static String getSimOperator() {
        TelephonyManager telephonyManager = getTelephonyManager();
        if (telephonyManager != null) {
            return telephonyManager.getSimOperator();
        }
        // An empty string stands for "no operator" when no manager is available.
        return "";
    }

    /**
     * 获取SIM卡状态
     *
     * @return int
     */
    public static int getSimState() {
        int simState = TelephonyManager.SIM_STATE_UNKNOWN;
        TelephonyManager telephonyManager = getTelephonyManager();
        if (telephonyManager != null) {
            simState = telephonyManager.getSimState();
        }
        return simState;
    }

    /**
     * 是否有SIM卡
     *
     * @return boolean
     */
    public static boolean hasIccCard() {
        TelephonyManager telephonyManager = getTelephonyManager();
        return (telephonyManager != null) && telephonyManager.hasIccCard();
    }

    /**
     * Whether the device is roaming
     *
     * @param context context
     * @return boolean
     */
    public static boolean isRoaming(Context context) {
        if (context == null) {
            return false;
        }

        // Goes through the private overload with the caller's context, so this call can fill the
        // shared cache from that context.
        TelephonyManager phoneManager = getTelephonyManager(context);
        boolean isRoaming = phoneManager.isNetworkRoaming();
        return isRoaming;
    }

    /**
     * 判断某个sub是否正常
     *
     * @param subId subId
     * @return boolean
     */
    public static boolean isInService(int subId) {
        boolean isInService = false;
        TelephonyManager telephonyManager = getTelephonyManager();
        if (telephonyManager != null) {
            // The subscription id is passed as given, unlike isNoService, which converts it to a
            // slot index first.
            ServiceState serviceState = TelephonyManagerApi.create().getServiceStateForSubscriber(subId);
            isInService = (serviceState != null)
                && (serviceState.getState() == ServiceState.STATE_IN_SERVICE);
        }
        return isInService;
    }

    /**
     * 判断某个sub是否没有服务
     *
     * @param subId subId
     * @return boolean
     */
    public static boolean isNoService(int subId) {
        boolean isNoService = false;
        TelephonyManager telephonyManager = getTelephonyManager();
        if (telephonyManager != null) {
            // 注册上网络的情况下返回的网络运营商不为空
            String networkOperator = telephonyManager.getNetworkOperator();
            // The subscription id is converted to a slot index, and that index is what the
            // service-state query receives.
            int sub = SubscriptionManagerApi.create().getSlotIndex(subId);
            ServiceState serviceState = TelephonyManagerApi.create().getServiceStateForSubscriber(sub);
            if (serviceState != null) {
                Log.debug(LOG_TAG,
                    "networkOperator=" + networkOperator + ", ss.getState()=" + serviceState.getState()
                        + ", ss.isEmergencyOnly()=" + ServiceStateApi.create().isEmergencyOnly(serviceState));
                // No service needs all three conditions: out-of-service state, an empty network
                // operator and not emergency-only. For example, out of service with emergency-only
                // true gives false.
                isNoService = (serviceState.getState() == ServiceState.STATE_OUT_OF_SERVICE)
                    && (TextUtils.isEmpty(networkOperator)
                        && !ServiceStateApi.create().isEmergencyOnly(serviceState));
            }
        }
        return isNoService;
    }
}
