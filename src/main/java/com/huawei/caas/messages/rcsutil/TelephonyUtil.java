/*
 * Static helpers for device details and network state: the device model, a device identifier that
 * falls back to a locally stored random value, and whether the active network is a connected Wi-Fi
 * link. The identifier and Wi-Fi checks both need an Android Context, and getSn takes it from the
 * engine rather than from its caller.
 */
package com.huawei.caas.messages.rcsutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.utils.CompatibleUtil;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;

import java.util.UUID;

public class TelephonyUtil {

    private static final String TAG = TelephonyUtil.class.getSimpleName();

    /**
     * Get device model
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * Get the device udid. When the udid is empty, the locally stored generated
     * device id is used instead; if there is none yet, an encrypted random UUID
     * is generated and stored.
     */
    public static String getSn() {
        Context context = HwCaasEngine.getContext();
        // Without an engine context the stored id can be neither read nor saved, so null is
        // returned.
        if (context == null) {
            return null;
        }
        String sn = CompatibleUtil.getUDID();

        if (TextUtils.isEmpty(sn)) {
            Log.i(TAG, "sn is empty");
            sn = SharedPreferencesUtils.getLocalGenerateDeviceId(context);
            if (TextUtils.isEmpty(sn)) {
                // Storing the encrypted UUID means later calls return this same value while the
                // udid stays empty, instead of a fresh random one each time.
                sn = EncryptUtil.encrypt(UUID.randomUUID().toString());
                SharedPreferencesUtils.setGenerateDeviceId(context, sn);
            }
        }
        return sn;
    }

    /**
     * Wifi Connected check
     */
    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        Object connectivityManager = context.getSystemService("connectivity");
        if (!(connectivityManager instanceof ConnectivityManager)) {
            HwLogUtil.e(TAG, "isWifiConnected error in downcasting to ConnectivityManager ");
            return false;
        }
        NetworkInfo networkInfo =
                ((ConnectivityManager) connectivityManager).getActiveNetworkInfo();
        // All three conditions must hold: an active network, connected, and of Wi-Fi type, so a
        // connected mobile data link returns false.
        if (networkInfo != null && networkInfo.isConnected()
                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }
}
