package com.huawei.caas.rtx.model;

/**
 * Class of Video Encoder Info
 */
public class RtxVideoEncoderInfo {
    /**
     * Bitrate, frame rate and the other fields are free values; only width and height are part of
     * isValid.
     */
    private int mBitrate;
    private int mEncoderType;
    private int mFrameRate;
    private int mHeight;
    private boolean mIsDataChannel;
    private int mOrientationMode;
    private int mWidth;

    /**
     * Get Bitrate
     *
     * @return bitrate
     */
    public int getBitrate() {
        return mBitrate;
    }

    /**
     * Get Encoder Type
     *
     * @return Encoder Type
     */
    public int getEncoderType() {
        return mEncoderType;
    }

    /**
     * Get Frame Rate
     *
     * @return Frame Rate
     */
    public int getFrameRate() {
        return mFrameRate;
    }

    /**
     * Get Height
     *
     * @return Height
     */
    public int getHeight() {
        return mHeight;
    }

    /**
     * Get Orientation Mode
     *
     * @return Orientation Mode
     */
    public int getOrientationMode() {
        return mOrientationMode;
    }

    /**
     * Get Width
     *
     * @return Width
     */
    public int getWidth() {
        return mWidth;
    }

    /**
     * Get Is Data Channel
     *
     * @return Is Data Channel
     */
    public boolean isDataChannel() {
        return mIsDataChannel;
    }

    /**
     * Check Video Encoder Info Valid
     *
     * @return true/false
     */
    public boolean isValid() {
        // Only a positive width and height are required here, with no upper bound, unlike the 2560
        // by 1440 limit in VideoPublishInfo.
        return mWidth > 0 && mHeight > 0;
    }

    /**
     * Set Bitrate
     *
     * @param bitrate Bitrate
     */
    public void setBitrate(int bitrate) {
        mBitrate = bitrate;
    }

    /**
     * Set Is Data Channel
     *
     * @param isDataChannel Is Data Channel
     */
    public void setDataChannel(boolean isDataChannel) {
        // The data-channel flag is stored apart and has no effect on isValid.
        mIsDataChannel = isDataChannel;
    }

    /**
     * Set Encoder Type
     *
     * @param encoderType Encoder Type
     */
    public void setEncoderType(int encoderType) {
        mEncoderType = encoderType;
    }

    /**
     * Set FrameRate
     *
     * @param frameRate Frame Rate
     */
    public void setFrameRate(int frameRate) {
        mFrameRate = frameRate;
    }

    /**
     * Set Height
     *
     * @param height Height
     */
    public void setHeight(int height) {
        mHeight = height;
    }

    /**
     * Set Orientation Mode
     *
     * @param orientationMode Orientation Mode
     */
    public void setOrientationMode(int orientationMode) {
        mOrientationMode = orientationMode;
    }

    /**
     * Set Width
     *
     * @param width Width
     */
    public void setWidth(int width) {
        mWidth = width;
    }
}
