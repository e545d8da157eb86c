package com.huawei.caas.calladapter;

/**
 * CallEventConstants
 */
public class CallEventConstants {
    /**
     * EVENT_ON_USER_JOINED
     */
    public static final String EVENT_ON_USER_JOINED = "com.huawei.caas.event.EVENT_ON_USER_JOINED";

    /**
     * EVENT_ON_CALL_BLOCKED
     */
    public static final String EVENT_ON_CALL_BLOCKED = "com.huawei.caas.event.EVENT_CALL_BLOCKED";

    /**
     * EVENT_ON_CALL_CONFLICT
     */
    public static final String EVENT_ON_CALL_CONFLICT = "com.huawei.caas.event.EVENT_CALL_CONFLICT";

    /**
     * EVENT_ON_ANSWER
     */
    public static final String EVENT_ON_ANSWER = "com.huawei.caas.event.EVENT_ON_ANSWER";

    /**
     * broadcast event for remote projection state change
     */
    public static final String EVENT_REMOTE_PROJECTION_STATE_CHANGED =
            "com.huawei.caas.event.EVENT_REMOTE_PROJECTION_STATE_CHANGED";

    /**
     * member variable key to map projection state when state has changed
     */
    public static final String KEY_REMOTE_PROJECTION_STATE = "remote_projection_state";

    /**
     * This class only holds string constants and is never created.
     */
    private CallEventConstants() {
    }
}
