/*
 * Shows a permission dialog only while the app cannot draw overlays; OK opens the overlay
 * permission page for this package, and any dismissal of the dialog finishes the activity.
 */
package com.huawei.hicallmanager.sharescreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;

/**
 * Asks, on behalf of the call service, for the permission to draw over other apps that screen
 * sharing needs: the settings screen of the permission opens on consent; either way this screen
 * closes.
 */
public class OverLayDialogActivity extends Activity {
    private static final String TAG = "OverLayDialogActivity";

    private AlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the permission is already held, there is nothing to ask, so the activity closes
        // without a dialog.
        if (Settings.canDrawOverlays(this)) {
            finish();
            return;
        }
        // Cancel needs no handler: both buttons dismiss the dialog, and the dismiss listener then
        // finishes the activity.
        mDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.hicall_share_initiator_request_overlay_dialog_title)
                .setMessage(R.string.hicall_display_floating_video_window_desc)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> openOverlaySettings())
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(dialog -> finish())
                .create();
        mDialog.show();
    }

    private void openOverlaySettings() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        // Settings starts in its own task, since this activity finishes as soon as the dialog is
        // dismissed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If the device has no such page, this only logs, and the activity still closes.
            Log.error(TAG, "overlay settings not found");
        }
    }

    @Override
    protected void onDestroy() {
        if (mDialog != null && mDialog.isShowing()) {
            // Removing the listener first stops the dismissal from calling finish() on an activity
            // that is already being destroyed.
            mDialog.setOnDismissListener(null);
            mDialog.dismiss();
        }
        super.onDestroy();
    }
}
