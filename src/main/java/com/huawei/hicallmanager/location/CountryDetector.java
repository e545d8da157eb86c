package com.huawei.hicallmanager.location;

import android.content.Context;

import com.huawei.hicallmanager.CallUtils;

/**
 * Tells the country the phone is in, as the vendor layer's country detector finds it.
 */
public final class CountryDetector {
    private static CountryDetector sInstance;

    private final Context mContext;

    private CountryDetector(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized CountryDetector getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CountryDetector(context);
        }
        return sInstance;
    }

    /**
     * @return the ISO code of the current country, or null when none is known
     */
    public String getCurrentCountryIso() {
        return CallUtils.getCurrentCountryIso(mContext);
    }
}
