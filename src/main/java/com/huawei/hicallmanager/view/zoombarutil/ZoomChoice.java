/*
 * Holds one zoom value that is fixed at construction and read back unchanged.
 */
package com.huawei.hicallmanager.view.zoombarutil;

public class ZoomChoice {

    private float mZoomValue;

    public ZoomChoice(float zoomValue) {
        mZoomValue = zoomValue;
    }

    public float getZoomValue() {
        return mZoomValue;
    }
}
