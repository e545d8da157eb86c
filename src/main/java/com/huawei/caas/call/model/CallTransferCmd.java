/*
 * Carries a transfer or in-call control signal: a transferIndication code, bcId and bcType, a
 * target device id, a transparent parameter, roomRtxType and mediaType, plus inherited
 * key-exchange fields. The indication is kept as a raw int. CTIndication maps between that int and
 * named constants covering transfer steps as well as mute and camera commands and status reports.
 * toString masks both device ids and appends the parent's text.
 */
package com.huawei.caas.call.model;

import com.huawei.caas.common.utils.MoreStrings;

public class CallTransferCmd extends ExchangeKeyCmd {
    private String bcId;
    private int bcType;
    private int mediaType;
    private int roomRtxType;
    private String targetDeviceComId;
    private int transferIndication;
    private String transparentParam;

    /**
     * Holds 18 constants numbered 0 to 17 in order. The number, not the ordinal, is what goes in
     * transferIndication, so a new constant needs its own unused value.
     */
    public enum CTIndication {
        TRANSFER_TO(0),
        TRANSFER_ACCEPT(1),
        RESUME_REQ(2),
        RESUME_CNF(3),
        MUTE_ON_CMD(4),
        MUTE_OFF_CMD(5),
        MUTE_ON_STATUS(6),
        MUTE_OFF_STATUS(7),
        CAMERA_ON_CMD(8),
        CAMERA_OFF_CMD(9),
        CAMERA_ON_STATUS(10),
        CAMERA_OFF_STATUS(11),
        TRANSFER_UPDATE(12),
        TRANSFER_RESUME(13),
        TRANSFER_TO_COMPLETELY(14),
        TRANSFER_TO_COMPLETELY_MIXED(15),
        TRANSFER_UPDATE_COMPLETELY_MIXED(16),
        TRANSFER_COMPLETELY_END(17);
        
        private final int value;

        private CTIndication(int value) {
            this.value = value;
        }

        /**
         * Searches values() in order and returns null when nothing matches, for example 18 or -1.
         * A caller that switches on the result must check for null first, because a switch on a
         * null enum throws NullPointerException.
         */
        public static CTIndication getCTIndicationEnum(int value) {
            for (CTIndication indication : values()) {
                if (indication.value == value) {
                    return indication;
                }
            }
            return null;
        }

        public int getValue() {
            return this.value;
        }
    }

    public String getBcId() {
        return this.bcId;
    }

    public int getBcType() {
        return this.bcType;
    }

    public int getMediaType() {
        return this.mediaType;
    }

    public int getRoomRtxType() {
        return this.roomRtxType;
    }

    public String getTargetDeviceComId() {
        return this.targetDeviceComId;
    }

    public int getTransferIndication() {
        return this.transferIndication;
    }

    public String getTransparentParam() {
        return this.transparentParam;
    }

    public void setBcId(String bcId) {
        this.bcId = bcId;
    }

    public void setBcType(int bcType) {
        this.bcType = bcType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setRoomRtxType(int roomRtxType) {
        this.roomRtxType = roomRtxType;
    }

    public void setTargetDeviceComId(String targetDeviceComId) {
        this.targetDeviceComId = targetDeviceComId;
    }

    public void setTransferIndication(int transferIndication) {
        this.transferIndication = transferIndication;
    }

    public void setTransparentParam(String transparentParam) {
        this.transparentParam = transparentParam;
    }

    @Override // com.huawei.caas.call.model.ExchangeKeyCmd, java.lang.Object, com.huawei.caas.call.model.BaseCmd
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CallTransferCmd");
        // Unlike its sibling commands, the brace follows the class name with no space, so the text
        // begins "CallTransferCmd{ remoteComId=".
        sb.append("{ ");
        sb.append("remoteComId=");
        sb.append(MoreStrings.maskPhoneNumber(getRemoteDeviceComId()));
        sb.append(", transferIndication=");
        sb.append(this.transferIndication);
        sb.append(", bcType=");
        sb.append(this.bcType);
        sb.append(", bcId=");
        sb.append(this.bcId);
        sb.append(", targetComId=");
        sb.append(MoreStrings.maskPhoneNumber(this.targetDeviceComId));
        sb.append(", transparentParam=");
        sb.append(this.transparentParam);
        sb.append(", supportCallService=");
        // Read from BaseCmd, where it defaults to 0 unless a setter changed it.
        sb.append(getSupportCallService());
        sb.append(", roomRtxType=");
        sb.append(this.roomRtxType);
        sb.append(", mediaType=");
        sb.append(this.mediaType);
        sb.append(" }");
        // Appends the ExchangeKeyCmd text, which itself nests BaseCmd, straight after " }".
        sb.append(super.toString());
        return sb.toString();
    }
}
