/*
 * Lists the room types as constants whose int code equals their Gson serialized name, so a room
 * type travels over JSON as "0" through "4".
 */
package com.huawei.caas.mpc.message.model;

import com.google.gson.annotations.SerializedName;

/**
 * RoomType
 */
public enum RoomType {
    /**
     * ROOM_TYPE_P2P
     */
    @SerializedName("0")
    ROOM_TYPE_P2P(0),

    /**
     * ROOM_TYPE_PUBLIC
     */
    @SerializedName("1")
    ROOM_TYPE_PUBLIC(1),

    /**
     * ROOM_TYPE_PRIVATE
     */
    @SerializedName("2")
    ROOM_TYPE_PRIVATE(2),

    /**
     * ROOM_TYPE_LIVE
     */
    @SerializedName("3")
    ROOM_TYPE_LIVE(3),

    /**
     * ROOM_TYPE_BOTHSIDE
     */
    @SerializedName("4")
    ROOM_TYPE_BOTHSIDE(4);

    private final int value;

    RoomType(int value) {
        this.value = value;
    }

    /**
     * getRoomTypeEnum
     *
     * @param type type
     * @return RoomType
     */
    public static RoomType getRoomTypeEnum(int type) {
        // Scans all five constants in order. A code outside 0 to 4 returns null rather than
        // throwing.
        for (RoomType e : RoomType.values()) {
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
