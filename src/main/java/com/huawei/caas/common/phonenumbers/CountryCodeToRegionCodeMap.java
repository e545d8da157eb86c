package com.huawei.caas.common.phonenumbers;

/**
 * CountryCodeToRegionCodeMap
 */
public class CountryCodeToRegionCodeMap {
    public String countryCodeToRegionCodeMap;
}
