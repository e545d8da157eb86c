/*
 * Names the RTN engine suppliers, each with its own serialized code, and converts between them and
 * a second numeric code set. For example, AGORA is serialized as "1" but converts to 16.
 */
package com.huawei.caas.mpc.message.model;

import com.google.gson.annotations.SerializedName;

/**
 * RtnSupplier
 */
public enum RtnSupplier {
    /**
     * NGRTC
     */
    @SerializedName("0")
    NGRTC(0),

    /**
     * AGORA
     */
    @SerializedName("1")
    AGORA(1),

    /**
     * HRTSA
     */
    @SerializedName("2")
    HRTSA(2),

    /**
     * UNKNOWN
     */
    @SerializedName("99")
    UNKNOWN(99);

    private final int value;

    RtnSupplier(int value) {
        this.value = value;
    }

    /**
     * convert to rtx room type
     *
     * @param rtnEngine rtnEngine
     * @return rtnEngine type
     */
    public static int convertRtnSupplier(RtnSupplier rtnEngine) {
        // A null argument makes the switch throw NullPointerException. UNKNOWN falls to the
        // default and yields -1, which convertRtxRoomType maps back to UNKNOWN.
        switch (rtnEngine) {
            case NGRTC:
                return 8;
            case AGORA:
                return 16;
            case HRTSA:
                return 4096;
            default:
                break;
        }
        return -1;
    }

    /**
     * convertRtxRoomType
     *
     * @param type type
     * @return rtn engine enum
     */
    public static RtnSupplier convertRtxRoomType(int type) {
        // Inverse of convertRtnSupplier: 8, 16 and 4096 map back to their suppliers. Any other
        // value, such as 0 or -1, gives UNKNOWN, never null.
        switch (type) {
            case 8:
                return NGRTC;
            case 16:
                return AGORA;
            case 4096:
                return HRTSA;
            default:
                return UNKNOWN;
        }
    }

    public int getValue() {
        return value;
    }
}
