/*
 * Wraps phone-number services for E.164 numbers. It formats a number for a country ISO code,
 * describes it for a locale and resolves a geocoded location in a language, optionally with a
 * default region. It also creates an as-you-type formatter for a country.
 */
package com.huawei.meetime.vendor.api.utils;

import android.content.Context;

import com.huawei.meetime.vendor.ApiFactory;
import com.huawei.meetime.vendor.api.phonenumbers.AsYouTypeFormatterApi;

import java.util.Locale;

public interface PhoneNumberUtilApi {
    static PhoneNumberUtilApi create() {
        return ApiFactory.create("Vendor", PhoneNumberUtilApi.class);
    }

    String getFormatNumber(Context context, String phoneNumberE164, String strCountryIso);

    String getDescription(String phoneNumberE164, Locale locale, String locale_name);

    String getGeoCodeLocationFor(Context context, String phoneNumberE164, String language);

    String getGeoCodeLocationForWithDefault(Context context, String phoneNumberE164, String language, String defaultRegion);

    AsYouTypeFormatterApi phoneNumberFormattingTextWatcher(String strCountryIso);
}
