/*
 * Stores a panel's width and height in pixels, both 0 until set, with no check or conversion
 * applied.
 */
package com.huawei.caas.share.model;

/**
 * PanelDescription
 */
public class PanelDescription {
    private int pixelWidth;
    private int pixelHeight;

    public int getPixelWidth() {
        return pixelWidth;
    }

    public int getPixelHeight() {
        return pixelHeight;
    }

    public void setPixelWidth(int pixelWidth) {
        this.pixelWidth = pixelWidth;
    }

    public void setPixelHeight(int pixelHeight) {
        this.pixelHeight = pixelHeight;
    }
}
