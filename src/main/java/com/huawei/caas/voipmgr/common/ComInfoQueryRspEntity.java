package com.huawei.caas.voipmgr.common;

import java.util.List;

/**
 * Companion information response entity class. Include list of the queried companion information
 */
public class ComInfoQueryRspEntity {
    private List<ComInfoRspEntity> deviceList;

    public List<ComInfoRspEntity> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<ComInfoRspEntity> deviceList) {
        this.deviceList = deviceList;
    }

    @Override
    public String toString() {
        // The list is printed through each ComInfoRspEntity.toString, which masks its own fields.
        return "ComInfoQueryRspEntity{deviceList = " + deviceList + '}';
    }
}
