package com.huawei.caas.mpc.message.model;

import com.google.gson.annotations.SerializedName;

public enum MultiPartyJoinType {
    @SerializedName("0")
    USER_LIST_JOIN(0),
    @SerializedName("1")
    GROUP_JOIN(1);
    private final int value;

    MultiPartyJoinType(int value) {
        this.value = value;
    }

    /**
     * @param value
     * @return MultiPartyJoinType, or null if no type has this value
     */
    public static MultiPartyJoinType getMultiPartyJoinTypeEnum(int value) {
        // Linear scan over the constants. An unknown value returns null, so callers must handle
        // null.
        MultiPartyJoinType[] values = MultiPartyJoinType.values();
        for (MultiPartyJoinType type : values) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }

    /**
     * @description get join type integer value;
     * @return int
     */
    public int getValue() {
        return value;
    }
}
