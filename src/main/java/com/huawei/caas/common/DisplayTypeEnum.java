package com.huawei.caas.common;

/**
 * display type.
 */
public enum DisplayTypeEnum {
    /**
     * rotate.
     */
    ROTATE(0),

    /**
     * fixed landscape.
     */
    FIX_LANDSCAPE(1),

    /**
     * fixed portrait.
     */
    FIX_PORTRAIT(2),

    /**
     * adapter.
     */
    ADAPTER(3);

    private final int displayTypeValue;

    DisplayTypeEnum(int displayTypeValue) {
        this.displayTypeValue = displayTypeValue;
    }

    public int value() {
        return displayTypeValue;
    }

    /**
     * getDisplayTypeEnum.
     *
     * @param displayTypeValue int
     * @return DisplayTypeEnum, or null if no type matches
     */
    public static DisplayTypeEnum getDisplayTypeEnum(int displayTypeValue) {
        // Linear scan over the four constants.
        for (DisplayTypeEnum type : values()) {
            if (type.value() == displayTypeValue) {
                return type;
            }
        }
        // Unlike DeviceTypeEnum, an unknown value gives null, so callers must check for it.
        return null;
    }
}
