package com.huawei.mediacapture.api;

import java.util.Objects;

/**
 * Capture parameters of the local video: width and height in pixels, frame rate, and whether the
 * capture stream must be configured anew to apply them.
 */
public class CaptureParam {
    private static final int DEFAULT_FRAME_RATE = 30;

    private int mWidth;

    private int mHeight;

    private int mFrameRate = DEFAULT_FRAME_RATE;

    private boolean mIsReConfigStream;

    public CaptureParam() {
    }

    public CaptureParam(int width, int height) {
        this(width, height, DEFAULT_FRAME_RATE);
    }

    public CaptureParam(int width, int height, int frameRate) {
        mWidth = width;
        mHeight = height;
        mFrameRate = frameRate;
    }

    /**
     * Whether the parameters can configure a capture: a size and a frame rate above 0.
     */
    public boolean isValid() {
        return mWidth > 0 && mHeight > 0 && mFrameRate > 0;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public int getFrameRate() {
        return mFrameRate;
    }

    public void setFrameRate(int frameRate) {
        mFrameRate = frameRate;
    }

    public boolean isReConfigStream() {
        return mIsReConfigStream;
    }

    public void setReConfigStream(boolean isReConfigStream) {
        mIsReConfigStream = isReConfigStream;
    }

    /**
     * Equal when width, height and frame rate are; the stream flag is a request, not a value.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CaptureParam)) {
            return false;
        }
        CaptureParam param = (CaptureParam) other;
        return mWidth == param.mWidth && mHeight == param.mHeight && mFrameRate == param.mFrameRate;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mWidth, mHeight, mFrameRate);
    }

    @Override
    public String toString() {
        return "CaptureParam{" + mWidth + "x" + mHeight + "@" + mFrameRate + "}";
    }
}
