/*
 * Color change callback for the date picker's number pickers; onColorChange has an empty body, so
 * a color change has no effect through this listener.
 */
package com.huawei.uikit.hwdatepicker.widget;

import com.huawei.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;

/**
 * Color change listener for the NumberPicker; it does nothing.
 */
class HwDatePickerColorChangeListener implements HwAdvancedNumberPicker.OnColorChangeListener {
    final HwDatePicker picker;

    public HwDatePickerColorChangeListener(HwDatePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onColorChange(HwAdvancedNumberPicker picker) {
    }
}
