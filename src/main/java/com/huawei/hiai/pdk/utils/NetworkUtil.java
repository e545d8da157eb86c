package com.huawei.hiai.pdk.utils;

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
 * Network util class
 *
 */
public class NetworkUtil {
    /**
     * network hotspot connected
     */
    public static final int NETWORK_TYPE_HOTSPOT_CONNECTED = 2;

    private static final String TAG = "NetworkUtil";

    private static final int UNKNOWN_NETWORK = -1;

    private static final int INVALID_WIFI_STRENGTH = -100;

    private NetworkUtil() {}

    /**
     * get network information
     * @param context context
     * @return NetworkInfo
     */
    @SuppressLint("MissingPermission")
    private static Optional<NetworkInfo> getActiveNetworkInfo(Context context) {
        // Each failure path returns an empty Optional rather than null, so callers only need to
        // test isPresent.
        if (context == null) {
            HiAILog.e(TAG, "getActiveNetworkInfo, context is null");
            return Optional.empty();
        }

        // Checked first so that a missing permission becomes an empty result instead of a
        // SecurityException from the connectivity service.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            HiAILog.e(TAG, "permission denied, no ACCESS_NETWORK_STATE");
            return Optional.empty();
        }

        Object object = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The instanceof test also rejects a null service.
        if (!(object instanceof ConnectivityManager)) {
            HiAILog.e(TAG, "it's not instanceof ConnectivityManager");
            return Optional.empty();
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) object;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return Optional.ofNullable(networkInfo);
    }

    /**
     * get network information and capabilities about persent active network
     * @param context context
     * @return NetworkCapabilities
     */
    @SuppressLint("MissingPermission")
    private static Optional<NetworkCapabilities> getNetworkCapabilities(Context context) {
        // Repeats the same guards as getActiveNetworkInfo, but reads capabilities of the active
        // network instead.
        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return Optional.empty();
        }
        if (context.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            HiAILog.e(TAG, "getNetworkCapabilities, permission denied, no ACCESS_NETWORK_STATE");
            return Optional.empty();
        }
        Object object = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!(object instanceof ConnectivityManager)) {
            HiAILog.e(TAG, "getNetworkCapabilities, it's not instanceof ConnectivityManager");
            return Optional.empty();
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) object;
        // get capabilities by active network
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(
            connectivityManager.getActiveNetwork());
        return Optional.ofNullable(networkCapabilities);
    }

    /**
     * get network type
     *
     * @param context context
     * @return int network type
     */
    public static int getNetworkType(Context context) {
        // Returns a ConnectivityManager TYPE_ constant, or -1 when there is no context, no
        // permission or no active network.
        Optional<NetworkInfo> networkInfo = getActiveNetworkInfo(context);
        if (networkInfo.isPresent()) {
            return networkInfo.get().getType();
        }
        return UNKNOWN_NETWORK;
    }

    /**
     * get network type, according to the new method of {@link NetworkCapabilities#hasTransport}
     * @param context context
     * @return int network type
     */
    public static int getNetworkTypeNew(Context context) {
        Optional<NetworkCapabilities> networkCapabilities = getNetworkCapabilities(context);
        if (!networkCapabilities.isPresent()) {
            return UNKNOWN_NETWORK;
        }

        // Wi-Fi is tested before cellular, so a network carrying both transports reports
        // TYPE_WIFI. Any other transport gives -1.
        if (networkCapabilities.get().hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return ConnectivityManager.TYPE_WIFI;
        } else if (networkCapabilities.get().hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return ConnectivityManager.TYPE_MOBILE;
        } else {
            return UNKNOWN_NETWORK;
        }
    }

    /**
     * int network information strength
     *
     * @param context context
     * @return Wifi information rssi
     */
    public static int getWifiStrength(Context context) {
        // -100 is returned for every failure, so callers cannot tell a failure apart from a
        // reading of -100 dBm.
        if (context == null) {
            HiAILog.e(TAG, "getWifiStrength, context is null");
            return INVALID_WIFI_STRENGTH;
        }
        if (context.checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
            HiAILog.e(TAG, "getWifiStrength, permission denied, no ACCESS_WIFI_STATE");
            return INVALID_WIFI_STRENGTH;
        }
        Object object = context.getSystemService(Context.WIFI_SERVICE);

        if (!(object instanceof WifiManager)) {
            return INVALID_WIFI_STRENGTH;
        }

        WifiManager wifiManager = (WifiManager) object;
        // When Wi-Fi is not connected the result may still be non-null, so the RSSI returned is
        // whatever that object reports.
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return INVALID_WIFI_STRENGTH;
        }
        return wifiInfo.getRssi();
    }

    /**
     * Judge whether was bluetooth Proxy
     *
     * @param context context
     * @return true if is bluetooth proxy
     */
    public static boolean isBluetoothProxy(Context context) {
        Optional<NetworkCapabilities> networkCapabilities = getNetworkCapabilities(context);
        if (!networkCapabilities.isPresent()) {
            return false;
        }
        // True only if the active network carries a Bluetooth transport. Every failure path yields
        // false.
        return networkCapabilities.get().hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH);
    }

    /**
     * judge whether the hotspot network is connected
     *
     * @param context context
     * @return true if the hotspot network is connected
     */
    public static boolean isHotSpotConnected(Context context) {
        if (context == null) {
            HiAILog.e(TAG, "isHotSpotConnected, context is null");
            return false;
        }
        // The active network must be connected before the metered hint is consulted.
        if (!NetworkUtil.isNetworkConnected(context)) {
            HiAILog.i(TAG, "network is not available");
            return false;
        }
        if (context.checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
            HiAILog.e(TAG, "isHotSpotConnected, permission denied, no ACCESS_WIFI_STATE");
            return false;
        }
        // The vendor class may be absent at runtime. That case surfaces as NoClassDefFoundError,
        // which is caught and treated as not connected.
        try {
            return WifiManagerCommonEx.getHwMeteredHint(context);
        } catch (NoClassDefFoundError er) {
            HiAILog.e(TAG, "isHotSpotConnected  method occurs NoClassDefFoundError");
            return false;
        }
    }

    /**
     * judge whether the mobile network is connected
     *
     * @param context context
     * @return true if the mobile network is connected
     */
    public static boolean isMobileConnected(Context context) {
        Optional<NetworkInfo> networkInfo = getActiveNetworkInfo(context);
        // Reads the same active-network snapshot once. An empty Optional short-circuits before
        // get() is called.
        return networkInfo.isPresent() && networkInfo.get().isConnected()
            && networkInfo.get().getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * judge whether the network is connected
     *
     * @param context context
     * @return true if the network is connected
     */
    public static boolean isNetworkConnected(Context context) {
        Optional<NetworkInfo> networkInfo = getActiveNetworkInfo(context);
        return networkInfo.isPresent() && networkInfo.get().isConnected();
    }

    /**
     * judge whether the Wifi network is connected
     *
     * @param context context
     * @return true if the Wifi network is connected
     */
    public static boolean isWifiConnected(Context context) {
        Optional<NetworkInfo> networkInfo = getActiveNetworkInfo(context);
        return networkInfo.isPresent() && networkInfo.get().isConnected()
            && networkInfo.get().getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * judge whether the wired network is connected
     *
     * @param context context
     * @return true if the wired network is connected
     */
    @SuppressLint("MissingPermission")
    public static boolean isWiredConnected(Context context) {
        if (context == null) {
            HiAILog.e(TAG, "isWiredConnected, context is null");
            return false;
        }
        if (context.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            HiAILog.e(TAG, "isWiredConnected, permission denied, no ACCESS_NETWORK_STATE");
            return false;
        }

        Object object = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!(object instanceof ConnectivityManager)) {
            HiAILog.e(TAG, "isWiredConnected, it's not instanceof ConnectivityManager");
            return false;
        }

        ConnectivityManager manager = (ConnectivityManager) object;
        // Queries the ethernet network directly instead of the active one, so this can be true
        // while another network is active.
        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        if (info == null) {
            HiAILog.e(TAG, "When the isWiredConnected method is Invoked, the networkInfo is null.");
            return false;
        }
        return info.isConnected();
    }
}
