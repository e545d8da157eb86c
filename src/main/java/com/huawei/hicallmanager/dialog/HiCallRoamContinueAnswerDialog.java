/*
 * Builds, without showing, a non-cancellable alert that asks the user to continue or cancel, using
 * the roam verification message and the two supplied click listeners, themed from the current
 * in-call activity.
 */
package com.huawei.hicallmanager.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import com.huawei.hicallmanager.BaseInCallActivity;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.utils.CaasUtils;

public class HiCallRoamContinueAnswerDialog extends HiCallDialog {
    @Override
    public AlertDialog createDialog(Call call, DialogInterface.OnClickListener positiveOnClickListener,
    DialogInterface.OnClickListener negativeOnClickListener, DialogInterface.OnCancelListener onCancelDialogListener,
    DialogInterface.OnShowListener onShowListener) {
        AlertDialog.Builder builder;

        BaseInCallActivity inCallActivity = InCallPresenter.getInstance().getActivity();
        // Without an in-call activity there is nothing to theme the dialog from, so null is
        // returned and the caller must handle it.
        if (inCallActivity == null) {
            return null;
        }
        Context context = new ContextThemeWrapper(inCallActivity, CallUtils.getDialogThemeId());
        builder = new AlertDialog.Builder(context)
            .setPositiveButton(R.string.button_continue, positiveOnClickListener)
            .setNegativeButton(R.string.cancel, negativeOnClickListener)
            .setMessage(R.string.hicall_roam_verification_dialog_content);
        AlertDialog dialog = builder.create();
        // Set on the created dialog rather than on the builder; the back key and outside touches
        // then cannot cancel it, so the user must pick a button.
        dialog.setCancelable(false);
        CaasUtils.setDialogCaasTheme(dialog);
        return dialog;
    }
}
