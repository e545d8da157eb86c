/*
 * Maps each room type to a fixed int code and back.
 */
package com.huawei.caas.common;

public enum RoomTypeEnum {
    ROOM_P2P(0),
    ROOM_PUBLIC(1),
    ROOM_PRIVATE(2),
    ROOM_LIVE(3),
    ROOM_BOTHSIDE(4);
    
    private final int roomTypeValue;

    private RoomTypeEnum(int roomTypeValue) {
        this.roomTypeValue = roomTypeValue;
    }

    public int value() {
        return this.roomTypeValue;
    }

    /**
     * Linear search over the constants. An unknown code such as 5 returns null.
     */
    public static RoomTypeEnum getRoomTypeEnum(int roomTypeValue) {
        for (RoomTypeEnum roomTypeEnum : values()) {
            if (roomTypeEnum.value() == roomTypeValue) {
                return roomTypeEnum;
            }
        }
        return null;
    }
}
