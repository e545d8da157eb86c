package com.huawei.caas.mpc.message.model;

import com.google.gson.annotations.SerializedName;

public enum ApplyType {
    /**
     * request to share a screen
     */
    @SerializedName("0")
    REQUIRE_SCREEN_SHARE(0),

    /**
     * exit from sharing a screen
     */
    @SerializedName("1")
    EXIT_SCREEN_SHARE(1);

    private final int value;

    ApplyType(int typeValue) {
        value = typeValue;
    }

    public int getValue() {
        return value;
    }
}
