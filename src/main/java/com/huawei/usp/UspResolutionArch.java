/*
 * Holds a resolution's width, height and frame-rate range as untyped Object fields that this class
 * only writes.
 */
package com.huawei.usp;

/**
 * UspResolutionArch
 */
public class UspResolutionArch {
    private Object width;
    private Object height;
    /**
     * Nothing checks that the minimum stays at or below the maximum.
     */
    private Object minFrameRate;
    private Object maxFrameRate;

    public void setWidth(Object width) {
        this.width = width;
    }

    public void setHeight(Object height) {
        this.height = height;
    }

    public void setMinFrameRate(Object minFrameRate) {
        this.minFrameRate = minFrameRate;
    }

    public void setMaxFrameRate(Object maxFrameRate) {
        this.maxFrameRate = maxFrameRate;
    }
}
