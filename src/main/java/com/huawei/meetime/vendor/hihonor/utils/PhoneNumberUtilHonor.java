/*
 * Implements PhoneNumberUtilApi with parsing, formatting and geocoding helpers built on the
 * PhoneNumberUtilEx family. getDescription and getGeoCodeLocationFor both parse a number against a
 * country code and ask the offline geocoder for a place description. On failure the first returns
 * null and the second returns an empty string. getFormatNumber feeds characters into an
 * as-you-type formatter, while phoneNumberFormattingTextWatcher hands a formatter to callers.
 */
package com.huawei.meetime.vendor.hihonor.utils;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.hihonor.android.i18n.phonenumbers.AsYouTypeFormatterEx;
import com.hihonor.android.i18n.phonenumbers.NumberParseExceptionEx;
import com.hihonor.android.i18n.phonenumbers.PhoneNumberUtilEx;
import com.hihonor.android.i18n.phonenumbers.PhonenumberEx;
import com.hihonor.android.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoderEx;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.phonenumbers.AsYouTypeFormatterApi;
import com.huawei.meetime.vendor.api.utils.PhoneNumberUtilApi;
import com.huawei.meetime.vendor.hihonor.phonenumbers.AsYouTypeFormatterHonor;

import java.util.Locale;

/**
 * phone number util
 */
@ApiDefine(uri = PhoneNumberUtilApi.class)
@Singleton
public class PhoneNumberUtilHonor implements PhoneNumberUtilApi {
    private static final String TAG = "PhoneNumberUtilHonor";
    /**
     * Caps how many characters getFormatNumber reads; longer input is cut to its first 256
     * characters before formatting.
     */
    private static final int MAX_NUMBER_LENGTH = 256;
    public static final String DEFAULT_LOCATION = "";
    private static final boolean IS_VDBG = false;

    @Override
    public String getDescription(String number, Locale locale, String defCountryIso) {
        PhonenumberEx.PhoneNumberEx num = null;
        PhoneNumberUtilEx phoneUtil = PhoneNumberUtilEx.getInstance();
        PhoneNumberOfflineGeocoderEx geocoder = PhoneNumberOfflineGeocoderEx.getInstance();
        try {
            LogUtils.verbose(TAG, "parsing '" + LogUtils.toLogSafePhoneNumber(number)
                    + "' for countryIso '" + LogUtils.toLogSafeString(defCountryIso) + "'...");
            num = phoneUtil.parse(number, defCountryIso);
        } catch (NumberParseExceptionEx e) {
            LogUtils.verbose(TAG, "getGeoDescription: NumberParseException for incoming number '"
                    + LogUtils.toLogSafePhoneNumber(number) + "'");
        }

        // A parse failure is only logged and leaves num null, so the method returns null instead
        // of throwing.
        if (num != null) {
            String description = geocoder.getDescriptionForNumber(num, locale);
            LogUtils.verbose(TAG, "- got description: '"
                    + LogUtils.toLogSafeString(description) + "'");
            return description;
        }
        return null;
    }

    @Override
    public String getFormatNumber(Context context, String number, String simCountryIso) {
        // A null context or empty number returns the input as is, so null stays null and "" stays
        // "".
        if (context == null || TextUtils.isEmpty(number)) {
            return number;
        }
        String formatNumber = null;
        PhoneNumberUtilEx instance = PhoneNumberUtilEx.getInstance();
        AsYouTypeFormatterEx asYouTypeFormatter = instance.getAsYouTypeFormatter(simCountryIso);
        int nLen = number.length();
        if (nLen > MAX_NUMBER_LENGTH) {
            number = number.substring(0, MAX_NUMBER_LENGTH);
            nLen = MAX_NUMBER_LENGTH;
        }
        char c = 0;
        // Each kept character is held in c and the previous one is fed to the formatter, so the
        // last one is fed only in the return. For "12-34" the loop inputs 1, 2 and 3, skips '-',
        // and the return inputs 4.
        for (int i = 0; i < nLen; i++) {
            char temp = number.charAt(i);
            if (!PhoneNumberUtils.isNonSeparator(temp)) {
                continue;
            }
            if (c != 0) {
                formatNumber = asYouTypeFormatter.inputDigit(c);
            }
            c = temp;
        }
        // If no character survives, c is still 0 and formatNumber is still null, so input made
        // only of separators returns null.
        return (c != 0 ? asYouTypeFormatter.inputDigit(c) : formatNumber);
    }

    @Override
    public String getGeoCodeLocationForWithDefault(Context context, String number, String simCountryIso, String defaultInfo) {
        return "";
    }

    @Override
    public String getGeoCodeLocationFor(Context context, String number, String simCountryIso) {
        if (TextUtils.isEmpty(number) || context == null) {
            return "";
        }
        PhoneNumberOfflineGeocoderEx geocoder = PhoneNumberOfflineGeocoderEx.getInstance();
        PhoneNumberUtilEx phoneUtil = PhoneNumberUtilEx.getInstance();
        try {
            PhonenumberEx.PhoneNumberEx phoneNumber = phoneUtil.parse(number, simCountryIso);
            // The display locale comes from the context's configuration. A null locale gives "",
            // just as empty input, a null context or an unparseable number do.
            Locale locale = context.getResources().getConfiguration().locale;
            if (locale == null) {
                return "";
            }
            return geocoder.getDescriptionForNumber(phoneNumber, locale);
        } catch (NumberParseExceptionEx e) {
            return "";
        }
    }

    @Override
    public AsYouTypeFormatterApi phoneNumberFormattingTextWatcher(String countryCode) {
        // A null country code throws IllegalArgumentException before any formatter is created.
        if (countryCode == null) {
            throw new IllegalArgumentException();
        }
        PhoneNumberUtilEx util = PhoneNumberUtilEx.getInstance();
        AsYouTypeFormatterEx asYouTypeFormatterEx;
        asYouTypeFormatterEx = util.getAsYouTypeFormatter(countryCode);
        return new AsYouTypeFormatterHonor(asYouTypeFormatterEx);
    }
}
