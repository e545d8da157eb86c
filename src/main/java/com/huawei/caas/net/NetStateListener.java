/*
 * Watches connectivity, Wi-Fi and cellular signal changes through one shared singleton and passes
 * them on to HwNetNotifyManager and CaasNetworkManager. registerNetworkConnectReceiver and
 * unregisterNetworkConnectReceiver pair up around the connectivity receiver. startListenPhoneState
 * and stopListenPhoneState pair up around both the telephony signal listener and the Wi-Fi
 * receiver. A boolean flag per pair turns repeated calls into no-ops. The broadcast and signal
 * callbacks either update login state or write readings into HwNetNotifyManager's shared
 * mCurNetInfo, then ask it to publish a network change. The stop and unregister methods call
 * unregisterReceiver on the Context they are given, so it should be the one used to register.
 */
package com.huawei.caas.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.CellSignalStrength;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.NetUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Locale;

public class NetStateListener {
    /**
     * Built eagerly, and the private constructor leaves getInst as the only way to reach it, so
     * every caller shares the same registration flags.
     */
    private static final NetStateListener INST = new NetStateListener();

    private static final String LOG_TAG = "NetStateListener";

    /**
     * Created lazily by getPhoneListener and then reused, so the LISTEN_NONE call in
     * stopListenPhoneState targets the same object that was registered; TelephonyManager stops
     * updates only for the listener it is handed.
     */
    private MyPhoneStateListener myListener;

    /**
     * Each guard flag is set before registering and cleared before unregistering. A second start
     * or register call therefore does nothing, and so does a stop or unregister without a prior
     * start.
     */
    private boolean isConnectivityReceiverRegistered = false;
    private boolean hasListenPhoneState = false;

    /**
     * Cached in startListenPhoneState and read again on the stop path. It stays null when the
     * service lookup does not return a TelephonyManager, and then only the Wi-Fi receiver is
     * handled.
     */
    private TelephonyManager telMgr;

    /**
     * Data-connection broadcast; unlike CONNECTIVITY_ACTION it only triggers a network refresh,
     * with no login-state update.
     */
    private static final String HW_ACTION_DATA_CONNECTION_STATE_CHANGED =
            "android.intent.action.ANY_DATA_STATE";

    /**
     * Values passed to HwNetUspCfg.setCfgMeteredHint: a metered active Wi-Fi network maps to 1, an
     * unmetered one to 0.
     */
    private static final int METERED_HINT_ROUTER_HOTSPOT = 0;
    private static final int METERED_HINT_PORTABLE_HOTSPOT = 1;

    /**
     * RSSI change, in the same units as EXTRA_NEW_RSSI, that must be strictly exceeded before a
     * Wi-Fi signal log line is written; a change of exactly 5 is not logged, and notifications
     * themselves are never throttled.
     */
    private static final int RSSI_LOG_THREASHOLD = 5;

    private NetStateListener() {
    }

    public static final NetStateListener getInst() {
        return INST;
    }

    /**
     * Not synchronized; both callers run it inside lambdas posted to the main handler, so the
     * listener is first built on that handler's thread.
     */
    private PhoneStateListener getPhoneListener() {
        if (myListener == null) {
            myListener = new MyPhoneStateListener();
        }

        return myListener;
    }

    public void registerNetworkConnectReceiver(Context context) {
        // A null Context leaves the flag unchanged, so a later call with a real Context can still
        // register.
        if (!isConnectivityReceiverRegistered && context != null) {
            isConnectivityReceiverRegistered = true;
            // One receiver handles both actions; its onReceive dispatches on the action string.
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

            filter.addAction(HW_ACTION_DATA_CONNECTION_STATE_CHANGED);
            context.registerReceiver(connectivityReceiver, filter);
        }
    }

    public void startListenPhoneState(Context context) {
        if (!hasListenPhoneState && context != null) {
            hasListenPhoneState = true;

            Object telObj = context.getSystemService(Context.TELEPHONY_SERVICE);
            // instanceof also rejects null, so a missing service yields null rather than a
            // ClassCastException.
            telMgr = telObj instanceof TelephonyManager ? (TelephonyManager) telObj : null;

            if (telMgr != null) {
                // Both listen calls go through the same main handler, so a quick start followed by
                // stop runs in that order.
                HwCaasEngine.getMainHandler().post(() -> telMgr.listen(getPhoneListener(),
                        PhoneStateListener.LISTEN_SIGNAL_STRENGTHS));
            }

            // The Wi-Fi receiver is registered even when telephony is unavailable.
            IntentFilter filter = new IntentFilter(WifiManager.RSSI_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            context.registerReceiver(wifiSignalReceiver, filter);
        }
    }

    /**
     * The Wi-Fi receiver field is kept after unregistering, so a later
     * startListenPhoneState registers the same receiver again.
     */
    public void stopListenPhoneState(Context context) {
        // Clearing the flag first makes a second stop call a no-op; the telephony unregistration
        // is posted and runs later, while the Wi-Fi receiver is removed immediately.
        if (hasListenPhoneState && context != null) {
            hasListenPhoneState = false;

            if (telMgr != null) {
                HwCaasEngine.getMainHandler().post(() -> telMgr.listen(getPhoneListener(),
                        PhoneStateListener.LISTEN_NONE));
            }
            if (wifiSignalReceiver != null) {
                context.unregisterReceiver(wifiSignalReceiver);
            }
        }
    }

    public void unregisterNetworkConnectReceiver(Context context) {
        // Same guard pattern as stopListenPhoneState, but only the connectivity receiver is
        // removed; the phone listener is left untouched.
        if (isConnectivityReceiverRegistered && context != null) {
            isConnectivityReceiverRegistered = false;
            if (connectivityReceiver != null) {
                context.unregisterReceiver(connectivityReceiver);
            }
        }
    }

    /**
     * Both handled actions end in HwNetNotifyManager.onNetworkChanged(context); only
     * CONNECTIVITY_ACTION also reports a login state first.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                HwLogUtil.e(LOG_TAG, "Intent is null!");
                return;
            }

            String action = intent.getAction();
            if (action == null) {
                HwLogUtil.e(LOG_TAG, "action is null!");
                return;
            }

            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                onConnServerChanged(context);
            } else if (action.equals(HW_ACTION_DATA_CONNECTION_STATE_CHANGED)) {
                onAnyDataStateChanged(context);
            } else {
                HwLogUtil.i(LOG_TAG, "invalid action.");
            }
        }

        private void onConnServerChanged(Context context) {
            HwLogUtil.i(LOG_TAG, "onConnServChanged.");

            Object connMgrObj = context.getSystemService(Context.CONNECTIVITY_SERVICE);
            ConnectivityManager connectivityManager =
                    connMgrObj instanceof ConnectivityManager ? (ConnectivityManager) connMgrObj
                            : null;
            // A missing ConnectivityManager ends handling before any login-state or network-change
            // notification.
            if (connectivityManager == null) {
                return;
            }

            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // No active network, or one that reports unavailable, sends 0 to onLoginStateChanged;
            // otherwise 1 is sent. The network-change notification follows in both cases.
            if (activeNetwork != null && activeNetwork.isAvailable()) {
                HwLogUtil.i(LOG_TAG, "network connection change to available!");
                HwNetNotifyManager.getInstance()
                        .onLoginStateChanged(context, 1);
            } else {
                HwLogUtil.i(LOG_TAG, "network connection change to unavailable!");
                HwNetNotifyManager.getInstance()
                        .onLoginStateChanged(context, 0);
            }
            HwNetNotifyManager.getInstance().onNetworkChanged(context);
        }

        private void onAnyDataStateChanged(Context context) {
            HwLogUtil.i(LOG_TAG, "onAnyDataStateChanged.");
            HwNetNotifyManager.getInstance().onNetworkChanged(context);
        }
    };

    private BroadcastReceiver wifiSignalReceiver = new BroadcastReceiver() {
        // Last RSSI that was logged, starting at 0. It is replaced only when a reading differs
        // from it by more than the threshold, so small steps add up against it: -60 logs and is
        // saved, -63 (delta 3) does not, -66 (delta 6 from -60) logs again.
        int mWifiRssiOld = 0;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }

            String action = intent.getAction();
            if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
                getWifiInfo(intent);
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                onWifiStateChanged(context);
            } else {
                HwLogUtil.i(LOG_TAG, "wifiSignalReceiver.onReceive:unknown condition.");
            }
        }

        private void getWifiInfo(Intent intent) {
            Bundle bundle = intent.getExtras();
            // Without the EXTRA_NEW_RSSI extra the broadcast is dropped, so neither
            // CaasNetworkManager nor mCurNetInfo is updated.
            if (null == bundle || !bundle.containsKey(WifiManager.EXTRA_NEW_RSSI)) {
                HwLogUtil.e(LOG_TAG, "broadcast intent has no rssi info");
                return;
            }
            int newRssi = bundle.getInt(WifiManager.EXTRA_NEW_RSSI);
            CaasNetworkManager.getInstance().updateWifiSignalStrength(newRssi);

            HwNetNotifyManager manager = HwNetNotifyManager.getInstance();
            if (null != manager) {
                // The reading is written into the shared mCurNetInfo before fillWifiSignalntent
                // runs, so the intent carries it; this Wi-Fi path reports with 1 where the
                // cellular path uses 2.
                manager.mCurNetInfo.wifiNetClass = 1;
                manager.mCurNetInfo.wifiRssi = newRssi;
                Intent netChangedIntent = new Intent();
                manager.fillWifiSignalntent(netChangedIntent);
                manager.onNetworkChanged(1, netChangedIntent);

                // save old one when delta > 5
                int delta = mWifiRssiOld - manager.mCurNetInfo.wifiRssi;
                delta = delta > 0 ? delta : -delta;
                if (delta > RSSI_LOG_THREASHOLD) {
                    mWifiRssiOld = manager.mCurNetInfo.wifiRssi;
                    HwLogUtil.i(LOG_TAG, String.format(Locale.ROOT, "WifiSignalChanged, rssi = %d",
                            manager.mCurNetInfo.wifiRssi));
                }
            }
        }

        private void onWifiStateChanged(Context context) {
            // The network-change notification is sent first, whether or not the active network
            // then turns out to be Wi-Fi.
            HwNetNotifyManager.getInstance().onNetworkChanged(context);

            Object connMgrObj = context.getSystemService(Context.CONNECTIVITY_SERVICE);
            ConnectivityManager connectivityManager =
                    connMgrObj instanceof ConnectivityManager ? (ConnectivityManager) connMgrObj
                            : null;
            if (connectivityManager == null) {
                return;
            }

            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null
                    && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                // isActiveNetworkMetered describes the active network, which the check above has
                // confirmed is Wi-Fi; a metered Wi-Fi network is taken as a portable hotspot.
                int meteredHint = connectivityManager.isActiveNetworkMetered()
                        ? METERED_HINT_PORTABLE_HOTSPOT
                        : METERED_HINT_ROUTER_HOTSPOT;
                HwNetUspCfg.setCfgMeteredHint(meteredHint);
                HwLogUtil.i(LOG_TAG, String.format(Locale.ROOT, "onWifiStateChanged: "
                        + "meteredHint %d", meteredHint));
            } else {
                HwLogUtil.w(LOG_TAG, "active network is not wifi");
            }
        }
    };

    /**
     * Its private constructor means only the outer class creates it, through getPhoneListener,
     * keeping a single instance that stopListenPhoneState can unregister.
     */
    public class MyPhoneStateListener extends PhoneStateListener {
        private MyPhoneStateListener() {
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);

            if (signalStrength == null) {
                HwLogUtil.i(LOG_TAG, "onSignalStrengthsChanged: signalStrength is null");
                return;
            }

            // getCellSignalStrengths exists from Android Q onward; on older releases
            // CaasNetworkManager is not updated, but mCurNetInfo still is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                List<CellSignalStrength> cellList = signalStrength.getCellSignalStrengths();
                CaasNetworkManager.getInstance().updateCellSignalStrength(cellList);
            }

            HwNetNotifyManager instance = HwNetNotifyManager.getInstance();
            if (null != instance) {
                // The network class is read from the engine's Context, not from signalStrength.
                instance.mCurNetInfo.cellularNetClass =
                        NetUtils.getNetworkType(HwCaasEngine.getContext());
                instance.mCurNetInfo.evdoDbm = signalStrength.getEvdoDbm();
                try {
                    instance.mCurNetInfo.radioSigLevel = signalStrength.getLevel();
                    // getLteRsrp, getLteRsrq and getWcdmaRscp are looked up by name at run time.
                    // If any lookup or call throws, the catch logs and no cellular notification is
                    // sent. Fields assigned before the failure, such as evdoDbm and radioSigLevel,
                    // keep their new values.
                    instance.mCurNetInfo.lteRsrp =
                            (int) signalStrength.getClass().getMethod("getLteRsrp").invoke(
                                    signalStrength);
                    instance.mCurNetInfo.lteRsrq =
                            (int) signalStrength.getClass().getMethod("getLteRsrq").invoke(
                                    signalStrength);
                    instance.mCurNetInfo.wcdmaRscp =
                            (int) signalStrength.getClass().getMethod("getWcdmaRscp").invoke(
                                    signalStrength);
                    HwLogUtil.i(LOG_TAG, String.format(Locale.ROOT,
                            "onSignalStrengthsChanged: %s", instance.mCurNetInfo));
                    Intent netChangedIntent = new Intent();
                    instance.fillCellularSignalIntent(netChangedIntent);
                    instance.onNetworkChanged(2,
                            netChangedIntent);
                } catch (NoSuchMethodException | IllegalAccessException
                        | InvocationTargetException e) {
                    HwLogUtil.e(LOG_TAG, "onSignalStrengthsChanged process err!");
                }
            }
        }
    }
}
