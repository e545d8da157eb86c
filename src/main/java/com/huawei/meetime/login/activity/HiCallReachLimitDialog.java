/*
 * Builds the device-limit alert that HiCallReachLimitActivity shows. The positive button opens
 * HiDeviceManagerSettingActivity for a result on the host activity and marks the intent as coming
 * from the limit prompt, so the outcome arrives in the host's onActivityResult. Cancel and the
 * back key finish the host instead. Both buttons are tinted in the show listener, because the
 * buttons only exist once the dialog is shown.
 */
package com.huawei.meetime.login.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.SystemUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.meetime.R;
import com.huawei.meetime.login.settings.HiDeviceManagerSettingActivity;

import java.util.Optional;

/**
 * hicall reach limit dialog
 *
 */
public class HiCallReachLimitDialog extends BaseDialogFragment {
    private static final String TAG = "HiCallReachLimitDialog";

    /**
     * Request code stored with a null target fragment; the settings result goes to the host
     * activity instead.
     */
    private static final int REQUEST_CODE_SHOW = 1;

    /**
     * 显示
     *
     * @param fragmentManager FragmentManager
     */
    public static void show(FragmentManager fragmentManager) {
        HiCallReachLimitDialog dialogFragment = new HiCallReachLimitDialog();
        dialogFragment.setTargetFragment(null, REQUEST_CODE_SHOW);
        dialogFragment.show(fragmentManager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        // Without an attached activity there is nothing to build the alert against or to finish,
        // so the plain base dialog is returned.
        if (activity == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        final DialogInterface.OnClickListener positiveClickListener = (dialog, which) -> {
            if (activity != null) {
                Intent intent = new Intent(activity, HiDeviceManagerSettingActivity.class);
                intent.putExtra("from_limit_activity_key", "limit_activity_value");
                // The settings screen is started with one of two request codes, chosen by
                // SystemUtils.IS_NEW_HONOR_PRODUCT_SUPPORT; the host forwards whichever result
                // comes back.
                if (!SystemUtils.IS_NEW_HONOR_PRODUCT_SUPPORT) { // OLD
                    ActivityHelper.startActivityForResult(activity, intent, 3002);
                } else { // NEW
                    ActivityHelper.startActivityForResult(activity, intent, 2009);
                }
            }
        };
        final DialogInterface.OnClickListener negativeClickListener = (dialog, which) -> {
            if (activity != null) {
                ActivityHelper.finishActivityNotAnimate(activity);
            }
        };
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_device_limit_title)
                .setMessage(R.string.dialog_device_limit_content)
                .setPositiveButton(R.string.dialog_device_limit_ok, positiveClickListener)
                .setNegativeButton(R.string.cancel_dialog, negativeClickListener)
                .setCancelable(false);
        AlertDialog dialog = dialogBuilder.create();
        // Along with setCancelable(false), this keeps the dialog from closing unless one of the
        // listeners below runs.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(dialogInterface -> Optional.ofNullable(activity)
                .ifPresent(act -> {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                            .setTextColor(ContextCompat.getColor(act, R.color.basic_theme_color));
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                            .setTextColor(ContextCompat.getColor(act, R.color.basic_theme_color));
                }));
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            // Back finishes the host on both key down and key up and consumes the event; other
            // keys fall through to default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                ActivityHelper.finishActivityNotAnimate(activity);
                return true;
            } else {
                return false;
            }
        });
        return dialog;
    }
}
