package com.huawei.hiassistant.platform.base.bean.recognize.common;

/**
 * Payload of a text to display, with a default text for when it cannot be filled.
 */
public class DisplayText extends com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload {
    private String text;

    private String defaultText;

    public String getDefaultText() {
        return defaultText;
    }

    public String getText() {
        return text;
    }
}
