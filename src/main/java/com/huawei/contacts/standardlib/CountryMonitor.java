/*
 * Keeps one process-wide country code in a cache. The code is read lazily on the first query and
 * refreshed by a broadcast receiver while one is registered. On each network-country broadcast the
 * receiver reads the country again and calls the current callback only when the code differs from
 * the cached one. Register and unregister are synchronized and check the receiver field, so
 * repeated calls add or remove at most one receiver.
 */
package com.huawei.contacts.standardlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.huawei.hicontactlib.utils.CommonContactsUtils;

/**
 * The country of the device for number formatting: read from the network, refreshed when the
 * network's country changes, and told to a listener (the dialpad).
 */
public final class CountryMonitor {
    private static volatile CountryMonitor sInstance;

    private final Context mContext;

    private volatile String mCountryIso;

    private ICountryIsoCallback mCallback;

    private BroadcastReceiver mReceiver;

    /**
     * Told when the country changed.
     */
    public interface ICountryIsoCallback {
        void onCountryIsoChanged();
    }

    private CountryMonitor(Context context) {
        mContext = context;
    }

    public static CountryMonitor getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CountryMonitor.class) {
                if (sInstance == null) {
                    // Holds the application context when there is one, so the singleton does not
                    // keep the caller's activity alive.
                    sInstance = new CountryMonitor(context.getApplicationContext() == null
                            ? context : context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /** The current country (ISO 3166 code, upper case). */
    public String getCountryIso() {
        // The volatile field is read once, so the null check and the return see the same value.
        // Two threads reading at first use may both query the country.
        String iso = mCountryIso;
        if (iso == null) {
            iso = CommonContactsUtils.getCurrentCountryIso(mContext);
            mCountryIso = iso;
        }
        return iso;
    }

    public void setCountryCallback(ICountryIsoCallback callback) {
        mCallback = callback;
    }

    /** Listens for network country changes. */
    public synchronized void registerNetworkCountryChangeBocast() {
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Before any read, old is null, so the first broadcast then counts as a change.
                String old = mCountryIso;
                mCountryIso = CommonContactsUtils.getCurrentCountryIso(mContext);
                // Copied to a local so the callback checked for null is the one called.
                ICountryIsoCallback callback = mCallback;
                if (callback != null && !mCountryIso.equals(old)) {
                    callback.onCountryIsoChanged();
                }
            }
        };
        mContext.registerReceiver(mReceiver, new IntentFilter(TelephonyManager.ACTION_NETWORK_COUNTRY_CHANGED));
    }

    public synchronized void unRegisterNetworkCountryChangeBocast() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            // Cleared so a later register call can add a receiver again.
            mReceiver = null;
        }
    }
}
