/*
 * Shows a confirmation dialog offering to place a MeeTime call to the device held in deviceParam,
 * and starts that call through HiCallUtils when the user confirms. Callers must pass a device with
 * setDeviceParam after newInstance and before onCreate runs, or onCreate turns dialog display off.
 * onCreateDialog builds the AlertDialog with a theme looked up by name, puts the device name into
 * the message and tints both buttons once the dialog is shown.
 */
package com.huawei.hicontacts.meetime;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.huawei.hicontacts.R;
import com.huawei.hicontacts.utils.Constants;
import com.huawei.hicontacts.utils.HiCallUtils;

/**
 *  Dialog fragment prompt to call someone with meetime
 *
 */
public class CallDialogFragment extends DialogFragment {
    public static final String TAG = CallDialogFragment.class.getSimpleName();
    /**
     * Set only through setDeviceParam and not stored in the arguments bundle, so a fragment
     * recreated by the framework starts with this null.
     */
    private HiCallUtils.DeviceParam deviceParam;

    /**
     *  Create a new dialog box
     *
     * @return new CallDialogFragment
     */
    public static CallDialogFragment newInstance() {
        return new CallDialogFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (deviceParam == null) {
            // With dialog display off the fragment does not build a dialog, so onCreateDialog
            // never reads a null deviceParam.
            setShowsDialog(false);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Package and type are null, so the constant must be a fully qualified resource name;
        // getIdentifier returns 0 when it is not found.
        int dialogId = getResources().getIdentifier(Constants.THEME_EMUI_DIALOG_ALERT, null, null);
        final String content = getResources().getString(
                R.string.call_someone_with_meetime, deviceParam.getName());
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), dialogId)
                .setMessage(content)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.call_other, (dialog, which) -> {
                    // Dismisses with state loss allowed, so a click that arrives after the host
                    // saved its state does not throw.
                    dismissAllowingStateLoss();
                    // The outgoing number is reset on the shared deviceParam object before it is
                    // handed to startHiCall.
                    deviceParam.setOutgoingNum("");
                    HiCallUtils.Companion.startHiCall(getContext(), -1L,
                            deviceParam, getFragmentManager());
                })
                .setCancelable(true)
                .create();
        // Buttons are tinted in the show listener because getButton only returns them once the
        // dialog has been built and shown; a detached fragment has no activity, so it is skipped.
        alertDialog.setOnShowListener(dialogInterface -> {
            Context context = getActivity();
            if (context != null) {
                Resources resources = context.getResources();
                TextView cancelBtn = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (cancelBtn != null && resources != null) {
                    cancelBtn.setTextColor(resources.getColor(R.color.cancel_text_color,
                            context.getTheme()));
                }
                TextView confirmBtn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (confirmBtn != null && resources != null) {
                    confirmBtn.setTextColor(resources.getColor(R.color.cancel_text_color,
                            context.getTheme()));
                }
            }
        });
        return alertDialog;
    }

    @Override
    public void onDestroy() {
        dismissAllowingStateLoss();
        super.onDestroy();
    }

    public void setDeviceParam(HiCallUtils.DeviceParam deviceParam) {
        this.deviceParam = deviceParam;
    }
}
