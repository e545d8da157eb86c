/*
 * Describes one resolution with its allowed frame rate range, filled either all at once by the
 * constructor or field by field through the setters.
 */
package com.huawei.caas.rtx.model;

/**
 * One video resolution the encoder may use, with its frame rate range.
 */
public class RtxResolutionArch {
    private int width;
    private int height;
    private int minFrameRate;
    private int maxFrameRate;

    /**
     * Leaves width, height and both frame rates at 0 until the setters fill them.
     */
    public RtxResolutionArch() {
    }

    /**
     * Arguments go width, height, minimum then maximum frame rate, for example (1280, 720, 15,
     * 30), and are stored exactly as given.
     */
    public RtxResolutionArch(int width, int height, int minFrameRate, int maxFrameRate) {
        this.width = width;
        this.height = height;
        this.minFrameRate = minFrameRate;
        this.maxFrameRate = maxFrameRate;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getMinFrameRate() {
        return minFrameRate;
    }

    public int getMaxFrameRate() {
        return maxFrameRate;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMinFrameRate(int minFrameRate) {
        this.minFrameRate = minFrameRate;
    }

    public void setMaxFrameRate(int maxFrameRate) {
        this.maxFrameRate = maxFrameRate;
    }
}
