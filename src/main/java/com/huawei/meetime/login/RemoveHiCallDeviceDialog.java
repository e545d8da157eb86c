/*
 * Asks the user to confirm removal of the current device in an alert whose message comes from
 * RemoveDeviceDialog, based on the message-feature flag and a last-device flag. The static show
 * methods store the host fragment, the optional listener and the last-device flag before attaching
 * the dialog to the host's parent fragment manager. onCreateDialog builds the alert only when a
 * listener is set or the host is an AboutFragment. The remove button then notifies the listener
 * and, for an AboutFragment host, calls its removeCurrentDevice. Only the Optional-returning
 * variant hands the shown dialog back to its caller.
 */
package com.huawei.meetime.login;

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
import com.huawei.meetime.login.settings.RemoveDeviceDialog;
import com.huawei.meetime.util.AppConfig;

import java.util.Optional;

/**
 * 移除hicall设备弹窗
 */
public class RemoveHiCallDeviceDialog extends BaseDialogFragment {

    private static final String TAG = RemoveHiCallDeviceDialog.class.getSimpleName();

    /**
     * Host that opened the dialog; it is checked for AboutFragment both when the alert is built
     * and when the remove button is pressed.
     */
    private Fragment mFragment;

    /**
     * Optional callback; when it is null, the host must be an AboutFragment or the dialog is
     * dismissed on creation.
     */
    private RemoveCurrentDeviceListener removeCurrentDeviceListener;
    /**
     * 最后一台了
     */
    private boolean mIsLastOne = false;

    private Button mPositiveButton;

    /**
     * the interface for setting
     */
    public interface RemoveCurrentDeviceListener {
        /**
         * remove
         */
        void onRemoveCurrentDevice();
    }

    /**
     * 显示dialog
     *
     * @param fragment fragment
     */
    public static void showDialog(Fragment fragment) {
        // This variant sets no listener, so the dialog built by onCreateDialog acts only through an
        // AboutFragment host.
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        RemoveHiCallDeviceDialog dialog = new RemoveHiCallDeviceDialog();
        dialog.setFragment(fragment);
        // The dialog is attached to the host's parent manager, not its child manager.
        FragmentManager manager = fragment.getParentFragmentManager();
        if (manager == null) {
            return;
        }
        dialog.show(manager, TAG);
    }

    /**
     * 显示dialog
     *
     * @param fragment                  fragment
     * @param removeCurrentDeviceListener removeCurrentDeviceListener
     */
    public static void showDialogRemoveDevice(Fragment fragment,
                                              RemoveCurrentDeviceListener removeCurrentDeviceListener) {
        // Unlike showDialog, this variant passes a listener, so any host fragment can use the
        // dialog; mIsLastOne stays false.
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        RemoveHiCallDeviceDialog dialog = new RemoveHiCallDeviceDialog();
        dialog.setRemoveCurrentDeviceListener(removeCurrentDeviceListener);
        dialog.setFragment(fragment);
        FragmentManager manager = fragment.getParentFragmentManager();
        if (manager == null) {
            return;
        }
        dialog.show(manager, TAG);
    }

    /**
     * showDialogRemoveDevice
     *
     * @param fragment fragment
     * @param isLastOne is last one
     * @param removeCurrentDeviceListener removeCurrentDeviceListener
     * @return 是否显示
     */
    public static Optional<RemoveHiCallDeviceDialog> showDialogRemoveDevice(Fragment fragment, boolean isLastOne,
                                                                            RemoveCurrentDeviceListener removeCurrentDeviceListener) {
        // Returns empty when the host is missing, not added or has no manager; otherwise returns
        // the dialog that was shown.
        if (fragment == null || !fragment.isAdded()) {
            return Optional.empty();
        }
        RemoveHiCallDeviceDialog dialog = new RemoveHiCallDeviceDialog();
        dialog.setRemoveCurrentDeviceListener(removeCurrentDeviceListener);
        dialog.setFragment(fragment);
        dialog.setLastOne(isLastOne);
        FragmentManager manager = fragment.getParentFragmentManager();
        if (manager == null) {
            return Optional.empty();
        }
        dialog.show(manager, TAG);

        return Optional.of(dialog);
    }

    protected void setFragment(Fragment fragment) {
        this.mFragment = fragment;
    }

    protected void setLastOne(boolean isLastOne) {
        this.mIsLastOne = isLastOne;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Resolves the alert theme by its full resource name at runtime; the lookup runs before
        // the context check.
        int styleId = this.getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        if (this.getContext() == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        // The alert is created before the checks below, so a dialog can be returned even on the
        // early-dismiss path.
        final AlertDialog removeDialog = new AlertDialog.Builder(this.getContext(), styleId).create();
        Activity activity = this.getActivity();
        // Without a listener or an AboutFragment host the dialog cannot act, so it is dismissed at
        // once and an empty dialog returned.
        if (activity == null || activity.isFinishing()
                || (removeCurrentDeviceListener == null && !(mFragment instanceof AboutFragment))) {
            dismiss();
            return removeDialog;
        }
        removeDialog.setCanceledOnTouchOutside(false);
        removeDialog.setTitle(activity.getResources().getString(R.string.hicall_remove_this_device_title));
        // mIsLastOne, set only by the three-argument show method, is passed to the shared content
        // builder along with the message-feature flag and the fixed true and null arguments.
        removeDialog.setMessage(RemoveDeviceDialog.getRemoveDeviceDialogContent(
                AppConfig.getInstance().isSupportMessageFeature(), true, mIsLastOne, null));
        removeDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                activity.getResources().getString(android.R.string.cancel),
                (dialog, which) -> dialog.dismiss());
        // When both a listener and an AboutFragment host exist, both run, the listener first; the
        // alert closes itself after the click.
        removeDialog.setButton(DialogInterface.BUTTON_POSITIVE, getActivity().getString(R.string.hicall_remove),
                (dialog, which) -> {
                    if (removeCurrentDeviceListener != null) {
                        removeCurrentDeviceListener.onRemoveCurrentDevice();
                    }
                    if (mFragment instanceof AboutFragment) {
                        AboutFragment aboutFragment = (AboutFragment) mFragment;
                        aboutFragment.removeCurrentDevice();
                    }
                });

        // Colors are set on show, once the buttons exist: remove takes the theme's colorError
        // attribute and cancel takes the basic theme color.
        removeDialog.setOnShowListener(dialog -> {
            if (activity != null) {
                mPositiveButton = removeDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                mPositiveButton.setTextColor(
                        LoginUtils.getColor(activity.getResources(), activity.getTheme(),
                                android.R.attr.colorError));
                Button negativeButton = removeDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                negativeButton.setTextColor(ContextCompat.getColor(activity, R.color.basic_theme_color));
            }
        });
        return removeDialog;
    }

    @Override
    public void onDestroy() {
        // Dismisses with state loss allowed before super, so teardown after the host's state is
        // saved does not throw.
        this.dismissAllowingStateLoss();
        super.onDestroy();
    }

    /**
     * Must be set before show, since onCreateDialog reads it to decide whether to dismiss at once.
     */
    public void setRemoveCurrentDeviceListener(RemoveCurrentDeviceListener removeCurrentDeviceListener) {
        this.removeCurrentDeviceListener = removeCurrentDeviceListener;
    }
}
