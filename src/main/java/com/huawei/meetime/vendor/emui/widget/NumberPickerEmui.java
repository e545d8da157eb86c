package com.huawei.meetime.vendor.emui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.widget.NumberPickerApi;
import com.huawei.meetime.vendor.widget.MeeTimeNumberPicker;
import com.huawei.hicontacts.datepicker.AdvancedNumberPicker;

/**
 * Registered as the NumberPickerApi implementation; all setters forward to the last created picker
 * and throw NullPointerException before any create call.
 */
@ApiDefine(uri = NumberPickerApi.class)
public class NumberPickerEmui implements NumberPickerApi {
    AdvancedNumberPicker hwNumberPicker;

    @Override
    public NumberPicker createNumberPicker(Context context) {
        hwNumberPicker = new AdvancedNumberPicker(context);
        // A generated id keeps state save and restore separate when several pickers share a
        // layout.
        hwNumberPicker.setId(View.generateViewId());
        return hwNumberPicker;
    }

    @Override
    public NumberPicker createNumberPicker(Context context, AttributeSet attrs) {
        hwNumberPicker = new AdvancedNumberPicker(context, attrs);
        hwNumberPicker.setId(View.generateViewId());
        return hwNumberPicker;
    }

    @Override
    public NumberPicker createNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        hwNumberPicker = new AdvancedNumberPicker(context, attrs, defStyleAttr);
        hwNumberPicker.setId(View.generateViewId());
        return hwNumberPicker;
    }

    @Override
    public NumberPicker getNumberPicker() {
        if (hwNumberPicker != null) {
            return hwNumberPicker;
        }
        // Fails fast so callers see a missing create call instead of a null picker.
        throw new IllegalStateException("need to createNumberPicker.");
    }

    @Override
    public void addFireList(NumberPicker picker) {
        // The given picker is passed straight to the EMUI picker's addFireList.
        hwNumberPicker.addFireList(picker);
    }

    @Override
    public void setFormatter(MeeTimeNumberPicker.Formatter formatter) {
        // The vendor formatter is wrapped in the EMUI formatter type; a null formatter only fails
        // when format is called.
        hwNumberPicker.setFormatter(new AdvancedNumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return formatter.format(value);
            }
        });
    }

    @Override
    public void setOnLongPressUpdateInterval(long interval) {
        hwNumberPicker.setOnLongPressUpdateInterval(interval);
    }


    @Override
    public void setOnValueChangedListener(NumberPicker.OnValueChangeListener listener) {
        hwNumberPicker.setOnValueChangedListener(listener);
    }

    @Override
    public void setDisplayedValues(String[] displayedValues) {
        // Android's picker uses displayedValues as labels for min to max, so the array is best set
        // before narrowing that range.
        hwNumberPicker.setDisplayedValues(displayedValues);
    }

    @Override
    public void setMinValue(int minValue) {
        hwNumberPicker.setMinValue(minValue);
    }

    @Override
    public void setMaxValue(int maxValue) {
        hwNumberPicker.setMaxValue(maxValue);
    }

    @Override
    public void setValue(int value) {
        hwNumberPicker.setValue(value);
    }

    @Override
    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        hwNumberPicker.setWrapSelectorWheel(wrapSelectorWheel);
    }

    @Override
    public int getValue() {
        return hwNumberPicker.getValue();
    }

}
