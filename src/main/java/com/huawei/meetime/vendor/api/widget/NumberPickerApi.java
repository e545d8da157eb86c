/*
 * Declares a number picker contract: three factory overloads return a platform NumberPicker, and
 * the setters and getters take no picker argument, so they act on the one the implementation
 * holds. The formatter type is nested in MeeTimeNumberPicker, while the value-change listener is
 * the platform NumberPicker type.
 */
package com.huawei.meetime.vendor.api.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.huawei.meetime.vendor.ApiFactory;
import com.huawei.meetime.vendor.widget.MeeTimeNumberPicker;

/**
 * The widget to create NumberPicker.
 */
public interface NumberPickerApi {

    /**
     * Creates the vendor implementation.
     *
     * @return the implementation.
     */
    static NumberPickerApi create() {
        // Delegates to ApiFactory with the key "Vendor" and this interface's class.
        return ApiFactory.create("Vendor", NumberPickerApi.class);
    }

    NumberPicker createNumberPicker(Context context, AttributeSet attrs);

    NumberPicker createNumberPicker(Context context, AttributeSet attrs, int defStyleAttr);

    NumberPicker createNumberPicker(Context context);

    NumberPicker getNumberPicker();
    void setDisplayedValues(String[] displayedValues);

    /**
     * Takes MeeTimeNumberPicker.Formatter, not the platform NumberPicker.Formatter, so a platform
     * formatter cannot be passed.
     */
    void setFormatter(MeeTimeNumberPicker.Formatter formatter);

    void setMaxValue(int maxValue);

    void setWrapSelectorWheel(boolean wrapSelectorWheel);

    void setValue(int value);

    /**
     * The parameter is named rating but sets the lower bound of the held picker.
     */
    void setMinValue(int rating);

    /**
     * Takes a long, unlike the int value setters around it.
     */
    void setOnLongPressUpdateInterval(long inc);

    void setOnValueChangedListener(NumberPicker.OnValueChangeListener numberPickerChangedListener);

    int getValue();

    /**
     * Takes a NumberPicker explicitly, the only member besides the factories that does so.
     */
    void addFireList(NumberPicker numberPicker);
}
