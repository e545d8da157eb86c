package com.huawei.redpacket.model;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * get delete box create red packet record
 */
public class DeleteRedPacketSendRecordReq extends BaseRedPacketReq {
    private static final String TAG = "DeleteRedPacketSendRecordReq";
    private String redPacketId;
    private String uid;
    private String scenario;

    /**
     * DeleteRedPacketSendRecordReq create construct
     *
     * @param redPacketId redPacketId
     * @param accountId   accountId
     * @param uid         uid
     * @param deviceId    deviceId
     * @param deviceType  deviceType
     * @param scenario    scenario
     */
    public DeleteRedPacketSendRecordReq(String redPacketId, String accountId, String uid,
            String deviceId, Integer deviceType, String scenario) {
        // Common account and device fields live in the base request; this class adds the packet
        // id, uid and scenario.
        super(accountId, deviceId, deviceType);
        this.redPacketId = redPacketId;
        this.uid = uid;
        this.scenario = scenario;
    }

    /**
     * getRedPacketId
     *
     * @return redPacketId
     */
    public String getRedPacketId() {
        return redPacketId;
    }

    /**
     * getScenario
     *
     * @return scenario
     */
    public String getScenario() {
        return scenario;
    }

    /**
     * getUid
     *
     * @return uid
     */
    public String getUid() {
        return uid;
    }

    /**
     * setRedPacketId
     *
     * @param redPacketId redPacketId
     */
    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    /**
     * setScenario
     *
     * @param scenario scenario
     */
    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    /**
     * setUid
     *
     * @param uid uid
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Ids are masked for logs. Uid and scenario are left out.
        return "accountId='"
                + MoreStrings.maskPhoneNumber(getAccountId()) +
                ", deviceId='"
                + MoreStrings.maskPhoneNumber(getDeviceId()) +
                ", redPacketId='"
                + MoreStrings.maskPhoneNumber(redPacketId) +
                ", deviceType="
                + getDeviceType();
    }
}
