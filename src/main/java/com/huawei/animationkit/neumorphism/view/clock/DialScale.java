/*
 * Contract for a dial's ticks and labels: callers supply center, radius, colors, label text and a
 * scale factor, then call draw.
 */
package com.huawei.animationkit.neumorphism.view.clock;

import android.graphics.Canvas;

public interface DialScale {
    /**
     * Separator for the label text passed to setScaleText.
     */
    String DIAL_TEXT_SPLIT_REGEX = ",";

    void setDialSize(int offsetX, int offsetY, int dialRadius);

    void setScaleText(String scaleText);

    void setScaleTextColor(int scaleTextColor);

    void draw(Canvas canvas);

    void setMajorScaleColors(int startColor, int endColor);

    void setMinorScaleColors(int startColor, int endColor);

    void setMajorScaleColors(int startColor, int centerColor, int endColor);

    void setMinorScaleColors(int startColor, int centerColor, int endColor);

    void setScaleFactor(float scaleFactor);
}
