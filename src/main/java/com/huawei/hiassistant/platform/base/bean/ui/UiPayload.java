package com.huawei.hiassistant.platform.base.bean.ui;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * Payload of a message to the UI: a short content text (a state or event name) and an optional
 * intent with extra values.
 */
public class UiPayload extends Payload {
    private String content;

    private Intent intent;

    public String getContent() {
        return this.content;
    }

    public Intent getIntent() {
        return this.intent;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
