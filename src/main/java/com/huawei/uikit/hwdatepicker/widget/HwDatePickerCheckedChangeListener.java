/*
 * Reacts to the picker's check box by applying the new state, redoing the layout for Chinese
 * language and region, refreshing the pickers, and then notifying date-change listeners, in that
 * order.
 */
package com.huawei.uikit.hwdatepicker.widget;

import android.widget.CompoundButton;

import com.huawei.uikit.hwadvancednumberpicker.utils.HwLanguageUtils;

/**
 * The is CheckedChange adapter for hw datePicker
 */
class HwDatePickerCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final HwDatePicker picker;

    public HwDatePickerCheckedChangeListener(HwDatePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // The inverse of checked is passed, so ticking the box applies false and clearing it
        // applies true.
        HwDatePicker.applyCheckedState(picker, !checked);
        if (HwLanguageUtils.isChineseLanguageAndRegion(HwDatePicker.getPickerContext(picker))) {
            HwDatePicker.updateChineseLayout(picker);
        }
        HwDatePicker.updatePickers(picker);
        HwDatePicker.notifyDateChanged(picker);
    }
}
