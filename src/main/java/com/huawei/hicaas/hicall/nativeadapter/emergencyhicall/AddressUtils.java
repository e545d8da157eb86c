package com.huawei.hicaas.hicall.nativeadapter.emergencyhicall;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * Static helpers that read device settings; each returns false when given a null context instead
 * of throwing.
 */
public class AddressUtils {

    private static final String CAAS_VIDEO_ALARM_SWITCH = "caas_video_alarm_switch";
    private static final int LOCATION_MODE_OFF = 0;
    private static final int CAAS_VIDEO_ALARM_SWITCH_ON = 1;
    private static final int CAAS_VIDEO_ALARM_SWITCH_OFF = 0;

    private AddressUtils() {
    }

    /**
     * Determine whether the HiCall emergency call switch is enabled.
     *
     * @param context {@link Context}
     * @return true - enable, false - disable
     */
    public static boolean isCaasEmergencySwitchOn(Context context) {
        if (context == null) {
            return false;
        }
        // A missing setting reads as the off value 0, so only an explicit 1 counts as on.
        return Settings.System.getInt(context.getContentResolver(), CAAS_VIDEO_ALARM_SWITCH,
                CAAS_VIDEO_ALARM_SWITCH_OFF) == CAAS_VIDEO_ALARM_SWITCH_ON;
    }

    /**
     * Determine whether Location is enabled.
     *
     * @param context {@link Context}
     * @return true - enable, false - disable
     */
    public static boolean isLocationServiceOpened(Context context) {
        if (context == null) {
            return false;
        }
        // Any location mode other than 0 counts as enabled, and a missing setting reads as 0,
        // meaning off.
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                LOCATION_MODE_OFF) != LOCATION_MODE_OFF;
    }

    /**
     * Determine whether the network is connected.
     *
     * @param context {@link Context}
     * @return true - connected, false - not connected
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        Object service = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null or unexpected service object is treated as no network.
        if (!(service instanceof ConnectivityManager)) {
            return false;
        }
        NetworkInfo networkInfo = ((ConnectivityManager) service).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
