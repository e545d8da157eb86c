/*
 * Registers a telephony PhoneStateListener, or clears one, only after a chain of guards. The
 * context must be non-null, NoNetworkUtils must report the satellite service enabled, and the
 * device needs a package manager, the telephony feature and a TelephonyManager. The listener must
 * also be non-null. A failed guard logs and returns without touching the listener.
 * unlistenPhoneState repeats the first guards and then calls listenPhoneState with LISTEN_NONE, so
 * unregistering passes through the same checks.
 */
package app.smc2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.utils.NoNetworkUtils;

public class PhoneStateUtils {
    public static final String TAG = "d";

    /**
     * listenPhoneState
     *
     * @param context  context
     * @param state    state
     * @param listener listener
     */
    public static void listenPhoneState(Context context, int state, PhoneStateListener listener) {
        LogUtils.info(TAG, "listenPhoneState: state is" + state);
        if (context == null) {
            LogUtils.error(TAG, "listenPhoneState\uff1acontext is null");
            return;
        }
        // When the service check is false, nothing is registered at all.
        boolean isBeiDouSatelliteServiceEnabled = NoNetworkUtils.isBeiDouSatelliteServiceEnabled(context);
        if (!isBeiDouSatelliteServiceEnabled) {
            LogUtils.error(TAG, "listenPhoneState\uff1aisBeiDouService is = " + isBeiDouSatelliteServiceEnabled);
            return;
        }

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            LogUtils.error(TAG, "listenPhoneState: packageManager is null");
            return;
        }

        // A device without the telephony feature has nothing to listen on, so the method returns
        // before asking for the manager.
        boolean hasTelephonyFeature = packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        if (!hasTelephonyFeature) {
            LogUtils.error(TAG, "listenPhoneState: hasTelephonyFeature is false");
            return;
        }

        // getSystemService(Class) can return null, hence the check that follows.
        TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);
        if (telephonyManager == null) {
            LogUtils.error(TAG, "listenPhoneState: tm is null");
            return;
        }

        // The listener is checked only after the system lookups, and a null listener returns
        // before listen is called.
        if (listener == null) {
            LogUtils.error(TAG, "listenPhoneState\uff1alistener is null");
            return;
        }

        // listen can throw SecurityException when a requested state needs a permission the app
        // lacks. Both caught exceptions are logged and swallowed, so the caller gets no failure
        // signal.
        try {
            telephonyManager.listen(listener, state);
        } catch (SecurityException e) {
            LogUtils.error(TAG, "listenPhoneState: SecurityException");
        } catch (IllegalStateException e) {
            LogUtils.error(TAG, "listenPhoneState: IllegalStateException");
        }
    }

    /**
     * unlistenPhoneState
     *
     * @param context  context
     * @param state    state
     * @param listener listener
     */
    public static void unlistenPhoneState(Context context, int state, PhoneStateListener listener) {
        LogUtils.info(TAG, "unListenPhoneState: state is" + state);
        if (context == null) {
            LogUtils.error(TAG, "unListenPhoneState\uff1acontext is null");
            return;
        }
        boolean isBeiDouSatelliteServiceEnabled = NoNetworkUtils.isBeiDouSatelliteServiceEnabled(context);
        // This is the same service guard as listenPhoneState, and it is checked before the
        // listener.
        if (!isBeiDouSatelliteServiceEnabled) {
            LogUtils.error(TAG, "unListenPhoneState\uff1aisBeiDouService is = " + isBeiDouSatelliteServiceEnabled);
            return;
        }
        if (listener == null) {
            LogUtils.error(TAG, "unListenPhoneState\uff1alistener is null");
            return;
        }
        // LISTEN_NONE stops all events for this listener. The caller's state value is used only in
        // the log line.
        listenPhoneState(context, PhoneStateListener.LISTEN_NONE, listener);
    }
}
