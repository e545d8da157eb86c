/*
 * Answers connectivity questions from the active network reported by ConnectivityManager, and
 * reads the SIM state from TelephonyManager. It also registers a caller's callback for
 * internet-capable Wi-Fi or cellular networks. The check methods share getNetworkInfo, which turns
 * a null context or a missing connectivity service into null, and each caller reads that null as
 * false.
 */
package com.huawei.hicaas.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.telephony.TelephonyManager;
import android.util.Log;

public class NetworkUtil {
    private static final String TAG = "NetworkUtil";

    private NetworkUtil() {
    }

    /**
     * checkConnectivityStatus
     *
     * @param context context
     * @return boolean
     */
    public static boolean checkConnectivityStatus(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        // The result is true only when there is an active network and it reports itself available.
        return networkInfo != null && networkInfo.isAvailable();
    }

    /**
     * getNetWorkStatus
     *
     * @param context         context
     * @param networkCallBack NetworkCallBack
     */
    public static void getNetWorkStatus(
            Context context, ConnectivityManager.NetworkCallback networkCallBack) {
        if (context == null) {
            return;
        }

        ConnectivityManager connectivityManager = 
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest.Builder build = new NetworkRequest.Builder();
        // Transport types in one request are alternatives, so a network matches when it has
        // internet capability and runs over either Wi-Fi or cellular.
        NetworkRequest request =
                build.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                        .build();
        try {
            // The callback stays registered after this returns. A RuntimeException from
            // registration is only logged, so the caller gets no sign that it failed.
            connectivityManager.registerNetworkCallback(request, networkCallBack);
        } catch (RuntimeException exception) {
            Log.e(TAG, "network callback register failed.");
        }
    }

    private static NetworkInfo getNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager connectivityManager = 
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return null;
        }
        // The result is null when no network is currently active.
        return connectivityManager.getActiveNetworkInfo();
    }

    /**
     * isNetworkMobile
     *
     * @param context context
     * @return boolean
     */
    public static boolean isNetworkMobile(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        if (networkInfo == null) {
            return false;
        }
        // All five legacy mobile types count, including the DUN, HIPRI, MMS and SUPL variants.
        // Unlike isNetworkWifi, this check does not look at availability.
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
                return true;
            default:
                return false;
        }
    }

    /**
     * isNetworkWifi
     *
     * @param context context
     * @return boolean
     */
    public static boolean isNetworkWifi(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        return networkInfo != null
                && networkInfo.isAvailable()
                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * isSimReady
     *
     * @param context context
     * @return boolean
     */
    public static boolean isSimReady(Context context) {
        if (context == null) {
            return false;
        }
        TelephonyManager telephonyManager = 
            context.getSystemService(TelephonyManager.class);
        // Only SIM_STATE_READY counts, so absent, locked or unknown states all give false.
        return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
