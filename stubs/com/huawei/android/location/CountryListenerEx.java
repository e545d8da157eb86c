package com.huawei.android.location;

/*
 * Stand-in for the system extension com.huawei.android.location.CountryListenerEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public abstract class CountryListenerEx {
    /**
     * Told the country (ISO 3166 code) that the detector found.
     */
    public abstract void onCountryDetected(String countryIso);
}
