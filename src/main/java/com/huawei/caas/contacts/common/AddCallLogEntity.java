/*
 * Holds a request made of the inherited account and device fields plus call log records appended
 * one at a time.
 */
package com.huawei.caas.contacts.common;

import com.huawei.caas.common.utils.MoreStrings;

import java.util.ArrayList;
import java.util.List;

/**
 * add call log entitiy
 *
 */
public class AddCallLogEntity extends BaseRequestEntity {
    private List<CallLogEntity> callLogList = new ArrayList<>();

    public void addCallLogList(CallLogEntity callLog) {
        callLogList.add(callLog);
    }

    /**
     * Returns the held list itself, so changes the caller makes to it alter this request.
     */
    public List<CallLogEntity> getCallLogList() {
        return callLogList;
    }

    @Override
    public String toString() {
        return "AddCallLogEntity{" + super.toString() + ", callLogList = "
            + MoreStrings.toSafeString(callLogList.toString()) + '}';
    }
}
