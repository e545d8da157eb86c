/*
 * Turns on a Wi-Fi acceleration option for mPackage through CompatibleUtil. When that first
 * attempt fails, it registers a default-network callback that retries once a Wi-Fi network becomes
 * the default. enableWifiAccelerate acts only once until disableWifiAccelerate clears the done
 * flag; disable also turns acceleration off if it was on and drops any pending callback. The flags
 * and the ConnectivityManager are guarded by the instance lock, which the callback also takes
 * through processNetwork.
 */
package com.huawei.hicaas.hicall.nativeadapter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.util.Log;

import com.huawei.hicaas.base.utils.CompatibleUtil;

/**
 * This class deal with networks for connection
 *
 */
public class ConnectionNetHelper {
    private static final int WIFI_ACCELERATE_ACTION = 1;
    private static final String TAG = ConnectionNetHelper.class.getSimpleName();
    private Context mContext;
    private ConnectivityManager mConnectivityManager;
    private Handler mHandler;
    /**
     * True while mNetworkCallback is registered; it keeps register and unregister in pairs.
     */
    private boolean mIsRegisterNetworkCallback;
    /**
     * True once acceleration has been turned on, either directly or by the callback, so disable
     * knows to turn it off.
     */
    private boolean mIsWifiAccelerateEnable;
    /**
     * Blocks repeat enable calls until disable resets it.
     */
    private boolean mIsWifiAccelerateHasDone;
    private String mPackage;
    private ConnectivityManager.NetworkCallback mNetworkCallback =
            new ConnectivityManager.NetworkCallback() {

                @Override
                public void onAvailable(Network network) {
                    processNetwork(network);
                }
            };

    /**
     * The handler is the thread the network callback runs on once registered.
     */
    public ConnectionNetHelper(Context context, Handler handler, String packageStr) {
        mContext = context;
        mHandler = handler;
        mPackage = packageStr;
    }

    /**
     * Runs on mHandler for each new default network. It acts only while the callback is registered
     * and the network is Wi-Fi, then unregisters, so it retries at most once per enable. The retry
     * uses mPackage, the same package that disable turns off.
     */
    private synchronized void processNetwork(Network network) {
        if (network != null) {
            // Stays null until enableWifiAccelerate registers the callback.
            if (mConnectivityManager != null) {
                NetworkCapabilities nc =
                        mConnectivityManager.getNetworkCapabilities(network);
                if (mIsRegisterNetworkCallback && nc != null
                        && nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    mIsWifiAccelerateEnable = CompatibleUtil.controlHidataOptimize(
                            mPackage, WIFI_ACCELERATE_ACTION, true, false);
                    Log.d(TAG, "wifi accelerate enable in the network callback result "
                            + mIsWifiAccelerateEnable);
                    // Unregistered after one Wi-Fi attempt whatever its result, so a failed retry
                    // is not repeated.
                    mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
                    mIsRegisterNetworkCallback = false;
                }
            }
        }
    }

    public synchronized void disableWifiAccelerate() {
        if (mIsWifiAccelerateEnable) {
            boolean res = CompatibleUtil.controlHidataOptimize(
                    mPackage, WIFI_ACCELERATE_ACTION, false, false);
            Log.d(TAG, "wifi accelerate disable in result " + res);
            mIsWifiAccelerateEnable = false;
        }
        // This flag is set only after registration, and registration sets mConnectivityManager
        // first, so it is non-null here.
        if (mIsRegisterNetworkCallback) {
            Log.d(TAG, "unregisterNetworkCallback");
            mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
            mIsRegisterNetworkCallback = false;
        }
        // Allows the next enableWifiAccelerate call to try again.
        mIsWifiAccelerateHasDone = false;
    }

    public synchronized void enableWifiAccelerate() {
        if (!mIsWifiAccelerateHasDone) {
            mIsWifiAccelerateEnable = CompatibleUtil.controlHidataOptimize(
                    mPackage, WIFI_ACCELERATE_ACTION, true, false);
            Log.d(TAG, "wifi accelerate enable result " + mIsWifiAccelerateEnable);
            // On success no callback is needed; on failure the retry waits for a Wi-Fi default
            // network.
            if (!mIsWifiAccelerateEnable) {
                if (!mIsRegisterNetworkCallback) {
                    mConnectivityManager =
                            (ConnectivityManager) mContext.getSystemService(
                                    Context.CONNECTIVITY_SERVICE);
                    try {
                        mConnectivityManager
                                .registerDefaultNetworkCallback(mNetworkCallback, mHandler);
                    } catch (RuntimeException e) {
                        Log.e(TAG, "network callback register failed.");
                        // Returns before the done flag is set, so the next enable call tries
                        // again.
                        return;
                    }
                    mIsRegisterNetworkCallback = true;
                }
            }
            // Also set when the first attempt failed and the callback was registered, so later
            // calls leave the retry to the callback.
            mIsWifiAccelerateHasDone = true;
        }
    }
}
