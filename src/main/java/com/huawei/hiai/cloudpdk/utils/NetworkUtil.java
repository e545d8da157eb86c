/*
 * Answers questions about the device's network state using Android system services: the connection
 * type, the Wi-Fi signal, and whether the current link is mobile, Wi-Fi, wired, Bluetooth or
 * metered. Each public method first rejects a null context or a missing network or Wi-Fi state
 * permission. In those cases it returns a neutral value (false, -1 or -100) instead of throwing.
 * getActiveNetworkInfo backs the type checks, while the Bluetooth and wired checks query
 * ConnectivityManager themselves.
 */
package com.huawei.hiai.cloudpdk.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.huawei.android.net.wifi.WifiManagerCommonEx;

import java.util.Optional;

/**
 * 网络工具类
 *
 */
public class NetworkUtil {
    private static final String TAG = "NetworkUtil";

    /**
     * Returned by getWifiStrength when no RSSI can be read; RSSI is in dBm, so this value reads as
     * a very weak signal.
     */
    private static final int INVALID_WIFI_STRENGTH = -100;

    private NetworkUtil() {
    }

    /**
     * The lint suppression relies on the explicit permission check below, which returns empty
     * before ConnectivityManager is ever asked.
     */
    @SuppressLint("MissingPermission")
    private static Optional<NetworkInfo> getActiveNetworkInfo(Context context) {
        if (context == null) {
            PdkLog.e(TAG, "getActiveNetworkInfo, context is null");
            return Optional.empty();
        }

        int hasPermission = context.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE);
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            PdkLog.e(TAG, "permission denied, no ACCESS_NETWORK_STATE");
            return Optional.empty();
        }

        Object object = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The instanceof test also rejects a null service.
        if (!(object instanceof ConnectivityManager)) {
            PdkLog.e(TAG, "it's not instanceof ConnectivityManager");
            return Optional.empty();
        }
        ConnectivityManager connMgr = (ConnectivityManager) object;
        // Empty when no network is active, and the callers treat that the same as disconnected.
        return Optional.ofNullable(connMgr.getActiveNetworkInfo());
    }

    /**
     * 获取网络类型
     *
     * @param context 上下文环境
     * @return 网络类型
     */
    public static int getNetworkType(Context context) {
        // Returns a ConnectivityManager type constant such as TYPE_WIFI, or Constants.UNKNOWN (-1)
        // when there is no active network info.
        return getActiveNetworkInfo(context).map(NetworkInfo::getType).orElse(Constants.UNKNOWN);
    }

    /**
     * 获取wifi信号强度
     *
     * @param context 上下文环境
     * @return wifi信号强度, 如果获取不到信号值，返回INVALID_WIFI_STRENGTH
     */
    public static int getWifiStrength(Context context) {
        if (context == null) {
            PdkLog.e(TAG, "getWifiStrength, context is null");
            return INVALID_WIFI_STRENGTH;
        }

        // Wi-Fi state needs its own permission, separate from the ACCESS_NETWORK_STATE permission
        // the other checks use.
        int hasPermission = context.checkSelfPermission(android.Manifest.permission.ACCESS_WIFI_STATE);
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            PdkLog.e(TAG, "getWifiStrength, permission denied, no ACCESS_WIFI_STATE");
            return INVALID_WIFI_STRENGTH;
        }

        Object object = context.getSystemService(Context.WIFI_SERVICE);
        if (!(object instanceof WifiManager)) {
            return INVALID_WIFI_STRENGTH;
        }
        WifiManager manager = (WifiManager) object;

        WifiInfo info = manager.getConnectionInfo();
        if (info == null) {
            return INVALID_WIFI_STRENGTH;
        }
        // RSSI of the current connection in dBm; the method does not check that Wi-Fi is actually
        // connected.
        return info.getRssi();
    }

    /**
     * 判断蓝牙是否连接
     *
     * @param context 上下文环境
     * @return 连接状态，true代表蓝牙连接，其余代表不连接
     */
    @SuppressLint("MissingPermission")
    public static boolean isBluetoothProxy(Context context) {
        if (context == null) {
            PdkLog.e(TAG, "context is null");
            return false;
        }
        int hasPermission = context.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE);
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            PdkLog.e(TAG, "isBluetoothProxy, permission denied, no ACCESS_NETWORK_STATE");
            return false;
        }
        Object object =  context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!(object instanceof ConnectivityManager)) {
            PdkLog.e(TAG, "isBluetoothProxy, it's not instanceof ConnectivityManager");
            return false;
        }
        ConnectivityManager connMgr = (ConnectivityManager) object;
        // Only the active network is inspected; the result is true just when that network's
        // transports include Bluetooth.
        NetworkCapabilities networkCapabilities =
                connMgr.getNetworkCapabilities(connMgr.getActiveNetwork());
        if (networkCapabilities == null) {
            PdkLog.e(TAG, "networkCapabilities is null");
            return false;
        }
        return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH);
    }

    /**
     * 判断是否连接的是热点
     *
     * @param context 上下文环境
     * @return true代表热点连接
     */
    public static boolean isHotSpotConnected(Context context) {
        if (context == null) {
            PdkLog.e(TAG, "isHotSpotConnected, context is null");
            return false;
        }

        // A device with no connected network returns false before the Wi-Fi permission is checked.
        if (!isNetworkConnected(context)) {
            PdkLog.i(TAG, "network is not available");
            return false;
        }

        int hasPermission = context.checkSelfPermission(android.Manifest.permission.ACCESS_WIFI_STATE);
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            PdkLog.e(TAG, "isHotSpotConnected, permission denied, no ACCESS_WIFI_STATE");
            return false;
        }

        try {
            // Returns the platform's metered hint from a vendor extension class;
            // NoClassDefFoundError is caught so that a runtime without that class gets false
            // instead of crashing.
            return WifiManagerCommonEx.getHwMeteredHint(context);
        } catch (NoClassDefFoundError e) {
            PdkLog.e(TAG, "isHotSpotConnected method occurs NoClassDefFoundError");
            return false;
        }
    }

    /**
     * 判断蜂窝网络是否连接
     *
     * @param context 上下文环境
     * @return true代表蜂窝网络连接
     */
    public static boolean isMobileConnected(Context context) {
        Optional<NetworkInfo> networkInfo = getActiveNetworkInfo(context);
        // All three conditions must hold: the active info exists, it reports connected, and its
        // type is mobile.
        return networkInfo.isPresent() && networkInfo.get().isConnected()
                && networkInfo.get().getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 是否有网络连接
     *
     * @param context 上下文环境
     * @return true代表网络连接
     */
    public static boolean isNetworkConnected(Context context) {
        Optional<NetworkInfo> networkInfo = getActiveNetworkInfo(context);
        return networkInfo.isPresent() && networkInfo.get().isConnected();
    }

    /**
     * 判断wifi连接
     *
     * @param context 上下文环境
     * @return true代表wifi连接
     */
    public static boolean isWifiConnected(Context context) {
        Optional<NetworkInfo> networkInfo = getActiveNetworkInfo(context);
        return networkInfo.isPresent() && networkInfo.get().isConnected()
                && networkInfo.get().getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 判断有线网络是否连接
     *
     * @param context 上下文环境
     * @return true代表有线连接
     */
    @SuppressLint("MissingPermission")
    public static boolean isWiredConnected(Context context) {
        if (context == null) {
            PdkLog.e(TAG, "isWiredConnected, context is null");
            return false;
        }

        int hasPermission = context.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE);
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            PdkLog.e(TAG, "isWiredConnected, permission denied, no ACCESS_NETWORK_STATE");
            return false;
        }

        Object object = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!(object instanceof ConnectivityManager)) {
            PdkLog.e(TAG, "isWiredConnected, it's not instanceof ConnectivityManager");
            return false;
        }
        ConnectivityManager connMgr = (ConnectivityManager) object;
        // Asks for the Ethernet network by type instead of taking the active network; a null
        // result counts as not connected.
        NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        if (networkInfo == null) {
            PdkLog.e(TAG, "When the isWiredConnected method is Invoked, the networkInfo is null.");
            return false;
        }
        return networkInfo.isConnected();
    }
}
