/*
 * Keeps a snapshot of the device's Wi-Fi and cellular connection state and sends network and login
 * events to registered listeners. System network callbacks and public trigger methods post
 * messages to a private handler thread, which waits 300 ms so that a burst of triggers becomes one
 * message. For a network-state message it refreshes DNS and address info and, when login has
 * started, updates the shared HwNetInfo snapshot and pushes each value to HwNetUspCfg and
 * CaasNetworkManager. It then builds an Intent from the snapshot and hands it to every listener,
 * and newly added listeners receive the current snapshot at once.
 */
package com.huawei.caas.net;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.NetUtils;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * notify manager.
 */
public class HwNetNotifyManager {
    /**
     * Net connect state.
     */
    public static final int NET_CONNECT = 1;

    /**
     * Net connect state.
     */
    public static final int NET_DISCONNECT = 0;

    /**
     * Net state change intent extra parammeter.
     */
    public static final String INTENT_PARA_WIFI_CONNSTATE = "wifi_connstate";

    /**
     * Net state change intent extra parammeter.
     */
    public static final String INTENT_PARA_CELLULAR_CONNSTATE = "cellular_connstate";

    /**
     * Net state change intent extra parammeter.
     */
    public static final String INTENT_PARA_WIFI_RSSI = "wifi_rssi";

    /**
     * Net state change intent extra parammeter.
     */
    public static final String INTENT_PARA_LTE_RSRP = "lte_rsrp";

    /**
     * Net state change intent extra parammeter.
     */
    public static final String INTENT_PARA_RADIO_SIG_LEVEL = "radio_sig_level";

    /**
     * Net state change intent extra parammeter.
     */
    public static final String INTENT_PARA_LTE_RSRQ = "lte_rsrq";

    /**
     * Net state change intent extra parammeter.
     */
    public static final String INTENT_PARA_WCDMA_RSCP = "wcdma_rscp";

    /**
     * Net state change intent extra parammeter.
     */
    public static final String INTENT_PARA_EVDO_DBM = "evdo_dbm";

    /**
     * Net state change intent extra parammeter.
     */
    public static final String INTENT_PARA_NETWORK_CLASS = "network_class";

    /**
     * Net state change intent extra parammeter.
     */
    public static final String INTENT_PARA_FRESH_TYPE = "fresh_type";

    /**
     * Event codes serve both as Handler message codes and as the event id given to listeners;
     * onNetworkChanged(int, Intent) uses its type directly as the message code, so only these four
     * values are handled.
     */
    public static final int EVENT_WIFI_SIGNAL_CHANGED = 1;

    public static final int EVENT_RADIO_SIGNAL_CHANGED = 2;

    public static final int EVENT_NETWORK_STATE_CHANGED = 3;

    public static final int EVENT_FRESH_LOGIN_STATE = 4;

    /**
     * Result fail.
     */
    public static final int RESULT_FAIL = 1;

    private static final String LOG_TAG = "HwNetNotifyManager";

    /**
     * Debounce delay in milliseconds for sendMessageDelayed; a newer message with the same code
     * posted within this window replaces the pending one.
     */
    private static final int UPDATE_INVERVAL = 300;

    /**
     * Result success.
     */
    private static final int RESULT_SUCCESS = 0;

    private static final int PUBLIC_MODE = 1;

    /**
     * Seconds the device had spent in deep sleep at the last updateNetInfo run;
     * recheckNetworkState compares the current figure against it.
     */
    private static int mProcessIdleTime;

    private static HwNetNotifyManager sInstance;

    /**
     * Concurrent set so listeners can be added or removed from any thread while the handler thread
     * iterates; a given listener is held at most once.
     */
    private Set<INetEventChangeListener> mNetEventChangeListeners =
        Collections.newSetFromMap(new ConcurrentHashMap<INetEventChangeListener, Boolean>(8, 0.9f, 1));

    /**
     * Sampled when a network-change message is posted; true makes the handler do a full update
     * rather than a DNS-only refresh.
     */
    private volatile boolean mIsStartLogin = false;

    /**
     * netcallback for network state change.
     */
    private ConnectivityManager.NetworkCallback mNetCallBack = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
            super.onCapabilitiesChanged(network, capabilities);
            HwLogUtil.i(LOG_TAG, "onCapabilitiesChanged");
            // Capability and link-property changes both go into the debounced update, so several
            // callbacks within the delay cause one refresh.
            onNetworkChanged(HwCaasEngine.getContext());
        }

        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties);
            HwLogUtil.i(LOG_TAG, "onLinkPropertiesChanged:");
            onNetworkChanged(HwCaasEngine.getContext());
        }
    };

    /**
     * current net info.
     */
    public HwNetInfo mCurNetInfo = new HwNetInfo();

    /**
     * Handler on a dedicated thread; queued events, their listener calls and the snapshot writes
     * in updateNetInfo run there one at a time.
     */
    private Handler mHandler;

    private HwNetNotifyManager() {
        HandlerThread handlerThread = new HandlerThread(HwNetNotifyManager.class.getSimpleName());
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null) {
                    Log.e(LOG_TAG, "jniMsgHandler handle message is null");
                    return;
                }

                Object contextObj = msg.obj;
                switch (msg.what) {
                    case EVENT_WIFI_SIGNAL_CHANGED:
                        // Signal events pass the caller's Intent through unchanged; a message
                        // without an Intent is dropped and no listener is called.
                        if (!(contextObj instanceof Intent)) {
                            return;
                        }
                        notifyEventToListeners(EVENT_WIFI_SIGNAL_CHANGED, (Intent) contextObj);
                        break;

                    case EVENT_RADIO_SIGNAL_CHANGED:
                        if (!(contextObj instanceof Intent)) {
                            return;
                        }
                        notifyEventToListeners(EVENT_RADIO_SIGNAL_CHANGED, (Intent) contextObj);
                        break;

                    case EVENT_NETWORK_STATE_CHANGED:
                        // The Intent is rebuilt from mCurNetInfo after the update, so listeners
                        // see the refreshed state, or the previous state if the update returned
                        // early (for example when the message held an Intent instead of a
                        // Context).
                        updateNetInfo(contextObj, msg.arg1 == 1);
                        Intent intent = new Intent();
                        fillNetStatelntent(intent);
                        notifyEventToListeners(EVENT_NETWORK_STATE_CHANGED, intent);
                        break;

                    case EVENT_FRESH_LOGIN_STATE:
                        Intent loginStateintent = new Intent();
                        // arg1 holds the caller's freshType; a message of this code posted through
                        // onNetworkChanged(int, Intent) carries 0.
                        loginStateintent.putExtra(INTENT_PARA_FRESH_TYPE, msg.arg1);
                        notifyEventToListeners(EVENT_FRESH_LOGIN_STATE, loginStateintent);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public static HwNetNotifyManager getInstance() {
        // The lock makes lazy creation happen once even when several threads race on the first
        // call.
        synchronized (HwNetNotifyManager.class) {
            if (sInstance == null) {
                sInstance = new HwNetNotifyManager();
            }
        }
        return sInstance;
    }

    public void onNetworkChanged(int type, Intent intent) {
        // Removing any pending message with the same code before posting keeps only the latest
        // intent; for example, three calls 100 ms apart deliver only the third, 300 ms after it.
        mHandler.removeMessages(type);
        Message msg = mHandler.obtainMessage(type, intent);
        mHandler.sendMessageDelayed(msg, UPDATE_INVERVAL);
    }

    public void onNetworkChanged(Context context) {
        mHandler.removeMessages(EVENT_NETWORK_STATE_CHANGED);
        // Login state is captured now in arg1, so changing it later does not alter a message that
        // is already queued.
        Message msg = mHandler.obtainMessage(EVENT_NETWORK_STATE_CHANGED, mIsStartLogin ?
            1 : 0, 0, context);
        mHandler.sendMessageDelayed(msg, UPDATE_INVERVAL);
    }

    /**
     * on login state changed, callback pass.
     *
     * @param context Context.
     * @param freshType login state type.
     */
    public void onLoginStateChanged(Context context, int freshType) {
        // Sent immediately and not deduplicated, so every login-state change reaches listeners in
        // call order.
        Message msg = mHandler.obtainMessage(EVENT_FRESH_LOGIN_STATE, freshType, 0, context);
        msg.sendToTarget();
    }

    /**
     * True as soon as one non-null entry reports validated; a null or empty list, or one holding
     * only nulls, gives false.
     */
    private static boolean hasValidateNetwork(List<NetUtils.NetAddressInfo> addrInfos) {
        if (addrInfos == null) {
            return false;
        }
        for (NetUtils.NetAddressInfo info : addrInfos) {
            if (info != null && info.isValidate()) {
                return true;
            }
        }
        return false;
    }

    /**
     * elapsedRealtime includes deep sleep and uptimeMillis does not, so their difference is sleep
     * time; for example, 100000 ms minus 40000 ms stores 60. It is recorded before the context
     * check so that recheckNetworkState compares against the latest run. Without a Context nothing
     * else is done.
     */
    private static void updateNetInfo(Object contextObj, boolean isFullUpdate) {
        // 系统深度休眠的累计时间，单位s
        mProcessIdleTime = (int) ((SystemClock.elapsedRealtime() - SystemClock.uptimeMillis()) / 1000);

        Context context = contextObj instanceof Context ? (Context) contextObj : null;
        if (context == null) {
            return;
        }
        NetUtils.NetAddressInfo wifiAddrInfo = new NetUtils.NetAddressInfo();
        NetUtils.NetAddressInfo mobileAddrInfo = new NetUtils.NetAddressInfo();
        // freshDnsAndNetInfos fills the two objects passed in and also returns the list. A
        // DNS-only update stops after this call and leaves the snapshot and USP config unchanged.
        List<NetUtils.NetAddressInfo> addrInfos = NetUtils.freshDnsAndNetInfos(context, wifiAddrInfo, mobileAddrInfo);
        if (!isFullUpdate) {
            HwLogUtil.i(LOG_TAG, "updateNetInfo only DNS");
            return;
        }
        // Changes the singleton's shared snapshot, which the fill methods read later.
        final HwNetInfo curInfo = HwNetNotifyManager.getInstance().getCurNetInfo();
        curInfo.setValidate(hasValidateNetwork(addrInfos));
        int wifiConnStat = 0;
        curInfo.cellularNetClass = NetUtils.getNetworkType(HwCaasEngine.getContext());
        curInfo.wifiNetClass = 1;
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telManager != null) {
            // The operator code is written to config whenever the telephony service is available,
            // before the connection checks.
            HwNetUspCfg.setCfgMccMnc(telManager.getSimOperator());
        }
        // ethernet counts as a wifi connection
        if (wifiAddrInfo.isConnected()) {
            wifiConnStat = 1;
        } else if (NetUtils.isEtherNetConnected(context)) {
            wifiConnStat = 1;
        }
        // State and Wi-Fi class both become 1 when Wi-Fi or Ethernet is up, otherwise 0.
        curInfo.setWifiState(wifiConnStat);
        curInfo.wifiNetClass = wifiConnStat;
        HwNetUspCfg.setCfgWifiConnectFlag(curInfo.getWifiState());
        HwNetUspCfg.setCfgWifiIpV4Addr(wifiAddrInfo.getIpV4Address());
        HwNetUspCfg.setCfgWifiIpV6Addr(wifiAddrInfo.getIpV6Address());
        HwNetUspCfg.setCfgWifiNicName(wifiAddrInfo.getNicName());
        // The log records only whether each address family is present, never the addresses.
        StringBuilder sbLog = new StringBuilder(64).append("updateNetInfo wifi(")
            .append(TextUtils.isEmpty(wifiAddrInfo.getIpV4Address()) ? "" : "IpV4")
            .append(TextUtils.isEmpty(wifiAddrInfo.getIpV6Address()) ? "" : "& IpV6");

        int mobileConnStat = mobileAddrInfo.isConnected() ? NET_CONNECT : NET_DISCONNECT;
        curInfo.setCellularState(mobileConnStat);
        // The cellular class is reset to 0 while mobile data is down, so no earlier class is
        // reported.
        curInfo.cellularNetClass = mobileConnStat == NET_CONNECT ?
            NetUtils.getNetworkType(HwCaasEngine.getContext()) : 0;

        // CaasNetworkManager gets only booleans for each link, with Ethernet counted on the Wi-Fi
        // side.
        CaasNetworkManager.getInstance().updateNetInfo(wifiConnStat != NET_DISCONNECT,
            mobileConnStat != NET_DISCONNECT);

        HwNetUspCfg.setCfgCellularNetClass(curInfo.cellularNetClass);
        HwNetUspCfg.setCfgCellularConnectFlag(curInfo.getCellularState());
        HwNetUspCfg.setCfgCellularIpV4Addr(mobileAddrInfo.getIpV4Address());
        HwNetUspCfg.setCfgCellularIpV6Addr(mobileAddrInfo.getIpV6Address());
        HwNetUspCfg.setCfgCellularNicName(mobileAddrInfo.getNicName());
        sbLog.append(")   mobile(").append(TextUtils.isEmpty(mobileAddrInfo.getIpV4Address()) ? "" : "IpV4").append(
            TextUtils.isEmpty(mobileAddrInfo.getIpV6Address()) ? "" : "& IpV6")
            .append(") idleTime = ").append(mProcessIdleTime);
        HwLogUtil.i(LOG_TAG, sbLog.toString());
    }

    /**
     * add net event listener.
     *
     * @param listener listener.
     */
    public void addNetEventListener(INetEventChangeListener listener) {
        if (listener != null) {
            HwLogUtil.d(LOG_TAG, String.format(Locale.ROOT, "addNetEventListener..listener: %s", listener));
            // A repeated add does nothing and sends no snapshot; a new listener gets the current
            // state synchronously on the caller's thread.
            if (!mNetEventChangeListeners.contains(listener)) {
                mNetEventChangeListeners.add(listener);
                notifyCurInfoToListener(listener);
            }
        }
    }

    private void notifyCurInfoToListener(INetEventChangeListener listener) {
        if (listener == null) {
            return;
        }
        // One Intent is reused for all three callbacks and each fill adds to it. The state
        // callback sees only state extras; the radio callback also sees cellular signal extras,
        // with network_class replaced by the cellular class; the Wi-Fi callback gets network_class
        // replaced again by the Wi-Fi class. A listener that keeps the Intent sees these later
        // changes.
        Intent intent = new Intent();
        fillNetStatelntent(intent);
        listener.onServiceEventChange(EVENT_NETWORK_STATE_CHANGED, intent);
        fillCellularSignalIntent(intent);
        listener.onServiceEventChange(EVENT_RADIO_SIGNAL_CHANGED, intent);
        fillWifiSignalntent(intent);
        listener.onServiceEventChange(EVENT_WIFI_SIGNAL_CHANGED, intent);
    }

    /**
     * Network state change notify.
     */
    public interface INetEventChangeListener {
        void onServiceEventChange(int event, Intent msg);
    }

    /**
     * fill cellular signal info into intent.
     *
     * @param intent netinfo intent.
     */
    public void fillCellularSignalIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        intent.putExtra(INTENT_PARA_NETWORK_CLASS, mCurNetInfo.cellularNetClass);
        intent.putExtra(INTENT_PARA_LTE_RSRP, mCurNetInfo.lteRsrp);
        intent.putExtra(INTENT_PARA_LTE_RSRQ, mCurNetInfo.lteRsrq);
        intent.putExtra(INTENT_PARA_WCDMA_RSCP, mCurNetInfo.wcdmaRscp);
        intent.putExtra(INTENT_PARA_EVDO_DBM, mCurNetInfo.evdoDbm);
        intent.putExtra(INTENT_PARA_RADIO_SIG_LEVEL, mCurNetInfo.radioSigLevel);
    }

    /**
     * fill net state info into intent.
     *
     * @param intent netinfo intent
     */
    public void fillNetStatelntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // network_class follows Wi-Fi when its state is NET_CONNECT (Wi-Fi or Ethernet) and
        // follows cellular otherwise.
        intent.putExtra(INTENT_PARA_NETWORK_CLASS,
            mCurNetInfo.getWifiState() == NET_CONNECT ? mCurNetInfo.wifiNetClass : mCurNetInfo.cellularNetClass);
        intent.putExtra(INTENT_PARA_WIFI_CONNSTATE, mCurNetInfo.getWifiState());
        intent.putExtra(INTENT_PARA_CELLULAR_CONNSTATE, mCurNetInfo.getCellularState());
    }

    /**
     * fill wifi signal info into intent.
     *
     * @param intent netinfo intent.
     */
    public void fillWifiSignalntent(Intent intent) {
        if (intent == null) {
            return;
        }

        intent.putExtra(INTENT_PARA_NETWORK_CLASS, mCurNetInfo.wifiNetClass);
        intent.putExtra(INTENT_PARA_WIFI_RSSI, mCurNetInfo.wifiRssi);
    }

    /**
     * get cur netinfo.
     *
     * @return cur netinfo.
     */
    public HwNetInfo getCurNetInfo() {
        return mCurNetInfo;
    }

    public boolean isStartLogin() {
        return mIsStartLogin;
    }

    /**
     * notify for net or radio change.
     *
     * @param eventId event type, wifi signal/cellular signal/net state
     * @param msg extra info.
     */
    public void notifyEventToListeners(int eventId, Intent msg) {
        // Listeners run on the caller's thread, which is the handler thread for queued events; the
        // concurrent set's iterator tolerates adds and removes during the loop.
        for (INetEventChangeListener tmpNetEventListener : mNetEventChangeListeners) {
            tmpNetEventListener.onServiceEventChange(eventId, msg);
        }
    }

    /**
     * recheck network state if the device has slept since the last update.
     */
    public void recheckNetworkState() {
        // 深度休眠时间增加时，主动触发状态收集
        int nowProcessIdleTime = (int) ((SystemClock.elapsedRealtime() - SystemClock.uptimeMillis()) / 1000);
        // Only growth in the sleep counter triggers a refresh; for example, 60 s recorded and 75 s
        // now posts a debounced update, while 60 and 60 does nothing.
        if (nowProcessIdleTime > mProcessIdleTime) {
            onNetworkChanged(HwCaasEngine.getContext());
            HwLogUtil.i(LOG_TAG, "recheckNetworkState idleTime(" + mProcessIdleTime + ", " + nowProcessIdleTime + ")");
        }
    }

    /**
     * get context and register ip changed callback.
     *
     * @param context context.
     */
    public void registerIpChangedReceiver(Context context) {
        if (context == null) {
            return;
        }
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            return;
        }
        try {
            // A failure is logged and swallowed, leaving no system callback registered; updates
            // then depend on the public trigger methods.
            connManager.registerDefaultNetworkCallback(mNetCallBack);
        } catch (RuntimeException e) {
            HwLogUtil.e(LOG_TAG, "registerIpChangedReceiver failed.");
        }
    }

    /**
     * remove net event listener.
     *
     * @param listener listener.
     */
    public void removeNetEventListener(INetEventChangeListener listener) {
        if (listener != null) {
            mNetEventChangeListeners.remove(listener);
        }
    }

    /**
     * Affects only network-change messages posted after this call.
     */
    public void setIsStartLogin(boolean isStartLogin) {
        mIsStartLogin = isStartLogin;
    }
}
