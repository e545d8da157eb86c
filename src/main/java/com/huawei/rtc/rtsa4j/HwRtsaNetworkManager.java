/*
 * Reads Android connectivity state, Wi-Fi signal strength and traffic counters through static
 * methods that share state. init must run first, because checkNetwork and getActiveNetworkName
 * read appContext, and getWiFiQuality calls checkNetwork. getNetSpeed keeps the previous counter
 * sample and timestamp in the last* fields. Each call therefore reports per-second rates over the
 * time since the call before it. A fresh process has no sample yet, so its first call only records
 * the baseline and returns zero rates.
 */
package com.huawei.rtc.rtsa4j;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.huawei.rtc.rtsa4j.model.NetQualityInfo;
import com.huawei.rtc.rtsa4j.model.NetSpeedInfo;
import com.huawei.rtc.rtsa4j.util.Logger;
import com.huawei.secure.android.common.util.PermissionUtil;

/**
 * 网络管理类
 */
public class HwRtsaNetworkManager {
    public static final String TAG = "HwRtsaNetworkManager";

    /**
     * 网络类型：移动网
     */
    public static final int NETWORK_TYPE_MOBILE = 1;

    /**
     * 网络类型：WLAN
     */
    public static final int NETWORK_TYPE_WLAN = 2;

    /**
     * 用于系统相关操作的上下文
     */
    public static Context appContext;

    /**
     * 上次网络采样的时间戳，单位毫秒
     */
    public static long lastTimestamp;

    /**
     * 上次采样的整个系统下载字节数
     */
    public static long lastTotalRxBytes;

    /**
     * 上次采样的整个系统上传字节数
     */
    public static long lastTotalTxBytes;

    /**
     * 上次采样的进程下载字节数
     */
    public static long lastUidRxBytes;

    /**
     * 上次采样的进程上传字节数
     */
    public static long lastUidTxBytes;

    /**
     * 检查指定类型的网络是否已连接，无指定则检查所有网络是否已连接
     *
     * @param networkType 网络类型
     * @return 判断结果
     */
    @SuppressLint("MissingPermission")
    public static boolean checkNetwork(int networkType) {
        // Uses the appContext stored by init; if init has not run, appContext is null and this
        // line throws NullPointerException.
        ConnectivityManager connectivityManager = (ConnectivityManager) appContext
            .getSystemService(Context.CONNECTIVITY_SERVICE);

        Network[] networks = connectivityManager.getAllNetworks();
        Logger.e(TAG, "networks size is " + networks.length + ", networkType is " + networkType);

        boolean isWifiConnected = false;
        boolean isMobileConnected = false;
        boolean isOtherConnected = false;
        // Each network adds to the flag for its type with OR, so one connected network is enough.
        // For example, a disconnected Wi-Fi entry followed by a connected one still gives
        // isWifiConnected = true.
        for (Network network : networks) {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
            // A network that has no info is skipped and counts as not connected for every type.
            if (networkInfo == null) {
                continue;
            }
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    isWifiConnected |= networkInfo.isConnected();
                    Logger.i(TAG, "network Type is Wlan, detail:" + networkInfo.getDetailedState());
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    isMobileConnected |= networkInfo.isConnected();
                    Logger.i(TAG, "network Type is Mobile, detail:" + networkInfo.getDetailedState());
                    break;
                // Networks of any other type, such as Ethernet, only affect the result when
                // networkType is neither NETWORK_TYPE_MOBILE nor NETWORK_TYPE_WLAN.
                default:
                    isOtherConnected |= networkInfo.isConnected();
                    Logger.i(TAG, "unknown network Type : " + networkInfo.getType());
                    break;
            }

        }
        Logger.i(TAG, "Wifi connected: " + isWifiConnected + "  Mobile connected: " + isMobileConnected);
        if (networkType == NETWORK_TYPE_MOBILE) {
            return isMobileConnected;
        } else if (networkType == NETWORK_TYPE_WLAN) {
            return isWifiConnected;
        }
        // Any other value, including 0, reports whether any network found above is connected.
        return isWifiConnected || isMobileConnected || isOtherConnected;
    }

    /**
     * 获取所有已连接网络的接口名称，以分号分隔
     *
     * @param type 未使用
     * @return 网络名称字符串
     */
    @SuppressLint("MissingPermission")
    public static String getActiveNetworkName(int type) {
        ConnectivityManager connectivityManager = (ConnectivityManager) appContext
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        Network[] networks = connectivityManager.getAllNetworks();
        Logger.e(TAG, "networks size is " + networks.length);
        // Each connected network that has link properties adds its interface name and a ';'. Two
        // such networks give "a;b;", with a trailing separator, and none gives an empty string.
        StringBuffer stringBuffer = new StringBuffer();
        for (Network network : networks) {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
            if (networkInfo != null && networkInfo.isConnected()) {
                LinkProperties linkProperties = connectivityManager.getLinkProperties(network);
                // A connected network whose link properties are unavailable is left out of the
                // result.
                if (linkProperties == null) {
                    continue;
                }
                String netName = linkProperties.getInterfaceName();
                Logger.i(TAG, "WIFI getNetworkName : " + netName);
                stringBuffer.append(netName).append(";");
            }
        }
        return stringBuffer.toString();
    }

    /**
     * 测量整个系统网络下载、上传速度，应用进程的网络下载、上传速度
     *
     * @param context 上下文
     */
    public static NetSpeedInfo getNetSpeed(Context context) {
        NetSpeedInfo netSpeedInfo = new NetSpeedInfo();

        // The per-process counters are read for this app's uid, taken from the passed context and
        // not from appContext.
        int uid = context.getApplicationInfo().uid;
        long totalRxBytes = TrafficStats.getTotalRxBytes();
        long totalTxBytes = TrafficStats.getTotalTxBytes();
        long uidRxBytes = TrafficStats.getUidRxBytes(uid);
        long uidTxBytes = TrafficStats.getUidTxBytes(uid);

        // 信息获取失败，返回初始值
        if (totalRxBytes == TrafficStats.UNSUPPORTED || totalTxBytes == TrafficStats.UNSUPPORTED
            || uidRxBytes == TrafficStats.UNSUPPORTED || uidTxBytes == TrafficStats.UNSUPPORTED) {
            // The sample fields are not updated here. The next successful call is measured against
            // the last good sample, over the longer time since then.
            Logger.w(TAG, "Get TrafficStats Info failed");
            return netSpeedInfo;
        }

        long currentTimestamp = System.currentTimeMillis();
        // On the first call lastTimestamp is 0, so timeCost is very large. The rates still stay 0
        // because every last*Bytes is also 0, which the guards below reject.
        long timeCost = currentTimestamp - lastTimestamp;

        // 时间差非正时不计算网速，仅更新采样值
        if (timeCost <= 0) {
            lastTotalRxBytes = totalRxBytes;
            lastTotalTxBytes = totalTxBytes;
            lastUidRxBytes = uidRxBytes;
            lastUidTxBytes = uidTxBytes;
            lastTimestamp = currentTimestamp;
            return netSpeedInfo;
        }

        // A rate is computed only when a previous sample exists and the counter grew. A counter
        // that went down, for example after a reset, leaves the rate at 0 instead of a negative
        // value. Example: 1,000,000 then 1,250,000 bytes over 500 ms gives 250,000 * 1000 / 500 =
        // 500,000 bytes per second. Multiplying before dividing keeps the millisecond precision.
        if (lastTotalRxBytes > 0 && totalRxBytes > lastTotalRxBytes) {
            netSpeedInfo.receivedGlobalAvg = (totalRxBytes - lastTotalRxBytes) * 1000 / timeCost;
        }

        if (lastTotalTxBytes > 0 && totalTxBytes > lastTotalTxBytes) {
            netSpeedInfo.sendGlobalAvg = (totalTxBytes - lastTotalTxBytes) * 1000 / timeCost;
        }

        if (lastUidRxBytes > 0 && uidRxBytes > lastUidRxBytes) {
            netSpeedInfo.receivedAvg = (uidRxBytes - lastUidRxBytes) * 1000 / timeCost;
        }

        if (lastUidTxBytes > 0 && uidTxBytes > lastUidTxBytes) {
            netSpeedInfo.sendAvg = (uidTxBytes - lastUidTxBytes) * 1000 / timeCost;
        }

        // The baseline moves forward only after all four rates are computed, so every rate uses
        // the same interval.
        lastTotalRxBytes = totalRxBytes;
        lastTotalTxBytes = totalTxBytes;
        lastUidRxBytes = uidRxBytes;
        lastUidTxBytes = uidTxBytes;
        lastTimestamp = currentTimestamp;
        return netSpeedInfo;
    }

    /**
     * 获取WLAN网络质量
     *
     * @param context 上下文
     * @return 当前WLAN网络质量
     */
    public static NetQualityInfo getWiFiQuality(Context context) {
        NetQualityInfo wiFiQuality = new NetQualityInfo();
        try {
            // A missing permission, or any exception from the check, returns the default
            // NetQualityInfo without touching WifiManager.
            boolean status = PermissionUtil.checkSelfPermission(context, android.Manifest.permission.ACCESS_WIFI_STATE);
            if (!status) {
                Logger.e(TAG, "do not have Permission" + android.Manifest.permission.ACCESS_WIFI_STATE);
                return wiFiQuality;
            }
        } catch (Exception e) {
            Logger.e(TAG, "checkSelfPermission failed", e);
            return wiFiQuality;
        }
        // Gets the service from the passed context's application context, but the check below goes
        // through checkNetwork, which needs appContext from init.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
            .getSystemService(Context.WIFI_SERVICE);
        WifiInfo currentWifi = wifiManager.getConnectionInfo();
        // If no Wi-Fi network is connected, the default values are returned, even though the
        // connection info was already read.
        if (!checkNetwork(NETWORK_TYPE_WLAN)) {
            return wiFiQuality;
        }
        int rssi = currentWifi.getRssi();
        wiFiQuality.rssi = rssi;
        // calculateSignalLevel with 5 levels maps the RSSI to a level from 0 to 4, and stronger
        // signals get higher levels.
        wiFiQuality.level = WifiManager.calculateSignalLevel(rssi, 5);

        return wiFiQuality;
    }

    /**
     * Stores the application context, so the static field does not keep the passed-in component
     * alive.
     */
    public static void init(Context context) {
        Logger.i(TAG, "init: context is " + context);
        appContext = context.getApplicationContext();
        Logger.i(TAG, "init-Java: FINISH");
    }
}
