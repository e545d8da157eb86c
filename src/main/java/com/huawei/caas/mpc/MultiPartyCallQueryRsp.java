package com.huawei.caas.mpc;

import com.huawei.caas.mpc.message.model.Participant;

import java.util.List;

/**
 * The answer to a multi-party call query: the participants, the trace id of the query and the
 * server's reason code; handed to the caller's query callback (and on to the app as JSON).
 */
public class MultiPartyCallQueryRsp {
    private List<Participant> participantList;

    private long traceId;

    private int reasonCode;

    public List<Participant> getParticipantList() {
        return participantList;
    }

    public void setParticipantList(List<Participant> participantList) {
        this.participantList = participantList;
    }

    public long getTraceId() {
        return traceId;
    }

    public void setTraceId(long traceId) {
        this.traceId = traceId;
    }

    public int getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(int reasonCode) {
        this.reasonCode = reasonCode;
    }

    @Override
    public String toString() {
        return "MultiPartyCallQueryRsp{participants = " + (participantList == null ? 0 : participantList.size())
                + ", traceId = " + traceId + ", reasonCode = " + reasonCode + "}";
    }
}
