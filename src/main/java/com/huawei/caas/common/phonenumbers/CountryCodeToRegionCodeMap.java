package com.huawei.caas.common.phonenumbers;

import java.util.List;
import java.util.Map;

/**
 * Calling code to region codes ("CN", upper case), the table of the platform's phone number
 * library.
 */
public final class CountryCodeToRegionCodeMap {
    public static final Map<Integer, List<String>> countryCodeToRegionCodeMap =
            com.android.i18n.phonenumbers.CountryCodeToRegionCodeMap.getCountryCodeToRegionCodeMap();

    private CountryCodeToRegionCodeMap() {
    }
}
