/*
 * Click listener that flips the picker's check box to the opposite of its current state, so each
 * click toggles it once.
 */
package com.huawei.uikit.hwdatepicker.widget;

import android.view.View;

/**
 * Toggles the date picker's check box when clicked.
 */
class HwDatePickerCheckToggleListener implements View.OnClickListener {
    final HwDatePicker picker;

    public HwDatePickerCheckToggleListener(HwDatePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View view) {
        HwDatePicker.getCheckBox(picker).setChecked(!HwDatePicker.getCheckBox(picker).isChecked());
    }
}
