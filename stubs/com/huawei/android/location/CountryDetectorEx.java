package com.huawei.android.location;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Stands in for the maker's system extension (com.huawei.android.location.CountryDetectorEx): the country from the network, else the SIM,
 * else the locale.
 */
public class CountryDetectorEx {
    private final Context context;

    public CountryDetectorEx(Context context) {
        this.context = context;
    }

    public String getCountryIso() {
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        if (telephony != null) {
            String iso = telephony.getNetworkCountryIso();
            if (iso == null || iso.isEmpty()) {
                iso = telephony.getSimCountryIso();
            }
            if (iso != null && !iso.isEmpty()) {
                return iso.toUpperCase(Locale.ROOT);
            }
        }
        return Locale.getDefault().getCountry();
    }

    /**
     * Tells the listener, on the looper's thread, the country found now; the country of a
     * plain device does not change while the app runs, so it is told once.
     */
    public void addCountryListener(CountryListenerEx listener, android.os.Looper looper) {
        if (listener == null) {
            return;
        }
        android.os.Handler handler = new android.os.Handler(looper == null ? android.os.Looper.getMainLooper() : looper);
        handler.post(() -> listener.onCountryDetected(getCountryIso()));
    }
}
