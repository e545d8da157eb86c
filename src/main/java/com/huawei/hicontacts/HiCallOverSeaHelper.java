package com.huawei.hicontacts;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.FormatExtendCnNumber;
import com.huawei.hicontacts.utils.ContactsUtils;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.meetime.contacts.PhoneNumberUtil;

import java.util.ArrayList;

/**
 * Phone number formatting helpers whose behavior depends on whether the HiCall overseas feature is
 * on.
 */
public class HiCallOverSeaHelper {

    private static final String TAG = HiCallOverSeaHelper.class.getSimpleName();

    public static final String CUSTOM_NUMBER_FLAG = "Custom:";
    private static final String CHINA_COUNTRY_ISO = "CN";
    private static final String EMPTY_STRING = "";

    private HiCallOverSeaHelper() {

    }

    /**
     * Format phoneNumber by PhoneNumberUtils.
     * Compatible with custom phone number rules of
     * Hicall overseas version.
     *
     * @param context
     * @param number phone number
     * @return Compatible formatted phone number
     */
    public static String compatibleFormatPhoneNumber(Context context, String number) {
        // Null or empty input is returned unchanged, so the result may be null.
        if (context == null || TextUtils.isEmpty(number)) {
            Log.warn(TAG, "compatibleFormatPhoneNumber context is null or number is empty");
            return number;
        }

        if (!EmuiFeatureManager.isSupportHiCallOverSeaFeature(context)) {
            // Without the overseas feature, numbers are always formatted as Chinese numbers in
            // E.164, and this may return null for a number that cannot be parsed.
            return PhoneNumberUtils.formatNumberToE164(number, CHINA_COUNTRY_ISO);
        }

        // HiCall overseas uses the customized formatting strategy
        return PhoneNumberUtil.formatNumberCustom(context, number);
    }

    /**
     * Get format phone number with countryIso from contact or callLog.
     *
     * @param context
     * @param number phone number
     * @param countryIso country ISO
     * @return number after formatting
     */
    public static String formatNumberByCallLogCountryIso(Context context, String number,
            String countryIso) {
        // The feature check comes before the argument checks, so with the feature off the number
        // is returned as is, even if it is null.
        if (!EmuiFeatureManager.isSupportHiCallOverSeaFeature(context)) {
            return number;
        }

        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(countryIso)) {
            Log.warn(TAG, "formatNumberByCallLogCountryIso number is null or countryIso is null");
            return number;
        }

        String formattedNumber = PhoneNumberUtils.formatNumberToE164(number, countryIso);

        // When E.164 formatting fails for a Chinese number, the extended Chinese format is used
        // instead of returning an empty result.
        if (TextUtils.isEmpty(formattedNumber) && CHINA_COUNTRY_ISO.equals(countryIso)) {
            return getExpandFormatNumberForCn(number, true);
        }
        return formattedNumber;
    }

    /**
     * format localSearchNumber before online search.
     *
     * @param context
     * @param localSearchNumber localSearchNumber
     * @return formatted localSearchNumber
     */
    public static String formatOnlineSearchNumber(Context context, String localSearchNumber) {
        if (EmuiFeatureManager.isSupportHiCallOverSeaFeature(context)
                && ContactsUtils.isPhoneNumber(localSearchNumber)) {
            // Runs only after isPhoneNumber has already accepted the number, so this check is
            // purely defensive.
            if (TextUtils.isEmpty(localSearchNumber)) {
                Log.warn(TAG, "formatOnlineSearchNumber number is null");
                return localSearchNumber;
            }

            String numberCustom = PhoneNumberUtil.formatNumberCustom(context, localSearchNumber);

            // Falls back to the raw input so that an online search always has something to send.
            if (TextUtils.isEmpty(numberCustom)) {
                Log.warn(TAG, "formatNumebrCustom numberCustom is null");
                return localSearchNumber;
            }

            return numberCustom;
        }

        return localSearchNumber;
    }

    /**
     * format a list of phone numbers
     *
     * @param context
     * @param phoneNumbers phoneNumber list
     * @param searchListSimCountryISO SimCountry ISO in search list
     * @return number list of formatted phone number
     */
    public static ArrayList<String> formatPhoneNumbers(Context context,
            ArrayList<String> phoneNumbers, String searchListSimCountryISO) {
        // A null list, or the feature being off, returns the same list instance rather than a
        // copy.
        if (!EmuiFeatureManager.isSupportHiCallOverSeaFeature(context) || phoneNumbers == null) {
            return phoneNumbers;
        }

        ArrayList<String> formattedNumbers = new ArrayList<String>();
        for (String phoneNumber : phoneNumbers) {
            // if phoneNumber can be parsed by HiCall phone library,consider it can be correct
            if (!TextUtils.isEmpty(PhoneNumberUtil.formatNumberBySelf(phoneNumber))) {
                formattedNumbers.add(phoneNumber);
                continue;
            }

            String phoneNumberCustom = EMPTY_STRING;

            // firstly, if phone number can be formatted by the system phone library,consider it can
            //be correct
            if (!TextUtils.isEmpty(searchListSimCountryISO)) {
                phoneNumberCustom = PhoneNumberUtils.formatNumberToE164(phoneNumber,
                        searchListSimCountryISO);
            }
            // The system E.164 result takes priority over the custom library; it is skipped when
            // no SIM country ISO is given.
            if (!TextUtils.isEmpty(phoneNumberCustom)) {
                formattedNumbers.add(phoneNumberCustom);
                continue;
            }

            // secondly,use customized Library (Hicall self) to format phone number
            phoneNumberCustom = PhoneNumberUtil.formatNumberCustom(context,
                    phoneNumber);
            // Numbers that no strategy can format are left out, so the result may be shorter than
            // the input.
            if (TextUtils.isEmpty(phoneNumberCustom)) {
                Log.warn(TAG, "formatPhoneNumbers formatNumberCustom is empty");
                continue;
            }
            formattedNumbers.add(phoneNumberCustom);
        }

        return formattedNumbers;
    }

    /**
     * format searchNumber before dialer searching contacts.
     *
     * @param context
     * @param number call num
     * @param normalizeNumber normalizeNum
     * @return phone number
     */
    public static String getDialerSearchContactDataNormalized(Context context, String number,
            String normalizeNumber) {
        if (context == null || !EmuiFeatureManager.isSupportHiCallOverSeaFeature(context)) {
            return number;
        }

        // First, search with normalizedNumber in dialer after input
        if (!TextUtils.isEmpty(normalizeNumber)) {
            // An existing normalized number wins over reformatting the raw input.
            return normalizeNumber;
        }

        // Second, format input number with customized library if
        // normalizedNumber is null and search again
        String formatedNumber = PhoneNumberUtil.formatNumberCustom(context, number);

        if (!TextUtils.isEmpty(formatedNumber)) {
            return formatedNumber;
        }

        return number;
    }

    public static String getExpandFormatNumberForCn(String number, boolean onlySeparateMobile) {
        return FormatExtendCnNumber.getExpandFormatNumberForCn(number, onlySeparateMobile);
    }

    /**
     * Get format phone number for display.
     *
     * @param context
     * @param phoneNumber short contact phone number
     * @return phone number after formatting
     */
    public static String getShowFormatNumber(Context context, String phoneNumber) {
        // The default format uses the device's current country, and is also the fallback when the
        // number has no country of its own.
        if (context == null) {
            return phoneNumber;
        }

        String currentCountryIso = ContactsUtils.getCurrentCountryIso(context);
        String formatNumber = ContactsUtils.getFormatNumber(phoneNumber,
                currentCountryIso);

        if (!EmuiFeatureManager.isSupportHiCallOverSeaFeature(context)) {
            return formatNumber;
        }

        // extract countryISO from the number before formatting phone number
        String countryISO = PhoneNumberUtil.getCountryIsoFromDbNumberHw(phoneNumber);
        if (TextUtils.isEmpty(countryISO)) {
            Log.warn(TAG, "getShowFormatNumber countryIso is empty");
            return formatNumber;
        }

        return ContactsUtils.getFormatNumber(phoneNumber, countryISO);
    }

    /**
     * format Number in contact view
     *
     * @param context
     * @param callNum call num
     * @param normalizeNumber normalizeNum
     * @return phone number
     */
    public static String getViewDataNormalizedNumber(Context context, String callNum,
            String normalizeNumber) {
        if (!EmuiFeatureManager.isSupportHiCallOverSeaFeature(context)) {
            return callNum;
        }

        if (!TextUtils.isEmpty(normalizeNumber)) {
            // Strips the "Custom:" marker wherever it occurs, not only at the start.
            return normalizeNumber.replace(CUSTOM_NUMBER_FLAG, EMPTY_STRING);
        }

        // customized numbers in overseas HiCall can be obtained by customized library
        return PhoneNumberUtil.formatNumberCustom(context, callNum);
    }

    /**
     * remove prefix(Custom) added to phoneNumber
     *
     * @param phoneNumberCustom phone number which may contain prefix(Custom)
     * @return phone number
     */
    public static String removeCustomNumberFlag(String phoneNumberCustom) {
        // Null input yields "" rather than null.
        if (TextUtils.isEmpty(phoneNumberCustom)) {
            return EMPTY_STRING;
        }
        return phoneNumberCustom.replace(CUSTOM_NUMBER_FLAG, EMPTY_STRING);
    }
}
