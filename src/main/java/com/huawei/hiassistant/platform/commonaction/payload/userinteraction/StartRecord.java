/*
 * Payload bean with one continueFrontVad flag, which is false unless set and is read through
 * isContinueFrontVad.
 */
package com.huawei.hiassistant.platform.commonaction.payload.userinteraction;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class StartRecord extends Payload {

    private boolean continueFrontVad;

    public boolean isContinueFrontVad() {
        return continueFrontVad;
    }

    public void setContinueFrontVad(boolean continueFrontVad) {
        this.continueFrontVad = continueFrontVad;
    }
}
