/*
 * Decides whether UCE capabilities should be fetched, and chooses the video-call button icon from
 * the device's video, data and Wi-Fi calling state. The capability check picks its video-calling
 * test by board platform, read once from a system property. The icon update uses a separate Wi-Fi
 * calling check that also needs a ready SIM and a global setting. Resource lookups resolve names
 * against this module's package. VideoCallSwitcherStatus keeps a snapshot of switch, airplane-mode
 * and Wi-Fi state so callers can detect changes between calls.
 */
package com.android.contacts.appfeature.rcs.util.uce;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.widget.ImageView;

import com.android.contacts.appfeature.rcs.R;
import com.android.contacts.appfeature.rcs.RcsApplication;
import com.android.contacts.appfeature.rcs.hwsdk.HwImsManagerF;
import com.android.contacts.appfeature.rcs.hwsdk.HwTelephonyManagerF;
import com.android.contacts.appfeature.rcs.hwsdk.SystemPropertiesF;
import com.android.contacts.appfeature.rcs.util.CommonUtilMethods;
import com.huawei.hicontacts.log.HwLog;
import com.android.contacts.appfeature.rcs.util.SimUtility;

public class RcsUceUtils {
    private static final String TAG = "RcsUceUtils";
    /**
     * Read once at class load. If the property is missing, the default "UNDEFINED" does not start
     * with "msm", so the non-msm path in isFetchUceCabalityRequired is taken.
     */
    private static final String PLATFORM_PROP = SystemPropertiesF.
            get("ro.board.platform", "UNDEFINED");
    private static final String RESOURCE_PACKAGE = "com.android.contacts.appfeature.rcs";

    private static boolean isQcomPlatform() {
        return PLATFORM_PROP.startsWith("msm");
    }

    /**
     * Requires both device-level video calling and the user's enhanced 4G LTE setting on the
     * default subscription; a null context yields false.
     */
    private static boolean isVideoCallingEnabledHisi(Context context) {
        boolean isLteVideoAvailable = false;

        if (context != null) {
            //Video calling is enabled and the enhanced 4G LTE mode is switched on by the user
            isLteVideoAvailable = HwTelephonyManagerF.isVideoCallingEnabled()
                    && HwImsManagerF.isEnhanced4gLteModeSettingEnabledByUser(context,
                    SimUtility.getUserDefaultSubscription());
        }

        return isLteVideoAvailable;
    }

    /**
     * Returns true only when video calling is enabled and either mobile data is on or Wi-Fi
     * calling is available. For example, data off, Wi-Fi calling available and video enabled gives
     * true; video disabled always gives false.
     */
    public static boolean isFetchUceCabalityRequired(Context context) {
        boolean isFetchRequired = false;
        boolean isVideoEnabled = false;
        boolean isMobileDataEnabled = false;

        if (context == null) {
            return isFetchRequired;
        }

        boolean isWifiCallEnabled = HwTelephonyManagerF.isWifiCallingAvailable();

        if (isQcomPlatform()) {
            isVideoEnabled = HwTelephonyManagerF.isVideoCallingEnabled();
        } else {
            isVideoEnabled = isVideoCallingEnabledHisi(context);
        }

        HwLog.i(TAG, "isVideoCallingEnabled is :" + isVideoEnabled);
        HwLog.i(TAG, "isWifiCallingAvailable is :" + isWifiCallEnabled);
        // Despite its name, isMobileDataEnabled is also set when only Wi-Fi calling is available.
        if (CommonUtilMethods.getTelephonyManager(context).isDataEnabled() || isWifiCallEnabled) {
            isMobileDataEnabled = true;
        }
        HwLog.i(TAG, "isMobileDataEnabled is :" + isMobileDataEnabled);

        isFetchRequired = isVideoEnabled && isMobileDataEnabled;
        return isFetchRequired;
    }

    /**
     * getIdentifier returns 0 when the name is not found. That 0 is logged and still returned, so
     * callers must check for it.
     */
    public static int getIdForString(Resources res, String idString){
        int id = res.getIdentifier(idString, "id", RESOURCE_PACKAGE);
        if(id <= 0){
            HwLog.e(TAG,"uce error , id : "+ idString + " not found");
        }
        return id;
    }

    public static int getDrawableForString(Resources res, String idString){
        int id = res.getIdentifier(idString, "drawable", RESOURCE_PACKAGE);
        if(id <= 0){
            HwLog.e(TAG,"uce error , drawable : "+ idString + " not found");
        }
        return id;

    }

    /**
     * Chooses one of four drawables: Wi-Fi calling state picks the Wi-Fi or mobile-data set, and
     * isDialer picks the dialer or details variant. Both the capable and non-capable drawables are
     * loaded, then isCapableForVideoCall picks which one is shown. The passed context is used only
     * for the Wi-Fi check; drawables come from the application context's resources.
     */
    public static void updateVideoCallUceIconResource(final Context context, final ImageView videoButton,
                                                      final boolean isCapableForVideoCall,
                                                      final boolean isDialer) {

        if (context == null || videoButton == null) {
            return;
        }
        boolean isWifiCallEnabled = isWifiCallingEnabled(context);
        Context applicationContext = RcsApplication.getApplication().getApplicationContext();
        if (isWifiCallEnabled) {
            int wifiCapableResId = isDialer ? R.drawable.ic_videocall_wifi_capable_dialer_att
                    :R.drawable.ic_videocall_wifi_capable_details_att;
            int wifiNonCapableResId = isDialer ? R.drawable.ic_videocall_wifi_not_capable_dialer_att
                    : R.drawable.ic_videocall_wifi_not_capable_details_att;
            Drawable wifiCapable = applicationContext.getResources().getDrawable(
                    wifiCapableResId, null);
            Drawable wifiNonCapable = applicationContext.getResources().getDrawable(
                    wifiNonCapableResId, null);
            videoButton.setImageDrawable(isCapableForVideoCall ? wifiCapable
                    : wifiNonCapable);
        } else {
            int mobileDataCapableResId = isDialer ? R.drawable.ic_dialer_video_call_enable_att
                    : R.drawable.ic_contact_details_video_call_enable_att;
            int mobileDataNonCapableResId = isDialer ? R.drawable.ic_videocall_voice_not_capable_dialer_att_normal
                    : R.drawable.ic_videocall_voice_not_capable_att_normal;
            Drawable mobileDataCapable = applicationContext.getResources().getDrawable(
                    mobileDataCapableResId, null);
            Drawable mobileDataNonCapable = applicationContext.getResources().getDrawable(
                    mobileDataNonCapableResId, null);
            videoButton.setImageDrawable(isCapableForVideoCall ? mobileDataCapable
                    : mobileDataNonCapable);
        }
    }

    /**
     * True only when the SIM state is 5 (TelephonyManager.SIM_STATE_READY), Wi-Fi calling is
     * available for index 0, and the global "wfc_ims_enabled" setting equals 1. A missing setting
     * defaults to 0 and gives false.
     */
    private static boolean isWifiCallingEnabled(Context context) {
        boolean isWifiCallingEnabled = false;
        if (context == null) {
            return false;
        }
        int wifiCallingState = Settings.Global.getInt(
                context.getContentResolver(),
                "wfc_ims_enabled", 0);
        if(5 == CommonUtilMethods.getTelephonyManager(context).getSimState() &&
                HwTelephonyManagerF.isWifiCallingAvailable(0)){
            isWifiCallingEnabled = wifiCallingState == 1;
        }
        return isWifiCallingEnabled;
    }
    /**
     * The snapshot is captured at construction from the given enabled flag and the current
     * airplane-mode and Wi-Fi connection state.
     */
    public static class VideoCallSwitcherStatus {
        private boolean mIsEnabled = false;
        private boolean mIsAirplaneModeOn = false;
        private boolean mIsWifiConnected = false;
        private Context mContext;

        public VideoCallSwitcherStatus(Context context, boolean isEnabled) {
            mIsEnabled = isEnabled;
            mContext = context;
            mIsAirplaneModeOn = CommonUtilMethods.isAirplaneModeOn(mContext);
            mIsWifiConnected = CommonUtilMethods.isWifiConnected(mContext);
        }

        /**
         * Compares against the last snapshot, then stores the new values, so each call reports
         * only changes since the previous call. For example, if Wi-Fi disconnects, the first call
         * returns true and a repeat call with the same flag returns false.
         */
        public boolean isChanged(boolean isEnabled) {
            boolean isDiff = false;
            boolean isTemp = CommonUtilMethods.isAirplaneModeOn(mContext);
            boolean connectStatus = CommonUtilMethods.isWifiConnected(mContext);
            isDiff = (mIsEnabled != isEnabled)
                    || (mIsAirplaneModeOn != isTemp)
                    || (mIsWifiConnected != connectStatus);
            mIsEnabled = isEnabled;
            mIsAirplaneModeOn = isTemp;
            mIsWifiConnected = connectStatus;
            return isDiff;
        }
    }
}
