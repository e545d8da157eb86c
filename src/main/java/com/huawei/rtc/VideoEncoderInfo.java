/*
 * A plain holder with one getter and one setter per field. Every field starts at 0 or false, so a
 * field the caller leaves unset reads back as 0 or false.
 */
package com.huawei.rtc;

/**
 * The video encoder setting that RtcEngine.setVideoEncoder takes: size, frame rate, bit rate,
 * encoder type, orientation mode and whether the stream is a data channel's (slides).
 */
public class VideoEncoderInfo {
    private int width;
    private int height;
    private int frameRate;
    private int bitrate;
    /**
     * Holds whatever int the caller sets, with no range check here, so the choice between H.264
     * and H.265 rests entirely on the value passed in.
     */
    private int encoderType;
    private int orientationMode;
    /**
     * False by default, so a stream counts as not a data channel's unless setDataChannel(true) is
     * called.
     */
    private boolean dataChannel;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getEncoderType() {
        return encoderType;
    }

    public void setEncoderType(int encoderType) {
        this.encoderType = encoderType;
    }

    public int getOrientationMode() {
        return orientationMode;
    }

    public void setOrientationMode(int orientationMode) {
        this.orientationMode = orientationMode;
    }

    public boolean getDataChannel() {
        return dataChannel;
    }

    public void setDataChannel(boolean dataChannel) {
        this.dataChannel = dataChannel;
    }
}
