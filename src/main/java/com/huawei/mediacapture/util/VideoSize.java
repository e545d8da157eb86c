/*
 * Width and height pairs for common video sizes, named after the height, from 320 by 180 up to
 * 1920 by 1080, each pair with a 16:9 aspect.
 */
package com.huawei.mediacapture.util;

/**
 * 本文件定义 VideoSize 类
 *
 */
public class VideoSize {
    /**
     * HEIGHT_180P
     */
    public static final int HEIGHT_180P = 180;

    /**
     * WIDTH_180P
     */
    public static final int WIDTH_180P = 320;

    /**
     * HEIGHT_360P
     */
    public static final int HEIGHT_360P = 360;

    /**
     * WIDTH_360P
     */
    public static final int WIDTH_360P = 640;

    /**
     * HEIGHT_540P
     */
    public static final int HEIGHT_540P = 540;

    /**
     * WIDTH_540P
     */
    public static final int WIDTH_540P = 960;

    /**
     * HEIGHT_720P
     */
    public static final int HEIGHT_720P = 720;

    /**
     * WIDTH_720P
     */
    public static final int WIDTH_720P = 1280;

    /**
     * HEIGHT_1080P
     */
    public static final int HEIGHT_1080P = 1080;

    /**
     * WIDTH_1080P
     */
    public static final int WIDTH_1080P = 1920;

    /**
     * The private constructor stops instances; the class only groups these constants.
     */
    private VideoSize() {
    }
}
