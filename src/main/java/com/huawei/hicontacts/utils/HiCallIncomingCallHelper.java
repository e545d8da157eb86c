package com.huawei.hicontacts.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.huawei.hicontacts.R;

/**
 * The cloud missed call log of MeeTime: calls missed while the phone was off or offline are kept
 * by the server when the user turns it on. When the user missed calls and has not turned it on,
 * the call log offers the setting once.
 */
public final class HiCallIncomingCallHelper {
    private static final String SETTING_ACTIVITY = "com.huawei.meetime.login.settings.IncomingCallNotificationSettingActivity";

    private HiCallIncomingCallHelper() {
    }

    /**
     * Whether the user turned on the cloud missed call log.
     */
    public static boolean isSupportMissedCallLog(Context context) {
        return com.huawei.meetime.util.SharedPreferencesUtils.isSupportMissedCallLog(context);
    }

    /**
     * Offers the setting in a dialog (on the main thread).
     */
    public static void startShowIncomingCallDialog(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.hicall_incoming_call_log_tip)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(R.string.hicall_incoming_call_log_setting, (dialog, which) -> {
                        Intent intent = new Intent();
                        intent.setClassName(activity, SETTING_ACTIVITY);
                        activity.startActivity(intent);
                    })
                    .show();
        });
    }
}
