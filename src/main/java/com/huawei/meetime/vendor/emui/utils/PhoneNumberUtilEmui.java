/*
 * Wraps the platform phone-number library for geocoding and formatting. getDescription and both
 * getGeoCodeLocation methods parse a number for a region ISO and ask the offline geocoder for a
 * description in a locale. They differ in what they return on failure: null, DEFAULT_LOCATION, or
 * a caller-supplied default. getFormatNumber replays a number's non-separator characters through
 * an as-you-type formatter to get its formatted form. phoneNumberFormattingTextWatcher returns a
 * new formatter wrapped in AsYouTypeFormatterEmui. No state is kept between calls.
 */
package com.huawei.meetime.vendor.emui.utils;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.huawei.android.i18n.phonenumbers.AsYouTypeFormatterEx;
import com.huawei.android.i18n.phonenumbers.NumberParseExceptionEx;
import com.huawei.android.i18n.phonenumbers.PhoneNumberUtilEx;
import com.huawei.android.i18n.phonenumbers.PhonenumberEx;
import com.huawei.android.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoderEx;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.phonenumbers.AsYouTypeFormatterApi;
import com.huawei.meetime.vendor.api.utils.PhoneNumberUtilApi;
import com.huawei.meetime.vendor.emui.phonenumbers.AsYouTypeFormatterEmui;

import java.util.Locale;

@ApiDefine(uri = PhoneNumberUtilApi.class)
@Singleton
public class PhoneNumberUtilEmui implements PhoneNumberUtilApi {
    private static final String TAG = PhoneNumberUtilEmui.class.getSimpleName();

    /**
     * Longer input is cut to this length before formatting, which bounds the number of formatter
     * calls.
     */
    private static final int MAX_NUMBER_LENGTH = 256;
    /**
     * Returned by getGeoCodeLocationFor on every path that yields no geocoder description.
     */
    public static final String DEFAULT_LOCATION = "";
    private static final boolean VDBG = false;  // STOPSHIP if true

    @Override
    public String getDescription(String number, Locale locale, String iso) {

        PhoneNumberUtilEx phoneNumberUtilEx = PhoneNumberUtilEx.getInstance();
        PhoneNumberOfflineGeocoderEx geocoder = PhoneNumberOfflineGeocoderEx.getInstance();
        PhonenumberEx.PhoneNumberEx phoneNumber = null;
        try {
            // The number and ISO are logged only through LogUtils.toLogSafePhoneNumber, never as
            // raw strings.
            LogUtils.verbose(TAG,
                    "parsing '" + LogUtils.toLogSafePhoneNumber(number) + "'" + " for countryIso " + "'"
                            + LogUtils.toLogSafePhoneNumber(iso) + "'...");
            phoneNumber = phoneNumberUtilEx.parse(number, iso);
        } catch (NumberParseExceptionEx e) {
            // A parse failure is logged and swallowed. phoneNumber stays null, so the method
            // returns null below.
            LogUtils.verbose(TAG,
                    "getGeoDescription: " + "NumberParseException for incoming " + "number '"
                            + LogUtils.toLogSafePhoneNumber(number) + "'");
        }
        if (phoneNumber != null) {
            String description = geocoder.getDescriptionForNumber(phoneNumber, locale);
            LogUtils.verbose(TAG, "- got description: '" + LogUtils.toLogSafeString(description) + "'");
            return description;
        } else {
            return null;
        }
    }

    @Override
    public String getFormatNumber(Context context, String input, String defaultCountryIso) {
        // With no context or no input, the input is returned unchanged, which is null for null
        // input. Context is not used beyond this check.
        if (context == null || input == null) {
            return input;
        }
        PhoneNumberUtilEx phoneNumberUtilEx = PhoneNumberUtilEx.getInstance();
        AsYouTypeFormatterEx formatter =
                phoneNumberUtilEx.getAsYouTypeFormatter(defaultCountryIso);
        // c holds the last non-separator char not yet sent to the formatter; 0 means none so far.
        char c = 0;
        int len = input.length();
        if (len > MAX_NUMBER_LENGTH) {
            input = input.substring(0, MAX_NUMBER_LENGTH);
            len = input.length();
        }
        String output = null;
        // Each kept char reaches the formatter one step late: a char is sent when the next one is
        // found, and the last one after the loop. output is always the formatter's result for the
        // most recent char sent. Example: for "12-3", '-' fails isNonSeparator and is skipped. '1'
        // is sent on seeing '2', '2' on seeing '3', then '3' after the loop.
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            if (PhoneNumberUtils.isNonSeparator(ch)) {
                if (c != 0) {
                    output = formatter.inputDigit(c);
                }
                c = ch;
            }
        }
        // If the input has no non-separator chars, nothing is sent and the method returns null
        // rather than the input.
        if (c != 0) {
            output = formatter.inputDigit(c);
        }
        return output;
    }

    @Override
    public AsYouTypeFormatterApi phoneNumberFormattingTextWatcher(String regionCode) {
        // Unlike the other methods, a null argument here throws instead of falling back.
        if (regionCode == null) {
            throw new IllegalArgumentException();
        }
        PhoneNumberUtilEx phoneNumberUtilEx = PhoneNumberUtilEx.getInstance();
        AsYouTypeFormatterEx asYouTypeFormatterEx = phoneNumberUtilEx.getAsYouTypeFormatter(regionCode);
        // Each call builds a new formatter, so separate callers never share typing state.
        return new AsYouTypeFormatterEmui(asYouTypeFormatterEx);
    }

    @Override
    public String getGeoCodeLocationFor(Context context, String number, String iso) {
        // An empty number or a null context returns DEFAULT_LOCATION without parsing.
        if (!TextUtils.isEmpty(number) && context != null) {
            PhoneNumberOfflineGeocoderEx geocoder = PhoneNumberOfflineGeocoderEx.getInstance();
            PhoneNumberUtilEx phoneNumberUtil = PhoneNumberUtilEx.getInstance();
            PhonenumberEx.PhoneNumberEx phoneNumber;
            try {
                phoneNumber = phoneNumberUtil.parse(number, iso);
                // The locale comes from the context's resource configuration. A null locale gives
                // DEFAULT_LOCATION even after a good parse.
                Locale locale = context.getResources().getConfiguration().locale;
                if (locale == null) {
                    return DEFAULT_LOCATION;
                }
                return geocoder.getDescriptionForNumber(phoneNumber, locale);
            } catch (NumberParseExceptionEx e) {
                // A number that fails to parse gives DEFAULT_LOCATION, the same as empty input.
                return DEFAULT_LOCATION;
            }
        }
        return DEFAULT_LOCATION;
    }

    /**
     * Follows the same steps as getGeoCodeLocationFor, but every failure path returns
     * defaultValue. That includes empty input, a null context, a null locale and a parse error,
     * and the result is null if the caller passes null.
     */
    @Override
    public String getGeoCodeLocationForWithDefault(Context context, String number, String iso, String defaultValue) {
        if (!TextUtils.isEmpty(number) && context != null) {
            PhoneNumberOfflineGeocoderEx geocoder = PhoneNumberOfflineGeocoderEx.getInstance();
            PhoneNumberUtilEx phoneNumberUtil = PhoneNumberUtilEx.getInstance();
            PhonenumberEx.PhoneNumberEx phoneNumber;
            try {
                phoneNumber = phoneNumberUtil.parse(number, iso);
                Locale locale = context.getResources().getConfiguration().locale;
                if (locale == null) {
                    return defaultValue;
                }
                return geocoder.getDescriptionForNumber(phoneNumber, locale);
            } catch (NumberParseExceptionEx e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }
}
