/*
 * Handles the dialog's positive button: when a listener is set, it dismisses the dialog, logs the
 * action and has PayTaskActivity open the app market from the listener's activity.
 */
package com.huawei.petalpaysdk;

import android.view.View;

import com.huawei.petalpaysdk.pay.PayTaskActivity;

/**
 * 弹窗点击事件监听
 */
public class InstallClickListener implements View.OnClickListener {
    public final UpgradeDialog dialog;

    public InstallClickListener(UpgradeDialog upgradeDialog) {
        this.dialog = upgradeDialog;
    }

    @Override
    public void onClick(View view) {
        UpgradeDialog.DialogActionListener listener = this.dialog.listener;
        if (listener != null) {
            // The cast assumes a PayTaskDialogListener, which supplies both the dialog and the
            // activity; other types throw ClassCastException.
            PayTaskDialogListener dialogListener = (PayTaskDialogListener) listener;
            dialogListener.dialog.dismiss();
            LogUtil.i("PayTaskActivity", "perform install", false);
            PayTaskActivity.launchAppMarket(dialogListener.activity);
        }
    }
}
