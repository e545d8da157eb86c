/*
 * Builds the non-cancelable prompt asking whether to keep answering a call over mobile data.
 * Continue first sends a "know_it" call event for the call, then runs the caller's positive
 * listener. The cancel button runs the negative listener as given. The cancel listener is attached
 * for cancels made in code. It returns null when no in-call activity exists; the factory supplies
 * listeners that answer the call as bidirectional video or reject it.
 */
package com.huawei.hicallmanager.dialog;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnShowListener;
import android.view.ContextThemeWrapper;

import com.huawei.hicallmanager.BaseInCallActivity;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.TelecomAdapter;
import com.huawei.hicallmanager.utils.CaasUtils;
import com.huawei.meetime.login.LoginUtils;

/**
 * continue answer or reject dialog
 */
public class HiCallContinueAnswerDialog extends HiCallDialog {
    /**
     * Create continue answer dialog
     *
     * @param call
     * @param positiveListener
     * @param negativeListener
     * @param cancelListener
     * @param showListener
     * @return AlertDialog
     */
    @Override
    public AlertDialog createDialog(Call call, OnClickListener positiveListener,
                         OnClickListener negativeListener, OnCancelListener cancelListener,
                         OnShowListener showListener) {
        // Unlike the other dialogs, call is not null-checked here, so a null call throws at
        // getId() when continue is clicked. The factory only passes non-null calls.
        int dialogTitle = R.string.hicall_network_data_dialog_title;
        // Without an in-call activity nothing is built; the factory then stores this null as its
        // current dialog.
        BaseInCallActivity inCallActivity = InCallPresenter.getInstance().getActivity();
        if (inCallActivity == null) {
            return null;
        }
        ContextThemeWrapper contextThemeWrapper =
                new ContextThemeWrapper(inCallActivity, CallUtils.getDialogThemeId());
        Builder builder = new Builder(contextThemeWrapper);
        // The region check only swaps between two wordings of the same message.
        int dialogContent = LoginUtils.isLatinAmericaRegion()
                ? R.string.hicall_continue_using_data_content_telcel
                : R.string.hicall_continue_using_data_content;
        int button = R.string.button_continue;
        int negativeButton = R.string.cancel;
        // Sent only when the user picks continue.
        OnClickListener continueListener = new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The event is sent before the wrapped listener runs, so from the factory it goes
                // out ahead of the answer request.
                TelecomAdapter.getInstance().sendCallEvent(call.getId(), "know_it", null);
                // With a null positive listener, continue only sends the event and lets the dialog
                // dismiss.
                if (positiveListener != null) {
                    positiveListener.onClick(dialog, which);
                }
            }
        };
        // setCancelable(false) blocks back and outside touches, so the cancel listener fires only
        // when cancel() is called in code.
        builder.setTitle(dialogTitle).setMessage(dialogContent)
                .setPositiveButton(button, continueListener)
                .setNegativeButton(negativeButton, negativeListener)
                .setOnCancelListener(cancelListener)
                .setCancelable(false);
        AlertDialog voipDialog = builder.create();
        CaasUtils.setDialogCaasTheme(voipDialog);
        return voipDialog;
    }
}
