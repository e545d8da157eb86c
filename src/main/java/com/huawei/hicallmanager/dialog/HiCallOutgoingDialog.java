/*
 * Builds the non-cancelable warning that an outgoing call may use mobile data, with
 * region-specific wording. It returns null when the call or the in-call activity is missing.
 * Otherwise it passes the caller's listeners to the continue button, the cancel button and the
 * cancel callback. From the factory, continue resets the call's dialog type and sends a continue
 * event, while cancel disconnects the call.
 */
package com.huawei.hicallmanager.dialog;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnShowListener;
import android.view.ContextThemeWrapper;

import com.huawei.hicallmanager.BaseInCallActivity;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.utils.CaasUtils;
import com.huawei.meetime.login.LoginUtils;

/**
 * Outgoing call dialog warning that mobile data may be used
 */
public class HiCallOutgoingDialog extends HiCallDialog {

    /**
     * Create the dialog warning that mobile data may be used
     *
     * @param call
     * @param leftButtonListener
     * @param rightListener
     * @param cancelListener
     * @param showListener
     * @return AlertDialog
     */
    @Override
    public AlertDialog createDialog(Call call, OnClickListener leftButtonListener,
            OnClickListener rightListener, OnCancelListener cancelListener,
            OnShowListener showListener) {
        // The call is only checked here, never read; a null call yields no dialog.
        if (call == null) {
            return null;
        }
        BaseInCallActivity inCallActivity = InCallPresenter.getInstance().getActivity();
        if (inCallActivity == null) {
            return null;
        }
        ContextThemeWrapper contextThemeWrapper =
                new ContextThemeWrapper(inCallActivity, CallUtils.getDialogThemeId());
        Builder builder = new Builder(contextThemeWrapper);
        int title = R.string.hicall_network_data_dialog_title;
        // The region check only swaps between two wordings of the same warning.
        int msg = LoginUtils.isLatinAmericaRegion() ? R.string.hicall_using_data_content_telcel :
                R.string.hicall_using_data_content;
        int button = R.string.button_continue;
        int negativeButton = R.string.cancel;

        // setCancelable(false) stops back and outside taps from closing the dialog, so the user
        // must pick a button. cancelListener runs only when cancel() is called in code.
        builder.setTitle(title).setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(button, leftButtonListener)
                .setNegativeButton(negativeButton, rightListener)
                .setOnCancelListener(cancelListener);

        AlertDialog dialog = builder.create();
        CaasUtils.setDialogCaasTheme(dialog);
        return dialog;
    }
}
