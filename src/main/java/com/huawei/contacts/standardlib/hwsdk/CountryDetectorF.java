/*
 * Wraps a platform country detector built from a Context, forwarding ISO country queries and
 * registering wrapped listeners whose callbacks run on the Looper the caller supplies.
 */
package com.huawei.contacts.standardlib.hwsdk;

import android.content.Context;
import android.os.Looper;

import com.huawei.android.location.CountryDetectorEx;

public class CountryDetectorF {
    private CountryDetectorEx mCountryDetector = null;

    public CountryDetectorF(Context context) {
        mCountryDetector = new CountryDetectorEx(context);
    }

    public void addCountryListener(CountryListenerF countryListenerF, Looper looper) {
        // A null listener or looper makes registration a silent no-op.
        if (countryListenerF == null || looper == null) {
            return;
        }

        mCountryDetector.addCountryListener(countryListenerF.getCountryListener(), looper);
    }

    public String getCountryIso() {
        return mCountryDetector.getCountryIso();
    }
}
