package com.huawei.caas.mpc.message.model;

import java.util.List;

/**
 * Answer to an invitation of a multi-party call: the participants the server refused.
 */
public class MpInviteAck extends ReasonAck {
    private List<Participant> forbidParticipantList;

    public List<Participant> getForbidParticipantList() {
        return forbidParticipantList;
    }

    public void setForbidParticipantList(List<Participant> forbidParticipantList) {
        this.forbidParticipantList = forbidParticipantList;
    }
}
