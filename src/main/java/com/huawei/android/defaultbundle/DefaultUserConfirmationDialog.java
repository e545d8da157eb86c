/*
 * Shows the download question as a system alert dialog built in onCreate from the names and byte
 * count the base class read from the intent, and answers through onUserConfirm or onUserCancel.
 */
package com.huawei.android.defaultbundle;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.format.Formatter;

import com.huawei.android.bundlecore.UserConfirmationDialog;

/**
 * The default confirmation screen: a dialog naming the modules and the download size, with
 * download and cancel buttons.
 */
public class DefaultUserConfirmationDialog extends UserConfirmationDialog {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first, since it fills the names and size the message reads.
        super.onCreate(savedInstanceState);
        String message = String.join(", ", getModuleNames()) + " ("
                + Formatter.formatFileSize(this, getTotalBytesToDownload()) + ")";
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onUserConfirm())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> onUserCancel())
                .setOnCancelListener(dialog -> onUserCancel())
                .show();
    }
}
