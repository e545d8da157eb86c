/*
 * A delete request made of the inherited account and device fields plus call log IDs appended one
 * at a time; getCallLogIds hands back the held list itself.
 */
package com.huawei.caas.contacts.common;

import java.util.ArrayList;
import java.util.List;

/**
 * delete call log entitiy
 *
 */
public class DelCallLogEntity extends BaseRequestEntity {
    private List<CallLogIdEntity> callLogList = new ArrayList<>();

    public void addCallLogId(CallLogIdEntity callLogId) {
        callLogList.add(callLogId);
    }

    public List<CallLogIdEntity> getCallLogIds() {
        return callLogList;
    }

    @Override
    public String toString() {
        return "DelCallLogEntity{" + super.toString() + ", callLogList = " + callLogList.toString() + '}';
    }
}
