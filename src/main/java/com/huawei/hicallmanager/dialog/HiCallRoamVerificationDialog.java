/*
 * Builds, without showing, an alert with continue and cancel buttons and the roam verification
 * message, themed from the current in-call activity, returning null when there is none.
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

public class HiCallRoamVerificationDialog extends HiCallDialog {

    @Override
    public AlertDialog createDialog(Call call, DialogInterface.OnClickListener positiveOnClickListener,
            DialogInterface.OnClickListener negativeOnClickListener, DialogInterface.OnCancelListener onCancelDialogListener,
            DialogInterface.OnShowListener onShowListener) {
        AlertDialog.Builder builder;

        BaseInCallActivity inCallActivity = InCallPresenter.getInstance().getActivity();
        // Null tells the caller that no dialog could be built because no in-call activity is
        // available.
        if (inCallActivity == null) {
            return null;
        }
        Context context = new ContextThemeWrapper(inCallActivity, CallUtils.getDialogThemeId());

        builder = new AlertDialog.Builder(context)
                .setPositiveButton(R.string.button_continue, positiveOnClickListener)
                .setNegativeButton(R.string.cancel, negativeOnClickListener)
                .setOnCancelListener(onCancelDialogListener)
                .setMessage(R.string.hicall_roam_verification_dialog_content)
                .setCancelable(false);

        AlertDialog dialog = builder.create();
        CaasUtils.setDialogCaasTheme(dialog);
        return dialog;
    }
}
