/*
 * Request body for account, device, SDK version, scenario and sent and received message-count
 * fields. It has setters and no getters, so only reflection-based code such as a serializer can
 * read the values back. Fields that are never set keep Java defaults: null for strings, 0 for
 * numbers.
 */
package com.huawei.meetime.hismc.framework.rewardconfig.net;

public class RewardConfigInfoReq {
    private String accountId;

    private String deviceId;

    private String deviceModel;

    /**
     * A short, so a device type code must fit in -32768 to 32767 before it is set.
     */
    private short deviceType;

    private int receMsgNum;

    private int scenario;

    private String sdkVer;

    private int sendMsgNum;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceType(short deviceType) {
        this.deviceType = deviceType;
    }

    public void setReceMsgNum(int receMsgNum) {
        this.receMsgNum = receMsgNum;
    }

    public void setScenario(int scenario) {
        this.scenario = scenario;
    }

    public void setSdkVer(String sdkVer) {
        this.sdkVer = sdkVer;
    }

    public void setSendMsgNum(int sendMsgNum) {
        this.sendMsgNum = sendMsgNum;
    }
}
