package com.huawei.meetime.login.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ConstUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.meetime.R;
import com.huawei.meetime.login.LoginUtils;

/**
 * Dialog asking the user to enable the service. Every way of closing it, whether a button, back or
 * cancel, goes through the overridden dismiss, which also finishes the host activity. The enable
 * button first starts the enable screen and then dismisses, so the host closes after the new
 * screen has been launched.
 */
public class HiCallDisabledNotifyDialog extends BaseDialogFragment {
    private static final String TAG = HiCallDisabledNotifyDialog.class.getSimpleName();
    private static final int REQUEST_CODE_SHOW = 1;

    public static void show(FragmentManager fragmentManager) {
        HiCallDisabledNotifyDialog hiCallDisabledNotifyDialog = new HiCallDisabledNotifyDialog();
        // Sets no target fragment and only records request code 1.
        hiCallDisabledNotifyDialog.setTargetFragment(null, REQUEST_CODE_SHOW);
        hiCallDisabledNotifyDialog.show(fragmentManager, TAG);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        // Without an activity, no themed dialog can be built, so the base dialog is returned
        // unchanged.
        if (activity == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        int theme = activity.getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, theme);
        AlertDialog dialog = builder.setPositiveButton(R.string.enable_hicall_enable,
                (dialog1, which) -> {
                    LoginUtils.startEnableHicallActivity(activity);
                    dismiss();
                })
            .setNegativeButton(R.string.hicall_cancel,
                (dialog2, which) -> dismiss())
            .setMessage(R.string.dialog_hicall_enable_body)
            .create();
        dialog.setOnShowListener(dialogInstance -> {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(activity, R.color.basic_theme_color));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(activity, R.color.basic_theme_color));
        });
        return dialog;
    }
}
