package com.huawei.hiassistant.platform.base.bean;

/**
 * A text to send again after a delay in milliseconds.
 */
public class ResendTextInfo {
    private String text;

    private int delay;

    public int getDelay() {
        return delay;
    }

    public String getText() {
        return text;
    }
}
