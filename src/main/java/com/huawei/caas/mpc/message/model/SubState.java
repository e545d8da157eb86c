/*
 * Lists the subscriber states, each with an int code equal to its Gson serialized name.
 */
package com.huawei.caas.mpc.message.model;

import com.google.gson.annotations.SerializedName;

/**
 * SubState
 */
public enum SubState {
    /**
     * SUB_FREE
     */
    @SerializedName("0")
    SUB_FREE(0),

    /**
     * SUB_WAITING
     */
    @SerializedName("1")
    SUB_WAITING(1),

    /**
     * SUB_DONNOT_DISTURB
     */
    @SerializedName("2")
    SUB_DONNOT_DISTURB(2);

    private final int value;

    SubState(int value) {
        this.value = value;
    }

    public static SubState getSubStateEnum(int state) {
        // Returns the constant whose code matches, or null for any unmatched value such as 3.
        for (SubState e : SubState.values()) {
            if (e.value == state) {
                return e;
            }
        }
        return null;
    }

    public int getValue() {
        return value;
    }
}
