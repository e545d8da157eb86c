/*
 * Returns arrays of short month names for a Locale, in stand-alone and regular forms, from an
 * implementation that create obtains from ApiFactory.
 */
package com.huawei.meetime.vendor.api.libcore;

import com.huawei.meetime.vendor.ApiFactory;

import java.util.Locale;

/**
 * Public Api for vendor implementation of LocaleData
 */
public interface LocaleDataApi {
    static LocaleDataApi create() {
        return ApiFactory.create("Vendor", LocaleDataApi.class);
    }

    String[] getShortStandAloneMonthNames(Locale locale);

    String[] getShortMonthNames(Locale locale);
}
