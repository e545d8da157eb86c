/*
 * Mutable holder for video encoder settings, defaulting to 1920x1080 at 30 fps, bitrate 3000 and
 * H.264. It can be built with defaults, from four values, or as a copy of another instance.
 */
package com.huawei.caas.calladapter;

/**
 * video encoder param class
 *
 */
public class VideoEncoderParam {
    /**
     * h264 video encoder type
     */
    public static final int ENCODE_TYPE_H264 = 1;

    /**
     * h265 video encoder type
     */
    public static final int ENCODE_TYPE_H265 = 2;

    private static final int DEFAULT_VIDEO_WIDTH = 1920;
    private static final int DEFAULT_VIDEO_HEIGHT = 1080;
    private static final int DEFAULT_TARGET_FPS = 30;
    private static final int DEFAULT_BIT_RATE = 3000;

    public int width = DEFAULT_VIDEO_WIDTH;
    public int height = DEFAULT_VIDEO_HEIGHT;
    public int frameRate = DEFAULT_TARGET_FPS;
    public int bitrate = DEFAULT_BIT_RATE;
    public int encoderType = ENCODE_TYPE_H264;
    /**
     * No default is set, so it starts at 0.
     */
    public int orientationMode;

    public VideoEncoderParam() {
    }

    /**
     * Bitrate is not taken here, so it keeps the 3000 default and orientationMode stays 0.
     */
    public VideoEncoderParam(int width, int height, int frameRate, int encoderType) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.encoderType = encoderType;
    }

    /**
     * Copies all six fields; a null argument throws NullPointerException.
     */
    public VideoEncoderParam(VideoEncoderParam videoEncoderParam) {
        this.width = videoEncoderParam.width;
        this.height = videoEncoderParam.height;
        this.frameRate = videoEncoderParam.frameRate;
        this.bitrate = videoEncoderParam.bitrate;
        this.encoderType = videoEncoderParam.encoderType;
        this.orientationMode = videoEncoderParam.orientationMode;
    }

    public boolean isValid() {
        // Only the dimensions are checked, e.g. 0x1080 is invalid while a zero frame rate or
        // bitrate still passes.
        return width > 0 && height > 0;
    }

    @Override
    public String toString() {
        StringBuilder infos = new StringBuilder().append("VideoEncoderParam")
            .append("{width=")
            .append(width)
            .append(", height=")
            .append(height)
            .append(", frameRate=")
            .append(frameRate)
            .append(", bitrate=")
            .append(bitrate)
            .append(", encoderType=")
            .append(encoderType)
            .append(", orientationMode=")
            .append(orientationMode)
            .append("}");
        return infos.toString();
    }
}
