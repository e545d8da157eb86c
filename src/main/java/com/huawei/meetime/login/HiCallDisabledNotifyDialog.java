/*
 * Dialog asking the user to enable the calling service. The positive button starts the enable
 * screen. The overridden dismiss finishes the host activity, so every way of closing the dialog
 * (either button or cancel) also ends the hosting screen.
 */
package com.huawei.meetime.login;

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

/**
 * 提示启用HiCall的弹窗
 *
 */
public class HiCallDisabledNotifyDialog extends BaseDialogFragment {

    private static final String TAG = HiCallDisabledNotifyDialog.class.getSimpleName();
    /**
     * Passed with a null target. It records a request code without any fragment receiving a
     * result.
     */
    private static final int REQUEST_CODE_SHOW = 1;

    /**
     * 显示Dialog逻辑
     *
     * @param fragmentManager FragmentManager
     */
    public static void show(FragmentManager fragmentManager) {
        HiCallDisabledNotifyDialog dialog = new HiCallDisabledNotifyDialog();
        dialog.setTargetFragment(null, REQUEST_CODE_SHOW);
        dialog.show(fragmentManager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        if (activity == null) {
            // Without an activity the default dialog is returned and no buttons are wired.
            return super.onCreateDialog(savedInstanceState);
        }

        // A theme id of 0 (name not found) makes the builder use its default alert theme.
        int alertDialogTheme = activity.getResources()
                .getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, alertDialogTheme);
        AlertDialog alertDialog = builder.setPositiveButton(
                R.string.enable_hicall_enable, (dialog, which) -> {
                    // The enable screen is started before dismiss, because dismiss finishes this
                    // activity.
                    LoginUtils.startEnableHicallActivity(activity);
                    dismiss();
                })
                .setNegativeButton(R.string.hicall_cancel, (dialog, which) -> dismiss())
                .setMessage(R.string.dialog_hicall_enable_body)
                .create();
        alertDialog.setOnShowListener(dialogInterface -> {
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(ContextCompat.getColor(activity, R.color.basic_theme_color));
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(ContextCompat.getColor(activity, R.color.basic_theme_color));
        });
        return alertDialog;
    }

    @Override
    public void dismiss() {
        // The host activity is finished after the fragment is dismissed. A detached fragment only
        // dismisses.
        super.dismiss();
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Routes cancellation through dismiss so the host activity is finished here too.
        dismiss();
    }
}
