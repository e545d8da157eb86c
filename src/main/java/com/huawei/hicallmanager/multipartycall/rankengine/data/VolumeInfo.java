/*
 * Carries one party's volume level and whether its voice icon shows, keyed by call ID. Equality
 * and hash use callId alone. Two instances for the same party therefore match each other in sets,
 * maps and list lookups, whatever their volume or icon state.
 */
package com.huawei.hicallmanager.multipartycall.rankengine.data;

import java.util.Objects;

/**
 * 音量数据model
 */
public class VolumeInfo {
    // Whether the icon is displayed in the volume
    private boolean isShowVoiceIcon;
    // Volume level
    private int strengthVolume;
    // ID of the callParty to which the icon belongs
    private String callId;

    public VolumeInfo() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VolumeInfo)) {
            return false;
        }
        VolumeInfo that = (VolumeInfo) o;
        // Two instances whose callId is null count as equal, because Objects.equals treats two
        // nulls as equal.
        return Objects.equals(callId, that.callId);
    }

    public String getCallId() {
        return callId;
    }

    public int getStrengthVolume() {
        return strengthVolume;
    }

    @Override
    public int hashCode() {
        return Objects.hash(callId);
    }

    public boolean isShowVoiceIcon() {
        return isShowVoiceIcon;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setShowVoiceIcon(boolean showVoiceIcon) {
        isShowVoiceIcon = showVoiceIcon;
    }

    public void setStrengthVolume(int strength) {
        this.strengthVolume = strength;
    }
}
