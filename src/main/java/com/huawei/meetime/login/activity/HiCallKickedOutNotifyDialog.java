/*
 * Shows an alert telling the user they were kicked out, with a retry-login button and an
 * acknowledge button. showDialog either reuses the instance already registered under TAG, or
 * creates and adds a new one. When it reuses an instance, it refreshes that instance's callback
 * and kick-out type and shows its existing dialog again. onCreateDialog reads those two fields to
 * build the title and message through KickOutUtils. The retry button calls the caller-supplied
 * RetryLoginCallback before dismissing.
 */
package com.huawei.meetime.login.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ConstUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.meetime.R;
import com.huawei.meetime.utils.KickOutUtils;

import java.util.Optional;

/**
 * 被踢出提示
 *
 */
public class HiCallKickedOutNotifyDialog extends BaseDialogFragment {
    /**
     * Tag used both to add the dialog and to look it up again, so a repeated showDialog call finds
     * and reuses the existing instance.
     */
    private static final String TAG = "HiCallKickedOutNotifyDialog";

    private static final int REQUEST_CODE_SHOW = 1;

    /**
     * Set only by showDialog; onCreateDialog treats null as a reason to dismiss instead of
     * building the alert.
     */
    private RetryLoginCallback mCallback;

    /**
     * Kick-out type handed to KickOutUtils to pick both the title and the message text.
     */
    private int mKickOutType;

    /**
     * interface RetryLoginCallback
     *
     */
    public interface RetryLoginCallback {
        /**
         * 重试登录态
         */
        void retryLogin();
    }

    /**
     * Show kicked out dialog
     *
     * @param manager fragment manager
     * @param fragment target fragment
     * @param callback login retry callback
     * @param kickOutType kicked out type
     * @return hi call kickedout notify dialog
     */
    public static HiCallKickedOutNotifyDialog showDialog(FragmentManager manager, Fragment fragment,
        RetryLoginCallback callback, int kickOutType) {
        Fragment frag = manager.findFragmentByTag(TAG);
        if (frag instanceof HiCallKickedOutNotifyDialog) {
            HiCallKickedOutNotifyDialog dialog = (HiCallKickedOutNotifyDialog) frag;
            // Reuse path: the new callback and type replace the old ones, but the already-built
            // dialog keeps its old title and message because onCreateDialog is not run again here.
            dialog.mCallback = callback;
            dialog.mKickOutType = kickOutType;
            Optional.ofNullable(dialog.getDialog()).ifPresent(Dialog::show);
            return dialog;
        }
        HiCallKickedOutNotifyDialog dialog = new HiCallKickedOutNotifyDialog();
        dialog.setTargetFragment(fragment, REQUEST_CODE_SHOW);
        // show() commits the fragment transaction asynchronously, so the two assignments below are
        // in place before onCreateDialog reads them.
        dialog.show(manager, TAG);
        dialog.mCallback = callback;
        dialog.mKickOutType = kickOutType;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Activity activity = getActivity();
        // Without an activity or callback, for example on an instance the system recreated rather
        // than one made by showDialog, the fragment dismisses itself and returns the base dialog
        // so the framework still receives a Dialog.
        if (activity == null || mCallback == null) {
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }

        // Resolves the theme from its full resource name; getIdentifier returns 0 when the name is
        // unknown, and the builder then falls back to the default alert theme.
        int theme = activity.getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog alertDialog = new AlertDialog.Builder(activity, theme)
                .setTitle(KickOutUtils.getKickOutTiTle(getContext(), mKickOutType))
                .setPositiveButton(R.string.hi_kickout_dialog_retry_login_button, ((dialogInterface, which) -> {
                    // Reads the callback at click time and skips the call when it is null.
                    Optional.ofNullable(mCallback).ifPresent(RetryLoginCallback::retryLogin);
                    dialogInterface.dismiss();
                }))
                .setNegativeButton(R.string.dialog_button_known,
                        (dialogInterface, which) -> dialogInterface.dismiss())
                .setMessage(KickOutUtils.getKickOutContent(getContext(), mKickOutType)).create();
        // Together with the key listener below, this leaves the two buttons as the only way to
        // close the dialog.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnShowListener(dialog -> {
            Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            btnPositive.setTextColor(ContextCompat.getColor(activity, R.color.basic_theme_color));
            Button btnCancel = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            btnCancel.setTextColor(ContextCompat.getColor(activity, R.color.basic_theme_color));
        });
        // Returning true for the back key consumes it, so back neither cancels nor dismisses the
        // dialog.
        alertDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        return alertDialog;
    }
}
