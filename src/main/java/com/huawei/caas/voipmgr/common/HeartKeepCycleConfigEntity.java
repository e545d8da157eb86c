package com.huawei.caas.voipmgr.common;

/**
 * Registration heartbeat configuration information.
 * This information is used to obtain the device heartbeat and
 * registration period information.
 */
public class HeartKeepCycleConfigEntity {
    private String deviceModel;

    private int heartBeatKeepCycle;

    /**
     * "Mdoel" is the spelling in both accessors, and callers must use it as written.
     */
    public String getDeviceMdoel() {
        return this.deviceModel;
    }

    public int getHeartBeatKeepCycle() {
        return this.heartBeatKeepCycle;
    }

    public void setDeviceMdoel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * The parameter is called period but it sets heartBeatKeepCycle; no range check is made.
     */
    public void setHeartBeatKeepCycle(int period) {
        this.heartBeatKeepCycle = period;
    }

    @Override
    public String toString() {
        return "HeartKeepCycleConfigEntity{"
            + "deviceModel = "
            + this.deviceModel
            + ", heartBeatKeepCycle = "
            + this.heartBeatKeepCycle
            + "}";
    }
}
