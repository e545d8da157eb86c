package com.huawei.hicallmanager.view.zoombarutil;

import android.graphics.PointF;

/**
 * params bean for drawing text in thumb circle
 *
 */
public class ThumbCircleDrawInfo {
    /**
     * Fields are package-private so ZoomUtils reads them directly; the point is copied into two
     * floats at construction.
     */
    float textPosX;

    float textPosY;

    float currentZoom;

    float minZoom;

    float viewScaleY;

    int orientation;

    /**
     * init drawInfo
     * @param pos textPosition
     * @param currentZoom currentZoom
     * @param minZoom minZoom
     * @param viewScaleY viewScaleY
     * @param orientation orientation
     */
    public ThumbCircleDrawInfo(PointF pos, float currentZoom, float minZoom, float viewScaleY,
                               int orientation) {
        // A null pos throws here, before any field is set.
        this.textPosX = pos.x;
        this.textPosY = pos.y;
        this.currentZoom = currentZoom;
        this.minZoom = minZoom;
        this.viewScaleY = viewScaleY;
        this.orientation = orientation;
    }
}
