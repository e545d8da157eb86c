package com.huawei.hiassistant.platform.base.northinterface.tts;

/**
 * ClientIdConstant is used to sign Client for tts cloud.
 *
 */
public final class ClientIdConstant {
    /**
     * ds对外TTS北向
     */
    public static final String NORTH_INTERFACE = "NORTH_INTERFACE";

    /**
     * 外部接口使用晓云璇TTS场景
     */
    public static final String NORTH_INTERFACE_TTS_SDK_CLOUD = "NORTH_INTERFACE_TTS_SDK_CLOUD";

    /**
     * 北向接口使用Kit TTS场景
     */
    public static final String DS_INTERFACE_TTS_SDK = "NORTH_INTERFACE_TTS_SDK";

    /**
     * ds调用TTS
     */
    public static final String INTENTION_EXECUTOR = "INTENTION_EXECUTOR";

    /**
     * Holds constants only, so it cannot be instantiated.
     */
    private ClientIdConstant() {
    }
}
