package com.huawei.hiassistant.platform.commonaction.payload.system;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * Payload starting a new full-duplex dialog: whether listening continues and the rejection mode.
 */
public class StartNewFullDuplexDialog extends com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload {
    private boolean isContinuousListening;

    private String rejection;

    public String getRejection() {
        return rejection;
    }

    public boolean isContinuousListening() {
        return isContinuousListening;
    }
}
