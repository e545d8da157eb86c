package com.huawei.contacts.dialpadfeature.dialpad.util;


import com.huawei.hicontacts.utils.EmuiFeatureManager;
import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.FormatExtendCnNumber;
import com.huawei.simstate.meetime.PhoneNumberUtil;

/**
 * Described: The HiCall overseas feature auxiliary class
 *
 */
public class HiCallOverSeaHelper {

    private static final String TAG = HiCallOverSeaHelper.class.getSimpleName();

    /**
     * Format the number to E164 using the country iso of the call log
     *
     * @param context context context
     * @param dialString The number to be reformatted
     * @param countryIso The iso code of the country
     * @return Formatted telephone number
     */
    public static String formatNumberByCallLogCountryIso(final Context context,
                                                         String dialString, String countryIso) {
        // With the overseas feature off, the input comes back unchanged, even when it is empty or
        // the ISO is missing.
        if (!EmuiFeatureManager.isSupportHiCallOverSeaFeature(context)) {
            return dialString;
        }
        if (TextUtils.isEmpty(dialString) || TextUtils.isEmpty(countryIso)) {
            Log.warn(TAG, "formatNumberByCallLogCountryIso number is null "
                    + "or countryIso is null");
            return dialString;
        }
        // The platform returns null when the number cannot be parsed for that country, so the
        // result may be empty here.
        String formatNumber = PhoneNumberUtils.formatNumberToE164(dialString,
                countryIso);
        // Only for "CN" is a second attempt made with the expanded Chinese format; other countries
        // pass a null or empty result straight through.
        if (TextUtils.isEmpty(formatNumber) && "CN".equals(countryIso)) {
            formatNumber = FormatExtendCnNumber
                    .getExpandFormatNumberForCn(dialString, true);
        }
        return formatNumber;
    }

    /**
     * get the normalized number calllog if intl dialpad.
     *
     * @param contxt contxt contxt
     * @param number number
     * @param normalizedNumber normalizedNumber
     * @return real normalized number
     */
    public static String getNormalizedNumber(Context contxt, String number,
                                             String normalizedNumber) {
        // An existing normalized value is always kept; a replacement is computed only when the
        // feature is on and the stored value is empty.
        if (EmuiFeatureManager.isSupportHiCallOverSeaFeature(contxt)) {
            if (TextUtils.isEmpty(normalizedNumber)) {
                normalizedNumber = PhoneNumberUtil.formatNumberCustom(contxt,
                        number);
            }
        }
        return normalizedNumber;
    }
}
