/*
 * Holds one category row of the device list: a plural string resource id for the category title
 * and the devices that belong to it, as built by putDeviceManagerMap in the group adapter.
 */
package com.huawei.meetime.login.adapter;

import java.util.List;

/**
 * the spliced data of the family device list
 */
public class DeviceManagerGroupInfo {
    private List<DeviceManagerInfo> deviceManagerInfoList;
    /**
     * Plural resource id later passed to getQuantityString; -1 marks a category with no title, and
     * such a row is shown blank.
     */
    private int typeNameId;

    public DeviceManagerGroupInfo() {
    }

    public DeviceManagerGroupInfo(int typeNameId, List<DeviceManagerInfo> deviceManagerInfoList) {
        this.typeNameId = typeNameId;
        this.deviceManagerInfoList = deviceManagerInfoList;
    }

    public List<DeviceManagerInfo> getDeviceManagerInfoList() {
        return deviceManagerInfoList;
    }

    public int getTypeNameId() {
        return typeNameId;
    }

    public void setDeviceManagerInfoList(List<DeviceManagerInfo> deviceManagerInfoList) {
        this.deviceManagerInfoList = deviceManagerInfoList;
    }

    public void setTypeNameId(int typeNameId) {
        this.typeNameId = typeNameId;
    }
}
