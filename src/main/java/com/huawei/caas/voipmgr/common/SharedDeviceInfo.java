/*
 * Carries one device's record for a shared account: a communication ID, an integer device type and
 * a latest login time as a long, stored with no checks.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * 多设备信息数据类
 *
 */
public class SharedDeviceInfo {
    private String deviceComId;
    private int deviceType;
    private long latestLoginTime;

    public String getDeviceComId() {
        return deviceComId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public long getLatestLoginTime() {
        return latestLoginTime;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setLatestLoginTime(long latestLoginTime) {
        this.latestLoginTime = latestLoginTime;
    }

    @Override
    public String toString() {
        // Only deviceComId goes through MoreStrings.toSafeString; the type and login time are
        // printed as raw numbers.
        return "SharedDeviceInfo{" + "deviceType = " + deviceType + ", deviceComId = "
                + MoreStrings.toSafeString(deviceComId) + ", latestLoginTime = " + latestLoginTime + '}';
    }
}
