/*
 * Positive button handler for a stepped dialog: on the last step it confirms the selection,
 * otherwise it advances one step, relabels both buttons for the new step and then calls the
 * dialog's next-step hook.
 */
package com.huawei.uikit.hwdatepicker.widget;

import android.view.View;

import com.huawei.uikit.hwdatepicker.R;

/**
 * Set the done button method.
 */
class HwDatePickerDialogDoneClickListener implements View.OnClickListener {
    final HwDatePickerDialog dialog;

    public HwDatePickerDialogDoneClickListener(HwDatePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (HwDatePickerDialog.isLastStep(dialog)) {
            HwDatePickerDialog.confirmSelection(dialog);
        } else {
            HwDatePickerDialog.getStepController(dialog).showNextStep();
            HwDatePickerDialog.getPositiveButton(dialog).setText(R.string.dialog_button_done_new);
            HwDatePickerDialog.getNegativeButton(dialog).setText(R.string.dialog_button_last_step);
            HwDatePickerDialog.onNextStepShown(dialog);
        }
    }
}
