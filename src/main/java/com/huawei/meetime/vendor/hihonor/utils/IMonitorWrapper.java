/*
 * Wraps IMonitorEx event streams behind a small static API for building and uploading monitoring
 * events. The expected order is: open a stream for an event id, chain setParam calls that attach
 * keyed int, long or String values, send it, then close it. sendEvent and closeEventStream return
 * early on a null wrapper, with sendEvent reporting false.
 */
package com.huawei.meetime.vendor.hihonor.utils;

import com.hihonor.android.util.IMonitorEx;

public class IMonitorWrapper {
    public static final String TAG = "IMonitor";


    public static class EventStreamWrapper {
        private IMonitorEx.EventStreamEx mEventStream;

        /**
         * The wrapper holds this stream for its whole life, and every setParam dereferences it, so
         * it must not be null.
         */
        public EventStreamWrapper(IMonitorEx.EventStreamEx eventStream) {
            mEventStream = eventStream;
        }

        public EventStreamWrapper setParam(short key, int value) {
            // The stream is passed both as receiver and as first argument, as the EventStreamEx
            // setParam signature takes it.
            mEventStream.setParam(mEventStream, key, value);
            return this;
        }

        public EventStreamWrapper setParam(short name, long value) {
            mEventStream.setParam(mEventStream, name, value);
            return this;
        }

        public EventStreamWrapper setParam(short key, String value) {
            mEventStream.setParam(mEventStream, key, value);
            return this;
        }

        private IMonitorEx.EventStreamEx getEventStream() {
            return mEventStream;
        }
    }

    /**
     * openEventStream
     * @param eventId event id
     * @return com.huawei.meetime.vendor.hihonor.utils.IMonitorWrapper.EventStreamWrapper
     * */
    public static EventStreamWrapper openEventStream(int eventId) {
        return new EventStreamWrapper(IMonitorEx.openEventStream(eventId));
    }

    /**
     * closeEventStream
     * @param eventStreamWrapper event stream wrapper
     * */
    public static void closeEventStream(EventStreamWrapper eventStreamWrapper) {
        if (eventStreamWrapper == null) {
            return;
        }
        IMonitorEx.closeEventStream(eventStreamWrapper.getEventStream());
    }

    /**
     * send event
     * @param eventStreamWrapper event stream wrapper
     * @return false if the wrapper is null
     * */
    public static boolean sendEvent(EventStreamWrapper eventStreamWrapper) {
        if (eventStreamWrapper == null) {
            return false;
        }
        return IMonitorEx.sendEvent(eventStreamWrapper.getEventStream());
    }
}
