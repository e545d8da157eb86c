/*
 * Shows a non-cancelable alert saying the user was kicked offline. It has a retry-login button
 * that calls back into the caller and an acknowledge button that only closes the alert. showDialog
 * either updates a fragment already registered under TAG or adds a new one. In both cases it
 * stores the callback and kick-out type in fields that onCreateDialog later reads to build the
 * title, message and button action. Those fields are not written to the saved state, so a fragment
 * recreated by the system has no callback and removes itself as soon as its dialog is built.
 */
package com.huawei.meetime.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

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
 * 被踢下线信息提示弹窗
 */
public class HiCallKickedOutNotifyDialog extends BaseDialogFragment {
    /**
     * Tag under which the fragment is added; showDialog looks it up to reuse a dialog already
     * present instead of stacking a second one.
     */
    private static final String TAG = "HiCallKickedOutNotifyDialog";

    private static final int REQUEST_CODE_SHOW = 1;

    /**
     * Kick-out type handed to KickOutUtils to pick the title and message; set by showDialog before
     * the dialog is built or while it is reused.
     */
    private int mKickOutType;

    /**
     * Run by the positive button; when it is null, onCreateDialog closes the fragment instead of
     * building the alert.
     */
    private RetryLoginCallback mCallback;

    /**
     * 展示弹窗
     *
     * @param manager      fragment manager
     * @param fragment     目标fragment
     * @param callback     重新登录回调
     * @param kickOutType  踢下线类型
     * @return HiCallKickedOutNotifyDialog
     */
    public static HiCallKickedOutNotifyDialog showDialog(FragmentManager manager, Fragment fragment,
                                                         RetryLoginCallback callback, int kickOutType) {
        Fragment dialogFragment = manager.findFragmentByTag(TAG);
        if (dialogFragment instanceof HiCallKickedOutNotifyDialog) {
            HiCallKickedOutNotifyDialog dialog = (HiCallKickedOutNotifyDialog) dialogFragment;
            // Reusing the fragment keeps its existing dialog, so its title and message are rebuilt
            // here from the new type along with the callback used by the retry button.
            dialog.mCallback = callback;
            dialog.mKickOutType = kickOutType;
            Dialog existingDialog = dialog.getDialog();
            if (existingDialog instanceof AlertDialog) {
                AlertDialog alertDialog = (AlertDialog) existingDialog;
                alertDialog.setTitle(KickOutUtils.getKickOutTiTle(dialog.getContext(), kickOutType));
                alertDialog.setMessage(KickOutUtils.getKickOutContent(dialog.getContext(), kickOutType));
            }
            // Shows the existing dialog again, if one was built, so an instance that is not
            // visible reappears with the new text.
            Optional.ofNullable(dialog.getDialog()).ifPresent(Dialog::show);
            return dialog;
        }

        HiCallKickedOutNotifyDialog kickedOutNotifyDialog = new HiCallKickedOutNotifyDialog();
        kickedOutNotifyDialog.setTargetFragment(fragment, REQUEST_CODE_SHOW);
        // show() commits the transaction rather than running it at once, so the two fields
        // assigned next are in place by the time onCreateDialog reads them.
        kickedOutNotifyDialog.show(manager, TAG);
        kickedOutNotifyDialog.mCallback = callback;
        kickedOutNotifyDialog.mKickOutType = kickOutType;
        return kickedOutNotifyDialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Activity activity = getActivity();
        // Without an activity for theming or a callback for the retry button, the fragment removes
        // itself and returns the base dialog; the state-loss variant avoids an exception if state
        // was already saved.
        if (activity == null || mCallback == null) {
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }

        // Resolves the EMUI alert theme by its fully qualified resource name; getIdentifier yields
        // 0 when no such resource exists, and the builder then falls back to the default alert
        // theme.
        int emuiAlertDialogId = activity.getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT,
                null, null);
        AlertDialog dialog = new AlertDialog.Builder(activity, emuiAlertDialogId)
                .setTitle(KickOutUtils.getKickOutTiTle(getContext(), mKickOutType))
                .setPositiveButton(R.string.hi_kickout_dialog_retry_login_button, (dialogInterface, i) -> {
                    // The field is read at click time, so if a later showDialog call replaced the
                    // callback, the newer one is the one that runs.
                    Optional.ofNullable(mCallback).ifPresent(RetryLoginCallback::retryLogin);
                    dialogInterface.dismiss();
                })
                .setNegativeButton(R.string.dialog_button_known, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                })
                .setMessage(KickOutUtils.getKickOutContent(getContext(), mKickOutType))
                .create();

        // Together with the key listener below, this leaves the two buttons as the only way to
        // close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // AlertDialog buttons are only available once the dialog is shown, so their colour is
        // applied in the show listener.
        dialog.setOnShowListener(dialogInterface -> {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(ContextCompat.getColor(activity, R.color.basic_theme_color));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(ContextCompat.getColor(activity, R.color.basic_theme_color));
        });
        // Returning true for the back key consumes it, so back presses never close the dialog.
        dialog.setOnKeyListener(
                (dialogInterface, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        return dialog;
    }

    /**
     * 监听回调接口
     */
    public interface RetryLoginCallback {
        /**
         * 重新登录
         */
        void retryLogin();
    }
}
