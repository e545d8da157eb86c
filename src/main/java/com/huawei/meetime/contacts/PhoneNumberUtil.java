package com.huawei.meetime.contacts;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SystemPropertiesF;
import com.huawei.base.utils.SystemPropertiesUtil;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.login.SimUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.api.telephony.CallerInfoApi;
import com.huawei.simstate.SimFactoryManager;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Phone number util.
 *
 */
public class PhoneNumberUtil {
    /**
     * Static helpers that normalise phone numbers to E.164, trying the number's own country iso
     * first, then the sims' country iso, then saved values, and last a fixed expansion for Chinese
     * mobile numbers.
     */
    private static final String TAG = "PhoneNumberUtil";

    private static final String CHINA_COUNTRY_ISO = "CN";

    private static final String CHINESE_NUMBER_PREFIX = "+86";

    /**
     * Read once at class load; the Chinese expansion in getExpandFormatNumberForCn returns empty
     * unless this product region property equals "CN", ignoring case.
     */
    private static final boolean IS_CHINA_AREA = CHINA_COUNTRY_ISO.equalsIgnoreCase(
            SystemPropertiesF.get("ro.product.locale.region", ""));

    /**
     * Length of a Chinese mobile number without prefix; an expanded number is always "+86" plus
     * these 11 digits.
     */
    private static final int CHINESE_NUMBER_NUM = 11;

    private PhoneNumberUtil() {
    }

    /**
     * Returns an empty string when no present sim yields a country iso that formats the number;
     * callers treat empty as "not formatted".
     */
    private static String formatDualSimNumber(Context context, String number) {
        String tempFormattedNumber = "";
        String chinaStr = "CN";
        boolean isSim1State = SimUtils.isSimCardPresentState(context, 0);
        boolean isSim2State = SimUtils.isSimCardPresentState(context, 1);

        // With both sims present, a "CN" iso on either sim wins over the default sim; otherwise
        // the default sim's iso is tried before the other one.
        if (isSim1State && isSim2State) {
            String firstDefaultCountryIso = null;
            String secondDefaultCountryIso = null;
            // slot id of the default sim
            int defaultSim = SimUtils.getDefaultSimCardSlotId(context);

            // Any slot id other than 0 makes slot 1 the first choice.
            if (defaultSim == 0) {
                firstDefaultCountryIso = SimUtils.getSimCountryIso(context, 0);
                secondDefaultCountryIso = SimUtils.getSimCountryIso(context, 1);
            } else {
                firstDefaultCountryIso = SimUtils.getSimCountryIso(context, 1);
                secondDefaultCountryIso = SimUtils.getSimCountryIso(context, 0);
            }

            // if either sim's country iso is CN , then format number by "CN"
            if (chinaStr.equals(firstDefaultCountryIso) || chinaStr.equals(secondDefaultCountryIso)) {
                tempFormattedNumber = PhoneNumberUtils.formatNumberToE164(number, chinaStr);
            }

            // if less one country iso of sim is not CN and not empty,format number by this
            // countryIso,and first use default sim
            if (TextUtils.isEmpty(tempFormattedNumber)
                    && !chinaStr.equals(firstDefaultCountryIso)
                    && !TextUtils.isEmpty(firstDefaultCountryIso)) {
                tempFormattedNumber = PhoneNumberUtils.formatNumberToE164(number, firstDefaultCountryIso);
            }

            // if less one country iso of sim is not CN and not empty,format number by this
            // countryIso,and then use not default sim
            if (TextUtils.isEmpty(tempFormattedNumber)
                    && !chinaStr.equals(secondDefaultCountryIso)
                    && !TextUtils.isEmpty(secondDefaultCountryIso)) {
                tempFormattedNumber = PhoneNumberUtils.formatNumberToE164(number, secondDefaultCountryIso);
            }
        } else if (isSim1State) {
            String simCountryIso = SimUtils.getSimCountryIso(context, 0);
            //no null pointer, isempty true when null
            if (!TextUtils.isEmpty(simCountryIso)) {
                tempFormattedNumber = PhoneNumberUtils.formatNumberToE164(number, simCountryIso);
            }
        } else if (isSim2State) {
            String simCountryIso = SimUtils.getSimCountryIso(context, 1);
            //no null pointer, isempty true when null
            if (!TextUtils.isEmpty(simCountryIso)) {
                tempFormattedNumber = PhoneNumberUtils.formatNumberToE164(number, simCountryIso);
            }
        } else {
            LogUtils.info(TAG, "no valid sim");
        }
        return tempFormattedNumber;
    }

    /**
     * Format account number to E164, falling back to the CN expansion rules.
     *
     * @param context context
     * @param originalNumber original number
     * @return formatted phone number
     */
    public static String formatHwAccountNumber(Context context, String originalNumber) {
        // Both empty input and a null context give an empty result, never null from this check.
        if (TextUtils.isEmpty(originalNumber) || context == null) {
            return "";
        }
        String countryIso = getCountryIsoFromDbNumberHw(originalNumber);
        // With no iso known for the number, "CN" is assumed, so a bare national number is read as
        // Chinese.
        String formattedNumber = PhoneNumberUtils.formatNumberToE164(originalNumber,
                TextUtils.isEmpty(countryIso) ? CHINA_COUNTRY_ISO : countryIso);
        if (TextUtils.isEmpty(formattedNumber)) {
            // Only an unknown iso or "CN" falls back to the expansion; an empty iso expects a bare
            // 11 digit number, "CN" expects a +86 or 0086 prefix.
            if (TextUtils.isEmpty(countryIso)) {
                // if countryIso is empty, the number may be a CN mobile number without +86.
                formattedNumber = getExpandFormatNumberForCn(originalNumber, false);
            } else if (CHINA_COUNTRY_ISO.equals(countryIso)) {
                formattedNumber = getExpandFormatNumberForCn(originalNumber, true);
            } else {
                LogUtils.info(TAG, "number has other countryIso, no need getExpandFormatNumber");
            }
        }
        return formattedNumber;
    }

    /**
     * Format number by the country iso found for the number itself.
     *
     * @param number original number
     * @return formatted number, empty if it could not be formatted.
     */
    public static String formatNumberBySelf(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        String formattedNumber = "";
        String countryIso = getCountryIsoFromDbNumberHw(number);
        if (!TextUtils.isEmpty(countryIso)) {
            formattedNumber = PhoneNumberUtils.formatNumberToE164(number, countryIso);
        }

        // Reached both when the iso is empty and when formatting failed; getExpandFormatNumber
        // returns empty for an empty iso.
        if (TextUtils.isEmpty(formattedNumber)) {
            if (CHINA_COUNTRY_ISO.equals(countryIso)) {
                formattedNumber = getExpandFormatNumberForCn(number, true);
            } else {
                formattedNumber = getExpandFormatNumber(number, countryIso);
            }
        }
        return formattedNumber;
    }

    /**
     * For "CI", "MA" and "PH" the number is accepted as is after stripping spaces and dashes, e.g.
     * "0612-345 678" becomes "0612345678"; every other iso gives an empty string.
     */
    private static String getExpandFormatNumber(String originalNumber, String countryIso) {
        if (!TextUtils.isEmpty(countryIso)) {
            switch (countryIso) {
                case "CI":
                case "MA":
                case "PH":
                    return removeDashesAndBlanks(originalNumber);
                default:
                    break;
            }
        }
        return "";
    }

    /**
     * Format number to E164 using the number's own country iso, the sims'
     * country iso and the saved country iso, in this order.
     *
     * @param context context
     * @param number original number
     * @return formatted Number.
     */
    public static String formatNumberCustom(Context context, String number) {
        String tempFormattedNumber = "";
        if (context == null || TextUtils.isEmpty(number)) {
            return tempFormattedNumber;
        }

        //format by self rules
        tempFormattedNumber = formatNumberBySelf(number);
        //if customed Rules can formatNumberBySelf it return;
        if (!TextUtils.isEmpty(tempFormattedNumber)) {
            return tempFormattedNumber;
        }

        if (SimUtils.isDualSim(context)) {
            tempFormattedNumber = formatDualSimNumber(context, number);
        } else {
            String subId1CountryIso = SimUtils.getSimCountryIso(context, 0);
            if (!TextUtils.isEmpty(subId1CountryIso)) {
                tempFormattedNumber = PhoneNumberUtils.formatNumberToE164(number, subId1CountryIso);
            }
        }

        String countryIsoSp = SharedPreferencesUtils.getPhoneNumberCountryIso(context);
        if (TextUtils.isEmpty(tempFormattedNumber) && !TextUtils.isEmpty(countryIsoSp)) {
            tempFormattedNumber = PhoneNumberUtils.formatNumberToE164(number, countryIsoSp);
        }

        // Only when no iso has been saved is it derived from the saved own phone number; the
        // derived iso is then stored in both places so later calls take the branch above.
        if (TextUtils.isEmpty(tempFormattedNumber) && TextUtils.isEmpty(countryIsoSp)) {
            String phoneNumberSp = SharedPreferencesUtils.getPhoneNumber(context);
            if (!TextUtils.isEmpty(phoneNumberSp)) {
                String tmpCountryIso = getCountryIsoFromDbNumberHw(phoneNumberSp);
                if (!TextUtils.isEmpty(tmpCountryIso)) {
                    SharedPreferencesUtils.putPhoneNumberCountryIso(context, tmpCountryIso);
                    LoginUtils.savePhoneNumberCountryIso(context, tmpCountryIso);
                    tempFormattedNumber = PhoneNumberUtils.formatNumberToE164(number, tmpCountryIso);
                }
            }
        }

        if (TextUtils.isEmpty(tempFormattedNumber)) {
            String numberCountryIso = getCountryIsoFromDbNumberHw(number);
            // No Chinese expansion is guessed when the number has a known iso or the device is
            // roaming, since a bare 11 digit number may then not be Chinese.
            if (!TextUtils.isEmpty(numberCountryIso) || isPhoneNetworkRoamging(context)) {
                LogUtils.info(TAG, "formatNumberCustom by Expand : number has country iso "
                        + "or The device is in the roaming state. return");
                return "";
            }
            if (hasChinaSimCard(context)) {
                // if countryIso is empty, the number may be a CN mobile number without +86.
                tempFormattedNumber = getExpandFormatNumberForCn(number, false);
            }
        }
        // formatNumberToE164 may return null, so null is turned into an empty string here.
        return tempFormattedNumber == null ? "" : tempFormattedNumber;
    }

    /**
     * Get the country iso of a number.
     *
     * @param rawNumber rawNumber
     * @return country iso, empty if not available
     */
    public static String getCountryIsoFromDbNumber(String rawNumber) {
        // Off Huawei phones no lookup is made and the iso is always empty.
        if (SystemPropertiesUtil.isHwPhone()) {
            return CallerInfoApi.create().getCountryIsoFromDbNumber(rawNumber);
        } else {
            return "";
        }
    }

    /**
     * getCountryIsoFromDbNumberHw
     *
     * @param rawNumber rawNumber
     * @return country iso of the number, empty if the number is empty
     */
    public static String getCountryIsoFromDbNumberHw(String rawNumber) {
        if (TextUtils.isEmpty(rawNumber)) {
            return "";
        }
        return getCountryIsoFromDbNumber(rawNumber);
    }

    /**
     * add country iso prefix to mobile number when formatting number failed.
     *
     * @param originalNumber original number.
     * @param isHwSim true if the number is expected to carry the +86 or 0086 prefix.
     * @return formatted string
     */
    public static String getExpandFormatNumberForCn(String originalNumber, boolean isHwSim) {
        // Also empty when the product region is not "CN", whatever the number.
        if (TextUtils.isEmpty(originalNumber) || !IS_CHINA_AREA) {
            LogUtils.info(TAG, "getExpandFormatNumberForCn : number is empty or is not ChinaArea");
            return "";
        }
        // Formats as a Chinese number first, then strips spaces and dashes so the pattern check
        // sees digits and an optional prefix only.
        String simpleNumber = removeDashesAndBlanks(
                PhoneNumberUtils.formatNumber(originalNumber, CHINA_COUNTRY_ISO));
        if (!isExpandCnNumber(simpleNumber, isHwSim)) {
            LogUtils.info(TAG, "getExpandFormatNumberForCn : is not cn number");
            return "";
        }
        String expandedNumber;
        // The pattern has already guaranteed the tail is 11 digits, so "0086" plus "13812345678"
        // becomes "+8613812345678"; a number already starting with "+86" is kept as is.
        if (isHwSim) {
            expandedNumber = simpleNumber.startsWith(CHINESE_NUMBER_PREFIX)
                    ? simpleNumber
                    : (CHINESE_NUMBER_PREFIX
                    + simpleNumber.substring(simpleNumber.length() - CHINESE_NUMBER_NUM));
        } else {
            // Here the pattern guarantees exactly 11 digits starting with 1, e.g. "13812345678"
            // becomes "+8613812345678".
            expandedNumber = CHINESE_NUMBER_PREFIX + simpleNumber;
        }
        return expandedNumber;
    }

    /**
     * True if the default sim or the other present sim reports "CN"; on single sim devices only
     * slot 0 is checked.
     */
    private static boolean hasChinaSimCard(Context context) {
        String firstDefaultCountryIso = null;
        String secondDefaultCountryIso = null;
        if (SimUtils.isDualSim(context)) {
            boolean isSim1State = SimUtils.isSimCardPresentState(context, 0);
            boolean isSim2State = SimUtils.isSimCardPresentState(context, 1);
            if (isSim1State && isSim2State) {
                int defaultSim = SimUtils.getDefaultSimCardSlotId(context);
                if (defaultSim == 0) {
                    firstDefaultCountryIso = SimUtils.getSimCountryIso(context, 0);
                    secondDefaultCountryIso = SimUtils.getSimCountryIso(context, 1);
                } else {
                    firstDefaultCountryIso = SimUtils.getSimCountryIso(context, 1);
                    secondDefaultCountryIso = SimUtils.getSimCountryIso(context, 0);
                }
            } else if (isSim1State) {
                firstDefaultCountryIso = SimUtils.getSimCountryIso(context, 0);
            } else if (isSim2State) {
                firstDefaultCountryIso = SimUtils.getSimCountryIso(context, 1);
            } else {
                LogUtils.info(TAG, "no valid sim");
            }
        } else {
            firstDefaultCountryIso = SimUtils.getSimCountryIso(context, 0);
        }
        return CHINA_COUNTRY_ISO.equals(firstDefaultCountryIso)
                || CHINA_COUNTRY_ISO.equals(secondDefaultCountryIso);
    }

    /**
     * A number counts as custom only when it has no name and cannot be formatted from its own
     * country iso.
     */
    public static boolean isCustomNumber(String number, String name) {
        if (!TextUtils.isEmpty(name)) {
            return false;
        }
        String formattedNumber = formatNumberBySelf(number);
        if (!TextUtils.isEmpty(formattedNumber)) {
            return false;
        }
        return true;
    }

    private static boolean isExpandCnNumber(String cnNumber, boolean isHwSim) {
        if (TextUtils.isEmpty(cnNumber)) {
            return false;
        }
        Pattern p;
        if (isHwSim) {
            // Requires a "+86" or "0086" prefix followed by exactly 11 digits starting with 1; any
            // other text fails because matches() covers the whole string.
            p = Pattern.compile("((\\+86)|(0086))1\\d{10}");
        } else {
            p = Pattern.compile("1\\d{10}");
        }
        Matcher m = p.matcher(cnNumber);
        return m.matches();
    }

    public static boolean isMobileCn(String cnNumber) {
        if (TextUtils.isEmpty(cnNumber)) {
            return false;
        }
        // Accepts an optional "+", "+86" or "86" prefix and single spaces between the 3-4-4 digit
        // groups, e.g. "+86 138 1234 5678".
        Pattern p = Pattern.compile("(\\+|(\\+86)|(86))?\\s?1\\d{2}\\s?\\d{4}\\s?\\d{4}");
        Matcher m = p.matcher(cnNumber);
        return m.matches();
    }

    /**
     * The device is in the roaming state.
     *
     * @param context context
     * @return true if roaming state, otherwise false.
     */
    public static boolean isPhoneNetworkRoamging(Context context) {
        boolean roamging = false;
        // On dual sim devices either present sim roaming counts as roaming; an absent sim is never
        // queried.
        if (SimFactoryManager.isDualSim()) {
            boolean roaming0 = false;
            boolean roaming1 = false;
            if (SimFactoryManager.isSIM1CardPresent(context)) {
                roaming0 = SimFactoryManager.isNetworkRoaming(context, 0);
            }
            if (SimFactoryManager.isSIM2CardPresent(context)) {
                roaming1 = SimFactoryManager.isNetworkRoaming(context, 1);
            }
            if (roaming0 || roaming1) {
                roamging = true;
            } else {
                roamging = false;
            }
        } else {
            roamging = SimFactoryManager.isNetworkRoaming(context, 0);
        }
        return roamging;
    }

    /**
     * Remove dashes and blanks between numbers.
     *
     * @param rawNumber number with dashes and blanks.
     * @return number without dashes and blanks.
     */
    public static String removeDashesAndBlanks(String rawNumber) {
        // Removes only plain spaces and '-'; other separators such as parentheses or dots are
        // kept.
        if (TextUtils.isEmpty(rawNumber)) {
            return "";
        }
        StringBuilder strBuilder = new StringBuilder();
        int len = rawNumber.length();
        for (int i = 0; i < len; i++) {
            char chr = rawNumber.charAt(i);
            if (chr == ' ' || chr == '-') {
                continue;
            }
            strBuilder.append(chr);
        }
        return strBuilder.toString();
    }

    /**
     * Format number by the given country iso.
     *
     * @param number the number
     * @param countryIso the country iso
     * @return the formatted number, or the original number if it could not be formatted
     */
    public static String getFormatNumber(String number, String countryIso) {
        // Numbers with ',' or ';' are returned unchanged, as are empty inputs or an empty iso; the
        // input is returned whenever formatting yields nothing.
        if (TextUtils.isEmpty(countryIso)
                || TextUtils.isEmpty(number)
                || number.contains(",")
                || number.contains(";")) {
            return number;
        }

        final String strippedNumber = removeDashesAndBlanks(number);
        //if strippedNumber Empty format number also Empty
        if (!TextUtils.isEmpty(strippedNumber)) {
            final String formatNumber = PhoneNumberUtils.formatNumber(strippedNumber, countryIso);
            if (!TextUtils.isEmpty(formatNumber)) {
                return formatNumber;
            }
        }
        return number;
    }

    public static String getFormatNumber(String originalNumber) {
        if (TextUtils.isEmpty(originalNumber)) {
            return "";
        }
        String countryIso = getCountryIsoFromDbNumberHw(originalNumber);
        // Falls back to the device locale's country when the number has no iso of its own.
        if (TextUtils.isEmpty(countryIso)) {
            countryIso = Locale.getDefault().getCountry();
        }
        return getFormatNumber(originalNumber, countryIso);
    }
}
