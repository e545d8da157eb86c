/*
 * Builds, without showing, a non-cancellable alert with a single OK button and the roam
 * notification message, themed from the current in-call activity; it returns null when no in-call
 * activity exists.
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

public class HiCallRoamNotificationDialog extends HiCallDialog{
    @Override
    public AlertDialog createDialog(Call call, DialogInterface.OnClickListener positiveOnClickListener,
            DialogInterface.OnClickListener negativeOnClickListener, DialogInterface.OnCancelListener onCancelDialogListener,
            DialogInterface.OnShowListener onShowListener) {
        AlertDialog.Builder builder;

        BaseInCallActivity inCallActivity = InCallPresenter.getInstance().getActivity();
        if (inCallActivity == null) {
            return null;
        }
        Context context = new ContextThemeWrapper(inCallActivity, CallUtils.getDialogThemeId());

        builder = new AlertDialog.Builder(context)
                .setPositiveButton(R.string.ok, positiveOnClickListener)
                .setOnCancelListener(onCancelDialogListener)
                .setMessage(R.string.hicall_roam_notification_dialog_content)
                .setCancelable(false);
        AlertDialog dialog = builder.create(); 
        // The CaaS theme is applied to the created dialog instance before the caller gets to show
        // it.
        CaasUtils.setDialogCaasTheme(dialog);
        return dialog;
    }
}
