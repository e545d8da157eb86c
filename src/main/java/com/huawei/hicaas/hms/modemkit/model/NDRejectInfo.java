/*
 * Four private values without accessors; toString prints each one by name, so a default instance
 * shows cause = 0 and timestamp = 0.
 */
package com.huawei.hicaas.hms.modemkit.model;

public class NDRejectInfo {
    private int cause;
    private int regType;
    private int rsv;
    private long timestamp;

    @Override
    public String toString() {
        return "NDRejectInfo{cause = " + this.cause + ", regType = " + this.regType + ", rsv = " + this.rsv + ", timestamp = " + this.timestamp + "}";
    }
}
