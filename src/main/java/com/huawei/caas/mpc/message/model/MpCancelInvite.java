package com.huawei.caas.mpc.message.model;

import java.util.List;

/**
 * Message that withdraws the invitation of some participants of a multi-party call.
 */
public class MpCancelInvite extends BaseMessage {
    private List<Participant> participants;

    public List<Participant> getParticipants() {
        return participants;
    }

    public void setParticipants(List<Participant> participants) {
        this.participants = participants;
    }
}
