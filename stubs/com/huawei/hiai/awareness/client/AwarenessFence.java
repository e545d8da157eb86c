package com.huawei.hiai.awareness.client;

import android.os.Bundle;

/**
 * Stands in for the awareness service client (com.huawei.hiai.awareness.client): there is no awareness service on this device, so connecting and dispatching fail.
 * A fence: a condition of a type with arguments, which the service watches.
 */
public class AwarenessFence {
    private static final String KEY_TYPE = "fence_type";

    private static final String KEY_IDENTIFIER = "fence_identifier";

    private static final String KEY_STATE = "fence_state";

    private final String type;

    private final Bundle args = new Bundle();

    private String identifier;

    private FenceState state;

    private AwarenessFence(String type) {
        this.type = type;
    }

    public static AwarenessFence create(String type) {
        return new AwarenessFence(type);
    }

    /**
     * Reads the fence that an envelope from the service carries.
     *
     * @param envelope the envelope
     * @return the fence, with its state
     */
    public static AwarenessFence parseFrom(AwarenessEnvelope envelope) {
        Bundle bundle = envelope == null || envelope.getArgs() == null ? new Bundle() : envelope.getArgs();
        AwarenessFence fence = new AwarenessFence(bundle.getString(KEY_TYPE));
        fence.identifier = bundle.getString(KEY_IDENTIFIER);
        fence.state = new FenceState(bundle.getInt(KEY_STATE), fence.identifier, bundle);
        return fence;
    }

    public AwarenessFence setIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    public AwarenessFence putArg(String key, String value) {
        args.putString(key, value);
        return this;
    }

    public AwarenessFence putArg(String key, int value) {
        args.putInt(key, value);
        return this;
    }

    public AwarenessFence putArg(String key, long value) {
        args.putLong(key, value);
        return this;
    }

    public AwarenessFence putArg(String key, float value) {
        args.putFloat(key, value);
        return this;
    }

    public AwarenessFence putArg(String key, String[] value) {
        args.putStringArray(key, value);
        return this;
    }

    public AwarenessFence putArg(String key, int[] value) {
        args.putIntArray(key, value);
        return this;
    }

    public String getType() {
        return type;
    }

    public String getIdentifier() {
        return identifier;
    }

    public FenceState getState() {
        return state;
    }
}
