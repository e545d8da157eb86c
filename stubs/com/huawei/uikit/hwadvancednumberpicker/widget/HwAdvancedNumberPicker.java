/*
 * Stand-in for com.huawei.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker (maker's UI widget library), which no registry serves:
 * a plain NumberPicker with the members the app calls.
 */
package com.huawei.uikit.hwadvancednumberpicker.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwAdvancedNumberPicker extends android.widget.NumberPicker {
    private OnColorChangeListener mOnColorChangeListener;

    public HwAdvancedNumberPicker(Context context) {
        super(context);
    }

    public HwAdvancedNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwAdvancedNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Told when the picked value changes.
     */
    public interface OnValueChangeListener {
        void onValueChange(HwAdvancedNumberPicker picker, int oldVal, int newVal);
    }

    /**
     * Told when the picker's selected text colour changes.
     */
    public interface OnColorChangeListener {
        void onColorChange(HwAdvancedNumberPicker picker);
    }

    /**
     * Sets the value listener.
     *
     * @param listener told of changes, or null
     */
    public void setOnValueChangedListener(OnValueChangeListener listener) {
        super.setOnValueChangedListener(listener == null ? null
            : (picker, oldVal, newVal) -> listener.onValueChange(this, oldVal, newVal));
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        mOnColorChangeListener = listener;
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        if (mOnColorChangeListener != null) {
            mOnColorChangeListener.onColorChange(this);
        }
    }
}
