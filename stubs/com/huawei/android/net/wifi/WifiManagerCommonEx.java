package com.huawei.android.net.wifi;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * Stands in for the maker's system extension (com.huawei.android.net.wifi.WifiManagerCommonEx): whether the Wi-Fi is metered, from plain
 * Android's connectivity service.
 */
public class WifiManagerCommonEx {
    public static boolean getHwMeteredHint(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        return manager != null && manager.isActiveNetworkMetered();
    }
}
