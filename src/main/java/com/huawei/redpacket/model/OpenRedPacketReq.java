/*
 * Builds the request for opening a red packet on top of the account id, device id and device type
 * kept by BaseRedPacketReq, adding user id, scenario, packet id and a terminal string. The nested
 * Terminal type holds device category, device type, udid and a device com id as strings, with its
 * own masked toString. The request itself stores terminal only as a String.
 */
package com.huawei.redpacket.model;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * open red packet request data
 */
public class OpenRedPacketReq extends BaseRedPacketReq {
    private String uid;
    private String scenario;
    private String redPacketId;
    private String terminal;

    /**
     * when open red packet constructor
     *
     * @param accountId account id
     * @param uid       user id
     * @param deviceId  device id
     * @param deviceType device type
     * @param scenario  pay scenario
     * @param redPacketId red packet Id
     * @param terminal terminal
     */
    public OpenRedPacketReq(String accountId, String uid, String deviceId, Integer deviceType, String scenario,
            String redPacketId, String terminal) {
        // Parameters come in a different order from the superclass: uid sits between accountId and
        // deviceId, and every parameter but deviceType is a String, so swapped arguments still
        // compile.
        super(accountId, deviceId, deviceType);
        this.uid = uid;
        this.scenario = scenario;
        this.redPacketId = redPacketId;
        this.terminal = terminal;
    }

    public String getRedPacketId() {
        return redPacketId;
    }

    public String getScenario() {
        return scenario;
    }

    public String getTerminal() {
        return terminal;
    }

    public String getUid() {
        return uid;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Masks account id, device id and packet id; scenario prints as is, and uid and terminal
        // are left out.
        return "accountId = " + MoreStrings.maskPhoneNumber(getAccountId()) + ", deviceId = "
                + MoreStrings.maskPhoneNumber(getDeviceId()) + ", deviceType = "
                + getDeviceType() + ", scenario = "
                + scenario + ", redPacketId = "
                + MoreStrings.maskPhoneNumber(redPacketId);
    }

    /**
     * redPacket terminal data
     */
    public static class Terminal {
        private String deviceCategory;
        /**
         * A String here, unlike the Integer deviceType of the enclosing request.
         */
        private String deviceType;
        private String udid;
        private String deviceComId;

        /**
         * when open red packet, this data to server
         *
         * @param deviceCategory deviceCategory
         * @param deviceType     deviceType
         * @param udid           udid
         * @param deviceComId    deviceComId
         */
        public Terminal(String deviceCategory, String deviceType, String udid, String deviceComId) {
            this.deviceCategory = deviceCategory;
            this.deviceType = deviceType;
            this.udid = udid;
            this.deviceComId = deviceComId;
        }

        public String getDeviceCategory() {
            return deviceCategory;
        }

        public String getDeviceComId() {
            return deviceComId;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public String getUdid() {
            return udid;
        }

        public void setDeviceCategory(String deviceCategory) {
            this.deviceCategory = deviceCategory;
        }

        public void setDeviceComId(String deviceComId) {
            this.deviceComId = deviceComId;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setUdid(String udid) {
            this.udid = udid;
        }

        @Override
        public String toString() {
            // Masks category and device type but prints udid and deviceComId as stored.
            return "deviceCategory = " + MoreStrings.maskPhoneNumber(deviceCategory) + ", deviceType = "
                    + MoreStrings.maskPhoneNumber(deviceType) + ", udid = "
                    + udid + ", deviceComId = " + deviceComId;
        }
    }
}
