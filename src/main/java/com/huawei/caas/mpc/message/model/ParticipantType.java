/*
 * Lists the terminal types a participant can have. Each constant's int code matches its Gson
 * serialized name, so JSON carries it as the string "0", "1" or "2".
 */
package com.huawei.caas.mpc.message.model;

import com.google.gson.annotations.SerializedName;

/**
 * ParticipantType
 */
public enum ParticipantType {
    /**
     * 与会终端类型：PSTN
     */
    @SerializedName("0")
    PSTN_DEVICE(0),

    /**
     * 与会终端类型：Hicall
     */
    @SerializedName("1")
    HICALL_DEVICE(1),

    /**
     * 与会终端类型：指定设备
     */
    @SerializedName("2")
    SPECIFIED_DEVICE(2);

    private final int value;

    ParticipantType(int value) {
        this.value = value;
    }

    /**
     * getParticipantTypeEnum
     *
     * @param type type
     * @return ParticipantType
     */
    public static ParticipantType getParticipantTypeEnum(int type) {
        // Scans the constants for a matching code and returns null for any other value, such as 7,
        // so callers must check the result.
        for (ParticipantType e : ParticipantType.values()) {
            if (e.value == type) {
                return e;
            }
        }
        return null;
    }

    public int getValue() {
        return value;
    }
}
