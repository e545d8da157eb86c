/*
 * Fixed set of UI message kinds, each paired with a message name and a namespace. Names are
 * camelCase strings such as "cardDisplay". Namespaces fall into three groups: ten UiDisplay,
 * twelve SdkCallback and nine SdkTtsCallback.
 */
package com.huawei.hiassistant.platform.base.bean.ui;

public enum UiMessageType {
    CARD_DISPLAY("cardDisplay", "UiDisplay"),
    DATA_DISPLAY("dataDisplay", "UiDisplay"),
    ASR_TEXT_DISPLAY("asrTextDisplay", "UiDisplay"),
    VOICE_VOLUME_DISPLAY("voiceVolumeDisplay", "UiDisplay"),
    SYS_FLOW_STATE("sysFlowState", "UiDisplay"),
    CONTROL("control", "UiDisplay"),
    CHIPS_DISPLAY("chipsDisplay", "UiDisplay"),
    UI_BACKGROUD("uiBackground", "UiDisplay"),
    SHOW_CLICK_RESULT("showClickResult", "UiDisplay"),
    REJECT_RECOGNIZE("rejectRecognize", "UiDisplay"),
    ON_INIT("onInit", "SdkCallback"),
    ON_INIT_ERROR("onInitError", "SdkCallback"),
    ON_RECOGNIZER_INIT("onRecognizerInit", "SdkCallback"),
    ON_RECOGNIZER_CANCEL("onRecognizerCancel", "SdkCallback"),
    START_RECORD("startRecord", "SdkCallback"),
    STOP_RECORD("stopRecord", "SdkCallback"),
    SPEECH_BEGIN("speechBegin", "SdkCallback"),
    SPEECH_END("speechEnd", "SdkCallback"),
    START_TEXT_RECOGNIZE("startTextRecognize", "SdkCallback"),
    RELEASE_ENGINE("releaseEngine", "SdkCallback"),
    INIT_ENGINE("initEngine", "SdkCallback"),
    ON_INIT_TTS_ENGINE("onInitTtsEngine", "SdkTtsCallback"),
    ON_TTS_COMPLETE("onTtsComplete", "SdkTtsCallback"),
    ON_TTS_START("onTtsStart", "SdkTtsCallback"),
    ON_TTS_TONE("onTtsTone", "SdkTtsCallback"),
    ON_TTS_ERROR("onTtsError", "SdkTtsCallback"),
    ON_TTS_DATA_PROGRESS("onTtsDataProgress", "SdkTtsCallback"),
    ON_TTS_DATA_FINISH("onTtsDataFinish", "SdkTtsCallback"),
    ON_PHONEME_PROGRESS("onPhonemeProgress", "SdkTtsCallback"),
    ON_PHONEME_FINISH("onPhonemeFinish", "SdkTtsCallback"),
    /**
     * This constant's name string does not follow its enum identifier, and it belongs to
     * SdkCallback though it comes after the TTS entries, so grouping must use getNamespace, not
     * position.
     */
    OFFLINE_REPORT_CA_RECEIVE("onCaReceive", "SdkCallback");

    private String name;

    private String namespace;

    UiMessageType(String name, String namespace) {
        this.name = name;
        this.namespace = namespace;
    }

    /**
     * Returns the string such as "cardDisplay", not the identifier; the built-in name() still
     * gives "CARD_DISPLAY".
     */
    public String getName() {
        return this.name;
    }

    public String getNamespace() {
        return this.namespace;
    }
}
