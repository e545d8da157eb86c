/*
 * Registers one broadcast receiver for Wi-Fi state changes on the application context and passes
 * the enabled and disabled states on to the current listener. The synchronized register and
 * unregister share mIsRegistered, so the receiver is registered at most once and unregistered only
 * when it was registered. The receiver reads mListener at each broadcast, so clearing the listener
 * stops reports even before unregistering.
 */
package com.huawei.hiservice.netacc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.util.Log;

/**
 * Watches the Wi-Fi switch and tells one listener when Wi-Fi is turned on or off.
 */
public class WifiListener {
    private static final String TAG = "WifiListener";

    private final Context mContext;
    private WifiStateListener mListener;
    private boolean mIsRegistered;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            // A null intent or any other action is dropped before the listener is looked up.
            if (intent == null || !WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                return;
            }
            WifiStateListener listener = WifiListener.this.mListener;
            if (listener == null) {
                return;
            }
            // A missing extra reads as WIFI_STATE_UNKNOWN and goes to the log branch, as do the
            // enabling and disabling states.
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            if (state == WifiManager.WIFI_STATE_ENABLED) {
                listener.onWifiEnabled();
            } else if (state == WifiManager.WIFI_STATE_DISABLED) {
                listener.onWifiDisabled();
            } else {
                Log.i(TAG, "wifi state " + state);
            }
        }
    };

    public WifiListener(Context context) {
        // The application context is preferred so the registration is not tied to a short-lived
        // context; the given context is used when it has none.
        this.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Starts watching; a second call only replaces the listener.
     *
     * @param listener told of Wi-Fi changes
     */
    public synchronized void register(WifiStateListener listener) {
        this.mListener = listener;
        if (!this.mIsRegistered) {
            this.mContext.registerReceiver(this.mReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
            this.mIsRegistered = true;
        }
    }

    public synchronized void unregister() {
        // The listener is cleared first, so a broadcast that still arrives before unregistering
        // reports nothing.
        this.mListener = null;
        if (this.mIsRegistered) {
            this.mContext.unregisterReceiver(this.mReceiver);
            this.mIsRegistered = false;
        }
    }

    /**
     * Told when Wi-Fi is turned on or off.
     */
    public interface WifiStateListener {
        void onWifiDisabled();

        void onWifiEnabled();
    }
}
