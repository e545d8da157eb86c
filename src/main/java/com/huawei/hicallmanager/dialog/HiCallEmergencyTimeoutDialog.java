/*
 * Builds a dialog titled with the service-busy string that offers a cancel button and a button
 * labelled with EMERGENCY_NUMBER. The number button dismisses the dialog and sets the presenter's
 * dial-emergency flag. It then disconnects the active call, falling back to the first call in the
 * list when none is active. The call argument is ignored and only the show listener is used. It
 * returns null when there is no in-call activity.
 */
package com.huawei.hicallmanager.dialog;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnShowListener;
import android.view.ContextThemeWrapper;

import com.huawei.base.utils.AppHolder;
import com.huawei.hicallmanager.BaseInCallActivity;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.TelecomAdapter;
import com.huawei.hicallmanager.utils.CaasUtils;

/**
 * Dial 110 dialog call
 */
public class HiCallEmergencyTimeoutDialog extends HiCallDialog {
    private static final String TAG = "HiCallEmergencyTimeoutDialog";

    /**
     * Formatted into the positive button's label through the resource string.
     */
    private static final String EMERGENCY_NUMBER = "110";

    @Override
    public AlertDialog createDialog(Call call, OnClickListener leftButtonListener,
            OnClickListener rightButtonListener, OnCancelListener cancelListener,
            OnShowListener showListener) {
        Log.info(TAG, "showHiCallEmergencyTimeoutDialog");
        BaseInCallActivity inCallActivity = InCallPresenter.getInstance().getActivity();
        if (inCallActivity == null) {
            return null;
        }
        ContextThemeWrapper contextThemeWrapper =
                new ContextThemeWrapper(inCallActivity, CallUtils.getDialogThemeId());
        Builder builder = new Builder(contextThemeWrapper);
        builder.setTitle(R.string.service_busy_dialog_text);
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        // The label is resolved with the application context from AppHolder, not the themed
        // activity wrapper.
        Context context = AppHolder.getInstance().getContext();
        String contentEmergencyNumber =
                context.getResources().getString(
                        R.string.emergency_dial_Dialog_button, EMERGENCY_NUMBER);
        builder.setPositiveButton(contentEmergencyNumber,
                (dialog, which) -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // When no call is active yet, the first call in the list is used instead.
                    Call activeCall = CallList.getInstance().getActiveCall();
                    if (activeCall == null) {
                        Log.info(TAG, "dial emergency before hicall emergency active");
                        activeCall = CallList.getInstance().getFirstCall();
                    }
                    if (activeCall != null) {
                        // The flag is set before the disconnect request, so it is already in place
                        // when the disconnect is handled.
                        InCallPresenter.getInstance().setIsDialEmergency(true);
                        TelecomAdapter.getInstance().disconnectCall(activeCall.getId());
                    } else {
                        // With no call at all, the button only dismisses the dialog.
                        Log.info(TAG, "activeCall == null");
                    }
                });

        AlertDialog dialog = builder.create();
        // The builder has no show-listener setter, so it is set on the built dialog. A null
        // listener from createDialog() is accepted.
        dialog.setOnShowListener(showListener);
        CaasUtils.setDialogCaasTheme(dialog);
        return dialog;
    }
}
