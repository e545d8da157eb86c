/*
 * Holds three string results of a ranking step: the party to be replaced, the call ID of the newly
 * dynamic party, and the party queue. The fields are set and read through plain accessors with no
 * checks, so any of them may be null until its setter runs.
 */
package com.huawei.hicallmanager.multipartycall.rankengine.data;

public class RankResultInfo {
    private String callPartyNeedReplaced;
    private String callPartyNewlyDynamicCallId;
    private String callPartyQueue;

    public String getCallPartyNeedReplaced() {
        return callPartyNeedReplaced;
    }

    public String getCallPartyNewlyDynamicCallId() {
        return callPartyNewlyDynamicCallId;
    }

    public String getCallPartyQueue() {
        return callPartyQueue;
    }

    public void setCallPartyNeedReplaced(String callPartyNeedReplaced) {
        this.callPartyNeedReplaced = callPartyNeedReplaced;
    }

    public void setCallPartyNewlyDynamicCallId(String callPartyNewlyDynamicCallId) {
        this.callPartyNewlyDynamicCallId = callPartyNewlyDynamicCallId;
    }

    public void setCallPartyQueue(String callPartyQueue) {
        this.callPartyQueue = callPartyQueue;
    }

    @Override
    public String toString() {
        // Fields print in a different order from their declarations, with the new call ID first.
        // An unset field prints as the text null inside quotes, for example callPartyQueue='null'.
        return "RankResultInfo{" +
                "callPartyNewlyDynamicCallId='" + callPartyNewlyDynamicCallId + '\'' +
                ", callPartyNeedReplaced='" + callPartyNeedReplaced + '\'' +
                ", callPartyQueue='" + callPartyQueue + '\'' +
                '}';
    }
}
