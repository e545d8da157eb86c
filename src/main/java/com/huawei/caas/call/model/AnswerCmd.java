/*
 * Holds the answer to a call: local and required capability profiles, a bcId and bcType, a target
 * device id, a transparent parameter, display type, roomRtxType and network option flags, plus the
 * key-exchange fields it inherits. It is a plain holder, so setters store values as given and
 * getters return them with no validation. toString produces a log line with the remote and target
 * ids masked, followed by the parent's text.
 */
package com.huawei.caas.call.model;

import com.huawei.caas.common.utils.MoreStrings;

public class AnswerCmd extends ExchangeKeyCmd {
    private String bcId;
    private int bcType;
    private int displayType;
    private int localCapabilityProfile;
    private int netOptFlags;
    private int requireCapabilityProfile;
    private int roomRtxType;
    private String targetDeviceComId;
    private String transparentParam;

    /**
     * Sets all six int fields to 0, the value Java already gives int fields, so every int getter
     * returns 0 until its setter runs. The three String fields stay null until set.
     */
    public AnswerCmd() {
        int defaultValue = 0;
        this.localCapabilityProfile = 0;
        this.requireCapabilityProfile = 0;
        this.bcType = defaultValue;
        this.displayType = defaultValue;
        this.roomRtxType = defaultValue;
        this.netOptFlags = defaultValue;
    }

    public String getBcId() {
        return this.bcId;
    }

    public int getBcType() {
        return this.bcType;
    }

    public int getDisplayType() {
        return this.displayType;
    }

    public int getLocalCapabilityProfile() {
        return this.localCapabilityProfile;
    }

    public int getNetOptFlags() {
        return this.netOptFlags;
    }

    public int getRequireCapabilityProfile() {
        return this.requireCapabilityProfile;
    }

    public int getRoomRtxType() {
        return this.roomRtxType;
    }

    public String getTargetDeviceComId() {
        return this.targetDeviceComId;
    }

    public String getTransparentParam() {
        return this.transparentParam;
    }

    public void setBcId(String bcId) {
        this.bcId = bcId;
    }

    public void setBcType(int bcType) {
        this.bcType = bcType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setLocalCapabilityProfile(int localCapabilityProfile) {
        this.localCapabilityProfile = localCapabilityProfile;
    }

    public void setNetOptFlags(int netOptFlags) {
        this.netOptFlags = netOptFlags;
    }

    public void setRequireCapabilityProfile(int requireCapabilityProfile) {
        this.requireCapabilityProfile = requireCapabilityProfile;
    }

    public void setRoomRtxType(int roomRtxType) {
        this.roomRtxType = roomRtxType;
    }

    public void setTargetDeviceComId(String targetDeviceComId) {
        this.targetDeviceComId = targetDeviceComId;
    }

    public void setTransparentParam(String transparentParam) {
        this.transparentParam = transparentParam;
    }

    @Override // com.huawei.caas.call.model.ExchangeKeyCmd, java.lang.Object, com.huawei.caas.call.model.BaseCmd
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AnswerCmd");
        sb.append(" { ");
        sb.append("remoteComId=");
        sb.append(MoreStrings.maskPhoneNumber(getRemoteDeviceComId()));
        sb.append(", localCapaProfile=");
        sb.append(this.localCapabilityProfile);
        sb.append(", requireCapability=");
        sb.append(this.requireCapabilityProfile);
        sb.append(", bcId=");
        sb.append(this.bcId);
        sb.append(", targetDeviceComId=");
        // The target id goes through the same masking helper as the remote id. bcId and
        // transparentParam are printed exactly as stored.
        sb.append(MoreStrings.maskPhoneNumber(this.targetDeviceComId));
        sb.append(", transparentParam=");
        sb.append(this.transparentParam);
        sb.append(", displayType=");
        sb.append(this.displayType);
        sb.append(", supportCallService=");
        // supportCallService belongs to BaseCmd, where it starts at 0. It is logged here even
        // though AnswerCmd declares no such field.
        sb.append(getSupportCallService());
        sb.append(", roomRtxType=");
        sb.append(this.roomRtxType);
        sb.append(", netOptFlags=");
        sb.append(this.netOptFlags);
        sb.append(" }");
        // Appended directly after " }", so the full text reads like "AnswerCmd { ...
        // }ExchangeKeyCmd { BaseCmd { ... }, encryptType=... }".
        sb.append(super.toString());
        return sb.toString();
    }
}
