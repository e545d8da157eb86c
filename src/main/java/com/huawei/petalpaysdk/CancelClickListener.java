/*
 * Handles the dialog's negative button: it dismisses the dialog and reports the cancelled upgrade
 * to PayTaskActivity, and does nothing when no listener is set.
 */
package com.huawei.petalpaysdk;

import android.view.View;

import com.huawei.petalpaysdk.pay.PayTaskActivity;

/**
 * 弹窗取消事件监听
 */
public class CancelClickListener implements View.OnClickListener {
    public final UpgradeDialog dialog;

    public CancelClickListener(UpgradeDialog upgradeDialog) {
        this.dialog = upgradeDialog;
    }

    @Override
    public void onClick(View view) {
        UpgradeDialog.DialogActionListener listener = this.dialog.listener;
        if (listener != null) {
            // The cast assumes a PayTaskDialogListener; any other listener type throws
            // ClassCastException.
            PayTaskDialogListener dialogListener = (PayTaskDialogListener) listener;
            dialogListener.dialog.dismiss();
            PayTaskActivity.onUpgradeCanceled(dialogListener.activity);
        }
    }
}
