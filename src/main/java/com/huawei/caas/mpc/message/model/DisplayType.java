package com.huawei.caas.mpc.message.model;

import com.google.gson.annotations.SerializedName;

/**
 * Participant display type
 */
public enum DisplayType {
    /**
     * SCREEN DISPLAY ROTATE
     */
    @SerializedName("0")
    ROTATE(0),

    /**
     * SCREEN DISPLAY FIX LAND
     */
    @SerializedName("1")
    FIX_DIRECTION_LAND(1),

    /**
     * SCREEN DISPLAY FIX PORT
     */
    @SerializedName("2")
    FIX_DIRECTION_PORT(2);

    private final int value;

    /**
     * DisplayType
     *
     * @param typeValue type value
     */
    DisplayType(int typeValue) {
        value = typeValue;
    }

    /**
     * getDisplayTypeEnum
     *
     * @param typeValue typeValue
     * @return DisplayType
     */
    public static DisplayType getDisplayTypeEnum(int typeValue) {
        for (DisplayType itemType : DisplayType.values()) {
            if (itemType.getValue() == typeValue) {
                return itemType;
            }
        }
        return null;
    }

    public int getValue() {
        return value;
    }
}
