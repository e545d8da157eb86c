/*
 * Offers to open the system network settings when no connection is available. Each showDialog call
 * adds a new fragment under TAG. onCreateDialog builds an alert with a cancel button and a
 * settings button. The settings button first tries the wireless settings screen and falls back to
 * the main settings screen. When the fragment is destroyed, the hosting activity is notified
 * through NoNetworkDialogFragmentListener if it implements it, whichever way the dialog was
 * closed.
 */
package com.huawei.meetime.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.meetime.R;
import com.huawei.meetime.vendor.constant.Constants;

import java.util.Optional;

/**
 * 无网络弹窗样式
 */
public class HiCallNoNetworkDialog extends BaseDialogFragment {
    private static final String TAG = "HiCallNoNetworkDialog";

    private static final int REQUEST_CODE_SHOW = 1;

    /**
     * Explicit component names in the settings app; the wireless screen is tried first, then the
     * main Settings activity.
     */
    private static final String PACKAGE_NAME_SETTINGS = "com.android.settings";
    private static final String CLASS_NAME_SETTINGS = "com.android.settings.Settings";
    private static final String CLASS_NAME_WIRELESS_SETTINGS = "com.android.settings.Settings$WirelessSettingsActivity";
    /**
     * Key of a boolean extra set to true on the settings intent; the key comes from the shared
     * vendor constants.
     */
    private static final String EXTRA_USE_EMUI = Constants.USE_SPECIFIC_UI;

    /**
     * 显示NoNetworkDialogFragment弹窗
     *
     * @param fragmentManager fragment管理器
     * @param fragment        fragment
     */
    public static void showDialog(FragmentManager fragmentManager, Fragment fragment) {
        // A null manager is only logged; no dialog appears and the caller gets no signal.
        if (fragmentManager == null) {
            LogUtils.error(TAG, "showDialog failed.");
            return;
        }

        HiCallNoNetworkDialog dialog = new HiCallNoNetworkDialog();
        dialog.setTargetFragment(fragment, REQUEST_CODE_SHOW);
        dialog.show(fragmentManager, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = getContext();
        // Without a context the base class dialog is returned in place of the network alert.
        if (context == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        int emuiAlertDialogId = context.getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT,
                null, null);
        // The EMUI style is applied by wrapping the context, so the builder inflates the alert
        // with that theme.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, emuiAlertDialogId);
        AlertDialog dialog = new AlertDialog.Builder(wrapper)
                .setMessage(R.string.add_voip_user_noconnection_warning)
                .setNeutralButton(R.string.cancel_dialog, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                })
                .setPositiveButton(R.string.add_voip_user_noconnection_setnetwork, (dialogInterface, i) -> {
                    // The dialog is closed before launching settings, so it is gone whether or not
                    // either activity is found.
                    dialogInterface.dismiss();

                    // jump to Settings activity
                    Intent intent = new Intent();
                    intent.setClassName(PACKAGE_NAME_SETTINGS, CLASS_NAME_WIRELESS_SETTINGS);
                    intent.putExtra(EXTRA_USE_EMUI, true);

                    try {
                        // Launched from the context captured at creation. If the wireless screen
                        // is missing, the same intent is retargeted to the main settings activity,
                        // and its extra is kept.
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        LogUtils.info(TAG, "not found WirelessSettingsActivity.");
                        try {
                            intent.setClassName(PACKAGE_NAME_SETTINGS, CLASS_NAME_SETTINGS);
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException exception) {
                            // When neither screen exists the failure is only logged and the user
                            // stays where they are.
                            LogUtils.error(TAG, "not found Settings activity");
                        }
                    }
                }).create();

        // Both buttons are recoloured once shown, because the buttons are only available after the
        // dialog appears.
        dialog.setOnShowListener(dialogInterface -> {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(ContextCompat.getColor(context, R.color.basic_meetime_color));
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
                    .setTextColor(ContextCompat.getColor(context, R.color.basic_meetime_color));
        });
        // Only outside touches are blocked; the back key can still cancel, which removes the
        // fragment and leads to onDestroy and the listener call.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDestroy() {
        dismissAllowingStateLoss();
        Optional.ofNullable(getActivity()).ifPresent(activity -> {
            // Activities that do not implement the listener are skipped without notice.
            if (activity instanceof NoNetworkDialogFragmentListener) {
                ((NoNetworkDialogFragmentListener) activity).onDialogDismiss();
            }
        });
        super.onDestroy();
    }

    /**
     * 弹窗消失的监听回调
     */
    public interface NoNetworkDialogFragmentListener {
        /**
         * 通知窗口消失
         */
        void onDialogDismiss();
    }
}
