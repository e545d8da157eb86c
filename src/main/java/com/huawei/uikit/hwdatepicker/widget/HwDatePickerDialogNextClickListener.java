/*
 * Negative button handler that mirrors the done listener: on the first step it cancels, otherwise
 * it goes back one step, relabels the positive button to next step and the negative one to
 * discard, and calls the dialog's previous-step hook.
 */
package com.huawei.uikit.hwdatepicker.widget;

import android.view.View;

import com.huawei.uikit.hwdatepicker.R;

/**
 * Negative button click events: cancel on the first step, otherwise go back a step.
 */
class HwDatePickerDialogNextClickListener implements View.OnClickListener {
    final HwDatePickerDialog dialog;

    public HwDatePickerDialogNextClickListener(HwDatePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (HwDatePickerDialog.isFirstStep(dialog)) {
            HwDatePickerDialog.cancelSelection(dialog);
        } else {
            HwDatePickerDialog.getStepController(dialog).showPreviousStep();
            HwDatePickerDialog.getPositiveButton(dialog).setText(R.string.dialog_button_next_step);
            HwDatePickerDialog.getNegativeButton(dialog).setText(R.string.discard_label);
            HwDatePickerDialog.onPreviousStepShown(dialog);
        }
    }
}
