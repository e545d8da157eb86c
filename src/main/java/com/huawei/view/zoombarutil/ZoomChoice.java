package com.huawei.view.zoombarutil;

/**
 * Zoom factor type
 *
 */
public class ZoomChoice {
    /**
     * A single immutable zoom factor.
     */
    private float zoomValue;

    /**
     * ZoomChoice
     *
     * @param value Zoom factor
     */
    public ZoomChoice(float value) {
        zoomValue = value;
    }

    public float getZoomValue() {
        return zoomValue;
    }
}
