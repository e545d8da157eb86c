/*
 * Reports device connectivity: whether the active network is connected and validated, which
 * transport it uses, and the signal strength and name of the connected Wi-Fi access point. Network
 * queries need ACCESS_NETWORK_STATE and Wi-Fi queries need ACCESS_WIFI_STATE. When a context,
 * permission or service result is missing, the methods return failure values: NETWORK_UNAVAILABLE,
 * NETWORK_TYPE_NA, -127 or "". getNetworkState builds on isNetworkAvailable. getWifiSsid falls
 * back to a system proxy when the platform API gives no usable name.
 */
package com.huawei.hiassistant.platform.base.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;

import java.util.Optional;

/**
 * 网络管理类。
 *
 */
public class NetworkUtil {
    /**
     * 不可用
     */
    public static final int NETWORK_UNAVAILABLE = 0;
    /**
     * 不可验证
     */
    public static final int NETWORK_UNVALIDATED = 1;
    /**
     * 可接入网络
     */
    public static final int NETWORK_VALIDATED = 2;
    /**
     * 未知网络
     */
    public static final int NETWORK_TYPE_NA = -1;
    /**
     * 网络类型
     */
    public static final int NETWORK_TYPE_WIFI = 0;
    /**
     * Transport-type values form a separate scale from the state values above; NETWORK_TYPE_WIFI
     * shares the value 0 with NETWORK_UNAVAILABLE, so results of getNetworkType and
     * getNetworkState must not be compared.
     */
    public static final int NETWORK_TYPE_CELLULAR = 1;
    public static final int NETWORK_TYPE_ETHERNET = 2;
    /**
     * RSSI is in dBm; -127 is returned whenever no reading can be made.
     */
    private static final int WIFI_INVALID_RSSI = -127;
    private static final String TAG = "NetworkUtil";

    /**
     * 防止外部实例化
     */
    private NetworkUtil() {

    }

    /**
     * 得到网络状态
     *
     * @param context context
     * @return NetworkUnavailable NetworkUnvalidated NetworkValidated
     */
    public static int getNetworkState(Context context) {
        if (context == null) {
            KitLog.warn(TAG, "getNetworkState context is null");
            return NETWORK_UNAVAILABLE;
        }
        // Runs the connected check first. That check already fails for a missing permission, a
        // missing ConnectivityManager or a disconnected network, so the manager used below has
        // been obtained once already.
        if (!isNetworkAvailable(context)) {
            return NETWORK_UNAVAILABLE;
        }
        ConnectivityManager connectivityManager = context.getSystemService(ConnectivityManager.class);
        // API > 23 , use NetworkCapability;
        NetworkCapabilities networkCapabilities = connectivityManager
                .getNetworkCapabilities(connectivityManager.getActiveNetwork());
        // now Network is not available
        if (networkCapabilities == null) {
            return NETWORK_UNAVAILABLE;
        }
        // VALIDATED means the system confirmed working internet access on this network. A
        // connected network without that flag, such as one behind a captive portal, is reported as
        // NETWORK_UNVALIDATED.
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            return NETWORK_VALIDATED;
        }
        return NETWORK_UNVALIDATED;
    }

    /**
     * 获取当前的网络类型
     *
     * @param context context
     * @return NETWORK_TCP_WIFI NETWORK_TCP_CELLULAR NETWORK_TCP_ETHERNET
     */
    public static int getNetworkType(Context context) {
        int network = NETWORK_TYPE_NA;
        if (context == null || context.checkSelfPermission(
                Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            return network;
        }
        ConnectivityManager connectivityManager = context.getSystemService(ConnectivityManager.class);
        if (connectivityManager == null) {
            return network;
        }
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(
                connectivityManager.getActiveNetwork());
        if (networkCapabilities == null) {
            return network;
        }
        // Checked in the order Wi-Fi, cellular, Ethernet, so a network with several transports
        // reports the first match. Any other transport leaves NETWORK_TYPE_NA.
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            network = NETWORK_TYPE_WIFI;
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            network = NETWORK_TYPE_CELLULAR;
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            network = NETWORK_TYPE_ETHERNET;
        }
        return network;
    }

    /**
     * 获取WiFi接入点的信号质量
     *
     * @return 返回WiFi接入点的信号质量
     */
    public static int getWifiRssi() {
        // Takes the application context from IAssistantConfig instead of a parameter, so it
        // returns -127 until that context is set.
        Context context = IAssistantConfig.getInstance().getAppContext();
        // 检查是否有context
        if (context == null) {
            // 当没有Context的时候，则无法获取权限，返回无效值
            return WIFI_INVALID_RSSI;
        }

        // 检查是否有ACCESS_WIFI_STATE权限
        if (context.checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
            KitLog.error(TAG, "no ACCESS_WIFI_STATE permission");
            return WIFI_INVALID_RSSI;
        }

        // Any null step (no WifiManager, no connection info) yields -127.
        return Optional.ofNullable(context.getSystemService(WifiManager.class))
                .map(WifiManager::getConnectionInfo).map(WifiInfo::getRssi).orElse(WIFI_INVALID_RSSI);
    }

    /**
     * 获取WiFi名称
     *
     * @return WiFi名称
     */
    public static String getWifiSsid() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        // 检查是否有context
        if (context == null) {
            return "";
        }

        // 检查是否有ACCESS_WIFI_STATE权限
        if (context.checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
            KitLog.error(TAG, "no ACCESS_WIFI_STATE permission");
            return "";
        }

        WifiManager wifiManager = context.getSystemService(WifiManager.class);
        // 尝试从AOSP接口获取
        String wifiSsid = Optional.ofNullable(wifiManager).map(
                wm -> wifiManager.getConnectionInfo()).map(wifiInfo -> wifiInfo.getSSID()).map(ssid -> ssid.replace("\"", "")).orElse("");
        // The platform wraps SSIDs in double quotes, which are stripped above, and returns
        // "<unknown ssid>" when it withholds the name. In that case, or when the name is empty,
        // the system proxy is asked instead.
        if (TextUtils.isEmpty(wifiSsid) || TextUtils.equals(wifiSsid, "<unknown ssid>")) {
            // 从EMUI接口获取wifi名称
            wifiSsid = SystemProxyFactory.getProxy().getWifiSsid();
        }

        return wifiSsid;
    }

    /**
     * 判断网络是否允许连接
     *
     * @param context context
     * @return true：已连接     false：未连接
     */
    public static boolean isNetworkAvailable(Context context) {
        // True only when an active network exists and reports itself connected. It is false for a
        // null context, missing permission, missing manager or no active network.
        boolean isAvailable = false;
        if (context == null) {
            KitLog.warn(TAG, "isNetworkAvailable context is null");
            return isAvailable;
        }

        if (context.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
            ConnectivityManager connectivityManager = context.getSystemService(ConnectivityManager.class);
            if (connectivityManager == null) {
                KitLog.error(TAG, "get connectivityManager fail");
                return isAvailable;
            }
            NetworkInfo netWorkInfo = connectivityManager.getActiveNetworkInfo();
            if (netWorkInfo != null && netWorkInfo.isConnected()) {
                isAvailable = true;
            }
        } else {
            KitLog.warn(TAG, "isNetworkAvailable no ACCESS_NETWORK_STATE permission");
        }
        return isAvailable;
    }
}
