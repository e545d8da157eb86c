/*
 * Shows a non-cancelable alert saying that sending is not available in the caller's window mode,
 * and closes the host when it is an SmcResendMsgActivity. showDialogFragment creates the fragment,
 * stores the mode in a field and shows it under TAG. onCreateDialog reads that field to choose the
 * message and buttons. Mode 103 adds a button that opens the display settings before closing.
 * Every button, and the back key, leads to finishActivity.
 */
package com.huawei.meetime.hismc.message.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.hiuikit.BaseDialogFragment;

/**
 * 禁止分屏或悬浮窗打开短信
 *
 */
public class SmcBarredSendFragment extends BaseDialogFragment {
    /**
     * Used both as the log tag and as the fragment tag passed to show.
     */
    private static final String TAG = "SmcBarredSendFragment";

    /**
     * Held only in this field and not in the fragment arguments, so its value is whatever
     * setWindowMode stored, or 0 by default; any value other than 102 or 103 gives the
     * split-screen message.
     */
    private int mWindowMode;

    /**
     * Captured in onCreateDialog so the positive listener can start the settings activity later.
     */
    private Context mContext;

    /**
     * A null manager is logged and ignored, so no dialog appears. Each call creates and shows a
     * new fragment; nothing here checks for one already shown under TAG.
     */
    public static void showDialogFragment(FragmentManager manager, final int windowMode) {
        if (manager == null) {
            LogUtils.info(TAG, "params is invalid");
            return;
        }

        SmcBarredSendFragment SmcBarredSendFragment = new SmcBarredSendFragment();
        SmcBarredSendFragment.setWindowMode(windowMode);
        SmcBarredSendFragment.show(manager, TAG);
    }

    private void setWindowMode(int windowMode) {
        mWindowMode = windowMode;
    }

    /**
     * onCreateDialog
     *
     * @param savedInstanceState savedInstanceState
     * @return dialog
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // If the host is not active, the base fragment dialog is returned with no message, buttons
        // or listeners.
        Activity activity = getActivity();
        mContext = getContext();
        if (!ActivityHelper.isActivityActive(activity)) {
            return super.onCreateDialog(savedInstanceState);
        }

        // The theme is looked up by name at run time; getIdentifier returns 0 when nothing
        // matches, and AlertDialog.Builder then uses its default alert theme.
        int resId = activity.getResources()
                .getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        // setCancelable(false) stops back from cancelling the dialog, so the key listener below is
        // the only thing that reacts to back.
        AlertDialog.Builder dialogBuilder
                = new AlertDialog.Builder(activity, resId).setCancelable(false);
        LogUtils.info(TAG, "onCreateDialog: mWindowMode:" + mWindowMode);

        // 102: 悬浮窗, 103: 魔法窗
        if (mWindowMode == 102) {
            dialogBuilder
                    .setMessage(com.huawei.meetime.hismc.message.R.string.im_message_smc_not_supported_floating)
                    .setNegativeButton(R.string.msg_dialog_button_known, new OnNegativeClickListener());
        } else if (mWindowMode == 103) {
            dialogBuilder
                    .setMessage(com.huawei.meetime.hismc.message.R.string.im_message_smc_not_supported_magic)
                    .setNegativeButton(R.string.dialog_cancel, new OnNegativeClickListener())
                    .setPositiveButton(com.huawei.meetime.hismc.message.R.string.hicall_enter_setting,
                            new OnPositiveClickListener());
        } else {
            dialogBuilder
                    .setMessage(com.huawei.meetime.hismc.message.R.string.im_message_smc_not_supported_split)
                    .setNegativeButton(R.string.msg_dialog_button_known, new OnNegativeClickListener());
        }

        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        // getButton returns null until the dialog is shown, so colours are set in the show
        // listener. Only mode 103 has a positive button, so only that mode colours it.
        alertDialog.setOnShowListener(dialog -> {
            if (!ActivityHelper.isFragmentActive(SmcBarredSendFragment.this)) {
                LogUtils.error(TAG, "onCreateDialog: inactive");
                return;
            }
            if (mWindowMode == 103) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(ContextCompat.getColor(activity, R.color.basic_theme_color));
            }
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setTextColor(ContextCompat.getColor(activity, R.color.basic_theme_color));
        });
        // Back finishes the host instead of cancelling the dialog; returning true consumes the
        // event, and any other key is left to default handling.
        alertDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finishActivity();
                return true;
            }
            return false;
        });
        return alertDialog;
    }

    /**
     * 退出 SmcResendMsgActivity
     */
    private void finishActivity() {
        // Only finishes when the host is an SmcResendMsgActivity that is still active; in any
        // other host the buttons just dismiss the dialog, as AlertDialog buttons do, and back does
        // nothing.
        FragmentActivity parentActivity = getActivity();
        if (parentActivity instanceof SmcResendMsgActivity &&
                ActivityHelper.isActivityActive(parentActivity)) {
            ActivityHelper.finishActivityWithoutAnim(parentActivity);
        }
    }

    /**
     * Opens the system display settings and then finishes the host. If no activity handles the
     * intent, the error is logged and the host is still finished.
     */
    private class OnPositiveClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // 通过设定打开对应功能设置页
            try {
                ActivityHelper.startActivity(mContext, new Intent(Settings.ACTION_DISPLAY_SETTINGS));
            } catch (ActivityNotFoundException e) {
                LogUtils.error(TAG, "not found Setting display activity");
            }
            finishActivity();
        }
    }

    private class OnNegativeClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finishActivity();
        }
    }
}
