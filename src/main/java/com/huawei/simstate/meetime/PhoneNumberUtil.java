/*
 * Turns a phone number into E.164 form by trying one country after another until formatting
 * succeeds. formatNumberCustom drives the search: first the country implied by the number itself
 * (through formatNumberBySelf), then the SIM country or countries, then the logged-in account's
 * country, then a country derived from the registered number. Each step runs only while the result
 * is still empty. TextUtils.isEmpty treats a null result from PhoneNumberUtils.formatNumberToE164
 * as empty, so a failed attempt hands over to the next step. A China-specific expansion is the
 * last resort, used only when the number has no country of its own, no SIM is roaming and a China
 * SIM is present.
 */
package com.huawei.simstate.meetime;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.huawei.contacts.standardlib.hicall.model.LoginStatus;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.FormatExtendCnNumber;
import com.huawei.meetime.vendor.api.telephony.CallerInfoApi;
import com.huawei.simstate.SimFactoryManager;

import java.util.Locale;

public class PhoneNumberUtil {
    private static final String TAG = "PhoneNumberUtil";

    private static final String DEFAULT_STRING = "";

    private static final String CHINA_COUNTRY_ISO = "CN";

    private PhoneNumberUtil() {
    }

    /**
     * Returns "" when no SIM is present. When exactly one SIM is present, only that slot's country
     * is used.
     */
    private static String formatDualSimNumber(Context context, String formatNum) {
        String formatPhoneNum = DEFAULT_STRING;
        boolean isSimAvailable1 = SimFactoryManager.isSIM1CardPresent(context);
        boolean isSimAvailable2 = SimFactoryManager.isSIM2CardPresent(context);
        if (isSimAvailable1 && isSimAvailable2) {
            // Any default-slot value other than 0 makes slot 1 the first SIM.
            int defaultSlot = SimFactoryManager.getDefaultSimcard(context);
            // The default slot's country is tried first, the other slot's second.
            String isoFirstSim = getSimCountryIso(context, defaultSlot == 0 ? 0 : 1);
            String isoSecondSim = getSimCountryIso(context, defaultSlot == 0 ? 1 : 0);
            // CN is tried ahead of both slots whenever either SIM reports it. For example, default
            // slot 1 reporting "US" with slot 0 reporting "CN" tries CN, then US, and skips the
            // second slot because it is CN.
            if (CHINA_COUNTRY_ISO.equals(isoFirstSim) || CHINA_COUNTRY_ISO.equals(isoSecondSim)) {
                formatPhoneNum = PhoneNumberUtils.formatNumberToE164(formatNum, CHINA_COUNTRY_ISO);
            }
            if (TextUtils.isEmpty(formatPhoneNum) && !CHINA_COUNTRY_ISO.equals(isoFirstSim) &&
                    !TextUtils.isEmpty(isoFirstSim)) {
                formatPhoneNum = PhoneNumberUtils.formatNumberToE164(formatNum, isoFirstSim);
            }
            if (TextUtils.isEmpty(formatPhoneNum) && !CHINA_COUNTRY_ISO.equals(isoSecondSim) &&
                    !TextUtils.isEmpty(isoSecondSim)) {
                formatPhoneNum = PhoneNumberUtils.formatNumberToE164(formatNum, isoSecondSim);
            }
        } else {
            if (isSimAvailable1) {
                String isoFirstSim = getSimCountryIso(context, 0);
                if (!TextUtils.isEmpty(isoFirstSim)) {
                    formatPhoneNum = PhoneNumberUtils.formatNumberToE164(formatNum, isoFirstSim);
                }
            }
            if (isSimAvailable2) {
                String isoSecondSim = getSimCountryIso(context, 1);
                if (!TextUtils.isEmpty(isoSecondSim)) {
                    formatPhoneNum = PhoneNumberUtils.formatNumberToE164(formatNum, isoSecondSim);
                }
            }
        }
        return formatPhoneNum;
    }

    /**
     * Uses only the number itself: its country comes from the caller-info lookup. A CN number that
     * E.164 cannot format falls back to the expanded Chinese form with the flag set to true.
     * Returns "" for empty input or when no country is found.
     */
    public static String formatNumberBySelf(String formatNum) {
        if (TextUtils.isEmpty(formatNum)) {
            return DEFAULT_STRING;
        }
        String formatNumResult = DEFAULT_STRING;
        String numCountryIso = getCountryIsoFromDbNumberHw(formatNum);
        if (!TextUtils.isEmpty(numCountryIso)) {
            formatNumResult = PhoneNumberUtils.formatNumberToE164(formatNum, numCountryIso);
        }
        if (TextUtils.isEmpty(formatNumResult) && CHINA_COUNTRY_ISO.equals(numCountryIso)) {
            formatNumResult = FormatExtendCnNumber.getExpandFormatNumberForCn(formatNum, true);
        }
        return formatNumResult;
    }

    public static String formatNumberCustom(Context context, String formatNum) {
        if (context == null || TextUtils.isEmpty(formatNum)) {
            return DEFAULT_STRING;
        }
        String formatPhoneNum = formatNumberBySelf(formatNum);
        if (!TextUtils.isEmpty(formatPhoneNum)) {
            return formatPhoneNum;
        }
        // A single-SIM device reads only slot 0's country.
        if (SimFactoryManager.isDualSim()) {
            formatPhoneNum = formatDualSimNumber(context, formatNum);
        } else {
            String isoSim = getSimCountryIso(context, 0);
            if (!TextUtils.isEmpty(isoSim)) {
                formatPhoneNum = PhoneNumberUtils.formatNumberToE164(formatNum, isoSim);
            }
        }
        if (TextUtils.isEmpty(formatPhoneNum) &&
                !TextUtils.isEmpty(LoginStatus.Companion.getInstance().getCountryIso())) {
            formatPhoneNum = PhoneNumberUtils
                    .formatNumberToE164(formatNum, LoginStatus.Companion.getInstance().getCountryIso());
        }
        // Runs only when the account has no country. A country derived from the registered number
        // is stored back into LoginStatus, so later calls use it in the step above instead.
        if (TextUtils.isEmpty(formatPhoneNum) &&
                TextUtils.isEmpty(LoginStatus.Companion.getInstance().getCountryIso())) {
            String countryIso = getCountryIsoFromDbNumberHw(LoginStatus.Companion.getInstance()
                    .getRegisterNumber());
            if (!TextUtils.isEmpty(countryIso)) {
                LoginStatus.Companion.getInstance().setCountryIso(countryIso);
                formatPhoneNum = PhoneNumberUtils.formatNumberToE164(formatNum, countryIso);
            }
        }
        if (TextUtils.isEmpty(formatPhoneNum)) {
            // When the number carries its own country or a SIM is roaming, the China expansion is
            // skipped. Otherwise it is applied only when SimFactoryManager reports a China SIM.
            if (!TextUtils.isEmpty(getCountryIsoFromDbNumberHw(formatNum)) || isPhoneNetworkRoamging(context)) {
                Log.info(TAG, "formatNumberCustom by Expand : " +
                        "number has country iso or The device is in the roaming state. return");
                // formatNumberToE164 returns null when it cannot format, so this guard returns ""
                // instead of null.
                return formatPhoneNum != null ? formatPhoneNum : DEFAULT_STRING;
            } else if (SimFactoryManager.hasChinaSimCard(context)) {
                formatPhoneNum = FormatExtendCnNumber.getExpandFormatNumberForCn(formatNum, false);
            }
        }
        return formatPhoneNum;
    }

    /**
     * Empty input returns "" without a lookup; a new CallerInfoApi is created for each call.
     */
    public static String getCountryIsoFromDbNumberHw(String number) {
        if (TextUtils.isEmpty(number)) {
            return DEFAULT_STRING;
        }
        return CallerInfoApi.create().getCountryIsoFromDbNumber(number);
    }

    /**
     * Upper-casing with Locale.ROOT makes the comparison with "CN" independent of the device
     * locale. A null country stays null, and callers treat it as empty.
     */
    private static String getSimCountryIso(Context context, int slotId) {
        String countryIso = SimFactoryManager.getSimCountryIso(context, slotId);
        if (countryIso != null) {
            countryIso = countryIso.toUpperCase(Locale.ROOT);
        }
        return countryIso;
    }

    /**
     * With dual SIM, the result is true if any present SIM is roaming, and an absent slot counts
     * as not roaming. A single-SIM device queries slot 0 without a presence check.
     */
    private static boolean isPhoneNetworkRoamging(Context context) {
        boolean result = false;
        if (SimFactoryManager.isDualSim()) {
            boolean roaming1 = false;
            boolean roaming2 = false;
            if (SimFactoryManager.isSIM1CardPresent(context)) {
                roaming1 = SimFactoryManager.isNetworkRoaming(context, 0);
            }
            if (SimFactoryManager.isSIM2CardPresent(context)) {
                roaming2 = SimFactoryManager.isNetworkRoaming(context, 1);
            }
            if (roaming1 || roaming2) {
                result = true;
            }
        } else {
            result = SimFactoryManager.isNetworkRoaming(context, 0);
        }
        return result;
    }
}
