package com.huawei.redpacket.model;

/**
 * Base request of red packet
 */
public class BaseRedPacketReq {
    /**
     * The constructor fills all three fields. Subclasses pass them up through super.
     */
    private static final String TAG = "BaseRedPacketReq";
    /**
     * Account id shared by all red packet requests. Subclasses print it masked in toString.
     */
    private String accountId;
    private String deviceId;
    private Integer deviceType;

    /**
     * BaseRedPacketReq constructor
     *
     * @param accountId  account id
     * @param deviceId   device id
     * @param deviceType device type
     */
    public BaseRedPacketReq(String accountId, String deviceId, Integer deviceType) {
        this.accountId = accountId;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
    }

    /**
     * get accountId
     *
     * @return String
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * get deviceId
     *
     * @return String
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * get deviceType
     *
     * @return Integer
     */
    public Integer getDeviceType() {
        return deviceType;
    }

    /**
     *  set accountId
     *
     * @param accountId accountId
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * set deviceId
     *
     * @param deviceId deviceId
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * set deviceType
     *
     * @param deviceType deviceType
     */
    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }
}
