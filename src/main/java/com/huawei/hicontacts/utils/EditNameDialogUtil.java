/*
 * Opens the dialog for editing a device's public name. The device id and initial text go into
 * fragment arguments under fixed keys, and the listener is attached directly to the instance.
 * Nothing happens if the manager or listener is null, and the shown dialog cannot be closed with
 * back or an outside touch.
 */
package com.huawei.hicontacts.utils;

import android.app.FragmentManager;
import android.os.Bundle;

import com.huawei.hicontacts.meetime.detail.EditHiCallSharedDevicePublicNameDialog;
import com.huawei.hicontacts.meetime.detail.OnDialogPositiveClickListener;

public class EditNameDialogUtil {
    private static final String DEVICE_ID = "device_id";
    private static final String DEVICE_NAME_HINT = "device_name_hint";
    public static void showEditPublicNameDialog(FragmentManager manager, String deviceId,
            String hint, OnDialogPositiveClickListener listener) {
        if (manager == null || listener == null) {
            return;
        }
        Bundle arguments = new Bundle();
        arguments.putString(DEVICE_ID, deviceId);
        arguments.putString(DEVICE_NAME_HINT, hint);
        EditHiCallSharedDevicePublicNameDialog editNameDialog =
                new EditHiCallSharedDevicePublicNameDialog();
        editNameDialog.setDialogPositiveClickListener(listener);
        editNameDialog.setArguments(arguments);
        editNameDialog.setCancelable(false);
        editNameDialog.show(manager, EditHiCallSharedDevicePublicNameDialog.TAG);
    }
}
