package com.huawei.hiai.awareness.client;

import android.os.Bundle;

/**
 * Stands in for the awareness service client (com.huawei.hiai.awareness.client): there is no awareness service on this device, so connecting and dispatching fail.
 * A query of the current state of one kind of data.
 */
public class AwarenessSnapshot {
    private final int type;

    private final Bundle args = new Bundle();

    private AwarenessSnapshot(int type) {
        this.type = type;
    }

    public static AwarenessSnapshot create(int type) {
        return new AwarenessSnapshot(type);
    }

    public AwarenessSnapshot putArg(String key, int value) {
        args.putInt(key, value);
        return this;
    }

    public AwarenessSnapshot putArg(String key, String value) {
        args.putString(key, value);
        return this;
    }

    public int getType() {
        return type;
    }

    public Bundle getArgs() {
        return args;
    }
}
