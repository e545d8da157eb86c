package com.huawei.caas.rtx.model;

/**
 * One video resolution the encoder may use, with its frame rate range.
 */
public class RtxResolutionArch {
    private int width;
    private int height;
    private int minFrameRate;
    private int maxFrameRate;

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
}
