package com.huawei.hicontacts.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.meetime.detail.DeviceDetailFragment;

/**
 * Asks whether to remove (unbind) one of the user's MeeTime devices; on yes the device detail
 * screen removes it, asking for the account password first when the device can take messages.
 */
public class RemoveHiCallDeviceDialog extends DialogFragment {
    private static final String TAG = "RemoveHiCallDeviceDialog";
    private static final String KEY_DEVICE_NAME = "device_name";
    private static final String KEY_IS_SUPPORT_MESSAGE = "is_support_message";

    /**
     * Shows the dialog over the device detail screen.
     *
     * @param deviceName       the device's name, shown in the question
     * @param isSupportMessage whether the device can take messages (then removing it needs the
     *                         account verified)
     * @return the dialog, or null when it cannot be shown
     */
    public static RemoveHiCallDeviceDialog showDialog(String deviceName, DeviceDetailFragment fragment,
            boolean isSupportMessage) {
        if (fragment == null || !fragment.isAdded()) {
            return null;
        }
        FragmentManager manager = fragment.getParentFragmentManager();
        RemoveHiCallDeviceDialog dialog = new RemoveHiCallDeviceDialog();
        Bundle args = new Bundle();
        args.putString(KEY_DEVICE_NAME, deviceName);
        args.putBoolean(KEY_IS_SUPPORT_MESSAGE, isSupportMessage);
        dialog.setArguments(args);
        dialog.setTargetFragment(fragment, 0);
        try {
            dialog.show(manager, TAG);
        } catch (IllegalStateException e) {
            Log.warn(TAG, "showDialog: state already saved");
            return null;
        }
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        String deviceName = args == null ? null : args.getString(KEY_DEVICE_NAME);
        boolean isSupportMessage = args != null && args.getBoolean(KEY_IS_SUPPORT_MESSAGE, false);
        String message = getString(R.string.hicall_remove_this_device_message);
        if (!TextUtils.isEmpty(deviceName)) {
            message = deviceName + "\n" + message;
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.hicall_remove_this_device_title)
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.hicall_remove_this_device, (dialog, which) -> {
                    if (getTargetFragment() instanceof DeviceDetailFragment) {
                        ((DeviceDetailFragment) getTargetFragment()).removeDeviceWithVerify(isSupportMessage);
                    }
                })
                .create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getTargetFragment() instanceof DeviceDetailFragment) {
            ((DeviceDetailFragment) getTargetFragment()).setRemoveHiCallDeviceDialog(null);
        }
    }
}
