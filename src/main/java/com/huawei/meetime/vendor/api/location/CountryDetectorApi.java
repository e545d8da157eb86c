package com.huawei.meetime.vendor.api.location;

import android.content.Context;
import android.os.Looper;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * Country lookup through an interface, so callers depend only on this shape and not on the class
 * behind it.
 */
public interface CountryDetectorApi {
    /**
     * The implementation comes from ApiFactory under the "Vendor" key.
     */
    static CountryDetectorApi create() {
        return ApiFactory.create("Vendor", CountryDetectorApi.class);
    }

    /**
     * The country which contains the current location
     */
    interface IcountryIsoCallback {
        /**
         * if current location has changed will be invoked
         * @param iso full capital(eg:CHN,ABC).
         */
        void onCountryDetected(String iso);
    }

    /**
     * @param context the Context containing the current location
     * @return the country which contains the current location
     */
    String getCountryIso(Context context);

    /**
     * Register a callback for country changes.
     */
    void addCountryListener(Looper mainLooper,  Context context,
        IcountryIsoCallback countryIsoCallback);
}
