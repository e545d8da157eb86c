/*
 * Builds the prompt offering to turn on save-data mode for a call. It sends a "know_it" call event
 * at creation time and attaches the caller's left listener to the enable button. The cancel button
 * and cancel itself only log. It returns null when no in-call activity exists. Unlike the
 * incoming, continue and outgoing dialogs it stays cancelable, so back or an outside touch reaches
 * the logging cancel listener.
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

/**
 * Enable traffic save mode dialog
 */
public class HiCallEnableTrafficSaveModeDialog extends HiCallDialog {
    private static final String TAG = "HiCallEnableTrafficSaveModeDialog";

    @Override
    public AlertDialog createDialog(Call call, OnClickListener leftButtonListener,
            OnClickListener rightButtonListener, OnCancelListener cancelListener,
            OnShowListener showListener) {
        BaseInCallActivity inCallActivity = InCallPresenter.getInstance().getActivity();
        if (inCallActivity == null) {
            return null;
        }
        ContextThemeWrapper contextThemeWrapper =
                new ContextThemeWrapper(inCallActivity, CallUtils.getDialogThemeId());
        Builder builder = new Builder(contextThemeWrapper);
        int title = R.string.hicall_open_save_data_mode;
        int msg = R.string.hicall_open_save_data_mode_content;
        int button = R.string.numbermark_enable;
        int neutralButton = R.string.cancel;
        // The event is sent when the dialog is built, whether or not it is ever shown or tapped.
        TelecomAdapter.getInstance().sendCallEvent(call.getId(), "know_it", null);

        builder.setTitle(title)
                .setMessage(msg)
                .setPositiveButton(button, leftButtonListener)
                .setNegativeButton(
                        neutralButton,
                        (dialog, which) -> Log.info(TAG,
                                "createEnableTrafficSaveModeDialog negative"))
                .setOnCancelListener(
                        dialog -> Log.info(TAG,
                                "createEnableTrafficSaveModeDialog CancelListener"));

        AlertDialog dialog = builder.create();
        CaasUtils.setDialogCaasTheme(dialog);
        return dialog;
    }
}
