/*
 * Keeps one process-wide roaming reason and, on request, shows a dialog explaining it.
 * setRoamingReason writes the reason, and alertIfInRoaming reads it to decide whether a dialog is
 * needed and which one. Both methods touch the shared field only while holding LOCK.
 */
package com.huawei.hiim.ui.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.provider.Settings;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.hiim.R;

/**
 * Roaming utils
 */
public class RoamingUtils {
    /**
     * ROAMING_REASON_INVALID
     */
    public static final int ROAMING_REASON_INVALID = 0;

    /**
     * ROAMING_REASON_NETWORK
     */
    public static final int ROAMING_REASON_NETWORK = 1;

    /**
     * ROAMING_REASON_LOCATION
     */
    public static final int ROAMING_REASON_LOCATION = 2;

    /**
     * Set the cause of roaming
     *
     * @param isRoaming true on Roaming opening
     * @param roamingReason reason of roaming
     */
    public static void setRoamingReason(boolean isRoaming, int roamingReason) {
        // Only ROAMING_REASON_NETWORK or ROAMING_REASON_LOCATION is stored while roaming. Any
        // other code, or isRoaming false, stores ROAMING_REASON_INVALID, so readers only ever see
        // these three values. For example, setRoamingReason(true, 5) stores 0.
        synchronized (LOCK) {
            if (isRoaming) {
                switch (roamingReason) {
                    case ROAMING_REASON_NETWORK:
                    case ROAMING_REASON_LOCATION:
                        sRoamingReason = roamingReason;
                        break;
                    default:
                        sRoamingReason = ROAMING_REASON_INVALID;
                        break;
                }
            } else {
                sRoamingReason = ROAMING_REASON_INVALID;
            }
        }
    }

    /**
     * Check if it's roming and show an alert if so
     *
     * @param context context
     * @return true if is roaming
     */
    public static boolean alertIfInRoaming(Context context) {
        if (context == null) {
            return false;
        }

        // Obtain current roaming cause
        int reason = ROAMING_REASON_INVALID;
        // The reason is copied under the lock, so every check below uses one value even if another
        // thread changes it meanwhile.
        synchronized (LOCK) {
            reason = sRoamingReason;
        }

        if (reason == ROAMING_REASON_INVALID) {
            return false;
        }

        // One listener serves both buttons. Only the positive button opens the location settings
        // screen, and either button dismisses the dialog.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    ActivityHelper.startActivityWithoutAnim(context, intent);
                }

                dialog.dismiss();
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The network reason shows just the message and an OK button. The location reason also
        // adds a settings button that goes through the listener.
        if (reason == ROAMING_REASON_NETWORK) {
            builder.setMessage(R.string.hiim_dialog_unsupported_region);
        } else {
            builder.setMessage(R.string.hiim_dialog_unsupported_region_enable_location);
            builder.setPositiveButton(R.string.hiim_dialog_unsupported_region_settings, listener);
        }
        builder.setNegativeButton(R.string.hiim_dialog_unsupported_region_ok, listener);
        AlertDialog dialog = builder.create();
        dialog.show();
        // The dialog is shown without waiting for the user, so true only means a dialog was
        // displayed.
        return true;
    }

    private RoamingUtils() {
    }

    private static int sRoamingReason = ROAMING_REASON_INVALID;

    private static final Object LOCK = new Object();
}
