/*
 * Adapter whose inner CountryListenerEx forwards detected country strings to onCountryDetected and
 * drops null values. The base onCountryDetected does nothing, so subclasses override it to react.
 */
package com.huawei.hicontacts.hwsdk;

import com.huawei.android.location.CountryListenerEx;

public class CountryListenerF {
    private CountryListenerEx mCountryListener = new CountryListenerEx() {
        @Override
        public void onCountryDetected(String s) {
            if (s != null) {
                CountryListenerF.this.onCountryDetected(s);
            }
        }
    };

    /**
     * The same inner instance is returned on every call.
     */
    public CountryListenerEx getCountryListener() {
        return mCountryListener;
    }

    /**
     * on country detected
     *
     * @param s country iso
     */
    public void onCountryDetected(String s) {
    }
}
