/*
 * Remote action kinds, each with an integer code, and a lookup that turns a code back into a
 * constant.
 */
package com.huawei.caas.share.model;

public enum RemoteAction {
    SUPPORT_NOTHING(0),
    DRAW_LINE(1),
    CUSTOM(2);

    private final int value;

    RemoteAction(int value) {
        this.value = value;
    }

    /**
     * Scans values() in order. An unknown code such as 5 returns SUPPORT_NOTHING, which is also
     * the result for code 0.
     */
    public static RemoteAction getRemoteActionEnum(int value) {
        for (RemoteAction remoteAction : values()) {
            if (remoteAction.value == value) {
                return remoteAction;
            }
        }
        return SUPPORT_NOTHING;
    }

    public int getValue() {
        return this.value;
    }
}
