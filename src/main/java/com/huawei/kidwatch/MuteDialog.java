/*
 * Shows a two-button confirmation dialog about muting and reports the choice through MuteListener.
 * showMuteDialog removes any dialog already under the same tag and stores the listener on the new
 * instance, and onCreateDialog builds the AlertDialog. OK calls closeMuteSwitch, while Cancel and
 * the back key both call openMuteSwitch.
 */
package com.huawei.kidwatch;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.mediaselector.R;

/**
 * 静音对话框.
 *
 */
public class MuteDialog extends BaseDialogFragment {
    private static final String TAG = "MuteDialog_kidwatch";

    /**
     * 静音对话框监听接口.
     */
    public interface MuteListener {
        /**
         * 关闭静音开关.
         */
        void closeMuteSwitch();

        /**
         * 开启静音开关.
         */
        void openMuteSwitch();
    }

    /**
     * Set only by showMuteDialog and not kept in fragment arguments, so an instance the system
     * recreates has a null listener; every callback site checks for that.
     */
    private MuteListener mMuteListener;

    /**
     * 设置按钮的颜色.
     *
     * @param materialDialog materialDialog
     */
    private void setNegativeButtonColor(@NonNull AlertDialog materialDialog) {
        // Colors both buttons, not only the negative one, with the theme button color; the buttons
        // are looked up in the show listener, once the dialog is on screen.
        materialDialog.setOnShowListener(dialog -> {
            Context activity = getActivity();
            if (activity == null) {
                return;
            }
            Resources resources = activity.getResources();
            TextView negativeBtn = materialDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (negativeBtn != null && resources != null) {
                negativeBtn.setTextColor(resources.getColor(R.color.basic_theme_button_color, activity.getTheme()));
            }
            TextView positiveBtn = materialDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (positiveBtn != null && resources != null) {
                positiveBtn.setTextColor(resources.getColor(R.color.basic_theme_button_color, activity.getTheme()));
            }
        });
    }

    /**
     * 显示静音对话框.
     *
     * @param fragmentManager fragmentManager
     * @param muteListener muteListener
     */
    public static void showMuteDialog(@NonNull FragmentManager fragmentManager, MuteListener muteListener) {
        // Without a listener no dialog is shown, since its buttons would have nothing to report
        // to.
        if (muteListener == null) {
            LogUtils.warn(TAG, "showMuteDialog listener is null.");
            return;
        }

        MuteDialog muteDialog = new MuteDialog();
        muteDialog.mMuteListener = muteListener;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The removal is committed in its own transaction before the new dialog is shown; like
        // show(), it does not throw once the host's state is saved.
        Fragment flFragment = fragmentManager.findFragmentByTag(TAG);
        if (flFragment != null) {
            transaction.remove(flFragment);
            transaction.commitAllowingStateLoss();
        }
        muteDialog.show(fragmentManager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context activity = getActivity();
        if (!ActivityHelper.isValidContext(activity)) {
            // Without a usable activity the base class dialog is returned, with none of the title,
            // message, buttons or listener wiring below.
            return super.onCreateDialog(savedInstanceState);
        }

        // The theme is looked up by name; if it is not found, getIdentifier returns 0 and the
        // builder uses the default alert dialog theme.
        int themeId = activity.getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog alertDialog = new AlertDialog.Builder(activity, themeId)
            .setTitle(activity.getString(com.huawei.message.R.string.kc_mute_title))
            .setMessage(activity.getString(com.huawei.message.R.string.kc_mute_message))
            .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    dismiss();
                    if (mMuteListener != null) {
                        mMuteListener.openMuteSwitch();
                    }
                }
            )
            .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dismiss();
                    if (mMuteListener != null) {
                        mMuteListener.closeMuteSwitch();
                    }
                }
            ).create();
        // Outside touches are ignored, so the dialog closes only through a button or the back key,
        // and each of those notifies the listener.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnKeyListener((dialog, keyCode, event) -> {
                // Back acts like Cancel: it dismisses, calls openMuteSwitch and returns true so
                // the default cancel handling does not run.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    if (mMuteListener != null) {
                        mMuteListener.openMuteSwitch();
                    }
                    return true;
                }
                return false;
            }
        );
        setNegativeButtonColor(alertDialog);
        return alertDialog;
    }

    @Override
    public void onDestroy() {
        // Dismisses without checking saved state, so teardown after the host has saved its state
        // does not throw.
        dismissAllowingStateLoss();
        super.onDestroy();
    }
}
