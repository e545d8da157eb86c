/*
 * Builds, without showing, a non-cancellable alert about incoming call notifications that offers a
 * settings button and a cancel button, themed from the current in-call activity. The message
 * depends on whether silent notification is open for the "phone_incoming_call" channel, as
 * reported by NotificationChannelManager. Null is returned when no in-call activity exists.
 */
package com.huawei.hicallmanager.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import com.huawei.hicallmanager.BaseInCallActivity;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.utils.CaasUtils;
import com.huawei.notification.NotificationChannelManager;

public class HiCallSpecialNotificationDialog extends HiCallDialog{
    private static final String TAG = "HiCallSpecialNotificationDialog";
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

        builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.hicall_mend_notifcation_dialog_title);
        // Checked each time a dialog is built, so the text reflects the setting at that moment;
        // the result is logged.
        boolean isOpenSilentNotification = NotificationChannelManager.
                isOpenSilentNotificationById(InCallApp.getContext(), "phone_incoming_call");
        Log.info(TAG, "isOpenSilentNotification = " + isOpenSilentNotification);
        if (isOpenSilentNotification) {
            // The message text is loaded through the application context, while the title and
            // button labels resolve against the themed builder context.
            builder.setMessage(InCallApp.getContext().getString(R.string.
                    hicall_notifcation_open_silent_closed_notifi_content));
        } else {
            builder.setMessage(InCallApp.getContext().getString(R.string.
                    hicall_notifcation_closed_silent_content));
        }

        builder.setPositiveButton(R.string.unsupported_country_settings, positiveOnClickListener);

        // The negative label comes from the platform's android.R strings, unlike the app strings
        // used elsewhere in this dialog.
        builder.setNegativeButton(android.R.string.cancel, negativeOnClickListener);

        builder.setCancelable(false);

        AlertDialog dialog = builder.create();
        CaasUtils.setDialogCaasTheme(dialog);
        return dialog;
    }
}
