/*
 * Dialog fragment telling the user that activation failed, with an optional title. Both buttons
 * and the back key end in clickButton. The positive button opens the account center and flags an
 * account change. The negative path may delete device data, depending on a stored kick-out value.
 * Either way the host activity is finished. The title flag is carried across recreation through
 * the saved instance state.
 */
package com.huawei.meetime.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.ConstUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.meetime.R;
import com.huawei.meetime.hms.HmsActionUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;

/**
 * 提示激活失败的错误Dialog
 *
 */
public class HiCallActivateFailedDialog extends BaseDialogFragment {
    /**
     * Also used as the fragment tag when the dialog is shown.
     */
    public static final String TAG = HiCallActivateFailedDialog.class.getSimpleName();

    // 是否显式标题
    private boolean mIsShowTitle = false;

    private static final String KEY_IS_SHOW_TITLE = "is_show_title";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        // With no host activity there is nothing to finish, so the dialog dismisses itself and
        // returns the default dialog.
        if (activity == null) {
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        // After recreation the field holds its default, so the saved value is restored here. If
        // that key is absent, the current value is kept.
        if (savedInstanceState != null) {
            mIsShowTitle = savedInstanceState.getBoolean(KEY_IS_SHOW_TITLE, mIsShowTitle);
        }
        String title = null;
        if (mIsShowTitle) {
            title = getString(R.string.hicall_activate_fail);
        }
        // getIdentifier returns 0 when the theme is not found, and the builder then uses the
        // default alert theme.
        int alertDialogTheme = getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        // A single listener serves both buttons and tells them apart by the which argument.
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> clickButton(activity, which);
        AlertDialog alertDialog = new AlertDialog.Builder(activity, alertDialogTheme).setNegativeButton(R.string.terms_cancel, onClickListener)
                .setTitle(title)
                .setMessage(R.string.hicall_activate_fail_hint)
                .setPositiveButton(R.string.hicall_switch_account, onClickListener)
                .setCancelable(false)
                .create();
        // Combined with setCancelable(false), this means the dialog closes only through a button
        // or the back key handled below.
        alertDialog.setCanceledOnTouchOutside(false);
        // 返回键按取消处理
        alertDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back is treated exactly like the negative button, including the possible data
                // deletion and the finish.
                clickButton(activity, DialogInterface.BUTTON_NEGATIVE);
                return true;
            }
            return false;
        });
        alertDialog.setOnShowListener(dialog -> {
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                    ContextCompat.getColor(activity, R.color.basic_theme_color));
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                    ContextCompat.getColor(activity, R.color.basic_theme_color));
        });
        return alertDialog;
    }

    /**
     * Positive: opens the account center and records that an account change is in progress. Any
     * other value of which takes the cancel path: when getKickoutCurDevice returns 0, data is
     * deleted through LoginUtils. Both paths finish the host activity.
     */
    private void clickButton(Activity activity, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            HmsActionUtils.startHmsAccountCenter(activity);
            SharedPreferencesUtils.setChangeAccount(activity, true);
        } else {
            if (SharedPreferencesUtils.getKickoutCurDevice(activity) == 0) {
                LoginUtils.deleteDataForDeviceDeleted(AppHolder.getInstance().getContext(), true);
            }
        }
        ActivityHelper.finishActivity(activity);
    }


    /**
     * 是否显式标题
     *
     * @param isShowTitle 是否显式标题
     */
    private void setDialogTitle(boolean isShowTitle) {
        this.mIsShowTitle = isShowTitle;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_IS_SHOW_TITLE, mIsShowTitle);
    }

    /**
     * Creates and shows a new instance, not this one, so any instance can serve as the entry
     * point.
     */
    public void show(FragmentManager fm, boolean isShowTitle) {
        HiCallActivateFailedDialog dialog = new HiCallActivateFailedDialog();
        dialog.setDialogTitle(isShowTitle);
        dialog.show(fm, TAG);
    }
}
