package com.huawei.hicallmanager;

import android.content.Context;
import android.telephony.MSimTelephonyManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.huawei.android.location.CountryDetectorEx;

import java.util.Locale;

/**
 * TelephonyManagerUtils
 */
public class TelephonyManagerUtils {
    private static final String LOG_TAG = TelephonyManagerUtils.class.getSimpleName();

    private TelephonyManagerUtils() {
    }

    /**
     * getVoiceMailAlphaTag
     * @param context context
     * @return the voice mail alpha tag, or an empty string if context is null
     */
    public static String getVoiceMailAlphaTag(Context context) {
        // A null context gives "" rather than null, so callers can append the result directly.
        if (context == null) {
            return "";
        }

        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .getVoiceMailAlphaTag();
    }

    public static String getVoiceMailNumber(Call call) {
        if (call == null) {
            return "";
        }

        // The voicemail number is looked up by slot, so the call's subscription id is first mapped
        // to its slot.
        int subId = call.getSubId();
        int slotId = CallUtils.getSlotIdBySubId(subId);

        return MSimTelephonyManager.getDefault().getVoiceMailNumber(slotId);
    }

    /**
     * Returns the detected country ISO in upper case, falling back to the locale's country.
     * @param context context
     * @param locale fallback locale
     * @return country ISO, or null if none is available
     */
    public static String getCurrentCountryIso(Context context,
                                              Locale locale) {
        String countryIso = new CountryDetectorEx(context).getCountryIso();

        if (countryIso != null) {
            // Locale.ENGLISH keeps upper-casing the same under any default locale; with a Turkish
            // default, "i" would otherwise become a dotted capital I.
            countryIso = countryIso.toUpperCase(Locale.ENGLISH);
        } else if (locale != null) {
            // The locale's country may be an empty string; null comes back only when detection
            // fails and no locale is given.
            countryIso = locale.getCountry();
            Log.w(LOG_TAG, "No CountryDetector; falling back to countryIso based on locale: "
                    + countryIso);
        }
        return countryIso;
    }

    public static boolean isRoaming(Context context) {
        if (context == null) {
            return false;
        }
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null context reports not roaming.
        return telephonyManager.isNetworkRoaming();
    }

    public static boolean hasVideoCallSubscription(Context context) {
        // Always true, whatever the context, including null.
        return true;
    }
}
