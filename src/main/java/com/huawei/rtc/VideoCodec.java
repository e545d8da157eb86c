package com.huawei.rtc;

/**
 * One video encoder setting of a room's stream: size, frame rate, bit rate and encoder type
 * (H.264 or H.265), as RtcRoom keeps them and hands them to the engine.
 */
public class VideoCodec {
    private int width;
    private int height;
    private int frameRate;
    private int bitrate;
    private int encoderType;

    public VideoCodec(int width, int height, int frameRate, int bitrate, int encoderType) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.bitrate = bitrate;
        this.encoderType = encoderType;
    }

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
}
