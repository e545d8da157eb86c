/*
 * Carries a call-log entity list, set and read through a single mutable field.
 */
package com.huawei.hicontacts.mpc;

import java.util.List;

public class RefreshMpcCallLogEvent {

    private List<MpcCallLogEntity> mCallLogList;

    public List<MpcCallLogEntity> getCallLogList() {
        return mCallLogList;
    }

    public void setCallLogList(List<MpcCallLogEntity> callLogList) {
        mCallLogList = callLogList;
    }
}
