/*
 * Horizontal bar holding the dialog's negative and positive text buttons, which it finds by id
 * once it is attached to a window. Each measure pass first resets both buttons to the dimension
 * text size, lets LinearLayout measure, then sets both to a common size so the two labels match.
 */
package com.huawei.uikit.hwdatepicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.huawei.uikit.hwdatepicker.R;
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * The is bottom button bar view for DatePickerDialog
 */
public class HwDatePickerDialogBottomBar extends LinearLayout {
    private HwTextView negativeButton;
    private HwTextView positiveButton;
    /**
     * Button text size in pixels, read from a dimension resource on attach.
     */
    private float textSize;

    public HwDatePickerDialogBottomBar(@NonNull Context context) {
        super(context);
    }

    public HwDatePickerDialogBottomBar(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwDatePickerDialogBottomBar(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs from onAttachedToWindow; until then the button fields are null and both size methods
     * return without changing anything.
     */
    private void initViews() {
        negativeButton = findViewById(R.id.hwdatepicker_dialog_negative_btn);
        positiveButton = findViewById(R.id.hwdatepicker_dialog_positive_btn);
        textSize = getResources().getDimension(R.dimen.hwdatepicker_alert_dialog_button_text_size);
    }

    private void applyButtonTextSize() {
        if (negativeButton == null || positiveButton == null) {
            return;
        }
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    // both buttons take the smaller of their two text sizes
    private void unifyButtonTextSize() {
        if (negativeButton == null || positiveButton == null) {
            return;
        }
        float unifiedSize = Math.min(negativeButton.getTextSize(), positiveButton.getTextSize());
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, unifiedSize);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, unifiedSize);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        initViews();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Resetting first stops a size lowered by an earlier pass from carrying over; after
        // measuring, if the buttons report 14 px and 12 px, both become 12 px.
        applyButtonTextSize();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        unifyButtonTextSize();
    }
}
