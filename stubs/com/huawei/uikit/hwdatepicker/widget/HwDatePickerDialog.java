/*
 * Stand-in for com.huawei.uikit.hwdatepicker.widget.HwDatePickerDialog (maker's UI widget library), which no registry serves:
 * a plain AlertDialog with the members the app calls.
 */
package com.huawei.uikit.hwdatepicker.widget;

import android.content.Context;
import android.content.DialogInterface;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class HwDatePickerDialog extends android.app.AlertDialog {
    private final HwDatePicker mDatePicker;

    /**
     * Told which button closed the dialog.
     */
    public interface OnButtonClickCallback {
        void onPositiveButtonClick(HwDatePicker datePicker);

        void onNegativeButtonClick(HwDatePicker datePicker);
    }

    /**
     * A dialog with a date picker and OK and Cancel.
     *
     * @param context Context
     * @param themeResId dialog theme
     * @param callback told of the buttons
     * @param calendar date shown first
     */
    public HwDatePickerDialog(Context context, int themeResId, OnButtonClickCallback callback,
        GregorianCalendar calendar) {
        super(context, themeResId);
        mDatePicker = new HwDatePicker(context);
        GregorianCalendar date = calendar != null ? calendar : new GregorianCalendar();
        mDatePicker.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), null);
        setView(mDatePicker);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getText(android.R.string.ok), (dialog, which) -> {
            if (callback != null) {
                callback.onPositiveButtonClick(mDatePicker);
            }
        });
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (dialog, which) -> {
            if (callback != null) {
                callback.onNegativeButtonClick(mDatePicker);
            }
        });
    }

    public HwDatePicker getDatePicker() {
        return mDatePicker;
    }

    public void setLunarSwitch(boolean isShowLunar) {
    }

    public void setModuleColor(int color) {
        mDatePicker.setmModuleColor(color);
    }

    public void setShowAllYears(boolean isShowAllYears) {
        mDatePicker.setIsShowAllYears(isShowAllYears);
    }
}
