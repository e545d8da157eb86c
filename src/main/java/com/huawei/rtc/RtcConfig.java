package com.huawei.rtc;

import com.huawei.usp.UspLogCfg;

/**
 * Static log and initialisation settings shared across the process; nothing here is synchronized.
 */
public class RtcConfig {

    /** @if English
     * default log path
     * @else
     * 默认log保存路径
     * @endif
     */
    private static final String LOG_FILE_PATH = "/mnt/sdcard/hrslog";
    /** @if English
     * log path
     * @else
     * log保存路径
     * @endif
     */
    private static String logPath = "/mnt/sdcard/hrslog";
    /** @if English
     * log files max cnt
     * @else
     * log文件存储最大数量
     * @endif
     */
    private static final int LOG_FILE_CNT = 20;
    /** @if English
     * single file size
     * @else
     * log单个文件大小
     * @endif
     */
    private static final int LOG_FILE_SIZE = (5 * 1024 * 1024);
    /** @if English
     * Cache size
     * @else
     * log缓存大小
     * @endif
     */
    private static final int LOG_CACHE_SIZE = 1024;
    /** @if English
     * videoLoglevel
     * @else
     * 视频log等级
     * @endif
     */
    private static int videoLogLevel = RtcMedia.MEDIA_VIDEO_LOG_LEVEL_ALL;
    /** @if English
     * audioLoglevel
     * @else
     * 音频log等级
     * @endif
     */
    private static int audioLogLevel = RtcMedia.MEDIA_AUDIO_LOG_LEVEL_DEFAULT;
	/**
	 * Built from the default count, size and cache limits: 20 files of 5 MiB each, or 5242880
	 * bytes, so at most about 100 MiB of logs.
	 */
	private static UspLogCfg logCfg = new UspLogCfg(LOG_FILE_CNT, LOG_FILE_SIZE, LOG_CACHE_SIZE);
    /**
     * Only stored here; whatever sets and reads it decides what initialised means.
     */
    private static boolean isInitial = false;

    public static int getAudioLogLevel() {
        return audioLogLevel;
    }

    public static boolean getIsInitial() {
        return isInitial;
    }

    public static UspLogCfg getLogCfg() {
        return logCfg;
    }

    /**
     * @if English
     * @return logPath
     * @else
     * @return logPath
	 * @endif
     */
    public static String getLogPath() {
        return logPath;
    }

    public static int getVideoLogLevel() {
        return videoLogLevel;
    }
    public static void setAudioLogLevel(int audioLogLevel) {
        RtcConfig.audioLogLevel = audioLogLevel;
    }
    public static void setIsInitial(boolean isInitial) {
        RtcConfig.isInitial = isInitial;
    }
    public static void setLogCfg(UspLogCfg logCfg) {
        RtcConfig.logCfg = logCfg;
    }

	/** @if English
	 * setLogPath
	 * @param logPath
	 * @else
	 * 设置log文件路径
	 * @endif
	 */
    public static void setLogPath(String logPath) {
        // No check is made on the value; null or an empty path is stored as given.
        RtcConfig.logPath = logPath;
    }
    public static void setVideoLogLevel(int videoLogLevel) {
        RtcConfig.videoLogLevel = videoLogLevel;
    }
}
