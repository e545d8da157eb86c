package com.huawei.meetime.vendor.api.libcore;

import com.huawei.meetime.vendor.ApiFactory;

import java.util.Locale;

/**
 * Public Api for vendor implementation of ICU helpers
 */
public interface IcuApi {
    static IcuApi create() {
        return ApiFactory.create("Vendor", IcuApi.class);
    }

    /**
     * Returns the order as a char array built from the given skeleton.
     */
    char[] getDateFormatOrder(String skeleton);

    /**
     * Needs both the time zone name and a Locale to build the pattern.
     */
    String getBestDateTimePattern(String timeZoneName, Locale locale);
}
