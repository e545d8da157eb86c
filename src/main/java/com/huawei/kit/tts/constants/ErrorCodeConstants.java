/*
 * Error codes returned by the SDK entry points. SUCCESS (100) is the only positive value and every
 * failure is negative. The codes are grouped by range: -1 for an unsupported method, the -100s for
 * initialization, the -200s (starting at -199) for doSpeak argument checks, and the -300s for
 * deleting a synthesis resource. -302 and -303 sit in the -300 block even though they concern
 * speaking and initialization.
 */
package com.huawei.kit.tts.constants;

/**
 * 存放TTS SDK各接口的错误码。
 *
 */
public class ErrorCodeConstants {
    /**
     * 成功
     */
    public static final int SUCCESS = 100;

    /**
     * 方法无效。
     */
    public static final int METHOD_NOT_SUPPORT = -1;

    /**
     * 触发初始化 doInitAS 接口，传入参数出错。
     */
    public static final int DO_INIT_AS_ERROR_INTENT_EMPTY = -100;
    /**
     * The intent carried no bundle.
     */
    public static final int DO_INIT_AS_ERROR_BUNDLE_EMPTY = -101;
    /**
     * The bundle gave no device id.
     */
    public static final int DO_INIT_AS_ERROR_DEVICE_ID_EMPTY = -102;
    /**
     * The AK or the SK is missing.
     */
    public static final int DO_INIT_AS_ERROR_AK_SK_EMPTY = -103;

    // 无效的发音人
    public static final int DO_INIT_AS_ERROR_SPEAKER = -105;
    // 云端引擎初始化失败，初始化引擎失败
    public static final int DO_INIT_CLOUD_ENGINE_FAILED = -106;
    // 连接定时任务无效
    public static final int DO_INIT_INVALID_CONNECT_TIMER_TASK = -109;
    // 用户语言为空
    public static final int DO_INIT_LAGUAGE_EMPTY = -108;

    /**
     * 触发 doSpeak 接口，传入参数出错。
     */
    // 上一次语音合成还未结束。
    public static final int DO_SPEAK_LAST_SYNTHESIS_NOT_END = -199;
    // 上一次语音播报还未结束。
    public static final int DO_SPEAK_LAST_SPEAK_NOT_END = -200;
    /**
     * doSpeak was given empty text; -202 covers the opposite case, text that is too long.
     */
    public static final int DO_SPEAK_TEXT_EMPTY = -201;
    // 文本过长。
    public static final int DO_SPEAK_TEXT_TOO_LONG = -202;
    /**
     * Codes -203 through -213 form a contiguous block, one per rejected doSpeak parameter, so a
     * caller can tell which field failed from the value alone.
     */
    public static final int DO_SPEAK_WRONG_DEVICE_TYPE = -203;
    public static final int DO_SPEAK_WRONG_COMPRESS_RATE = -204;
    public static final int DO_SPEAK_WRONG_SPEED = -205;
    public static final int DO_SPEAK_WRONG_VOLUME = -206;
    public static final int DO_SPEAK_WRONG_PITCH = -207;
    public static final int DO_SPEAK_WRONG_STREAMTYPE = -208;
    public static final int DO_SPEAK_WRONG_TEXTTYPE = -209;
    public static final int DO_SPEAK_WRONG_SSML_TEXT = -210;
    public static final int DO_SPEAK_WRONG_SSML_AUDIO = -211;
    public static final int DO_SPEAK_WRONG_SYNTHESIS_MODE = -212;
    public static final int DO_SPEAK_WRONG_TOYOTA = -213;
    /**
     * This doSpeak code is -302, inside the deletion range, so a check that only covers -2xx
     * values would miss it.
     */
    public static final int DO_SPEAK_WRONG_DEVICE_CATEGORY = -302;
    /**
     * This initialization code is -303, also inside the -300 block and away from the other -100s
     * init codes.
     */
    public static final int DO_INIT_USER_APP_NAME_EMPTY = -303;

    /**
     * 删除合成资源
     */
    public static final int DELETE_TARGET_ENGINE_RESID_EMPTY = -300;
    /**
     * Pairs with -300: that code is returned when no resource id is given, and this one when the
     * deletion itself fails.
     */
    public static final int DELETE_TARGET_ENGINE_FAILED = -301;
}
