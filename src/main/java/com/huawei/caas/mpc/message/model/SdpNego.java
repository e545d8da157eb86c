/*
 * Holds a room type and an SDP string as a value object whose equals, hashCode and toString all
 * cover both fields.
 */
package com.huawei.caas.mpc.message.model;

import java.util.Objects;

/**
 * SdpNego
 */
public class SdpNego {
    private RoomType roomType;

    private String sdp;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SdpNego)) {
            return false;
        }
        SdpNego sdpNego = (SdpNego) o;
        // Room types compare with == because they are enum constants. Objects.equals treats two
        // null SDP strings as equal.
        return roomType == sdpNego.roomType && Objects.equals(sdp, sdpNego.sdp);
    }

    public RoomType getRoomType() {
        return roomType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(roomType, sdp);
    }

    /**
     * set room type
     *
     * @param type room type
     */
    public void setRoomType(RoomType type) {
        this.roomType = type;
    }

    @Override
    public String toString() {
        return "SDPNego { roomType=" + roomType + ", sdp=" + sdp + " }";
    }
}
