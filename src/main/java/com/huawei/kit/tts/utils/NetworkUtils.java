/*
 * Answers connectivity questions for an Android Context by asking the ConnectivityManager system
 * service for the active network. Both public checks go through the same private lookup, which
 * yields null for a null context or when the service is not a ConnectivityManager, and each check
 * treats null as not connected.
 */
package com.huawei.kit.tts.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private static final String TAG = "NetworkUtils";

    /**
     * 拿到活动的网络
     *
     * @param context 上下文，不能为空
     * @return 当前活动的网络
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        TLog.d(TAG, "getActiveNetworkInfo");
        if (context == null) {
            TLog.d(TAG, "context is null");
            return null;
        }
        final Object connectivityService = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The instanceof test also rejects a null service, so the cast below cannot fail.
        if (connectivityService instanceof ConnectivityManager) {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) connectivityService).getActiveNetworkInfo();
            return activeNetworkInfo;
        }
        return null;
    }

    /**
     * 判断当前是否有网络
     *
     * @param context 上下文
     * @return 当前是否有网络
     */
    public static boolean isNetworkConnected(Context context) {
        TLog.d(TAG, "isNetworkConnected");
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 判断网络是否为wifi
     *
     * @param context 上下文，不能为空
     * @return 当前网络是否为wifi网络
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null) {
            return false;
        }
        // Wi-Fi counts only when it is the active network and connected; a connected mobile
        // network gives false.
        return info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

}
