package com.huawei.mediacapture.util;

/**
 * 本文件定义 MediaCaptureLog 类，一些公共的日志操作
 *
 */
public class MediaCaptureLog {
    /**
     * 日志 TAG
     */
    public static final String TAG = "Media_capture:";

    /**
     * Holds only the shared log tag.
     */
    private MediaCaptureLog() {
    }
}
