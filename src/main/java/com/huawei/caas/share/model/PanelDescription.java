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

    public void setPixelWidth(int arg0) {
        this.pixelWidth = arg0;
    }

    public void setPixelHeight(int arg0) {
        this.pixelHeight = arg0;
    }
}
