/*
 * Bundles one participant device's media state: its communication id, a LocalMediaDescription, an
 * SdpNego and a DevDisplayMode. MpAlerting and MpAnswer each embed one and compare it through this
 * equals. That equals walks all four fields with Objects.equals, so nested objects are compared by
 * their own equals and two nulls count as a match. hashCode uses the same four fields.
 */
package com.huawei.caas.mpc.message.model;

import com.huawei.caas.common.utils.MoreStrings;

import java.util.Objects;

/**
 * The participant media info
 */
public class MediaInfo {
    private String deviceComId;

    private LocalMediaDescription callingLmd;

    private SdpNego sdpNegotiation;

    private DevDisplayMode displayMode;

    public String getDeviceComId() {
        return deviceComId;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public LocalMediaDescription getCallingLmd() {
        return callingLmd;
    }

    public void setCallingLmd(LocalMediaDescription callingLmd) {
        this.callingLmd = callingLmd;
    }

    public SdpNego getSdpNegotiation() {
        return sdpNegotiation;
    }

    public void setSdpNegotiation(SdpNego sdpNegotiation) {
        this.sdpNegotiation = sdpNegotiation;
    }

    public DevDisplayMode getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(DevDisplayMode displayMode) {
        this.displayMode = displayMode;
    }

    @Override
    public boolean equals(Object otherObject) {
        if (this == otherObject) {
            return true;
        }

        if (!(otherObject instanceof MediaInfo)) {
            return false;
        }

        MediaInfo that = (MediaInfo) otherObject;

        if (!Objects.equals(this.deviceComId, that.deviceComId)) {
            return false;
        }

        // Delegates to LocalMediaDescription.equals, so separate instances with the same width,
        // height and fps match.
        if (!Objects.equals(this.callingLmd, that.callingLmd)) {
            return false;
        }

        if (!Objects.equals(this.sdpNegotiation, that.sdpNegotiation)) {
            return false;
        }

        if (!Objects.equals(this.displayMode, that.displayMode)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.deviceComId, this.callingLmd, this.sdpNegotiation, this.displayMode);
    }

    @Override
    public String toString() {
        // Only deviceComId is masked here; the nested objects are rendered through their own
        // toString methods.
        return "MediaInfo { deviceComId=" + MoreStrings.maskPhoneNumber(deviceComId) +
                ", callingLmd=" + callingLmd + ", sdpNegotiation=" + sdpNegotiation +
                ", displayMode=" + displayMode + " }";
    }
}
