/*
 * Maps multiparty query kinds to single-bit int values, which Gson writes and reads as the decimal
 * string of each value through @SerializedName.
 */
package com.huawei.caas.mpc.message.model;

import com.google.gson.annotations.SerializedName;

public enum MultiPartyQueryType {
    @SerializedName("1")
    ONLY_REMAINING_CALL_DURATION(0x01),
    @SerializedName("2")
    ONLY_PUBLIC_KEY(0x02),
    @SerializedName("4")
    ONLY_ENCRYPT_KEY(0x04),
    @SerializedName("8")
    ONLY_EQUIPMENT_INFO(0x08),
    @SerializedName("16")
    ONLY_MEDIA_INFO(0x10),
    @SerializedName("32")
    GROUP_PARTICIPANTS_INFO(0x20);
    private final int value;

    MultiPartyQueryType(int value) {
        this.value = value;
    }

    /**
     * @param value
     * @return MultiPartyQueryType, or null if no type has this value
     */
    public static MultiPartyQueryType getMultiPartyQueryTypeEnum(int value) {
        MultiPartyQueryType[] values = MultiPartyQueryType.values();
        for (MultiPartyQueryType type : values) {
            // Matches only exact values, so a combined mask such as 0x03, or a value no constant
            // has such as 0x40, returns null; callers must handle null.
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }

    /**
     * @description get query type integer value;
     * @return int
     */
    public int getValue() {
        return value;
    }
}
