/*
 * Builds a non-cancelable dialog, titled and described by the share-overlay strings, whose
 * settings and system-cancel buttons run the caller's left and right listeners. It ignores the
 * call and returns null when no in-call activity exists. The built window is flagged to show over
 * the lock screen.
 */
package com.huawei.hicallmanager.dialog;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnShowListener;
import android.view.ContextThemeWrapper;
import android.view.WindowManager.LayoutParams;

import com.huawei.hicallmanager.BaseInCallActivity;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.utils.CaasUtils;

/**
 * dialog which may auth overlay
 */
public class HiCallOverLayDialog extends HiCallDialog {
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
        builder.setTitle(R.string.hicall_share_initiator_request_overlay_dialog_title);
        builder.setMessage(R.string.hicall_display_floating_video_window_desc);
        builder.setPositiveButton(R.string.unsupported_country_settings, leftButtonListener);
        builder.setNegativeButton(android.R.string.cancel, rightButtonListener);
        // Returning false leaves every key to default handling, so back still reaches the dialog,
        // which setCancelable(false) then keeps open.
        builder.setOnKeyListener((dialog, keyCode, event) -> false);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        // Set after create(), since the builder has no show-listener setter.
        dialog.setOnShowListener(showListener);
        // The window may be null, so the show-when-locked flag is added only when a window exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().addFlags(LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        CaasUtils.setDialogCaasTheme(dialog);
        return dialog;
    }
}
