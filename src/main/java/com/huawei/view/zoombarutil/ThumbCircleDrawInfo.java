/*
 * Mutable holder for the inputs drawThumbCircleZoomText reads: the text anchor, the current and
 * minimum zoom, a y-scale flag and an orientation in degrees. Each getter and setter reads or
 * writes one field directly, with no checks.
 */
package com.huawei.view.zoombarutil;

import android.graphics.PointF;

import androidx.annotation.NonNull;

/**
 * circle draw info
 *
 */
public class ThumbCircleDrawInfo {
    private float mMinZoom;
    private float mCurrentZoom;
    /**
     * ZoomUtils flips the text only when this equals -1.
     */
    private float mViewScaleY;
    private float mTextPosX;
    private float mTextPosY;
    /**
     * Degrees; the canvas is rotated by the negative of this value around the anchor.
     */
    private int mOrientation;

    /**
     * The anchor coordinates are copied out of pointF, so later changes to that PointF do not move
     * the text; pointF must not be null because its fields are read at once.
     */
    public ThumbCircleDrawInfo(@NonNull PointF pointF, float currentZoom, float minZoom, float viewScaleY,
                               int orientation) {
        mTextPosX = pointF.x;
        mTextPosY = pointF.y;
        mCurrentZoom = currentZoom;
        mMinZoom = minZoom;
        mViewScaleY = viewScaleY;
        mOrientation = orientation;
    }

    public float getmCurrentZoom() {
        return mCurrentZoom;
    }

    public float getmMinZoom() {
        return mMinZoom;
    }

    public int getmOrientation() {
        return mOrientation;
    }

    public float getmTextPosX() {
        return mTextPosX;
    }

    public float getmTextPosY() {
        return mTextPosY;
    }

    public float getmViewScaleY() {
        return mViewScaleY;
    }

    public void setmCurrentZoom(float currentZoom) {
        this.mCurrentZoom = currentZoom;
    }

    public void setmMinZoom(float minZoom) {
        this.mMinZoom = minZoom;
    }

    public void setmOrientation(int orientation) {
        this.mOrientation = orientation;
    }

    public void setmTextPosX(float textPosX) {
        this.mTextPosX = textPosX;
    }

    public void setmTextPosY(float textPosY) {
        this.mTextPosY = textPosY;
    }

    public void setmViewScaleY(float viewScaleY) {
        this.mViewScaleY = viewScaleY;
    }

}
