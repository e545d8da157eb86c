package com.huawei.uikit.hwdatepicker.widget;

import com.huawei.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;

import java.util.Calendar;

/**
 * Listen to the NumberPicker for changes in order to update data.
 */
class HwDatePickerValueChangeListener implements HwAdvancedNumberPicker.OnValueChangeListener {
    final HwDatePicker picker;

    public HwDatePickerValueChangeListener(HwDatePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onValueChange(HwAdvancedNumberPicker picker, int oldVal, int newVal) {
        // Updates the picker's fields first, so the calendar read below already holds the new
        // value.
        HwDatePicker.onPickerValueChanged(this.picker, picker, oldVal, newVal);

        // apply the updated calendar fields as the picker's date
        HwDatePicker.setDate(this.picker, HwDatePicker.getCurrentDate(this.picker).get(Calendar.YEAR),
            HwDatePicker.getCurrentDate(this.picker).get(Calendar.MONTH),
            HwDatePicker.getCurrentDate(this.picker).get(Calendar.DAY_OF_MONTH));
        // Pickers are refreshed after the date is set and before listeners hear of it, so both see
        // the same date.
        HwDatePicker.updatePickers(this.picker);
        HwDatePicker.notifyDateChanged(this.picker);
    }
}
