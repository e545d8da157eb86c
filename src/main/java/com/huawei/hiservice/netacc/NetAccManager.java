package com.huawei.hiservice.netacc;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.decision.speedup.NetAccApi;

/**
 * Singleton that links socket state events to NetAccProvider and forwards the provider's status
 * changes to the event reporter. init registers the Wi-Fi listener, prepares the provider and
 * installs the socket listener. startAcceleration and stopAcceleration mostly set flags. The
 * provider is asked to accelerate only when the socket listener sees state 3 while both flags are
 * set.
 */
public class NetAccManager implements NetAccProvider.NetAccStatusListener, WifiListener.WifiStateListener {
    private static final int EVENT_WLAC_STATUS = 100001;
    private static final String TAG = "NetAccManager";
    private static NetAccManager sInstance = new NetAccManager();
    /**
     * Set by startAcceleration and cleared by stopAcceleration.
     */
    private boolean mIsNeedNetAcc;
    /**
     * Whether wireless acceleration was supported at the last startAcceleration; stopAcceleration
     * does not clear it.
     */
    private boolean mIsOpenNetAcc;
    private NetAccApi.ISockChangeListener mSockChangeListener = new NetAccApi.ISockChangeListener() {
        @Override // com.huawei.caas.decision.speedup.NetAccApi.ISockChangeListener
        public void onStateChanged(int state, Bundle bundle) {
            Log.i(NetAccManager.TAG, "onStateChanged event is " + state);
            // Events act only while acceleration is both requested and supported; after
            // stopAcceleration the listener stays installed but ignores events. Example: state 3
            // with two remote IPs in the bundle leads to two provider starts that share one local
            // IP.
            if (bundle != null && state == 3 && NetAccManager.this.mIsOpenNetAcc && NetAccManager.this.mIsNeedNetAcc) {
                String localIp = bundle.getString("local_ipv4_addresse");
                String[] serverIps = NetAccManager.this.getStringArray(bundle, "remote_ip addresses");
                if (serverIps != null) {
                    for (int i = 0; i < serverIps.length; i++) {
                        NetAccProvider.getInstance().startAcceleration(localIp, serverIps[i]);
                    }
                }
            }
        }
    };
    private WifiListener mWifiListener;

    private NetAccManager() {
    }

    public static NetAccManager getInstance() {
        return sInstance;
    }

    /**
     * Yields an empty array when the bundle is null or the read throws; Bundle.getStringArray
     * itself returns null for a missing key, which the caller checks.
     */
    private String[] getStringArray(Bundle bundle, String key) {
        if (bundle != null) {
            try {
                return bundle.getStringArray(key);
            } catch (IndexOutOfBoundsException e) {
                Log.e(TAG, "getStringArray catch a IndexOutOfBoundsException");
            }
        }
        return new String[0];
    }

    public void destroy() {
        WifiListener wifiListener = this.mWifiListener;
        if (wifiListener != null) {
            wifiListener.unregister();
        }
        NetAccProvider.getInstance().destroy();
    }

    public void init(Context context) {
        if (context == null) {
            Log.e(TAG, "init failed context is null!");
            return;
        }
        // The Wi-Fi listener is built once and reused if init runs again.
        if (this.mWifiListener == null) {
            this.mWifiListener = new WifiListener(context);
        }
        this.mWifiListener.register(this);
        NetAccProvider.getInstance().init(context);
        NetAccProvider.getInstance().setNetAccStatusChangeListener(this);
        NetAccApi.setSockChangeListener(this.mSockChangeListener);
    }

    @Override // com.huawei.hiservice.netacc.NetAccProvider.NetAccStatusListener
    public void onNetAccStatusChanged(int status) {
        Log.i(TAG, "onNetAccStatusChanged Status is " + status);
        // Every status change is reported as one event, with the status as its value.
        EventReporter.getInstance().report(1, new EventEntity(153, EVENT_WLAC_STATUS, status, "", null));
    }

    @Override // com.huawei.hiservice.netacc.WifiListener.WifiStateListener
    public void onWifiDisabled() {
        if (this.mIsNeedNetAcc && this.mIsOpenNetAcc) {
            // Installs the socket listener again on a Wi-Fi change while acceleration is requested
            // and supported.
            NetAccApi.setSockChangeListener(this.mSockChangeListener);
        }
    }

    @Override // com.huawei.hiservice.netacc.WifiListener.WifiStateListener
    public void onWifiEnabled() {
        if (this.mIsNeedNetAcc && this.mIsOpenNetAcc) {
            NetAccApi.setSockChangeListener(this.mSockChangeListener);
        }
    }

    public void startAcceleration() {
        Log.i(TAG, "startAcceleration");
        this.mIsNeedNetAcc = true;
        // Support is read again on every start; when it is false, the socket listener is not
        // installed here and ignores any events it receives.
        this.mIsOpenNetAcc = NetAccApi.isSupportWirelessAcceleration();
        if (this.mIsOpenNetAcc) {
            NetAccApi.setSockChangeListener(this.mSockChangeListener);
        }
    }

    public void stopAcceleration() {
        Log.i(TAG, "stopAcceleration");
        this.mIsNeedNetAcc = false;
        NetAccProvider.getInstance().stopAcceleration();
    }
}
