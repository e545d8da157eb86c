/*
 * Answer message that carries a participant's device info, media info, supported-call-service
 * value, media type and account id, on top of BaseMessage's fields. equals uses only
 * participantDeviceInfo, participantMediaInfo and supportCallService. mediaType, accountId and all
 * BaseMessage fields are left out, so an audio answer and a video answer with the same participant
 * data compare equal.
 */
package com.huawei.caas.mpc.message.model;

import com.huawei.caas.common.utils.MoreStrings;

import java.util.Objects;

public class MpAnswer extends BaseMessage {
    private DeviceInfo participantDeviceInfo;

    private MediaInfo participantMediaInfo;

    private long supportCallService;

    private MediaType mediaType;

    private String accountId;

    public DeviceInfo getParticipantDeviceInfo() {
        return participantDeviceInfo;
    }

    public void setParticipantDeviceInfo(DeviceInfo participantDeviceInfo) {
        this.participantDeviceInfo = participantDeviceInfo;
    }

    public MediaInfo getParticipantMediaInfo() {
        return participantMediaInfo;
    }

    public void setParticipantMediaInfo(MediaInfo participantMediaInfo) {
        this.participantMediaInfo = participantMediaInfo;
    }

    public long getSupportCallService() {
        return supportCallService;
    }

    public void setSupportCallService(long supportCallService) {
        this.supportCallService = supportCallService;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public boolean equals(Object otherObject) {
        if (this == otherObject) {
            return true;
        }

        if (!(otherObject instanceof MpAnswer)) {
            return false;
        }

        MpAnswer that = (MpAnswer) otherObject;

        // The primitive comparison runs first, before the nested DeviceInfo and MediaInfo
        // comparisons.
        if (this.supportCallService != that.supportCallService) {
            return false;
        }

        if (!Objects.equals(this.participantDeviceInfo, that.participantDeviceInfo)) {
            return false;
        }

        if (!Objects.equals(this.participantMediaInfo, that.participantMediaInfo)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // The hash covers the same three fields as equals, so equal answers hash alike even when
        // their mediaType or accountId differ.
        return Objects.hash(this.participantDeviceInfo, this.participantMediaInfo, this.supportCallService);
    }

    @Override
    public String toString() {
        // accountId is masked like the address fields, and mediaType prints its enum name, such as
        // AUDIO or VIDEO, or null when unset.
        return "MpAnswer{" + super.toString() + "fromComId=" + MoreStrings.maskPhoneNumber(getFromComId()) +
                ", participantDevInfo=" + participantDeviceInfo + ", participantMediaInfo=" +
                participantMediaInfo + ", supportCallService=" + supportCallService + ", mediaType=" + mediaType +
                ", accountId=" + MoreStrings.maskPhoneNumber(accountId) + "}";
    }
}
