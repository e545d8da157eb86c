/*
 * Wraps the platform IMonitorEx event API. A caller opens a stream by event id, adds values
 * through the chainable setParam and fillArrayParam calls on EventStreamWrapper, then calls
 * sendEvent and closeEventStream. The numeric-key setParam overloads reach EventStreamEx.setParam
 * reflectively through ReflectUtil. The string-key overloads call the string-key setter directly
 * when ReflectUtil reports that it exists. Otherwise they map the key to its short id through
 * MonitorConstants and fall back to the numeric overload. Send and close log and ignore a null
 * wrapper.
 */
package com.huawei.hicaas.common.core.statistical;

import android.util.Log;

import com.huawei.android.util.IMonitorEx;
import com.huawei.hicaas.base.utils.ReflectUtil;

public class IMonitorWrapper {
    private static final String TAG = IMonitorWrapper.class.getSimpleName();

    private static final String SET_PARAM_METHOD_NAME = "setParam";

    private IMonitorWrapper() {
    }

    public static void closeEventStream(EventStreamWrapper eventStream) {
        if (eventStream == null) {
            Log.e(TAG, "eventStream is null");
            return;
        }
        IMonitorEx.closeEventStream(eventStream.getEventStream());
    }

    /**
     * The event id is not checked; whatever openEventStream returns is wrapped, even null.
     */
    public static EventStreamWrapper openEventStream(int eventId) {
        return new EventStreamWrapper(IMonitorEx.openEventStream(eventId));
    }

    /**
     * Returns false for a null wrapper; otherwise it returns the result of IMonitorEx.sendEvent.
     */
    public static boolean sendEvent(EventStreamWrapper eventStream) {
        if (eventStream == null) {
            Log.e(TAG, "eventStream is null");
            return false;
        }
        Log.i(TAG, "send event: " + eventStream.mEventStream.toString());
        return IMonitorEx.sendEvent(eventStream.getEventStream());
    }

    public static class EventStreamWrapper {
        /**
         * Every setter writes into this one stream, so chained calls add up on a single event.
         */
        private IMonitorEx.EventStreamEx mEventStream;

        public EventStreamWrapper(IMonitorEx.EventStreamEx eventStream) {
            mEventStream = eventStream;
        }

        /**
         * Private, yet the outer class reaches it to pass the raw stream to send, close and
         * fillArrayParam.
         */
        private IMonitorEx.EventStreamEx getEventStream() {
            return mEventStream;
        }

        /**
         * Calls setParam(EventStreamEx, short, int) by name through ReflectUtil, passing the
         * stream both as the first argument and as the target; the call's outcome is not checked,
         * and the wrapper is returned for chaining.
         */
        public EventStreamWrapper setParam(short paramId, int value) {
            ReflectUtil.invokeMethod(SET_PARAM_METHOD_NAME,
                    new Class[] {IMonitorEx.EventStreamEx.class, short.class, int.class},
                    new Object[] {mEventStream, paramId, value}, void.class, mEventStream);

            return this;
        }

        /**
         * Same reflective pattern as the int overload, with a long value.
         */
        public EventStreamWrapper setParam(short paramId, long value) {
            ReflectUtil.invokeMethod(SET_PARAM_METHOD_NAME,
                    new Class[] {IMonitorEx.EventStreamEx.class, short.class, long.class},
                    new Object[] {mEventStream, paramId, value}, void.class, mEventStream);

            return this;
        }

        /**
         * Same reflective pattern with a String value; the string-key overloads also use it as
         * their fallback.
         */
        public EventStreamWrapper setParam(short paramId, String value) {
            ReflectUtil.invokeMethod(SET_PARAM_METHOD_NAME,
                    new Class[] {IMonitorEx.EventStreamEx.class, short.class, String.class},
                    new Object[] {mEventStream, paramId, value}, void.class, mEventStream);

            return this;
        }

        /**
         * When the three-argument string-key setter exists, it is called directly. Otherwise the
         * key is looked up; a key missing from the map is only logged, and the stream is left
         * unchanged.
         */
        public EventStreamWrapper setParam(String paramId, String value) {
            if (ReflectUtil.isGenericMethodExist(SET_PARAM_METHOD_NAME,
                    new Class[] {IMonitorEx.EventStreamEx.class, String.class, String.class}, IMonitorEx.EventStreamEx.class)) {
                mEventStream.setParam(mEventStream, paramId, value);
            } else {
                // A null Short means the key has no numeric id; a found Short is unboxed to pick
                // the short-key overload.
                Short paramIdAsByte = MonitorConstants.getParamKeyIdMap().get(paramId);
                if (paramIdAsByte == null) {
                    Log.e(TAG, "param has no param id: " + paramId);
                } else {
                    setParam(paramIdAsByte, value);
                }
            }
            return this;
        }

        /**
         * Same dispatch as the String overload; the fallback goes to setParam(short, int).
         */
        public EventStreamWrapper setParam(String paramId, int value) {
            if (ReflectUtil.isGenericMethodExist(SET_PARAM_METHOD_NAME,
                    new Class[] {IMonitorEx.EventStreamEx.class, String.class, int.class}, IMonitorEx.EventStreamEx.class)) {
                mEventStream.setParam(mEventStream, paramId, value);
            } else {
                Short paramIdAsByte = MonitorConstants.getParamKeyIdMap().get(paramId);
                if (paramIdAsByte == null) {
                    Log.e(TAG, "param has no param id: " + paramId);
                } else {
                    setParam(paramIdAsByte, value);
                }
            }
            return this;
        }

        /**
         * Same dispatch; the fallback goes to setParam(short, long).
         */
        public EventStreamWrapper setParam(String paramId, long value) {
            if (ReflectUtil.isGenericMethodExist(SET_PARAM_METHOD_NAME,
                    new Class[] {IMonitorEx.EventStreamEx.class, String.class, long.class}, IMonitorEx.EventStreamEx.class)) {
                mEventStream.setParam(mEventStream, paramId, value);
            } else {
                Short paramIdAsByte = MonitorConstants.getParamKeyIdMap().get(paramId);
                if (paramIdAsByte == null) {
                    Log.e(TAG, "param has no param id: " + paramId);
                } else {
                    setParam(paramIdAsByte, value);
                }
            }
            return this;
        }

        /**
         * On the fallback path the value goes through String.valueOf. A null value becomes the
         * text "null", and any other object becomes its toString.
         */
        public EventStreamWrapper setParam(String paramId, Object value) {
            if (ReflectUtil.isGenericMethodExist(SET_PARAM_METHOD_NAME,
                    new Class[] {IMonitorEx.EventStreamEx.class, String.class, Object.class}, IMonitorEx.EventStreamEx.class)) {
                mEventStream.setParam(mEventStream, paramId, value);
            } else {
                Short paramIdAsByte = MonitorConstants.getParamKeyIdMap().get(paramId);
                if (paramIdAsByte == null) {
                    Log.e(TAG, "param has no param id: " + paramId);
                } else {
                    setParam(paramIdAsByte, String.valueOf(value));
                }
            }
            return this;
        }

        /**
         * Puts the sub-stream's raw EventStreamEx under paramkey. A null sub-stream or a missing
         * fillArrayParam API is only logged. The wrapper is returned in every case.
         */
        public EventStreamWrapper fillArrayParam(String paramkey, EventStreamWrapper subStream) {
            if (subStream == null) {
                Log.e(TAG, "eventStream is null.");
                return this;
            }

            if (ReflectUtil.isGenericMethodExist("fillArrayParam", new Class[] {IMonitorEx.EventStreamEx.class, String.class, Object.class},
                                                 IMonitorEx.EventStreamEx.class)) {
                // The sub-stream's event stream is passed through fillArrayParam, after its presence
                // has been confirmed.
                ReflectUtil.invokeMethod("fillArrayParam",
                        new Class[] {IMonitorEx.EventStreamEx.class, String.class, Object.class},
                        new Object[] {mEventStream, paramkey, subStream.getEventStream()}, void.class, mEventStream);
            } else {
                Log.e(TAG, "no fillArrayParam api");
            }
            return this;
        }
    }
}
