/*
 * Tells the user the account has reached its limit of signed-in devices, and offers to manage
 * devices or give up. The confirm button starts HiDeviceManagerSettingActivity for a result from
 * the hosting activity. It tags the intent with an extra naming where the screen was opened from.
 * Cancel and back both finish the hosting activity without animation. The dialog cannot be
 * cancelled by an outside touch or by back, so the buttons and that back handling are the only
 * ways out.
 */
package com.huawei.meetime.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.SystemUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.meetime.R;
import com.huawei.meetime.login.settings.HiDeviceManagerSettingActivity;

import java.util.Optional;

/**
 * 账号限制登陆弹窗
 */
public class HiCallReachLimitDialog extends BaseDialogFragment {
    private static final String TAG = "HiCallReachLimitDialog";

    private static final int REQUEST_CODE_SHOW = 1;

    /**
     * 显示账号登录设备数达到上限弹窗
     *
     * @param fragmentManager fm
     */
    public static void show(FragmentManager fragmentManager) {
        HiCallReachLimitDialog reachLimitDialog = new HiCallReachLimitDialog();
        // No target fragment; the settings screen's result is delivered to the hosting activity.
        reachLimitDialog.setTargetFragment(null, REQUEST_CODE_SHOW);
        reachLimitDialog.show(fragmentManager, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Activity activity = getActivity();
        if (activity == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        DialogInterface.OnClickListener okClick =
                (dialogInterface, which) -> {
                    if (activity != null) {
                        Intent intent = new Intent(activity, HiDeviceManagerSettingActivity.class);
                        // Key and value mark the launch source for the device manager screen.
                        intent.putExtra("from_limit_activity_key", "limit_activity_value");
                        // The request code depends on the product flag, so whatever handles the
                        // result must check the code used on the running build.
                        if (!SystemUtils.IS_NEW_HONOR_PRODUCT_SUPPORT) {
                            ActivityHelper.startActivityForResult(activity, intent, 3002);
                        } else {
                            ActivityHelper.startActivityForResult(activity, intent, 2009);
                        }
                    }
                };
        DialogInterface.OnClickListener cancelClick =
                (dialogInterface, which) -> {
                    if (activity != null) {
                        ActivityHelper.finishActivityNotAnimate(activity);
                    }
                };

        // Built with the default alert theme, unlike the login dialogs above that resolve the EMUI
        // one by name.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_device_limit_title)
                .setMessage(R.string.dialog_device_limit_content)
                .setPositiveButton(R.string.dialog_device_limit_ok, okClick)
                .setNegativeButton(R.string.cancel_dialog, cancelClick)
                .setCancelable(false)
                .create();

        dialog.setCanceledOnTouchOutside(false);
        // Buttons are only available after the dialog is shown, so both are recoloured in the show
        // listener.
        dialog.setOnShowListener(dialogInterface -> {
            Optional.ofNullable(activity).ifPresent(action -> {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(ContextCompat.getColor(action, R.color.basic_theme_color));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor(ContextCompat.getColor(action, R.color.basic_theme_color));
            });
        });
        // Back finishes the activity and is consumed, so the non-cancelable dialog never handles
        // it itself.
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                ActivityHelper.finishActivityNotAnimate(activity);
                return true;
            }

            return false;
        });
        return dialog;
    }
}
