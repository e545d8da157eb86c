/*
 * Switches dual Wi-Fi on or off and fans status updates out to many receivers through one
 * DualWifiObserver, sending a dual_wifi_network_mode of 1 to enable, 0 to disable and 2 to listen.
 * The observer is registered with the first receiver and unregistered when the set empties, with
 * the synchronized methods guarding the mRegister flag.
 */
package com.huawei.hms.framework.wireless;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class DualWifiManager {

    private Bundle mEnableExtras = new Bundle();

    private Bundle mDisableExtras = new Bundle();

    private CopyOnWriteArraySet<WifiStatusReceiver> mReceiverSet = new CopyOnWriteArraySet<WifiStatusReceiver>();

    private boolean mRegister = false;

    DualWifiObserver mDualWifiObserver = new DualWifiObserver(new WifiStatusReceiver() {
        @Override
        public void onResult(Bundle bundle) {
            // Delivers to a snapshot of the current receivers and skips nulls, so receivers added
            // or removed during a callback do not change this round.
            ArrayList<WifiStatusReceiver> list = new ArrayList<WifiStatusReceiver>(mReceiverSet);
            for (WifiStatusReceiver receiver : list) {
                if (receiver == null) {
                    continue;
                }
                receiver.onResult(bundle);
            }
        }
    });

    public DualWifiManager() {
        mEnableExtras.putInt("dual_wifi_network_mode", 1);
        mDisableExtras.putInt("dual_wifi_network_mode", 0);
    }

    public Bundle disableDualWifi(Context context) {
        return mDualWifiObserver.call(context, mDisableExtras);
    }

    public Bundle enableDualWifi(Context context) {
        return mDualWifiObserver.call(context, mEnableExtras);
    }

    public synchronized void registerDualWifiStatus(Context context, WifiStatusReceiver receiver) {
        mReceiverSet.add(receiver);
        // Only the first registration reaches the observer; later receivers just join the set, and
        // a receiver added twice is kept once.
        if (!mRegister) {
            Bundle registerParas = new Bundle();
            // mode 2: listen for connection status changes
            registerParas.putInt("dual_wifi_network_mode", 2);
            mDualWifiObserver.registerObserver(context, registerParas);
            mRegister = true;
        }
    }

    public synchronized void unregisterDualWifiStatus(Context context, WifiStatusReceiver receiver) {
        if (!mRegister) {
            return;
        }
        mReceiverSet.remove(receiver);
        // Passing a null receiver tears down the observer even while other receivers remain in the
        // set.
        if (mReceiverSet.isEmpty() || receiver == null) {
            mDualWifiObserver.unregisterObserver(context);
            mRegister = false;
        }
    }
}
