package com.huawei.android.app;

import android.util.Log;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the system's HiTrace: keeps the current trace id of each thread and writes trace
 * begins, ends and points to the Android log.
 */
public final class HiTrace {
    private static final String TAG = "HiTrace";

    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private static final ThreadLocal<HiTraceId> CURRENT = new ThreadLocal<>();

    private HiTrace() {
    }

    public static HiTraceId begin(String name, int flags) {
        HiTraceId id = new HiTraceId();
        id.setChainId(NEXT_ID.getAndIncrement());
        CURRENT.set(id);
        Log.d(TAG, "begin " + name + " chain " + id.getChainId());
        return id;
    }

    public static void end(HiTraceId id) {
        if (id != null) {
            Log.d(TAG, "end chain " + id.getChainId());
        }
        CURRENT.remove();
    }

    public static HiTraceId getId() {
        HiTraceId id = CURRENT.get();
        return id != null ? id : new HiTraceId();
    }

    public static void setId(HiTraceId id) {
        CURRENT.set(id);
    }

    /**
     * A new span in the current chain.
     */
    public static HiTraceId createSpan() {
        HiTraceId current = getId();
        HiTraceId span = new HiTraceId();
        span.setChainId(current.getChainId());
        span.setSpanId(NEXT_ID.getAndIncrement());
        return span;
    }

    public static void tracePoint(int type, HiTraceId id, String format, Object... args) {
        Log.d(TAG, "point " + type + " chain " + (id != null ? id.getChainId() : 0) + " "
                + (args != null && args.length > 0 ? String.valueOf(args[0]) : format));
    }
}
