package com.huawei.petalpaysdk;

import com.huawei.petalpaysdk.pay.PayTaskActivity;

/**
 * Ties the install/upgrade dialog to the pay task that showed it; its buttons act on that task.
 */
public class PayTaskDialogListener implements UpgradeDialog.DialogActionListener {
    public final PayTaskActivity activity;

    public final UpgradeDialog dialog;

    public PayTaskDialogListener(PayTaskActivity activity, UpgradeDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
}
