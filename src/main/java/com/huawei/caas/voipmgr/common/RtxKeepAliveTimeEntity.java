/*
 * Holds two integer keep-alive values, one for two-party and one for multi-party calls, tagged
 * with an rtxType string. The ints read 0 when unset, and no unit is defined in this class.
 */
package com.huawei.caas.voipmgr.common;

public class RtxKeepAliveTimeEntity {
    private int twoPartyCall;
    private int multiPartyCall;
    private String rtxType;

    public int getMultiPartyCall() {
        return multiPartyCall;
    }

    public String getRtxType() {
        return rtxType;
    }

    public int getTwoPartyCall() {
        return twoPartyCall;
    }

    public void setMultiPartyCall(int multiPartyCall) {
        this.multiPartyCall = multiPartyCall;
    }

    public void setRtxType(String rtxType) {
        this.rtxType = rtxType;
    }

    public void setTwoPartyCall(int twoPartyCall) {
        this.twoPartyCall = twoPartyCall;
    }
}
