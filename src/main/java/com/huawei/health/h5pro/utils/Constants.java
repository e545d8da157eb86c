/*
 * Holds shared integer codes: multi-window modes 0 to 2, and status codes where -1 is the default
 * error, 0 success, 1 complete and 2 downloading.
 */
package com.huawei.health.h5pro.utils;

/**
 * Const parameter
 */
public class Constants {
    /**
     * Multi-mode: default normal
     */
    public static final int MULTI_WIN_MODE_NORMAL = 0;

    /**
     * Multi-mode: float
     */
    public static final int MULTI_WIN_MODE_FLOAT = 1;

    /**
     * Multi-mode: split screen
     */
    public static final int MULTI_WIN_MODE_SPLIT = 2;

    public static final int DEFAULT_ERROR = -1;

    public static final int SUCCESS = 0;

    public static final int COMPLETE = 1;

    public static final int DOWNLOADING = 2;
}
