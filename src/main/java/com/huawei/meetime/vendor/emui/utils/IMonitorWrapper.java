package com.huawei.meetime.vendor.emui.utils;

import com.huawei.android.util.IMonitorEx;

/**
 * Static helpers around IMonitorEx. Close and send accept a null wrapper. The usual order is open,
 * set params, send, then close.
 */
public class IMonitorWrapper {
    public static final String TAG = "IMonitor";

    /**
     * Wrap class for IMonitorEx.EventStreamEx
     */
    public static class EventStreamWrapper {
        private IMonitorEx.EventStreamEx mEventStream;

        public EventStreamWrapper(IMonitorEx.EventStreamEx eventStream) {
            mEventStream = eventStream;
        }

        /**
         * Unwrap EventStreamWrapper to an IMonitorEx.EventStreamEx
         * An exception maybe happens in this function
         * @param eventStreamWrapper The EventStreamWrapper which need to unwrap
         * @return An IMonitorEx.EventStreamEx comes from the input eventStreamWrapper
         */
        public static IMonitorEx.EventStreamEx unwrapEventStream(EventStreamWrapper eventStreamWrapper) {
            // Throws NullPointerException on a null wrapper, which is why closeEventStream and
            // sendEvent check for null first.
            return eventStreamWrapper.getEventStream();
        }

        private IMonitorEx.EventStreamEx getEventStream() {
            return mEventStream;
        }

        /**
         * set int param. If the key is duplicated, the value set last time will be overwrited.
         * @param key  add parameter key
         * @param value add parameter value, whose datatype is int
         * @return For the need of chain-operation, return the stream itself
         */
        public EventStreamWrapper setParam(short key, int value) {
            // The overload is picked by the static type of value. An int argument lands here, and
            // a long variable goes to the long overload.
            IMonitorEx.EventStreamEx eventStreamEx = getEventStream();
            eventStreamEx.setParam(eventStreamEx, key, value);
            return this;
        }

        /**
         * set long param. If the key is duplicated, the value set last time will be overwrited.
         * @param key  add parameter key
         * @param value add parameter value, whose datatype is long
         * @return For the need of chain-operation, return the stream itself
         */
        public EventStreamWrapper setParam(short key, long value) {
            IMonitorEx.EventStreamEx eventStreamEx = getEventStream();
            eventStreamEx.setParam(eventStreamEx, key, value);
            return this;
        }

        /**
         * set String param. If the key is duplicated, the value set last time will be overwrited.
         * @param key  add parameter key
         * @param value add parameter value, whose datatype is String
         * @return For the need of chain-operation, return the stream itself
         */
        public EventStreamWrapper setParam(short key, String value) {
            IMonitorEx.EventStreamEx eventStreamEx = getEventStream();
            eventStreamEx.setParam(eventStreamEx, key, value);
            return this;
        }
    }

    /**
     * Open an event stream
     * @param eventID The event ID of the stream
     * @return A wrap of the opened event stream
     * @see #closeEventStream(IMonitorWrapper.EventStreamWrapper)
     */
    public static EventStreamWrapper openEventStream(int eventID) {
        // Never returns null: a wrapper is created whatever IMonitorEx.openEventStream returns.
        return new EventStreamWrapper(IMonitorEx.openEventStream(eventID));
    }

    /**
     * Close an event stream
     * @param eventStreamWrapper The event stream which event id is eventID
     */
    public static void closeEventStream(EventStreamWrapper eventStreamWrapper) {
        // A null wrapper is ignored, so callers may close without checking.
        if (null == eventStreamWrapper) {
            return;
        }
        IMonitorEx.closeEventStream(EventStreamWrapper.unwrapEventStream(eventStreamWrapper));
    }

    /**
     * Send an event
     * @param eventStreamWrapper An event stream which param need to upload
     * @return IMonitorEx.sendEvent return value
     */
    public static boolean sendEvent(EventStreamWrapper eventStreamWrapper) {
        // A null wrapper reports false without sending anything.
        if (null == eventStreamWrapper) {
            return false;
        }
        return IMonitorEx.sendEvent(EventStreamWrapper.unwrapEventStream(eventStreamWrapper));
    }
}
