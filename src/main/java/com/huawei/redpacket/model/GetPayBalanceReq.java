package com.huawei.redpacket.model;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * get pay balance
 */
public class GetPayBalanceReq extends BaseRedPacketReq {
    private static final String TAG = "GetPayBalanceReq";
    /**
     * Uid and scenario are kept here; account and device fields live in the base request.
     */
    private String uid;
    private String scenario;

    /**
     * GetPayBalanceReq create construct
     *
     * @param accountId accountId
     * @param uid       uid
     * @param deviceId  deviceId
     * @param deviceType deviceType
     * @param scenario  scenario
     */
    public GetPayBalanceReq(String accountId, String uid, String deviceId, Integer deviceType, String scenario) {
        super(accountId, deviceId, deviceType);
        this.uid = uid;
        this.scenario = scenario;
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
     * setScenario
     *
     * @param scenario scenario
     */
    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    /**
     * setUid
     * @param uid uid
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Ids are masked for logs. Uid and scenario are left out.
        return "accountId='"
                + MoreStrings.maskPhoneNumber(getAccountId())
                + ", deviceId='"
                + MoreStrings.maskPhoneNumber(getDeviceId())
                + ", deviceType="
                + getDeviceType();
    }
}
