/*
 * Payload bean with a single interruptRecord flag that reads true until setInterruptRecord changes
 * it.
 */
package com.huawei.hiassistant.platform.commonaction.payload.system;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class CleanInterruptStatus extends Payload {
    private boolean interruptRecord = true;

    public boolean isInterruptRecord() {
        return interruptRecord;
    }

    public void setInterruptRecord(boolean interruptRecord) {
        this.interruptRecord = interruptRecord;
    }
}
