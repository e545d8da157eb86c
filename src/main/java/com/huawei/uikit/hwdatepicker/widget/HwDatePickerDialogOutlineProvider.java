package com.huawei.uikit.hwdatepicker.widget;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounds the date picker dialog's corners: all four, or the top two (index 1) for a dialog docked
 * at the bottom of the screen; the radius is the runnable's dimension value.
 */
class HwDatePickerDialogOutlineProvider extends ViewOutlineProvider {
    private static final int TOP_CORNERS = 1;

    final HwDatePickerDialogOutlineRunnable runnable;

    HwDatePickerDialogOutlineProvider(HwDatePickerDialogOutlineRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        float radius = runnable.value.getDimension(view.getResources().getDisplayMetrics());
        int extra = runnable.index == TOP_CORNERS ? (int) Math.ceil(radius) : 0;
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + extra, radius);
    }
}
