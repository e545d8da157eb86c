/*
 * Request carrying the call records to modify, on top of the fields of BaseRequestEntity. Entries
 * are added to a list created empty at construction, and there is no setter, so getCallLogIds
 * never returns null and a request with nothing added logs its list as [].
 */
package com.huawei.caas.contacts.common;

import java.util.ArrayList;
import java.util.List;

/**
 * ModCallLog Request.
 *
 */
public class ModCallLogEntity extends BaseRequestEntity {
    /**
     * List of call records to be modified.
     */
    private List<CallLogModEntry> callLogList = new ArrayList<>();

    public void addCallLogId(CallLogModEntry id) {
        this.callLogList.add(id);
    }

    public List<CallLogModEntry> getCallLogIds() {
        return callLogList;
    }

    @Override
    public String toString() {
        return "ModCallLogEntity{" +
                super.toString() +
                ", callLogList = " + callLogList.toString() +
                "}";
    }
}
