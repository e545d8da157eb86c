package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.app.AlertDialog;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.huawei.contacts.dialpadfeature.R;

/**
 * The dialpad's error dialogs: a call that cannot be made now, and a speed dial key pressed before
 * the speed dial numbers are loaded.
 */
public final class ShowErrorDiallogUtils {
    private ShowErrorDiallogUtils() {
    }

    public static void showCannotMakeCallDialog(Fragment fragment) {
        show(fragment, R.string.dialpad_cannot_make_call);
    }

    public static void showNotReadyForSpeedDialDialog(Fragment fragment) {
        show(fragment, R.string.dialpad_speed_dial_not_ready);
    }

    private static void show(Fragment fragment, int messageId) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        Context context = fragment.getActivity();
        if (context == null) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
