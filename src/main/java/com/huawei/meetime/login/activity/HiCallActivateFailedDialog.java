package com.huawei.meetime.login.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.ConstUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.meetime.R;
import com.huawei.meetime.hms.HmsActionUtils;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;

/**
 * Modal dialog shown when activation fails. It offers to switch account or to cancel, and always
 * finishes the host activity after a choice. Whether a title is shown is the only state; it is
 * written to the saved state and read back when the dialog is rebuilt. Both buttons and the back
 * key go through clickButton, which decides what to do from the button id.
 */
public class HiCallActivateFailedDialog extends BaseDialogFragment {

    public static final String TAG = HiCallActivateFailedDialog.class.getSimpleName();

    private static final String KEY_IS_SHOW_TITLE = "is_show_title";

    /**
     * Defaults to false, so a fragment created without the show method has no title.
     */
    private boolean mIsShowTitle = false;

    private void setDialogTitle(boolean isShowTitle) {
        mIsShowTitle = isShowTitle;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Activity activity = getActivity();
        if (activity == null) {
            // Without a host activity the fragment removes itself with state loss allowed, and
            // returns the base dialog so that a non-null result still exists.
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        if (savedInstanceState != null) {
            // Restores the flag after recreation and falls back to the current value when the key
            // is missing.
            mIsShowTitle = savedInstanceState.getBoolean(KEY_IS_SHOW_TITLE, mIsShowTitle);
        }
        String title = mIsShowTitle ? getString(R.string.hicall_activate_fail) : null;
        int resId = getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        // Both buttons share this listener. The button id decides the action in clickButton.
        DialogInterface.OnClickListener clickListener = (dialog, which) -> clickButton(activity, which);
        final AlertDialog dialog = new AlertDialog.Builder(activity, resId)
            .setNegativeButton(R.string.terms_cancel, clickListener)
            .setTitle(title)
            .setMessage(R.string.hicall_activate_fail_hint)
            .setPositiveButton(R.string.hicall_switch_account, clickListener)
            .setCancelable(false)
            .create();
        dialog.setCanceledOnTouchOutside(false);
        // Because the dialog cannot be canceled, back is caught here and handled like cancel.
        // Returning true consumes the key.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                clickButton(activity, DialogInterface.BUTTON_NEGATIVE);
                return true;
            }
            return false;
        });
        dialog.setOnShowListener(listener -> {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(activity, R.color.basic_theme_color));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(activity, R.color.basic_theme_color));
        });
        return dialog;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_IS_SHOW_TITLE, mIsShowTitle);
    }

    /**
     * Confirm opens the account center and records that the account is being changed. Any other
     * button deletes local data only when the stored kickout value is 0. For example, a value of 1
     * skips the deletion. Every path ends by finishing the activity.
     */
    private void clickButton(Activity activity, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            HmsActionUtils.startHmsAccountCenter(activity);
            SharedPreferencesUtils.setChangeAccount(activity, true);
        } else if (SharedPreferencesUtils.getKickoutCurDevice(activity) == 0) {
            LoginUtils.deleteDataForDeviceDeleted(AppHolder.getInstance().getContext(), true);
        }
        ActivityHelper.finishActivity(activity);
    }

    /**
     * The method is called to display HicallActivateFailedDialog fragment.
     *
     * @param fragmentManager the FragmentManager instance
     * @param isShowTitle is show title
     */
    public void show(FragmentManager fragmentManager, boolean isShowTitle) {
        // The receiver's own state is not used: a new fragment is created with the title flag and
        // shown under TAG.
        HiCallActivateFailedDialog hicallActivateFailedDialog = new HiCallActivateFailedDialog();
        hicallActivateFailedDialog.setDialogTitle(isShowTitle);
        hicallActivateFailedDialog.show(fragmentManager, TAG);
    }
}
