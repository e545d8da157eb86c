package com.huawei.caas.mpc.message.model;

import com.google.gson.annotations.SerializedName;

public enum MultiPartyStatus {
    /**
     * The serialized names equal the numeric values 0 to 3. Keep them matched when adding states.
     */
    @SerializedName("0")
    ATTEMPTING(0),
    @SerializedName("1")
    ALERTING(1),
    @SerializedName("2")
    JOINED(2),
    @SerializedName("3")
    LEAVED(3);

    private final int value;

    MultiPartyStatus(int value) {
        this.value = value;
    }

    /**
     * @param value
     * @return MultiPartyStatus, or null if no status has this value
     */
    public static MultiPartyStatus getMultiPartyStatusEnum(int value) {
        // Returns null for an unknown status value, since nothing throws here.
        MultiPartyStatus[] values = MultiPartyStatus.values();
        for (MultiPartyStatus state : values) {
            if (state.getValue() == value) {
                return state;
            }
        }
        return null;
    }

    /**
     * @description get integer value
     * @return int
     */
    public int getValue() {
        return value;
    }
}
