/*
 * Holds the TTS settings that live for the whole process: fixed limits, preference keys, and a few
 * mutable static settings with getters and setters. The settings are the save-audio switch, stream
 * type, AS URL and device category. The two "Inner" getters ask the TtsSharedProperty singleton
 * first and fall back to the static field only when it gives nothing usable, so a shared-property
 * value overrides whatever the setters stored. The statics are unsynchronized and shared by every
 * caller, and each setter simply overwrites the previous value.
 */
package com.huawei.kit.tts.constants;

import com.huawei.kit.tts.utils.TtsSharedProperty;

/**
 * 存放一些配置信息的常量值
 *
 */
public class ConfigConstants {
    /**
     * 查询AS鉴权成功返回
     */
    public static final int AS_AUTH_SUCCSS = 0;

    /**
     * 开关: 是否保存TTS接口合成的音频文件
     */
    private static boolean sIsSaveTtsData = false;

    /**
     * 保存 tts 云端合成返回的二进制文件
     */
    public static final String TTS_DEBUG_PATH_CLOUD = "ttsdebug/cloud";

    /**
     * 保存as鉴权之后的用户令牌
     */
    public static final String PREFS_AS_TOKEN = "prefs_as_token";

    /**
     * 保存as鉴权之后的用户令牌过期时间
     */
    public static final String PREFS_AS_TOKEN_EXPIRE_TIME = "prefs_as_token_expire_time";

    /**
     * 语音播报通道。默认使用Music通道(3)，可选通道STREAM_TYPE_ARRAY数组中的通道。
     */
    private static int sStreamType = 3;

    /**
     * 语音播报通道数组
     */
    public static final int[] STREAM_TYPE_ARRAY = {
            0, 1, 2, 3, 4, 5, 8, 9
    };

    /**
     * TTS通道。
     */
    public static final int STREAM_TYPE_TTS = 9;

    /**
     * 单次合成文本最大长度。
     */
    public static final int TEXT_MAX_LENGTH = 512;

    /**
     * AS Url
     */
    private static String sAsUrl;

    /**
     * 单次合成文本超出最大长度时，文本分段发送中每段子文本的最大长度。
     */
    public static final int TEXT_SPLIT_LENGTH = 512;

    /**
     * 支持的文本最大长度
     */
    public static final int SUPPORTED_MAX_LENGTH = 100000;

    /**
     * SDK版本
     */
    public static final String SDK_VERSION = "11.0.0.78";

    /**
     * 设备的设备类型
     */
    public static int sDeviceType = Constants.DEVICE_TYPE_DEFAULT;

    /**
     * 设备类型
     */
    private static String sDeviceCategory;

    private static final String TAG = "ConfigConstants";

    /**
     * Returns null until setAsUrl has been called, because sAsUrl has no initializer.
     */
    public static String getAsUrl() {
        return sAsUrl;
    }

    /**
     * Saving turns on when either source says so, which means setIsSaveTtsDataInner(false) cannot
     * switch saving off while the shared property reports true.
     */
    public static boolean getIsSaveTtsDataInner() {
        if (TtsSharedProperty.getInstance().getIsSaveAudioFiles()) {
            return true;
        }
        return sIsSaveTtsData;
    }

    /**
     * A shared channel above zero wins; zero or less falls back to sStreamType. For example,
     * shared 5 gives 5, and shared 0 with sStreamType 9 gives 9. Channel 0 from STREAM_TYPE_ARRAY
     * can therefore only come from the static field.
     */
    public static int getStreamTypeInner() {
        if (TtsSharedProperty.getInstance().getStreamChannel() > 0) {
            return TtsSharedProperty.getInstance().getStreamChannel();
        }
        return sStreamType;
    }

    /**
     * Stores the value as given, with no check, so null or empty is kept.
     */
    public static void setAsUrl(String asUrl) {
        sAsUrl = asUrl;
    }

    /**
     * Only writes the field; this class has no getter for it.
     */
    public static void setDeviceCategoryInner(String deviceCategory) {
        sDeviceCategory = deviceCategory;
    }

    public static void setIsSaveTtsDataInner(boolean isSaveTtsData) {
        sIsSaveTtsData = isSaveTtsData;
    }

    /**
     * Stores any int without checking it against STREAM_TYPE_ARRAY. The value is used only while
     * the shared property's channel is zero or less.
     */
    public static void setStreamTypeInner(int streamtype) {
        sStreamType = streamtype;
    }
}
