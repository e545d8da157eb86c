/*
 * Adds a list of forbidden participants to the ReasonAck fields of a cancel-invite
 * acknowledgement. equals compares the two lists by size and membership, then defers to
 * ReasonAck's equals. hashCode uses only super.hashCode, which keeps equal acks hashing alike
 * whatever their lists hold.
 */
package com.huawei.caas.mpc.message.model;

import java.util.List;

/**
 * CancelInviteAckInfo
 */
public class MpCancelInviteAck extends ReasonAck {
    private List<Participant> forbidParticipantList;

    public List<Participant> getForbidParticipantList() {
        return forbidParticipantList;
    }

    public void setForbidParticipantList(List<Participant> forbidParticipantList) {
        this.forbidParticipantList = forbidParticipantList;
    }

    @Override
    public boolean equals(Object otherObject) {
        if (this == otherObject) {
            return true;
        }

        if (!(otherObject instanceof MpCancelInviteAck)) {
            return false;
        }

        MpCancelInviteAck that = (MpCancelInviteAck) otherObject;
        List<Participant> thatParticipantList = that.getForbidParticipantList();

        // A null list on only one side makes the acks unequal; when both are null the base
        // class fields decide.
        if (forbidParticipantList == null || thatParticipantList == null) {
            return forbidParticipantList == thatParticipantList && super.equals(otherObject);
        }

        // Sizes are compared first, so lists of different length fail before the element scan.
        if (this.forbidParticipantList.size() != thatParticipantList.size()) {
            return false;
        }

        // Membership is tested with List.contains, which relies on Participant.equals and ignores
        // order, so lists [a, b] and [b, a] compare equal.
        for (Participant participant : this.forbidParticipantList) {
            if (!thatParticipantList.contains(participant)) {
                return false;
            }
        }

        return super.equals(otherObject);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        return "MpCancelInviteAck{" + super.toString()
                + ", forbidParticipantList=" + forbidParticipantList + "}";
    }
}
