/*
 * Adds an rtxType int and a vsSwitch int to BaseCmd; toString appends both after BaseCmd's own
 * text and ends the text with a closing brace.
 */
package com.huawei.caas.call.model;

public class UpdateAckCmd extends BaseCmd {
    private int rtxType;

    private int vsSwitch;

    public int getRtxType() {
        return this.rtxType;
    }

    public int getVsSwitch() {
        return this.vsSwitch;
    }

    public void setRtxType(int rtxType) {
        this.rtxType = rtxType;
    }

    public void setVsSwitch(int vsSwitch) {
        this.vsSwitch = vsSwitch;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append(", vsSwitch=");
        sb.append(this.vsSwitch);
        sb.append(", rtxType=");
        sb.append(this.rtxType);
        sb.append(" }");
        return sb.toString();
    }
}
