package com.huawei.meetime.login.countrylist;

/**
 * One entry of the country list: the region code, its display name and a calling code.
 */
public class CountryModel {
    private final String countryIso;
    private final String countryName;
    private final String countryCode;

    public CountryModel(String countryIso, String countryName, String countryCode) {
        this.countryIso = countryIso;
        this.countryName = countryName;
        this.countryCode = countryCode;
    }

    public String getCountryIso() {
        return countryIso;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
