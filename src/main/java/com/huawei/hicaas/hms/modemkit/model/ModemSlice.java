/*
 * Mutable holder of one long curTimeStamp, which reads 0 until setCurTimeStamp is called.
 */
package com.huawei.hicaas.hms.modemkit.model;

public class ModemSlice {
    private long curTimeStamp;

    public long getCurTimeStamp() {
        return this.curTimeStamp;
    }

    public void setCurTimeStamp(long curTimeStamp) {
        this.curTimeStamp = curTimeStamp;
    }
}
