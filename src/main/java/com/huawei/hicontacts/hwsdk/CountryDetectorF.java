/*
 * Wraps a CountryDetectorEx created for each instance. Registering a CountryListenerF passes its
 * inner CountryListenerEx to the detector, so detected countries reach that listener's
 * onCountryDetected.
 */
package com.huawei.hicontacts.hwsdk;

import android.content.Context;
import android.os.Looper;

import com.huawei.android.location.CountryDetectorEx;

public class CountryDetectorF {
    private CountryDetectorEx mCountryDetector = null;
    public CountryDetectorF(Context context) {
        mCountryDetector = new CountryDetectorEx(context);
    }

    /**
     * add country listener
     *
     * @param listener country listener
     * @param looper looper
     */
    public void addCountryListener(CountryListenerF listener, Looper looper) {
        // A null listener is ignored rather than registered.
        if (listener == null) {
            return;
        }
        mCountryDetector.addCountryListener(listener.getCountryListener(),looper);
    }

    /**
     * get country
     *
     * @return country iso
     */
    public String getCountryIso() {
        // Returns whatever CountryDetectorEx reports, without caching.
        return mCountryDetector.getCountryIso();
    }
}
