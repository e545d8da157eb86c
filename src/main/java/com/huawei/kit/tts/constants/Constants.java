/*
 * Groups the fixed values of the TTS SDK: numeric device types, device-category strings collected
 * in DEVICE_CATEGORY_ARRAY, and speaker ids. It also holds volume, speed and pitch ranges with
 * their defaults, audio format and compression codes, synthesis modes, result strings, and the key
 * names for request parameters. Several constants share a value. DEVICE_TYPE_DEFAULT and
 * DEVICE_TYPE_PHONE are both 0, and SPEAKER_DEFAULT and SPEAKER_XIAOYI are both 0, so a comparison
 * against one also matches the other. Volume, speed and pitch all use the inclusive range 0 to 15.
 * Volume defaults to 11, while speed and pitch default to 5. DEFAULT_STREAM_TYPE is 3, the same as
 * the initial stream type in ConfigConstants.
 */
package com.huawei.kit.tts.constants;

/**
 * TTS 常量
 *
 */
public class Constants {
    /**
     * TTS设备类型:默认
     */
    public static final int DEVICE_TYPE_DEFAULT = 0;
    /**
     * TTS设备类型:手机
     */
    public static final int DEVICE_TYPE_PHONE = 0;
    /**
     * TTS设备类型:平板
     */
    public static final int DEVICE_TYPE_PAD = 3;
    /**
     * TTS设备类型:网站
     */
    public static final int DEVICE_TYPE_WEB = 2;
    /**
     * TTS设备类型:智能音箱
     */
    public static final int DEVICE_TYPE_SPEAKER = 1;
    /**
     * TTS设备类型:泛专屏
     */
    public static final int DEVICE_TYPE_BIG_SCREEN = 4;

    /**
     * IntelligentSpeaker之类的设备
     */
    public static final String DEVICE_CATEGORY_SPEAKER = "speaker";
    /**
     * IntelligentWatch之类的设备
     */
    public static final String DEVICE_CATEGORY_INTELLIGENTWATCH = "intelligentWatch";
    /**
     * 运动手表之类
     */
    public static final String DEVICE_CATEGORY_SPORTWATCH = "sportWatch";
    /**
     * 智能眼镜
     */
    public static final String DEVICE_CATEGORY_GLASSES = "glasses";
    /**
     * 车机系统
     */
    public static final String DEVICE_CATEGORY_CAR = "builtinCar";
    /**
     * 手环
     */
    public static final String DEVICE_CATEGORY_BAND = "smartBand";
    /**
     * 儿童手表
     */
    public static final String DEVICE_CATEGORY_KIDS_WATCH = "kidsWatch";
    /**
     * TTS Kit Demo版手表设备类型
     */
    public static final String DEVICE_CATEGORY_KITS_WATCH = "kitsWatch";
    /**
     * PC设备类型
     */
    public static final String DEVICE_CATEGORY_PC = "pc";

    /**
     * 机器人设备类型
     */
    public static final String DEVICE_CATEGORY_ROBOT = "robot";

    /**
     * 手机
     */
    public static final String DEVICE_CATEGORY_PHONE = "phone";
    /**
     * pad
     */
    public static final String DEVICE_CATEGORY_PAD = "pad";
    /**
     * 移动电视
     */
    public static final String DEVICE_CATEGORY_MOBILETV = "mobiletv";
    /**
     * Category "hd" is listed in DEVICE_CATEGORY_ARRAY, between pad and mhd.
     */
    public static final String DEVICE_CATEGORY_HD = "hd";
    /**
     * Category "mhd" is a separate string from "hd"; Java string equality needs the exact text, so
     * one never matches the other.
     */
    public static final String DEVICE_CATEGORY_MHD = "mhd";
    /**
     * 蓝牙耳机设备
     */
    public static final String DEVICE_CATEGORY_HEADSET = "headset";

    /**
     * Unlike the other category strings, this one starts with a capital letter. Java string
     * equality is case-sensitive, so "homepanel" is a different value. It is the last category but
     * one in DEVICE_CATEGORY_ARRAY.
     */
    public static final String DEVICE_CATEGORY_HOME_PANEL = "HomePanel";

    /**
     * 子类型
     * 选择环境变量：ro.product.locale.region
     * 取值示例：
     * 中国国内配置信息为 CN
     */
    public static final String PROP_PRODUCT_REGION = "ro.product.locale.region";

    /**
     * 中国国内配置信息为 CN
     */
    public static final String CHINA_REGION = "CN";

    /**
     * UTF-8 Charset
     */
    public static final String UTF8_CHARSET = "UTF-8";

    /**
     * 普通音色
     */
    public static final int SPEAKER_DEFAULT = 0;

    /**
     * 细腻
     */
    public static final int SPEAKER_YOYO = 1;

    /**
     * 自然
     */
    public static final int SPEAKER_CHILD = 2;

    /**
     * 栗子
     */
    public static final int SPEAKER_MAN = 3;

    /**
     * 广播员
     */
    public static final int SPEAKER_XIAOYI_LANGDU = 101;

    /**
     * 小宝
     */
    public static final int SPEAKER_NEW_CHILD = 4;

    /**
     * 冰糖
     */
    public static final int SPEAKER_BINGTANG = 5;

    /**
     * xiaoyi
     */
    public static final int SPEAKER_XIAOYI = 0;

    /**
     * xiaoyi hms woman
     */
    public static final int SPEAKER_HMS_WOMAN = 6;

    /**
     * xiaoyi hms man
     */
    public static final int SPEAKER_HMS_MAN = 7;

    /**
     * xiaoyi hudun
     */
    public static final int SPEAKER_HUDUN = 8;

    /**
     * Speaker id 9 follows SPEAKER_HUDUN (8) and closes the block of small speaker ids running
     * from 0 to 9.
     */
    public static final int SPEAKER_TOYOTA = 9;

    /**
     * Speaker id 102 lies outside the 0 to 9 block, as do 101, 202 and 402. A bounds check over
     * that block alone would not accept it.
     */
    public static final int SPEAKER_XIAOYI_XIANLIAO = 102;

    /**
     * Speaker id 202 also lies outside the small contiguous id block.
     */
    public static final int SPEAKER_YOYO_XIANLIAO = 202;

    /**
     * Speaker id 402 is the largest speaker id defined here.
     */
    public static final int SPEAKER_MAN_XIANLIAO = 402;

    /**
     * 纯音频合成接口。
     */
    public static final int ONLY_AUDIO_PHONEME_SYNTHESIS_MODE = 2;

    /**
     * 默认音量
     */
    public static final int VOLUME_DEFAULT = 11;

    /**
     * 最小音量
     */
    public static final int VOLUME_MIN_VALUE = 0;

    /**
     * 最大音量
     */
    public static final int VOLUME_MAX_VALUE = 15;

    /**
     * 默认语速
     */
    public static final int SPEED_DEFAULT = 5;

    /**
     * 最小语速
     */
    public static final int SPEED_MIN_VALUE = 0;

    /**
     * 最大语速
     */
    public static final int SPEED_MAX_VALUE = 15;

    /**
     * 默认语调
     */
    public static final int PITCH_DEFAULT = 5;

    /**
     * 最小语调
     */
    public static final int PITCH_MIN_VALUE = 0;

    /**
     * 最大语调
     */
    public static final int PITCH_MAX_VALUE = 15;

    /**
     * MP3格式
     */
    public static final int MIME_TYPE_MP3 = 1;

    /**
     * PCM格式
     */
    public static final int MIME_TYPE_PCM = 0;

    /**
     * 压缩比：16k采样率压缩比。
     */
    public static final int COMPRESS_RATE_16K = 0;

    /**
     * 压缩比：24k采样率压缩比。
     */
    public static final int COMPRESS_RATE_24K = 24;

    /**
     * 压缩比：64k采样率压缩比。
     */
    public static final int COMPRESS_RATE_64K = 64;

    /**
     * 压缩比：160k采样率压缩比。
     */
    public static final int COMPRESS_RATE_160K = 160;

    /**
     * 正常类型文本
     */
    public static final String DEFAULT_TEXT_TYPE = "text";

    /**
     * SSML类型文本
     */
    public static final String SSML_TEXT_TYPE = "ssml";

    /**
     * UNKNOWN is -1, the same value as ErrorCodeConstants.METHOD_NOT_SUPPORT, so the int alone
     * does not tell which of the two was meant.
     */
    public static final int UNKNOWN = -1;
    /**
     * INVALID is 0, the same value as DEFAULT_SYNTHESIS_MODE, MIME_TYPE_PCM, COMPRESS_RATE_16K,
     * SPEAKER_DEFAULT and the device types DEFAULT and PHONE. Which one is meant depends on the
     * field that holds it.
     */
    public static final int INVALID = 0;

    /**
     * Synthesis modes form the sequence 0 (default), 1 (this constant) and 2
     * (ONLY_AUDIO_PHONEME_SYNTHESIS_MODE, defined above).
     */
    public static final int ONLY_SYNTHESIS_MODE = 1;

    /**
     * Mode 0 is also the value an int field holds before it is set.
     */
    public static final int DEFAULT_SYNTHESIS_MODE = 0;

    /**
     * 默认播报通道
     */
    public static final int DEFAULT_STREAM_TYPE = 3;

    /**
     * 字符串表示的结果（成功）。
     */
    public static final String RESULT_SUCCESS = "1";

    /**
     * 字符串表示的结果（失败）。
     */
    public static final String RESULT_FAIL = "0";

    /**
     * 默认批处理ID
     */
    public static final String DEFAULT_BATCH_ID = "-1";

    /**
     * 空字符串
     */
    public static final String INVALID_STRING = "";

    /**
     * AS Url Entry
     */
    public static final String INTENT_AS_URL = "asUrl";

    /**
     * device id
     */
    public static final String INTENT_DEVICE_ID = "deviceId";

    /**
     * AK
     */
    public static final String INTENT_AK = "ak";

    /**
     * SK
     */
    public static final String INTENT_SK = "sk";

    /**
     * speaker
     */
    public static final String INTENT_SPEAKER = "speaker";

    /**
     * session
     */
    public static final String INTENT_SESSION = "session";

    /**
     * audioDeviceType
     */
    public static final String INTENT_AUDIO_DEVICE_TYPE = "audioDeviceType";

    /**
     * request connect time
     */
    public static final String INTENT_REQUEST_CONNECT_TIME = "requestConnectTime";

    /**
     * the application name
     */
    public static final String INTENT_APP_NAME = "appName";

    /**
     * device name
     */
    public static final String INTENT_DEVICE_NAME = "deviceName";

    /**
     * device type
     */
    public static final String INTENT_DEVICE_TYPE = "deviceType";

    /**
     * device category
     */
    public static final String INTENT_DEVICE_CATEGORY = "deviceCategory";

    /**
     * device model
     */
    public static final String INTENT_DEVICE_MODEL = "deviceModel";

    /**
     * os version
     */
    public static final String INTENT_OS_VERSION = "osVersion";

    /**
     * rom version
     */
    public static final String INTENT_ROM_VERSION = "romVersion";

    /**
     * utteranceid
     */
    public static final String INTENT_UTTERANCEID = "utteranceId";

    /**
     * text type
     */
    public static final String INTENT_TEXTTYPE = "textType";

    /**
     * synthesis mode
     */
    public static final String INTENT_SYNTHESIS_MODE = "synthesisMode";

    /**
     * volume
     */
    public static final String INTENT_VOLUME = "volume";

    /**
     * speed
     */
    public static final String INTENT_SPEED = "speed";

    /**
     * pitch
     */
    public static final String INTENT_PITCH = "pitch";

    /**
     * compress rate
     */
    public static final String INTENT_COMPRESS_RATE = "compressRate";

    /**
     * stream type
     */
    public static final String INTENT_STREAM_TYPE = "streamType";

    /**
     * language
     */
    public static final String INTENT_LANGUAGE = "language";

    /**
     * request type
     */
    public static final String INTENT_REQUEST_TYPE = "requestType";

    /**
     * Extension Request Header
     */
    public static final String INTENT_EXTENSION_REQUEST_HEADER = "extensionRequestHeader";

    /**
     * Resource id
     */
    public static final String INTENT_RESID = "resId";

    /**
     * supportPki
     */
    public static final String INTENT_SUPPORT_PKI = "supportPki";

    /**
     * VTID_MINGQIAN
     */
    public static final String VTID_MINGQIAN = "98345457574478823";

    /**
     * DEVICE_CATEGORY_ARRAY
     */
    public static final String[] DEVICE_CATEGORY_ARRAY = {
            DEVICE_CATEGORY_PHONE,
            DEVICE_CATEGORY_PAD,
            DEVICE_CATEGORY_HD,
            DEVICE_CATEGORY_MHD,
            DEVICE_CATEGORY_MOBILETV,
            DEVICE_CATEGORY_SPEAKER,
            DEVICE_CATEGORY_INTELLIGENTWATCH,
            DEVICE_CATEGORY_SPORTWATCH,
            DEVICE_CATEGORY_GLASSES,
            DEVICE_CATEGORY_CAR,
            DEVICE_CATEGORY_BAND,
            DEVICE_CATEGORY_KITS_WATCH,
            DEVICE_CATEGORY_PC,
            DEVICE_CATEGORY_ROBOT,
            DEVICE_CATEGORY_HEADSET,
            DEVICE_CATEGORY_HOME_PANEL,
            DEVICE_CATEGORY_KIDS_WATCH
    };

    /**
     * The private constructor stops anyone creating an instance, so the class serves only as a
     * holder of static constants.
     */
    private Constants() {
    }
}
