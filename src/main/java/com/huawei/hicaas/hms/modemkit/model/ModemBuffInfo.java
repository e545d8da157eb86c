/*
 * Mutable bean of three int values, the two buffer times and ulMacThr, carried as the payload of
 * ModemBufferData. All three read 0 until set, and the setters apply no range check.
 */
package com.huawei.hicaas.hms.modemkit.model;

public class ModemBuffInfo {
    private int highBufferTime;
    private int lowBufferTime;
    private int ulMacThr;

    public int getHighBufferTime() {
        return this.highBufferTime;
    }

    public int getLowBufferTime() {
        return this.lowBufferTime;
    }

    public int getUlMacThr() {
        return this.ulMacThr;
    }

    public void setHighBufferTime(int highBufferTime) {
        this.highBufferTime = highBufferTime;
    }

    public void setLowBufferTime(int lowBufferTime) {
        this.lowBufferTime = lowBufferTime;
    }

    public void setUlMacThr(int ulMacThr) {
        this.ulMacThr = ulMacThr;
    }
}
