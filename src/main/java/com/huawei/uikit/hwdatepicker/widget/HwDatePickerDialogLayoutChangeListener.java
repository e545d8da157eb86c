/*
 * Recomputes the dialog window's attributes on every layout change of the watched view. It records
 * the current orientation and picks one sizing path: tablet or wide-screen phone first, then
 * multi-window, then landscape or portrait phone. It then writes the edited parameters back to the
 * window.
 */
package com.huawei.uikit.hwdatepicker.widget;

import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.uikit.hwadvancednumberpicker.utils.HwDeviceUtils;
import com.huawei.uikit.hwdatepicker.utils.HwDatePickerUtils;

/**
 * Dialog layout size change listener.
 */
class HwDatePickerDialogLayoutChangeListener implements View.OnLayoutChangeListener {
    final Window window;
    final HwDatePickerDialog dialog;

    public HwDatePickerDialogLayoutChangeListener(HwDatePickerDialog dialog, Window window) {
        this.dialog = dialog;
        this.window = window;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                               int oldRight, int oldBottom) {
        // Stored before the branches because the landscape check below reads it back through
        // getOrientation.
        HwDatePickerDialog.setOrientation(dialog.mThemeContext.getResources().getConfiguration().orientation);
        DisplayMetrics metrics = dialog.mThemeContext.getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = window.getAttributes();
        if (HwDeviceUtils.isTablet() || HwDeviceUtils.isWideScreenPhone(HwDatePickerDialog.getHostContext(dialog))) {
            HwDatePickerDialog.applyLargeScreenAttributes(dialog, params, metrics);
        } else if (HwDatePickerUtils.isMultiWindowActivity(HwDatePickerDialog.getHostContext(dialog))) {
            HwDatePickerDialog.applyMultiWindowAttributes(dialog, params, metrics);
        } else if (HwDatePickerDialog.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            HwDatePickerDialog.applyPhoneAttributes(dialog, true, params, metrics);
            // Landscape phones get an extra layout adjustment after the window sizing.
            HwDatePickerDialog.adjustLandscapeLayout(dialog);
        } else {
            HwDatePickerDialog.applyPhoneAttributes(dialog, false, params, metrics);
        }
        // The parameters are edited in place; setAttributes is what makes the window apply them.
        window.setAttributes(params);
    }
}
