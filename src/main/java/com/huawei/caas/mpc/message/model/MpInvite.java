package com.huawei.caas.mpc.message.model;

import java.util.List;
import java.util.Objects;

/**
 * Invite message for a multiparty call. Equality covers only some fields plus the base class.
 * groupId, pastCallDuration, preTraceId and mediaType take no part in it.
 */
public class MpInvite extends BaseMessage {
    private MultiPartyServiceType mpServiceType;
    private int pastCallDuration;
    private DeviceInfo invitingDeviceInfo;
    private MediaInfo invitingMediaInfo;
    private long supportCallService;
    private String groupId;
    private List<Participant> participantList;
    private String preTraceId;
    private MediaType mediaType;

    /**
     * @method equals
     * @param [o]
     * @return boolean
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MpInvite)) {
            return false;
        }
        // Base fields are included here, so two invites with the same payload from different base
        // messages are not equal.
        if (!super.equals(o)) {
            return false;
        }
        MpInvite mpInvite = (MpInvite) o;
        // hashCode must keep using the same field set as this comparison. Adding a field to only
        // one of the two would break hash lookups.
        return supportCallService == mpInvite.supportCallService
                && mpServiceType == mpInvite.mpServiceType
                && Objects.equals(invitingDeviceInfo, mpInvite.invitingDeviceInfo)
                && Objects.equals(invitingMediaInfo, mpInvite.invitingMediaInfo)
                && Objects.equals(participantList, mpInvite.participantList);
    }

    /**
     * @return groupId
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * @return the invitingDeviceInfo
     */
    public DeviceInfo getInvitingDeviceInfo() {
        return invitingDeviceInfo;
    }

    /**
     * @return the invitingMediaInfo
     */
    public MediaInfo getInvitingMediaInfo() {
        return invitingMediaInfo;
    }

    /**
     * @return the mediaType
     */
    public MediaType getMediaType() {
        return mediaType;
    }

    /**
     * @return the mpServiceType
     */
    public MultiPartyServiceType getMpServiceType() {
        return mpServiceType;
    }

    /**
     * @return the participantList
     */
    public List<Participant> getParticipantList() {
        return participantList;
    }

    /**
     * @return the pastCallDuration
     */
    public int getPastCallDuration() {
        return pastCallDuration;
    }

    /**
     * @return the preTraceId
     */
    public String getPreTraceId() {
        return preTraceId;
    }

    /**
     * @return the supportCallService
     */
    public long getSupportCallService() {
        return supportCallService;
    }

    /**
     * @method hashCode
     * @param []
     * @return int
     */
    @Override
    public int hashCode() {
        // Same fields as equals, plus the base hash. groupId and mediaType are left out on purpose
        // to stay consistent with equals.
        return Objects.hash(super.hashCode(), mpServiceType, invitingDeviceInfo,
                invitingMediaInfo, supportCallService, participantList);
    }

    /**
     * @param groupId
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * @param invitingDeviceInfo the invitingDeviceInfo to set
     */
    public void setInvitingDeviceInfo(DeviceInfo invitingDeviceInfo) {
        this.invitingDeviceInfo = invitingDeviceInfo;
    }

    /**
     * @param invitingMediaInfo the invitingMediaInfo to set
     */
    public void setInvitingMediaInfo(MediaInfo invitingMediaInfo) {
        this.invitingMediaInfo = invitingMediaInfo;
    }

    /**
     * @param mediaType the mediaType to set
     */
    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * @param mpServiceType the mpServiceType to set
     */
    public void setMpServiceType(MultiPartyServiceType mpServiceType) {
        this.mpServiceType = mpServiceType;
    }

    /**
     * @param participantList the participantList to set
     */
    public void setParticipantList(List<Participant> participantList) {
        // Stores the caller's list reference without copying it. Changing that list later changes
        // this message, and its hash as well.
        this.participantList = participantList;
    }

    /**
     * @param pastCallDuration the pastCallDuration to set
     */
    public void setPastCallDuration(int pastCallDuration) {
        this.pastCallDuration = pastCallDuration;
    }

    /**
     * @param preTraceId the preTraceId to set
     */
    public void setPreTraceId(String preTraceId) {
        this.preTraceId = preTraceId;
    }

    /**
     * @param supportCallService the supportCallService to set
     */
    public void setSupportCallService(long supportCallService) {
        this.supportCallService = supportCallService;
    }

    /**
     * @method toString
     * @param []
     * @return java.lang.String
     */
    @Override
    public String toString() {
        // Unlike MpDelParty, no field here is masked. Device info and participants are printed
        // through their own toString.
        return "MpInvite { " + super.toString() + ", mpServiceType=" + mpServiceType
                + ", pastCallDuration=" + pastCallDuration + ", invitingDevInfo="
                + invitingDeviceInfo + ", invitingMediaInfo=" + invitingMediaInfo
                + ", supportCallService=" + supportCallService + ", groupId=" + groupId
                + ", participantList=" + participantList + ", preTraceId=" + preTraceId
                + ", mediaType=" + mediaType + " }";
    }
}
