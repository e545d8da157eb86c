package com.huawei.meetime.vendor.hihonor.utils;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.utils.MonitorApi;

@ApiDefine(uri = MonitorApi.class)
@Singleton
public class MonitorHonor implements MonitorApi {
    /**
     * Parameter keys are small indices within one event stream. The same numbers recur for other
     * events, so a key has meaning only together with its event id.
     */
    static final short PARAM_DESCRIPTION = 0;
    static final short PARAM_USED_TIME = 1;

    static final short E907006037_CONTACT_ID_INT = 0;
    static final short E907006037_ACCOUT_TYPE_VARCHAR = 1;
    static final short E907006037_FAIL_REASON_VARCHAR = 2;

    /**
     * Upload monitor
     * @param eventId event id
     * @param description event description
     * @param usedTime used time, skipped when null
     */
    @Override
    public void sendEvent(int eventId, String description, String usedTime) {
        IMonitorWrapper.EventStreamWrapper eventStream = IMonitorWrapper.openEventStream(eventId);
        if (eventStream != null) {
            eventStream.setParam(PARAM_DESCRIPTION, description);
            // A null usedTime leaves PARAM_USED_TIME unset rather than sending an empty value.
            if (usedTime != null) {
                eventStream.setParam(PARAM_USED_TIME, usedTime);
            }

            // The event is sent before the stream is closed.
            IMonitorWrapper.sendEvent(eventStream);
            IMonitorWrapper.closeEventStream(eventStream);
        }
    }

    /**
     * sendEvent
     * @param eventId monitor event id
     * @param description monitor description
     * */
    @Override
    public void sendEvent(int eventId, String description) {
        sendEvent(eventId, description, null);
    }

    /**
     * upLoad error detail
     * @param contactId contact id
     * @param accountType account type
     * @param failReason fail reason
     * @param monitorEventId monitor event id
     * */
    @Override
    public void uploadPbListToDetailException(long contactId, String accountType,
                                              String failReason, int monitorEventId) {
        IMonitorWrapper.EventStreamWrapper eventStreamEx = IMonitorWrapper.openEventStream(monitorEventId);
        if (eventStreamEx != null) {
            // contactId is a long, so the long overload of setParam is chosen. The other two
            // values go through the String overload.
            eventStreamEx.setParam(E907006037_CONTACT_ID_INT, contactId)
                    .setParam(E907006037_ACCOUT_TYPE_VARCHAR, accountType)
                    .setParam(E907006037_FAIL_REASON_VARCHAR, failReason);
            IMonitorWrapper.sendEvent(eventStreamEx);
        }
        // closeEventStream returns at once for null, so the call may sit outside the check.
        IMonitorWrapper.closeEventStream(eventStreamEx);
    }

    /**
     * upLoad cost time for complete
     * @param costTime cost time
     * @param costDetail cost detail
     * @param monitorEventId monitorEventId
     * @param timeKey timeKey
     * @param detailKey detailKey
     * */
    @Override
    public void uploadComplete(long costTime, String costDetail, int monitorEventId,
                               short timeKey, short detailKey) {
        IMonitorWrapper.EventStreamWrapper eventStreamEx = IMonitorWrapper.openEventStream(monitorEventId);
        if (eventStreamEx != null) {
            // costTime is joined to "" and sent as decimal text through the String overload, e.g.
            // 1500 becomes "1500".
            eventStreamEx.setParam(timeKey, costTime + "")
                    .setParam(detailKey, costDetail);
            IMonitorWrapper.sendEvent(eventStreamEx);
        }
        IMonitorWrapper.closeEventStream(eventStreamEx);
    }

    /**
     * upLoad error detail
     * @param failurePlayInfo failure info
     * @param optId operation id
     * @param eventName monitor event id
     * @param optTypeName key for the failure info
     * @param optIdName key for the operation id
     * */
    @Override
    public void uploadException(String failurePlayInfo,String optId,int eventName ,short optTypeName,short optIdName ) {
        IMonitorWrapper.EventStreamWrapper eventStreamEx = IMonitorWrapper.openEventStream(eventName);
        if (eventStreamEx != null) {
            // The caller supplies the keys: failurePlayInfo goes under optTypeName and optId under
            // optIdName.
            eventStreamEx.setParam(optTypeName, failurePlayInfo)
                    .setParam(optIdName, optId);
            IMonitorWrapper.sendEvent(eventStreamEx);
        }
        IMonitorWrapper.closeEventStream(eventStreamEx);
    }
}
