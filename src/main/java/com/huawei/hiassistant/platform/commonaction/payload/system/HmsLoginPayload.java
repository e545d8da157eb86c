package com.huawei.hiassistant.platform.commonaction.payload.system;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * Payload asking for an account sign-in, with the utterance that led to it.
 */
public class HmsLoginPayload extends com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload {
    private String utterance;

    public String getUtterance() {
        return utterance;
    }
}
