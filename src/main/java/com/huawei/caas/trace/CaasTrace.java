/*
 * Value holder for the trace id and span id that the native tracing calls take and return, plus
 * the tag codes those calls accept.
 */
package com.huawei.caas.trace;

import java.util.Locale;

public class CaasTrace {
    private static final String ROOT_SPAN_ID = "1";
    /**
     * New traces start at span "1"; the copy constructor given null sets it to "" instead.
     */
    private String mSpanId = ROOT_SPAN_ID;
    private String mTraceId;

    public enum TagEnum {
        OUTGOING(1),
        CHECK_SIGNIN(2),
        SIGNIN(3),
        CALL(4),
        PUSH(5),
        QUERY_RMT_DEVICE(6),
        INIT_RTC(7),
        CREATE_RTC_ENGINE(8),
        INCOMING(9),
        STATIS_REST(10);
        
        private int mIndex;

        private TagEnum(int index) {
            this.mIndex = index;
        }

        public int getIndex() {
            return this.mIndex;
        }
    }

    /**
     * Leaves the trace id null, unlike the other constructors, which substitute "".
     */
    public CaasTrace() {
    }

    public CaasTrace(String traceId) {
        String empty = "";
        // Upper-cases with Locale.ROOT so a hex id such as "1a2b" becomes "1A2B" whatever the
        // device locale.
        this.mTraceId = traceId != null ? traceId.toUpperCase(Locale.ROOT) : empty;
    }

    public CaasTrace(String traceId, String spanId) {
        String upperCase = traceId != null ? traceId.toUpperCase(Locale.ROOT) : "";
        this.mTraceId = upperCase;
        this.mSpanId = spanId;
    }

    public CaasTrace(CaasTrace caasTrace) {
        this.mTraceId = caasTrace != null ? caasTrace.getTraceId() : "";
        this.mSpanId = caasTrace != null ? caasTrace.getSpanId() : "";
    }

    public String getSpanId() {
        return this.mSpanId;
    }

    public String getTraceId() {
        return this.mTraceId;
    }

    public void setSpanId(String spanId) {
        this.mSpanId = spanId;
    }

    /**
     * Stores the value as given, without the upper-casing the constructors apply.
     */
    public void setTraceId(String traceId) {
        this.mTraceId = traceId;
    }
}
