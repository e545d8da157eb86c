/*
 * Builds monitoring events on top of IMonitorWrapper. Each method opens a stream for an event id,
 * sets parameters under short keys, sends the event and closes the stream, in that order. Keys are
 * either fields of this class or supplied by the caller. A fresh stream is opened per call, so no
 * stream state is shared between calls.
 */
package com.huawei.meetime.vendor.emui.utils;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.utils.MonitorApi;

@ApiDefine(uri = MonitorApi.class)
@Singleton
public class MonitorEmui implements MonitorApi {
    /**
     * Keys for uploadPbListToDetailException. contactId is a long, so the long overload of
     * setParam is chosen for key 0; the other two keys carry strings.
     */
    final short E907006037_CONTACT_ID_INT = 0;
    final short E907006037_ACCOUT_TYPE_VARCHAR = 1;
    final short E907006037_FAIL_REASON_VARCHAR = 2;

    @Override
    public void sendEvent(int eventId, String description, String time) {
        IMonitorWrapper.EventStreamWrapper streamWrapper = IMonitorWrapper.openEventStream(eventId);
        // Here closeEventStream is called only inside the null check. The other methods call it
        // unconditionally, where closeEventStream itself returns early on null.
        if (streamWrapper != null) {
            streamWrapper.setParam(PARAM_DESCRIPTION, description);
            // A null time is skipped, so the event carries only the description. The two-argument
            // sendEvent relies on this by passing null.
            if (time != null) {
                streamWrapper.setParam(PARAM_USED_TIME, time);
            }
            IMonitorWrapper.sendEvent(streamWrapper);
            IMonitorWrapper.closeEventStream(streamWrapper);
        }
    }

    @Override
    public void sendEvent(int eventId, String description) {
        sendEvent(eventId, description, null);
    }

    /**
     * These keys are package-private and not final. They reuse the values 0 and 1 of the
     * contact-id and account-type keys, but keys are scoped to each stream.
     */
    short PARAM_DESCRIPTION = 0;
    short PARAM_USED_TIME = 1;

    @Override
    public void uploadComplete(long id, String result, int monitorEvent, short param1, short param2) {
        IMonitorWrapper.EventStreamWrapper streamWrapper = IMonitorWrapper.openEventStream(monitorEvent);
        if (streamWrapper != null) {
            // Concatenating with "" turns the long id into a String, so the String overload is
            // used. For example, id 42 is sent as "42".
            streamWrapper.setParam(param1, id + "").setParam(param2, result);
            IMonitorWrapper.sendEvent(streamWrapper);
        }
        // With a null stream, this call returns at once and nothing is closed.
        IMonitorWrapper.closeEventStream(streamWrapper);
    }

    @Override
    public void uploadException(String param1, String param2, int monitorEvent, short id1, short id2) {
        IMonitorWrapper.EventStreamWrapper streamWrapper = IMonitorWrapper.openEventStream(monitorEvent);
        if (streamWrapper != null) {
            streamWrapper.setParam(id1, param1).setParam(id2, param2);
            IMonitorWrapper.sendEvent(streamWrapper);
        }
        IMonitorWrapper.closeEventStream(streamWrapper);
    }

    @Override
    public void uploadPbListToDetailException(long contactId, String accountType, String reason, int monitorEvent) {
        IMonitorWrapper.EventStreamWrapper streamWrapper = IMonitorWrapper.openEventStream(monitorEvent);
        if (streamWrapper != null) {
            streamWrapper.setParam(E907006037_CONTACT_ID_INT, contactId)
                    .setParam(E907006037_ACCOUT_TYPE_VARCHAR, accountType)
                    .setParam(E907006037_FAIL_REASON_VARCHAR, reason);
            IMonitorWrapper.sendEvent(streamWrapper);
        }
        IMonitorWrapper.closeEventStream(streamWrapper);
    }
}
