/*
 * Lists the multiparty service kinds with int codes 0 through 8, which Gson reads and writes as
 * the matching decimal strings through @SerializedName.
 */
package com.huawei.caas.mpc.message.model;

import com.google.gson.annotations.SerializedName;

// Multiparty service type
public enum MultiPartyServiceType {
    @SerializedName("0")
    USER_LIST(0),
    @SerializedName("1")
    ADD_HOC(1),
    @SerializedName("2")
    SWITCH_MULTI(2),
    @SerializedName("3")
    GROUP_MULTI(3),
    @SerializedName("4")
    GROUP_MULTI_ADD_HOC(4),
    @SerializedName("5")
    SWITCH_MULTI_MERGE(5),
    @SerializedName("6")
    USER_LIST_MULTI_MERGE(6),
    @SerializedName("7")
    GROUP_MULTI_MERGE(7),
    @SerializedName("8")
    TV_GROUP_MULTI(8);

    private final int value;

    MultiPartyServiceType(int value) {
        this.value = value;
    }

    /**
     * @param value
     * @return MultiPartyServiceType, or null if no type has this value
     */
    public static MultiPartyServiceType getMultiPartyServiceTypeEnum(int value) {
        // A linear search over values(), which copies the array of nine constants on each call;
        // any code outside 0 to 8, such as 9 or -1, returns null.
        MultiPartyServiceType[] values = MultiPartyServiceType.values();
        for (MultiPartyServiceType type : values) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }

    /**
     * @description get service type integer value;
     * @return int
     */
    public int getValue() {
        return value;
    }
}
