package com.huawei.meetime.vendor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.huawei.meetime.vendor.api.widget.NumberPickerApi;

import java.util.Locale;

/**
 * Wraps a picker built by NumberPickerApi. Each constructor adds it as a child, and every method
 * below forwards to the API.
 */
public class MeeTimeNumberPicker extends LinearLayout {
    /**
     * Field initialisers run after super() returns and before the constructor body, so the API
     * exists by the time addView runs.
     */
    private final NumberPickerApi numberPickerApi = NumberPickerApi.create();

    /**
     * A formatter that generates two digits of a number such as 01, 05, 12, 44, etc.
     */
    public static final Formatter TWO_DIGIT_FORMATTER = new Formatter() {
        // Pads with zeros to at least two characters. 5 gives "05", 12 gives "12", 123 stays "123"
        // and -5 gives "-5".
        private static final String MATCH_CHAR = "%02d";
        private final StringBuilder mbuilder = new StringBuilder();
        // Written in full because the nested Formatter interface hides java.util.Formatter here.
        // Locale.US keeps ASCII digits whatever the device locale.
        private final java.util.Formatter mFormatter = new java.util.Formatter(mbuilder, Locale.US);
        private final Object[] mObjects = new Object[1];

        @Override
        public String format(int value) {
            // All calls share one argument array and builder, so format must not run on two
            // threads at once.
            mObjects[0] = value;
            // The builder is reused, so it must be emptied first. Otherwise formatting 5 and then
            // 12 would return "0512".
            mbuilder.delete(0, mbuilder.length());
            mFormatter.format(MATCH_CHAR, mObjects);
            return mFormatter.toString();
        }
    };

    public MeeTimeNumberPicker(Context context) {
        super(context);
        addView(numberPickerApi.createNumberPicker(context));
    }

    public MeeTimeNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(numberPickerApi.createNumberPicker(context, attrs));
    }

    public MeeTimeNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addView(numberPickerApi.createNumberPicker(context, attrs, defStyleAttr));
    }

    /**
     * This type is separate from NumberPicker.Formatter and is handed to the API as given.
     */
    public interface Formatter {
        /**
         * Formats a string representation of the current value.
         *
         * @param value The currently selected value.
         * @return A formatted string representation.
         */
        String format(int value);
    }

    /**
     * Adds the given picker to the fire list
     *
     * @param numberPicker the NumberPicker
     */
    public void addFireList(NumberPicker numberPicker) {
        numberPickerApi.addFireList(numberPicker);
    }

    /**
     * To get the delegate number picker
     *
     * @return NumberPicker object
     */
    public NumberPicker getDelegateNumberPicker() {
        return numberPickerApi.getNumberPicker();
    }

    /**
     * To get the current value
     *
     * @return int value
     */
    public int getValue() {
        return numberPickerApi.getValue();
    }

    /**
     * To set the displayedValues values
     *
     * @param displayedValues the displayedValues values
     */
    public void setDisplayedValues(String[] displayedValues) {
        numberPickerApi.setDisplayedValues(displayedValues);
    }

    /**
     * To set the Formatter
     *
     * @param formatter the Formatter
     */
    public void setFormatter(Formatter formatter) {
        numberPickerApi.setFormatter(formatter);
    }

    /**
     * To set the max value
     *
     * @param maxValue the max value
     */
    public void setMaxValue(int maxValue) {
        numberPickerApi.setMaxValue(maxValue);
    }

    /**
     * To set the min value
     *
     * @param minValue the min value
     */
    public void setMinValue(int minValue) {
        numberPickerApi.setMinValue(minValue);
    }

    /**
     * To set the OnLongPressUpdateInterval
     *
     * @param intervalMillis the update interval
     */
    public void setOnLongPressUpdateInterval(long intervalMillis) {
        numberPickerApi.setOnLongPressUpdateInterval(intervalMillis);
    }

    /**
     * To set the OnValueChangeListener
     *
     * @param onValueChangedListener the OnValueChangeListener
     */
    public void setOnValueChangedListener(NumberPicker.OnValueChangeListener onValueChangedListener) {
        numberPickerApi.setOnValueChangedListener(onValueChangedListener);
    }

    /**
     * To set the current value
     *
     * @param value the current value
     */
    public void setValue(int value) {
        numberPickerApi.setValue(value);
    }

    /**
     * To set the wrapSelectorWheel
     *
     * @param wrapSelectorWheel the wrapSelectorWheel
     */
    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        numberPickerApi.setWrapSelectorWheel(wrapSelectorWheel);
    }
}
