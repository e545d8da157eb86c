package com.huawei.caas.mpc.message.model;

import java.util.List;
import java.util.Objects;

/**
 * Acknowledgement for a join. It adds the participant list on top of the reason fields inherited
 * from ReasonAck.
 */
public class MpJoinAck extends ReasonAck {
    private List<Participant> participantList;

    /**
     * @method equals
     * @param [o]
     * @return boolean
     */
    @Override
    public boolean equals(Object o) {
        // super.equals runs first. The instanceof check then guards the cast, so a plain ReasonAck
        // never equals an MpJoinAck.
        return super.equals(o) && o instanceof MpJoinAck
                && Objects.equals(participantList, ((MpJoinAck) o).participantList);
    }

    /**
     * @return participantList
     */
    public List<Participant> getParticipantList() {
        return participantList;
    }

    /**
     * @method hashCode
     * @param []
     * @return int
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), participantList);
    }

    /**
     * @param participantList the participantList to set
     */
    public void setParticipantList(List<Participant> participantList) {
        this.participantList = participantList;
    }

    /**
     * @method toString
     * @param []
     * @return java.lang.String
     */
    @Override
    public String toString() {
        return "MpJoinAck:" + super.toString() + ", participantList" + participantList;
    }
}
