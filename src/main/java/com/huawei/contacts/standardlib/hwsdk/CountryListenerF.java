/*
 * Adapts the platform country callback to an overridable method: subclasses override
 * onCountryDetected, and getCountryListener hands the inner adapter to CountryDetectorF for
 * registration.
 */
package com.huawei.contacts.standardlib.hwsdk;

import com.huawei.android.location.CountryListenerEx;

public class CountryListenerF {
    private CountryListenerEx mCountryListener = new CountryListenerEx() {
        @Override
        public void onCountryDetected(String country) {
            // Null country reports are dropped before they reach the subclass.
            if (country != null) {
                CountryListenerF.this.onCountryDetected(country);
            }
        }
    };

    public CountryListenerEx getCountryListener() {
        return mCountryListener;
    }

    public void onCountryDetected(String country) {
    }
}
