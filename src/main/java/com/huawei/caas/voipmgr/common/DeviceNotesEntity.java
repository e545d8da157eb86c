/*
 * Pairs a device comId with its note text in a plain holder with getters and setters. toString
 * sends both values through MoreStrings.toSafeString, the same handling used for these fields in
 * DeviceEntity.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * The class is device notes entity.
 *
 */
public class DeviceNotesEntity {
    private String deviceComId;
    private String deviceNotes;

    public String getDeviceComId() {
        return deviceComId;
    }

    public String getDeviceNotes() {
        return deviceNotes;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public void setDeviceNotes(String deviceNotes) {
        this.deviceNotes = deviceNotes;
    }

    @Override
    public String toString() {
        return "DeviceNotesEntity{" + "deviceComId = " + MoreStrings.toSafeString(deviceComId)
                + ", deviceNotes = " + MoreStrings.toSafeString(deviceNotes)
            + '}';
    }
}
