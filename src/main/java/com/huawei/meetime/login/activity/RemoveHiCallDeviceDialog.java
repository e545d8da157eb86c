/*
 * Confirmation dialog for removing the current device. One of three static entry points creates
 * the fragment, stores a removal listener, the host fragment and, optionally, a last-device flag
 * through setters, and shows it through the host's parent fragment manager. onCreateDialog builds
 * an AlertDialog with Cancel and Remove buttons; Remove calls the listener and, when the host is
 * an AboutFragment, its removeCurrentDevice. If neither a listener nor an AboutFragment host is
 * present, the dialog dismisses itself instead of showing content. The setters only fill plain
 * fields, so they must be called before show, which every entry point does.
 */
package com.huawei.meetime.login.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ConstUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.meetime.R;
import com.huawei.meetime.login.AboutFragment;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.login.settings.RemoveDeviceDialog;
import com.huawei.meetime.util.AppConfig;

import java.util.Optional;

/**
 * RemoveHiCallDeviceDialog 移除设备确认弹框
 *
 */
public class RemoveHiCallDeviceDialog extends BaseDialogFragment {
    /**
     * Used as the fragment tag when showing.
     */
    private static final String TAG = RemoveHiCallDeviceDialog.class.getSimpleName();

    /**
     * Optional; called first when Remove is tapped.
     */
    private RemoveCurrentDeviceListener removeCurrentDeviceListener;

    /**
     * Host fragment. If it is an AboutFragment, it is told directly to remove the current device.
     */
    private Fragment mFragment;

    /**
     * Captured when the dialog is shown so its text color can be set.
     */
    private Button mPositiveButton;

    /**
     * Passed to the message builder; false unless the three-argument entry point sets it.
     */
    private boolean mIsLastOne = false;

    /**
     * 展示移除设备弹框
     *
     * @param fragment 当前的Fragment
     * @param removeCurrentDeviceListener 移除设备监听器
     */
    public static void showDialogRemoveDevice(final Fragment fragment,
                                              RemoveCurrentDeviceListener removeCurrentDeviceListener) {
        // A missing or detached host fragment shows nothing.
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        RemoveHiCallDeviceDialog dialog = new RemoveHiCallDeviceDialog();
        dialog.setRemoveCurrentDeviceListener(removeCurrentDeviceListener);
        dialog.setFragment(fragment);
        // The dialog is placed in the host's parent manager, beside the host rather than inside
        // it.
        FragmentManager fragmentManager = fragment.getParentFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        dialog.show(fragmentManager, TAG);
    }

    /**
     * 展示移除设备弹框
     *
     * @param fragment 当前的Fragment
     * @param isLastOne 是否为移除最后设备
     * @param removeCurrentDeviceListener 移除设备监听器
     */
    public static Optional<RemoveHiCallDeviceDialog> showDialogRemoveDevice(final Fragment fragment,
                                                                            boolean isLastOne,
                                                                            RemoveCurrentDeviceListener removeCurrentDeviceListener) {
        // Same checks as the two-argument overload, but it returns the shown dialog so the caller
        // can keep it, or empty when nothing was shown.
        if (fragment == null || !fragment.isAdded()) {
            return Optional.empty();
        }
        RemoveHiCallDeviceDialog dialog = new RemoveHiCallDeviceDialog();
        dialog.setRemoveCurrentDeviceListener(removeCurrentDeviceListener);
        dialog.setFragment(fragment);
        dialog.setLastOne(isLastOne);
        FragmentManager fragmentManager = fragment.getParentFragmentManager();
        if (fragmentManager == null) {
            return Optional.empty();
        }
        dialog.show(fragmentManager, TAG);
        return Optional.ofNullable(dialog);
    }

    /**
     * 展示移除设备弹框
     *
     * @param fragment 当前的Fragment
     */
    public static void showDialog(final Fragment fragment) {
        // No listener is set on this path; an AboutFragment host is notified directly on removal.
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        RemoveHiCallDeviceDialog dialog = new RemoveHiCallDeviceDialog();
        dialog.setFragment(fragment);
        FragmentManager fragmentManager = fragment.getParentFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        dialog.show(fragmentManager, TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The theme is looked up by name; getIdentifier returns 0 when the name is not found, and
        // the builder then falls back to the default alert theme.
        int theme = getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        if (getContext() == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        // Created before the checks so that a dialog object can still be returned on the dismiss
        // path.
        final AlertDialog alertDialog = new AlertDialog.Builder(getContext(), theme).create();
        Activity activity = getActivity();
        // Without a live activity, or with neither a listener nor an AboutFragment host, the
        // dialog is dismissed and an empty one is returned.
        if (activity == null || activity.isFinishing()
            || (removeCurrentDeviceListener == null && !(mFragment instanceof AboutFragment))) {
            // Dismisses the fragment but still returns the dialog created above, which has no
            // title, message or buttons.
            dismiss();
            return alertDialog;
        }
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setTitle(activity.getResources().getString(R.string.hicall_remove_this_device_title));
        // The message depends on message-feature support and on mIsLastOne.
        alertDialog.setMessage(RemoveDeviceDialog.getRemoveDeviceDialogContent(AppConfig.getInstance().isSupportMessageFeature(), true, mIsLastOne, null));
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
            activity.getResources().getString(android.R.string.cancel), (dialog, which) -> dialog.dismiss());
        // When both a listener and an AboutFragment host are set, both run, the listener first.
        // AlertDialog closes itself after the click.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
            getActivity().getString(R.string.hicall_remove), (dialog, which) -> {
                if (removeCurrentDeviceListener != null) {
                    removeCurrentDeviceListener.onRemoveCurrentDevice();
                }
                if (mFragment instanceof AboutFragment) {
                    ((AboutFragment)mFragment).removeCurrentDevice();
                }
            });
        // Colors are applied on show because the buttons exist only then. Remove is brand-colored
        // in the Europe region and uses the theme error color elsewhere; Cancel is always
        // brand-colored.
        alertDialog.setOnShowListener((dialog) -> {
            if (activity != null) {
                mPositiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (LoginUtils.isEuropeRegion()) {
                    mPositiveButton.setTextColor(ContextCompat.getColor(activity, R.color.hi_meetime_brand_color));
                } else {
                    mPositiveButton.setTextColor(LoginUtils.getColor(activity.getResources(), activity.getTheme(),
                            android.R.attr.colorError));
                }
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                    ContextCompat.getColor(activity, R.color.hi_meetime_brand_color));
            }
        });
        return alertDialog;
    }

    @Override
    public void onDestroy() {
        // Dismisses without requiring saved state before the fragment is destroyed, so the dialog
        // does not outlive it.
        dismissAllowingStateLoss();
        super.onDestroy();
    }

    /**
     * Read in onCreateDialog, so it must be set before show.
     */
    public void setFragment(Fragment fragment) {
        this.mFragment = fragment;
    }

    /**
     * Read when the dialog is built and again on the Remove click.
     */
    public void setRemoveCurrentDeviceListener(RemoveCurrentDeviceListener listener) {
        this.removeCurrentDeviceListener = listener;
    }

    /**
     * Affects the message text only if set before the dialog is built.
     */
    public void setLastOne(boolean isLastOne) {
        this.mIsLastOne = isLastOne;
    }

    /**
     * RemoveCurrentDeviceListener 移除当前设备监听器
     *
     */
    public interface RemoveCurrentDeviceListener {
        /**
         * Called on the Remove click, before an AboutFragment host is handled.
         */
        void onRemoveCurrentDevice();
    }
}
