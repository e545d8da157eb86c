package com.huawei.meetime.login.settings;

import com.huawei.meetime.login.adapter.DeviceManagerInfo;

/**
 * Event carrying the device info whose public name changed. The info may be null, since the
 * constructor does not check it.
 */
public class PublicNameChangeEvent {
    private DeviceManagerInfo info;

    public PublicNameChangeEvent(DeviceManagerInfo info) {
        this.info = info;
    }

    public DeviceManagerInfo getInfo() {
        return info;
    }
}
