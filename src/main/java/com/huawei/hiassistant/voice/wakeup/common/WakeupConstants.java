package com.huawei.hiassistant.voice.wakeup.common;

/**
 * Wakeup Constants.
 */
public class WakeupConstants {
    /**
     * asr wake result wake word.
     */
    public static final String ASR_WAKEUP_WORDS = "asrWakeupWords";

    /**
     * asr wake result wake word start timestamp.
     */
    public static final String ASR_WAKEUP_TIME = "asrWakeupTime";

    /**
     * The maximum length of the stored audio in the cache.
     */
    public static final long MAX_AUDIO_LENGTH = 1024 * 512;

    /**
     * Small List Initial Capacity.
     */
    public static final int SMALL_LIST_INITIAL_CAPACITY = 10;
}
