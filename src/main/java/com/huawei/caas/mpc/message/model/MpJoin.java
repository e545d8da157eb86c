/*
 * Holds a multiparty join message: on top of BaseMessage it carries the join type, the inviting
 * device and media info, a service value, a participant list, a group id and a media type. Setters
 * store values with no null or range checks, and getters return them unchanged. Equality and
 * hashing cover every field here plus whatever BaseMessage compares.
 */
package com.huawei.caas.mpc.message.model;

import java.util.List;
import java.util.Objects;

public class MpJoin extends BaseMessage {
    private MultiPartyJoinType mpJoinType;
    private DeviceInfo invitingDeviceInfo;
    private MediaInfo invitingMediaInfo;
    private long supportCallService;
    /**
     * Kept by reference, so if a caller changes the list after setting it, this message's equals,
     * hashCode and toString results change too.
     */
    private List<Participant> participantList;
    private String groupId;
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
        // The instanceof test also rejects null, so equals(null) returns false instead of
        // throwing.
        if (!(o instanceof MpJoin)) {
            return false;
        }
        // Base fields are checked first, so a difference there alone makes two joins unequal.
        if (!super.equals(o)) {
            return false;
        }
        MpJoin mpJoin = (MpJoin) o;
        // supportCallService and the two enums compare with ==, which for enums also treats two
        // nulls as equal; Objects.equals handles null on either side for the other fields.
        return supportCallService == mpJoin.supportCallService
                && mpJoinType == mpJoin.mpJoinType
                && Objects.equals(invitingDeviceInfo, mpJoin.invitingDeviceInfo)
                && Objects.equals(invitingMediaInfo, mpJoin.invitingMediaInfo)
                && Objects.equals(participantList, mpJoin.participantList)
                && Objects.equals(groupId, mpJoin.groupId)
                && mediaType == mpJoin.mediaType;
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
     * @return the mpJoinType
     */
    public MultiPartyJoinType getMpJoinType() {
        return mpJoinType;
    }

    /**
     * @return the participantList
     */
    public List<Participant> getParticipantList() {
        return participantList;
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
        // Hashes the base hash plus the same seven fields that equals compares, so equal joins
        // hash alike; changing a field after using the object as a map key changes its hash.
        return Objects.hash(super.hashCode(), mpJoinType, invitingDeviceInfo, invitingMediaInfo,
                supportCallService, participantList, groupId, mediaType);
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
     * @param mpJoinType the type to set
     */
    public void setMpJoinType(MultiPartyJoinType mpJoinType) {
        this.mpJoinType = mpJoinType;
    }

    /**
     * @param participantList the participantList to set
     */
    public void setParticipantList(List<Participant> participantList) {
        this.participantList = participantList;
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
        // Joins super.toString() and each field in declaration order with no separator between
        // entries, and masks nothing itself.
        return "MpJoin{" + super.toString() + "mpJoinType=" + mpJoinType
                + "invitingDeviceInfo=" + invitingDeviceInfo + "invitingMediaInfo="
                + invitingMediaInfo + "supportCallService=" + supportCallService
                + "participantList=" + participantList + "groupId=" + groupId
                + "mediaType=" + mediaType + "}";
    }
}
