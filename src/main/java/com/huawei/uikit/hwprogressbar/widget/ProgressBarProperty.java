/*
 * Lets an animator drive HwProgressBar's visual progress as a Float. `set` pushes the value both
 * into the `android.R.id.progress` layer and into the stored value. `get` reads the stored value
 * back, so an animation can start from wherever the bar is now.
 */
package com.huawei.uikit.hwprogressbar.widget;

import android.util.Property;

import androidx.annotation.NonNull;

class ProgressBarProperty extends Property<HwProgressBar, Float> {
    final HwProgressBar progressBar;

    public ProgressBarProperty(HwProgressBar hwProgressBar, Class<Float> cls, String name) {
        super(cls, name);
        this.progressBar = hwProgressBar;
    }

    @Override
    public void set(HwProgressBar hwProgressBar, Float progress) {
        if (hwProgressBar == null) {
            return;
        }

        HwProgressBar.setVisualProgress(hwProgressBar, android.R.id.progress, progress.floatValue());
        HwProgressBar.setVisualProgressValue(hwProgressBar, progress.floatValue());
    }

    @Override
    public Float get(@NonNull HwProgressBar hwProgressBar) {
        return HwProgressBar.getVisualProgressValue(hwProgressBar);
    }
}
