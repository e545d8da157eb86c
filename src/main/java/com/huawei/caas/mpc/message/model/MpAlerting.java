/*
 * Alerting message that carries a participant's device info, media info, a supported-call-service
 * value and a subscriber state, on top of BaseMessage's addressing fields. equals and hashCode
 * look only at these four fields and never call the BaseMessage versions. As a result, two alerts
 * with different fromComId, toComId or reqNum but the same participant data are equal and hash
 * alike.
 */
package com.huawei.caas.mpc.message.model;

import com.huawei.caas.common.utils.MoreStrings;

import java.util.Objects;

public class MpAlerting extends BaseMessage {
    private DeviceInfo participantDeviceInfo;

    private MediaInfo participantMediaInfo;

    private long supportCallService;

    private SubState subscriberState;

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

    public SubState getSubscriberState() {
        return subscriberState;
    }

    public void setSubscriberState(SubState subscriberState) {
        this.subscriberState = subscriberState;
    }

    @Override
    public boolean equals(Object otherObject) {
        if (this == otherObject) {
            return true;
        }

        if (!(otherObject instanceof MpAlerting)) {
            return false;
        }

        MpAlerting that = (MpAlerting) otherObject;

        if (this.supportCallService != that.supportCallService) {
            return false;
        }

        if (!Objects.equals(this.participantDeviceInfo, that.participantDeviceInfo)) {
            return false;
        }

        if (!Objects.equals(this.participantMediaInfo, that.participantMediaInfo)) {
            return false;
        }

        // subscriberState is compared by reference with !=, so two null states match.
        if (this.subscriberState != that.subscriberState) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.participantDeviceInfo, this.participantMediaInfo, this.supportCallService,
                this.subscriberState);
    }

    @Override
    public String toString() {
        // The embedded BaseMessage text already contains a masked fromComId, which is appended
        // masked a second time. The nested device and media info print through their own toString
        // methods, which mask their ids.
        return "MpAlerting { " + super.toString() + "fromComId=" + MoreStrings.maskPhoneNumber(getFromComId()) +
                ", participantDevInfo=" + participantDeviceInfo + ", participantMediaInfo=" +
                participantMediaInfo + ", supportCallService=" + supportCallService + ", subscriberState=" +
                subscriberState + " }";
    }
}
