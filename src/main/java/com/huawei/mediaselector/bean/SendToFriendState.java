package com.huawei.mediaselector.bean;

/**
 * Integer constants for a send permission result; the class cannot be instantiated.
 */
public class SendToFriendState {
    /**
     * Sending to the target is allowed
     */
    public static final int ALLOW = 0;
    /**
     * Sending to the target is not allowed
     */
    public static final int DENY = 1;
    /**
     * The permission status cannot be confirmed
     */
    public static final int UNKNOWN = 2;

    private SendToFriendState() {
    }
}
