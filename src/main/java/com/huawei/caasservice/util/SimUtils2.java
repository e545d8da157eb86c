/*
 * Reads SIM country and SIM state, choosing per-slot queries when multi-SIM is enabled and
 * single-SIM calls otherwise. Both paths share one TelephonyManager cached in a static field,
 * taken from the application context of the first non-null context passed in.
 */
package com.huawei.caasservice.util;

import android.content.Context;
import android.telephony.MSimTelephonyManager;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class SimUtils2 {
    public static TelephonyManager telephonyManager;

    /**
     * Returns null for a null context; when the service is not a TelephonyManager the cache stays
     * empty and the lookup is retried on the next call.
     */
    public static TelephonyManager getTelephonyManager(Context context) {
        if (null == context) {
            return null;
        }
        if (null == telephonyManager) {
            final Context appContext = context.getApplicationContext();
            final Object service = appContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (service instanceof TelephonyManager) {
                telephonyManager = (TelephonyManager) service;
            }
        }
        return telephonyManager;
    }

    public static String getSimCountryIso2(Context context, int simIndex) {
        String simCountryIso = null;
        // Multi-SIM devices query by slot index; single-SIM devices ignore simIndex.
        if (MSimTelephonyManager.from(context).isMultiSimEnabled()) {
            final MSimTelephonyManager simTelephonyManager = MSimTelephonyManager.from(context);
            if (simTelephonyManager != null) {
                simCountryIso = simTelephonyManager
                        .getSimCountryIso(simIndex);
            } else {
                HwLog.e("SimUtils", "getSimCountryIso: mSimTelephonyManager is NULL");
            }
        } else {
            if (getTelephonyManager(context) != null) {
                simCountryIso = getTelephonyManager(context)
                        .getSimCountryIso();
            }
        }

        // Null is passed back unchanged when no manager or no country value is available.
        if (null != simCountryIso) {
            // Upper-cased with the root locale, so locales with special casing rules give the same
            // result.
            simCountryIso = simCountryIso.toUpperCase(Locale.ROOT);
        }
        return simCountryIso;
    }

    /**
     * Counts a SIM as ready when it is in the PIN-required, PUK-required, network-locked or ready
     * state; a null context or missing manager leaves -1, which matches none of these, so false.
     */
    public static boolean isSimReady(Context context, int simIndex) {
        if (null == context) {
            return false;
        }
        int simStatus = -1;
        final TelephonyManager telephonyManager = getTelephonyManager(context);
        if (null == telephonyManager) {
            simStatus = -1;
        } else if (MSimTelephonyManager.from(context).isMultiSimEnabled()) {
            simStatus = telephonyManager.getSimState(simIndex);
        } else {
            simStatus = telephonyManager.getSimState();
        }
        return simStatus == TelephonyManager.SIM_STATE_PIN_REQUIRED
                || simStatus == TelephonyManager.SIM_STATE_PUK_REQUIRED
                || simStatus == TelephonyManager.SIM_STATE_NETWORK_LOCKED
                || simStatus == TelephonyManager.SIM_STATE_READY;
    }
}
