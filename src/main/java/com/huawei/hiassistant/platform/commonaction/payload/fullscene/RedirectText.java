/*
 * Payload bean with an ASR text, an integer isDis value and an integer timeout, all unset until
 * their setters run.
 */
package com.huawei.hiassistant.platform.commonaction.payload.fullscene;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class RedirectText extends Payload {
    /**
     * These fields are package-private, so classes in this package can read and write them without
     * the accessors.
     */
    int isDis;
    String asrText;
    int timeout;

    public int getIsDis() {
        return isDis;
    }

    public String getAsrText() {
        return asrText;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setIsDis(int isDis) {
        this.isDis = isDis;
    }

    public void setAsrText(String asrText) {
        this.asrText = asrText;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
