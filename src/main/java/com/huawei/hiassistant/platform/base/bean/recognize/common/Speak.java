package com.huawei.hiassistant.platform.base.bean.recognize.common;

/**
 * Payload of a text to speak: text or SSML, language, text type, speaker and whether to play it asynchronously.
 */
public class Speak extends com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload {
    private String text;

    private String defaultText;

    private String ssml;

    private String type;

    private String language;

    private String person;

    private boolean isAsync;

    public String getDefaultText() {
        return defaultText;
    }

    public String getLanguage() {
        return language;
    }

    public String getPerson() {
        return person;
    }

    public String getSsml() {
        return ssml;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public boolean isAsync() {
        return isAsync;
    }
}
