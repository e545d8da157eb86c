/*
 * Runnable that installs an outline provider on the dialog's content layout and turns on clipping
 * to that outline; the provider receives this runnable, with its index and value fields.
 */
package com.huawei.uikit.hwdatepicker.widget;

import android.util.TypedValue;

/**
 * Clip the corners.
 */
class HwDatePickerDialogOutlineRunnable implements Runnable {
    final HwDatePickerDialog dialog;
    final int index;
    final TypedValue value;

    public HwDatePickerDialogOutlineRunnable(HwDatePickerDialog dialog, int  index, TypedValue value) {
        this.dialog = dialog;
        this.index = index;
        this.value = value;
    }

    @Override
    public void run() {
        HwDatePickerDialog.getContentLayout(dialog).setOutlineProvider(new HwDatePickerDialogOutlineProvider(this));
        HwDatePickerDialog.getContentLayout(dialog).setClipToOutline(true);
    }
}
