/*
 * Stand-in for com.huawei.uikit.hwdatepicker.widget.HwDatePicker (maker's UI widget library), which no registry serves:
 * a plain FrameLayout with the members the app calls.
 */
package com.huawei.uikit.hwdatepicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;
import java.util.GregorianCalendar;

public class HwDatePicker extends android.widget.FrameLayout {
    public HwDatePicker(Context context) {
        super(context);
    }

    public HwDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    private final DatePicker mDatePicker;

    private OnDateChangedListener mOnDateChangedListener;

    private boolean mIsShowAllYears;

    private int mModuleColor;

    {
        mDatePicker = new DatePicker(getContext());
        addView(mDatePicker);
    }

    /**
     * Told when the picked date changes.
     */
    public interface OnDateChangedListener {
        void onDateChanged(HwDatePicker view, int year, int monthOfYear, int dayOfMonth,
            GregorianCalendar gregorianCalendar);
    }

    /**
     * Sets the date and the listener.
     *
     * @param year year
     * @param monthOfYear month, from 0
     * @param dayOfMonth day
     * @param listener told of changes, or null
     */
    public void init(int year, int monthOfYear, int dayOfMonth, OnDateChangedListener listener) {
        mOnDateChangedListener = listener;
        mDatePicker.init(year, monthOfYear, dayOfMonth, (view, newYear, newMonth, newDay) -> {
            if (mOnDateChangedListener != null) {
                mOnDateChangedListener.onDateChanged(this, newYear, newMonth, newDay,
                    new GregorianCalendar(newYear, newMonth, newDay));
            }
        });
    }

    public int getYear() {
        return mDatePicker.getYear();
    }

    public int getMonth() {
        return mDatePicker.getMonth();
    }

    public int getDayOfMonth() {
        return mDatePicker.getDayOfMonth();
    }

    public void setIsShowAllYears(boolean isShowAllYears) {
        mIsShowAllYears = isShowAllYears;
    }

    public void setmModuleColor(int color) {
        mModuleColor = color;
    }
}
