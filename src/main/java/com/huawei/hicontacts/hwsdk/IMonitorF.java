/*
 * Wraps IMonitorEx event streams. openEventStream wraps the platform stream in an EventStreamF,
 * and its setParam calls return the same wrapper so they can be chained. sendEvent and
 * closeEventStream unwrap it again through getEventStream. Both of those treat a null wrapper as a
 * no-op.
 */
package com.huawei.hicontacts.hwsdk;

import com.huawei.android.util.IMonitorEx;

public class IMonitorF {

    /**
     * Holds exactly one EventStreamEx. The constructor and getter are protected, so only code in
     * this package or in subclasses builds or unwraps it.
     */
    public static class EventStreamF {
        private IMonitorEx.EventStreamEx mEventStream;

        protected EventStreamF(IMonitorEx.EventStreamEx es) {
            this.mEventStream = es;
        }

        protected IMonitorEx.EventStreamEx getEventStream() {
            return this.mEventStream;
        }

        public EventStreamF setParam(short key, int val) {
            // Passes the stream as both the receiver and the first argument, and returns this so
            // calls can be chained.
            this.mEventStream.setParam(this.mEventStream, key, val);
            return this;
        }

        public EventStreamF setParam(short key, long val) {
            this.mEventStream.setParam(this.mEventStream, key, val);
            return this;
        }

        public EventStreamF setParam(short key, String val) {
            this.mEventStream.setParam(this.mEventStream, key, val);
            return this;
        }
    }

    public static EventStreamF openEventStream(int event) {
        return new EventStreamF(IMonitorEx.openEventStream(event));
    }

    public static void closeEventStream(EventStreamF es) {
        // A null stream is ignored, so nothing is closed.
        if (es == null) {
            return;
        }
        IMonitorEx.closeEventStream(es.getEventStream());
    }

    public static boolean sendEvent(EventStreamF es) {
        // A null stream reports false without calling IMonitorEx.
        if (es == null) {
            return false;
        }
        return IMonitorEx.sendEvent(es.getEventStream());
    }
}
