/*
 * Builds the non-cancelable data-usage notice for an incoming VoIP call. It returns null when the
 * call or the in-call activity is missing. Otherwise it picks the message from the call's dialog
 * type and the region and sends a "know_it" call event as soon as the dialog is built. Its one
 * button and its cancel path both reset the call's dialog type to -1. The caller's listeners play
 * no part; closing is handled inside.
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
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.TelecomAdapter;
import com.huawei.hicallmanager.utils.CaasUtils;
import com.huawei.meetime.login.LoginUtils;

/**
 * calling dialog
 */
public class HICallIncomingDialog extends HiCallDialog {
    private static final String TAG = "HICallIncomingDialog";

    /**
     * Create hicall incoming dialog
     *
     * @param call
     * @param leftButtonListener
     * @param rightButtonListener
     * @param cancelListener
     * @param showListener
     * @return AlertDialog
     */
    @Override
    public AlertDialog createDialog(Call call, OnClickListener leftButtonListener,
                         OnClickListener rightButtonListener, OnCancelListener cancelListener,
                         OnShowListener showListener) {
        Log.info(TAG, "createIncomingDialog");
        if (call == null) {
            return null;
        }
        // The dialog is themed on the current in-call activity, so without one nothing can be
        // shown and null is returned.
        BaseInCallActivity inCallActivity = InCallPresenter.getInstance().getActivity();
        if (inCallActivity == null) {
            return null;
        }
        ContextThemeWrapper contextThemeWrapper =
                new ContextThemeWrapper(inCallActivity, CallUtils.getDialogThemeId());
        Builder builder = new Builder(contextThemeWrapper);
        int title = R.string.hicall_network_data_dialog_title;
        int button;
        int num = call.getVoipDialogType();
        // Type 2 selects the data-usage wording, with a region-specific variant. Any other type
        // shows the save-data-mode text; from the factory that means type 3.
        if (num == 2) {
            button = LoginUtils.isLatinAmericaRegion()
                    ? R.string.hicall_using_data_content_telcel : R.string.hicall_using_data_content;
        } else {
            button = R.string.hicall_set_save_data_mode_content;
        }
        int neutralButton = R.string.closed_dialog;
        // The event goes out at creation time, before the dialog is shown or any button is tapped.
        TelecomAdapter.getInstance().sendCallEvent(call.getId(), "know_it", null);
        // Both the button and cancel write -1 as the call's dialog type. Because of
        // setCancelable(false), cancel is reached only through cancel() in code, not through back
        // or an outside touch.
        builder.setTitle(title).setMessage(button).setCancelable(false)
            .setPositiveButton(neutralButton, (dialog, which) -> call.setVoipDialogType(-1))
            .setOnCancelListener(dialog -> call.setVoipDialogType(-1));

        AlertDialog voipDialog = builder.create();
        CaasUtils.setDialogCaasTheme(voipDialog);
        return voipDialog;
    }
}
