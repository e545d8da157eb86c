package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the ad SDK's look of an AppDownloadButton: one Style for each of the normal,
 * downloading and installing states, which a subclass may change.
 */
public class AppDownloadButtonStyle {
    protected Style normalStyle = new Style();

    protected Style processingStyle = new Style();

    protected Style installingStyle = new Style();

    public AppDownloadButtonStyle(Context context) {
    }

    public Style getNormalStyle() {
        return normalStyle;
    }

    /**
     * The text size, text colour and background of one button state; 0 or null keeps the
     * button's own.
     */
    public static class Style {
        private int textSize;

        private int textColor;

        private Drawable background;

        public int getTextSize() {
            return textSize;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }

        public int getTextColor() {
            return textColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public Drawable getBackground() {
            return background;
        }

        public void setBackground(Drawable background) {
            this.background = background;
        }
    }
}
