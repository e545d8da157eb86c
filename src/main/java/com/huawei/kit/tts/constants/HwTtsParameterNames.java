package com.huawei.kit.tts.constants;

/**
 * HwTtsParameterNames
 *
 */
public class HwTtsParameterNames {
    /**
     * namespace
     */
    public static final String NAMESPACE = "namespace";

    /**
     * TTS event namespace
     */
    public static final String EVENTS_NAMESPACE = "TTS";

    /**
     * TTS event name
     */
    public static final String EVENTS_NAME = "doSpeak";

    /**
     * name
     */
    public static final String NAME = "name";

    /**
     * header
     */
    public static final String HEADER = "header";

    /**
     * session
     */
    public static final String SESSION = "session";

    /**
     * payload
     */
    public static final String PAYLOAD = "payload";

    /**
     * request id
     */
    public static final String REQUEST_ID = "request_id";

    /**
     * context namespace
     */
    public static final String CONTEXT_NAMESPACE = "System";

    /**
     * context name
     */
    public static final String CONTEXT_NAME = "Device";

    /**
     * contexts
     */
    public static final String CONTEXTS = "contexts";

    /**
     * context os type
     */
    public static final String CONTEXT_OS_TYPE = "osType";

    /**
     * context os version
     */
    public static final String CONTEXT_OS_VERSION = "osVersion";

    /**
     * context sys version
     */
    public static final String CONTEXT_SYS_VERSION = "sysVersion";

    /**
     * context as tts version
     */
    public static final String CONTEXT_AS_TTS_VERSION = "TTSVersion";

    /**
     * os type android
     */
    public static final String OS_TYPE_ANDROID = "android";

    /**
     * device id
     */
    public static final String DEVICE_ID = "device_id";

    /**
     * device type
     */
    public static final String DEVICE_TYPE = "device_type";

    /**
     * context device type
     */
    public static final String CONTEXT_DEVICE_TYPE = "deviceType";

    /**
     * context device name
     */
    public static final String CONTEXT_DEVICE_NAME = "deviceName";

    /**
     * context device model
     */
    public static final String CONTEXT_DEVICE_MODEL = "deviceModel";

    /**
     * context rom version
     */
    public static final String CONTEXT_ROM_VERSION = "romVersion";

    /**
     * token
     */
    public static final String TOKEN = "token";

    /**
     * person
     */
    public static final String PERSON = "person";

    /**
     * language
     */
    public static final String LANGUAGE = "language";

    /**
     * timeout
     */
    public static final String TIMEOUT = "timeout";

    /**
     * events
     */
    public static final String EVENTS = "events";

    /**
     * text
     */
    public static final String TEXT = "text";

    /**
     * compress rate
     */
    public static final String COMPRESS_RATE = "compress_rate";

    /**
     * speed
     */
    public static final String SPEED = "speed";

    /**
     * pitch
     */
    public static final String PITCH = "pitch";

    /**
     * volume
     */
    public static final String VOLUME = "volume";

    /**
     * synthesis mode
     */
    public static final String SYNTHESIS_MODE = "synthesisMode";

    /**
     * sampleRate
     */
    public static final String SAMPLE_RATE = "sample_rate";

    /**
     * text type
     */
    public static final String TEXT_TYPE = "textType";
}
