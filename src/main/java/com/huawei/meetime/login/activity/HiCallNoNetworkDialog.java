/*
 * Shows a no-network alert that offers to open the system network settings or cancel. showDialog
 * adds a new instance on each call. onCreateDialog builds a themed AlertDialog whose settings
 * button tries the wireless settings screen first and falls back to the main settings screen. When
 * the fragment is destroyed it dismisses itself and notifies the host activity, if that activity
 * implements NoNetworkDialogFragmentListener.
 */
package com.huawei.meetime.login.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.meetime.R;
import com.huawei.meetime.vendor.constant.Constants;

import java.util.Optional;

/**
 * 无网络提示框
 *
 */
public class HiCallNoNetworkDialog extends BaseDialogFragment {
    private static final String TAG = HiCallNoNetworkDialog.class.getSimpleName();
    private static final String PACKAGE_NAME_SETTINGS = "com.android.settings";
    private static final String CLASS_NAME_SETTINGS = "com.android.settings.Settings";
    /**
     * Preferred settings target; CLASS_NAME_SETTINGS is the fallback when this activity cannot be
     * found.
     */
    private static final String CLASS_NAME_WIRELESS_SETTINGS =
        "com.android.settings.Settings$WirelessSettingsActivity";
    /**
     * Boolean extra sent with the settings intent, always set to true.
     */
    private static final String EXTRA_USE_EMUI = Constants.USE_SPECIFIC_UI;
    private static final int REQUEST_CODE_SHOW = 1;

    /**
     * Show no network dialog.
     *
     * @param manager fragment manager
     * @param fragment target fragment
     */
    public static void showDialog(FragmentManager manager, Fragment fragment) {
        // A null manager only logs an error; nothing is shown and no listener is called.
        if (manager == null) {
            LogUtils.error(TAG, "showDialog failed.");
            return;
        }

        // There is no lookup by TAG here, so repeated calls each add another instance.
        HiCallNoNetworkDialog dialog = new HiCallNoNetworkDialog();
        dialog.setTargetFragment(fragment, REQUEST_CODE_SHOW);
        dialog.show(manager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();
        // Without a context the base dialog is returned so the framework still gets a Dialog.
        if (context == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        int theme = context.getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        // The theme is applied through a wrapper context rather than through the builder's theme
        // argument.
        Context alertDialogContext = new ContextThemeWrapper(context, theme);
        final AlertDialog dialog = new AlertDialog.Builder(alertDialogContext)
                .setMessage(R.string.add_voip_user_noconnection_warning)
                .setNeutralButton(R.string.cancel_dialog, (dialogInterface, which) -> dialogInterface.dismiss())
                .setPositiveButton(R.string.add_voip_user_noconnection_setnetwork, ((dialogInterface, which) -> {
                    // Dismisses first, so the dialog is already closing when the settings screen
                    // is launched.
                    dialogInterface.dismiss();
                    Intent intent = new Intent();
                    // The explicit component makes startActivity throw ActivityNotFoundException
                    // on devices without that screen, which drives the fallback below.
                    intent.setClassName(PACKAGE_NAME_SETTINGS, CLASS_NAME_WIRELESS_SETTINGS);
                    intent.putExtra(EXTRA_USE_EMUI, true);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        LogUtils.info(TAG, "not found WirelessSettingsActivity.");
                        try {
                            // Retargets the same intent, extra included, at the top-level settings
                            // activity; if that also fails, only an error is logged.
                            intent.setClassName(PACKAGE_NAME_SETTINGS, CLASS_NAME_SETTINGS);
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            LogUtils.error(TAG, "not found Settings activity");
                        }
                    }
                })).create();
        // getButton only returns the button views once the dialog has been shown, so the
        // recolouring happens in the show listener.
        dialog.setOnShowListener(dialogInterface -> {
            Button btnCancel = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
            btnCancel.setTextColor(ContextCompat.getColor(context, R.color.basic_meetime_color));
            Button btnSetting = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            btnSetting.setTextColor(ContextCompat.getColor(context, R.color.basic_meetime_color));
        });
        // Only touches outside are ignored; the dialog stays cancelable, so the back key still
        // closes it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDestroy() {
        // Uses the state-loss variant so dismissing still works when the fragment state has
        // already been saved at destroy time.
        dismissAllowingStateLoss();
        Optional.ofNullable(getActivity()).ifPresent(activity -> {
            // The listener is optional; a host activity that does not implement it gets no
            // callback.
            if (activity instanceof NoNetworkDialogFragmentListener) {
                NoNetworkDialogFragmentListener listener = (NoNetworkDialogFragmentListener) activity;
                listener.onDialogDismiss();
            }
        });
        super.onDestroy();
    }

    /**
     * no net dialog listener
     */
    public interface NoNetworkDialogFragmentListener {
        /**
         * callback when dialog dismiss.
         */
        void onDialogDismiss();

    }
}
